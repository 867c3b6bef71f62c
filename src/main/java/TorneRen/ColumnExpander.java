package TorneRen;

/**
 * Expands a table source into the list of its columns, read from the table's script in the schema.
 */
final class ColumnExpander {
    private ColumnExpander() {
    }

    /** The table's columns in script order; empty for a source that is not a known table. */
    static SqlList<SqlColumn> expand(SchemaRegistry schema, TableSource source) throws Exception {
        SqlList<SqlColumn> columns = new SqlList<SqlColumn>();
        String script = source.isTable() ? schema.getTable(source.getName() + ".rsd") : null;
        if (script == null) return columns;
        for (FieldInfo field : MetadataUtil.parse(script, false).getColumns()) {
            columns.add(new SqlColumn(new SqlColumnName(field.getName()), null));
        }
        return columns;
    }
}
