/*
 * Checks the metadata of a condition column: an anonymous AbstractConditionColumn over the
 * condition Status = 'Open', whose table supplier returns Requests.
 */
package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AbstractConditionColumnTest {
    private static ColumnMetadata metadata(String name) {
        SqlCondition open = new SqlComparison(new SqlColumnName("Status"), CompareOperator.EQUAL, new SqlValue("Open"));
        // The empty anonymous subclass is only there so the abstract class can be instantiated.
        return new AbstractConditionColumn(name, () -> "Requests", open) { }.getMetadata(3, 0);
    }

    @Test
    void booleanColumnNamedAfterIt() {
        ColumnMetadata m = metadata("IsOpen");
        assertEquals("IsOpen", m.getColumnName());
        // 16 is java.sql.Types.BOOLEAN and nullable 1 is columnNullable. The remarks carry the
        // condition's SQL text.
        assertEquals(16, m.getDataType());
        assertEquals(1, m.getNullable());
        assertEquals("Requests", m.getTableName());
        assertEquals("Status = 'Open'", m.getRemarks());
    }

    @Test
    void nullNameBecomesEmpty() {
        // A null name gives an empty column name, not null, and the type and nullability stay the
        // same.
        ColumnMetadata m = metadata(null);
        assertEquals("", m.getColumnName());
        assertEquals(16, m.getDataType());
        assertEquals(1, m.getNullable());
    }
}
