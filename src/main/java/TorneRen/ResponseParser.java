package TorneRen;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Reads a JSON response: the rows at a repeat path, flattened, or the message of an error response.
 */
public class ResponseParser {

	public PropertyMap[] parse(String body, String repeatPath) throws ConnectorException {
		ContentPipeline pipeline = new ContentPipeline(null);
		pipeline.addProcessor(new JsonContentProcessor());
		pipeline.addProcessor(new FieldValueProcessor());
		try {
			return pipeline.process(body, repeatPath).getRows().toArray(new PropertyMap[0]);
		} catch (ConnectorException e) {
			// Caught before DriverException so it is rethrown unwrapped.
			throw e;
		} catch (DriverException e) {
			throw new WrappedConnectorException(e);
		}
	}

	/**
	 * The text at the first of the message paths, then of the error paths, that the body has; the
	 * body itself when it is no JSON object, null when empty.
	 */
	public static String findError(String body, String[] messagePaths, String[] errorPaths) {
		if (body == null || body.trim().isEmpty()) {
			return null;
		}
		JsonNode root;
		try {
			root = JsonContentProcessor.parse(body);
		} catch (DriverException e) {
			// A body that does not parse as JSON is itself the message.
			return body.trim();
		}
		// Every message path is tried before any error path.
		for (String[] paths : new String[][] { messagePaths, errorPaths }) {
			for (String path : paths) {
				JsonNode node = JsonContentProcessor.select(root, path);
				// Null, JSON null and an empty array or object are skipped, so "errors": [] falls
				// through to the next path.
				if (node != null && !node.isNull() && !(node.isContainerNode() && node.size() == 0)) {
					// A scalar gives its text; an object or array gives its JSON.
					return node.isValueNode() ? node.asText() : node.toString();
				}
			}
		}
		// When no path matches, an object body is returned whole. Any other parsed body, such as
		// an array, is returned as trimmed text.
		return root.isObject() ? root.toString() : body.trim();
	}
}
