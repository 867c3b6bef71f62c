package TorneRen;

/**
 * One side of a join correlation: a column of another table, how it compares, and how far the
 * correlation may be used.
 */
public class Constraint {

    private ColumnKey key;
    private CompareOperator operator;
    private PlanMode mode;

    /**
     * The key is another table's column; the operator says how this table's column compares with
     * it.
     */
    public Constraint(ColumnKey key, CompareOperator operator, PlanMode mode) {
        this.key = key;
        this.operator = operator;
        this.mode = mode;
    }

    public ColumnKey getKey() {
        return key;
    }

    public CompareOperator getOperator() {
        return operator;
    }

    public PlanMode getMode() {
        return mode;
    }
}
