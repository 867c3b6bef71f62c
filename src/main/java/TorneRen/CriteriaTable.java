package TorneRen;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A criteria table: its columns by name (ignoring case).
 */
public class CriteriaTable {
	private final Map<String, ColumnMetadata> columns = new LinkedHashMap<String, ColumnMetadata>();

	public CriteriaTable(ColumnMetadata... columns) {
		for (ColumnMetadata column : columns) {
			// Keys are lower-cased; a later column of the same name replaces the earlier one but
			// keeps its first position.
			this.columns.put(column.getColumnName().toLowerCase(), column);
		}
	}

	/** The column of the given name, null when the table has none. */
	public ColumnMetadata getColumn(String name) {
		// A null name gives null, not an error.
		return name == null ? null : columns.get(name.toLowerCase());
	}
}
