package TorneRen;

/**
 * One record an action writes out: the values of the response item it was read from, flattened,
 * with the outputs its handler puts.
 */
public class OutputRecord {
	private final PropertyMap values;

	public OutputRecord(PropertyMap values) {
		// The map is held, not copied, so put writes into the caller's map.
		this.values = values;
	}

	public void put(String name, String value) {
		values.put(name, value);
	}

	public PropertyMap getValues() {
		return values;
	}
}
