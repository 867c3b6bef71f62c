package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class RedirectHandlerTest {
	private HttpServer server;

	@BeforeEach
	void start() throws Exception {
		RedirectHandler handler = new RedirectHandler() {
			@Override
			public void prepare(AuthRequest request, RequestParameters parameters) {
				parameters.getValues().put("response_type", "code");
			}
		};
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/login", exchange -> {
			try {
				handler.process(new AuthRequest(exchange));
			} catch (ServiceException e) {
				exchange.sendResponseHeaders(400, -1);
				exchange.close();
			}
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	private HttpResponse<String> get(String endpoint) throws Exception {
		String query = "scope=" + enc("read write") + "&client_id=" + enc("my app") + "&redirect_uri="
			+ enc("http://localhost/cb?x=1") + "&authorization_endpoint=" + enc(endpoint);
		URI uri = URI.create("http://localhost:" + server.getAddress().getPort() + "/login?" + query);
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static String enc(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	@Test
	void redirectsToTheAuthorizationUrl() throws Exception {
		HttpResponse<String> response = get("https://auth.example.com/authorize");
		assertEquals(302, response.statusCode());
		assertEquals("https://auth.example.com/authorize?client_id=my+app&redirect_uri=http%3A%2F%2Flocalhost%2Fcb%3Fx%3D1"
			+ "&scope=read+write&response_type=code", response.headers().firstValue("Location").orElse(null));
	}

	@Test
	void anEndpointThatIsNoUrlReachesHandleError() throws Exception {
		// handleError rethrows, so the server's handler answers 400
		assertEquals(400, get("/authorize").statusCode());
	}
}
