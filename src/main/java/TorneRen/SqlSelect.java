package TorneRen;

/**
 * SELECT list FROM source. When it is used as a subquery it has an alias.
 */
public class SqlSelect extends SqlStatement {
    private SqlList<SqlColumn> selectList;
    private TableSource source;
    private String alias;

    public SqlSelect(SqlList<SqlColumn> selectList, TableSource source) {
        this.selectList = selectList;
        // A missing source becomes the none kind, so getSource is never null after construction.
        this.source = source == null ? TableSource.none() : source;
    }

    @Override
    public SqlList<SqlColumn> getSelectList() {
        return selectList;
    }

    public void setSelectList(SqlList<SqlColumn> selectList) {
        this.selectList = selectList;
    }

    public TableSource getSource() {
        return source;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** A copy with its own select list (of copied items); the source is shared. */
    @Override
    public Object clone() {
        // The shallow copy shares the alias and source. Only the select list is replaced below.
        SqlSelect copy = (SqlSelect) super.clone();
        // A fresh list, so adding or removing items in the copy leaves the original untouched.
        copy.selectList = new SqlList<SqlColumn>();
        for (SqlColumn column : selectList) {
            copy.selectList.add((SqlColumn) column.clone());
        }
        return copy;
    }
}
