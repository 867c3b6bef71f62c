package TorneRen;

/**
 * A value to send for one field: the field, the JSON path it goes under, and the value.
 */
public class FieldEntry {
	private final FieldInfo info;
	private final String path;
	private final String value;

	/**
	 * All three values are set once here and never changed. A null is stored as given.
	 */
	public FieldEntry(FieldInfo info, String path, String value) {
		this.info = info;
		this.path = path;
		this.value = value;
	}

	public FieldInfo getInfo() {
		return info;
	}

	public String getPath() {
		return path;
	}

	public String getValue() {
		return value;
	}
}
