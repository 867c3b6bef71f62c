package TorneRen;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A listening daemon: accepts clients on a local port and keeps one connection per client, by client
 * id. A single loop thread calls poll(int) over and over; it accepts clients and removes ended
 * connections, so the table only changes on that thread and a subclass may walk it safely in
 * poll(int). Each connection reads its socket on a thread of its own.
 */
public abstract class SocketListener {
	static final int TICK_MS = 100;
	static final int ERR_SETTING = 672;
	static final int ERR_SOCKET = 673;
	private static final int DEFAULT_BUFFER_SIZE = 2048;

	/** The read buffer size handed to each connection. */
	protected int bufferSize = DEFAULT_BUFFER_SIZE;

	private final InetAddress localAddress;
	/**
	 * Concurrent, so removeEnded can remove entries while it walks the map, and other threads can
	 * read it.
	 */
	private final Map<String, ClientConnection> connections = new ConcurrentHashMap<>();
	private ServerSocket server;
	private Thread loop;
	private volatile boolean listening;
	/**
	 * Used only on the loop thread; ids start at "1" and are not reused within one listener.
	 */
	private int lastId;

	/**
	 * events is the event sink the subclass takes; address, when an InetAddress, is the local address
	 * to listen on (otherwise all local addresses).
	 */
	protected SocketListener(Object events, Object address) {
		// Any other address, null included, gives a wildcard bind on all local addresses; events
		// is not kept here.
		localAddress = (address instanceof InetAddress) ? (InetAddress)address : null;
	}

	protected abstract ClientConnection createConnection(Socket socket, String clientId);

	/** Connected event. */
	protected abstract void fireConnected(String clientId, int statusCode, String description);

	protected abstract void fireConnectionStatus(String clientId, int statusFlags, boolean[] state);

	/** Disconnected event. */
	protected abstract void fireDisconnected(String clientId, int errCode, String errDesc);

	/** Error event. */
	protected abstract void fireError(String clientId, int errCode, String errDesc);

	/** Reads ("Name") or writes ("Name=Value") one setting; a read returns the value as text. */
	public String config(String setting) throws ComponentException {
		try {
			return config(new ConfigSetting(setting));
		}
		catch (IllegalArgumentException ex) {
			throw new ComponentException(ERR_SETTING, "Invalid setting \"" + setting + "\": " + ex.getMessage());
		}
	}

	protected String config(ConfigSetting config) {
		throw new IllegalArgumentException("no such setting.");
	}

	/** Listens on the port (0: any free port). */
	public synchronized void start(int port) throws ComponentException {
		if (listening) {
			throw new ComponentException(ERR_SOCKET, "Already listening.");
		}
		try {
			// Made unbound first, so a failed bind still leaves a socket to close.
			server = new ServerSocket();
			server.bind(new InetSocketAddress(localAddress, port));
		}
		catch (IOException ex) {
			try {
				server.close();
			}
			catch (IOException ignored) {
				// nothing was bound
			}
			throw new ComponentException(ERR_SOCKET, "Cannot listen on port " + port + ": " + ex.getMessage());
		}
		listening = true;
		// Named by the bound port, so a start on port 0 shows the port actually taken.
		loop = new Thread(this::run, "listener-" + server.getLocalPort());
		loop.setDaemon(true);
		loop.start();
	}

	public int getLocalPort() {
		ServerSocket s = server;
		return (s == null) ? -1 : s.getLocalPort();
	}

	/** Stops listening and disconnects every client. */
	public void shutdown() {
		Thread t;
		synchronized (this) {
			if (!listening) {
				return;
			}
			// Clearing the flag under the lock ends the loop; closing the socket makes a waiting
			// accept fail instead of blocking.
			listening = false;
			try {
				server.close();
			}
			catch (IOException ignored) {
				// closed either way
			}
			t = loop;
		}
		// A shutdown called on the loop thread itself, say from an event, skips the join, which
		// would otherwise wait on itself forever.
		if (t != Thread.currentThread()) {
			try {
				t.join();
			}
			catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
	}

	protected Map<String, ClientConnection> getConnections() {
		return connections;
	}

	private void run() {
		while (listening) {
			try {
				poll(TICK_MS);
			}
			catch (ComponentException ex) {
				// Errors that come after shutdown are not reported.
				if (listening) {
					fireError("", ex.getCode(), ex.getMessage());
				}
			}
		}
		// Each connection is closed and awaited before the last removeEnded, so every client gets
		// a Disconnected event.
		for (ClientConnection conn : connections.values()) {
			conn.close();
			try {
				conn.await();
			}
			catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
		removeEnded();
	}

	/**
	 * One period of the loop: waits up to timeout milliseconds for a client, then removes the
	 * connections that have ended.
	 */
	void poll(int timeout) throws ComponentException {
		IOException failure = null;
		try {
			// Set every period, so accept returns within the timeout and listening is checked
			// again.
			server.setSoTimeout(timeout);
			Socket socket = server.accept();
			String clientId = String.valueOf(++lastId);
			ClientConnection conn = createConnection(socket, clientId);
			// Put in the table before Connected fires and before reading starts, so the
			// connection's own events find it there.
			connections.put(clientId, conn);
			fireConnected(clientId, 0, "");
			conn.begin();
		}
		catch (SocketTimeoutException ex) {
			// no client in this period
		}
		catch (IOException ex) {
			failure = ex;
		}
		// Ended connections are removed even in a period when accept failed.
		removeEnded();
		// After shutdown an accept failure comes from the closed socket and is dropped.
		if (failure != null && listening) {
			throw new ComponentException(ERR_SOCKET, "Accept failed: " + failure.getMessage());
		}
	}

	private void removeEnded() {
		for (ClientConnection conn : connections.values()) {
			if (conn.ended()) {
				connections.remove(conn.getClientId());
				fireDisconnected(conn.getClientId(), conn.errorCode(), conn.errorText());
			}
		}
	}
}
