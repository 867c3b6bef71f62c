package TorneRen;

/**
 * A reference to a column by name.
 */
public class SqlColumnName extends SqlValue {
	private final String name;

	public SqlColumnName(String name) {
		// There is no value here, only the name. The formatter must test this class before
		// SqlValue, or it would write NULL.
		super(null);
		this.name = name;
	}

	@Override
	public String getText() {
		return name;
	}
}
