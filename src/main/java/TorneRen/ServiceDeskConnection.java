package TorneRen;

import java.net.Socket;

/**
 * <p>
 * Connection that frames incoming data with configurable block characters and forwards
 * its events and log output to an optional {@code ListenerEvents} listener.
 * </p>
 */
public class ServiceDeskConnection extends SocketListener {

	private int state = STATE_CONNECTED;
	
	/**
	 * Defaults here must match the resets in shutdown() and the paired string fields below.
	 */
	private byte startBlockChar = 0x0B;
	private byte endBlockChar = 0x1C;
	private byte eolChar = 0x0D;
	private byte ackChar = 0x06;
	private byte nakChar = 0x15;
	
	private int logLevel = LOG_NORMAL;
	private int receiveTimeout = 0;

	/**
	 * Text forms of the framing bytes, returned when a setting is read back. Each is kept in step
	 * with its byte field.
	 */
	private String startBlockString = "0x0B";
	private String endBlockString = "0x1C";
	private String eolString = "0x0D";
	private String ackString = "0x06";
	private String nakString = "0x15";
	
	// listener
	private ListenerEvents listener = null;
		
	public ServiceDeskConnection(Object events, Object address) {
		super(events, address);
		// Any other first argument leaves the listener null, so every forward call below does
		// nothing.
		if (events instanceof ListenerEvents) {
			listener = (ListenerEvents)events;
		}
	}
	
	public boolean isReady() {
		return (state == STATE_CONNECTED);
	}
	
	public int getReceiveTimeout() {
		return receiveTimeout;
	}

	public byte getStartBlockChar() {
		return startBlockChar;
	}
	
	public byte getEndBlockChar() {
		return endBlockChar;
	}
	
	public byte getEolChar() {
		return eolChar;
	}
	
	public byte getAckChar() {
		return ackChar;
	}
	
	public byte getNakChar() {
		return nakChar;
	}
	
	/**
	 * Reads or writes one setting. When config.isRead() is true the current value is returned as text;
	 * otherwise the value is stored and "" is returned.
	 */
	@Override
	protected String config(ConfigSetting config) {
		
		if (config.isNamed(CFG_STARTBLOCKCHAR)) {
			if (config.isRead()) {
				return startBlockString;
			}
			else {
				// Only the low 8 bits are kept, so 0x10B would store 0x0B.
				startBlockChar = (byte)(config.getIntValue() & 0xff);
				startBlockString = config.getValue();
			}
		}
		else if (config.isNamed(CFG_ENDBLOCKCHAR)) {
			if (config.isRead()) {
				return endBlockString;
			}
			else {
				endBlockChar = (byte)(config.getIntValue() & 0xff);
				endBlockString = config.getValue();
			}
		}
		else if (config.isNamed(CFG_EOLCHAR)) {
			if (config.isRead()) {
				return eolString;
			}
			else {
			    eolChar = (byte)(config.getIntValue() & 0xff);
			    eolString = config.getValue();
			}
		}
		else if (config.isNamed(CFG_ACKCHAR)) {
			if (config.isRead()) {
				return ackString;
			}
			else {
			    ackChar = (byte)(config.getIntValue() & 0xff);
			    ackString = config.getValue();
			}
		}
		else if (config.isNamed(CFG_NAKCHAR)) {
			if (config.isRead()) {
				return nakString;
			}
			else {
			    nakChar = (byte)(config.getIntValue() & 0xff);
			    nakString = config.getValue();
			}
		}
		else if (config.isNamed(CFG_RECEIVETIMEOUT)) {
			if (config.isRead()) {
				return receiveTimeout + "";
			}
			else {
			    // Zero or less turns off the receive-timeout sweep in poll().
			    receiveTimeout = config.getIntValue();
			}
		}
		else if (config.isNamed(CFG_LOGLEVEL)) {
			if (config.isRead()) {
				return logLevel + "";
			}
			else {
			    // Messages whose type is above this level are dropped by logAt.
			    logLevel = config.getIntValue();
			}
		}
		else {
			// Settings not named above are handled by the parent class.
			return super.config(config);
		}
		return "";
	}
	
	/**
	 * Restores every field to its declared default after the parent reset, so a reused instance
	 * starts clean.
	 */
	@Override
	public void shutdown() {
		super.shutdown();
		
		state = STATE_CONNECTED;
		startBlockChar = 0x0B;
		endBlockChar = 0x1C;
		eolChar = 0x0D;
		ackChar = 0x06;
		nakChar = 0x15;
		receiveTimeout = 0;
		startBlockString = "0x0B";
		endBlockString = "0x1C";
		eolString = "0x0D";
		ackString = "0x06";
		nakString = "0x15";
		logLevel = LOG_NORMAL;
	}

