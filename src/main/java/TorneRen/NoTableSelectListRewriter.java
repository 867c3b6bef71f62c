package TorneRen;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This query rewriter handles queries whose SELECT list has items that
 * reference no table. The query is wrapped into a subquery built from the
 * rebuilt select list, and the table-less items are added to the select
 * list of that subquery.
 */
class NoTableSelectListRewriter extends QueryRewriter {
    /**
     * Constructs a new instance of a query rewriter.
     *
     * @param context : the query context.
     */
    public NoTableSelectListRewriter(QueryContext context) {
        super(context);
    }

    /**
     * Returns null when the query has no table-less select items or is a set operation. Otherwise
     * it returns an outer select over a new subquery.
     */
    @Override
    protected SqlStatement rewrite(QueryContext context, QueryBuilder builder) throws Exception {
        List selectListItems = context.getItems(SqlItemKind.NoTableSelectListItem);

        if (selectListItems == null || selectListItems.size() == 0)
            return null;

        if (context.getQuery() instanceof SetOperationQuery)
            return null;

        // Step 1: Analyze the select list column dependencies to figure out
        // what tables sources are referenced in the select list.

        QueryRewriter.ColumnMap colMap = buildColumnMap(context, selectListItems);

        // Step 2: Extract columns from the select list into a single list
        // are then used to reconstruct a query body with a Fixed table and
        // the proper select list.

        SqlList selectList = context.getQuery().getSelectList();
        // The wrapped body is built from this clone, not from the query held in the context.
        SqlSelect origBody = (SqlSelect) context.getQuery().clone();
        SqlList newSelectList = new SqlList();
        SqlList fixedSelectList = new SqlList();

        // Columns without a dependency entry are copied as clones. For the rest, every dependency
        // goes into the new list, and those other than the column itself also go to the outer
        // query as extra columns.
        for (Object selectListItem : selectList) {
            SqlColumn selectListColumn = (SqlColumn) selectListItem;
            SqlList deps = colMap.get(selectListColumn);

            if (deps == null) {
                newSelectList.add((SqlColumn) selectListColumn.clone());
                continue;
            }

            Iterator otherDeps = deps.iterator();

            while (otherDeps.hasNext()) {
                SqlColumn otherDep = (SqlColumn) otherDeps.next();

                // Identity comparison: only the very same column object is kept out of the outer
                // list.
                if (otherDep != selectListColumn)
                    fixedSelectList.add(otherDep);

                newSelectList.add(otherDep);
            }
        }

        // Remember whether the rebuilt select list ended up empty.

        boolean emptySelect = newSelectList.size() == 0;

        // Step 3: Construct a new subquery from the rebuilt select list.
        // This is done using the query builder.

        SqlSelect query = new WrappedSelect(origBody, true, WrappedSelect.WrapMode.Full);
        query.setSelectList(newSelectList);
        SqlSelect subquery = buildSubquery(query, createAlias("mq1234567890"), null);

        // If the select list is empty after pulling out fixed columns
        // then we expand the columns of the first simple source.

        SqlList queryCols = subquery.getSelectList();

        // With nothing left to select, the subquery's list is cleared. The columns of the first
        // plain table or join-free reference in the source are then expanded into newSelectList;
        // with no such source, nothing is added.
        if (emptySelect) {
            if (Trace.enabled)
                Trace.log("\n[!!!] Mocking with nested query having an empty SELECT list.");

            queryCols.clear();
            TableSource srcutem = findSimpleSource(query.getSource());

            if (srcutem != null) {
                SqlList expandedList = ColumnExpander.expand(context.getSchema(), srcutem);
                newSelectList.addAll(expandedList);

                if (Trace.enabled && expandedList != null && expandedList.size() > 0) {
                    SqlFormatter sqltree = SqlFormatter.getInstance();
                    StringBuilder sb = new StringBuilder("[!!!] Empty SELECT list is expanded implicitly with:\"\n");
                    Iterator cols = expandedList.iterator();

                    while (cols.hasNext()) {
                        SqlColumn col = (SqlColumn) cols.next();
                        sb.append("\t\tSqlColumn: ").append(sqltree.format(col));
                        sb.append("\n");
                    }

                    Trace.log(sb.toString());
                }
            }
        }

        // Step 5: Add the table-less select list items to the
        // subquery's select list, each only once.

        HashSet seenItems = new HashSet();
        Iterator selectListIter = selectListItems.iterator();

        while (selectListIter.hasNext()) {
            Object selectListItem = selectListIter.next();
            // Items that are not columns are skipped, and items equal to one already seen are
            // added once.
            if (!(selectListItem instanceof SqlColumn))
                continue;

            if (seenItems.contains(selectListItem))
                continue;

            queryCols.add((SqlColumn) selectListItem);
            seenItems.add(selectListItem);
        }

        // Step 6: build the fixed table references needed for this query.

        WrappedSelect newbody = new WrappedSelect(subquery, false, WrappedSelect.WrapMode.None);
        // The dependency columns pulled out above ride on the outer, unwrapped select as extra
        // columns.
        newbody.getExtraColumns().addAll(fixedSelectList);
        return newbody;
    }

    /**
     * Finds a query source we can expand into the subquery.
     *
     * @param node the node to search.
     * @return a query source to expand.
     */
    private static TableSource findSimpleSource(TableSource node) {
        // Search order: a table is returned itself, and so is a reference without joins. Otherwise
        // the first hit among the join sources wins, depth first, and then the nested source is
        // tried. Subqueries and empty sources give null without looking further.
        if (node == null || node.isNone()) {
            return null;
        } else if (node.isSubquery()) {
            return null;
        } else if (node.isTable()) {
            return node;
        } else if (node.isReference()) {
            if (!node.hasJoins())
                return node;

            TableSource firstSrc = findSimpleSourceIn(node.getJoin().getSources());

            if (firstSrc != null)
                return firstSrc;
        }

        if (node.hasNested()) {
            TableSource leftSrc = findSimpleSource(node.getNested());

            if (leftSrc != null)
                return leftSrc;
        }

        return null;
    }

    // Utility method for findSimpleSource
    private static TableSource findSimpleSourceIn(SqlList<TableSource> srclist) {
        // A null list gives null; the first source in list order that yields a hit wins.
        if (srclist == null)
            return null;

        Iterator srciter = srclist.iterator();

        while (srciter.hasNext()) {
            TableSource src = (TableSource) srciter.next();
            TableSource result = findSimpleSource(src);

            if (result != null)
                return result;
        }

        return null;
    }

    /**
     * Builds a reference map of the query.
     *
     * @param context         the query context.
     * @param selectListItems the select list items.
     * @return a reference map of the query.
     */
    private QueryRewriter.ColumnMap buildColumnMap(
            QueryContext context,
            List<Object> selectListItems)
            throws Exception {

        SqlList selectList = context.getQuery().getSelectList();

        // One entry per select list column, keyed by the column object and holding what
        // collectDependencies gathered for it.
        QueryRewriter.ColumnMap colMap = new QueryRewriter.ColumnMap();

        for (Object selectListItem : selectList) {
            SqlColumn selectListColumn = (SqlColumn) selectListItem;
            SqlList deps = new SqlList();

            collectDependencies(selectListColumn, selectListItems, deps, context, true);
            colMap.put(selectListColumn, deps);
        }

        return colMap;
    }
}
