// Stands in for the Jira Service Desk REST API (/rest/servicedeskapi/...), which can't be had here:
// a small in-memory server with basic auth and start/limit paging, whose data is loaded from a seed
// file (jira-seed.json) and then changed by the requests that arrive. Endpoints: servicedesk,
// servicedesk/{id}, servicedesk/{id}/organization, organization, organization/{id},
// request/{idOrKey}/comment (GET, and POST to add one). Every request is logged (requests()).

package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class JiraServiceDeskStub {
	private static final String API = "/rest/servicedeskapi/";
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private final ObjectNode data;
	private final HttpServer server;
	private final List<String> requests = new ArrayList<>();
	private int nextId = 30000;

	public JiraServiceDeskStub(int port, File seed) throws IOException {
		data = (ObjectNode) MAPPER.readTree(seed);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(API, this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File seed = new File(args.length > 1 ? args[1] : "stubs/jira-seed.json");
		JiraServiceDeskStub stub = new JiraServiceDeskStub(port, seed);
		System.out.println("Jira Service Desk stand-in on http://127.0.0.1:" + stub.port() + " (seed " + seed + ")");
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The requests received so far: "GET servicedesk?limit=1" (path below the API, then the query). */
	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath().substring(API.length());
			String query = exchange.getRequestURI().getRawQuery();
			requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
			JsonNode user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
			if (user == null) {
				send(exchange, 401, error(401, "Client must be authenticated to access this resource."));
				return;
			}
			Map<String, String> params = params(query);
			String[] parts = path.split("/");
			if (exchange.getRequestMethod().equals("POST") && parts.length == 3 && parts[0].equals("request") && parts[2].equals("comment")) {
				addComment(exchange, user, parts[1]);
			} else if (!exchange.getRequestMethod().equals("GET")) {
				send(exchange, 405, error(405, "Method not allowed."));
			} else {
				get(exchange, user, parts, params);
			}
		} catch (RuntimeException e) {
			send(exchange, 500, error(500, e.toString()));
		}
	}

	private void get(HttpExchange exchange, JsonNode user, String[] parts, Map<String, String> params) throws IOException {
		if (parts[0].equals("servicedesk") && parts.length == 1) {
			page(exchange, params, filter(data.get("serviceDesks"), d -> visible(user, d.get("id").asText())));
		} else if (parts[0].equals("servicedesk") && parts.length == 2) {
			JsonNode desk = find(data.get("serviceDesks"), "id", parts[1]);
			if (desk == null || !visible(user, parts[1])) {
				send(exchange, 404, error(404, "The service desk " + parts[1] + " does not exist or you cannot see it."));
			} else {
				send(exchange, 200, desk);
			}
		} else if (parts[0].equals("servicedesk") && parts.length == 3 && parts[2].equals("organization")) {
			if (!visible(user, parts[1])) {
				send(exchange, 404, error(404, "The service desk " + parts[1] + " does not exist or you cannot see it."));
			} else {
				page(exchange, params, organizations(o -> has(o.get("serviceDeskIds"), parts[1])));
			}
		} else if (parts[0].equals("organization") && parts.length == 1) {
			page(exchange, params, organizations(o -> true));
		} else if (parts[0].equals("organization") && parts.length == 2) {
			ArrayNode found = organizations(o -> o.get("id").asText().equals(parts[1]));
			if (found.size() == 0) {
				send(exchange, 404, error(404, "The organization " + parts[1] + " does not exist."));
			} else {
				send(exchange, 200, found.get(0));
			}
		} else if (parts[0].equals("request") && parts.length == 3 && parts[2].equals("comment")) {
			JsonNode request = request(user, parts[1]);
			if (request == null) {
				send(exchange, 404, error(404, "The request " + parts[1] + " does not exist or you cannot see it."));
				return;
			}
			boolean internal = !"false".equalsIgnoreCase(params.get("internal"));
			page(exchange, params, filter(request.get("comments"), c -> internal || c.get("public").asBoolean()));
		} else {
			send(exchange, 404, error(404, "No such resource: " + String.join("/", parts)));
		}
	}

	private void addComment(HttpExchange exchange, JsonNode user, String idOrKey) throws IOException {
		ObjectNode request = (ObjectNode) request(user, idOrKey);
		if (request == null) {
			send(exchange, 404, error(404, "The request " + idOrKey + " does not exist or you cannot see it."));
			return;
		}
		JsonNode body = MAPPER.readTree(exchange.getRequestBody());
		if (!body.hasNonNull("body")) {
			send(exchange, 400, error(400, "The comment needs a body."));
			return;
		}
		OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC);
		ObjectNode comment = MAPPER.createObjectNode();
		comment.put("id", String.valueOf(nextId++));
		comment.put("body", body.get("body").asText());
		comment.put("public", !body.has("public") || body.get("public").asBoolean());
		comment.putObject("author").put("key", user.get("key").asText()).put("name", user.get("name").asText())
				.put("displayName", user.get("displayName").asText());
		comment.putObject("created").put("iso8601", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")))
				.put("jira", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx")))
				.put("epochMillis", now.toInstant().toEpochMilli());
		((ArrayNode) request.withArray("comments")).add(comment);
		send(exchange, 201, comment);
	}

	private JsonNode authenticate(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
		JsonNode user = find(data.get("users"), "name", credentials[0]);
		return user != null && credentials.length == 2 && user.get("password").asText().equals(credentials[1]) ? user : null;
	}

	private static boolean visible(JsonNode user, String serviceDeskId) {
		return has(user.get("serviceDesks"), serviceDeskId);
	}

	private JsonNode request(JsonNode user, String idOrKey) {
		JsonNode request = find(data.get("requests"), "issueId", idOrKey);
		if (request == null) {
			request = find(data.get("requests"), "issueKey", idOrKey);
		}
		return request != null && visible(user, request.get("serviceDeskId").asText()) ? request : null;
	}

	/** The organizations that match, as the API shows them (id and name). */
	private ArrayNode organizations(Predicate<JsonNode> match) {
		ArrayNode result = MAPPER.createArrayNode();
		for (JsonNode o : data.get("organizations")) {
			if (match.test(o)) {
				result.addObject().put("id", o.get("id").asText()).put("name", o.get("name").asText());
			}
		}
		return result;
	}

	private static ArrayNode filter(JsonNode items, Predicate<JsonNode> match) {
		ArrayNode result = MAPPER.createArrayNode();
		for (JsonNode item : items) {
			if (match.test(item)) {
				result.add(item);
			}
		}
		return result;
	}

	private static JsonNode find(JsonNode items, String field, String value) {
		for (JsonNode item : items) {
			if (item.path(field).asText().equals(value)) {
				return item;
			}
		}
		return null;
	}

	private static boolean has(JsonNode values, String value) {
		for (JsonNode v : values) {
			if (v.asText().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** One page of the items: start (default 0) and limit (default 50, at most 100). */
	private void page(HttpExchange exchange, Map<String, String> params, ArrayNode items) throws IOException {
		int start = Integer.parseInt(params.getOrDefault("start", "0"));
		int limit = Math.min(Integer.parseInt(params.getOrDefault("limit", "50")), 100);
		ObjectNode page = MAPPER.createObjectNode();
		ArrayNode values = MAPPER.createArrayNode();
		for (int i = start; i < Math.min(items.size(), start + limit); i++) {
			values.add(items.get(i));
		}
		page.put("size", values.size());
		page.put("start", start);
		page.put("limit", limit);
		page.put("isLastPage", start + limit >= items.size());
		page.set("values", values);
		send(exchange, 200, page);
	}

	private static Map<String, String> params(String query) {
		Map<String, String> params = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8).toLowerCase(), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static JsonNode error(int status, String message) {
		ObjectNode error = MAPPER.createObjectNode();
		error.put("errorMessage", message);
		error.put("status-code", status);
		return error;
	}

	private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
		byte[] bytes = MAPPER.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
