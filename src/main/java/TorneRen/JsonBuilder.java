/*
 * Builds one JSON object from path and value pairs. add walks a slash-separated path from the
 * root, creating objects and arrays as it goes, and writes the value typed by its java.sql.Types
 * code.
 */
package TorneRen;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.sql.Types;

/**
 * Builds a JSON document from values put at paths: /json/a/b sets {"a":{"b":...}}, a part
 * name[i] is item i of the array name. A value is written as the JSON type of its type code.
 */
public class JsonBuilder {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private final ObjectNode root = MAPPER.createObjectNode();

	public void addString(String path, String value) {
		add(path, value, Types.VARCHAR);
	}

	/** Puts the value at the path as the JSON type given. */
	public void set(String path, String value, JsonValueType type) {
		add(path, value, type.getSqlType());
	}

	public void add(String path, String value, int type) {
		String[] parts = TextUtil.split(path, "/", true, false);
		JsonNode node = root;
		for (int i = 0; i < parts.length; i++) {
			// A leading json part names the root itself and is skipped.
			if (i == 0 && parts[i].equalsIgnoreCase("json")) {
				continue;
			}
			boolean last = i == parts.length - 1;
			String name = parts[i];
			int index = -1;
			int bracket = name.indexOf('[');
			// bracket > 0 requires a name before the bracket: items[2] gives name items and index
			// 2, and an unreadable index becomes 0.
			if (bracket > 0 && name.endsWith("]")) {
				index = TextUtil.parseInt(name.substring(bracket + 1, name.length() - 1), 0);
				name = name.substring(0, bracket);
			}
			// The cast holds because every earlier step descends only into an object node.
			ObjectNode parent = (ObjectNode) node;
			if (index < 0) {
				if (last) {
					put(parent, name, value, type);
				} else {
					// An existing value at name that is not an object is replaced by a new empty
					// object.
					node = parent.has(name) && parent.get(name).isObject() ? parent.get(name) : parent.putObject(name);
				}
				continue;
			}
			// A value that is not an array is replaced, and the array is padded with nulls, so
			// items[2] on an empty array gives [null,null,value].
			ArrayNode array = parent.has(name) && parent.get(name).isArray() ? (ArrayNode) parent.get(name) : parent.putArray(name);
			while (array.size() <= index) {
				array.addNull();
			}
			if (last) {
				array.set(index, MAPPER.valueToTree(typed(value, type)));
			} else {
				// A slot that is not an object, such as a padding null, becomes an empty object
				// before the walk descends into it.
				if (!array.get(index).isObject()) {
					array.set(index, MAPPER.createObjectNode());
				}
				node = array.get(index);
			}
		}
	}

	private static void put(ObjectNode parent, String name, String value, int type) {
		parent.set(name, MAPPER.valueToTree(typed(value, type)));
	}

	private static Object typed(String value, int type) {
		if (value == null) {
			return null;
		}
		switch (type) {
		// Integer codes become Long and decimal codes BigDecimal, so a non-numeric value throws
		// NumberFormatException.
		case Types.BOOLEAN: case Types.BIT: return Boolean.valueOf(TextUtil.toBoolean(value, false));
		case Types.INTEGER: case Types.BIGINT: case Types.SMALLINT: return Long.valueOf(value.trim());
		case Types.DOUBLE: case Types.DECIMAL: case Types.FLOAT: return new java.math.BigDecimal(value.trim());
		default: return value;
		}
	}

	@Override
	public String toString() {
		return root.toString();
	}
}
