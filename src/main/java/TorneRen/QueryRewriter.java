package TorneRen;

import java.util.IdentityHashMap;
import java.util.List;

/**
 * Rewrites a query of a context into another one, or gives null when it does not apply.
 */
abstract class QueryRewriter {
    protected final QueryContext context;
    private final QueryBuilder builder;

    protected QueryRewriter(QueryContext context) {
        this.context = context;
        // One builder per rewriter, made from the context's query. buildSubquery and createAlias
        // both go through it.
        this.builder = new QueryBuilder(context.getQuery());
    }

    /** The rewritten query of the context, null when this rewriter does not apply to it. */
    public SqlStatement rewrite() throws Exception {
        return rewrite(context, builder);
    }

    protected abstract SqlStatement rewrite(QueryContext context, QueryBuilder builder) throws Exception;

    protected SqlSelect buildSubquery(SqlSelect query, String alias, SqlList<SqlColumn> extraColumns) {
        return builder.buildSubquery(query, alias, extraColumns);
    }

    protected String createAlias(String name) {
        return builder.createAlias(name);
    }

    /**
     * Adds to deps the columns a subquery must give for the select list item: none for a
     * table-less item (it is computed in the subquery as it is); the item itself for a plain
     * column reference (when self is set); for another expression, each column it references
     * (once) that is not a table-less item's name.
     */
    protected void collectDependencies(SqlColumn column, List<?> noTableItems, SqlList deps,
            QueryContext context, boolean self) {
        if (noTableItems.contains(column)) return;
        SqlExpression expression = column.getExpression();
        // A plain column reference needs only itself, and only when self is set. Its name is not
        // added as a separate reference.
        if (expression instanceof SqlColumnName) {
            if (self) deps.add(column);
            return;
        }
        addReferences(expression, noTableItems, deps);
    }

    @SuppressWarnings("unchecked")
    private static void addReferences(SqlExpression expression, List<?> noTableItems, SqlList deps) {
        // Names are compared ignoring case against table-less item names and against the
        // dependencies already collected. So in a = b AND A > 1, a is added once.
        if (expression instanceof SqlColumnName) {
            String name = ((SqlColumnName) expression).getText();
            for (Object item : noTableItems) {
                if (item instanceof SqlColumn && name.equalsIgnoreCase(((SqlColumn) item).getName())) return;
            }
            // Every entry already in deps must be a SqlColumn, or this cast fails.
            for (Object dep : deps) {
                if (name.equalsIgnoreCase(((SqlColumn) dep).getName())) return;
            }
            deps.add(new SqlColumn(expression, null));
        } else if (expression instanceof SqlComparison) {
            addReferences(((SqlComparison) expression).getLeft(), noTableItems, deps);
            addReferences(((SqlComparison) expression).getRight(), noTableItems, deps);
        } else if (expression instanceof SqlLogicalCondition) {
            addReferences(((SqlLogicalCondition) expression).getLeft(), noTableItems, deps);
            addReferences(((SqlLogicalCondition) expression).getRight(), noTableItems, deps);
        }
    }

    /** The columns each select list item depends on. */
    static class ColumnMap extends IdentityHashMap<SqlColumn, SqlList> {
    }
}
