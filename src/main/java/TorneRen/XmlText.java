package TorneRen;

import org.w3c.dom.Element;

/**
 * A text value of a section, bound to the element it was read from (if any), so that a new value
 * is written back into the document.
 */
public class XmlText {
	/**
	 * Empty, not null, until read.
	 */
	String value = "";
	Element element;

	/** True when the value equals the given text, ignoring case and surrounding blanks. */
	public boolean matches(String text) {
		// The stored value is trimmed; the given text is not.
		return value != null && value.trim().equalsIgnoreCase(text);
	}
}
