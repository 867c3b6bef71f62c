/*
 * Holds a left operand, an operator and a right operand; SqlExpressionRewriter builds a new one
 * when a side changes, and SqlFormatter writes it as left, symbol, right.
 */
package TorneRen;

/**
 * A comparison of two values.
 */
public class SqlComparison extends SqlCondition {
	private final SqlExpression left;
	private final CompareOperator operator;
	private final SqlExpression right;

	public SqlComparison(SqlExpression left, CompareOperator operator, SqlExpression right) {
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

	public CompareOperator getOperator() {
		return operator;
	}
}
