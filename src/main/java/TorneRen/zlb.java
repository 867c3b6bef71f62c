package TorneRen;

/**
 * Rewrites an expression tree bottom-up. Subclasses override the a(...) of the nodes they change;
 * a node rewritten to null is removed, and so is a condition that loses a side.
 */
public class zlb {
	/** The clause of the expression being rewritten. */
	protected qgb a;

	/** Rewrites the expression of the given clause; null when it is removed entirely. */
	public blb a(qgb clause, blb in) throws Exception {
		this.a = clause;
		return a(in);
	}

	protected blb a(blb in) throws Exception {
		if (in instanceof hkb) {
			return a((hkb) in);
		} else if (in instanceof qkb) {
			return a((qkb) in);
		}
		return in;
	}

	protected hkb a(hkb in) throws Exception {
		return in;
	}

	protected qkb a(qkb in) throws Exception {
		if (in instanceof nkb) {
			nkb expr = (nkb) in;
			blb x = a(expr.c());
			blb y = a(expr.d());
			if (x == expr.c() && y == expr.d()) {
				return expr;
			}
			return x == null || y == null ? null : new nkb(x, expr.e(), y);
		} else if (in instanceof wkb) {
			wkb cond = (wkb) in;
			blb x = a(cond.e());
			blb y = a(cond.f());
			if (x == cond.e() && y == cond.f()) {
				return cond;
			}
			return x == null || y == null ? null : new wkb(x, cond.k(), y);
		}
		return in;
	}
}
