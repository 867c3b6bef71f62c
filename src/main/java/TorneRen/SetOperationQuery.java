package TorneRen;

/**
 * Two queries joined by a set operator (UNION, UNION ALL, INTERSECT, EXCEPT). Its output is
 * described by the left query's select list.
 */
public class SetOperationQuery extends SqlStatement {
    private final SqlStatement left;
    private final String operator;
    private final SqlStatement right;

    public SetOperationQuery(SqlStatement left, String operator, SqlStatement right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    @Override
    public SqlList<SqlColumn> getSelectList() {
        // The right query's list is never read, so the left one alone gives the result's columns
        // and their count.
        return left.getSelectList();
    }
}
