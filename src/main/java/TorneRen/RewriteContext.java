package TorneRen;

/**
 * The context of a rewrite: the table the expressions being rewritten belong to.
 */
public class RewriteContext {
	private final String table;

	/**
	 * The table name is fixed for the context's lifetime.
	 */
	public RewriteContext(String table) {
		this.table = table;
	}

	/** The current table's name. */
	public String getTable() {
		return table;
	}
}
