package TorneRen;

/**
 * Builds the path of a connector's requests (relative to its base URL, with its query string) for
 * one operation on one table, from the statement's values.
 */
public abstract class RequestBuilder {
	protected FieldMapper fieldMapper;
	/**
	 * Starts as an empty map, so refresh works before setValues. setValues swaps in the given map
	 * rather than copying into this one.
	 */
	protected PropertyMap values = PropertyMapFactory.create();
	protected String resourceName;
	/**
	 * SELECT until setResource says otherwise.
	 */
	protected TableOperation operation = TableOperation.SELECT;
	protected String actionName;
	protected String serviceDeskId;
	/**
	 * Holds what the last refresh worked out; getPath returns it unchanged.
	 */
	protected String path;

	public void setFieldMapper(FieldMapper fieldMapper) {
		this.fieldMapper = fieldMapper;
	}

	public void setResource(String resourceName, TableOperation operation, String actionName) {
		this.resourceName = resourceName;
		this.operation = operation;
		this.actionName = actionName;
	}

	/** The statement's values by column name. */
	public void setValues(PropertyMap values) {
		this.values = values;
	}

	public String getServiceDeskId() {
		return serviceDeskId;
	}

	/** Works out the path again from the current values. */
	public abstract void refresh() throws DriverException;

	public String getPath() {
		return path;
	}
}