	@Override
	protected ClientConnection createConnection(Socket socket, String clientId) {
		return new MllpClientConnection(this, socket, bufferSize, clientId);
	}

	/**
	 * After the parent's work, ends any incoming transfer whose deadline has passed. Nothing is
	 * checked when ReceiveTimeout is 0.
	 */
	@Override
	void poll(int timeout) throws ComponentException {
		super.poll(timeout);
		// check if there is a receive timeout
		if (getReceiveTimeout() > 0) {
			ClientIdIterator iter = ConnectionTable.clientIds(getConnections());
			while (iter.hasNext()) {
				String id = (String)(iter.next());
				MllpClientConnection conn = (MllpClientConnection)(ConnectionTable.get(getConnections(), id));
				// A non-positive getDeadline() means no deadline is set for this connection, so it is
				// skipped.
				if (conn.getDeadline() > 0) {
					if (System.currentTimeMillis() > conn.getDeadline()) {
					    // Error 671 is reported before dropBlock() so the client id is read while the
					    // transfer is still open.
					    fireError(conn.getClientId(), 671, "Receive Timeout. Client failed to send full data block; data received as part of the current incoming transfer may be invalid and will be ignored.");
						conn.dropBlock();
					}
				}
			}
		}
	}


  // event forwarding and logging functions
	@Override
	protected void fireConnected(String clientId, int statusCode, String description) {
		// forward connected status
		logInfo(clientId, "Remote host connected.");
		if (listener != null) {
			listener.onConnected(clientId, statusCode, description);
		}
	}

	@Override
	protected void fireConnectionStatus(String clientId, int statusFlags, boolean state[]) {
		if (listener != null) {
			listener.onConnectionStatus(clientId, statusFlags, state);
		}
	}

	@Override
	protected void fireDisconnected(String clientId, int errCode, String errDesc) {
		// forward disconnected status
		logInfo(clientId, "Remote host disconnected.");
		if(listener != null) {
			listener.onDisconnected(clientId, errCode, errDesc);
		}
	}

	public void forwardMessage(String text) {
		// forward session message
		if (listener != null) {
			listener.onMessage(text);
		}
	}

	public void forwardStatus(String text) {
		// forward status message
		if (listener != null) {
			listener.onStatus(text);
		}
	}

	public void forwardData(String clientId, long size, byte data[]) {
		// forward incoming data
		if (listener != null) {
			listener.onDataIn(clientId, size, data);
		}
	}

	public void forwardLog(String clientId, int logType, String text, String detail) {
		// forward log message
		if (listener != null) {
			listener.onLog(clientId, logType, text, detail);
		}
	}

	@Override
	public void fireError(String clientId, int errCode, String errDesc) {
		// forward error message
		if (listener != null) {
			listener.onError(clientId, errCode, errDesc);
		}
	}

	public void forwardFlag(String clientId, boolean state) {
		// forward status flag
		if (listener != null) {
			listener.onFlag(clientId, state);
		}
    	
	}

	public void forwardFlags(String clientId, boolean flags[]) {
		// forward status flag
		if (listener != null) {
			listener.onFlags(clientId, flags);
		}
    	
	}

	public void logInfo(String clientId, String text) {
		logAt(clientId, LOG_NORMAL, text, "INFO");
	}

	public void logVerbose(String clientId, String text) {
		logAt(clientId, LOG_FINE, text, "VERBOSE");
	}

	/**
	 * With the default level LOG_NORMAL, INFO lines pass and VERBOSE (LOG_FINE) lines are dropped.
	 */
	public void logAt(String clientId, int logType, String text, String detail) {
		if (logType > logLevel) {
			return;
		}
		forwardLog(clientId, logType, text, detail);
	}


	// constants
	static final int STATE_CONNECTED = 2;

	public static final int LOG_NORMAL = 1;
	public static final int LOG_FINE = 2;
	
	// configuration
	public static final String CFG_EOLCHAR = "EOLChar";
	public static final String CFG_STARTBLOCKCHAR = "StartBlockChar";
	public static final String CFG_ENDBLOCKCHAR = "EndBlockChar";
	public static final String CFG_ACKCHAR = "ACKChar";
	public static final String CFG_NAKCHAR = "NAKChar";
	public static final String CFG_RECEIVETIMEOUT = "ReceiveTimeout";
	public static final String CFG_LOGLEVEL = "LogLevel";
	
}
