/*
 * Checks how SqlStatementBuilder turns a list of filter nodes into the SQL clauses sent for a
 * table: a WHERE condition, ORDER BY, and LIMIT and OFFSET from the builder's 10 and 20. The
 * QueryCapabilities inside the QueryContext decide what may be pushed to the source. build runs
 * buildPlans before buildQuery, while one test calls buildQuery alone. hasResult tells whether the
 * pushed SQL alone gives the exact rows. When some filter stays with the driver, paging is left
 * out, since the driver still removes rows after the source returns them.
 */
package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SqlStatementBuilderTest {

    /**
     * Identifiers are quoted with the double quote passed to each QueryContext.
     */
    private final TableRef requests = new TableRef("Requests");
    /**
     * Shared WHERE text of the Status and Priority filters: strings are single-quoted and numbers
     * left bare.
     */
    private static final String WHERE = "WHERE \"Requests\".\"Status\" = 'Open' AND \"Requests\".\"Priority\" >= 2";

    /**
     * The last flag says whether the source takes OFFSET; the other flags stay on in every test.
     */
    private static QueryContext context(boolean offset) {
        return new QueryContext(new QueryCapabilities(MergeMode.Partial, true, true, true, offset), "\"");
    }

    private static ComparisonNode cmp(TableRef t, String column, CompareOperator op, Object value) {
        return new ComparisonNode(new FieldReference(t, column), op, new FilterOperand(value));
    }

    /**
     * Status = 'Open' AND Priority >= 2, ordered by Created with the sort flag false, which prints
     * as ASC.
     */
    private List<FilterNode> statusPriorityOrderedByCreated(QueryContext ctx) {
        LogicalNode where = new LogicalNode(cmp(requests, "Status", CompareOperator.EQUAL, "Open"),
                LogicalOperator.And, cmp(requests, "Priority", CompareOperator.GREATER_EQUAL, 2));
        OrderByNode orderBy = new OrderByNode(new SortFieldList()
                .add(new ColumnKey(new FieldReference(requests, "Created"), ctx.getDialect()), false));
        return new ArrayList<FilterNode>(Arrays.asList(where, orderBy));
    }

    /**
     * A limit of 10 rows after skipping 20; the result holds one clause string per query to send.
     */
    private String[] build(QueryContext ctx, List<FilterNode> filters, TableRef... tables) throws Exception {
        SqlStatementBuilder builder = new SqlStatementBuilder(10, 20, ctx);
        builder.buildPlans(filters, Arrays.asList(tables), new PlanLogger());
        return builder.buildQuery(filters, Arrays.asList(tables), null).getClauses();
    }

    @Test
    void partialStatementGetsWhereOrderByLimitAndOffset() throws Exception {
        QueryContext ctx = context(true);
        String[] clauses = build(ctx, statusPriorityOrderedByCreated(ctx), requests);
        // Every filter is pushed, so paging stays.
        assertArrayEquals(new String[] {WHERE + " ORDER BY \"Requests\".\"Created\" ASC LIMIT 10 OFFSET 20"}, clauses);
    }

    @Test
    void deferredFilterDropsLimitAndOffset() throws Exception {
        QueryContext ctx = context(true);
        List<FilterNode> filters = statusPriorityOrderedByCreated(ctx);
        ComparisonNode later = cmp(requests, "Summary", CompareOperator.LIKE, "%disk%");
        // Marking the LIKE filter as deferred keeps it out of the SQL; rows will still be removed
        // afterwards, so LIMIT and OFFSET are dropped too.
        later.mark(false, false, false, true);
        filters.add(later);
        assertArrayEquals(new String[] {WHERE + " ORDER BY \"Requests\".\"Created\" ASC"}, build(ctx, filters, requests));
    }

    @Test
    void withoutOffsetTheLimitCoversTheSkippedRows() throws Exception {
        QueryContext ctx = context(false);
        String[] clauses = build(ctx, statusPriorityOrderedByCreated(ctx), requests);
        // Without OFFSET the builder asks for limit plus offset rows, 10 + 20 = 30, so the skipped
        // rows still arrive and can be passed over.
        assertArrayEquals(new String[] {WHERE + " ORDER BY \"Requests\".\"Created\" ASC LIMIT 30"}, clauses);
    }

    private String[] joined(JoinType type) throws Exception {
        // Comments is joined to Requests on Requests.Id = Comments.RequestId, with the join type
        // under test.
        TableRef comments = new TableRef("Comments", type);
        ComparisonNode on = new ComparisonNode(new FieldReference(requests, "Id"), CompareOperator.EQUAL,
                new FieldReference(comments, "RequestId"), comments.getJoin());
        // Id = 5 OR Id = 6 on Requests.
        LogicalNode where = new LogicalNode(cmp(requests, "Id", CompareOperator.EQUAL, 5),
                LogicalOperator.Or, cmp(requests, "Id", CompareOperator.EQUAL, 6));
        return build(context(true), new ArrayList<FilterNode>(Arrays.asList(on, where)), requests, comments);
    }

    @Test
    void innerJoinCarriesValuesToTheCorrelatedTable() throws Exception {
        // For an inner join the OR is split into separate queries and each Requests value is
        // paired with each value carried to Comments.RequestId, giving 2 x 2 = 4 clauses.
        assertEquals(Arrays.asList(
                "WHERE \"Requests\".\"Id\" = 5 AND \"Comments\".\"RequestId\" = 5",
                "WHERE \"Requests\".\"Id\" = 5 AND \"Comments\".\"RequestId\" = 6",
                "WHERE \"Requests\".\"Id\" = 6 AND \"Comments\".\"RequestId\" = 5",
                "WHERE \"Requests\".\"Id\" = 6 AND \"Comments\".\"RequestId\" = 6"),
                Arrays.asList(joined(JoinType.INNER)));
    }

    @Test
    void outerJoinKeepsTheFilterOnItsOwnTable() throws Exception {
        // With a LEFT join nothing is carried to Comments, leaving one clause per OR branch.
        assertArrayEquals(new String[] {"WHERE \"Requests\".\"Id\" = 5", "WHERE \"Requests\".\"Id\" = 6"},
                joined(JoinType.LEFT));
    }

    @Test
    void notIsPushedIntoTheOperator() throws Exception {
        List<FilterNode> filters = new ArrayList<FilterNode>();
        // NOT (Status = 'Open' OR Priority < 2) is rewritten by De Morgan's law into Status <>
        // 'Open' AND Priority >= 2, with each operator negated.
        filters.add(new NotNode(new LogicalNode(cmp(requests, "Status", CompareOperator.EQUAL, "Open"),
                LogicalOperator.Or, cmp(requests, "Priority", CompareOperator.LESS, 2))));
        assertArrayEquals(new String[] {
                "WHERE \"Requests\".\"Status\" <> 'Open' AND \"Requests\".\"Priority\" >= 2 LIMIT 10 OFFSET 20"},
                build(context(true), filters, requests));
    }

    @Test
    void filterOnAnotherTablesColumnGivesNoClause() throws Exception {
        QueryContext ctx = context(true);
        List<FilterNode> filters = new ArrayList<FilterNode>();
        // The filter names Projects while the query is for Requests, so none of it goes into the
        // SQL.
        filters.add(cmp(new TableRef("Projects"), "Key", CompareOperator.EQUAL, "IT"));
        SqlStatementBuilder builder = new SqlStatementBuilder(10, 20, ctx);
        // buildQuery works here without buildPlans and yields one empty clause; hasResult is false
        // because the Projects filter is left for the driver.
        assertArrayEquals(new String[] {""}, builder.buildQuery(filters, Arrays.asList(requests), null).getClauses());
        assertFalse(builder.hasResult(requests));
    }

    @Test
    void partlyMergedFilterKeepsItsMergedPartButHasNoResult() throws Exception {
        // Only EQUAL is allowed in WHERE, so the UPPER comparison cannot be sent.
        QueryContext ctx = new QueryContext(new QueryCapabilities(MergeMode.Partial, true, true, true, true)
                .allow(ClauseType.Where, CompareOperator.EQUAL), "\"");
        List<FilterNode> filters = new ArrayList<FilterNode>();
        filters.add(new LogicalNode(cmp(requests, "Status", CompareOperator.EQUAL, "Open"), LogicalOperator.And,
                new ComparisonNode(new ExpressionFilter("UPPER", new FieldReference(requests, "Summary")),
                        CompareOperator.EQUAL, new FilterOperand("X"))));
        SqlStatementBuilder builder = new SqlStatementBuilder(10, 20, ctx);
        builder.buildPlans(filters, Arrays.asList(requests), new PlanLogger());
        // The AND keeps its pushable half; the UPPER half must still be checked by the driver, so
        // hasResult is false and no paging is added.
        assertArrayEquals(new String[] {"WHERE \"Requests\".\"Status\" = 'Open'"},
                builder.buildQuery(filters, Arrays.asList(requests), null).getClauses());
        assertFalse(builder.hasResult(requests));
    }

    @Test
    void notOfAPartlyMergedFilterIsNotPushed() throws Exception {
        // NOT (Status = 'Open' AND Projects.Key = 'IT'): the SQL of the inner AND holds more rows than
        // it, so its negation would lose rows
        List<FilterNode> filters = new ArrayList<FilterNode>();
        filters.add(new NotNode(new LogicalNode(cmp(requests, "Status", CompareOperator.EQUAL, "Open"),
                LogicalOperator.And, cmp(new TableRef("Projects"), "Key", CompareOperator.EQUAL, "IT"))));
        assertArrayEquals(new String[] {""}, build(context(true), filters, requests));
    }

    @Test
    void filterThatGivesNoResultDropsLimitAndOffset() throws Exception {
        List<FilterNode> filters = new ArrayList<FilterNode>();
        // A bare NOT on a column reference gives no clause of its own yet leaves the result
        // inexact, so Priority is pushed without LIMIT and OFFSET.
        filters.add(new NotNode(new FieldReference(requests, "Flagged")));
        filters.add(cmp(requests, "Priority", CompareOperator.EQUAL, 2));
        assertArrayEquals(new String[] {"WHERE \"Requests\".\"Priority\" = 2"}, build(context(true), filters, requests));
    }

    @Test
    void operatorTheSourceLacksStaysOutOfTheSql() throws Exception {
        // With only EQUAL allowed, NOT (Status = 'Open') would need <>, which the source lacks, so
        // it stays with the driver and paging is dropped.
        QueryCapabilities caps = new QueryCapabilities(MergeMode.Partial, true, true, true, true)
                .allow(ClauseType.Where, CompareOperator.EQUAL);
        List<FilterNode> filters = new ArrayList<FilterNode>();
        filters.add(new NotNode(cmp(requests, "Status", CompareOperator.EQUAL, "Open")));
        filters.add(cmp(requests, "Priority", CompareOperator.EQUAL, 2));
        assertArrayEquals(new String[] {"WHERE \"Requests\".\"Priority\" = 2"},
                build(new QueryContext(caps, "\""), filters, requests));
    }
}
