package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.kerberos.KeyTab;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.MessageProp;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class KerberosTokenGeneratorTest {
	private static final String REALM = "EXAMPLE.COM";
	private static final String OPTIONS = "refreshKrb5Config = true; useTicketCache=false";
	private static final byte[] MESSAGE = "message to sign".getBytes(StandardCharsets.UTF_8);
	private static final String[] PROPERTIES = { "java.security.krb5.realm", "java.security.krb5.kdc", "java.security.krb5.conf" };
	private static final String[] saved = new String[3];
	private static SimpleKdcServer kdc;
	private static Subject service;

	@BeforeAll
	static void startKdc(@TempDir File dir) throws Exception {
		for (int i = 0; i < 3; i++)
			saved[i] = System.clearProperty(PROPERTIES[i]);
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		kdc = new SimpleKdcServer();
		kdc.setWorkDir(dir);
		kdc.setKdcRealm(REALM);
		kdc.setKdcHost("127.0.0.1");
		kdc.setKdcTcpPort(port);
		kdc.setAllowUdp(false);
		kdc.init();
		kdc.start();
		// java.security.krb5.kdc can't carry a port: the KDC is found through a krb5.conf.
		File conf = new File(dir, "krb5.conf");
		Files.writeString(conf.toPath(), "[libdefaults]\n default_realm = " + REALM + "\n udp_preference_limit = 1\n"
			+ "[realms]\n " + REALM + " = {\n  kdc = 127.0.0.1:" + port + "\n }\n");
		System.setProperty(PROPERTIES[2], conf.getPath());
		kdc.createPrincipal("alice", "secret");
		File keytab = new File(dir, "http.keytab");
		kdc.createAndExportPrincipals(keytab, "HTTP/localhost");
		KerberosPrincipal principal = new KerberosPrincipal("HTTP/localhost@" + REALM);
		service = new Subject();
		service.getPrincipals().add(principal);
		service.getPrivateCredentials().add(KeyTab.getInstance(principal, keytab));
	}

	@AfterAll
	static void stopKdc() throws Exception {
		if (kdc != null)
			kdc.stop();
		for (int i = 0; i < 3; i++) {
			if (saved[i] == null)
				System.clearProperty(PROPERTIES[i]);
			else
				System.setProperty(PROPERTIES[i], saved[i]);
		}
	}

	// Carries each token to a GSS acceptor that holds the service's keys.
	static class Client extends KerberosTokenGenerator {
		final GSSContext acceptor = GSSManager.getInstance().createContext((GSSCredential) null);
		String sourceName;
		byte[] mic;
		String[] during;

		Client() throws GSSException {
		}

		byte[] accept(byte[] token) {
			try {
				return Subject.doAs(service, (PrivilegedExceptionAction<byte[]>) () -> acceptor.acceptSecContext(token, 0, token.length));
			} catch (PrivilegedActionException e) {
				throw new IllegalStateException(e);
			}
		}

		void verify(byte[] mic) throws GSSException {
			acceptor.verifyMIC(mic, 0, mic.length, MESSAGE, 0, MESSAGE.length, new MessageProp(0, false));
		}

		public byte[] handleToken(byte[] token) {
			return token == null ? null : accept(token);
		}

		public byte[] getMessageToSign() {
			return MESSAGE;
		}

		public void setMic(byte[] mic) {
			this.mic = mic;
		}

		public void setSourceName(String sourceName) {
			this.sourceName = sourceName;
		}

		// Takes the two properties once the kdc argument is set, and stops the call there: no KDC
		// listens on the port 88 that it names.
		public void log(String message) {
			if (message.startsWith("KDC: ")) {
				during = new String[] { System.getProperty(PROPERTIES[0]), System.getProperty(PROPERTIES[1]) };
				throw new IllegalStateException("no KDC on port 88");
			}
		}
	}

	@Test
	void establishesTheContextAndSignsTheMessage() throws Exception {
		Client client = new Client();
		KerberosTokenGenerator.generateTokenUsing(client, "alice@" + REALM, "", "secret", "HTTP/localhost",
			OPTIONS, "", "", false);
		assertEquals("alice@" + REALM, client.sourceName);
		client.verify(client.mic);
	}

	@Test
	void generatesTheInitialTokenAndSignsAfterTheServerReply() throws Exception {
		Client client = new Client();
		client.generateToken("alice", "", "secret", "HTTP/localhost", OPTIONS, "", "", false);
		assertTrue(client.getInToken().length > 0);
		client.processServerToken(client.accept(client.getInToken()), MESSAGE);
		client.verify(client.getOutToken());
	}

	@Test
	void aWrongPasswordFails() throws Exception {
		Client client = new Client();
		ApplicationException e = assertThrows(ApplicationException.class, () -> client.generateToken("alice", "",
			"wrong", "HTTP/localhost", OPTIONS, "", "", false));
		assertEquals("Cannot get Kerberos authentication token.", e.getMessage());
	}

	@Test
	void aGssFailureFailsTheCall() throws Exception {
		Client client = new Client();
		assertThrows(ApplicationException.class, () -> KerberosTokenGenerator.generateTokenUsing(client, "alice", "",
			"secret", "HTTP/unknown", OPTIONS, "", "", false));
		assertThrows(ApplicationException.class, () -> client.generateToken("alice", "", "secret", "HTTP/unknown",
			OPTIONS, "", "", false));
		client.generateToken("alice", "", "secret", "HTTP/localhost", OPTIONS, "", "", false);
		assertThrows(ApplicationException.class, () -> client.processServerToken(new byte[] { 1, 2, 3 }, MESSAGE));
	}

	// The realm property had a value before the call and gets it back; the kdc property had none.
	private static void assertPropertiesHoldOnlyDuring(Client client, Executable call) {
		System.setProperty(PROPERTIES[0], "OLD.REALM");
		try {
			assertThrows(ApplicationException.class, call);
			assertArrayEquals(new String[] { "OTHER.REALM", "kdc.example.com" }, client.during);
			assertEquals("OLD.REALM", System.getProperty(PROPERTIES[0]));
			assertNull(System.getProperty(PROPERTIES[1]));
		} finally {
			System.clearProperty(PROPERTIES[0]);
		}
	}

	@Test
	void theRealmAndKdcArgumentsAreSetOnlyDuringTheCall() throws Exception {
		Client first = new Client();
		assertPropertiesHoldOnlyDuring(first, () -> KerberosTokenGenerator.generateTokenUsing(first, "alice", "",
			"secret", "HTTP/localhost", OPTIONS, "OTHER.REALM", "kdc.example.com", false));
		Client second = new Client();
		assertPropertiesHoldOnlyDuring(second, () -> second.generateToken("alice", "", "secret", "HTTP/localhost",
			OPTIONS, "OTHER.REALM", "kdc.example.com", false));
	}
}
