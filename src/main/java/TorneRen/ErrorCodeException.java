package TorneRen;

/**
 * An error with a numeric code and a message.
 */
public class ErrorCodeException extends Exception {

    private final int code;

    public ErrorCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    // The kind of the throwable and its message, for use in another error's message.
    public static String describe(Throwable t) {
        String message = t.getMessage();
        // A null message leaves just the simple class name, such as "IOException", with no
        // trailing colon.
        return t.getClass().getSimpleName() + (message == null ? "" : ": " + message);
    }
}
