package TorneRen;

/**
 * A column as the source's SQL names it (table and column, quoted in its dialect); two keys are
 * equal when they name the same column, ignoring case.
 */
public class ColumnKey {

    private ColumnReference field;
    private String text;

    public ColumnKey(ColumnReference field, String dialect) {
        SqlFormatter formatter = SqlFormatter.getInstance();
        this.field = field;
        this.text = formatter.quoteIdentifier(field.getTable().getName(), dialect) + "."
                + formatter.quoteIdentifier(field.getColumn(), dialect);
    }

    public ColumnReference getField() {
        return field;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColumnKey && ((ColumnKey)o).text.equalsIgnoreCase(text);
    }

    @Override
    public int hashCode() {
        return text.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
