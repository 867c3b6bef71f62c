/*
 * An immutable description of one column, used for result and table metadata. The protected
 * constructor sets every stored field once, and the getters return those fields as they are.
 * getTypeName is the only getter that works its value out: it falls back to the JDBC name of the
 * type code when no declared name was given. Values are stored without checks, so nulls and
 * out-of-range numbers pass straight through to callers.
 */
package TorneRen;

import java.sql.JDBCType;

/**
 * The description of a result or table column, as the driver's ResultSetMetaData and the engine
 * read it. Built through BasicColumnMetadata.
 */
public class ColumnMetadata {
	private final String catalogName;
	private final String schemaName;
	private final String columnName;
	private final String columnLabel;
	private final String tableName;
	private final String remarks;
	private final int dataType;
	private final int precision;
	private final int nullable;
	private final int scale;
	private final int displaySize;
	private final boolean autoIncrement;
	private final boolean readOnly;
	private final boolean searchable;
	private final boolean criteria;
	private final boolean caseSensitive;
	private final boolean signed;
	/**
	 * May be null. getTypeName then builds the name from dataType instead.
	 */
	private final String typeName;

	/**
	 * Protected, so instances are made inside this package or by subclasses such as the builder.
	 * No argument is checked or copied.
	 */
	protected ColumnMetadata(int ordinalPosition, String catalogName, String schemaName, String columnName,
			String columnLabel, String tableName, String remarks, int dataType,
			int precision, int nullable, int scale, int displaySize, boolean key, boolean autoIncrement,
			boolean readOnly, boolean searchable, boolean criteria, boolean caseSensitive,
			boolean signed, String typeName, String defaultValue, String internalName) {
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.columnName = columnName;
		this.columnLabel = columnLabel;
		this.tableName = tableName;
		this.remarks = remarks;
		this.dataType = dataType;
		this.precision = precision;
		this.nullable = nullable;
		this.scale = scale;
		this.displaySize = displaySize;
		this.autoIncrement = autoIncrement;
		this.readOnly = readOnly;
		this.searchable = searchable;
		this.criteria = criteria;
		this.caseSensitive = caseSensitive;
		this.signed = signed;
		this.typeName = typeName;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getColumnLabel() {
		return columnLabel;
	}

	public String getTableName() {
		return tableName;
	}

	public String getRemarks() {
		return remarks;
	}

	/** The java.sql.Types code. */
	public int getDataType() {
		return dataType;
	}

	public int getPrecision() {
		return precision;
	}

	/** One of ResultSetMetaData.columnNoNulls (0), columnNullable (1), columnNullableUnknown (2). */
	public int getNullable() {
		return nullable;
	}

	public int getScale() {
		return scale;
	}

	public int getDisplaySize() {
		return displaySize;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public boolean isSigned() {
		return signed;
	}

	/** The declared type name; when none was given, the JDBC name of the type code. */
	public String getTypeName() {
		// A declared name wins even when it disagrees with dataType.
		if (typeName != null) return typeName;
		// JDBCType.valueOf maps a java.sql.Types code to its constant. For example, 12 gives
		// VARCHAR and 4 gives INTEGER.
		try {
			return JDBCType.valueOf(dataType).getName();
		} catch (IllegalArgumentException e) {
			// A code with no JDBCType constant (valueOf throws IllegalArgumentException) is
			// reported as OTHER rather than failing.
			return "OTHER";
		}
	}

	/** Whether the column may be given as criteria to the source (pushed into its request). */
	public boolean isCriteria() {
		return criteria;
	}
}
