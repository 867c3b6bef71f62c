/*
 * Holds one command parameter: its name, label, prefix, description, selected and required flags,
 * position, and a list of string values. The display name falls back to the label when no name is
 * set. The parameter counts as positional only when its position is above zero.
 */
package TorneRen;

import java.util.Vector;

/**
 * Holds information about command parameters.
 *
 */
public class CommandParameter {
	private String name;
	private String label;
	/**
	 * Defaults to "arg", so hasPrefix stays true until setPrefix is given null or an empty string.
	 */
	private String prefix = "arg";
	private String description;
	private boolean selected = false;
	private boolean required;
	private int position = -1;
	private Vector<String> values = new Vector<String>();

	CommandParameter(String name, String description) {
		// Passes a null label and position 1, so a parameter built this way reports hasPosition
		// true.
		this(name, (String)null, 1, description);
	}

	CommandParameter(String name, String label, int position, String description) {
		this.name = name;
		this.label = label;
		this.position = position;
		this.description = description;
	}

	public void addValue(String value) {
		this.values.add(value);
	}

	public void clearValues(){
		this.values.clear();
	}

	public boolean isSelected(){
		return this.selected;
	}

	public String getDisplayName() {
		if(this.name == null)
			return this.label;
		return this.name;
	}

	public String getPrefix(){
		return this.prefix;
	}

	public String getName(){
		return this.name;
	}

	public String getLabel(){
		return this.label;
	}

	/**
	 * Returns the live vector, not a copy, so callers' changes appear here and clearValues empties
	 * what they hold.
	 */
	public Vector<String> getValues(){
		return this.values;
	}

	public String getDescription(){
		return this.description;
	}

	public boolean hasPosition() {
		return this.position > 0;
	}

	public boolean hasPrefix(){
		return this.prefix != null && this.prefix.length() > 0;
	}

	public boolean hasLabel(){
		return this.label != null;
	}

	public boolean isRequired(){
		return this.required;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSelected(boolean b) {
		this.selected = b;
	}

	public void setRequired(boolean required){
		this.required = required;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
