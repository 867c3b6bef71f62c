package TorneRen;

/**
 * A column of the schema tree: its name, the node it belongs to, and the expression defining it
 * (if any). a(...) gives its column description.
 */
public abstract class tmd {
	private final String name;
	private final vpd parent;
	private blb definition;

	protected tmd(String name, vpd parent) {
		this.name = name;
		this.parent = parent;
	}

	/** The column's name. */
	public String n() {
		return name;
	}

	/** The name of the table (parent node) the column belongs to; "" without one. */
	public String y() {
		return parent == null || parent.n() == null ? "" : parent.n();
	}

	/** The column's remarks: the SQL text of its defining expression, null without one. */
	public String q() {
		return definition == null ? null : SqlFormatter.getInstance().format(definition);
	}

	/** Sets the expression defining the column. */
	protected void b(blb definition) {
		this.definition = definition;
	}

	/** The column's description at the given position. */
	protected abstract tgb a(int ordinalPosition, int collationType);
}
