package TorneRen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * Serves tables that have no script of their own: getSchemaFiles maps the table names it serves
 * to the scripts they are read with, initialize() sets the request that lists what the tables
 * are made of (each row handed to processRow), and loadColumns adds columns to the script's.
 * The driver asks it (serve) when a table name isn't a script of the schema.
 */
public abstract class RestTableProvider {
	protected PropertyMap connectionSettings;
	protected PropertyMap tableProperties;
	protected ConnectionContext connection;
	protected String tableName;
	protected String baseUrl;
	protected String serviceDeskId;
	protected String requestLanguage;
	protected boolean isCloud;
	/** Whether the Requests table is served: its columns then include the request types' fields. */
	protected boolean requestTypeMode;
	/** Whether the table takes columns from the service besides its script's (a queue's fields). */
	protected boolean dynamicColumns = true;
	protected boolean queueMode;
	/** The path of the rows of the list that initialize() sets, and its URL. */
	protected String rowPath;
	protected String url;
	protected TableRequest request = new TableRequest();
	protected Plugins plugins = new Plugins();
	protected ArrayList<JsonColumn> columns = new ArrayList<>();
	private PluginPhases.Phase phase;
	private final Set<String> listedIds = new HashSet<>();
	private String scriptFile;
	private FieldMapper[] catalogs;

	public abstract void initialize() throws DataAccessException;

	public abstract void processRow(PropertyMap row) throws DataAccessException;

	/** The table names served (lower case) and their scripts. */
	public abstract Hashtable getSchemaFiles();

	protected void registerPlugins() {
	}

	/**
	 * The catalog of a table this provider serves (without and with the script's inputs), or null
	 * when it doesn't serve that name. Nothing is sent for a name it doesn't serve.
	 */
	public FieldMapper[] serve(ServiceConnection service, String table) throws ConnectorException {
		this.tableName = table;
		this.connectionSettings = service.getProperties();
		this.isCloud = TextUtil.toBoolean(connectionSettings.get("IsCloudInstance"), false);
		// Only a table named requests turns on the request types' fields.
		this.requestTypeMode = TextUtil.isSame(table, "requests");
		// This first call runs before the connector exists, so this serve has not yet set baseUrl,
		// serviceDeskId or requestLanguage.
		initialize();
		// The lookup is by the lower-cased name, so getSchemaFiles must use lower-case keys.
		scriptFile = (String) getSchemaFiles().get(table.toLowerCase());
		if (scriptFile == null) {
			return null;
		}
		ServiceDeskConnector connector = new ServiceDeskConnector();
		connector.configure(new ConnectorConfig(service, service.getProperties(), table));
		// From here on the provider sends with the connector's runtime and settings.
		this.connection = connector.runtime;
		this.connectionSettings = connector.connectorSettings.getProperties();
		this.baseUrl = connector.baseUrl;
		this.serviceDeskId = connector.serviceDeskId;
		this.requestLanguage = connector.requestLanguage;
		// again, now that the service's address and the service desk are known
		initialize();
		registerPlugins();
		request.setUrl(url);
		request.setJsonPath(rowPath);
		// On a first serve phase is still null, so no plugin sees the listed rows; only processRow
		// does, and their ids are recorded.
		execute(plugins, connection, this, request);
		// initialize() must have set tableProperties, since it is read here.
		String queueId = tableProperties.get("other:queueId");
		// In queue mode the queue id has to be one of the listed row ids.
		if (queueMode && !listedIds.contains(queueId)) {
			throw ErrorFactory.create("404", "The queue {0} of the table {1} does not exist in the service desk {2}.",
					queueId, table, serviceDeskId);
		}
		phase = PluginPhases.Phase.LIST_COLUMNS;
		loadColumns();
		return catalogs;
	}

	/** Makes the table's catalogs: the script's fields, then the added columns it lacks. */
	public void loadColumns() throws DataAccessException {
		// Index 0 is the script without its inputs, index 1 with them.
		catalogs = new FieldMapper[2];
		for (int i = 0; i < 2; i++) {
			try {
				catalogs[i] = MetadataUtil.parseAs(scriptFile, tableName, i == 1);
			} catch (ConnectorException e) {
				throw wrap(e);
			}
			for (JsonColumn column : columns) {
				// A script field of the same name wins; an added column only fills a gap.
				if (catalogs[i].getField(column.getName()) == null) {
					catalogs[i].addField(column.toFieldInfo());
				}
			}
			for (String key : tableProperties.keys()) {
				// Only other: properties are carried onto both catalogs.
				if (TextUtil.startsWith(key, "other:", true)) {
					catalogs[i].getProperties().put(key, tableProperties.get(key));
				}
			}
		}
	}

