package TorneRen;

/**
 * Receives the events of the MLLP listener. Each event has a default that ignores it, so a listener
 * implements only the events it handles.
 */
public interface ListenerEvents {
	/** A client connected. */
	default void onConnected(String clientId, int statusCode, String description) {
	}

	default void onConnectionStatus(String clientId, int statusFlags, boolean[] state) {
	}

	/** A client disconnected; errCode is 0 when it closed the connection itself. */
	default void onDisconnected(String clientId, int errCode, String errDesc) {
	}

	default void onMessage(String text) {
	}

	default void onStatus(String text) {
	}

	/** A complete block arrived: the bytes between the frame bytes. */
	default void onDataIn(String clientId, long size, byte[] data) {
	}

	default void onLog(String clientId, int logType, String text, String detail) {
	}

	default void onError(String clientId, int errCode, String errDesc) {
	}

	default void onFlag(String clientId, boolean state) {
	}

	default void onFlags(String clientId, boolean[] flags) {
	}
}
