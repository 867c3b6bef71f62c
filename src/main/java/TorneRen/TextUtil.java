package TorneRen;

import java.util.ArrayList;

/**
 * The engine's string helpers.
 */
public class TextUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(String s) {
		return isEmpty(s);
	}

	/** Equal ignoring case; two nulls are the same. */
	public static boolean isSame(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** "true", "yes", "on" and "1" (ignoring case) are true, other text false, null the default. */
	public static boolean toBoolean(String s, boolean defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		String v = s.trim();
		return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on") || v.equals("1");
	}

	public static String[] split(String text, String separator) {
		return split(text, separator, false, true);
	}

	/** Splits on every occurrence of the separator; trims the parts and drops empty ones when asked. */
	public static String[] split(String text, String separator, boolean trim, boolean keepEmpty) {
		ArrayList<String> parts = new ArrayList<String>();
		if (text == null) {
			return new String[0];
		}
		int start = 0;
		while (true) {
			int end = text.indexOf(separator, start);
			String part = end < 0 ? text.substring(start) : text.substring(start, end);
			if (trim) {
				part = part.trim();
			}
			if (keepEmpty || part.length() > 0) {
				parts.add(part);
			}
			if (end < 0) {
				break;
			}
			start = end + separator.length();
		}
		return parts.toArray(new String[0]);
	}

	/** The text of an error for a log line: its message, or its class name when it has none. */
	public static String describe(Throwable t) {
		String message = t.getMessage();
		return isEmpty(message) ? t.getClass().getName() : message;
	}

	public static String substring(String s, int start, int end) {
		return s.substring(start, end);
	}

	public static String substring(String s, int start) {
		return s.substring(start);
	}
}
