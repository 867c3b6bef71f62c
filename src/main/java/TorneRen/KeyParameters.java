package TorneRen;

/**
 * The parameters of a key to derive: its length in bytes.
 */
public class KeyParameters {
    private final int keyLength;

    public KeyParameters(int keyLength) {
        // The length is in bytes and stored as given. Nothing here checks that it is positive.
        this.keyLength = keyLength;
    }

    public int getKeyLength() {
        return keyLength;
    }
}
