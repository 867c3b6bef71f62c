package TorneRen;

import java.util.LinkedHashMap;

/**
 * A table's join plan: for each of its columns, the correlations with the columns of the tables
 * planned before it.
 */
public class JoinPlan {

    private QueryContext context;
    /**
     * Linked so that correlations are visited in the order they were added. FilterPlan returns the
     * first match.
     */
    private LinkedHashMap<ColumnKey, ConstraintList> correlations = new LinkedHashMap<ColumnKey, ConstraintList>();

    public JoinPlan(ColumnKey subject, CorrelatedConstraint constraint, QueryContext context) {
        this(context);
        // Every constraint goes under the one subject column.
        for (Constraint c : constraint.getConstraints()) {
            add(subject, c);
        }
    }

    JoinPlan(QueryContext context) {
        this.context = context;
    }

    public QueryContext getContext() {
        return context;
    }

    public LinkedHashMap<ColumnKey, ConstraintList> getCorrelations() {
        return correlations;
    }

    /** Adds a correlation; the same one twice keeps the wider mode. */
    void add(ColumnKey subject, Constraint constraint) {
        ConstraintList list = correlations.get(subject);
        if (list == null) {
            list = new ConstraintList();
            correlations.put(subject, list);
        }
        for (int i = 0; i < list.size(); i++) {
            Constraint known = list.get(i);
            // The same correlation means the same key and the same operator. Only the mode may
            // differ.
            if (known.getKey().equals(constraint.getKey()) && known.getOperator() == constraint.getOperator()) {
                // The mode that is greater by compareTo is kept. An equal or lesser mode is
                // dropped.
                if (constraint.getMode().compareTo(known.getMode()) > 0) {
                    list.set(i, constraint);
                }
                return;
            }
        }
        list.add(constraint);
    }
}
