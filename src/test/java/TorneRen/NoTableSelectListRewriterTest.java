package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NoTableSelectListRewriterTest {
    private static SqlSelect select(String table, SqlColumn... columns) {
        SqlList<SqlColumn> list = new SqlList<SqlColumn>();
        for (SqlColumn c : columns) list.add(c);
        return new SqlSelect(list, TableSource.table(table));
    }

    private static SqlStatement rewrite(SqlStatement query) throws Exception {
        return new NoTableSelectListRewriter(new QueryContext(query, SchemaRegistry.getJiraServiceDesk())).rewrite();
    }

    @Test
    void tableLessItemMovesIntoAliasedSubquery() throws Exception {
        SqlStatement out = rewrite(select("ServiceDesks", new SqlColumn(new SqlValue(1), "One"), new SqlColumn(new SqlColumnName("Name"), null)));
        assertEquals("SELECT One, Name FROM (SELECT Name, 1 AS One FROM ServiceDesks) AS mq1234567890",
                SqlFormatter.getInstance().format(out));
    }

    @Test
    void expressionOverTableIsComputedOutsideFromItsColumns() throws Exception {
        SqlColumn isX = new SqlColumn(new SqlComparison(new SqlColumnName("Name"), CompareOperator.EQUAL, new SqlValue("x")), "IsX");
        SqlStatement out = rewrite(select("ServiceDesks", new SqlColumn(new SqlValue(1), "One"), isX));
        assertEquals("SELECT One, Name = 'x' AS IsX, Name FROM (SELECT Name, 1 AS One FROM ServiceDesks) AS mq1234567890",
                SqlFormatter.getInstance().format(out));
    }

    @Test
    void emptyRebuiltListTakesTheTablesColumns() throws Exception {
        SqlStatement out = rewrite(select("ServiceDesks", new SqlColumn(new SqlValue(1), "One")));
        assertEquals("SELECT One FROM (SELECT Id, ProjectId, ProjectName, ProjectKey, 1 AS One FROM ServiceDesks) AS mq1234567890",
                SqlFormatter.getInstance().format(out));
    }

    @Test
    void noTableLessItemOrUnionGivesNull() throws Exception {
        assertNull(rewrite(select("ServiceDesks", new SqlColumn(new SqlColumnName("Name"), null))));
        SqlSelect left = select("ServiceDesks", new SqlColumn(new SqlValue(1), "One"), new SqlColumn(new SqlColumnName("Name"), null));
        assertNull(rewrite(new SetOperationQuery(left, "UNION", select("Requests", new SqlColumn(new SqlValue(2), "One"),
                new SqlColumn(new SqlColumnName("Summary"), null)))));
    }
}
