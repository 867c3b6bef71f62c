package TorneRen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Writes to one table of the service: the statement's row (prepare builds the call, update sends
 * it) or a batch, the rows of a #TEMP table (execute). The request goes to the table's
 * EndpointResolver template for the operation, filled by the RequestResource; the table's
 * ServiceDeskConnector builds a row's JSON body and groups a batch's rows by their path parameter.
 * The rows of each response go to addResult, and each request that succeeded to addRequestResult.
 */
public abstract class ResourceProcessor {
	/** Makes the items of bodies and results. */
	protected interface ItemFactory {
		ResultItem create();
	}

	protected final ItemFactory itemFactory = ResultItem::new;
	protected ServiceConnection connection;
	protected ServiceDeskConnector connector;
	protected FieldMapper schema;
	protected RequestResource resource;
	/** The table written to. */
	protected String rootElement;
	/** POST for an INSERT, DELETE for a DELETE. */
	protected String method;
	/** The connector's settings: the connection's and the table script's. */
	protected PropertyMap config;
	protected String baseUrl;
	protected String url;
	protected OperationSettings call;
	protected ConnectionContext context;
	/** Told of each request sent, when set. */
	protected StatusCallback callback;
	/** The #TEMP table a batch's rows are read from; null when one row is written. */
	protected String batch;
	/** A batch's columns: their names in the #TEMP table and the fields they are written to. */
	protected FieldSelection mapping;
	/** A batch's rows by the request id they are sent for. */
	protected Hashtable<String, ArrayList<ResultItem>> requests = new Hashtable<String, ArrayList<ResultItem>>();
	protected final List<ResultItem> results = new ArrayList<ResultItem>();
	protected final List<ResultItem> requestResults = new ArrayList<ResultItem>();

	/** Readies a write to the table of the statement's values: an INSERT's columns or a DELETE's conditions. */
	public void open(ServiceConnection connection, FieldMapper schema, TableOperation operation, PropertyMap values) {
		this.connection = connection;
		this.schema = schema;
		this.rootElement = schema.getTableName();
		// Any operation other than DELETE is sent as POST.
		this.method = operation == TableOperation.DELETE ? "DELETE" : "POST";
		this.resource = new RequestResource();
		resource.setResource(rootElement, operation, null);
		for (String name : values.keys()) {
			resource.setAttribute(name, values.get(name));
		}
		// RequestId takes precedence over RequestKey. When neither is given, no pathParameter is
		// set here.
		String requestId = TextUtil.firstNonEmpty(values.get("RequestId"), values.get("RequestKey"));
		if (requestId != null) {
			resource.setRequestId(requestId);
		}
	}

	/** Makes the write a batch of the rows of a #TEMP table. */
	public void setBatch(String source, FieldSelection mapping) {
		this.batch = source;
		this.mapping = mapping;
	}

	/** Runs the write and returns the rows written: the rows of the requests that succeeded. */
	public int update() throws ServiceException {
		if (batch != null) {
			execute(connection);
			int rows = 0;
			// Each request result must carry the RequestId its rows are grouped under in requests.
			// The count is the rows of the groups that succeeded.
			for (ResultItem done : requestResults) {
				rows += requests.get(done.get("RequestId")).size();
			}
			return rows;
		}
		// prepare must leave call and url set, with the connector configured. createContext reads
		// the connector's error paths.
		prepare();
		call.setUrl(url);
		call.setMethod(method);
		context = createContext();
		dispatch(callback, config, this, call);
		// dispatch adds one request result per send that returns, so this counts the sends.
		return requestResults.size();
	}

	public abstract void prepare() throws ServiceException;

	public abstract void execute(ServiceConnection connection) throws ServiceException;

	public abstract void addResult(ResultItem ri) throws ServiceException;

	public abstract void addRequestResult(ResultItem ri) throws ServiceException;

	/** Configures the table's connector once, and starts a new call and new results. */
	protected void initialize() throws ServiceException {
		// The connector is configured once per processor. call and the results are reset on every
		// call, so an earlier group's results are not counted again.
		if (connector == null) {
			connector = new ServiceDeskConnector();
			connector.configure(new ConnectorConfig(connection, connection.getProperties(), rootElement));
			connector.initialize();
			config = connector.connectorSettings.getProperties();
			baseUrl = connector.baseUrl;
		}
		call = new OperationSettings();
		results.clear();
		requestResults.clear();
	}

	protected ConnectionContext createContext() {
		ConnectionContext created = new ConnectionContext(connection);
		// Lets the send pick the message out of an error response.
		created.setErrorPaths(connector.errorTags, connector.errorMessageTags);
		return created;
	}

