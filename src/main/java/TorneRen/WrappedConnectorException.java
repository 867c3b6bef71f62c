package TorneRen;

/**
 * One link of the driver's exception chain (see DriverException).
 */
public class WrappedConnectorException extends ActionException {
	/**
	 * Carries an error code with its message.
	 */
	public WrappedConnectorException(String code, String message) {
		super(code, message);
	}

	/**
	 * Wraps a lower-level failure as the chain's next link.
	 */
	public WrappedConnectorException(Throwable cause) {
		super(cause);
	}
}
