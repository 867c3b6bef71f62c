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
		// Leading and trailing spaces are ignored. Any other text, e.g. "no" or "2", is false, not
		// the default.
		String v = s.trim();
		return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on") || v.equals("1");
	}

	public static String[] split(String text, String separator) {
		// Keeps empty parts and does not trim: split("a,,b", ",") gives a, an empty part, and b.
		return split(text, separator, false, true);
	}

	/** Splits on every occurrence of the separator; trims the parts and drops empty ones when asked. */
	public static String[] split(String text, String separator, boolean trim, boolean keepEmpty) {
		ArrayList<String> parts = new ArrayList<String>();
		// Null text gives no parts. Empty text gives one empty part unless empty parts are
		// dropped.
		if (text == null) {
			return new String[0];
		}
		int start = 0;
		while (true) {
			int end = text.indexOf(separator, start);
			// The part after the last separator is taken too, so a trailing separator gives an
			// empty last part.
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
			// Skips the whole separator, so separators of several characters work.
			start = end + separator.length();
		}
		return parts.toArray(new String[0]);
	}

	/** The text of an error for a log line: its message, or its class name when it has none. */
	public static String describe(Throwable t) {
		String message = t.getMessage();
		// Some exceptions carry no message; the class name keeps the log line meaningful.
		return isEmpty(message) ? t.getClass().getName() : message;
	}

	public static String substring(String s, int start, int end) {
		return s.substring(start, end);
	}

	public static String substring(String s, int start) {
		return s.substring(start);
	}

	/** The base64 text of user:password credentials (UTF-8). */
	public static String encodeCredentials(String credentials) {
		// E.g. user:pw is encoded as its UTF-8 bytes in base64, the form an HTTP Basic header
		// value uses.
		return java.util.Base64.getEncoder().encodeToString(credentials.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** The first value that is not null or empty, else null. */
	public static String firstNonEmpty(String... values) {
		// When no values are given, the result is null.
		for (String v : values) {
			if (!isEmpty(v)) {
				return v;
			}
		}
		return null;
	}

	/** The first value that is not null (an empty one counts), else the fallback. */
	public static String coalesce(String value, String fallback) {
		return value != null ? value : fallback;
	}

	/** Copies a connector's settings into a map; an existing value is replaced only with overwrite. */
	public static void copyProperties(ConnectorConfig from, PropertyMap to, boolean overwrite) {
		PropertyMap source = from.getProperties();
		for (String key : source.keys()) {
			if (overwrite || !to.containsKey(key)) {
				to.put(key, source.get(key));
			}
		}
	}

	/** A sorted copy, ignoring case unless caseSensitive. */
	public static String[] sort(String[] values, boolean caseSensitive) {
		// The array is cloned, so the caller's array keeps its order.
		String[] sorted = values.clone();
		java.util.Arrays.sort(sorted, caseSensitive ? java.util.Comparator.<String>naturalOrder() : String.CASE_INSENSITIVE_ORDER);
		return sorted;
	}

	/** Whether s starts with prefix, ignoring case when ignoreCase. */
	public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
		// A null s gives false, and so does a prefix longer than s.
		return s != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
	}

	/** The keys of a table, as text. */
	public static String[] keysOf(java.util.Hashtable<?, ?> table) {
		String[] keys = new String[table.size()];
		int i = 0;
		for (Object key : table.keySet()) {
			// Keys that are not strings are turned into text with String.valueOf.
			keys[i++] = String.valueOf(key);
		}
		return keys;
	}

	/** The keys of a table, sorted ignoring case so that they come in the same order every run. */
	public static java.util.Enumeration keys(java.util.Hashtable<?, ?> table) {
		// Hashtable order depends on hashing; sorting gives a stable order.
		return java.util.Collections.enumeration(java.util.Arrays.asList(sort(keysOf(table), false)));
	}

	/** The integer in s (trimmed), or the default when s is null or no integer. */
	public static int parseInt(String s, int defaultValue) {
		try {
			// E.g. " 42 " gives 42, while "4.2" or "" gives the default.
			return s == null ? defaultValue : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** Text made fit to be a column name: trimmed, runs of characters other than letters, digits and _ made one _. */
	public static String clean(String s) {
		// E.g. "unit price ($)" gives unit_price_. Letters and digits of any script are kept.
		return s == null ? null : s.trim().replaceAll("[^\\p{L}\\p{N}_]+", "_");
	}
}
