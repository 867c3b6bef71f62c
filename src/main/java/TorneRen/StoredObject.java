package TorneRen;

/**
 * One object of a listing page: its key.
 */
class StoredObject {
	/**
	 * Set once at construction; there is no setter.
	 */
	private final String key;

	StoredObject(String key) {
		this.key = key;
	}

	String getKey() {
		return key;
	}
}
