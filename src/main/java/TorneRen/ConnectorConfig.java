package TorneRen;

/**
 * The settings a connector is configured with, for one table: names ignoring case. The config a
 * connector is given is backed by its connection's own properties, so what it sets there (the
 * remembered service desk id) is seen by the connection's next statements; copy() gives the
 * connector its own settings to add to.
 */
public class ConnectorConfig {
	private final ServiceConnection connection;
	private final PropertyMap properties;
	private final String resourceName;

	public ConnectorConfig(ServiceConnection connection, PropertyMap properties, String resourceName) {
		this.connection = connection;
		// The map is kept as given, so setProperty writes into the connection's own properties.
		this.properties = properties;
		this.resourceName = resourceName;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public ServiceConnection getServiceConnection() {
		return connection;
	}

	public String getResourceName() {
		return resourceName;
	}

	public ConnectorConfig copy() {
		PropertyMap copy = PropertyMapFactory.create();
		// The copy is filled into a fresh map; what the connector sets on it never reaches the
		// connection.
		TextUtil.copyProperties(this, copy, true);
		// The copy still shares the connection and the resource name.
		return new ConnectorConfig(connection, copy, resourceName);
	}
}
