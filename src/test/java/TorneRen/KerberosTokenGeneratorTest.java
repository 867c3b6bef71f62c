package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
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
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KerberosTokenGeneratorTest {
	private static final String REALM = "EXAMPLE.COM";
	private static final String OPTIONS = "refreshKrb5Config = true; useTicketCache=false";
	private static final byte[] MESSAGE = "message to sign".getBytes(StandardCharsets.UTF_8);
	private static final String[] PROPERTIES = { "java.security.krb5.realm", "java.security.krb5.kdc" };
	private static final String[] saved = new String[2];
	private static SimpleKdcServer kdc;
	private static Subject service;

	@BeforeAll
	static void startKdc(@TempDir File dir) throws Exception {
		for (int i = 0; i < 2; i++)
			saved[i] = System.clearProperty(PROPERTIES[i]);
		// java.security.krb5.kdc names hosts only (':' separates them), so the KDC takes port 88.
		try (ServerSocket socket = new ServerSocket(88, 1, InetAddress.getLoopbackAddress())) {
		} catch (IOException e) {
			Assumptions.abort("can't bind port 88: " + e);
		}
		kdc = new SimpleKdcServer();
		kdc.setWorkDir(dir);
		kdc.setKdcRealm(REALM);
		kdc.setKdcPort(88);
		kdc.setAllowUdp(true);
		kdc.init();
		kdc.start();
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
		for (int i = 0; i < 2; i++) {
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

		public void log(String message) {
		}
	}

	private static void assertPropertiesUnset() {
		assertNull(System.getProperty(PROPERTIES[0]));
		assertNull(System.getProperty(PROPERTIES[1]));
	}

	@Test
	void establishesTheContextAndSignsTheMessage() throws Exception {
		Client client = new Client();
		KerberosTokenGenerator.generateTokenUsing(client, "alice@" + REALM, "", "secret", "HTTP/localhost",
			OPTIONS, REALM, "localhost", false);
		assertPropertiesUnset();
		assertEquals("alice@" + REALM, client.sourceName);
		client.verify(client.mic);
	}

	@Test
	void generatesTheInitialTokenAndSignsAfterTheServerReply() throws Exception {
		Client client = new Client();
		client.generateToken("alice", "", "secret", "HTTP/localhost", OPTIONS, REALM, "localhost", false);
		assertPropertiesUnset();
		assertTrue(client.getInToken().length > 0);
		client.processServerToken(client.accept(client.getInToken()), MESSAGE);
		client.verify(client.getOutToken());
	}

	@Test
	void aWrongPasswordFails() throws Exception {
		Client client = new Client();
		ApplicationException e = assertThrows(ApplicationException.class, () -> client.generateToken("alice", "",
			"wrong", "HTTP/localhost", OPTIONS, REALM, "localhost", false));
		assertEquals("Cannot get Kerberos authentication token.", e.getMessage());
		assertPropertiesUnset();
	}
}
