package TorneRen;

/**
 * A small mutable string holder, filled in place by RemotePathSplitter.split.
 */
class StringHolder {
	/**
	 * The value only grows: there is no way to clear or replace it.
	 */
	private final StringBuilder value = new StringBuilder();

	int length() {
		return value.length();
	}

	String get() {
		return value.toString();
	}

	void append(String text) {
		value.append(text);
	}

	boolean endsWith(String suffix) {
		return value.toString().endsWith(suffix);
	}
}
