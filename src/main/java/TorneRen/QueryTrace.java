package TorneRen;

/**
 * The trace of the queries run, written to standard error when the system property
 * TorneRen.trace is true.
 */
public class QueryTrace {
	public static boolean enabled = Boolean.getBoolean("TorneRen.trace");

	public static void log(String message) {
		if (enabled) {
			System.err.println("[query] " + message);
		}
	}

	/** Ends the trace of one query: its error, or the columns of its result. */
	public static void complete(Exception error, DriverResultSet result) {
		if (!enabled) {
			return;
		}
		if (error != null) {
			log("*** Failed ***\n\t" + error);
		} else if (result != null) {
			log("*** Returned " + result.getColumns().length + " column(s) ***");
		}
	}
}
