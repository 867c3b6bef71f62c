package cdata.jdbc.jiraservicedesk;

import TorneRen.DriverResultSet;
import TorneRen.AbstractJdbcConnection;
import TorneRen.AbstractJdbcResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>The JiraServiceDeskSPResultSet represents the data returned from a stored procedure. </p>
 */
public class JiraServiceDeskSPResultSet extends AbstractJdbcResultSet implements ResultSet {
	
	/**
	 * Package-private and forwarding only, so results are built inside this package from the
	 * statement that ran the procedure and its connection.
	 */
	JiraServiceDeskSPResultSet(DriverResultSet statement, AbstractJdbcConnection connection) throws SQLException { super(statement, connection); }
	
}
