package TorneRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import stubs.JiraServiceDeskStub;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RepeatElementProcessorTest {
	private JiraServiceDeskStub stub;
	private Connection connection;
	private Statement s;

	@BeforeEach
	void start() throws Exception {
		stub = new JiraServiceDeskStub(0, new File("stubs/jira-seed.json"));
		connection = DriverManager.getConnection("jdbc:jiraservicedesk:Url=http://127.0.0.1:" + stub.port() + ";User=agent;Password=secret");
		s = connection.createStatement();
	}

	@AfterEach
	void stop() throws Exception {
		connection.close();
		stub.stop();
	}

	private List<String> column(String sql) throws SQLException {
		List<String> values = new ArrayList<String>();
		try (ResultSet rs = s.executeQuery(sql)) {
			while (rs.next()) {
				values.add(rs.getString(1));
			}
		}
		return values;
	}

	@Test
	void anInsertedCommentIsListedAfterwards() throws Exception {
		assertEquals(1, s.executeUpdate("INSERT INTO RequestComments (RequestId, Body) VALUES ('10001', 'Tried another cable.')"));
		assertEquals(List.of("It shows a black screen.", "Checking the power supply.", "Tried another cable."),
				column("SELECT Body FROM RequestComments WHERE RequestId = '10001'"));
	}

	@Test
	void aParticipantIsAddedAndDeleted() throws Exception {
		assertEquals(1, s.executeUpdate("INSERT INTO RequestParticipants (RequestId, AccountId) VALUES ('10001', 'acc-outsider')"));
		assertEquals(List.of("Olly Outsider"), column("SELECT DisplayName FROM RequestParticipants WHERE RequestId = '10001'"));
		assertEquals(1, s.executeUpdate("DELETE FROM RequestParticipants WHERE RequestId = '10001' AND AccountId = 'acc-outsider'"));
		assertEquals(List.of(), column("SELECT DisplayName FROM RequestParticipants WHERE RequestId = '10001'"));
	}

	@Test
	void aBatchFromATempTableMakesOneCallPerRequest() throws Exception {
		s.executeUpdate("INSERT INTO Added#TEMP (Request, Account) VALUES ('10001', 'acc-agent')");
		s.executeUpdate("INSERT INTO Added#TEMP (Request, Account) VALUES ('10002', 'acc-outsider')");
		s.executeUpdate("INSERT INTO Added#TEMP (Request, Account) VALUES ('10001', 'acc-outsider')");
		s.executeUpdate("INSERT INTO Added#TEMP (Request, Account) VALUES ('99999', 'acc-agent')");
		// the unknown request's call fails and is skipped: its row is not counted
		assertEquals(3, s.executeUpdate("INSERT INTO RequestParticipants (RequestId, AccountId) SELECT Request, Account FROM Added#TEMP"));
		assertEquals(List.of("POST request/10001/participant", "POST request/10002/participant", "POST request/99999/participant"),
				stub.requests().stream().filter(r -> r.startsWith("POST")).collect(Collectors.toList()));
		assertEquals(List.of("acc-agent", "acc-outsider"), column("SELECT AccountId FROM RequestParticipants WHERE RequestId = '10001'"));
		assertEquals(List.of("acc-outsider"), column("SELECT AccountId FROM RequestParticipants WHERE RequestKey = 'ITH-2'"));
	}

	@Test
	void aCustomerTransitionSendsItsIdAndCommentBody() throws Exception {
		String sql = "INSERT INTO CustomerTransitions (RequestId, Id, Comment) VALUES ('10001', '11', 'Fixed by a new cable.')";
		assertEquals(1, s.executeUpdate(sql));
		assertTrue(column("SELECT Body FROM RequestComments WHERE RequestId = '10001'").contains("Fixed by a new cable."));
	}

	@Test
	void anAggregateColumnNamingATempTableBecomesAnArray() throws Exception {
		s.executeUpdate("INSERT INTO Approvers#TEMP (Approvers) VALUES ('acc-agent')");
		s.executeUpdate("INSERT INTO Approvers#TEMP (Approvers) VALUES ('acc-outsider')");
		ServiceConnection service = ((AbstractJdbcConnection) connection).getServiceConnection();
		ServiceDeskConnector connector = new ServiceDeskConnector();
		connector.configure(new ConnectorConfig(service, service.getProperties(), "RequestApprovals"));
		connector.initialize();
		Hashtable<String, FieldEntry> fields = new Hashtable<String, FieldEntry>();
		fields.put("Approvers", new FieldEntry(connector.fieldCatalog.getField("Approvers"), "/json/approvers", "approvers#temp"));
		assertEquals("{\"approvers\":[\"acc-agent\",\"acc-outsider\"]}", connector.buildResponse(fields, null));
	}

	@Test
	void aTableWithoutAPostBlockAndABatchWithoutKeyAreErrors() throws Exception {
		SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO ServiceDesks (Id) VALUES ('3')"));
		assertTrue(e.getMessage().contains("does not support INSERT"), e.getMessage());
		s.executeUpdate("INSERT INTO Keyless#TEMP (AccountId) VALUES ('acc-agent')");
		e = assertThrows(SQLException.class,
				() -> s.executeUpdate("INSERT INTO RequestParticipants (AccountId) SELECT AccountId FROM Keyless#TEMP"));
		assertEquals("Key must be specified.", e.getMessage());
		assertEquals(List.of(), stub.requests().stream().filter(r -> !r.startsWith("GET")).collect(Collectors.toList()));
	}
}
