package TorneRen;

import java.util.HashMap;

/**
 * The join plans of the query's tables, as the filters use them.
 */
public class FilterPlan {

    private HashMap<TableRef, JoinPlan> plans = new HashMap<TableRef, JoinPlan>();

    void put(TableRef table, JoinPlan plan) {
        plans.put(table, plan);
    }

    /**
     * The column of {@code join} that equals {@code field} through the join's plan, or null.
     */
    public FieldReference findCorrelation(FieldReference field, TableRef join) {
        JoinPlan plan = plans.get(join);
        // A table with no plan has no correlation.
        if (plan == null) {
            return null;
        }
        ColumnKey key = new ColumnKey(field, plan.getContext().getDialect());
        for (java.util.Map.Entry<ColumnKey, ConstraintList> entry : plan.getCorrelations().entrySet()) {
            for (Constraint c : entry.getValue()) {
                // Only an equality in a mode other than Inactive carries a value across. The first
                // match, in the plan's insertion order, wins.
                if (c.getOperator() == CompareOperator.EQUAL && c.getMode() != PlanMode.Inactive
                        && c.getKey().equals(key)) {
                    // The cast relies on every correlated column being a FieldReference.
                    return (FieldReference)entry.getKey().getField();
                }
            }
        }
        return null;
    }
}
