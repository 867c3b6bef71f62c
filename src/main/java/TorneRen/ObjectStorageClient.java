package TorneRen;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Client of an S3-compatible object store (Linode Object Storage speaks the S3 REST API). Requests
 * go path-style to the endpoint of ObjectStorageOptions and are signed with AWS Signature Version 4.
 * <p>
 * A failed call throws ComponentException with the HTTP status as its code (0 when no answer came)
 * and the service's error code and message as its text; a listing page is read from setPrefix,
 * setDelimiter and setMarker into getObjects(), getNextMarker() being the marker of the next page
 * ("" on the last page); setFolderScope(true) marks the prefix as a folder whose own marker object
 * is left out of the listing, so that a recursive delete inside a folder keeps the folder itself.
 */
public class ObjectStorageClient {
	/**
	 * Sent as the payload hash of every request and used in every signature. Every request is sent
	 * with noBody().
	 */
	private static final String EMPTY_SHA256 = "e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855";
	/**
	 * The first 8 characters, the date part, form the credential scope's date.
	 */
	private static final DateTimeFormatter AMZ_DATE = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'");

	private final ObjectStorageOptions options;
	private final HttpClient client;
	private String bucket = "";
	private String prefix = "";
	private String delimiter = "";
	private String marker = "";
	private String nextMarker = "";
	private boolean folderScope;
	private final List<StoredObject> objects = new ArrayList<>();

	/** conn: the ObjectStorageOptions; client: the HttpClient to use, or null for a new one. */
	public ObjectStorageClient(Object conn, Object client) {
		this.options = (ObjectStorageOptions)conn;
		this.client = client != null ? (HttpClient)client : HttpClient.newHttpClient();
	}

	/** Selects the bucket the other calls work in. */
	void selectBucket(String name) {
		bucket = name;
	}

	/** Creates the selected bucket. */
	void createBucket() {
		call("PUT", bucket, "", null, null);
	}

	/** Deletes an object of the selected bucket. */
	void deleteObject(String key) {
		call("DELETE", bucket, key, null, null);
	}

	/** Deletes the selected bucket when key is empty, else the folder marker key (a "/" is added). */
	void deleteFolder(String key) {
		if (key.isEmpty()) {
			call("DELETE", bucket, "", null, null);
		}
		else {
			// Exactly one trailing "/" is ensured, so "docs" and "docs/" both delete "docs/".
			call("DELETE", bucket, key.endsWith("/") ? key : key + "/", null, null);
		}
	}

	/**
	 * Puts an empty object under key (a key ending in "/" is a folder marker). The file system's
	 * writeFile names no content, so the object it makes is empty.
	 */
	void putEmptyObject(String key) {
		call("PUT", bucket, key, null, null);
	}

	/** Reads the head of an object; throws ComponentException (code 404) when it isn't there. */
	void headObject(String key) {
		call("HEAD", bucket, key, null, null);
	}

	/** Moves an object of the selected bucket to dstBucket/dstKey: a server-side copy, then a delete. */
	void moveObject(String srcKey, String dstBucket, String dstKey) {
		Map<String, String> headers = new TreeMap<>();
		// The source is "/bucket/key" of the selected bucket, with the key encoded and "/" kept.
		headers.put("x-amz-copy-source", "/" + bucket + "/" + encode(srcKey, false));
		call("PUT", dstBucket, dstKey, null, headers);
		// The delete runs only after the copy returned without throwing, so a failed copy leaves
		// the source in place.
		deleteObject(srcKey);
	}

	void setPrefix(String value) {
		prefix = value;
	}

	void setDelimiter(String value) {
		delimiter = value;
	}

	void setMarker(String value) {
		marker = value;
	}

	void setFolderScope(boolean value) {
		folderScope = value;
	}

	/** The objects of the last listing page. */
	List<StoredObject> getObjects() {
		return objects;
	}

	/** The marker of the page after the last one listed; "" when it was the last. */
	String getNextMarker() {
		return nextMarker;
	}

	/** Lists one page of the selected bucket (prefix, delimiter, from marker) into getObjects() and getNextMarker(). */
	void listPage() {
		list(bucket, prefix, delimiter, marker);
	}

	/** Deletes the objects of the last page, moves the marker to next and returns its length. */
	int deletePageAndMoveTo(String next) {
		// deleteListed uses the page already in getObjects(). The returned length is 0 when there
		// is no next page.
		deleteListed();
		setMarker(next);
		return next.length();
	}

	/** Deletes the pages after the one just listed and deleted, so the whole listing ends up empty. */
	void deleteRemainingPages() {
		try {
			// Each pass replaces objects and nextMarker. The loop ends at the first page that
			// isn't truncated.
			while (nextMarker.length() > 0) {
				setMarker(nextMarker);
				listPage();
				deleteListed();
			}
		}
		finally {
			// The marker is reset even when a call throws, so the next listing starts from the
			// beginning.
			setMarker("");
		}
	}

