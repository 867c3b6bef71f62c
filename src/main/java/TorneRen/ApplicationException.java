package TorneRen;

/**
 * An unchecked error of a component that declares none: the cause and a message.
 */
public class ApplicationException extends RuntimeException {
	public ApplicationException(Throwable cause, int code, String message) {
		super(message, cause);
	}
}
