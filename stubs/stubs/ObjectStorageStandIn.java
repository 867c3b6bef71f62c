// Stands in for Linode Object Storage: a small S3-compatible object store held in memory, served over
// HTTP on loopback with the JDK's com.sun.net.httpserver. Path-style requests: list, create and delete
// buckets; put, head, copy (x-amz-copy-source) and delete objects; list objects (v1) with prefix,
// delimiter, marker and truncation. Signatures are not checked.
// Start: java stubs/stubs/ObjectStorageStandIn.java [port] [pageSize]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Serves a synchronized in-memory map of buckets, each holding sorted keys, so listings come out
 * in key order; handle routes by bucket, key and method, and list, error and reply build the XML.
 */
public class ObjectStorageStandIn {
	private final HttpServer server;
	private final int pageSize;
	private final Map<String, NavigableMap<String, byte[]>> buckets = new TreeMap<>();

	/** Listens on loopback (port 0: any free port); a listing page holds at most pageSize entries. */
	public ObjectStorageStandIn(int port, int pageSize) throws IOException {
		this.pageSize = pageSize;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		ObjectStorageStandIn store = new ObjectStorageStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 9000,
			args.length > 1 ? Integer.parseInt(args[1]) : 1000);
		System.out.println("Object storage stand-in at " + store.endpoint());
	}

	public String endpoint() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The keys of a bucket, or null when there is no such bucket. */
	public synchronized List<String> keys(String bucket) {
		NavigableMap<String, byte[]> objects = buckets.get(bucket);
		return objects == null ? null : new ArrayList<>(objects.keySet());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().substring(1);
			int slash = path.indexOf('/');
			String bucket = decode(slash < 0 ? path : path.substring(0, slash));
			String key = slash < 0 ? "" : decode(path.substring(slash + 1));
			String method = ex.getRequestMethod();
			if (bucket.isEmpty()) {
				StringBuilder xml = new StringBuilder("<ListAllMyBucketsResult><Buckets>");
				for (String name : buckets.keySet()) {
					xml.append("<Bucket><Name>").append(esc(name)).append("</Name></Bucket>");
				}
				reply(ex, 200, xml.append("</Buckets></ListAllMyBucketsResult>").toString());
				return;
			}
			NavigableMap<String, byte[]> objects = buckets.get(bucket);
			if (key.isEmpty() && method.equals("PUT")) {
				if (objects != null) {
					error(ex, 409, "BucketAlreadyOwnedByYou", bucket);
				}
				else {
					buckets.put(bucket, new TreeMap<>());
					reply(ex, 200, null);
				}
			}
			else if (objects == null) {
				error(ex, 404, "NoSuchBucket", bucket);
			}
			else if (key.isEmpty() && method.equals("DELETE")) {
				if (!objects.isEmpty()) {
					error(ex, 409, "BucketNotEmpty", bucket);
				}
				else {
					buckets.remove(bucket);
					reply(ex, 204, null);
				}
			}
			else if (key.isEmpty() && method.equals("GET")) {
				list(ex, bucket, objects, query(ex.getRequestURI().getRawQuery()));
			}
			else if (method.equals("PUT")) {
				String source = ex.getRequestHeaders().getFirst("x-amz-copy-source");
				if (source == null) {
					objects.put(key, ex.getRequestBody().readAllBytes());
					reply(ex, 200, null);
					return;
				}
				source = decode(source.startsWith("/") ? source.substring(1) : source);
				int cut = source.indexOf('/');
				NavigableMap<String, byte[]> from = cut < 0 ? null : buckets.get(source.substring(0, cut));
				byte[] data = from == null ? null : from.get(source.substring(cut + 1));
				if (data == null) {
					error(ex, 404, "NoSuchKey", source);
				}
				else {
					objects.put(key, data.clone());
					// The ETag here is a hex hash code of the bytes, not the MD5 digest S3 gives
					// for a plain upload; a plain PUT sends no ETag at all.
					reply(ex, 200, "<CopyObjectResult><ETag>\"" + Integer.toHexString(java.util.Arrays.hashCode(data)) + "\"</ETag></CopyObjectResult>");
				}
			}
			else if (method.equals("DELETE")) {
				objects.remove(key);
				reply(ex, 204, null);
			}
			else if (!objects.containsKey(key)) {
				error(ex, 404, "NoSuchKey", key);
			}
			else if (method.equals("HEAD")) {
				// HEAD sends only Content-Length, without the ETag and Last-Modified headers S3
				// returns.
				ex.getResponseHeaders().set("Content-Length", String.valueOf(objects.get(key).length));
				ex.sendResponseHeaders(200, -1);
			}
			else {
				// GET on an object ends here with 405, unlike S3, which returns the object's
				// bytes.
				error(ex, 405, "MethodNotAllowed", method);
			}
		}
		finally {
			ex.close();
		}
	}

	/** One page of entries after the marker: keys, and with a delimiter the common prefixes they roll up into. */
	private void list(HttpExchange ex, String bucket, NavigableMap<String, byte[]> objects, Map<String, String> q) throws IOException {
		// Max-keys and list-type are ignored: pages are capped at pageSize in the v1 form, unlike
		// S3, which honours both.
		String prefix = q.getOrDefault("prefix", "");
		String delimiter = q.getOrDefault("delimiter", "");
		String marker = q.getOrDefault("marker", "");
		StringBuilder entries = new StringBuilder();
		String last = null;
		int count = 0;
		boolean truncated = false;
		for (String key : objects.tailMap(prefix, true).keySet()) {
			if (!key.startsWith(prefix)) {
				break;
			}
			int cut = delimiter.isEmpty() ? -1 : key.indexOf(delimiter, prefix.length());
			String name = cut < 0 ? key : key.substring(0, cut + delimiter.length());
			if (name.compareTo(marker) <= 0 || name.equals(last)) {
				continue;
			}
			if (count == pageSize) {
				truncated = true;
				break;
			}
			entries.append(cut < 0 ? "<Contents><Key>" + esc(key) + "</Key><Size>" + objects.get(key).length + "</Size></Contents>"
				: "<CommonPrefixes><Prefix>" + esc(name) + "</Prefix></CommonPrefixes>");
			last = name;
			count++;
		}
		reply(ex, 200, "<ListBucketResult><Name>" + esc(bucket) + "</Name><Prefix>" + esc(prefix) + "</Prefix><Marker>" + esc(marker)
			+ "</Marker><MaxKeys>" + pageSize + "</MaxKeys><IsTruncated>" + truncated + "</IsTruncated>"
			+ (truncated && !delimiter.isEmpty() ? "<NextMarker>" + esc(last) + "</NextMarker>" : "") + entries + "</ListBucketResult>");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return q;
	}

	private static String decode(String text) {
		return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void error(HttpExchange ex, int status, String code, String resource) throws IOException {
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.sendResponseHeaders(status, -1);
		}
		else {
			reply(ex, status, "<Error><Code>" + code + "</Code><Message>" + esc(resource) + "</Message></Error>");
		}
	}

	private static void reply(HttpExchange ex, int status, String xml) throws IOException {
		if (xml == null) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/xml");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
