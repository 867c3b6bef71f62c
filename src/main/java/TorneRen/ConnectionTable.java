package TorneRen;

import java.util.Map;

/**
 * Access to a listener's connection table (client id to connection).
 */
final class ConnectionTable {
	/**
	 * Static helpers only; no instances.
	 */
	private ConnectionTable() {
	}

	/**
	 * The iterator walks the map's own key set, so it follows the map's iteration rules.
	 */
	static ClientIdIterator clientIds(Map<?, ?> table) {
		return new ClientIdIterator(table.keySet().iterator());
	}

	static Object get(Map<?, ?> table, Object clientId) {
		return table.get(clientId);
	}
}
