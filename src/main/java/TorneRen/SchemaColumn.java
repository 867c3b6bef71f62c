package TorneRen;

/**
 * A column of the schema tree: its name, the node it belongs to, and the expression defining it
 * (if any). getMetadata(...) gives its column description.
 */
public abstract class SchemaColumn {
	private final String name;
	private final SchemaNode parent;
	/**
	 * Not final: a subclass sets it through setDefinition after construction, and until then
	 * getRemarks returns null.
	 */
	private SqlExpression definition;

	protected SchemaColumn(String name, SchemaNode parent) {
		this.name = name;
		this.parent = parent;
	}

	/** The column's name. */
	public String getName() {
		return name;
	}

	/** The name of the table (parent node) the column belongs to; "" without one. */
	public String getTableName() {
		return parent == null || parent.getName() == null ? "" : parent.getName();
	}

	/** The column's remarks: the SQL text of its defining expression, null without one. */
	public String getRemarks() {
		// Formatted again on each call from the current definition.
		return definition == null ? null : SqlFormatter.getInstance().format(definition);
	}

	/** Sets the expression defining the column. */
	protected void setDefinition(SqlExpression definition) {
		this.definition = definition;
	}

	/** The column's description at the given position. */
	protected abstract ColumnMetadata getMetadata(int ordinalPosition, int collationType);
}
