// Stands in for the Jira Service Desk REST API (/rest/servicedeskapi/...), which can't be had here:
// a small in-memory server with basic auth and start/limit paging, whose data is loaded from a seed
// file (jira-seed.json) and then changed by the requests that arrive. Endpoints: servicedesk,
// servicedesk/{id}, servicedesk/{id}/organization, organization, organization/{id},
// organization/{id}/user, servicedesk/{id}/customer, servicedesk/{id}/requesttypegroup,
// knowledgebase/article and servicedesk/{id}/knowledgebase/article (query matched against title and
// excerpt), request/{idOrKey}/comment (GET, public filters it, and POST to add one),
// request/{idOrKey}/attachment (POST to attach temporary attachments),
// servicedesk/{id}/attachTemporaryFile (POST a multipart upload of files as temporary attachments); for
// requests, queues and request types see getRequestData; request/{idOrKey}/participant (GET, and
// POST or DELETE), .../transition (GET, POST), .../approval (GET), .../approval/{id} (POST), .../sla,
// .../status: see requestPart. Every request is logged (requests()).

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
import java.util.stream.StreamSupport;

public class JiraServiceDeskStub {
	private static final String API = "/rest/servicedeskapi/";
	private static final ObjectMapper MAPPER = new ObjectMapper();
	/** What the stand-in keeps beside a user: not shown as a customer or an organization's user. */
	private static final String[] PRIVATE = {"password", "serviceDesks", "customerOf", "organizations"};
	private final ObjectNode data;
	private final HttpServer server;
	private final List<String> requests = new ArrayList<>();
	private int nextId = 30000;

	public JiraServiceDeskStub(int port, File seed) throws IOException {
		data = (ObjectNode) MAPPER.readTree(seed);
		expandRequests();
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
			} else if (exchange.getRequestMethod().equals("POST") && parts.length == 3 && parts[0].equals("request") && parts[2].equals("attachment")) {
				addAttachments(exchange, user, parts[1]);
			} else if (exchange.getRequestMethod().equals("POST") && parts.length == 3 && parts[0].equals("servicedesk") && parts[2].equals("attachTemporaryFile")) {
				attachTemporaryFiles(exchange, user, parts[1]);
			} else if (parts.length >= 3 && parts[0].equals("request") && List.of("participant", "transition", "approval", "sla", "status").contains(parts[2])) {
				requestPart(exchange, user, parts, params);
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
		} else if (String.join("/", parts).matches("servicedesk/[^/]+/(customer|requesttypegroup|knowledgebase/article)")) {
			if (!visible(user, parts[1])) {
				send(exchange, 404, error(404, "The service desk " + parts[1] + " does not exist or you cannot see it."));
			} else if (parts[2].equals("customer")) {
				pageOf(exchange, params, "users", u -> has(u.path("customerOf"), parts[1]), PRIVATE);
			} else if (parts[2].equals("requesttypegroup")) {
				pageOf(exchange, params, "requestTypeGroups", g -> g.get("serviceDeskId").asText().equals(parts[1]), "serviceDeskId");
			} else {
				articles(exchange, user, params, parts[1]);
			}
		} else if (parts[0].equals("knowledgebase") && parts.length == 2 && parts[1].equals("article")) {
			articles(exchange, user, params, null);
		} else if (parts[0].equals("organization") && parts.length == 3 && parts[2].equals("user")) {
			if (organizations(o -> o.get("id").asText().equals(parts[1])).size() == 0) {
				send(exchange, 404, error(404, "The organization " + parts[1] + " does not exist."));
			} else {
				pageOf(exchange, params, "users", u -> has(u.path("organizations"), parts[1]), PRIVATE);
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
			// In this stub, public=true keeps only public comments and public=false keeps only
			// internal ones. In the API, public and internal both default to true, and each only
			// says whether its own kind is included, so public=true alone still returns internal
			// comments too.
			boolean internal = !"false".equalsIgnoreCase(params.get("internal"));
			page(exchange, params, filter(request.get("comments"), c -> (internal || c.get("public").asBoolean())
					&& matches(params, "public", c.get("public").asText())));
		} else if (!getRequestData(exchange, user, parts, params)) {
			send(exchange, 404, error(404, "No such resource: " + String.join("/", parts)));
		}
	}

