package TorneRen;

/**
 * The error of a message authentication code that could not be computed (see HmacUtil).
 */
public class MacException extends CryptoException {

    /**
     * The failure that stopped the computation is kept as the cause.
     */
    public MacException(String message, Throwable cause) {
        super(message, cause);
    }
}