	/** With no bucket named: empties every bucket of the account (the buckets themselves stay). */
	void emptyAllBuckets() {
		// The loop reuses the bucket field, so the selection is restored in finally, even on
		// failure.
		String selected = bucket;
		try {
			// A GET with no bucket name lists the account's buckets; each Name element holds one
			// bucket's name.
			Document doc = xml(call("GET", "", "", null, null));
			NodeList names = doc.getElementsByTagName("Name");
			for (int i = 0; i < names.getLength(); i++) {
				bucket = names.item(i).getTextContent();
				String from = "";
				// do-while, so the first page of each bucket is always listed, even with an empty
				// marker.
				do {
					list(bucket, "", "", from);
					deleteListed();
					from = nextMarker;
				}
				while (from.length() > 0);
			}
		}
		finally {
			bucket = selected;
		}
	}

	private void deleteListed() {
		for (StoredObject item : objects) {
			deleteObject(item.getKey());
		}
	}

	private void list(String name, String prefix, String delimiter, String marker) {
		Map<String, String> query = new TreeMap<>();
		// The TreeMap orders the parameters by name, as the canonical query requires. The same
		// string goes into the URL, so what is signed matches what is sent. Empty values are still
		// sent, for example "delimiter=&marker=&prefix=".
		query.put("delimiter", delimiter);
		query.put("marker", marker);
		query.put("prefix", prefix);
		Document doc = xml(call("GET", name, "", query, null));
		objects.clear();
		// last ends as the last Contents key, or a common prefix that sorts after it. It is the
		// next marker when the answer gives none.
		String last = "";
		NodeList contents = doc.getElementsByTagName("Contents");
		for (int i = 0; i < contents.getLength(); i++) {
			String key = child((Element)contents.item(i), "Key");
			last = key;
			// The folder's own marker object is skipped but still counts toward last, so paging
			// continues past it.
			if (!(folderScope && key.equals(prefix))) {
				objects.add(new StoredObject(key));
			}
		}
		NodeList common = doc.getElementsByTagName("CommonPrefixes");
		for (int i = 0; i < common.getLength(); i++) {
			String folder = child((Element)common.item(i), "Prefix");
			// compareTo compares in UTF-16 code unit order.
			if (folder.compareTo(last) > 0) {
				last = folder;
			}
		}
		Element root = doc.getDocumentElement();
		if ("true".equals(child(root, "IsTruncated"))) {
			// S3 gives NextMarker only with a delimiter; otherwise the last entry is the marker.
			String next = child(root, "NextMarker");
			nextMarker = next.isEmpty() ? last : next;
		}
		else {
			nextMarker = "";
		}
	}

