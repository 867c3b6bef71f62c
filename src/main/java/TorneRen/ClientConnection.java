package TorneRen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One client connection of a listener: reads its socket on a thread of its own and hands each chunk
 * read to dataReceived(byte[], int). When the reading ends (the client closed, an I/O error, or
 * close()) the connection is marked ended; the listener then removes it and reports the
 * disconnection.
 */
abstract class ClientConnection {
	private final Socket socket;
	private final int bufferSize;
	private final String clientId;
	private Thread reader;
	private volatile boolean closing;
	private volatile boolean ended;
	private int errorCode;
	private String errorText = "";

	protected ClientConnection(Socket socket, int bufferSize, String clientId) {
		this.socket = socket;
		this.bufferSize = bufferSize;
		this.clientId = clientId;
	}

	/** The client id. */
	public String getClientId() {
		return clientId;
	}

	/** Handles len bytes just read from the client. */
	protected abstract void dataReceived(byte[] data, int len) throws IOException;

	protected void send(byte[] data) throws IOException {
		synchronized (socket) {
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
		}
	}

	void begin() {
		reader = new Thread(this::read, "client-" + clientId);
		reader.setDaemon(true);
		reader.start();
	}

	private void read() {
		byte[] buffer = new byte[bufferSize];
		try {
			InputStream in = socket.getInputStream();
			int n;
			while ((n = in.read(buffer)) >= 0) {
				dataReceived(buffer, n);
			}
		}
		catch (IOException ex) {
			if (!closing) {
				errorCode = SocketListener.ERR_SOCKET;
				errorText = String.valueOf(ex.getMessage());
			}
		}
		close();
		ended = true;
	}

	void close() {
		closing = true;
		try {
			socket.close();
		}
		catch (IOException ex) {
			// the socket is unusable either way
		}
	}

	/** Waits until the reading thread has ended. */
	void await() throws InterruptedException {
		reader.join();
	}

	boolean ended() {
		return ended;
	}

	int errorCode() {
		return errorCode;
	}

	String errorText() {
		return errorText;
	}
}
