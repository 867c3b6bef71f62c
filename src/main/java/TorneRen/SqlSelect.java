package TorneRen;

/**
 * SELECT list FROM source WHERE condition. When it is used as a subquery it has an alias.
 */
public class SqlSelect extends SqlStatement {
    private SqlList<SqlColumn> selectList;
    private TableSource source;
    private qkb where;
    private String alias;

    public SqlSelect(SqlList<SqlColumn> selectList, TableSource source, qkb where) {
        this.selectList = selectList;
        this.source = source == null ? TableSource.none() : source;
        this.where = where;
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

    public qkb getWhere() {
        return where;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** A copy with its own select list (of copied items); source and condition are shared. */
    @Override
    public Object clone() {
        SqlSelect copy = (SqlSelect) super.clone();
        copy.selectList = new SqlList<SqlColumn>();
        for (SqlColumn column : selectList) {
            copy.selectList.add((SqlColumn) column.clone());
        }
        return copy;
    }
}
