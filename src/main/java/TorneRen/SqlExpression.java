package TorneRen;

/**
 * A node of an expression tree: a value (SqlValue) or a condition (SqlCondition).
 */
public abstract class SqlExpression {
	@Override
	public String toString() {
		// Gives the same text as the SQL that is written out, so printed trees match the generated
		// query.
		return SqlFormatter.getInstance().format(this);
	}
}
