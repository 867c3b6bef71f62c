package TorneRen;

import java.util.Hashtable;

/**
 * Rewrites a query tree, dropping column references that a matching criteria table does not mark
 * with t().
 */
class CriteriaPruner extends zlb {
	private final Hashtable<String, atb> criteriaTables;
	private final vmb context;

	public CriteriaPruner(Hashtable<String, atb> criteriaTables,
			vmb context) {
		this.criteriaTables = criteriaTables;
		this.context = context;
	}

	@Override
	protected hkb a(final hkb in) throws Exception {
		if (qgb.CRITERIA == a
				&& in instanceof flb) {
			final String tableName = ese.B(context.c());

			if (this.criteriaTables.containsKey(tableName)) {
				final atb table = criteriaTables.get(tableName);
				final tgb col = table.a(in.a());

				if (!(col != null && col.t())) {
					// A null return removes this node; the enclosing expression handlers below
					// take the null into account.
					return null;
				}
			}
		}

		return super.a(in);
	}

	@Override
	protected qkb a(qkb in) throws Exception {
		if (in instanceof nkb) {
			final nkb expr = (nkb) in;

			final blb x = a(expr.c());
			final blb y = a(expr.d());

			// When a side was removed or changed, rebuild the node: keep both sides, keep the one
			// survivor, or drop the whole node.
			if (x != expr.c() || y != expr.d()) {
				if (x != null && y != null) {
					return new nkb(x, expr.e(), y);
				} else if (x != null) {
					return (qkb) x;
				} else if (y != null) {
					return (qkb) y;
				} else {
					return null;
				}
			}

			// criteria column specific checks
			if (x instanceof wkb && y instanceof wkb) {
				final wkb xcond = (wkb) x;
				final wkb ycond = (wkb) y;

				if (xcond.e() instanceof flb && ycond.e() instanceof flb) {
					final flb xcol = (flb) xcond.e();
					final flb ycol = (flb) ycond.e();

					// For two conditions on the same column, an EQUAL test is kept in place of the
					// pair, with the left one preferred.
					if (TextUtil.isSame(xcol.a(), ycol.a())) {
						if (xcond.k() == CompareOperator.EQUAL) {
							return xcond;
						} else if (ycond.k() == CompareOperator.EQUAL) {
							return ycond;
						}
					}
				}
			}

			return expr;
		} else if (in instanceof wkb) {
			final wkb cond = (wkb) in;

			final blb x = a(cond.e());
			final blb y = a(cond.f());

			if (x != cond.e() || y != cond.f()) {
				if (x != null && y != null) {
					return new wkb(x, cond.k(), y);
				} else {
					return null;
				}
			}

			return cond;
		}

		return super.a(in);
	}
}
