package TorneRen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A row or a set of settings: string values by name, names looked up ignoring case, kept in the
 * order they were first put.
 */
public class PropertyMap {
	/**
	 * names keeps each key's first spelling, values the value under the lower-cased key.
	 */
	private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public String get(String name) {
		return name == null ? null : values.get(name.toLowerCase());
	}

	public void put(String name, Object value) {
		// A null name throws here, while get and containsKey return null or false for it.
		String key = name.toLowerCase();
		// Putting Name after name keeps the first spelling, name, in keys().
		names.putIfAbsent(key, name);
		// Values are stored as toString(); a null value still leaves the key present.
		values.put(key, value == null ? null : value.toString());
	}

	public void set(String name, String value) {
		put(name, value);
	}

	public boolean containsKey(String name) {
		return name != null && values.containsKey(name.toLowerCase());
	}

	/** The names in the order they were first put, as they were first written. */
	public List<String> keys() {
		return new ArrayList<String>(names.values());
	}

	/** Removes every value. */
	public void reset() {
		names.clear();
		values.clear();
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
