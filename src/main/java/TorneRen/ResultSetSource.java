package TorneRen;

/**
 * Where a result's columns come from: the catalog and schema named for a column that gives none.
 */
public class ResultSetSource {
	private final String catalogName;
	private final String schemaName;

	/**
	 * Both names are kept as given, null included.
	 */
	public ResultSetSource(String catalogName, String schemaName) {
		this.catalogName = catalogName;
		this.schemaName = schemaName;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}
}
