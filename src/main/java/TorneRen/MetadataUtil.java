package TorneRen;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Types;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the table scripts of SchemaRegistry into field catalogs, and maps the scripts' types.
 */
public class MetadataUtil {

	/**
	 * The field catalog of a table (name ignoring case), loaded once per connection. With
	 * withInputs the script's inputs are fields too. A table the schema lacks is an error naming it.
	 */
	public static FieldMapper loadFieldMapper(ConnectionContext runtime, String tableName, boolean withInputs)
			throws ConnectorException {
		return load(runtime, tableName, ".rsd", withInputs);
	}

	/**
	 * The catalog of a procedure (.rsb script): its inputs, its outputs as columns, and its
	 * settings (rsb:set). A procedure the schema lacks is an error naming it.
	 */
	public static FieldMapper loadProcedure(ConnectionContext runtime, String name) throws ConnectorException {
		return load(runtime, name, ".rsb", true);
	}

	private static FieldMapper load(ConnectionContext runtime, String tableName, String extension, boolean withInputs)
			throws ConnectorException {
		// The cache key is upper-cased, so any case of a name hits the same entry. "+INPUTS" keeps
		// a script's two catalogs apart, for example "ISSUES.RSD" and "ISSUES.RSD+INPUTS".
		String key = tableName.toUpperCase() + extension.toUpperCase() + (withInputs ? "+INPUTS" : "");
		FieldMapper cached = runtime.getConnection().getFieldMappers().get(key);
		if (cached != null) {
			return cached;
		}
		String script;
		try {
			// The script is looked up under the name as given, with its extension, for example
			// "Issues.rsd".
			script = SchemaRegistry.getJiraServiceDesk().getTable(tableName + extension);
		} catch (SchemaException e) {
			throw new WrappedConnectorException(e);
		}
		// Only tables fall back to the table provider. A missing procedure goes straight to the
		// error.
		if (script == null && extension.equals(".rsd")) {
			// a table the scripts don't have may be one that the table provider serves
			FieldMapper[] served = new ServiceDeskFieldLoader().serve(runtime.getConnection(), tableName);
			if (served != null) {
				String plain = tableName.toUpperCase() + extension.toUpperCase();
				// Both catalogs are cached at once, served[0] without inputs and served[1] with
				// them, so a later call with either flag hits the cache.
				runtime.getConnection().getFieldMappers().put(plain, served[0]);
				runtime.getConnection().getFieldMappers().put(plain + "+INPUTS", served[1]);
				return served[withInputs ? 1 : 0];
			}
		}
		if (script == null) {
			// For example: "The table Foo does not exist in the schema."
			throw ErrorFactory.create("", "The {0} {1} does not exist in the schema.", extension.equals(".rsd") ? "table" : "procedure", tableName);
		}
		FieldMapper mapper = parse(script, withInputs);
		// Cached per connection. Later loads of this key return this same mapper object, so a
		// change made to it is seen by every caller.
		runtime.getConnection().getFieldMappers().put(key, mapper);
		return mapper;
	}

	/** The catalog of a script of the schema (by its file name) under another table name. */
	static FieldMapper parseAs(String file, String tableName, boolean withInputs) throws ConnectorException {
		FieldMapper parsed;
		try {
			parsed = parse(SchemaRegistry.getJiraServiceDesk().getTable(file), withInputs);
		} catch (SchemaException e) {
			throw new WrappedConnectorException(e);
		}
		// Only fields and properties are carried over into the mapper named tableName. The result
		// is not cached.
		FieldMapper mapper = new FieldMapper(tableName);
		for (FieldInfo field : parsed.getFields()) {
			mapper.addField(field);
		}
		for (String key : parsed.getProperties().keys()) {
			mapper.getProperties().put(key, parsed.getProperty(key));
		}
		return mapper;
	}

	static FieldMapper parse(String script, boolean withInputs) throws ConnectorException {
		Document doc;
		try {
			// the scripts use prefixes they never declare (xs:, other:, api:)
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With namespaces off, a prefixed tag such as "rsb:info" is matched as the plain
			// string it is written as.
			factory.setNamespaceAware(false);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new WrappedConnectorException(e);
		}
		// Only the first rsb:info element counts, and its title names the catalog.
		Element info = (Element) doc.getElementsByTagName("rsb:info").item(0);
		FieldMapper mapper = new FieldMapper(info.getAttribute("title"));
		NodeList nodes = info.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				Element field = (Element) nodes.item(i);
				// Only direct children of rsb:info count. attr and output are always fields, input
				// only when withInputs is set, and any other tag is ignored. Each field records
				// whether it came from an input.
				boolean input = field.getTagName().equals("input");
				if (field.getTagName().equals("attr") || field.getTagName().equals("output") || (input && withInputs)) {
					mapper.addField(new FieldInfo(attributes(field), input));
				}
			}
		}
		// All api:set elements are put before any rsb:set, each tag in document order.
		for (String tag : new String[] { "api:set", "rsb:set" }) {
			NodeList sets = doc.getElementsByTagName(tag);
			for (int i = 0; i < sets.getLength(); i++) {
				Element set = (Element) sets.item(i);
				mapper.getProperties().put(set.getAttribute("attr"), set.getAttribute("value"));
			}
		}
		NodeList pushes = doc.getElementsByTagName("rsb:push");
		for (int i = 0; i < pushes.getLength(); i++) {
			// Records the op of every rsb:push in the document, in document order.
			mapper.addOperation(((Element) pushes.item(i)).getAttribute("op"));
		}
		return mapper;
	}

	private static PropertyMap attributes(Element element) {
		PropertyMap attributes = PropertyMapFactory.create();
		NamedNodeMap map = element.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			// Attribute names are kept as written, prefix included, for example "xs:type".
			attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
		}
		return attributes;
	}

	/** The java.sql.Types code of a script type (xs:type), or the given default for an unknown one. */
	public static int toDataType(String type, int defaultType) {
		if (type == null) {
			return defaultType;
		}
		// Matching ignores case, so "DateTime" gives TIMESTAMP. "bool" and "integer" are accepted
		// as aliases.
		switch (type.toLowerCase()) {
		case "string": return Types.VARCHAR;
		case "boolean": case "bool": return Types.BOOLEAN;
		case "int": case "integer": return Types.INTEGER;
		case "long": return Types.BIGINT;
		case "double": return Types.DOUBLE;
		case "decimal": return Types.DECIMAL;
		case "date": return Types.DATE;
		case "time": return Types.TIME;
		case "datetime": return Types.TIMESTAMP;
		default: return defaultType;
		}
	}
}
