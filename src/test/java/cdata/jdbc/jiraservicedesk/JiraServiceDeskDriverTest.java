/*
 * Exercises the JDBC driver end to end against a local stub of the service desk REST API seeded
 * from a JSON file. Queries go through DriverManager or the example query program, and the tests
 * check the printed rows and the HTTP requests the stub logged. They cover paging in 50-row pages,
 * and filters the API takes as a path or query parameter next to ones the driver checks itself.
 * They also cover column metadata, the service desk id lookup and its reuse, HTTP errors surfacing
 * as SQLException error codes, stored procedures, and nested or aggregate JSON columns.
 */
package cdata.jdbc.jiraservicedesk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.JiraServiceDeskQuery;
import stubs.JiraServiceDeskStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JiraServiceDeskDriverTest {
	private JiraServiceDeskStub stub;
	private String url;

	@BeforeEach
	void start() throws Exception {
		// Each test gets its own stub on a free port, so the request log starts empty.
		stub = new JiraServiceDeskStub(0, new File("stubs/jira-seed.json"));
		url = "jdbc:jiraservicedesk:Url=http://127.0.0.1:" + stub.port() + ";User=agent;Password=secret";
	}

	@AfterEach
	void stop() {
		stub.stop();
	}

	/**
	 * Returns a header of name:TYPE pairs, one tab-separated line per row and a closing row count;
	 * carriage returns are dropped so the expected strings use plain newlines.
	 */
	private String example(String connectionUrl, String sql) throws SQLException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JiraServiceDeskQuery.run(connectionUrl, sql, new PrintStream(out, true, StandardCharsets.UTF_8));
		return out.toString(StandardCharsets.UTF_8).replace("\r", "");
	}

	/**
	 * The stub records each request as method then path, so a prefix picks out one endpoint.
	 */
	private List<String> requests(String prefix) {
		return stub.requests().stream().filter(r -> r.startsWith(prefix)).collect(Collectors.toList());
	}

	@Test
	void selectAllServiceDesksPrintsTheSeededRowsWithTheScriptsColumns() throws Exception {
		// Both seeded desks come in seed order with the four columns of the table script.
		assertEquals("Id:VARCHAR\tProjectId:VARCHAR\tProjectName:VARCHAR\tProjectKey:VARCHAR\n"
				+ "1\t10000\tIT Help\tITH\n2\t10001\tFacilities\tFAC\n(2 rows)\n",
				example(url, "SELECT * FROM ServiceDesks"));
	}

	@Test
	void allSixtyOrganizationsComeInTwoPages() throws Exception {
		String out = example(url, "SELECT Id, Name FROM Organizations");
		assertTrue(out.startsWith("Id:VARCHAR\tName:VARCHAR\n1\tAcme 01\n"), out);
		assertTrue(out.endsWith("60\tSoylent 60\n(60 rows)\n"), out);
		// 60 organizations in pages of 50 take one request at start 0 and one at start 50.
		assertEquals(List.of("GET organization?start=0&limit=50", "GET organization?start=50&limit=50"),
				requests("GET organization"));
	}

	@Test
	void aConditionTheSourceCannotFilterIsCheckedByTheDriver() throws Exception {
		// The source gets no Name filter; the driver reads the organizations and keeps only the
		// matching row.
		assertEquals("Id:VARCHAR\tName:VARCHAR\n55\tStark 55\n(1 rows)\n",
				example(url, "SELECT Id, Name FROM Organizations WHERE Name = 'Stark 55'"));
	}

	@Test
	void anOrganizationByIdUsesTheSingleItemTemplate() throws Exception {
		// Quoted table names and bracketed column names are both accepted, and Id = '7' goes to
		// the single-item path.
		assertEquals("Id:VARCHAR\tName:VARCHAR\tServiceDeskId:VARCHAR\n7\tStark 07\tNULL\n(1 rows)\n",
				example(url, "SELECT * FROM \"Organizations\" WHERE [Id] = '7'"));
		// The id is placed in the path, so no list page is requested.
		assertEquals(List.of("GET organization/7"), requests("GET organization"));
	}

	@Test
	void requestCommentsAreReadByTheirInternalNames() throws Exception {
		// Public is typed BOOLEAN and prints as true or false.
		String out = example(url, "SELECT Id, RequestId, AuthorKey, CreatedAt, Public FROM RequestComments WHERE RequestId = '10001'");
		assertEquals("Id:VARCHAR\tRequestId:VARCHAR\tAuthorKey:VARCHAR\tCreatedAt:VARCHAR\tPublic:BOOLEAN\n"
				+ "20001\t10001\tagent\t2024-03-01T09:00:00.000+0000\ttrue\n"
				+ "20002\t10001\tagent\t2024-03-01T10:30:00.000+0000\tfalse\n(2 rows)\n", out);
		// RequestId fills the path of the comment endpoint, which still pages from start 0.
		assertTrue(requests("GET request").get(0).startsWith("GET request/10001/comment?start=0"));
	}

	@Test
	void metaDataNamesAndTypesTheColumns() throws Exception {
		// Metadata is read from a plain JDBC ResultSet instead of the example program.
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT Body, Public FROM RequestComments WHERE RequestKey = 'ITH-1'")) {
			ResultSetMetaData meta = rs.getMetaData();
			assertEquals(2, meta.getColumnCount());
			assertEquals("Body", meta.getColumnName(1));
			assertEquals(Types.VARCHAR, meta.getColumnType(1));
			assertEquals(Types.BOOLEAN, meta.getColumnType(2));
			assertEquals("RequestComments", meta.getTableName(2));
			assertTrue(rs.next());
			// getObject finds the column by a lowercase label and returns a Boolean.
			assertEquals(Boolean.TRUE, rs.getObject("public"));
		}
	}

	@Test
	void theServiceDeskIdIsLookedUpOnceUnlessSet() throws Exception {
		// Two statements on one connection, the second on RequestComments, which needs the service
		// desk id.
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			s.executeQuery("SELECT * FROM ServiceDesks").close();
			s.executeQuery("SELECT * FROM RequestComments WHERE RequestId = '10001'").close();
		}
		// Only one lookup at limit=1 serves both queries, so the found id is reused.
		assertEquals(List.of("GET servicedesk?limit=1"), requests("GET servicedesk?limit"));
		// A new connection with ServiceDeskId=2 reads that desk's organizations, here 30 rows.
		String out = example(url + ";ServiceDeskId=2", "SELECT Id, ServiceDeskId FROM Organizations");
		assertTrue(out.startsWith("Id:VARCHAR\tServiceDeskId:VARCHAR\n2\t2\n4\t2\n"), out);
		assertTrue(out.endsWith("(30 rows)\n"), out);
		// The count of lookups stays at one, since the set id skips the lookup.
		assertEquals(1, requests("GET servicedesk?limit").size());
	}

	@Test
	void noVisibleServiceDeskIsError403() {
		// The outsider user sees no service desk, and the driver reports 403 as the SQLException
		// error code.
		SQLException e = assertThrows(SQLException.class, () -> example(url.replace("User=agent", "User=outsider"),
				"SELECT * FROM ServiceDesks"));
		assertEquals(403, e.getErrorCode());
	}

	@Test
	void aWrongPasswordIsAnSqlExceptionFromThe401() {
		// The stub answers 401 for a wrong password; the code and a message about authentication
		// reach the SQLException.
		SQLException e = assertThrows(SQLException.class, () -> example(url.replace("secret", "wrong"),
				"SELECT * FROM ServiceDesks"));
		assertEquals(401, e.getErrorCode());
		assertTrue(e.getMessage().contains("authenticated"), e.getMessage());
	}

	@Test
	void aTableNotInTheSchemaIsAnSqlExceptionNamingIt() {
		// An unknown table fails before any HTTP request is made.
		SQLException e = assertThrows(SQLException.class, () -> example(url, "SELECT * FROM Tickets"));
		assertTrue(e.getMessage().contains("Tickets"), e.getMessage());
		assertEquals(List.of(), stub.requests());
	}

	@Test
	void aTemporaryFileIsUploadedAndThenAttachedByItsId() throws Exception {
		// AttachTemporaryFile uploads the content and returns a generated temp id with the file
		// name.
		String out = example(url, "EXEC AttachTemporaryFile Content = 'Printer log', Name = 'log.txt'");
		assertTrue(out.matches("TemporaryAttachmentId:VARCHAR\tFileName:VARCHAR\ntemp\\d+\tlog.txt\n\\(1 rows\\)\n"), out);
		// The id from the second output line, first column, is passed to AddAttachment.
		assertEquals("Success:VARCHAR\ntrue\n(1 rows)\n", example(url,
				"EXEC AddAttachment RequestKey = 'ITH-1', AttachmentId = '" + out.split("\n")[1].split("\t")[0] + "'"));
		// Without Source or Content the procedure fails with this message, and no second upload is
		// sent.
		SQLException e = assertThrows(SQLException.class, () -> example(url, "EXEC AttachTemporaryFile Name = 'x.txt'"));
		assertEquals("Input 'Source or Content' is required.", e.getMessage());
		assertEquals(List.of("POST servicedesk/1/attachTemporaryFile"), requests("POST servicedesk"));
	}

	@Test
	void aFilterableColumnThatFillsNoPlaceholderIsSentAsAQueryParameter() throws Exception {
		// Query fills no path placeholder, so it is sent as query=printer ahead of the paging
		// parameters.
		assertEquals("Title:VARCHAR\nClearing a printer jam\nChanging the toner\nWhere the printers are\n(3 rows)\n",
				example(url, "SELECT Title FROM KnowledgeBaseArticles WHERE Query = 'printer'"));
		assertEquals(List.of("GET knowledgebase/article?query=printer&start=0&limit=50"), requests("GET knowledgebase"));
		// GroupIds = '1' is sent as groupId=1, while the row's GroupIds holds both groups joined
		// by a comma.
		assertEquals("Id:VARCHAR\tGroupIds:VARCHAR\n1\t1,2\n(1 rows)\n", example(url, "SELECT Id, GroupIds FROM RequestTypes WHERE GroupIds = '1'"));
		assertEquals(List.of("GET servicedesk/1/requesttype?groupId=1&start=0&limit=50"), requests("GET servicedesk/1/requesttype"));
	}

	@Test
	void subRepeatElementsAndAggregateColumnsAreRead() throws Exception {
		// ContentiFramesource is read from a nested element of the article.
		assertEquals("SourcePageId:VARCHAR\tContentiFramesource:VARCHAR\n98305\thttps://wiki.example.com/ITKB/98305\n(1 rows)\n",
				example(url, "SELECT SourcePageId, ContentiFramesource FROM KnowledgeBaseArticles WHERE Query = 'JAM'"));
		// RequestSLACycles gives one row per SLA; a cycle with no value prints NULL.
		assertEquals("Name:VARCHAR\tOngoingCycleElapsedTime:VARCHAR\tCompletedCycleElapsedTime:VARCHAR\n"
				+ "Time to first response\tNULL\t1h\nTime to resolution\t5h\t16h 30m\n(2 rows)\n",
				example(url, "SELECT Name, OngoingCycleElapsedTime, CompletedCycleElapsedTime FROM RequestSLACycles WHERE RequestId = '10001'"));
		// JiraSchema holds each field's schema object as compact JSON.
		assertEquals("FieldId:VARCHAR\tJiraSchema:VARCHAR\nsummary\t{\"type\":\"string\",\"system\":\"summary\"}\n"
				+ "priority\t{\"type\":\"priority\",\"system\":\"priority\"}\ncustomfield_10010\t{\"type\":\"option\",\"custom\":\"select\"}\n(3 rows)\n",
				example(url, "SELECT FieldId, JiraSchema FROM RequestTypeFields WHERE RequestTypeId = '1'"));
		// Approvers is an aggregate column holding a JSON array of approver objects.
		String out = example(url, "SELECT Approvers FROM RequestApprovals WHERE RequestId = '10001'");
		assertTrue(out.contains("[{\"approver\":{\"accountId\":\"acc-agent\""), out);
	}
}
