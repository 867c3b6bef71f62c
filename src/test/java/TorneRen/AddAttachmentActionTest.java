/*
 * Runs the AddAttachment procedure end to end, through DriverManager and the example query
 * program, against a local stub seeded from stubs/jira-seed.json. Each test starts a fresh stub,
 * builds the URL from the port the stub reports, and stops the stub afterwards. The stub's request
 * log shows which POSTs reached the service, so a failing call can be checked to have sent
 * nothing.
 */
package TorneRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cdata.jdbc.jiraservicedesk.JiraServiceDeskSPResultSet;
import example.JiraServiceDeskQuery;
import stubs.JiraServiceDeskStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AddAttachmentActionTest {
	/**
	 * An AttachmentId the tests expect to succeed; temp1 in another test ends in error code 404
	 * instead.
	 */
	private static final String TEMP = "temp8185233162011924417";
	private JiraServiceDeskStub stub;
	private String url;

	@BeforeEach
	void start() throws Exception {
		stub = new JiraServiceDeskStub(0, new File("stubs/jira-seed.json"));
		url = "jdbc:jiraservicedesk:Url=http://127.0.0.1:" + stub.port() + ";User=agent;Password=secret";
	}

	@AfterEach
	void stop() {
		stub.stop();
	}

	/**
	 * Captures what JiraServiceDeskQuery.run prints, as UTF-8, and strips carriage returns so the
	 * expected text can use \n on any platform.
	 */
	private String example(String sql) throws SQLException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JiraServiceDeskQuery.run(url, sql, new PrintStream(out, true, StandardCharsets.UTF_8));
		return out.toString(StandardCharsets.UTF_8).replace("\r", "");
	}

	private List<String> posts() {
		// A logged request is expected to start with its method, as in POST
		// request/10001/attachment; only those lines count.
		return stub.requests().stream().filter(r -> r.startsWith("POST")).collect(Collectors.toList());
	}

	@Test
	void execWithARequestIdAttachesTheTemporaryAttachment() throws Exception {
		// The procedure's result is one VARCHAR column, Success, holding true. The SELECT that
		// follows then finds the additional comment on the request, marked public.
		assertEquals("Success:VARCHAR\ntrue\n(1 rows)\n", example("EXEC AddAttachment RequestId = '10001', AttachmentId = '"
				+ TEMP + "', Public = 'true', AdditionalComment = 'See the screenshot.'"));
		assertEquals(List.of("POST request/10001/attachment"), posts());
		assertTrue(example("SELECT Body, Public FROM RequestComments WHERE RequestId = '10001'")
				.contains("See the screenshot.\ttrue\n"));
	}

	@Test
	void executeWithARequestKeyReturnsTheProceduresResultSet() throws Exception {
		// EXECUTE is accepted like EXEC. A RequestKey in place of a RequestId ends up in the
		// posted path, as the assertion after the block shows.
		try (Connection c = DriverManager.getConnection(url);
				ResultSet rs = c.createStatement().executeQuery("EXECUTE AddAttachment RequestKey = 'ITH-1', AttachmentId = '" + TEMP + "'")) {
			assertTrue(rs instanceof JiraServiceDeskSPResultSet);
			assertEquals("Success", rs.getMetaData().getColumnName(1));
			assertTrue(rs.next());
			assertEquals("true", rs.getString("Success"));
		}
		assertEquals(List.of("POST request/ITH-1/attachment"), posts());
	}

	@Test
	void withoutRequestIdOrKeyNothingIsSent() {
		// The missing-input check happens before any request, so the stub logs no POST.
		SQLException e = assertThrows(SQLException.class, () -> example("EXEC AddAttachment AttachmentId = '" + TEMP + "'"));
		assertEquals("Input 'RequestId or RequestKey' is required.", e.getMessage());
		assertEquals(List.of(), posts());
	}

	@Test
	void anUnknownTemporaryAttachmentIsThe404() {
		SQLException e = assertThrows(SQLException.class, () -> example("EXEC AddAttachment RequestId = '10001', AttachmentId = 'temp1'"));
		// The stub's 404 reaches the caller as the SQLException's error code.
		assertEquals(404, e.getErrorCode());
	}

	@Test
	void aProcedureWithoutAnActionClassIsAnSqlException() {
		// A procedure that has no action class fails as an SQLException whose message says it is
		// not implemented.
		SQLException e = assertThrows(SQLException.class, () -> example("EXEC CreateCustomer Email = 'a@example.com'"));
		assertTrue(e.getMessage().contains("CreateCustomer is not implemented"), e.getMessage());
	}
}
