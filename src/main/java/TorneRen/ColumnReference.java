/*
 * A filter operand that names one column of a query table, and may be negated.
 */
package TorneRen;

/**
 * A column of one of the query's tables.
 */
public class ColumnReference extends FilterOperand {

    private TableRef table;
    private String column;

    public ColumnReference(TableRef table, String column, boolean negated) {
        // No clause type is given; only the negation is kept.
        super(null, negated);
        this.table = table;
        this.column = column;
    }

    public TableRef getTable() {
        return table;
    }

    public String getColumn() {
        return column;
    }
}
