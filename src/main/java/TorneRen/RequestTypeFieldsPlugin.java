package TorneRen;

import java.util.Hashtable;

/**
 * Collects the columns of the request types' fields (rows of requesttype/{id}/field) into a table
 * by column name, ignoring case. A field shows as a column named after its label (as
 * ServiceDeskPagedHandler names a request's field values): a text, number, date or priority field
 * as one column, any other (object) field as label_Value, label_Name and label_DisplayName. A
 * column's description names the request types that have the field.
 */
public class RequestTypeFieldsPlugin implements RestTableProvider.Plugin {
	private final Hashtable fields;
	private String requestTypeId;

	public RequestTypeFieldsPlugin(Hashtable fields) {
		this.fields = fields;
	}

	public void setRequestTypeId(String requestTypeId) {
		this.requestTypeId = requestTypeId;
	}

	@Override
	public void processRow(PropertyMap row) {
		// The label is cleaned before the empty check. A row with no usable label adds nothing.
		String label = TextUtil.clean(row.get("name"));
		String type = row.get("jiraSchema.type");
		if (TextUtil.isEmpty(label)) {
			return;
		}
		// A missing type counts as simple. The match must cover the whole type, ignoring case:
		// "DateTime" gives one column, "array" gives three.
		if (type == null || type.matches("(?i)string|number|date|datetime|priority")) {
			add(label, row.get("description"));
		} else {
			for (String part : new String[] { "_Value", "_Name", "_DisplayName" }) {
				add(label + part, row.get("description"));
			}
		}
	}

	private void add(String name, String description) {
		// Keyed in lower case, so "Summary" and "summary" share one column, which keeps the first
		// name and description seen.
		String key = name.toLowerCase();
		JsonColumn column = (JsonColumn) fields.get(key);
		if (column == null) {
			// Without a description, label Summary in request type 10 reads "Summary. Request
			// types: 10". Set requestTypeId before rows arrive, or the text says null.
			fields.put(key, new JsonColumn(name, "string", name, "", TextUtil.isEmpty(description) ? name
					+ ". Request types: " + requestTypeId : description + " Request types: " + requestTypeId));
		} else {
			// Each later request type is appended, as in ", 11". The same type adding the label
			// twice appends its id twice.
			column.setDescription(column.getDescription() + ", " + requestTypeId);
		}
	}
}
