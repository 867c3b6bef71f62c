package TorneRen;

import java.util.List;

/**
 * The base of a REST connector for one table: configure() takes the connection's settings and
 * makes the runtime and the components (createComponents), initialize() loads the table's field
 * catalog and puts the script's settings (api:set) into the connector's settings, and select()
 * reads the rows through the handler.
 */
public abstract class RestConnector {
	/** Paths of the error and of its message in an error response (/json/...). */
	protected String[] errorTags;
	protected String[] errorMessageTags;
	/** The connection's settings, which the connector may remember values in. */
	protected ConnectorConfig connectionProperties;
	/** The connector's own copy of the settings, with the table script's settings added. */
	protected ConnectorConfig connectorSettings;
	protected ConnectionContext runtime;
	protected String resourceName;
	protected String baseUrl;
	protected ResponseParser parser;
	protected PagedHandler handler;
	protected RequestBuilder requestBuilder;
	protected FieldMapper fieldCatalog;

	public void configure(ConnectorConfig config) throws ConnectorException {
		this.connectionProperties = config;
		this.connectorSettings = config.copy();
		this.resourceName = config.getResourceName();
		this.runtime = new ConnectionContext(config.getServiceConnection());
		this.runtime.setErrorPaths(errorTags, errorMessageTags);
		createComponents();
	}

	public abstract void createComponents() throws ConnectorException;

	public void initialize() throws ConnectorException {
		this.fieldCatalog = MetadataUtil.loadFieldMapper(runtime, resourceName, false);
		PropertyMap scriptSettings = fieldCatalog.getProperties();
		for (String key : scriptSettings.keys()) {
			connectorSettings.setProperty(key, scriptSettings.get(key));
		}
	}

	/** The JSON body of a write from its fields' metadata. */
	public abstract String buildResponse(Object metadata, String result) throws ConnectorException;

	/**
	 * Reads the rows that the statement's values select; each row holds the table's columns by
	 * name. maxRows > 0 stops after that many.
	 */
	public List<PropertyMap> select(PropertyMap values, int maxRows) throws ConnectorException {
		runtime.setValues(values);
		requestBuilder.setResource(resourceName, mnb.SELECT, null);
		handler.setConnector(this);
		try {
			handler.initialize(runtime);
			return handler.readRows(maxRows);
		} catch (ConnectorException e) {
			throw e;
		} catch (DriverException e) {
			throw new WrappedConnectorException(e);
		}
	}
}
