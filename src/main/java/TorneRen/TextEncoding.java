/*
 * Converts between strings and UTF-8 bytes; toBytes is the same as encode, and decode covers the
 * whole array through decodeRange.
 */
package TorneRen;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text to bytes and back.
 */
public class TextEncoding {

    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(String text) {
        return encode(text);
    }

    public static String decode(byte[] bytes) {
        return decodeRange(bytes, 0, bytes.length);
    }

    public static String decodeRange(byte[] bytes, int offset, int length) {
        // Malformed bytes become the replacement character instead of raising an error.
        return new String(bytes, offset, length, StandardCharsets.UTF_8);
    }
}
