/*
 * Runs SQL through the example query program against a local stub of the service desk REST API
 * seeded from a JSON file, then checks both the printed output and the requests the stub recorded.
 * The output is a header of name:TYPE pairs, one tab-separated line per row and a closing row
 * count. The tests show that the Requests table gains columns from the request types' fields, and
 * that a single request by id comes from its own endpoint. They also show that Queue_N tables list
 * a queue's issues, and that unknown queues or tables raise SQLException.
 */
package TorneRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.JiraServiceDeskQuery;
import stubs.JiraServiceDeskStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServiceDeskFieldLoaderTest {
	private JiraServiceDeskStub stub;
	private String url;

	@BeforeEach
	void start() throws Exception {
		// Port 0 lets the stub take a free port, which the URL reads back; each test gets a fresh
		// stub with an empty request log.
		stub = new JiraServiceDeskStub(0, new File("stubs/jira-seed.json"));
		url = "jdbc:jiraservicedesk:Url=http://127.0.0.1:" + stub.port() + ";User=agent;Password=secret";
	}

	@AfterEach
	void stop() {
		stub.stop();
	}

	/**
	 * Carriage returns are removed before splitting, so line indexes match on every platform;
	 * index 0 is the header.
	 */
	private String[] example(String sql) throws SQLException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JiraServiceDeskQuery.run(url, sql, new PrintStream(out, true, StandardCharsets.UTF_8));
		return out.toString(StandardCharsets.UTF_8).replace("\r", "").split("\n");
	}

	@Test
	void requestsHaveTheScriptsColumnsAndTheRequestTypesFields() throws Exception {
		String[] out = example("SELECT * FROM Requests");
		assertEquals("RequestId:VARCHAR\tRequestKey:VARCHAR\tRequestTypeId:VARCHAR\tServiceDeskId:VARCHAR\tCreatedDate:VARCHAR\t"
				+ "ReporterKey:VARCHAR\tReporterDisplayName:VARCHAR\tReporterEmail:VARCHAR\tReporterName:VARCHAR\t"
				+ "ReporterTimeZone:VARCHAR\tCurrentStatus:VARCHAR\tRequestParticipants:VARCHAR\tDescription:VARCHAR\t"
				+ "Label_DisplayName:VARCHAR\tLabel_Name:VARCHAR\tLabel_Value:VARCHAR\tPriority:VARCHAR\tSummary:VARCHAR", out[0]);
		// Empty values print as NULL.
		assertEquals("10001\tITH-1\t1\t1\t2024-03-01T08:00:00.000+0000\tagent\tAnn Agent\tann@example.com\tagent\tEurope/Berlin\t"
				+ "Waiting for support\tNULL\tNULL\tHardware fault\tHardware\thw\tHigh\tLaptop will not start", out[1]);
		assertEquals("(60 rows)", out[61]);
		// The loader finds the service desk, lists its request types and reads both types' fields
		// before paging the requests 50 at a time, from start 0 and then 50.
		assertEquals(List.of("GET servicedesk?limit=1", "GET servicedesk/1/requesttype", "GET servicedesk/1/requesttype/1/field",
				"GET servicedesk/1/requesttype/2/field", "GET request?start=0&limit=50", "GET request?start=50&limit=50"),
				stub.requests());
	}

	@Test
	void oneRequestByItsIdComesFromItsOwnEndpoint() throws Exception {
		// An equality filter on RequestId makes the driver fetch that one request by id instead of
		// paging the list.
		String[] out = example("SELECT RequestKey, Summary, Priority, Label_Name FROM Requests WHERE RequestId = '10002'");
		assertEquals(List.of("ITH-2\tPrinter jams on every page\tMedium\tSoftware", "(1 rows)"), List.of(out).subList(1, 3));
		assertTrue(stub.requests().contains("GET request/10002"), stub.requests().toString());
	}

	@Test
	void aQueuesTableListsItsIssuesWithTheQueuesFields() throws Exception {
		// Queue_1 names queue 1 of the service desk; its columns end with the queue's own fields,
		// here issuekey and reporter.
		String[] out = example("SELECT * FROM Queue_1");
		assertEquals("RequestId:VARCHAR\tRequestKey:VARCHAR\tSummary:VARCHAR\tStatus:VARCHAR\tCreated:TIMESTAMP\t"
				+ "issuekey:VARCHAR\treporter:VARCHAR", out[0]);
		assertEquals("10001\tITH-1\tLaptop will not start\tWaiting for support\tNULL\tITH-1\tAnn Agent", out[1]);
		// The count is read from the last line, because the number of rows decides where it falls.
		assertEquals("(20 rows)", out[out.length - 1]);
		// Issues come from the queue's issue endpoint with the usual start and limit paging.
		assertTrue(stub.requests().contains("GET servicedesk/1/queue/1/issue?start=0&limit=50"), stub.requests().toString());
	}

	@Test
	void anUnknownQueueOrTableIsAnSqlExceptionNamingIt() {
		// Queue 9 is not in the seed, and the message names both the queue number and the table.
		SQLException queue = assertThrows(SQLException.class, () -> example("SELECT * FROM Queue_9"));
		assertTrue(queue.getMessage().contains("queue 9 of the table Queue_9"), queue.getMessage());
		// customers is a table of a cloud instance only
		SQLException table = assertThrows(SQLException.class, () -> example("SELECT * FROM Customers"));
		assertTrue(table.getMessage().contains("Customers"), table.getMessage());
	}
}
