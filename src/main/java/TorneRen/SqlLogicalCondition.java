/*
 * Holds two sides and the operator text joining them; SqlExpressionRewriter rebuilds it when a
 * side changes.
 */
package TorneRen;

/**
 * Two conditions joined by AND or OR.
 */
public class SqlLogicalCondition extends SqlCondition {
	public static final String AND = "AND";
	public static final String OR = "OR";

	private final SqlExpression left;
	/**
	 * SqlFormatter compares this text with equals, and a child whose operator text differs from
	 * its parent's is written in parentheses.
	 */
	private final String operator;
	private final SqlExpression right;

	public SqlLogicalCondition(SqlExpression left, String operator, SqlExpression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public SqlExpression getLeft() {
		return left;
	}

	public SqlExpression getRight() {
		return right;
	}

	/** AND or OR. */
	public String getOperator() {
		return operator;
	}
}
