package cdata.jdbc.jiraservicedesk;

import TorneRen.dib;
import TorneRen.qfc;
import TorneRen.yfc;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>The JiraServiceDeskSPResultSet represents the data returned from a stored procedure. </p>
 */
public class JiraServiceDeskSPResultSet extends yfc implements ResultSet {
	
	/**
	 * Package-private and forwarding only, so results are built inside this package from the
	 * statement that ran the procedure and its connection.
	 */
	JiraServiceDeskSPResultSet(dib statement, qfc connection) throws SQLException { super(statement, connection); }
	
}
