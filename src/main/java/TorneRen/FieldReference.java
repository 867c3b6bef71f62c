package TorneRen;

/**
 * A column used as an operand of a filter.
 */
public class FieldReference extends ColumnReference {

    public FieldReference(TableRef table, String column) {
        // The operand is not negated. A unary minus needs the three-argument constructor.
        super(table, column, false);
    }

    public FieldReference(TableRef table, String column, boolean negated) {
        super(table, column, negated);
    }
}
