package TorneRen;

import java.util.ArrayList;
import java.util.List;

/**
 * What a query is planned against: the target source's capabilities and its SQL dialect.
 */
public class QueryContext {

    /**
     * The two constructors fill different fields: one sets capabilities and dialect, the other
     * query and schema. The fields the chosen constructor does not set stay null.
     */
    private QueryCapabilities capabilities;
    private String dialect;
    private SqlStatement query;
    private SchemaRegistry schema;

    /**
     * @param dialect the identifier quote characters of the source: one (used on both sides, as
     *                in {@code "}) or an opening and a closing one (as in {@code []}).
     */
    public QueryContext(QueryCapabilities capabilities, String dialect) {
        this.capabilities = capabilities;
        this.dialect = dialect;
    }

    /** The context of a query being rewritten, with the schema its tables come from. */
    public QueryContext(SqlStatement query, SchemaRegistry schema) {
        this.query = query;
        this.schema = schema;
    }

    public QueryCapabilities getCapabilities() {
        return capabilities;
    }

    public String getDialect() {
        return dialect;
    }

    public SqlStatement getQuery() {
        return query;
    }

    public SchemaRegistry getSchema() {
        return schema;
    }

    /** The query's items of the kind: the select list items that reference no column. */
    public List<Object> getItems(SqlItemKind kind) {
        List<Object> items = new ArrayList<Object>();
        // Only NoTableSelectListItem yields items. Any other kind gives an empty list.
        if (kind == SqlItemKind.NoTableSelectListItem) {
            for (SqlColumn column : query.getSelectList()) {
                if (!referencesColumn(column.getExpression())) items.add(column);
            }
        }
        return items;
    }

    /**
     * The search recurses only through comparisons and logical conditions. Any other expression
     * counts as referencing no column.
     */
    private static boolean referencesColumn(SqlExpression expression) {
        if (expression instanceof SqlColumnName) return true;
        if (expression instanceof SqlComparison) {
            return referencesColumn(((SqlComparison) expression).getLeft()) || referencesColumn(((SqlComparison) expression).getRight());
        }
        if (expression instanceof SqlLogicalCondition) {
            return referencesColumn(((SqlLogicalCondition) expression).getLeft()) || referencesColumn(((SqlLogicalCondition) expression).getRight());
        }
        return false;
    }
}
