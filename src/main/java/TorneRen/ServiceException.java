package TorneRen;

/**
 * One link of the driver's exception chain (see DriverException).
 */
public class ServiceException extends DriverException {
	public ServiceException(String code, String message) {
		super(code, message);
	}

	public ServiceException(String message) {
		super(message);
	}

	/**
	 * Each constructor passes its arguments to DriverException unchanged.
	 */
	public ServiceException(Throwable cause) {
		super(cause);
	}
}
