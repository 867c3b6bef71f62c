package TorneRen;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Expands a table source into the list of its columns, read from the table's script in the schema.
 */
final class ColumnExpander {
    private ColumnExpander() {
    }

    /** The table's columns in script order; empty for a source that is not a known table. */
    static SqlList<SqlColumn> expand(SchemaRegistry schema, TableSource source) throws Exception {
        SqlList<SqlColumn> columns = new SqlList<SqlColumn>();
        String script = source.isTable() ? schema.getTable(source.getName() + ".rsd") : null;
        if (script == null) return columns;

        // the scripts use undeclared prefixes (xs:, other:): parse them namespace-unaware
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        NodeList attrs = factory.newDocumentBuilder().parse(new InputSource(new StringReader(script)))
                .getElementsByTagName("attr");
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = ((org.w3c.dom.Element) attrs.item(i)).getAttribute("name");
            columns.add(new SqlColumn(new flb(name), null));
        }
        return columns;
    }
}
