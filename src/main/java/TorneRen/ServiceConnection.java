package TorneRen;

import java.net.http.HttpClient;
import java.time.Duration;
import java.util.Hashtable;

/**
 * The engine's side of one driver connection: its settings (the connection string's properties,
 * plus what the connectors remember in them, such as the looked-up service desk id), the HTTP
 * client its requests share, the table scripts it has loaded, and its temporary tables.
 */
public class ServiceConnection {
	private final PropertyMap properties;
	private final HttpClient httpClient;
	private final Hashtable<String, FieldMapper> fieldMappers = new Hashtable<String, FieldMapper>();
	private final Hashtable<String, PropertyMap[]> tempTables = new Hashtable<String, PropertyMap[]>();

	public ServiceConnection(PropertyMap properties) {
		this.properties = properties;
		// All requests on this connection share this client and its 30-second connect timeout.
		this.httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30)).build();
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/** Field catalogs by table and kind, loaded once per connection. */
	Hashtable<String, FieldMapper> getFieldMappers() {
		return fieldMappers;
	}

	/** Rows of a temporary table (name ending in #TEMP, any case), or null. */
	public PropertyMap[] getTempTable(String name) {
		// Names are upper-cased, so any case of a name finds the same table.
		return tempTables.get(name.toUpperCase());
	}

	/** Adds a row to a temporary table, which is made by its first row. */
	public void addTempRow(String name, PropertyMap row) {
		// Each add makes a new array, so an array that getTempTable returned earlier keeps its old
		// length.
		PropertyMap[] rows = tempTables.getOrDefault(name.toUpperCase(), new PropertyMap[0]);
		rows = java.util.Arrays.copyOf(rows, rows.length + 1);
		rows[rows.length - 1] = row;
		tempTables.put(name.toUpperCase(), rows);
	}

	public void dropTempTable(String name) {
		tempTables.remove(name.toUpperCase());
	}
}