	/**
	 * Sends the request, page after page while its rows@next flag says false, and hands each row
	 * to the receiver (when given) and to the plugins of the current phase.
	 */
	protected void execute(Plugins plugins, ConnectionContext connection, RestTableProvider receiver, TableRequest request)
			throws DataAccessException {
		// Saved pages are read again only when no refresh is asked and the URL equals the one last
		// sent.
		boolean reuse = !request.refresh && request.url.equals(request.sentUrl);
		List<String> bodies = reuse ? request.bodies : new ArrayList<>();
		int start = 0;
		// When pages are reused, the loop runs over the saved bodies; otherwise it ends only at
		// the break below.
		for (int n = 0; !reuse || n < bodies.size(); n++) {
			if (!reuse) {
				String pageUrl = request.url;
				// The start offset is added only after the first page and only with a rows@next
				// path. For example, after 50 rows, x?a=1 becomes x?a=1&start=50.
				if (request.nextPath != null && start > 0) {
					pageUrl += (pageUrl.indexOf('?') < 0 ? "?" : "&") + "start=" + start;
				}
				try {
					bodies.add(connection.send("GET", pageUrl, null, connectionSettings));
				} catch (ConnectorException e) {
					throw wrap(e);
				}
			}
			// A new pipeline for each page, since the last page flag is read from the pipeline
			// that parsed that page.
			ContentPipeline pipeline = new ContentPipeline(request.nextPath);
			pipeline.addProcessor(new JsonContentProcessor());
			pipeline.addProcessor(new FieldValueProcessor());
			List<PropertyMap> rows;
			try {
				rows = pipeline.process(bodies.get(n), request.jsonPath).getRows();
			} catch (DriverException e) {
				throw wrap(e);
			}
			for (PropertyMap row : rows) {
				if (receiver != null) {
					listedIds.add(row.get("id"));
					receiver.processRow(row);
				}
				for (Plugin plugin : plugins.active(phase)) {
					plugin.processRow(row);
				}
			}
			start += rows.size();
			// Paging stops on an empty page, without rows@next, or when the flag is anything but
			// "false", a missing flag included.
			if (!reuse && (rows.isEmpty() || request.nextPath == null || !"false".equalsIgnoreCase(pipeline.getLastPageFlag()))) {
				break;
			}
		}
		// Saved so that a later call with the same URL reads these pages without sending.
		request.sentUrl = request.url;
		request.bodies = bodies;
		request.refresh = false;
	}

	private static DataAccessException wrap(DriverException e) {
		// A DataAccessException passes through unchanged; other driver errors are wrapped.
		return e instanceof DataAccessException ? (DataAccessException) e : new WrappedConnectorException(e);
	}

	/** A plugin sees the rows read in the phases its class is registered for. */
	public interface Plugin {
		void processRow(PropertyMap row) throws DataAccessException;
	}

	/** The provider's plugins and the phases each plugin class runs in. */
	public static class Plugins {
		private final List<Plugin> plugins = new ArrayList<>();
		private final Hashtable<Class<?>, PluginPhases.Phase> phases = new Hashtable<>();

		public void register(Class<? extends Plugin> type, PluginPhases.Phase phase) {
			// One phase per class; registering a class again replaces its phase.
			phases.put(type, phase);
		}

		public void add(Plugin plugin) {
			plugins.add(plugin);
		}

		List<Plugin> active(PluginPhases.Phase phase) {
			List<Plugin> active = new ArrayList<>();
			for (Plugin plugin : plugins) {
				// The phase is matched by the plugin's exact class, so a subclass of a registered
				// class never runs; a null phase runs none.
				if (phase != null && phase == phases.get(plugin.getClass())) {
					active.add(plugin);
				}
			}
			return active;
		}
	}

	/**
	 * A provider's GET request: its URL, the path of its rows, and (option rows@next) the path of
	 * the flag that says whether a page is the last one. Its pages are kept and read again for
	 * the same URL unless it is to be refreshed.
	 */
	public static class TableRequest {
		private String url;
		private String jsonPath;
		private String nextPath;
		private boolean refresh;
		private String sentUrl;
		private List<String> bodies = new ArrayList<>();

		public void setUrl(String url) {
			this.url = url;
		}

		public void setJsonPath(String jsonPath) {
			this.jsonPath = jsonPath;
		}

		public void setRefresh(boolean refresh) {
			this.refresh = refresh;
		}

		/** rows@next: the path of a page's last page flag; paging goes on while it is false. */
		public void setOption(String name, String value) {
			if (name.equalsIgnoreCase("rows@next")) {
				this.nextPath = value;
			}
		}
	}
}
