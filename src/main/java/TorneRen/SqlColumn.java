package TorneRen;

/**
 * An item of a select list: an expression and its alias (null for none).
 */
public class SqlColumn implements Cloneable {
    private final SqlExpression expression;
    private final String alias;

    public SqlColumn(SqlExpression expression, String alias) {
        this.expression = expression;
        this.alias = alias;
    }

    public SqlExpression getExpression() {
        return expression;
    }

    public String getAlias() {
        return alias;
    }

    /** The name of the output column: the alias, else the referenced column's name, else the expression's text. */
    public String getName() {
        // The alias wins even over a column name, e.g. a AS b is named b.
        if (alias != null) return alias;
        // A bare column gives its unquoted name, e.g. Order Date, not the quoted text the
        // formatter would write.
        if (expression instanceof SqlColumnName) return ((SqlColumnName) expression).getText();
        return SqlFormatter.getInstance().format(expression);
    }

    @Override
    public Object clone() {
        // The copy shares the expression. SqlSelect.clone relies on this copy to give each select
        // its own items.
        return new SqlColumn(expression, alias);
    }
}
