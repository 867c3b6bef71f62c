package TorneRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class ProcedureColumnsQueryTest {
    private static final BasicColumnMetadata[] COLUMNS = RoutineMetadataReaderTest.columns("SPECIFIC_SCHEMA", "SPECIFIC_NAME",
            "ORDINAL_POSITION", "PARAMETER_MODE", "PARAMETER_NAME", "DATA_TYPE", "CHARACTER_MAXIMUM_LENGTH",
            "CHARACTER_OCTET_LENGTH", "DTD_IDENTIFIER");

    @Test
    void oneNameGivesThatProceduresParameterRows() throws Exception {
        ProcedureColumnsQuery query = new ProcedureColumnsQuery(RoutineMetadataReaderTest.registeredSchema(), COLUMNS);
        query.setProcedureName("AddAttachment");
        DriverResultSet rs = query.readProcedureColumns();
        StringBuilder rows = new StringBuilder();
        while (rs.next()) {
            assertEquals("AddAttachment", rs.getValue(rs.findColumn("SPECIFIC_NAME")));
            for (int i = 3; i <= COLUMNS.length; i++) {
                rows.append(rs.getValue(i)).append(i < COLUMNS.length ? " " : "\n");
            }
        }
        assertEquals("1 IN RequestId varchar 2000 6000 varchar(2000)\n"
                + "2 IN RequestKey varchar 2000 6000 varchar(2000)\n"
                + "3 IN AttachmentId varchar 2000 6000 varchar(2000)\n"
                + "4 IN Public varchar 2000 6000 varchar(2000)\n"
                + "5 IN AdditionalComment varchar 2000 6000 varchar(2000)\n"
                + "6 OUT Success varchar 2000 6000 varchar(2000)\n", rows.toString());
    }

    @Test
    void aFailingSourceIsLoggedAndGivesNoRows() throws Exception {
        ProcedureColumnsQuery query = new ProcedureColumnsQuery(RoutineMetadataReaderTest.failingSource(), COLUMNS);
        StringWriter log = new StringWriter();
        query.setLogger(new EngineLogger(log, 0), LogCategory.META);
        assertFalse(query.readProcedureColumns().next());
        assertTrue(log.toString().contains("source offline"));
    }
}
