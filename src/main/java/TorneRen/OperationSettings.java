package TorneRen;

/**
 * One request for ConnectionContext.execute: its URL, method and the path of the rows in the
 * response.
 */
public class OperationSettings {
	private String url;
	private String method = "GET";
	private String repeatElementPath = "/json";
	private String body;
	private String contentType;
	private byte[] content;
	/**
	 * Insertion order is kept. Setting an existing name replaces its value and keeps its place.
	 */
	private final java.util.Map<String, String> headers = new java.util.LinkedHashMap<String, String>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getRepeatElementPath() {
		return repeatElementPath;
	}

	public void setRepeatElementPath(String repeatElementPath) {
		this.repeatElementPath = repeatElementPath;
	}

	/** Where the rows are in the response: the repeat path. */
	public void setResponsePath(String responsePath) {
		// Writes the same field as setRepeatElementPath; whichever is called last wins.
		this.repeatElementPath = responsePath;
	}

	/** The JSON body sent, or null for none. */
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/** The body sent: the one of setContent, else the JSON body's UTF-8 bytes, or null for none. */
	public byte[] getContent() {
		// setContent's bytes win, else the JSON body as UTF-8. After setContent with null bytes, a
		// set JSON body is sent again.
		return content != null || body == null ? content : body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	public String getContentType() {
		// "application/json" is given only for a JSON body and when setContent gave no type. A
		// type from setContent stays even when the JSON body is what gets sent.
		return contentType != null || body == null ? contentType : "application/json";
	}

	/** A body of another type than JSON, sent instead of the JSON body. */
	public void setContent(String contentType, byte[] content) {
		this.contentType = contentType;
		this.content = content;
	}

	/** Headers sent besides the connection's own. */
	public java.util.Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}
}
