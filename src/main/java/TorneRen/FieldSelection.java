package TorneRen;

/**
 * Parallel arrays: names[i] is the name read from a source, fields[i] the field it is stored as.
 */
public class FieldSelection {
	public final String[] names;
	public final FieldInfo[] fields;

	public FieldSelection(String[] names, FieldInfo[] fields) {
		// Both arrays must have the same length. They are held as given, not copied.
		this.names = names;
		this.fields = fields;
	}
}
