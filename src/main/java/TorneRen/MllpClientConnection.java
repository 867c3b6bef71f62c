package TorneRen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * One MLLP client: gathers the bytes from the start-block byte to the end-block byte followed by the
 * end-of-line byte, hands each block to the owner and answers the sender with the ACK byte framed the
 * same way. An end-block byte not followed by end-of-line spoils the block: it is dropped and answered
 * with NAK. Bytes outside a block belong to no message and are skipped.
 */
class MllpClientConnection extends ClientConnection {
	private final ServiceDeskConnection owner;
	private final ByteArrayOutputStream block = new ByteArrayOutputStream();
	private boolean inBlock;
	private boolean atEnd;
	private long deadline;

	MllpClientConnection(ServiceDeskConnection owner, Socket socket, int bufferSize, String clientId) {
		super(socket, bufferSize, clientId);
		this.owner = owner;
	}

	@Override
	protected void dataReceived(byte[] data, int len) throws IOException {
		owner.logVerbose(getClientId(), "Received " + len + " bytes.");
		// answered outside the lock, so a client slow to read its answers can't hold up the sweep of
		// getDeadline()
		for (byte[] message : collect(data, len)) {
			// A null stands for a spoiled block. Answers go out in the order the blocks ended.
			if (message == null) {
				send(frame(owner.getNakChar()));
				owner.logVerbose(getClientId(), "Block not ended by end-of-line; sent NAK.");
				continue;
			}
			// The message holds only the bytes between the start and end bytes; the framing bytes
			// are not included.
			owner.forwardData(getClientId(), message.length, message);
			send(frame(owner.getAckChar()));
			owner.logVerbose(getClientId(), "Sent ACK.");
		}
	}

	/** The blocks completed by these bytes, null for a spoiled one. */
	private synchronized List<byte[]> collect(byte[] data, int len) {
		List<byte[]> done = new ArrayList<>();
		// The state lives in the fields, not this call, so one block may span several reads.
		for (int i = 0; i < len; i++) {
			byte b = data[i];
			if (!inBlock) {
				// Until a start byte arrives, every byte is skipped.
				if (b == owner.getStartBlockChar()) {
					inBlock = true;
					int timeout = owner.getReceiveTimeout();
					// For example, a timeout of 30 gives now + 30000 ms. The 1000L multiplies in
					// long, so a large timeout can't overflow int. A timeout of 0 or less gives no
					// deadline.
					deadline = (timeout > 0) ? System.currentTimeMillis() + timeout * 1000L : 0;
				}
			}
			else if (atEnd) {
				// The byte after an end-block byte decides the block: end-of-line completes it,
				// anything else spoils it. Either way that byte is used up and the state is reset.
				done.add((b == owner.getEolChar()) ? block.toByteArray() : null);
				dropBlock();
			}
			else if (b == owner.getEndBlockChar()) {
				atEnd = true;
			}
			else {
				block.write(b);
			}
		}
		return done;
	}

	private byte[] frame(byte answer) {
		// Always four bytes: start, answer, end, end-of-line.
		return new byte[] { owner.getStartBlockChar(), answer, owner.getEndBlockChar(), owner.getEolChar() };
	}

	/** When the block being received must be complete (epoch millis); 0 when none is or no timeout is set. */
	synchronized long getDeadline() {
		return deadline;
	}

	/** Drops the block being received. */
	synchronized void dropBlock() {
		// Synchronized like collect, so a deadline sweep can't drop a block halfway through a
		// byte.
		block.reset();
		inBlock = false;
		atEnd = false;
		deadline = 0;
	}
}
