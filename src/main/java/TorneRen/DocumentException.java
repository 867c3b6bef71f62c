package TorneRen;

/**
 * An error in reading or writing a section of an XML document: a code and a message.
 */
public class DocumentException extends Exception {
	/**
	 * The numeric code of the error, kept beside its message.
	 */
	private final int code;

	public DocumentException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
