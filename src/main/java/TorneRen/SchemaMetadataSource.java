/*
 * Lists procedures from a SchemaRegistry's scripts and describes their parameters, in two passes
 * that each parse the script text themselves. getProcedures walks every registry name, keeps the
 * procedure scripts, reads each one's rsb:info element with a DOM parse to drop hidden scripts and
 * take the title and description, then adds the input fields that MetadataUtil.parse finds.
 * getProcedureColumns goes from a procedure name back to its script and maps every field, inputs
 * and outputs alike, to one JDBC column with a java.sql.Types code. No state is shared between
 * calls apart from the registry.
 */
package TorneRen;

import java.io.StringReader;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Procedures read from the procedure scripts (.rsb) of a SchemaRegistry: a procedure is named by
 * its info title; its inputs are IN and its outputs OUT parameters, in the script's order, typed by
 * xs:type (string unless typed; strings are columnsize long, 2000 by default). Scripts marked
 * other:ishidden are not listed. The registry holds one schema, so catalog and schema pattern do
 * not narrow anything.
 */
final class SchemaMetadataSource implements MetadataSource {
    private static final int DEFAULT_STRING_LENGTH = 2000;
    private final SchemaRegistry registry;

    SchemaMetadataSource(final SchemaRegistry registry) {
        this.registry = registry;
    }

    @Override
    public ProcedureMetadata[] getProcedures(final String catalog, final String schemaPattern)
            throws Exception {
        final List<ProcedureMetadata> procedures = new ArrayList<ProcedureMetadata>();
        for (final String file : registry.getTableNames()) {
            // The match is case-sensitive, so only names ending in upper-case ".RSB" are taken as
            // procedure scripts; all others are skipped.
            if (!file.endsWith(".RSB")) {
                continue;
            }
            // A script without rsb:info makes info throw, which fails the whole listing, not just
            // that procedure.
            final Element info = info(file);
            if (TextUtil.toBoolean(info.getAttribute("other:ishidden"), false)) {
                continue;
            }
            final ProcedureMetadata procedure = new ProcedureMetadata(info.getAttribute("title"), description(info));
            // Only input fields become parameters here; output fields are described by
            // getProcedureColumns alone.
            for (final FieldInfo input : MetadataUtil.parse(registry.getTable(file), true).getFields()) {
                if (input.isInput()) {
                    // The type is trimmed and lower-cased (" String " becomes "string"), and the
                    // description falls back to desc when description is missing.
                    procedure.addParameter(input.getName(), input.getProperty("values"),
                            input.getProperty("default"),
                            TextUtil.coalesce(input.getProperty("description"), input.getProperty("desc")),
                            TextUtil.toBoolean(input.getProperty("required"), false),
                            input.getType().trim().toLowerCase(),
                            TextUtil.toBoolean(input.getProperty("streaminput"), false));
                }
            }
            procedures.add(procedure);
        }
        return procedures.toArray(new ProcedureMetadata[0]);
    }

    @Override
    public ProcedureColumnInfo[] getProcedureColumns(final String catalog, final String schemaPattern,
                                                     final String procedureName) throws Exception {
        // The procedure name has ".rsb" appended; a name the registry lacks gives an empty array,
        // not an error.
        final String file = procedureName + ".rsb";
        if (!registry.hasTable(file)) {
            return new ProcedureColumnInfo[0];
        }
        final FieldMapper script = MetadataUtil.parse(registry.getTable(file), true);
        final List<ProcedureColumnInfo> columns = new ArrayList<ProcedureColumnInfo>();
        for (final FieldInfo parameter : script.getFields()) {
            // Any field that is not an input is reported as an OUT column.
            final int mode = parameter.isInput()
                    ? DatabaseMetaData.procedureColumnIn : DatabaseMetaData.procedureColumnOut;
            // Positions are 1-based and follow the script's field order: the first field gets 1,
            // the second gets 2.
            final int position = columns.size() + 1;
            final String name = parameter.getName();
            final String title = script.getTableName();
            final String type = parameter.getType().trim().toLowerCase();
            if (type.equals("string")) {
                final String size = parameter.getProperty("columnsize");
                // A missing or empty columnsize gives 2000, and " 255 " gives 255; text that is
                // not a number makes parseInt throw.
                columns.add(new ProcedureColumnInfo(title, name, position, mode, Types.VARCHAR,
                        TextUtil.isEmpty(size) ? DEFAULT_STRING_LENGTH : Integer.parseInt(size.trim()), 0, 0));
            } else if (type.equals("boolean")) {
                columns.add(new ProcedureColumnInfo(title, name, position, mode, Types.BIT, 1, 1, 0));
            } else if (type.equals("int") || type.equals("integer")) {
                columns.add(new ProcedureColumnInfo(title, name, position, mode, Types.INTEGER, 0, 10, 0));
            } else if (type.equals("long")) {
                columns.add(new ProcedureColumnInfo(title, name, position, mode, Types.BIGINT, 0, 19, 0));
            } else if (type.equals("double")) {
                columns.add(new ProcedureColumnInfo(title, name, position, mode, Types.DOUBLE, 0, 22, 0));
            } else if (type.equals("date")) {
                columns.add(new ProcedureColumnInfo(title, name, position, mode, Types.DATE, 0, 0, 0));
            } else if (type.equals("datetime")) {
                columns.add(new ProcedureColumnInfo(title, name, position, mode, Types.TIMESTAMP, 0, 0, 0));
            } else {
                // Any other type, for example "decimal", fails the whole call rather than skipping
                // that one parameter.
                throw new DriverException("Parameter " + name + " of procedure " + title
                        + " has an unsupported type: " + type);
            }
        }
        return columns.toArray(new ProcedureColumnInfo[0]);
    }

    /**
     * The script's rsb:info element, read for what MetadataUtil.parse does not keep: other:ishidden and the
     * description. The scripts' undeclared prefixes need a namespace-unaware parser.
     */
    private Element info(final String file) throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With namespaces off, the literal tag name "rsb:info", prefix included, is what
        // getElementsByTagName matches.
        factory.setNamespaceAware(false);
        final NodeList infos = factory.newDocumentBuilder()
                .parse(new InputSource(new StringReader(registry.getTable(file))))
                .getElementsByTagName("rsb:info");
        if (infos.getLength() == 0) {
            throw new DriverException("The script " + file + " has no rsb:info.");
        }
        // If a script holds several rsb:info elements, only the first is read.
        return (Element) infos.item(0);
    }

    /** The scripts write a description as description or desc; null when the info has neither. */
    private static String description(final Element info) {
        // When both attributes are present, description takes precedence over desc.
        return info.hasAttribute("description") ? info.getAttribute("description")
                : info.hasAttribute("desc") ? info.getAttribute("desc") : null;
    }
}
