package TorneRen;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Hashtable;
import java.util.Map;

/**
 * The runtime of one connector run: its attributes (names ignoring case), the statement's values,
 * and the HTTP requests to the service, sent with the connection's credentials. A response with
 * an error status becomes an error with that status as its code and the message found at the
 * connector's error paths.
 */
public class ConnectionContext {
	private final ServiceConnection connection;
	/**
	 * Keys are stored lower-cased so lookups ignore case. Hashtable takes no null values, so
	 * setAttribute with null throws.
	 */
	private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
	private PropertyMap values = PropertyMapFactory.create();
	/**
	 * Empty arrays rather than null, so findError always gets arrays; setErrorPaths keeps that
	 * rule.
	 */
	private String[] errorPaths = new String[0];
	private String[] errorMessagePaths = new String[0];

	public ConnectionContext(ServiceConnection connection) {
		this.connection = connection;
	}

	public ServiceConnection getConnection() {
		return connection;
	}

	public String getAttribute(String name) {
		Object value = attributes.get(name.toLowerCase());
		return value == null ? null : value.toString();
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name.toLowerCase(), value);
	}

	public PropertyMap newPropertyMap() {
		return PropertyMapFactory.create();
	}

	/** The statement's values by column name: its WHERE conditions. */
	public PropertyMap getValues() {
		return values;
	}

	public void setValues(PropertyMap values) {
		this.values = values;
	}

	public void setErrorPaths(String[] errorPaths, String[] errorMessagePaths) {
		this.errorPaths = errorPaths == null ? new String[0] : errorPaths;
		this.errorMessagePaths = errorMessagePaths == null ? new String[0] : errorMessagePaths;
	}

	/** Sends the request of the "OpSettings" attribute and returns the rows at its repeat path. */
	public PropertyMap[] execute(ResponseParser parser, PropertyMap settings) throws ConnectorException {
		// The "OpSettings" attribute must hold an OperationSettings before execute runs; the
		// lower-case key matches how setAttribute stores it.
		OperationSettings op = (OperationSettings) attributes.get("opsettings");
		String body = send(op.getMethod(), op.getUrl(), op.getContentType(), op.getContent(), op.getHeaders(), settings);
		return parser.parse(body, op.getRepeatElementPath());
	}

	/**
	 * Sends one request and returns the response's text. Basic auth uses the settings' api_key
	 * (base64 of user:password); without it, an OAuthAccessToken is sent as a bearer token.
	 */
	public String send(String method, String url, String jsonBody, PropertyMap settings) throws ConnectorException {
		// A JSON body is sent as UTF-8; a null body sends neither a body nor a content type.
		return send(method, url, jsonBody == null ? null : "application/json",
				jsonBody == null ? null : jsonBody.getBytes(StandardCharsets.UTF_8), Map.of(), settings);
	}

	/** Sends one request with a body of the content type given (none when null) and headers of its own. */
	public String send(String method, String url, String contentType, byte[] content, Map<String, String> headers,
			PropertyMap settings) throws ConnectorException {
		// Each request is limited to 60 seconds.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(60))
				.header("Accept", "application/json");
		// api_key takes precedence over OAuthAccessToken; with neither, no Authorization header is
		// sent.
		if (!TextUtil.isEmpty(settings.get("api_key"))) {
			request.header("Authorization", "Basic " + settings.get("api_key"));
		} else if (!TextUtil.isEmpty(settings.get("OAuthAccessToken"))) {
			request.header("Authorization", "Bearer " + settings.get("OAuthAccessToken"));
		}
		if (contentType != null) {
			request.header("Content-Type", contentType);
		}
		// The extra headers are added after the defaults; the builder's header() adds a value and
		// replaces none.
		headers.forEach(request::header);
		// The method is upper-cased, so "get" and "GET" send the same request.
		request.method(method.toUpperCase(), content == null ? HttpRequest.BodyPublishers.noBody()
				: HttpRequest.BodyPublishers.ofByteArray(content));
		HttpResponse<String> response;
		try {
			response = connection.getHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
		} catch (InterruptedException e) {
			// The interrupt flag is set again so callers still see the interruption.
			Thread.currentThread().interrupt();
			throw new WrappedConnectorException(e);
		} catch (Exception e) {
			// Other failures, such as I/O errors, become driver errors with an empty code.
			throw ErrorFactory.create("", "Could not send the request to {0}: {1}", url, e.toString());
		}
		// Statuses below 400 return the body as it is.
		if (response.statusCode() >= 400) {
			String message = ResponseParser.findError(response.body(), errorMessagePaths, errorPaths);
			// The error code is the status as text, such as "404".
			throw ErrorFactory.create(String.valueOf(response.statusCode()), "HTTP {0} from {1} {2}: {3}",
					response.statusCode(), method.toUpperCase(), url, message == null ? "(no message)" : message);
		}
		return response.body();
	}
}
