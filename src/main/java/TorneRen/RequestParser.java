package TorneRen;

/**
 * Reads the rows of a batch from a #TEMP table of the connection (root) and walks them as a cursor:
 * isValid moves to the next row; a column is found by its name in the #TEMP table or by the
 * table's field it is written to (the mapping pairs them).
 */
public class RequestParser extends AbstractFieldAccessor {
	public final PropertyMap[] root;
	private final FieldMapper schema;
	private final FieldSelection mapping;
	/**
	 * Starts before the first row, so the first isValid moves to row 0. Read values only after
	 * isValid has returned true.
	 */
	private int row = -1;

	public RequestParser(ServiceConnection connection, FieldMapper schema, FieldSelection mapping, String source)
			throws ServiceException {
		try {
			this.root = TempTableReader.read(connection, source, null, null, false, true);
		} catch (ServiceException e) {
			throw e;
		} catch (DriverException e) {
			throw new WrappedConnectorException(e);
		}
		this.schema = schema;
		this.mapping = mapping;
	}

	@Override
	public boolean isValid() {
		return ++row < root.length;
	}

	@Override
	public int indexOfName(String name) {
		FieldInfo field = schema.getField(name);
		for (int i = 0; i < mapping.names.length; i++) {
			// The first column whose #TEMP name matches ignoring case, or whose target field is
			// the schema's field of that name, wins.
			if (mapping.names[i].equalsIgnoreCase(name) || mapping.fields[i] == field) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public String getNameAt(int i) throws DataAccessException {
		// Returns the current row's value of the column at i. An index below zero (not found)
		// gives null.
		return i < 0 ? null : root[row].get(mapping.names[i]);
	}
}
