package cdata.jdbc.jiraservicedesk;

import TorneRen.AbstractJdbcConnection;
import TorneRen.AbstractJdbcStatement;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>The JiraServiceDeskStatement class defines an object for executing queries and accessing the results.</p>
 */
public class JiraServiceDeskStatement extends AbstractJdbcStatement implements Statement {
	
	/**
	 * @param connection - the connection of the statement
	 * @param rsType - the type of the result set
	 * @param rsConcur - the result set concurrency
	 * @param rsHold - the result set holdability
	 * @throws SQLException - when the statement cannot be created
	 */
	public JiraServiceDeskStatement(AbstractJdbcConnection connection, int rsType, int rsConcur, int rsHold) throws SQLException {
		// The constant 2 is passed ahead of the caller's type, concurrency and holdability values;
		// its meaning is set by the superclass, so keep it when changing the other arguments.
		super(connection, 2,rsType, rsConcur, rsHold);
	}
	
}