	/**
	 * Sends the call; the rows at its response path go to the processor's addResult, then the
	 * request itself to its addRequestResult. An empty response (204) has no rows.
	 */
	protected void dispatch(StatusCallback callback, PropertyMap config, ResourceProcessor processor,
			OperationSettings call) throws ServiceException {
		String body = context.send(call.getMethod(), call.getUrl(), call.getBody(), config);
		// Told after the send returns, always at 100 percent.
		if (callback != null) {
			callback.onStatus(call.getMethod() + " " + call.getUrl() + " " + call.getBody(), 100);
		}
		// A blank body or a call without a repeat path gives no rows.
		if (!body.trim().isEmpty() && call.getRepeatElementPath() != null) {
			for (PropertyMap row : new ResponseParser().parse(body, call.getRepeatElementPath())) {
				processor.addResult(copy(row));
			}
		}
		// Added after the rows, and even when there are none.
		processor.addRequestResult(itemFactory.create());
	}

	private ResultItem copy(PropertyMap row) {
		ResultItem item = itemFactory.create();
		for (String key : row.keys()) {
			item.put(key, row.get(key));
		}
		return item;
	}

	/** The participants body of the items: {"accountIds": [each item's AccountId]}. */
	protected String serialize(ArrayList<ResultItem> items) {
		JsonBuilder body = new JsonBuilder();
		for (int i = 0; i < items.size(); i++) {
			// Indexes run from 0: two items give accountIds[0] and accountIds[1].
			body.addString("/json/accountIds[" + i + "]", items.get(i).get("AccountId"));
		}
		return body.toString();
	}

	/**
	 * The body of the attributes (contentType: application/json) by the connector's buildResponse:
	 * each column that is not read-only at its path, /json/ + other:insertXPath + other:insertName
	 * (else its internal name).
	 */
	protected String encode(Hashtable<String, Attribute> attributes, String contentType) throws ServiceException {
		Hashtable<String, FieldEntry> fields = new Hashtable<String, FieldEntry>();
		for (Attribute attribute : attributes.values()) {
			FieldInfo info = schema.getField(attribute.getName());
			// Columns the table lacks and ignored ones are not written.
			if (info != null && !info.isIgnored()) {
				String name = TextUtil.firstNonEmpty(info.getProperty("other:insertName"), info.getInternalName());
				// Keyed by field name, so each field is written once. With other:insertXPath
				// "fields" and internal name summary, the path is /json/fields/summary.
				fields.put(info.getName(), new FieldEntry(info, "/json/"
						+ TextUtil.coalesce(info.getProperty("other:insertXPath"), "") + "/" + name, attribute.getValue()));
			}
		}
		return connector.buildResponse(fields, contentType);
	}

	/** Puts into keys each path parameter (RequestId, RequestKey) that a row of the batch gives. */
	protected void collectKeys(Hashtable<String, String> keys, PropertyMap[] root) {
		for (PropertyMap row : root) {
			for (int i = 0; i < mapping.fields.length; i++) {
				// When rows give different values for a field, the last non-empty one stays.
				if (mapping.fields[i].isPathParameter() && !TextUtil.isEmpty(row.get(mapping.names[i]))) {
					keys.put(mapping.fields[i].getName(), row.get(mapping.names[i]));
				}
			}
		}
	}

	/**
	 * Groups the batch's rows into requests by the first path parameter (in the script's order)
	 * that the rows give; a row without it is left out.
	 */
	@SuppressWarnings("unchecked")
	protected void selectEntities(ServiceConnection connection, RequestParser parser, Hashtable<String, String> keys)
			throws ServiceException {
		List<FieldInfo> given = new ArrayList<FieldInfo>();
		// Only the path parameters some row gives are kept, in the connector's order. The first of
		// them decides the grouping.
		for (FieldInfo field : connector.getPathParameterFields()) {
			if (keys.containsKey(field.getName())) {
				given.add(field);
			}
		}
		Hashtable<String, String> rowByField = new Hashtable<String, String>();
		connector.putPathParameter(rowByField, given.toArray(new FieldInfo[0]));
		// Cleared so an earlier batch's groups do not carry over.
		connector.resultsByKey.clear();
		connector.collectRows(parser, mapping, rowByField);
		// Replaced, not merged, with this batch's groups.
		requests = new Hashtable<String, ArrayList<ResultItem>>();
		for (Object id : connector.resultsByKey.keySet()) {
			ArrayList<ResultItem> items = new ArrayList<ResultItem>();
			for (PropertyMap row : (List<PropertyMap>) connector.resultsByKey.get(id)) {
				items.add(copy(row));
			}
			requests.put((String) id, items);
		}
	}
}
