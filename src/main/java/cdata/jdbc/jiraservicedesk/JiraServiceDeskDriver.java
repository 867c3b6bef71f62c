/*
 * Registers one instance with DriverManager when the class loads, then opens
 * JiraServiceDeskConnection objects for URLs under the jdbc:jiraservicedesk: prefix.
 */
package cdata.jdbc.jiraservicedesk;

import TorneRen.DriverBase;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * <p>The JiraServiceDeskDriver opens connections for URLs of the form
 * jdbc:jiraservicedesk:Url=...;User=...;Password=...</p>
 */
public class JiraServiceDeskDriver extends DriverBase implements Driver {
	
	static {
		try {
			// Registering in the static initializer lets DriverManager.getConnection find the
			// driver once the class is loaded.
			DriverManager.registerDriver(new JiraServiceDeskDriver());
		} catch (SQLException e) {
			// A failed registration makes class loading fail instead of leaving the driver
			// unregistered.
			throw new ExceptionInInitializerError(e);
		}
	}
	
	public JiraServiceDeskDriver() { super("jdbc:jiraservicedesk:"); }
	
	/**
	 * Keep the prefix given here in step with the one given to the base in the constructor.
	 */
	@Override
	protected Connection open(String url, Properties info) throws SQLException { return new JiraServiceDeskConnection(url, "jdbc:jiraservicedesk:", info); }
	
}
