package TorneRen;

/**
 * Name helpers of the engine.
 */
public final class TableNames {
	private TableNames() {
	}

	/**
	 * The form of a table name used as a key: without the quoting of its parts ([..], "..", `..`)
	 * and upper-cased, so "[Requests]", "requests" and "REQUESTS" give one key.
	 */
	public static String toKey(String name) {
		if (name == null) return null;
		StringBuilder sb = new StringBuilder();
		for (char c : name.trim().toCharArray()) {
			if (c != '[' && c != ']' && c != '"' && c != '`') sb.append(c);
		}
		return sb.toString().toUpperCase();
	}
}
