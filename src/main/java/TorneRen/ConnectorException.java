package TorneRen;

/**
 * One link of the driver's exception chain (see DriverException).
 */
public class ConnectorException extends ServiceException {
	public ConnectorException(String code, String message) {
		super(code, message);
	}

	/**
	 * The cause's message, and its code when it is a driver error, are carried up the chain.
	 */
	public ConnectorException(Throwable cause) {
		super(cause);
	}
}
