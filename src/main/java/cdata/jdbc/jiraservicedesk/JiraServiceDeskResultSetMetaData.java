/*
 * Describes a result set's columns by handing the connection, column descriptions and result
 * source straight to the inherited metadata base class, adding nothing of its own.
 */
package cdata.jdbc.jiraservicedesk;

import TorneRen.AbstractJdbcConnection;
import TorneRen.ResultSetSource;
import TorneRen.ColumnMetadata;
import TorneRen.AbstractJdbcResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * <p>The JiraServiceDeskResultSetMetaData defines methods used to describe the
 * JiraServiceDesk ResultSet object.</p>
 */
public class JiraServiceDeskResultSetMetaData extends AbstractJdbcResultSetMetaData implements ResultSetMetaData {
	
	/**
	 * Package-private, so only classes in this package can construct it; any SQLException from the
	 * superclass constructor propagates to the caller.
	 */
	JiraServiceDeskResultSetMetaData(AbstractJdbcConnection connection, ColumnMetadata[] columns, ResultSetSource resultSetInfo) throws SQLException { super(connection, columns, resultSetInfo); }
	
}
