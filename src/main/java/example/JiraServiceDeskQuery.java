package example;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The application's part of using the driver: it opens a connection through DriverManager, runs
 * one SQL statement and prints the rows, tab-separated, under a header of the columns' names and
 * types.
 * Usage: java example.JiraServiceDeskQuery "jdbc:jiraservicedesk:Url=...;User=...;Password=..." "SELECT ..."
 */
public class JiraServiceDeskQuery {

	public static void main(String[] args) {
		if (args.length != 2) {
			System.err.println("usage: JiraServiceDeskQuery <jdbc url> <sql>");
			// The exit code is 2 for wrong usage and 1 for an SQL error.
			System.exit(2);
		}
		try {
			run(args[0], args[1], System.out);
		} catch (SQLException e) {
			// An error code of 0 is left out of the message.
			System.err.println("Error" + (e.getErrorCode() == 0 ? "" : " " + e.getErrorCode()) + ": " + e.getMessage());
			System.exit(1);
		}
	}

	/** Runs the statement and prints its rows (or the count of rows an INSERT or DELETE wrote); returns how many. */
	public static int run(String url, String sql, PrintStream out) throws SQLException {
		// The resources close in reverse order, and a null ResultSet is skipped when closing.
		try (Connection connection = DriverManager.getConnection(url);
				Statement statement = connection.createStatement();
				ResultSet rows = statement.execute(sql) ? statement.getResultSet() : null) {
			if (rows == null) {
				// When execute returns false there is no result set, so the update count is
				// printed and returned.
				out.println("(" + statement.getUpdateCount() + " rows affected)");
				return statement.getUpdateCount();
			}
			ResultSetMetaData meta = rows.getMetaData();
			StringBuilder header = new StringBuilder();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				// Header cells are label:type, tab-separated; JDBC columns count from 1.
				header.append(i == 1 ? "" : "\t").append(meta.getColumnLabel(i)).append(':').append(meta.getColumnTypeName(i));
			}
			out.println(header);
			int count = 0;
			while (rows.next()) {
				StringBuilder line = new StringBuilder();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					Object value = rows.getObject(i);
					// SQL NULL prints as the text NULL.
					line.append(i == 1 ? "" : "\t").append(value == null ? "NULL" : value);
				}
				out.println(line);
				count++;
			}
			out.println("(" + count + " rows)");
			return count;
		}
	}
}
