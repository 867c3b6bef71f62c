package TorneRen;

/**
 * A column description given field by field: position, catalog, schema, name, label, table, remarks,
 * type code, precision, nullability, scale, display size, then the flags key, auto-increment,
 * read-only, searchable, criteria, case-sensitive and signed, then type name, default value and
 * internal name (null: the column's name).
 */
public class BasicColumnMetadata extends ColumnMetadata {
	public BasicColumnMetadata(int ordinalPosition, String catalogName, String schemaName, String columnName,
			String columnLabel, String tableName, String remarks, int dataType,
			int precision, int nullable, int scale, int displaySize, boolean key, boolean autoIncrement,
			boolean readOnly, boolean searchable, boolean criteria, boolean caseSensitive,
			boolean signed, String typeName, String defaultValue, String internalName) {
		super(ordinalPosition, catalogName, schemaName, columnName, columnLabel, tableName, remarks,
				dataType, precision, nullable, scale, displaySize, key, autoIncrement, readOnly,
				searchable, criteria, caseSensitive, signed, typeName, defaultValue, internalName);
	}
}
