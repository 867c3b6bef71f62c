package TorneRen;

/**
 * Reads hex digits from bytes of text.
 */
public class HexParser {

    // The byte given by the two hex digits at data[pos] and data[pos + 1].
    public static byte parseByte(byte[] data, int pos) {
        // Needs two digits starting at pos, so "4f" gives 0x4F. A pos with no digit after it
        // throws an index error.
        return (byte) (digit(data[pos]) << 4 | digit(data[pos + 1]));
    }

    private static int digit(byte b) {
        // Either letter case is accepted.
        int d = Character.digit((char) b, 16);
        if (d < 0) {
            throw new NumberFormatException("Not a hex digit: " + (char) b);
        }
        return d;
    }
}
