package TorneRen;

/**
 * A column a table provider adds to a table's script: its name, type, the key it reads in a row
 * and the path of its value below the row element (/fields/summary reads the row's
 * fields.summary).
 */
public class JsonColumn {
	private final String name;
	private final String type;
	private final String internalName;
	private final String xpath;
	private String description;

	public JsonColumn(String name, String type, String internalName, String xpath, String description) {
		this.name = name;
		this.type = type;
		this.internalName = internalName;
		this.xpath = xpath;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The column as a field of the table's catalog. */
	FieldInfo toFieldInfo() {
		PropertyMap attributes = PropertyMapFactory.create();
		attributes.put("name", name);
		attributes.put("xs:type", type);
		// With an xpath, the internal name is its parts joined by dots, so /fields/summary gives
		// fields.summary, the key FieldValueProcessor makes.
		attributes.put("other:internalName", TextUtil.isEmpty(xpath) ? internalName
				: String.join(".", TextUtil.split(xpath, "/", true, false)));
		// Always read-only, so the column is never sent in a body.
		attributes.put("readonly", "true");
		attributes.put("desc", description);
		return new FieldInfo(attributes, false);
	}
}
