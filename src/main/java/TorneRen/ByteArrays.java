package TorneRen;

import java.util.Arrays;

/**
 * Helpers for byte arrays.
 */
public class ByteArrays {

    /** True when both are null or both hold the same bytes. */
    public static boolean equal(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