	/**
	 * The articles of a service desk (all visible ones when null) whose title or excerpt holds the
	 * query (required), ignoring case.
	 */
	private void articles(HttpExchange exchange, JsonNode user, Map<String, String> params, String serviceDeskId) throws IOException {
		String query = params.getOrDefault("query", "").toLowerCase();
		if (query.isEmpty()) {
			send(exchange, 400, error(400, "The query parameter is required."));
			return;
		}
		pageOf(exchange, params, "articles", a -> (serviceDeskId == null ? visible(user, a.get("serviceDeskId").asText()) : a.get("serviceDeskId").asText().equals(serviceDeskId))
				&& (a.get("title").asText() + " " + a.get("excerpt").asText()).toLowerCase().contains(query), "serviceDeskId");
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
		send(exchange, 201, comment(user, request, body.get("body").asText(), !body.has("public") || body.get("public").asBoolean()));
	}

	private ObjectNode comment(JsonNode user, ObjectNode request, String text, boolean isPublic) {
		ObjectNode comment = MAPPER.createObjectNode();
		comment.put("id", String.valueOf(nextId++));
		comment.put("body", text);
		comment.put("public", isPublic);
		comment.set("author", author(user));
		comment.set("created", now());
		request.withArray("comments").add(comment);
		return comment;
	}

	private static ObjectNode author(JsonNode user) {
		return MAPPER.createObjectNode().put("key", user.get("key").asText()).put("name", user.get("name").asText())
				.put("displayName", user.get("displayName").asText());
	}

