package TorneRen;

/**
 * The context of a rewrite: the table the expressions being rewritten belong to.
 */
public class vmb {
	private final String table;

	public vmb(String table) {
		this.table = table;
	}

	/** The current table's name. */
	public String c() {
		return table;
	}
}
