package TorneRen;

/**
 * The error of the driver's engine: a code (as the source gives it, or empty) and a message.
 * ServiceException, ConnectorException, DataAccessException, ActionException and
 * WrappedConnectorException extend it in one chain, so the error that ErrorFactory creates can be
 * thrown through each of their throws clauses.
 */
public class DriverException extends Exception {
	private final String code;

	public DriverException(String code, String message) {
		super(message);
		// A null code becomes empty, so getCode never returns null.
		this.code = code == null ? "" : code;
	}

	public DriverException(String message) {
		this("", message);
	}

	public DriverException(Throwable cause) {
		// The cause must not be null; its message becomes this error's message.
		super(cause.getMessage(), cause);
		// The code is carried over only from a driver error; for example, wrapping one with code
		// "404" keeps "404".
		this.code = cause instanceof DriverException ? ((DriverException) cause).getCode() : "";
	}

	public String getCode() {
		return code;
	}
}
