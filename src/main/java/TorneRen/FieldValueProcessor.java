package TorneRen;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

/**
 * Flattens each element of a page into a row with dotted keys: {"author":{"key":"k"}} gives
 * author.key, an array's items are numbered (requestFieldValues.0.value). An array of plain values
 * also gives its values joined by commas under its own key, any other array its JSON (the value of
 * an other:aggregate column such as approvers). An object at the row's own level also gives its JSON
 * under its own key (jiraSchema); a deeper object does not (requestFieldValues.0.value stays unset).
 */
public class FieldValueProcessor extends ContentProcessor {

	@Override
	public void process(ContentPipeline.Page page) throws DriverException {
		for (JsonNode element : page.elements) {
			PropertyMap row = PropertyMapFactory.create();
			flatten(element, "", row);
			page.rows.add(row);
		}
	}

	static void flatten(JsonNode node, String key, PropertyMap row) {
		if (node.isObject()) {
			// A key without a dot is a top-level object, so it also gets its JSON. A deeper object
			// gets only its leaves.
			if (!key.isEmpty() && key.indexOf('.') < 0) {
				row.put(key, node.toString());
			}
			for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
				Map.Entry<String, JsonNode> field = it.next();
				// Keys are joined with dots, so {"a":{"b":1}} gives a.b = 1.
				flatten(field.getValue(), key.isEmpty() ? field.getKey() : key + "." + field.getKey(), row);
			}
		} else if (node.isArray()) {
			StringBuilder joined = new StringBuilder();
			boolean plain = true;
			for (int i = 0; i < node.size(); i++) {
				// Items are flattened too, so a.0, a.1 and so on are set as well as a.
				flatten(node.get(i), key + "." + i, row);
				plain &= node.get(i).isValueNode();
				joined.append(i == 0 ? "" : ",").append(node.get(i).asText());
			}
			// The root has no key, so only its children are stored. An empty array stores an empty
			// string.
			if (!key.isEmpty()) {
				row.put(key, plain ? joined.toString() : node.toString());
			}
		} else if (!key.isEmpty()) {
			// A JSON null is stored as null, not as the text "null".
			row.put(key, node.isNull() ? null : node.asText());
		}
	}
}
