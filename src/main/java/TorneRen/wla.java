package TorneRen;

/**
 * Receives the events of the MLLP listener. Each event has a default that ignores it, so a listener
 * implements only the events it handles.
 */
public interface wla {
	/** A client connected. */
	default void a(String clientId, int statusCode, String description) {
	}

	default void a(String clientId, int statusFlags, boolean[] state) {
	}

	/** A client disconnected; errCode is 0 when it closed the connection itself. */
	default void b(String clientId, int errCode, String errDesc) {
	}

	default void a(String text) {
	}

	default void b(String text) {
	}

	/** A complete block arrived: the bytes between the frame bytes. */
	default void a(String clientId, long size, byte[] data) {
	}

	default void a(String clientId, int logType, String text, String detail) {
	}

	default void c(String clientId, int errCode, String errDesc) {
	}

	default void a(String clientId, boolean state) {
	}

	default void a(String clientId, boolean[] flags) {
	}
}
