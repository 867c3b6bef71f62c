package TorneRen;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Reads a table page by page: each request asks for start/limit (unless it is a single-item
 * request), the page's rows are read at the repeat path and turned into the table's columns by
 * their internal names, and checkLastPage sets the next offset while there is more.
 */
public abstract class PagedHandler {
	protected ConnectionContext context;
	protected RestConnector connector;
	protected PropertyMap settings;
	protected PropertyMap properties;
	protected RequestBuilder urlBuilder;
	protected FieldMapper tableSchema;
	protected ContentPipeline pipeline;
	protected List<String> fieldPaths = new ArrayList<String>();
	protected String baseUrl;
	protected String requestUrl;
	protected String repeatElementXPath;
	protected String serviceDeskId;
	protected String queueId;
	protected boolean hasQueueId;
	protected int defaultPageSize = 50;
	protected int pageSize;
	protected int maxPageSize;
	protected String currentOffset;
	protected AtomicReference<String> nextOffset = new AtomicReference<String>();
	/** The row being read. */
	protected PropertyMap row;

	void setConnector(RestConnector connector) {
		this.connector = connector;
	}

	public void initialize(ConnectionContext connection) throws DriverException {
		this.context = connection;
		this.settings = connector.connectorSettings.getProperties();
		// settings is read directly from connector.connectorSettings; properties comes from its
		// copy(), so puts on properties go to that copy's map.
		this.properties = connector.connectorSettings.copy().getProperties();
		this.baseUrl = connector.baseUrl;
		this.urlBuilder = connector.requestBuilder;
		this.tableSchema = connector.fieldCatalog;
		this.serviceDeskId = urlBuilder.getServiceDeskId();
		this.pipeline = new ContentPipeline("/json/isLastPage");
		addProcessors();
		// Null marks the first page: readRows turns it into start through TextUtil.parseInt with 0
		// as the fallback.
		this.currentOffset = null;
	}

	/** Hands the statement's values to the request builder. */
	protected void prepare() {
		urlBuilder.setValues(context.getValues());
	}

	protected abstract void addProcessors();

	/** Whether the request is one that pages. */
	public abstract boolean hasNextPage() throws DriverException;

	/** Sets nextOffset when the page is not the last one. */
	public abstract void checkLastPage(PropertyMap page) throws DriverException;

	/** Sets repeatElementXPath and requestUrl for the next request. */
	public abstract void updateRepeatXPath() throws DriverException;

	/** Adds to the row what the table takes from the element besides its columns. */
	public abstract void parseFields(PropertyMap page) throws DriverException;

	/**
	 * An element's value by its key, else the key below one of the field paths under the repeat
	 * path (with /json/values/fields, fields.summary for summary).
	 */
	private String valueOf(PropertyMap element, String key) {
		String value = element.get(key);
		// The loop stops at the first path that gives a value, so a key directly on the element
		// always wins over the field paths.
		for (int i = 0; value == null && i < fieldPaths.size(); i++) {
			String path = fieldPaths.get(i);
			if (repeatElementXPath != null && TextUtil.startsWith(path, repeatElementXPath + "/", true)) {
				// With repeat path /json/values, field path /json/values/fields and key summary,
				// this reads fields.summary; the +1 drops the slash after the repeat path.
				value = element.get(path.substring(repeatElementXPath.length() + 1).replace('/', '.') + "." + key);
			}
		}
		return value;
	}

	/**
	 * The elements with the script's sub repeat paths below the repeat path (subrepeatelement,
	 * subrepeatelement#1, ...) read in: an object there adds its values under their own keys, an
	 * array gives one element per item, each with its own element's values; without one it stays.
	 */
	private List<PropertyMap> subRows(List<PropertyMap> elements) {
		// The base is the script's RepeatElementXPath setting, not the repeatElementXPath set by
		// updateRepeatXPath.
		String base = settings.get("other:RepeatElementXPath") + "/";
		for (String setting : settings.keys()) {
			String path = settings.get(setting);
			if (!TextUtil.startsWith(setting, "subrepeatelement", true) || !TextUtil.startsWith(path, base, true)) {
				continue;
			}
			// With base /json/values/ and path /json/values/comments the prefix is comments., so
			// keys like comments.0.body belong to this sub path.
			String prefix = path.substring(base.length()).replace('/', '.') + ".";
			List<PropertyMap> expanded = new ArrayList<PropertyMap>();
			for (PropertyMap element : elements) {
				// A TreeMap keeps the array items in index order, whatever order their keys come
				// in.
				java.util.TreeMap<Integer, PropertyMap> items = new java.util.TreeMap<Integer, PropertyMap>();
				for (String key : element.keys()) {
					// Keys outside the prefix get an empty rest and are left alone by the isEmpty
					// check below.
					String rest = TextUtil.startsWith(key, prefix, true) ? key.substring(prefix.length()) : "";
					int dot = rest.indexOf('.');
					PropertyMap target = dot > 0 && rest.substring(0, dot).matches("\\d+")
							? items.computeIfAbsent(Integer.valueOf(rest.substring(0, dot)), i -> copy(element)) : element;
					if (!rest.isEmpty()) {
						// comments.0.body puts body on item 0, a copy of the element;
						// comments.author puts author on the element itself.
						target.put(target == element ? rest : rest.substring(dot + 1), element.get(key));
					}
				}
				// Without array items the element passes through unchanged in count, one row for
				// one element.
				expanded.addAll(items.isEmpty() ? List.of(element) : items.values());
			}
			// Each sub path works on the rows the previous one produced, so two arrays multiply
			// the rows.
			elements = expanded;
		}
		return elements;
	}

	private static PropertyMap copy(PropertyMap element) {
		PropertyMap copy = PropertyMapFactory.create();
		for (String key : element.keys()) {
			copy.put(key, element.get(key));
		}
		return copy;
	}

	/** Reads every page; maxRows > 0 stops after that many rows. */
	public List<PropertyMap> readRows(int maxRows) throws DriverException {
		List<PropertyMap> rows = new ArrayList<PropertyMap>();
		do {
			// Cleared on every page: only checkLastPage setting it makes the loop go on, else this
			// page is the last.
			nextOffset.set(null);
			boolean paged = hasNextPage();
			updateRepeatXPath();
			String url = requestUrl;
			if (paged) {
				// Example: offset 50 and pageSize 50 add start=50&limit=50, with & when the URL
				// already has a query string.
				url += (url.indexOf('?') < 0 ? "?" : "&") + "start=" + TextUtil.parseInt(currentOffset, 0) + "&limit=" + pageSize;
			}
			String body = context.send("GET", url, null, settings);
			ContentPipeline.Page page = pipeline.process(body, repeatElementXPath);
			for (PropertyMap element : subRows(page.getRows())) {
				row = PropertyMapFactory.create();
				for (FieldInfo column : tableSchema.getColumns()) {
					String value = valueOf(element, column.getInternalName());
					// A mirror column with no value in the element takes the statement's value for
					// that column.
					if (value == null && column.isMirror()) {
						value = context.getValues().get(column.getName());
					}
					row.put(column.getName(), value);
				}
				// parseFields runs after the columns are filled and adds to the same row.
				parseFields(element);
				rows.add(row);
				// Stops mid-page; the remaining rows and pages are never requested.
				if (maxRows > 0 && rows.size() >= maxRows) {
					return rows;
				}
			}
			// An empty page never calls checkLastPage, so nextOffset stays null and reading ends.
			if (paged && !page.getRows().isEmpty()) {
				checkLastPage(page.getProperties());
			}
			currentOffset = nextOffset.get();
		} while (currentOffset != null);
		return rows;
	}
}
