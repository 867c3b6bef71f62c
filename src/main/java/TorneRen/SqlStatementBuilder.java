/*
 * Turns a lexed filter tree and the list of joined tables into SQL WHERE clauses, adding ORDER BY,
 * LIMIT and OFFSET only when a single clause results. buildPlans runs once per instance: for each
 * usable WHERE node it builds a join plan per table, then builds the JoinPlanner, whose filter
 * plan later lets filter building record correlations. buildQuery calls collectOrderBys, which
 * refills filtersByJoin per table, collects ORDER BY clauses and may reset limit and offset to -1;
 * it then cross-multiplies the per-table subqueries into one WHERE clause per combination.
 * hasResult reads filtersByJoin from the latest collection, and a reset limit and offset stay
 * reset for later calls.
 */
package TorneRen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SqlStatementBuilder {

    /**
     * Filter result per table from the latest collectClauses run, cleared at the start of each
     * collectOrderBys.
     */
    private HashMap<TableRef, FilterResult> filtersByJoin;
    private QueryContext context;
    /**
     * Context capabilities that decide the merge mode, whether the statement is active, which
     * clauses are allowed, and whether ORDER BY, LIMIT and OFFSET may be written.
     */
    private QueryCapabilities queryMode;
    /**
     * Row limit and offset given at construction; collectClauses sets both to -1 when not every
     * filter could be merged, which keeps LIMIT and OFFSET out of buildQuery's output.
     */
    private int limit;
    private int offset;

    /**
     * Caches the join plan that processJoin builds for each table, and serves getPlan.
     */
    private PlanBuilder planBuilder;
    /**
     * Created once by initPlanner; collectClauses uses its filter plan only when all joins are
     * inner.
     */
    private JoinPlanner pagedPlan;
    /**
     * Set at the end of buildPlans so that repeated calls do nothing.
     */
    private boolean built = false;

    public SqlStatementBuilder(int limit, int offset, QueryContext context) throws Exception{
        this.planBuilder = new PlanBuilder();
        this.filtersByJoin = new HashMap<TableRef, FilterResult>();
        this.limit = limit;
        this.offset = offset;
        this.context = context;
        this.queryMode = context.getCapabilities();
    }

    // <editor-fold defaultstate="collapsed" desc="Helpers">
    private boolean isEqualOperator(CompareOperator opCode) {
        return opCode.equals(CompareOperator.EQUAL);
    }

    private boolean isAndOperator(LogicalOperator operator) {
        return operator.equals(LogicalOperator.And);
    }

    /**
     * Zero or one table counts as all inner; otherwise only entries that are joined are checked,
     * and any join type other than INNER gives false.
     */
    private boolean allJoinsInner(List<TableRef> joins) {
        if (joins.size() <=  1) {
            return true;
        }
        for (TableRef join : joins) {
            if (!join.isJoined()) {
                continue;
            }
            if (join.getJoin().getJoinType() != JoinType.INNER) {
                return false;
            }
        }
        return true;
    }
    // </editor-fold>

    // this is the main function area that handle all the filters and ordersBy
    // <editor-fold defaultstate="collapsed" desc="SQL Filter Tree">
    private void collectClauses(List<FilterNode> filters, List<TableRef> joins, 
            HashMap<TableRef, FilterResult> filterMap, HashMap<TableRef, String> orderByMap) throws Exception {
        // a 'partial' statement is live
        boolean isPartialStatement = (queryMode != null && queryMode.getMergeMode() == MergeMode.Partial);
        // allIsMerged can start true only for a single table in a Partial statement and only ever
        // turns false below, so with several tables, or outside Partial mode, limit and offset
        // always end up as -1.
        boolean oneJoinOnly = (joins.size() == 1);

        // can add 'ORDER BY' when there's only one table in a 'partial' statement
        boolean canAddOrderBy = (isPartialStatement && oneJoinOnly);

        // flag indicating that all filters have been merged;
        // only possible for a single table in a 'partial' statement
        boolean allIsMerged = canAddOrderBy;

        // convenience class for charting filters
        SqlFormatter chart = SqlFormatter.getInstance();

        // gather filters for each table
        // and order by for the only table allowed
        for (int i = 0; i < filters.size(); ++i)
        {
            FilterNode filter = filters.get(i);
            // invalid filters that need to be ignored
            if (filter.isInvalid() || filter.isExcluded() || filter.isUnresolved() || filter.isDeferred()) {
                // Skipped filters add nothing to filterMap, so they count as unmerged.
                allIsMerged = false;
                continue;
            }

            // <editor-fold defaultstate="collapsed" desc="ORDER BYs">
            if (canAddOrderBy && isPartialStatement && filter.isOrderBy()) {
                // Only the first join is used; canAddOrderBy guarantees that it is the only one.
                Iterator<TableRef> itrj = joins.iterator();
                if (itrj.hasNext()) {
                    TableRef join = itrj.next();
                    String orderByClause = buildOrderByClause(filter, join, chart);
                    if (orderByClause != null) {
                        // Removing the filter changes the caller's list, and i is stepped back so
                        // that the element sliding into slot i is not skipped.
                        orderByMap.put(join, orderByClause);
                        // can remove 'OrderBy' from filters, 
                        // because it is handled by the ORDER BY clause
                        filters.remove(i--);
                    } else {
                        allIsMerged = false;
                    }
                }
                // Reached only inside the ORDER BY branch; when canAddOrderBy is false, an
                // order-by filter falls through to the WHERE check instead.
                continue;
            }
            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc="WHEREs">
            // for each join, build it's filter statement
            if (filter.isWhere()) {
                // is the current statement active?
                boolean activeStatement = queryMode.isActive();
                // an inactive statement can't have all filters merged
                if (!activeStatement) {
                    allIsMerged = false;
                }
                // The planner's filter plan, which turns on correlation recording, is passed only
                // when a planner exists and every join is inner; otherwise buildFilter matches
                // fields against the current table alone.
                boolean allInner = allJoinsInner(joins);
                for (TableRef join : joins) {
                    FilterResult joinFilter = buildFilter(filter, join,
                        (pagedPlan == null || !allInner ? null : pagedPlan.getFilterPlan()) ,
                         new UnmatchedFilters());
                    if (joinFilter == null) {
                        allIsMerged = false;
                        continue;
                    }
                    joinFilter.resolve();
                    if (joinFilter.hasUnmergedParts()) {
                        allIsMerged = false;
                    }
                    // Active-only results are kept only for an active statement (an inactive one
                    // has already cleared allIsMerged), results with subqueries are always kept,
                    // and a result that is neither is dropped as unmerged.
                    if (joinFilter.isActiveOnly()) {
                        if (activeStatement) {
                            filterMap.put(join, joinFilter);
                        }
                    } else if (joinFilter.getSubQueries() != null) {
                        filterMap.put(join, joinFilter);
                    } else {
                        // the filter could not be merged for this join
                        allIsMerged = false;
                    }
                }
            }
            // </editor-fold>
        }

        // LIMIT and OFFSET can only be kept when all filters were merged
        if (!allIsMerged) {
            // -1 turns both off, since buildQuery writes LIMIT only for limit >= 0 and OFFSET only
            // for offset > 0.
            this.limit = -1;
            this.offset = -1;
        }
    }

    /**
     * Returns " ORDER BY ..." with a leading space, ready to append after the WHERE text, or null
     * when ordering is not allowed, the node is not an OrderByNode, it lies outside the allowed
     * OrderBy clauses, or it has no sort fields; matchesFilter is called without plan,
     * correlations or extras, so it stops at the first child that fails.
     */
    private String buildOrderByClause(FilterNode node,
            TableRef join, SqlFormatter utilsSql)
            throws Exception {
        // check if 'ORDER BY' can be added
        if (!queryMode.canOrderBy()) {
            return null;
        }
        // sanity: can't ORDER BY when there're no OrderBy nodes
        if (node instanceof OrderByNode &&
            matchesFilter(node, join, getClauses(ClauseType.OrderBy), null, null, null))
        {
            SortFieldList sortBys = ((OrderByNode)node).getSortFields();
            if (sortBys == null || sortBys.size() == 0) {
                return null;
            }
            StringBuilder orderByClause = new StringBuilder();
            orderByClause.append(" ORDER BY ").append(utilsSql.formatSortFields(sortBys));
            return orderByClause.toString();
        }

        return null;
    }

    /**
     * Builds a FilterResult for one table by recursion: comparisons are matched and then built by
     * the node itself, AND nodes intersect and other logical nodes union their two sides, and NOT
     * nodes negate their first child. A null from any subtree, or an unsupported node type, makes
     * the whole result null, which collectClauses treats as unmerged.
     */
    private FilterResult buildFilter(FilterNode node,
            TableRef join, FilterPlan filterPlan, UnmatchedFilters extraFilters)
            throws Exception {
        if (node instanceof ComparisonNode) {
            // check if filter can be applied to a given join
            // correlations are only collected when a filter plan is given
            CorrelationMap subQueryCorrelations = filterPlan == null ? null:new CorrelationMap();
            // matchesFilter fills subQueryCorrelations with foreign keys found through the plan,
            // and the map is then handed to the comparison's own buildFilter together with the
            // match flag.
            boolean matches = matchesFilter(node, join, getClauses(ClauseType.Where),
                    filterPlan, subQueryCorrelations, extraFilters);
            FilterResult result = ((ComparisonNode)node).buildFilter(this.queryMode,
                    matches, join, subQueryCorrelations, extraFilters, this.context);
            return result;
        } else if (node instanceof LogicalNode) {
            // traverse left and right subtrees
            LogicalNode amdNode = (LogicalNode)node;
            FilterResult leaf =
                buildFilter(amdNode.getLeft(), join, filterPlan, extraFilters);
            if (leaf == null) {
                return null;
            }
            FilterResult right =
                buildFilter(amdNode.getRight(), join, filterPlan, extraFilters);
            if (right == null) {
                return null;
            }
            // intersect AND filters
            if (amdNode.getOperator() == LogicalOperator.And) {
                return leaf.intersect(right, this.context);
            }
            // union other filters
            return leaf.union(right);
        } else if (node instanceof NotNode) {
            FilterResult subNodeChart =
                buildFilter((FilterNode)((NotNode)node).getChildren()
                    .get(0), join, filterPlan, extraFilters);
            if (subNodeChart == null) {
                return null;
            }
            return subNodeChart.negate(this.context);
        }
        return null;
    }

    private List<Object> getClauses(ClauseType clauseType) {
        return queryMode.getAllowedClauses(clauseType);
    }

    /**
     * Reports whether every node lies within validClauses and every field belongs to the given
     * join. Without a correlation map and extras it stops at the first failing child; otherwise it
     * visits all children so that each correlation and each out-of-clause expression gets
     * recorded, and still returns false if any child failed.
     */
    private boolean matchesFilter(FilterNode node, TableRef join,
            List<Object> validClauses, FilterPlan filterPlan,
            CorrelationMap subQueryCorrelations, UnmatchedFilters extraFilters) {
        if (node.isOutsideClauses(validClauses)) {
            // Out-of-clause expression filters go to extraFilters; any other out-of-clause node
            // wipes the correlations gathered so far.
            if (node instanceof ExpressionFilter && extraFilters != null) {
                extraFilters.add(node);
            } else {
                if (subQueryCorrelations != null) {
                    subQueryCorrelations.clear();
                }
            }
            return false;
        }

        // search only for leaf filters, consider every other node a 'pass thru'
        List<FilterOperand> offspring = node.getChildren();
        if (offspring != null) {
            boolean success = true;
            for (FilterOperand dto : offspring) {
                if (!matchesFilter((FilterNode)dto, join, validClauses, filterPlan,
                        subQueryCorrelations, extraFilters)) {
                    if (subQueryCorrelations == null && extraFilters == null) {
                        return false;
                    } else {
                        success = false;
                    }
                }
            }
            return success;
        }
        else if (node.isConstant()) {
            // Constants match any join.
            return true;
        }

        // other leaf nodes can only match as field references
        if (!(node instanceof FieldReference)) {
            // signal failure and return
            if (subQueryCorrelations != null) {
                subQueryCorrelations.clear();
            }
            return false;
        }

        ypdCheck:
        {
        }
        FieldReference leafNode = (FieldReference)node;

        // the field belongs to the given join
        if (TextUtil.isSame(leafNode.getTable().getName(), join.getName())) {
            return true;
        }

        // A field of another table never matches; with a plan, a correlation to this join is
        // recorded below, but the result stays false.
        if (filterPlan == null)
        {
            return false;
        }

        // record a correlation to the given join, if the plan has one
        FieldReference foreignKey = filterPlan.findCorrelation(leafNode, join);
        if (foreignKey != null) {
            subQueryCorrelations.put(leafNode, foreignKey);
        }
        return false;

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Logical Planner">
    // builds the join plans from the WHERE filter tree
    private JoinPlan buildPlan(FilterNode node,
            TableRef join, List<TableRef> joins, boolean strictLeftJoin, boolean strictOuterJoin,
            PlanMode contextualMode, PlanLogger ccLogger)
            throws Exception {
        // check if node is a leaf node
        if (node instanceof ComparisonNode) {
            return buildLeafPlan((ComparisonNode)node, join, joins, 
                strictLeftJoin, strictOuterJoin,
                contextualMode);
        } else if (node instanceof LogicalNode) {
            // Logical nodes plan both sides and combine them through PlanBuilder, intersecting for
            // AND and unioning for any other operator; nodes of any other kind give null.
            LogicalNode twigNode = (LogicalNode)node;
            // inherited contextual mode
            PlanMode filterMode = contextualMode;

            // anything but AND allows at most a value propagation
            if (!isAndOperator(((LogicalNode)node).getOperator())) {
                // A non-AND operator lowers the mode to ValuePropagation but never raises it: if
                // ValuePropagation compares above the inherited mode, the inherited mode is kept,
                // so the result is whichever of the two compares lower.
                filterMode = PlanMode.ValuePropagation;
                if (filterMode.compareTo(contextualMode) > 0) {
                    filterMode = contextualMode;
                }
            }

            JoinPlan leaf = buildPlan(twigNode.getLeft(), join,
                    joins, strictLeftJoin, strictOuterJoin, filterMode, ccLogger);
            // ditto for right
            JoinPlan right = buildPlan(twigNode.getRight(), join,
                    joins, strictLeftJoin, strictOuterJoin, filterMode, ccLogger);
            return twigNode.getOperator() == LogicalOperator.And ?
                PlanBuilder.intersect(leaf, right, filterMode, ccLogger) : PlanBuilder.union(leaf, right, filterMode, ccLogger);
        }

        return null;
    }

    // join-only plan
    private JoinPlan buildLeafPlan(ComparisonNode leaf,
            TableRef currentJoin, List<TableRef> joins, boolean strictLeftJoin, boolean strictOuterJoin, PlanMode funcMode)
    {
        // current contextual mode defines leaf mode
        FieldReference joinBy = null;
        PlanMode leafMode = null;
        if (leaf.isDisabled()) {
            leafMode = PlanMode.Inactive;
        } else {
        // Equality keeps the contextual mode; other operators drop to ValuePropagation, capped so
        // the leaf never compares above funcMode.
        leafMode = isEqualOperator(leaf.getOperator()) ?
            funcMode :
            PlanMode.ValuePropagation;
            if (leafMode.compareTo(funcMode) > 0)
            {
                leafMode = funcMode;
            }
        }

        // Each operand must be a non-negated field reference. The one on the current table becomes
        // the correlation subject, with a later one replacing an earlier one, and every other one
        // becomes a constraint, so planning table a with b already visited turns a.id = b.id into
        // subject a.id with constraint b.id.
        ConstraintList edge = null;
        for (FilterOperand operand : leaf.getChildren()) {
            if (!(operand instanceof FieldReference)) {
                return null;
            }
            FieldReference filter = (FieldReference)operand;
            // negated operands can't be planned
            if (operand.isNegated())
            {
                return null;
            }
            // is this filter a correlation key?
            else if (TextUtil.isSame(((ColumnReference)operand).getTable().getName(),
                    currentJoin.getName()))
            {
                joinBy = (FieldReference)operand;
            } else {
                // the operand must refer to joins that are already planned
                if (!hasOnlyUsableLeaves(operand, joins)) {
                    return null;
                }
                // Under strict left-join planning that is not an inner join, a value-propagating
                // constraint survives only for a constant operand of a strict leaf; otherwise the
                // leaf becomes Inactive, and because leafMode is reassigned this also holds for
                // constraints added after it.
                if (leafMode == PlanMode.ValuePropagation &&
                    strictLeftJoin && !strictOuterJoin) {
                    if (!operand.isConstant() || !leaf.isStrict()) {
                    leafMode = PlanMode.Inactive;
                }
                }
                if (edge == null) {
                    edge = new ConstraintList();
                }

                edge.add(new Constraint(
                        new ColumnKey(filter, this.context.getDialect()),
                        leaf.getOperator(), leafMode));
            }
        }

        // a correlation join and at least one constraint are needed
        if (joinBy != null && edge != null) {
            ColumnKey corrSubject = new ColumnKey(joinBy, this.context.getDialect());
            CorrelatedConstraint filter =
                    new CorrelatedConstraint(corrSubject, edge);
            return new JoinPlan(corrSubject, filter,
                    this.context);
        }

        return null;
    }

    /**
     * Checks that every leaf is a constant or a column whose table name matches one of joins; a
     * node with a null or empty child list counts as a leaf, and any other kind of leaf fails.
     * Callers pass the joins visited so far, so only tables already planned qualify.
     */
    private boolean hasOnlyUsableLeaves(FilterNode node,
            List<TableRef> joins) {
        List<FilterOperand> nodes = node.getChildren();
        if (nodes == null ||
            nodes.size() == 0) {
            if (node.isConstant()) {
                return true;
            }
            if (!(node instanceof ColumnReference)) {
                return false;
            }
            TableRef op =
                ((ColumnReference)node).getTable();
            for (TableRef join : joins) {
                if (TextUtil.isSame(op.getName(),
                        join.getName())) {
                    return true;
                }
            }
            return false;
        }

        // general case, visit variation of tree
        for (FilterOperand subTree : nodes) {
            if (!hasOnlyUsableLeaves((FilterNode)subTree, joins)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Plans one table for the given filter and records it as visited; a derived table first has
     * its source planned recursively and is then planned as the target of the source's join, so
     * the source is already visited when the target's constraints are checked.
     */
    private void processJoin(RequestContextProvider queryFilter, TableRef currentJoin,
            List<TableRef> visitedJoins, boolean strictLeftJoin,
            boolean strictOuterJoin, PlanLogger ccLogger)
            throws Exception {
        // resolve join path: a derived join is planned after its source
        if (currentJoin.isDerived()) {
            TableRef parentJoin = currentJoin.getSource();
            processJoin(queryFilter, parentJoin, visitedJoins,
                    strictLeftJoin, strictOuterJoin, ccLogger);
            currentJoin = parentJoin.getJoin().getTarget();
        }
        JoinPlan amdPlan =
                buildPlan(queryFilter, currentJoin, visitedJoins,
                    strictLeftJoin, strictOuterJoin,
                    PlanMode.Optimized, ccLogger);
        // cache newly built plans
        planBuilder.addPlan(currentJoin, amdPlan, ccLogger);
        // Appended only after planning, so a table cannot count itself as usable in its own
        // constraints, while later tables may refer to it.
        visitedJoins.add(currentJoin);
    }

    /**
     * Runs once per instance: for each WHERE node that is not excluded, ordering or deferred and
     * that provides a request context, every table is planned in list order with a fresh visited
     * list, and then the JoinPlanner is created over planBuilder.
     */
    public void buildPlans(List<FilterNode> lexedTokens,
            List<TableRef> tables, PlanLogger ccLogger)  throws Exception {
        // already built!
        if (this.built) {
            return;
        }

        for (FilterNode node : lexedTokens) {
            // a valid WHERE clause nodes
            if (node.isExcluded() || node.isOrderBy() || !node.isWhere() || node.isDeferred()) {
                continue;
            }
            if (node instanceof RequestContextProvider) {
                RequestContextProvider queryFilter =
                        (RequestContextProvider)node;
                // get context
                RequestContext nodeContext = queryFilter.getContext();
                // is strict join planning allowed
                boolean strictJointMode =
                    nodeContext != null;
                // is it an inner join?
                boolean isInnerJoin = strictJointMode && nodeContext.getJoinType().equals(JoinType.INNER);
                // strictJointMode is true whenever the node has a context, and isInnerJoin also
                // needs that context's join type to be INNER; they are passed as strictLeftJoin
                // and strictOuterJoin.
                List<TableRef> visitedJoins = new ArrayList<TableRef>();
                for (TableRef currentJoin : tables) {
                    processJoin(
                        queryFilter, currentJoin,
                        visitedJoins, strictJointMode, isInnerJoin, ccLogger);
                }
            }
        }

        // filter planning
        initPlanner(tables, ccLogger);

        this.built = true;
    }

    /**
     * Creates the planner only the first time; collectClauses reads its filter plan.
     */
    private void initPlanner(List<TableRef> joins, PlanLogger ccLogger) throws Exception {
        if (this.pagedPlan == null) {
            this.pagedPlan = new JoinPlanner(joins, this.planBuilder, ccLogger);
        }
    }

    /**
     * Returns the cached plan for the table at the given depth, always in Optimized mode.
     */
    public JoinPlan getPlan(TableRef join, int depth, PlanLogger ccLogger) throws Exception {
        return planBuilder.getPlan(join, depth, PlanMode.Optimized, ccLogger);
    }
    // </editor-fold>

    private List<SubQuery> crossProduct(List<SubQuery> subQuery1, List<SubQuery> subQuery2) throws Exception {
        // Combines every pair, giving m times n subqueries, so inputs of 2 and 3 give 6; an empty
        // list on either side gives an empty result.
        List<SubQuery> subQueryJoints = new ArrayList<SubQuery>();
        // combine every pair of subqueries
        for (SubQuery subQuery : subQuery1) {
            for (SubQuery sub : subQuery2) {
                subQueryJoints.add(subQuery.combine(sub, this.context));
            }
        }
        return subQueryJoints;
    }

    /**
     * Clears and refills filtersByJoin and returns the ORDER BY clause per table; along the way it
     * may remove order-by filters from lexedTokens and reset limit and offset.
     */
    public HashMap<TableRef, String> collectOrderBys(List<FilterNode> lexedTokens,
            List<TableRef> tables) throws Exception {
        this.filtersByJoin.clear();
        HashMap<TableRef, String> orderByMap = new HashMap<TableRef, String>();
        collectClauses(lexedTokens, tables, this.filtersByJoin, orderByMap);
        return orderByMap;
    }

    /**
     * Each table with a stored filter result multiplies the clause count by its subquery count, so
     * 2 and 3 subqueries give 6 WHERE clauses, each ANDed with filterTreeSql, returned without
     * ORDER BY or limits. With zero or one clause, the first table's ORDER BY and the limit
     * options are appended, so tables must not be empty.
     */
    public QueryResult buildQuery(List<FilterNode> lexedTokens,
            List<TableRef> tables, String filterTreeSql) throws Exception {
        HashMap<TableRef, String> orderByMap = this.collectOrderBys(lexedTokens, tables);
        List<SubQuery> subQueryJoints = new ArrayList<SubQuery>();
        // runtime filter
        boolean hasActiveFilter = false;
        // merge subqueries
        for (TableRef join : tables) {
            FilterResult filterMap =
                    filtersByJoin.containsKey(join) ?
                    filtersByJoin.get(join) : null;
            if (filterMap == null) {
                continue;
            }
            // track all active filters against all joins
            if (filterMap.hasActiveFilter()) {
                hasActiveFilter = true;
            }
            // extract sub queries from filter
            List<SubQuery> subQueries = filterMap.getSubQueries();
            // combine with the subqueries of the previous joins
            subQueryJoints = subQueryJoints.size() > 0 ?
                    crossProduct(subQueryJoints, subQueries) : subQueries;
        }
        // build resultant filter clause
        String[] whereClauses =
            new String[subQueryJoints.size() > 0 ? subQueryJoints.size() : 1];

        // <editor-fold defaultstate="collapsed" desc="WHEREs">
        // inline filter
        whereClauses[0] = filterTreeSql != null ?
                "WHERE " + filterTreeSql : "";

        // dnf-expression
        for (int i = 0; i < subQueryJoints.size(); ++i) {
            // Replaces the inline-only entry at index 0 when subqueries exist, so each clause
            // holds its own subquery condition plus the inline filter.
            whereClauses[i] = "WHERE " +
                 subQueryJoints.get(i).toSql();
            if (filterTreeSql != null) {
                whereClauses[i] += " AND " +
                        filterTreeSql;
            }
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="ORDER BYs">
        if (whereClauses.length > 1) {
            return new QueryResult(whereClauses, hasActiveFilter);
        }

        // result query + ORDER BY clause on demand
        StringBuilder buf = new StringBuilder(whereClauses[0]);

        TableRef table = tables.get(0);
        String orderBy = orderByMap.containsKey(table) ? orderByMap.get(table) : "";

        if (orderBy.length() > 0) {
            buf.append(orderBy);
        }

        // canLimit receives the offset, so whether LIMIT may be written can depend on it.
        boolean canAddSelectOptions = queryMode.canLimit(offset);
        boolean canAddOffset = queryMode.canOffset();
        if (limit >= 0 && canAddSelectOptions) {
            int intLimit = limit;
            // When OFFSET cannot be written, the limit grows by the offset so that all rows up to
            // the wanted page still come back; limit 50 with offset 100 gives LIMIT 150 and no
            // OFFSET.
            if (offset >= 0 && !canAddOffset)
            {
                intLimit += offset;
            }
            buf.append(" LIMIT ").append(intLimit);
        }
        // An offset of 0 adds no OFFSET clause.
        if (offset > 0 && canAddOffset) {
            buf.append(" OFFSET ").append(offset);
        }
        whereClauses[0] = buf.toString();
        // </editor-fold>

        return new QueryResult(whereClauses, hasActiveFilter);
    }

    /**
     * True only when collectClauses stored a result for the table and that result reports itself
     * as merged.
     */
    public boolean hasResult(TableRef table) {
        FilterResult filterMap =
                filtersByJoin.containsKey(table) ?
                filtersByJoin.get(table) : null;
        return filterMap != null &&
                filterMap.isMerged();
    }

    /**
     * Holds the WHERE clauses from buildQuery, either one per subquery combination or a single
     * clause with its ORDER BY and limits, plus whether any table's filter had an active part.
     */
    public class QueryResult {
        private String[] clauses;
        private boolean activeFilter;

        public QueryResult(String[] comparison, boolean activeFilter) {
            this.clauses = comparison;
            this.activeFilter = activeFilter;
        }

        public String[] getClauses() {
            return clauses;
        }

        public boolean isActiveFilter() {
            return activeFilter;
        }
    }

}
