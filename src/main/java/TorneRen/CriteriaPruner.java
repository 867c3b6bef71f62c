/*
 * Walks a query tree and removes criteria-clause column references that the criteria table for the
 * current context table does not mark with isCriteria(). Removals move upward through the tree. A
 * comparison that loses a side disappears. A logical condition that loses one side collapses to
 * the other side, and one that loses both sides disappears. The overridden SqlCondition rewrite
 * calls the SqlValue rewrite for each operand.
 */
package TorneRen;

import java.util.Hashtable;

/**
 * Rewrites a query tree, dropping column references that a matching criteria table does not mark
 * with isCriteria().
 */
class CriteriaPruner extends SqlExpressionRewriter {
	/**
	 * Keys are produced by TableNames.toKey, so lookups must use the same key form as
	 * context.getTable().
	 */
	private final Hashtable<String, CriteriaTable> criteriaTables;
	private final RewriteContext context;

	public CriteriaPruner(Hashtable<String, CriteriaTable> criteriaTables,
			RewriteContext context) {
		this.criteriaTables = criteriaTables;
		this.context = context;
	}

	@Override
	protected SqlValue rewrite(final SqlValue in) throws Exception {
		// Only column names in the CRITERIA clause are checked. Values in any other clause go
		// straight to the base rewrite.
		if (ExpressionClause.CRITERIA == clause
				&& in instanceof SqlColumnName) {
			final String tableName = TableNames.toKey(context.getTable());

			if (this.criteriaTables.containsKey(tableName)) {
				final CriteriaTable table = criteriaTables.get(tableName);
				final ColumnMetadata col = table.getColumn(in.getText());

				// A column is dropped if the table is known and the column is missing or not a
				// criteria column. Tables that are not in the map keep all their columns.
				if (!(col != null && col.isCriteria())) {
					return null;
				}
			}
		}

		return super.rewrite(in);
	}

	@Override
	protected SqlCondition rewrite(SqlCondition in) throws Exception {
		if (in instanceof SqlLogicalCondition) {
			final SqlLogicalCondition expr = (SqlLogicalCondition) in;

			final SqlExpression x = rewrite(expr.getLeft());
			final SqlExpression y = rewrite(expr.getRight());

			// Identity comparison detects that a side changed. A null side means the subtree was
			// dropped, so the condition is rebuilt or reduced to whichever side survived.
			if (x != expr.getLeft() || y != expr.getRight()) {
				if (x != null && y != null) {
					return new SqlLogicalCondition(x, expr.getOperator(), y);
				} else if (x != null) {
					return (SqlCondition) x;
				} else if (y != null) {
					return (SqlCondition) y;
				} else {
					return null;
				}
			}

			// criteria column specific checks
			if (x instanceof SqlComparison && y instanceof SqlComparison) {
				final SqlComparison xcond = (SqlComparison) x;
				final SqlComparison ycond = (SqlComparison) y;

				if (xcond.getLeft() instanceof SqlColumnName && ycond.getLeft() instanceof SqlColumnName) {
					final SqlColumnName xcol = (SqlColumnName) xcond.getLeft();
					final SqlColumnName ycol = (SqlColumnName) ycond.getLeft();

					// When both comparisons test the same column and one of them uses EQUAL, that
					// comparison replaces the pair whatever the logical operator is. For example,
					// a = 1 AND a > 0 becomes a = 1. If both use EQUAL, the left one wins.
					if (TextUtil.isSame(xcol.getText(), ycol.getText())) {
						if (xcond.getOperator() == CompareOperator.EQUAL) {
							return xcond;
						} else if (ycond.getOperator() == CompareOperator.EQUAL) {
							return ycond;
						}
					}
				}
			}

			return expr;
		} else if (in instanceof SqlComparison) {
			final SqlComparison cond = (SqlComparison) in;

			final SqlExpression x = rewrite(cond.getLeft());
			final SqlExpression y = rewrite(cond.getRight());

			// A comparison cannot stand with only one side, so losing either operand removes the
			// whole comparison.
			if (x != cond.getLeft() || y != cond.getRight()) {
				if (x != null && y != null) {
					return new SqlComparison(x, cond.getOperator(), y);
				} else {
					return null;
				}
			}

			return cond;
		}

		return super.rewrite(in);
	}
}