	private static ObjectNode now() {
		OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC);
		return MAPPER.createObjectNode().put("iso8601", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")))
				.put("jira", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx")))
				.put("epochMillis", now.toInstant().toEpochMilli());
	}

	/**
	 * Keeps each file of a multipart/form-data upload as a temporary attachment of the service desk
	 * under a new id; without the header X-Atlassian-Token: no-check the upload is refused (403).
	 */
	private void attachTemporaryFiles(HttpExchange exchange, JsonNode user, String serviceDeskId) throws IOException {
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (!"no-check".equals(exchange.getRequestHeaders().getFirst("X-Atlassian-Token"))) {
			send(exchange, 403, error(403, "XSRF check failed: the upload needs the header X-Atlassian-Token: no-check."));
			return;
		} else if (!visible(user, serviceDeskId)) {
			send(exchange, 404, error(404, "The service desk " + serviceDeskId + " does not exist or you cannot see it."));
			return;
		} else if (!type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
			send(exchange, 415, error(415, "The upload must be multipart/form-data."));
			return;
		}
		// ISO-8859-1 keeps one char per byte, so the parts' sizes are their bytes.
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		ArrayNode added = MAPPER.createArrayNode();
		for (String part : body.split("\r\n--" + java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
			if (name.find()) {
				java.util.regex.Matcher mime = java.util.regex.Pattern.compile("(?i)content-type: *(\\S+)").matcher(part.substring(0, end));
				added.addObject().put("temporaryAttachmentId", "temp" + nextId++)
						.put("fileName", new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8))
						.put("size", part.length() - end - 4).put("mimeType", mime.find() ? mime.group(1) : "application/octet-stream")
						.put("serviceDeskId", serviceDeskId);
			}
		}
		data.withArray("temporaryAttachments").addAll(added);
		ArrayNode answer = MAPPER.createArrayNode();
		added.forEach(a -> answer.addObject().put("temporaryAttachmentId", a.get("temporaryAttachmentId").asText())
				.put("fileName", a.get("fileName").asText()));
		send(exchange, 201, MAPPER.createObjectNode().set("temporaryAttachments", answer));
	}

	/**
	 * Attaches temporary attachments (uploaded before through servicedesk/{id}/attachTemporaryFile,
	 * or the seed's) to a request, with an optional comment; an unknown id is a 404, as the API answers.
	 */
	private void addAttachments(HttpExchange exchange, JsonNode user, String idOrKey) throws IOException {
		ObjectNode request = (ObjectNode) request(user, idOrKey);
		if (request == null) {
			send(exchange, 404, error(404, "The request " + idOrKey + " does not exist or you cannot see it."));
			return;
		}
		JsonNode body = MAPPER.readTree(exchange.getRequestBody());
		ArrayNode temporary = data.withArray("temporaryAttachments");
		List<Integer> found = new ArrayList<>();
		for (JsonNode id : body.path("temporaryAttachmentIds")) {
			int index = -1;
			for (int i = 0; i < temporary.size(); i++) {
				index = temporary.get(i).path("temporaryAttachmentId").asText().equals(id.asText()) ? i : index;
			}
			if (index < 0) {
				send(exchange, 404, error(404, "The temporary attachment " + id.asText() + " does not exist."));
				return;
			}
			if (!found.contains(index)) {
				found.add(index);
			}
		}
		if (found.isEmpty()) {
			send(exchange, 400, error(400, "temporaryAttachmentIds is required."));
			return;
		}
		ObjectNode result = MAPPER.createObjectNode();
		String text = body.path("additionalComment").path("body").asText("");
		if (!text.isEmpty()) {
			result.set("comment", comment(user, request, text, body.path("public").asBoolean(false)));
		}
		ArrayNode added = MAPPER.createArrayNode();
		for (int index : found) {
			JsonNode file = temporary.get(index);
			ObjectNode attachment = added.addObject().put("filename", file.path("fileName").asText());
			attachment.set("author", author(user));
			attachment.set("created", now());
			attachment.put("size", file.path("size").asLong()).put("mimeType", file.path("mimeType").asText());
		}
		found.sort(java.util.Collections.reverseOrder());
		found.forEach(i -> temporary.remove((int) i));
		result.putObject("attachments").put("size", added.size()).put("start", 0).put("limit", 50)
				.put("isLastPage", true).set("values", added);
		send(exchange, 201, result);
	}

	/**
	 * Builds the requests of the seed's compact requestTable as the API shows them (a row with the
	 * id of a request already in the seed fills that request in): the reporter from the users, the
	 * request type's fields as requestFieldValues, an option field's value its validValues entry.
	 */
	private void expandRequests() {
		List<String> columns = new ArrayList<>();
		data.path("requestTable").path("columns").forEach(c -> columns.add(c.asText()));
		for (JsonNode cells : data.path("requestTable").path("rows")) {
			Map<String, String> row = new HashMap<>();
			for (int i = 0; i < columns.size(); i++) {
				row.put(columns.get(i), cells.get(i).asText());
			}
			ObjectNode r = (ObjectNode) find(data.get("requests"), "issueId", row.get("issueId"));
			r = r != null ? r : ((ArrayNode) data.get("requests")).addObject();
			r.put("issueId", row.get("issueId")).put("issueKey", row.get("issueKey")).put("requestTypeId", row.get("requestTypeId"))
					.put("serviceDeskId", row.get("serviceDeskId"));
			OffsetDateTime created = java.time.LocalDateTime.parse(row.get("created")).atOffset(ZoneOffset.UTC);
			r.set("createdDate", date(created));
			JsonNode user = find(data.get("users"), "name", row.get("reporter"));
			r.set("reporter", author(user).put("emailAddress", user.get("emailAddress").asText()).put("active", true)
					.put("timeZone", user.path("timeZone").asText("UTC")));
			r.putObject("currentStatus").put("status", row.get("status")).set("statusDate", date(created));
			ArrayNode values = r.putArray("requestFieldValues");
			for (JsonNode field : find(data.get("requestTypes"), "id", row.get("requestTypeId")).get("fields")) {
				String value = row.get(field.get("fieldId").asText());
				if (value != null) {
					JsonNode option = find(field.get("validValues"), "value", value);
					values.addObject().put("fieldId", field.get("fieldId").asText()).put("label", field.get("name").asText())
							.set("value", option != null ? option : MAPPER.getNodeFactory().textNode(value));
				}
			}
		}
	}

	private static ObjectNode date(OffsetDateTime time) {
		return MAPPER.createObjectNode().put("iso8601", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")))
				.put("jira", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx")))
				.put("epochMillis", time.toInstant().toEpochMilli());
	}

	/**
	 * request (paged; requestStatus OPEN_REQUESTS or CLOSED_REQUESTS; serviceDeskId, requestTypeId),
	 * request/{idOrKey},
	 * servicedesk/{id}/queue, servicedesk/{id}/queue/{queueId}/issue (a queue's requests are those
	 * whose fields match its "match"; each shows its key and the queue's fields as text),
	 * servicedesk/{id}/requesttype (paged; groupId keeps the types in that group), servicedesk/{id}/requesttype/{id} and
	 * servicedesk/{id}/requesttype/{id}/field. False when the path is none of these.
	 */
	private boolean getRequestData(HttpExchange exchange, JsonNode user, String[] parts, Map<String, String> params) throws IOException {
		String status = params.getOrDefault("requeststatus", "ALL_REQUESTS");
		if (parts[0].equals("request") && parts.length == 1) {
			page(exchange, params, views(filter(data.get("requests"), r -> visible(user, r.get("serviceDeskId").asText())
					&& matches(params, "servicedeskid", r.get("serviceDeskId").asText()) && matches(params, "requesttypeid", r.get("requestTypeId").asText())
					&& (status.equals("ALL_REQUESTS") || status.equals("CLOSED_REQUESTS") == fieldOf(r, "status").equals("Resolved")))));
		} else if (parts[0].equals("request") && parts.length == 2) {
			JsonNode request = request(user, parts[1]);
			send(exchange, request == null ? 404 : 200, request == null
					? error(404, "The request " + parts[1] + " does not exist or you cannot see it.") : views(MAPPER.createArrayNode().add(request)).get(0));
		} else if (!parts[0].equals("servicedesk") || parts.length < 3 || !(parts[2].equals("queue") || parts[2].equals("requesttype"))) {
			return false;
		} else if (!visible(user, parts[1])) {
			send(exchange, 404, error(404, "The service desk " + parts[1] + " does not exist or you cannot see it."));
		} else {
			ArrayNode items = filter(data.get(parts[2].equals("queue") ? "queues" : "requestTypes"), q -> q.get("serviceDeskId").asText().equals(parts[1])
					&& (!params.containsKey("groupid") || StreamSupport.stream(q.path("groupIds").spliterator(), false).anyMatch(g -> g.asText().equals(params.get("groupid")))));
			JsonNode item = parts.length > 3 ? find(items, "id", parts[3]) : null;
			if (parts.length == 3) {
				page(exchange, params, parts[2].equals("queue") ? views(items) : views(items, "fields"));
			} else if (item == null) {
				send(exchange, 404, error(404, "The " + parts[2] + " " + parts[3] + " does not exist in the service desk " + parts[1] + "."));
			} else if (parts[2].equals("requesttype") && parts.length == 4) {
				send(exchange, 200, views(MAPPER.createArrayNode().add(item), "fields").get(0));
			} else if (parts[2].equals("requesttype")) {
				send(exchange, 200, MAPPER.createObjectNode().set("requestTypeFields", item.get("fields")));
			} else {
				ArrayNode issues = MAPPER.createArrayNode();
				for (JsonNode r : data.get("requests")) {
					boolean match = r.get("serviceDeskId").asText().equals(parts[1]);
					for (Map.Entry<String, JsonNode> condition : item.get("match").properties()) {
						match &= fieldOf(r, condition.getKey()).equals(condition.getValue().asText());
					}
					if (match) {
						ObjectNode fields = issues.addObject().put("id", r.get("issueId").asText()).put("key", r.get("issueKey").asText())
								.putObject("fields");
						item.get("fields").forEach(f -> fields.put(f.asText(), fieldOf(r, f.asText())));
					}
				}
				page(exchange, params, issues);
			}
		}
		return true;
	}

	/** A request's field as a queue shows it: a request field value (an option's name) or one of its own. */
	private static String fieldOf(JsonNode request, String field) {
		JsonNode value = find(request.path("requestFieldValues"), "fieldId", field);
		if (value != null) {
			return value.get("value").isObject() ? value.get("value").path("name").asText() : value.get("value").asText();
		}
		String path = Map.of("issuekey", "/issueKey", "status", "/currentStatus/status", "reporter", "/reporter/displayName",
				"created", "/createdDate/iso8601").getOrDefault(field, "/" + field);
		return request.at(path).asText("");
	}

	/** Items as the API shows them: without what the stand-in keeps beside them. */
	private static ArrayNode views(ArrayNode items, String... hidden) {
		ArrayNode views = MAPPER.createArrayNode();
		for (JsonNode item : items) {
			ObjectNode view = ((ObjectNode) item.deepCopy()).without(List.of("comments", "match", "slas", "statusHistory"));
			views.add(view.without(List.of(hidden)));
		}
		return views;
	}

	/**
	 * request/{idOrKey}/participant: GET, and POST or DELETE {"accountIds": [...]} to add or remove
	 * participants (the request's participants are answered); .../transition: GET, and POST
	 * {"id", "additionalComment": {"body"}} to move the request to the transition's status (204);
	 * .../approval/{id}: POST {"decision": "approve" | "decline"} to answer the approval;
	 * .../approval, .../sla: GET the request's approvals, SLAs; .../status: GET its statuses, the
	 * current one first.
	 */
	private void requestPart(HttpExchange exchange, JsonNode user, String[] parts, Map<String, String> params) throws IOException {
		ObjectNode request = (ObjectNode) request(user, parts[1]);
		String method = exchange.getRequestMethod();
		if (request == null) {
			send(exchange, 404, error(404, "The request " + parts[1] + " does not exist or you cannot see it."));
			return;
		}
		JsonNode body = method.equals("GET") ? null : MAPPER.readTree(exchange.getRequestBody());
		if (parts[2].equals("participant") && parts.length == 3) {
			ArrayNode ids = request.withArray("participants");
			for (JsonNode id : method.equals("GET") ? MAPPER.createArrayNode() : body.path("accountIds")) {
				if (find(data.get("users"), "accountId", id.asText()) == null) {
					send(exchange, 400, error(400, "No user has the accountId " + id.asText() + "."));
					return;
				}
				for (int i = ids.size() - 1; i >= 0; i--) {
					if (ids.get(i).asText().equals(id.asText())) {
						ids.remove(i);
					}
				}
				if (method.equals("POST")) {
					ids.add(id.asText());
				}
			}
			ArrayNode participants = MAPPER.createArrayNode();
			for (JsonNode id : ids) {
				JsonNode u = find(data.get("users"), "accountId", id.asText());
				participants.addObject().put("accountId", id.asText()).put("name", u.get("name").asText()).put("key", u.get("key").asText())
						.put("emailAddress", u.get("emailAddress").asText()).put("displayName", u.get("displayName").asText())
						.put("active", true).put("timeZone", u.path("timeZone").asText());
			}
			page(exchange, params, participants);
		} else if (parts[2].equals("transition") && parts.length == 3 && method.equals("GET")) {
			// Every request gets the same list of the seed's transitions, whatever its current
			// status. The API lists only the transitions the customer can take on that request.
			page(exchange, params, filter(data.get("transitions"), t -> true));
		} else if (parts[2].equals("transition") && parts.length == 3 && method.equals("POST")) {
			// Any transition in the seed's list is accepted for any request, whatever its current
			// status. The API refuses a transition that is not open to that request.
			JsonNode transition = find(data.get("transitions"), "id", body.path("id").asText());
			if (transition == null) {
				send(exchange, 400, error(400, "The transition " + body.path("id").asText() + " is not valid for the request."));
				return;
			}
			request.withArray("statusHistory").insert(0, request.get("currentStatus"));
			request.putObject("currentStatus").put("status", transition.get("to").asText()).set("statusDate", now());
			String text = body.path("additionalComment").path("body").asText("");
			if (!text.isEmpty()) {
				comment(user, request, text, true);
			}
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		} else if (method.equals("GET") && parts.length == 3 && !parts[2].equals("participant")) {
			ArrayNode statuses = MAPPER.createArrayNode().add(request.get("currentStatus")).addAll(filter(request.path("statusHistory"), s -> true));
			page(exchange, params, parts[2].equals("status") ? statuses : filter(request.path(parts[2].equals("sla") ? "slas" : "approvals"), a -> true));
		} else if (parts[2].equals("approval") && parts.length == 4 && method.equals("POST")) {
			ObjectNode approval = (ObjectNode) find(request.withArray("approvals"), "id", parts[3]);
			String decision = body.path("decision").asText();
			if (approval == null || !approval.path("canAnswerApproval").asBoolean()) {
				send(exchange, 404, error(404, "The approval " + parts[3] + " does not exist or cannot be answered."));
			} else if (!decision.equals("approve") && !decision.equals("decline")) {
				send(exchange, 400, error(400, "The decision must be approve or decline."));
			} else {
				approval.put("finalDecision", decision + "d").put("canAnswerApproval", false).set("completedDate", now());
				send(exchange, 200, approval);
			}
		} else {
			send(exchange, 405, error(405, "Method not allowed."));
		}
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

	/** A page of the items of the seed's list that match, as the API shows them: without the hidden fields. */
	private void pageOf(HttpExchange exchange, Map<String, String> params, String list, Predicate<JsonNode> match, String... hidden) throws IOException {
		page(exchange, params, views(filter(data.path(list), match), hidden));
	}

	/** Whether the item's value is the one the query parameter asks for (or the parameter is absent). */
	private static boolean matches(Map<String, String> params, String name, String value) {
		return !params.containsKey(name) || params.get(name).equalsIgnoreCase(value);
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
				// Names are lowercased, so this stub accepts a parameter such as requestStatus in
				// any case. The API's query parameter names are case-sensitive.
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
