package TorneRen;

/**
 * Reads the rows of a connection's temporary table (name ending in #TEMP).
 */
public class TempTableReader {
	/**
	 * @param column when given, each row keeps only that column (rows without it are kept whole)
	 * @param columns when given, each row keeps only these columns
	 * @param remove whether the table is dropped once read
	 * @param required whether a missing table is an error (else null is returned)
	 */
	public static PropertyMap[] read(ServiceConnection connection, String table, String column,
			String[] columns, boolean remove, boolean required) throws DriverException {
		// Null means there is no such table. An empty array is a table with no rows.
		PropertyMap[] rows = connection.getTempTable(table);
		if (rows == null) {
			if (required) {
				throw ErrorFactory.create("", "The temporary table {0} does not exist.", table);
			}
			return null;
		}
		// Rows are copied into new maps, so the temporary table's own rows are never changed.
		PropertyMap[] result = new PropertyMap[rows.length];
		for (int i = 0; i < rows.length; i++) {
			result[i] = PropertyMapFactory.create();
			for (String key : rows[i].keys()) {
				// Matching against columns is by exact case.
				boolean keep = columns == null || java.util.Arrays.asList(columns).contains(key);
				// The single column takes precedence where a row has it. E.g. column id keeps {id}
				// of row {id, name}, while row {name} falls back to the columns rule.
				if (column != null && rows[i].containsKey(column)) {
					keep = key.equalsIgnoreCase(column);
				}
				if (keep) {
					result[i].put(key, rows[i].get(key));
				}
			}
		}
		// The table is dropped only after copying, and only when it existed.
		if (remove) {
			connection.dropTempTable(table);
		}
		return result;
	}
}
