package TorneRen;

import java.util.Iterator;

/**
 * A walk over the client ids of a connection table.
 */
final class ClientIdIterator {
	private final Iterator<?> ids;

	ClientIdIterator(Iterator<?> ids) {
		this.ids = ids;
	}

	boolean hasNext() {
		return ids.hasNext();
	}

	Object next() {
		return ids.next();
	}
}
