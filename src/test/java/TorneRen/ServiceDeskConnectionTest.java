/*
 * Drives a ServiceDeskConnection as an MLLP listener on the loopback address. Each test starts it
 * on a free port, connects a plain socket, writes framed bytes and reads the acknowledgements
 * back. Listener callbacks become short strings in one list, which the test thread reads under the
 * same lock the callbacks write under, polling when it must wait for an event. The tests cover
 * messages joined or split across writes, a changed start-block byte, and the receive timeout that
 * drops an unfinished block.
 */
package TorneRen;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(15)
class ServiceDeskConnectionTest {
	/**
	 * MLLP framing: a block starts with SB and ends with EB followed by CR; a reply body is a
	 * single ACK or NAK byte.
	 */
	static final byte SB = 0x0B, EB = 0x1C, CR = 0x0D, ACK = 0x06, NAK = 0x15;

	final List<String> events = new ArrayList<>();
	ServiceDeskConnection mllp;

	/**
	 * Each callback appends one line; the log callback puts the detail first, so log lines start
	 * with their level name such as INFO or VERBOSE.
	 */
	final ListenerEvents recorder = new ListenerEvents() {
		public void onConnected(String id, int code, String text) { add("connected " + id); }
		public void onDisconnected(String id, int code, String text) { add("disconnected " + id + " " + code); }
		public void onDataIn(String id, long size, byte[] data) { add("data " + id + " " + size + " " + new String(data, ISO_8859_1)); }
		public void onError(String id, int code, String text) { add("error " + id + " " + code); }
		public void onLog(String id, int type, String text, String detail) { add(detail + " " + id + " " + text); }
	};

	/**
	 * Synchronized together with starting, because callbacks arrive from the connection's side
	 * while the test thread reads the list.
	 */
	synchronized void add(String event) {
		events.add(event);
	}

	synchronized List<String> starting(String prefix) {
		return events.stream().filter(e -> e.startsWith(prefix)).collect(Collectors.toList());
	}

	/**
	 * Polls every 20 ms until the exact event is recorded; there is no limit here, so the
	 * class-wide 15 second timeout ends a test whose event never comes.
	 */
	void await(String event) throws InterruptedException {
		while (!starting(event).contains(event)) {
			Thread.sleep(20);
		}
	}

	/**
	 * Settings are applied before start(0), which binds a free port read back by getLocalPort; the
	 * client turns Nagle off so each write leaves at once, and has a 5 second read timeout so a
	 * missing reply fails instead of hanging.
	 */
	Socket start(String... settings) throws Exception {
		mllp = new ServiceDeskConnection(recorder, InetAddress.getLoopbackAddress());
		for (String s : settings) {
			mllp.config(s);
		}
		mllp.start(0);
		Socket client = new Socket(InetAddress.getLoopbackAddress(), mllp.getLocalPort());
		client.setTcpNoDelay(true);
		client.setSoTimeout(5000);
		return client;
	}

	/**
	 * Strings are written as ISO-8859-1, one byte per char; any other part must be a Byte, which
	 * is how the framing constants are passed.
	 */
	static byte[] bytes(Object... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object p : parts) {
			if (p instanceof String) out.writeBytes(((String)p).getBytes(ISO_8859_1));
			else out.write((Byte)p);
		}
		return out.toByteArray();
	}

	/**
	 * readFully blocks until exactly n bytes arrive, so the whole reply is compared, not whatever
	 * one read returns.
	 */
	static byte[] read(Socket client, int n) throws Exception {
		byte[] b = new byte[n];
		new DataInputStream(client.getInputStream()).readFully(b);
		return b;
	}

	@AfterEach
	void stop() {
		// Shuts the listener down even when a test fails.
		if (mllp != null) mllp.shutdown();
	}

	@Test
	void joinedAndSplitMessagesArriveWholeAndAreAcknowledged() throws Exception {
		Socket client = start();
		OutputStream out = client.getOutputStream();
		// Two complete blocks in one write must come back as two separate acknowledgements.
		out.write(bytes(SB, "MSH|one", EB, CR, SB, "MSH|two", EB, CR));
		assertArrayEquals(bytes(SB, ACK, EB, CR, SB, ACK, EB, CR), read(client, 8));
		// The third message is split over three writes with pauses, so the listener receives it in
		// pieces and must join them before delivering it.
		out.write(bytes(SB, "MSH|th"));
		Thread.sleep(50);
		out.write(bytes("ree", EB));
		Thread.sleep(50);
		// After the CR that ends MSH|three, the block x is closed by EB and then y instead of CR,
		// so it is answered with NAK and never delivered.
		out.write(bytes(CR, SB, "x", EB, "y"));
		assertArrayEquals(bytes(SB, ACK, EB, CR, SB, NAK, EB, CR), read(client, 8));
		// Sizes count the payload without framing: MSH|one is 7 bytes and MSH|three is 9.
		assertEquals(List.of("data 1 7 MSH|one", "data 1 7 MSH|two", "data 1 9 MSH|three"), starting("data"));
		client.close();
		await("disconnected 1 0");
		assertEquals("connected 1", starting("connected").get(0));
		assertEquals(List.of("INFO 1 Remote host connected.", "INFO 1 Remote host disconnected."), starting("INFO"));
		// At the default log level no VERBOSE lines are written.
		assertEquals(List.of(), starting("VERBOSE"));
	}

	@Test
	void startBlockCharSetBeforeStartChangesTheFraming() throws Exception {
		// Only the start byte changes: the block opened with the default SB is ignored, and the
		// reply also opens with 0x02.
		Socket client = start("StartBlockChar=0x02");
		// The setting name is matched ignoring case, and the value reads back in the form it was
		// set.
		assertEquals("0x02", mllp.config("startblockchar"));
		client.getOutputStream().write(bytes(SB, "old", EB, CR, (byte)0x02, "new", EB, CR));
		assertArrayEquals(bytes((byte)0x02, ACK, EB, CR), read(client, 4));
		assertEquals(List.of("data 1 3 new"), starting("data"));
	}

	@Test
	void blockUnfinishedWithinReceiveTimeoutIsDropped() throws Exception {
		// ReceiveTimeout is counted in seconds, as the elapsed-time check below shows, and
		// LogLevel=2 turns on VERBOSE lines.
		Socket client = start("ReceiveTimeout=1", "LogLevel=2");
		OutputStream out = client.getOutputStream();
		long sent = System.currentTimeMillis();
		out.write(bytes(SB, "lost"));
		// Error 671 is raised once the block stays unfinished past the timeout; at least 1000 ms
		// must have passed.
		await("error 1 671");
		assertTrue(System.currentTimeMillis() - sent >= 1000);
		Thread.sleep(100); // the block is dropped just after the error is reported
		// The late tail more plus EB CR belongs to no open block, so only kept is acknowledged and
		// delivered.
		out.write(bytes("more", EB, CR, SB, "kept", EB, CR));
		assertArrayEquals(bytes(SB, ACK, EB, CR), read(client, 4));
		assertEquals(List.of("data 1 4 kept"), starting("data"));
		assertFalse(starting("VERBOSE").isEmpty());
	}
}
