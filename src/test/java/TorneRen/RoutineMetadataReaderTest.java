/*
 * Checks that RoutineMetadataReader turns a schema's procedure scripts into a result set with one
 * row per routine, filling only the columns it is given. One test reads the registered
 * JiraServiceDesk schema through a MetadataCache and inspects the AddAttachment row. The other
 * gives the reader a source whose calls throw, and expects an empty result with the error written
 * to the META log.
 */
package TorneRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class RoutineMetadataReaderTest {

    /**
     * Builds VARCHAR column descriptions numbered from 1, with label and name both set to the
     * given name; the order passed sets the positions, which is why getValue(2) below reads the
     * name column.
     */
    static BasicColumnMetadata[] columns(String... names) {
        BasicColumnMetadata[] columns = new BasicColumnMetadata[names.length];
        for (int i = 0; i < names.length; i++) {
            columns[i] = new BasicColumnMetadata(i + 1, "", "", names[i], names[i], "", "", Types.VARCHAR, 0, 1, 0, 0,
                    false, false, true, false, false, false, false, null, null, null);
        }
        return columns;
    }

    /**
     * Reads the real JiraServiceDesk scripts from SchemaRegistry through a DatabaseMetadata
     * wrapped in a MetadataCache.
     */
    static MetadataCache registeredSchema() throws Exception {
        return new MetadataCache(new DatabaseMetadata("JiraServiceDesk",
                new SchemaMetadataSource(SchemaRegistry.getJiraServiceDesk())));
    }

    /** A source that cannot read its procedures. */
    static MetadataCache failingSource() {
        // Both MetadataSource methods throw DriverException, so any read through this cache fails.
        return new MetadataCache(new DatabaseMetadata("Broken", new MetadataSource() {
            public ProcedureMetadata[] getProcedures(String catalog, String schemaPattern) throws Exception {
                throw new DriverException("source offline");
            }

            public ProcedureColumnInfo[] getProcedureColumns(String c, String s, String p) throws Exception {
                throw new DriverException("source offline");
            }
        }));
    }

    @Test
    void listsAddAttachmentWithItsParameterList() throws Exception {
        DriverResultSet rs = new RoutineMetadataReader(registeredSchema(),
                columns("db", "name", "param_list", "comment", "created")).readRoutines();
        StringBuilder names = new StringBuilder();
        while (rs.next()) {
            names.append(rs.getValue(rs.findColumn("name"))).append(' ');
            // Column 2 is name, from the order given to columns(); only the AddAttachment row gets
            // the detailed checks.
            if ("AddAttachment".equals(rs.getValue(2))) {
                assertEquals("JiraServiceDesk", rs.getValue(rs.findColumn("db")));
                // The six parameters appear as direction, name and SQL type separated by comma and
                // space, and every type here is VARCHAR(2000).
                assertEquals("IN RequestId VARCHAR(2000), IN RequestKey VARCHAR(2000), IN AttachmentId VARCHAR(2000), "
                        + "IN Public VARCHAR(2000), IN AdditionalComment VARCHAR(2000), OUT Success VARCHAR(2000)",
                        rs.getValue(rs.findColumn("param_list")));
                assertTrue(((String) rs.getValue(rs.findColumn("comment"))).startsWith("Creates a temporary attachment"));
                // The created value is a string of the form yyyy-MM-dd HH:mm:ss, not a timestamp
                // object.
                assertTrue(((String) rs.getValue(rs.findColumn("created"))).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            }
        }
        // procedure scripts only, hidden ones left out
        assertTrue(names.toString().contains("AddAttachment"));
        // All names read are passed as the failure message, so a stray routine name shows up in
        // the report.
        assertFalse(names.toString().contains("SYS_") || names.toString().contains("ServiceDesks"), names.toString());
    }

    @Test
    void aFailingSourceIsLoggedAndSkipped() throws Exception {
        RoutineMetadataReader reader = new RoutineMetadataReader(failingSource(), columns("name"));
        StringWriter log = new StringWriter();
        // Even at log level 0 the META error line is written, holding the category tag and the
        // exception message.
        reader.setLogger(new EngineLogger(log, 0), LogCategory.META);
        // The source's failure does not propagate; readRoutines returns an empty result instead.
        assertFalse(reader.readRoutines().next());
        assertTrue(log.toString().contains("[META] source offline"), log.toString());
    }
}
