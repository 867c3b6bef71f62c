package TorneRen;

/**
 * The trace of the queries run: Trace's, each message marked [query].
 */
public class QueryTrace extends Trace {
	public static void log(String message) {
		Trace.log("[query] " + message);
	}

	/** Ends the trace of one query: its error, or the columns of its result. */
	public static void complete(Exception error, DriverResultSet result) {
		// With tracing off, no message is built.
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
