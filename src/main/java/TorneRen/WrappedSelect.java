package TorneRen;

/**
 * A SELECT made around another one (its body).
 * <ul>
 * <li>inline: it reads the body's own source; otherwise it reads the body as a
 * subquery (under the body's alias).</li>
 * <li>WrapMode.Full: its select list starts as copies of the body's items; WrapMode.None: it
 * outputs the columns of the query the body was made from (its origin), each by name when the
 * body outputs that name, else computed again over the body.</li>
 * </ul>
 * Extra columns are carried after the select list.
 */
public class WrappedSelect extends SqlSelect {
    public enum WrapMode { Full, None }

    private final SqlSelect origin;
    private final SqlList<SqlColumn> extraColumns = new SqlList<SqlColumn>();

    public WrappedSelect(SqlSelect body, boolean inline, WrapMode mode) {
        // Inline, the wrapper shares the body's source; otherwise it reads the body's output as a
        // subquery.
        super(new SqlList<SqlColumn>(), inline ? body.getSource() : TableSource.subquery(body));
        // Taking the body's origin skips a whole chain of wrappers, so every wrapper refers to the
        // first plain select.
        this.origin = body instanceof WrappedSelect ? ((WrappedSelect) body).origin : body;

        if (mode == WrapMode.Full) {
            for (SqlColumn column : body.getSelectList()) {
                getSelectList().add((SqlColumn) column.clone());
            }
        } else {
            for (SqlColumn column : origin.getSelectList()) {
                // A name the body outputs is read from it by name; any other origin column is
                // cloned so its expression is computed again over the body.
                getSelectList().add(outputs(body, column.getName())
                        ? new SqlColumn(new SqlColumnName(column.getName()), null) : (SqlColumn) column.clone());
            }
        }
    }

    private static boolean outputs(SqlSelect body, String name) {
        for (SqlColumn column : body.getSelectList()) {
            // Names match ignoring case.
            if (column.getName().equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    public SqlList<SqlColumn> getExtraColumns() {
        return extraColumns;
    }
}
