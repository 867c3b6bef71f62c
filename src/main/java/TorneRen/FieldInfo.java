package TorneRen;

/**
 * A column (attr) or input of a table script, with all its script attributes (names ignoring
 * case: other:internalName, other:isPathParameter, readonly, ...).
 */
public class FieldInfo {
	private final PropertyMap attributes;
	private final boolean input;

	public FieldInfo(PropertyMap attributes, boolean input) {
		// The map is held, not copied, so later changes to it show in this field.
		this.attributes = attributes;
		this.input = input;
	}

	public String getName() {
		return attributes.get("name");
	}

	/** The script's xs:type (string when not given). */
	public String getType() {
		String type = attributes.get("xs:type");
		return TextUtil.isEmpty(type) ? "string" : type;
	}

	public String getProperty(String name) {
		return attributes.get(name);
	}

	/** The flattened key the column reads: other:internalName, by default its name. */
	public String getInternalName() {
		String internal = attributes.get("other:internalName");
		return TextUtil.isEmpty(internal) ? getName() : internal;
	}

	/** A read-only column is left out of the bodies that are sent. */
	public boolean isIgnored() {
		// When readonly is not set, the field counts as false. The flags below follow the same
		// rule.
		return TextUtil.toBoolean(attributes.get("readonly"), false);
	}

	public boolean isPathParameter() {
		return TextUtil.toBoolean(attributes.get("other:isPathParameter"), false);
	}

	/** A mirror column shows the value the statement gave it when the response has none. */
	public boolean isMirror() {
		return TextUtil.toBoolean(attributes.get("other:mirror"), false);
	}

	public boolean isFilterable() {
		return TextUtil.toBoolean(attributes.get("other:filterable"), false);
	}

	public boolean isKey() {
		return TextUtil.toBoolean(attributes.get("key"), false);
	}

	/**
	 * Inputs are told apart from columns only by this flag. getColumns leaves them out and
	 * hasColumn rejects them.
	 */
	public boolean isInput() {
		return input;
	}
}
