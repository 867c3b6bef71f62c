package TorneRen;

/**
 * Rewrites an expression tree bottom-up. Subclasses override the rewrite(...) of the nodes they change;
 * a node rewritten to null is removed, and so is a condition that loses a side.
 */
public class SqlExpressionRewriter {
	/** The clause of the expression being rewritten. */
	protected ExpressionClause clause;

	/** Rewrites the expression of the given clause; null when it is removed entirely. */
	public SqlExpression rewrite(ExpressionClause clause, SqlExpression in) throws Exception {
		// Set before rewriting so overrides can read which clause they are in. It stays set after
		// the call.
		this.clause = clause;
		return rewrite(in);
	}

	protected SqlExpression rewrite(SqlExpression in) throws Exception {
		if (in instanceof SqlValue) {
			return rewrite((SqlValue) in);
		} else if (in instanceof SqlCondition) {
			return rewrite((SqlCondition) in);
		}
		// Neither a value nor a condition, so it is kept as is.
		return in;
	}

	/**
	 * Overrides may return null to remove the value; the null then removes every condition that
	 * encloses it.
	 */
	protected SqlValue rewrite(SqlValue in) throws Exception {
		return in;
	}

	protected SqlCondition rewrite(SqlCondition in) throws Exception {
		if (in instanceof SqlLogicalCondition) {
			SqlLogicalCondition expr = (SqlLogicalCondition) in;
			SqlExpression x = rewrite(expr.getLeft());
			SqlExpression y = rewrite(expr.getRight());
			// Unchanged sides return the same node. Callers can test for change with ==, and no
			// tree is copied needlessly.
			if (x == expr.getLeft() && y == expr.getRight()) {
				return expr;
			}
			// One removed side removes the whole AND/OR, e.g. a = 1 AND x with x removed gives
			// null, not a = 1.
			return x == null || y == null ? null : new SqlLogicalCondition(x, expr.getOperator(), y);
		} else if (in instanceof SqlComparison) {
			SqlComparison cond = (SqlComparison) in;
			SqlExpression x = rewrite(cond.getLeft());
			SqlExpression y = rewrite(cond.getRight());
			if (x == cond.getLeft() && y == cond.getRight()) {
				return cond;
			}
			return x == null || y == null ? null : new SqlComparison(x, cond.getOperator(), y);
		}
		return in;
	}
}
