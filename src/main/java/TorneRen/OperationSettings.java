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
		this.repeatElementPath = responsePath;
	}

	/** The JSON body sent, or null for none. */
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
