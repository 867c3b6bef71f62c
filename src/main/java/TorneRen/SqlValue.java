package TorneRen;

/**
 * A value in an expression: a constant (null, a number, text or a boolean).
 */
public class SqlValue extends SqlExpression {
	private final Object value;

	public SqlValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/** The value's text; a column reference gives its column name. */
	public String getText() {
		// A null value gives null, not the text "null".
		return value == null ? null : value.toString();
	}
}
