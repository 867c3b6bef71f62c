package TorneRen;

/**
 * A value in an expression: a constant (null, a number, text or a boolean).
 */
public class hkb extends blb {
	private final Object value;

	public hkb(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/** The value's text; a column reference gives its column name. */
	public String a() {
		return value == null ? null : value.toString();
	}
}
