package TorneRen;

/**
 * The properties of a table that a table provider serves, beyond those of its script: a queue's
 * table, named Queue_ and the queue's id (Queue_1, ignoring case), gets other:queueId; the
 * Requests table gets the paths of its rows (the list and a single request). The connection's
 * settings come first, the table's own properties over them.
 */
public class PropertyResolver {
	static final String QUEUE_PREFIX = "queue_";

	public static PropertyMap resolve(PropertyMap settings, String tableName, boolean queueTables) {
		PropertyMap properties = PropertyMapFactory.create();
		// Settings go in first, so the table's properties put below replace any setting of the
		// same name.
		for (String key : settings.keys()) {
			properties.put(key, settings.get(key));
		}
		// Queue_ alone is not a queue table; Queue_12 gives other:queueId 12.
		if (queueTables && TextUtil.startsWith(tableName, QUEUE_PREFIX, true) && tableName.length() > QUEUE_PREFIX.length()) {
			properties.put("other:queueId", tableName.substring(QUEUE_PREFIX.length()));
		} else if (TextUtil.isSame(tableName, "requests")) {
			properties.put("other:RepeatElementXPath", "/json/values");
			properties.put("other:repeatElementXPathSingle", "/json");
		}
		return properties;
	}
}
