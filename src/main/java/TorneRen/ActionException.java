package TorneRen;

/**
 * One link of the driver's exception chain (see DriverException).
 */
public class ActionException extends DataAccessException {
	public ActionException(String code, String message) {
		super(code, message);
	}

	public ActionException(Throwable cause) {
		super(cause);
	}
}
