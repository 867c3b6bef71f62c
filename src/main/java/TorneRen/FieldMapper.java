package TorneRen;

import java.util.ArrayList;
import java.util.List;

/**
 * The field catalog of one table, read from its script: the title, the columns (attr) and,
 * when loaded with them, the inputs, and the script's settings (api:set attr/value).
 */
public class FieldMapper {
	private final String tableName;
	private final List<FieldInfo> fields = new ArrayList<FieldInfo>();
	private final PropertyMap properties = PropertyMapFactory.create();
	private final List<String> operations = new ArrayList<String>();

	public FieldMapper(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	void addField(FieldInfo field) {
		fields.add(field);
	}

	void addOperation(String op) {
		// Stored in lower case so that supports can match operation names ignoring case.
		operations.add(op.toLowerCase());
	}

	/** Whether a block of the script pushes the operation (op jiraservicedeskadoInsert, ...Delete). */
	public boolean supports(TableOperation operation) {
		for (String op : operations) {
			// This is a suffix match, so any text before the operation name is accepted.
			if (op.endsWith(operation.name().toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/** A script setting, such as other:RepeatElementXPath. */
	public String getProperty(String name) {
		return properties.get(name);
	}

	public PropertyMap getProperties() {
		return properties;
	}

	/** All fields in script order, columns and inputs. */
	public FieldInfo[] getFields() {
		// Returns a new array on each call, so changing it does not change the catalog.
		return fields.toArray(new FieldInfo[0]);
	}

	/** The columns, inputs left out. */
	public FieldInfo[] getColumns() {
		List<FieldInfo> columns = new ArrayList<FieldInfo>();
		for (FieldInfo field : fields) {
			if (!field.isInput()) {
				columns.add(field);
			}
		}
		return columns.toArray(new FieldInfo[0]);
	}

	/** The field of that name (ignoring case), or null. */
	public FieldInfo getField(String name) {
		for (FieldInfo field : fields) {
			// Every field needs a name, because a null name throws here. When two names differ
			// only in case, the first in script order wins.
			if (field.getName().equalsIgnoreCase(name)) {
				return field;
			}
		}
		return null;
	}

	/** Whether the table has the column prefix + name (ignoring case). */
	public boolean hasColumn(String name, String prefix) {
		// A null prefix counts as none. An input with the same name does not count as a column.
		FieldInfo field = getField((prefix == null ? "" : prefix) + name);
		return field != null && !field.isInput();
	}
}
