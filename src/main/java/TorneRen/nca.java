package TorneRen;

/**
 * A small mutable string holder, filled in place by kt.a.
 */
class nca {
	private final StringBuilder value = new StringBuilder();

	int d() {
		return value.length();
	}

	String a() {
		return value.toString();
	}

	void a(String text) {
		value.append(text);
	}

	boolean e(String suffix) {
		return value.toString().endsWith(suffix);
	}
}
