package TorneRen;

/**
 * The error of a message authentication code that could not be computed (see aba).
 */
public class bba extends CryptoException {

    public bba(String message, Throwable cause) {
        super(message, cause);
    }
}
