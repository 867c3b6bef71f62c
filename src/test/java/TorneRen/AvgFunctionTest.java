/*
 * Checks the result type AvgFunction works out over a plan row of an INTEGER(10) column and a
 * DECIMAL(10,2) column, and that the type is computed only once.
 */
package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class AvgFunctionTest {
    private final PlanRow row = new PlanRow(new DataType(4, 10, 0, 11), new DataType(3, 10, 2, 12));
    private final EvaluationContext context = new EvaluationContext(PropertyMapFactory.create());

    @Test
    void integerAveragesAsDouble() throws Exception {
        DataType t = new AvgFunction(row, List.of(row.column(0))).getType(context);
        // 8 is java.sql.Types.DOUBLE, and its precision of 15 matches what TypeSupport gives a
        // DOUBLE.
        assertEquals(8, t.typeCode);
        assertEquals(15, t.precision);
    }

    @Test
    void decimalKeepsItsTypeAndTheTypeIsWorkedOutOnce() throws Exception {
        AvgFunction avg = new AvgFunction(row, List.of(row.column(1)));
        DataType t = avg.getType(context);
        assertEquals(3, t.typeCode);
        assertEquals(10, t.precision);
        assertEquals(2, t.scale);
        // A second call with a context built on null properties returns the same object, so the
        // first result is cached and the context isn't read again.
        assertSame(t, avg.getType(new EvaluationContext(null)));
    }
}
