package TorneRen;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads one named section of an XML document (its source is the XML text) into the subclass's
 * XmlText values, and gives the section's XML back with the values set since. The section's major
 * version is the integer part of its "version" attribute (0 when it has none).
 */
public abstract class XmlSectionReader {
	private final Object source;
	private final String sectionName;
	private Element section;
	/** True when a value was set since the section was read or the flag was cleared. */
	protected boolean changed;

	protected XmlSectionReader(Object source, String sectionName) {
		this.source = source;
		this.sectionName = sectionName;
	}

	/** Reads the values of the section from the subclass's paths. */
	protected abstract void parseBody() throws DocumentException;

	/** Parses the source, finds the section and reads its values. */
	public void read() throws DocumentException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The source goes through String.valueOf, so a null source parses the text "null" and
			// fails as code 3000.
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(String.valueOf(source))));
			Element root = doc.getDocumentElement();
			// The root is used when it is the section itself; otherwise the first element of that
			// name anywhere in the document is used.
			section = root.getTagName().equals(sectionName) ? root
					: (Element) doc.getElementsByTagName(sectionName).item(0);
		} catch (Exception ex) {
			// Any parser or configuration failure becomes code 3000, keeping only the cause's
			// message.
			throw new DocumentException(3000, "Cannot parse the document: " + ex.getMessage());
		}
		if (section == null) {
			throw new DocumentException(3001, "The document has no " + sectionName + " section.");
		}
		parseBody();
		// Values that parseBody sets do not count as changes, so the flag is cleared only after it
		// runs.
		clearChanged();
	}

	public int getMajorVersion() {
		// A missing attribute reads as "", which fails to parse and gives 0; "2.5" gives 2, and
		// "x.1" gives 0.
		String version = section == null ? "" : section.getAttribute("version").trim();
		int dot = version.indexOf('.');
		try {
			return Integer.parseInt(dot < 0 ? version : version.substring(0, dot));
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	/** Reads the text of the element at the path ("/Section/child/..."), binding the value to it. */
	protected void readElement(XmlText target, String path, boolean required) throws DocumentException {
		// The leading '/' is dropped, so "/Section/a/b" gives [Section, a, b]; unless the first
		// name is the section's, nothing is found.
		String[] names = path.substring(1).split("/");
		Element current = names[0].equals(sectionName) ? section : null;
		for (int i = 1; i < names.length && current != null; i++) {
			// Only direct children are searched, and the first child of a name wins.
			current = child(current, names[i]);
		}
		if (current == null) {
			if (required) {
				throw new DocumentException(3002, "Missing required element " + path + ".");
			}
			// A missing optional element leaves the target's value and binding as they were.
			return;
		}
		target.element = current;
		target.value = current.getTextContent().trim();
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
				return (Element) n;
			}
		}
		return null;
	}

	/** Sets a value, and its element's text when it was read from one; marks the section changed. */
	protected void setValue(XmlText target, String value) throws DocumentException {
		target.value = value;
		if (target.element != null) {
			// This replaces the element's children with a single text node.
			target.element.setTextContent(value);
		}
		changed = true;
	}

	protected void clearChanged() {
		changed = false;
	}

	/** The section's XML as it stands now; null before it was read. */
	public String getXml() throws DocumentException {
		if (section == null) {
			return null;
		}
		try {
			StringWriter out = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			// Only the section's element is written, without an XML declaration.
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(section), new StreamResult(out));
			return out.toString();
		} catch (Exception ex) {
			throw new DocumentException(3003, "Cannot write the section: " + ex.getMessage());
		}
	}
}
