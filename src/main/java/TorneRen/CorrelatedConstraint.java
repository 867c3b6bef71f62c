package TorneRen;

/**
 * A column of a table and the other tables' columns it is compared with.
 */
public class CorrelatedConstraint {

    /**
     * Each Constraint is one other table's column compared with the subject column.
     */
    private ConstraintList constraints;

    public CorrelatedConstraint(ColumnKey subject, ConstraintList constraints) {
        this.constraints = constraints;
    }

    public ConstraintList getConstraints() {
        return constraints;
    }
}