	private static String child(Element parent, String name) {
		// Only direct children are searched, and the first match wins. A missing element gives "".
		for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
				return n.getTextContent();
			}
		}
		return "";
	}

	private static Document xml(byte[] body) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Answers may not declare a DOCTYPE, so no entities are defined or expanded.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		}
		catch (Exception ex) {
			throw new ComponentException(0, "Unreadable answer from the object store: " + ex.getMessage());
		}
	}

	/** Sends one signed request; returns the body of a 2xx answer, throws ComponentException for any other. */
	private byte[] call(String method, String name, String key, Map<String, String> query, Map<String, String> amzHeaders) {
		String base = options.getEndpoint();
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		StringBuilder url = new StringBuilder(base).append('/');
		// An empty name addresses the service root, the bucket list. An empty key addresses the
		// bucket itself.
		if (!name.isEmpty()) {
			url.append(encode(name, false));
			if (!key.isEmpty()) {
				url.append('/').append(encode(key, false));
			}
		}
		String canonicalQuery = "";
		if (query != null) {
			StringBuilder q = new StringBuilder();
			for (Map.Entry<String, String> e : query.entrySet()) {
				// Query parts encode "/" as well, unlike the path.
				q.append(q.length() > 0 ? "&" : "").append(encode(e.getKey(), true)).append('=').append(encode(e.getValue(), true));
			}
			canonicalQuery = q.toString();
			url.append('?').append(canonicalQuery);
		}
		URI uri = URI.create(url.toString());

		TreeMap<String, String> headers = new TreeMap<>();
		if (amzHeaders != null) {
			headers.putAll(amzHeaders);
		}
		// HttpClient won't let code set Host, so the header is signed but not added. hostHeader
		// must give exactly what the client sends.
		headers.put("host", hostHeader(uri));
		headers.put("x-amz-content-sha256", EMPTY_SHA256);
		headers.put("x-amz-date", ZonedDateTime.now(ZoneOffset.UTC).format(AMZ_DATE));
		// The raw path is already encoded by encode(), so the signed path is byte for byte the one
		// sent.
		String authorization = sign(options, method, uri.getRawPath(), canonicalQuery, headers, EMPTY_SHA256);

		HttpRequest.Builder request = HttpRequest.newBuilder(uri).version(HttpClient.Version.HTTP_1_1)
			.method(method, HttpRequest.BodyPublishers.noBody()).header("Authorization", authorization);
		for (Map.Entry<String, String> e : headers.entrySet()) {
			if (!e.getKey().equals("host")) {
				request.header(e.getKey(), e.getValue());
			}
		}
		HttpResponse<byte[]> response;
		try {
			response = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
		}
		catch (IOException ex) {
			throw new ComponentException(0, method + " " + uri + " failed: " + ex.getMessage());
		}
		catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			throw new ComponentException(0, method + " " + uri + " was interrupted.");
		}
		byte[] body = response.body() == null ? new byte[0] : response.body();
		String text = new String(body, StandardCharsets.UTF_8);
		// A copy can fail after its 200 status has been sent; the error is then in the body.
		if (response.statusCode() / 100 != 2 || text.contains("<Error>")) {
			String detail = "HTTP " + response.statusCode();
			if (text.contains("<Error>")) {
				// The detail becomes "Code: Message" from the Error element.
				Element error = xml(body).getDocumentElement();
				detail = child(error, "Code") + ": " + child(error, "Message");
			}
			// After a 200 whose body holds an error, the exception's code is 200.
			throw new ComponentException(response.statusCode(), method + " /" + name + (key.isEmpty() ? "" : "/" + key) + " failed: " + detail);
		}
		return body;
	}

	/** The Host header as the JDK client sends it: the port only when it isn't the scheme's default. */
	private static String hostHeader(URI uri) {
		int port = uri.getPort();
		boolean standard = port == -1 || port == ("https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80);
		return standard ? uri.getHost() : uri.getHost() + ":" + port;
	}

	/**
	 * The Authorization header of AWS Signature Version 4 for the service "s3": headers holds every
	 * signed header by lower-case name, x-amz-date among them.
	 */
	static String sign(ObjectStorageOptions options, String method, String path, String query, TreeMap<String, String> headers, String payloadHash) {
		// Line order: method, path, query, one line per header, a blank line, the signed header
		// names, the payload hash.
		StringBuilder canonical = new StringBuilder(method).append('\n').append(path).append('\n').append(query).append('\n');
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> e : headers.entrySet()) {
			// Values are trimmed. Keys must already be lower case, since the TreeMap order is the
			// order that is signed.
			canonical.append(e.getKey()).append(':').append(e.getValue().trim()).append('\n');
			signed.append(signed.length() > 0 ? ";" : "").append(e.getKey());
		}
		canonical.append('\n').append(signed).append('\n').append(payloadHash);

		String amzDate = headers.get("x-amz-date");
		// For example, "<date>/us-east-1/s3/aws4_request".
		String scope = amzDate.substring(0, 8) + "/" + options.getRegion() + "/s3/aws4_request";
		String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n" + HexUtil.toHex(sha256(canonical.toString()));
		// The key is derived from date, region, service and "aws4_request", in that order. Any
		// other order gives a different signature.
		byte[] key = hmac(("AWS4" + options.getSecretKey()).getBytes(StandardCharsets.UTF_8), amzDate.substring(0, 8));
		key = hmac(key, options.getRegion());
		key = hmac(key, "s3");
		key = hmac(key, "aws4_request");
		return "AWS4-HMAC-SHA256 Credential=" + options.getAccessKey() + "/" + scope + ", SignedHeaders=" + signed
			+ ", Signature=" + HexUtil.toHex(hmac(key, toSign));
	}

	private static byte[] sha256(String text) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		}
		catch (GeneralSecurityException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static byte[] hmac(byte[] key, String text) {
		try {
			return HmacUtil.compute("HmacSHA256", key, text.getBytes(StandardCharsets.UTF_8));
		}
		catch (MacException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** URI encoding as S3 signs it: all but A-Z a-z 0-9 - _ . ~ as %XX; "/" kept in paths. */
	private static String encode(String text, boolean encodeSlash) {
		StringBuilder out = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			// Works on UTF-8 bytes, so "é" becomes "%C3%A9" and a space becomes "%20", never "+".
			char c = (char)(b & 0xFF);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.' || c == '~'
					|| (c == '/' && !encodeSlash)) {
				out.append(c);
			}
			else {
				// Hex is upper case.
				out.append('%').append(String.format("%02X", b & 0xFF));
			}
		}
		return out.toString();
	}
}
