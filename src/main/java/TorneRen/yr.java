package TorneRen;

import java.util.Map;

/**
 * Access to a listener's connection table (client id to connection).
 */
final class yr {
	private yr() {
	}

	static lia a(Map<?, ?> table) {
		return new lia(table.keySet().iterator());
	}

	static Object a(Map<?, ?> table, Object clientId) {
		return table.get(clientId);
	}
}
