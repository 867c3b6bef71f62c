package TorneRen;

/**
 * One object of a listing page: its key.
 */
class nt {
	private final String key;

	nt(String key) {
		this.key = key;
	}

	String f() {
		return key;
	}
}
