package TorneRen;

import java.util.Iterator;

/**
 * A walk over the client ids of a connection table.
 */
final class lia {
	private final Iterator<?> ids;

	lia(Iterator<?> ids) {
		this.ids = ids;
	}

	boolean a() {
		return ids.hasNext();
	}

	Object b() {
		return ids.next();
	}
}
