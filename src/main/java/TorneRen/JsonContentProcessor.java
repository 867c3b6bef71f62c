package TorneRen;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Iterator;
import java.util.Map;

/**
 * Reads a page's JSON: the elements at its repeat path (each item of an array there, or the one
 * object), the page's own scalar values and its last page flag. Paths are written /json/a/b, the
 * root being /json.
 */
public class JsonContentProcessor extends ContentProcessor {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	@Override
	public void process(ContentPipeline.Page page) throws DriverException {
		page.root = parse(page.body);
		JsonNode rows = select(page.root, page.repeatPath);
		// An array gives one element per item. Any other non-null node at the path gives one
		// element.
		if (rows != null && rows.isArray()) {
			for (JsonNode item : rows) {
				page.elements.add(item);
			}
		} else if (rows != null && !rows.isNull() && !rows.isMissingNode()) {
			page.elements.add(rows);
		}
		if (page.root.isObject()) {
			for (Iterator<Map.Entry<String, JsonNode>> it = page.root.fields(); it.hasNext();) {
				Map.Entry<String, JsonNode> field = it.next();
				// Only top-level scalars become page properties. The repeat node itself is skipped
				// by identity.
				if (field.getValue() != rows && field.getValue().isValueNode()) {
					page.properties.put(field.getKey(), field.getValue().asText());
				}
			}
		}
		JsonNode flag = select(page.root, page.lastPagePath);
		// A missing flag, or a flag that is not a scalar, leaves lastPageFlag null.
		page.lastPageFlag = flag == null || !flag.isValueNode() ? null : flag.asText();
	}

	static JsonNode parse(String body) throws DriverException {
		try {
			// An empty or blank body reads as an empty object, which gives no elements.
			return body == null || body.trim().isEmpty() ? MAPPER.createObjectNode() : MAPPER.readTree(body);
		} catch (Exception e) {
			// Any parse failure becomes an error that carries the parser's message.
			throw ErrorFactory.create("", "The response is not JSON: {0}", e.getMessage());
		}
	}

	/** The node at a /json/... path (keys matched ignoring case), or null. */
	static JsonNode select(JsonNode root, String path) {
		if (path == null) {
			return null;
		}
		JsonNode node = root;
		String[] parts = TextUtil.split(path, "/", true, false);
		for (int i = 0; i < parts.length; i++) {
			// /json alone selects the root.
			if (i == 0 && parts[i].equalsIgnoreCase("json")) {
				continue;
			}
			node = child(node, parts[i]);
			if (node == null) {
				return null;
			}
		}
		return node;
	}

	private static JsonNode child(JsonNode node, String name) {
		// Only objects are walked, so a path through an array gives null.
		if (node == null || !node.isObject()) {
			return null;
		}
		for (Iterator<String> it = node.fieldNames(); it.hasNext();) {
			String field = it.next();
			// When two keys differ only in case, the first one in document order wins.
			if (field.equalsIgnoreCase(name)) {
				return node.get(field);
			}
		}
		return null;
	}
}
