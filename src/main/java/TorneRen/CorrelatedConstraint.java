package TorneRen;

/**
 * A column of a table and the other tables' columns it is compared with.
 */
public class CorrelatedConstraint {

    private ColumnKey subject;
    private ConstraintList constraints;

    public CorrelatedConstraint(ColumnKey subject, ConstraintList constraints) {
        this.subject = subject;
        this.constraints = constraints;
    }

    public ConstraintList getConstraints() {
        return constraints;
    }
}
