package TorneRen;

import java.util.HashSet;
import java.util.Set;

/**
 * Builds the parts a rewriter adds to a query: aliases unused in it and aliased subqueries.
 */
public class QueryBuilder {
    /** upper-cased table names and aliases in use */
    private final Set<String> names = new HashSet<String>();

    public QueryBuilder(SqlStatement query) {
        collect(query);
    }

    private void collect(SqlStatement query) {
        // Only SqlSelect is walked; any other statement adds no names.
        if (query instanceof SqlSelect) {
            SqlSelect select = (SqlSelect) query;
            // Names are upper-cased so that alias checks ignore case.
            if (select.getAlias() != null) names.add(select.getAlias().toUpperCase());
            collect(select.getSource());
        }
    }

    private void collect(TableSource source) {
        if (source == null) return;
        if (source.isTable()) {
            names.add(source.getName().toUpperCase());
        } else if (source.isSubquery()) {
            // Names inside subqueries are reserved too.
            collect(source.getSubquery());
        }
    }

    /** The given name, or the name with the first free suffix _1, _2 ... when it is in use. */
    public String createAlias(String name) {
        String alias = name;
        // With ORDERS and ORDERS_1 in use, createAlias("Orders") gives Orders_2.
        for (int i = 1; names.contains(alias.toUpperCase()); i++) {
            alias = name + "_" + i;
        }
        // The new alias is reserved, so the next call never returns it again.
        names.add(alias.toUpperCase());
        return alias;
    }

    /** Makes the query a subquery under the alias, with the extra columns (if any) added to its list. */
    public SqlSelect buildSubquery(SqlSelect query, String alias, SqlList<SqlColumn> extraColumns) {
        // The query is changed in place and the same object returned.
        query.setAlias(alias);
        if (extraColumns != null) {
            query.getSelectList().addAll(extraColumns);
        }
        return query;
    }
}
