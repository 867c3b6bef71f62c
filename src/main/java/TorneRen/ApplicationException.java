package TorneRen;

/**
 * An unchecked error of a component that declares none: the cause, a code and a message.
 */
public class ApplicationException extends RuntimeException {
	private final int code;

	public ApplicationException(Throwable cause, int code, String message) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
