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
	/** An action's run (see initialize(ActionContext)). */
	protected ActionContext session;
	/** An action's settings: the connector's, with the statement's input values. */
	protected PropertyMap parameters;
	/** An action's input values alone. */
	protected PropertyMap inputValues;
	protected RequestBuilder endpoint;
	protected OperationSettings request;

	public void configure(ConnectorConfig config) throws ConnectorException {
		this.connectionProperties = config;
		// A copy, so the script settings that initialize() adds change only this connector's
		// settings and never the connection's.
		this.connectorSettings = config.copy();
		this.resourceName = config.getResourceName();
		this.runtime = new ConnectionContext(config.getServiceConnection());
		// The error paths are set before createComponents(), so components made there find them on
		// the runtime.
		this.runtime.setErrorPaths(errorTags, errorMessageTags);
		createComponents();
	}

	public abstract void createComponents() throws ConnectorException;

	public void initialize() throws ConnectorException {
		this.fieldCatalog = MetadataUtil.loadFieldMapper(runtime, resourceName, false);
		PropertyMap scriptSettings = fieldCatalog.getProperties();
		// A script setting replaces a connection setting of the same key.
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
		// The values must be on the runtime before handler.initialize(runtime) reads it.
		runtime.setValues(values);
		requestBuilder.setResource(resourceName, TableOperation.SELECT, null);
		handler.setConnector(this);
		try {
			handler.initialize(runtime);
			return handler.readRows(maxRows);
		} catch (ConnectorException e) {
			// A ConnectorException passes through unchanged; only other driver errors are wrapped.
			throw e;
		} catch (DriverException e) {
			throw new WrappedConnectorException(e);
		}
	}

	/**
	 * Readies the connector to run an action: configured for the procedure with the connection's
	 * settings, which parameters holds with the statement's input values.
	 */
	public void initialize(ActionContext context) throws ActionException {
		ServiceConnection connection = context.getConnection();
		try {
			// The connector works on the table that the procedure names, with the connection's own
			// settings.
			configure(new ConnectorConfig(connection, connection.getProperties(), context.getProcedure().getTableName()));
		} catch (ActionException e) {
			throw e;
		} catch (ConnectorException e) {
			throw new WrappedConnectorException(e);
		}
		this.session = context;
		this.parameters = PropertyMapFactory.create();
		this.inputValues = PropertyMapFactory.create();
		// The settings are copied first, so an input value of the same name then replaces a
		// setting in parameters.
		TextUtil.copyProperties(connectorSettings, parameters, true);
		for (String name : context.getInputs().keys()) {
			parameters.put(name, context.getInputs().get(name));
			inputValues.put(name, context.getInputs().get(name));
		}
	}

	/** Makes an action's endpoint, whose path the action's values choose, and its request. */
	public void prepare() throws ActionException {
		this.endpoint = new RequestResource();
		this.endpoint.setResource(resourceName, TableOperation.INSERT, null);
		this.request = new OperationSettings();
	}

	/**
	 * Sends an action's request with the settings given; each item at the request's response path
	 * is written out through the handler as a record of the action's run.
	 */
	public void execute(ActionContext session, PropertyMap settings, OutputHandler handler, OperationSettings request)
			throws ActionException {
		// The request reaches the runtime as the "OpSettings" attribute before the call that sends
		// it.
		runtime.setAttribute("OpSettings", request);
		PropertyMap[] items;
		try {
			items = runtime.execute(parser, settings);
		} catch (ActionException e) {
			throw e;
		} catch (ConnectorException e) {
			throw new WrappedConnectorException(e);
		}
		// Each item is written to the handler and added to the session, in response order.
		for (PropertyMap item : items) {
			OutputRecord record = new OutputRecord(item);
			handler.writeOutput(record);
			session.addOutput(record);
		}
	}
}
