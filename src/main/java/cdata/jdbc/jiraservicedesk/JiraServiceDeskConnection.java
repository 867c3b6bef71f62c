/*
 * Connects the shared JDBC connection base to the Jira Service Desk classes by overriding its
 * factory methods, so the statements, result sets and result set metadata it creates are this
 * driver's own types. The URL, prefix and properties go to the base unchanged.
 */
package cdata.jdbc.jiraservicedesk;

import TorneRen.DriverResultSet;
import TorneRen.AbstractJdbcConnection;
import TorneRen.ResultSetSource;
import TorneRen.ColumnMetadata;
import TorneRen.AbstractJdbcResultSetMetaData;
import TorneRen.AbstractJdbcResultSet;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * <p>The JiraServiceDeskConnection is a session with Jira Service Desk; its statements are
 * JiraServiceDeskStatement objects.</p>
 */
public class JiraServiceDeskConnection extends AbstractJdbcConnection implements Connection {
	
	JiraServiceDeskConnection(String url, String prefix, Properties info) throws SQLException { super(url, prefix, info); }
	
	/**
	 * checkOpen runs first, so a closed connection throws before a statement is built. The result
	 * set type, concurrency and holdability are passed through as given.
	 */
	@Override
	public Statement createStatement(int rsType, int rsConcur, int rsHold) throws SQLException { checkOpen(); return new JiraServiceDeskStatement(this, rsType, rsConcur, rsHold); }
	
	/**
	 * The result set AddAttachmentActionTest gets back from a procedure is expected to be this
	 * type.
	 */
	@Override
	protected AbstractJdbcResultSet newResultSet(DriverResultSet result) throws SQLException { return new JiraServiceDeskSPResultSet(result, this); }
	
	@Override
	protected AbstractJdbcResultSetMetaData newMetaData(ColumnMetadata[] columns, ResultSetSource resultSetInfo) throws SQLException { return new JiraServiceDeskResultSetMetaData(this, columns, resultSetInfo); }
	
}
