package TorneRen;

/**
 * A failure of a cryptographic operation (an unknown algorithm, an unusable key).
 */
public class CryptoException extends Exception {

    /**
     * The cause is kept so the library's reason for the failure stays visible.
     */
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
