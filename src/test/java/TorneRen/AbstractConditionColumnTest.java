package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AbstractConditionColumnTest {
    private static tgb metadata(String name) {
        qkb open = new wkb(new flb("Status"), CompareOperator.EQUAL, new hkb("Open"));
        return new AbstractConditionColumn(name, () -> "Requests", open) { }.a(3, 0);
    }

    @Test
    void booleanColumnNamedAfterIt() {
        tgb m = metadata("IsOpen");
        assertEquals("IsOpen", m.getColumnName());
        assertEquals(16, m.getDataType());
        assertEquals(1, m.getNullable());
        assertEquals("Requests", m.getTableName());
        assertEquals("Status = 'Open'", m.getRemarks());
    }

    @Test
    void nullNameBecomesEmpty() {
        tgb m = metadata(null);
        assertEquals("", m.getColumnName());
        assertEquals(16, m.getDataType());
        assertEquals(1, m.getNullable());
    }
}
