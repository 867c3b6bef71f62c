package TorneRen;

/**
 * The error of a component (the MLLP listener, the object-storage file system): a numeric code and
 * a message.
 */
public class ComponentException extends RuntimeException {
	/**
	 * The numeric code of the error, kept beside its message.
	 */
	private final int code;

	public ComponentException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
