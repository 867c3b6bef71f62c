/*
 * Keeps one JoinPlan per table in a map and combines plans by mode. addPlan intersects each new
 * plan with the table's stored one. getPlan reads it back, filtered by mode, and follows
 * equalities into other tables' plans up to a depth. intersect pools the correlations of both
 * sides. union keeps only the pairs both sides share. PlanMode values are ordered Inactive <
 * ValuePropagation < Optimized, so every merged mode is the lower one through min, and cap copies
 * a plan with each mode lowered to a ceiling.
 */
package TorneRen;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each table's join plan and combines plans of AND and OR.
 */
public class PlanBuilder {

    /**
     * The map only grows by tables: a later addPlan for a known table replaces its entry with the
     * merged plan.
     */
    private HashMap<TableRef, JoinPlan> plans = new HashMap<TableRef, JoinPlan>();

    /** Plans from several join conditions all hold, so they are intersected. */
    public void addPlan(TableRef table, JoinPlan plan, PlanLogger logger) {
        // A null plan adds nothing, so the table's earlier plan stays as it is.
        if (plan == null) {
            return;
        }
        JoinPlan known = plans.get(table);
        // Optimized is the highest mode, so capping at it leaves every mode unchanged: min(x,
        // Optimized) is x.
        plans.put(table, known == null ? plan : intersect(known, plan, PlanMode.Optimized, logger));
        if (logger != null) {
            logger.log("plan of %s: %s", table.getName(), plans.get(table).getCorrelations().keySet());
        }
    }

    /**
     * The table's correlations usable at least in {@code mode}; with a depth above 1 each equality
     * is followed into the plan of the table it names, so that A = B and B = C give A = C.
     */
    public JoinPlan getPlan(TableRef table, int depth, PlanMode mode, PlanLogger logger) {
        JoinPlan plan = plans.get(table);
        // Depth counts levels: with depth 1 the recursive call gets 0 and returns null, so nothing
        // is followed, and cycles such as A = B, B = A stop when depth reaches 0.
        if (plan == null || depth < 1) {
            return null;
        }
        JoinPlan result = new JoinPlan(plan.getContext());
        for (Map.Entry<ColumnKey, ConstraintList> entry : plan.getCorrelations().entrySet()) {
            for (Constraint c : entry.getValue()) {
                // Asking for ValuePropagation keeps ValuePropagation and Optimized constraints and
                // drops Inactive ones.
                if (c.getMode().compareTo(mode) < 0) {
                    continue;
                }
                result.add(entry.getKey(), c);
                if (c.getOperator() != CompareOperator.EQUAL) {
                    continue;
                }
                // Looks up the correlations of the column on the other side of the equality, in
                // the plan of that column's own table.
                JoinPlan further = getPlan(c.getKey().getField().getTable(), depth - 1, mode, logger);
                ConstraintList next = further == null ? null : further.getCorrelations().get(c.getKey());
                if (next == null) {
                    continue;
                }
                for (Constraint n : next) {
                    if (n.getOperator() == CompareOperator.EQUAL) {
                        // A chained equality is only as usable as its weaker link: Optimized then
                        // ValuePropagation gives ValuePropagation.
                        result.add(entry.getKey(), new Constraint(n.getKey(), n.getOperator(), min(c.getMode(), n.getMode())));
                    }
                }
            }
        }
        // Gives null rather than an empty plan, so that nothing usable reads the same as no plan.
        return result.getCorrelations().isEmpty() ? null : result;
    }

    /** Both hold: every correlation of either. */
    public static JoinPlan intersect(JoinPlan left, JoinPlan right, PlanMode mode, PlanLogger logger) {
        if (left == null || right == null) {
            // With one side null the other comes back capped; with both null the result is null.
            return cap(left == null ? right : left, mode);
        }
        JoinPlan result = cap(left, mode);
        for (Map.Entry<ColumnKey, ConstraintList> entry : right.getCorrelations().entrySet()) {
            for (Constraint c : entry.getValue()) {
                // The right side is capped at mode too, so no constraint in the result exceeds
                // mode.
                result.add(entry.getKey(), new Constraint(c.getKey(), c.getOperator(), min(c.getMode(), mode)));
            }
        }
        return result;
    }

    /** One of them holds: only the correlations both have, at the narrower mode. */
    public static JoinPlan union(JoinPlan left, JoinPlan right, PlanMode mode, PlanLogger logger) {
        if (left == null || right == null) {
            // If either branch has no plan, the OR guarantees no correlation.
            return null;
        }
        JoinPlan result = new JoinPlan(left.getContext());
        for (Map.Entry<ColumnKey, ConstraintList> entry : left.getCorrelations().entrySet()) {
            ConstraintList others = right.getCorrelations().get(entry.getKey());
            if (others == null) {
                continue;
            }
            for (Constraint c : entry.getValue()) {
                for (Constraint o : others) {
                    // A pair survives only with the same key and operator on both sides; its mode
                    // is the lowest of both modes and the cap.
                    if (c.getKey().equals(o.getKey()) && c.getOperator() == o.getOperator()) {
                        result.add(entry.getKey(), new Constraint(c.getKey(), c.getOperator(),
                                min(min(c.getMode(), o.getMode()), mode)));
                    }
                }
            }
        }
        if (logger != null) {
            logger.log("union keeps %s", result.getCorrelations().keySet());
        }
        return result.getCorrelations().isEmpty() ? null : result;
    }

    /**
     * Builds a new plan and new constraints, leaving the given plan's correlations as they were.
     */
    private static JoinPlan cap(JoinPlan plan, PlanMode mode) {
        if (plan == null) {
            return null;
        }
        JoinPlan result = new JoinPlan(plan.getContext());
        for (Map.Entry<ColumnKey, ConstraintList> entry : plan.getCorrelations().entrySet()) {
            for (Constraint c : entry.getValue()) {
                result.add(entry.getKey(), new Constraint(c.getKey(), c.getOperator(), min(c.getMode(), mode)));
            }
        }
        return result;
    }

    /**
     * Compares in declaration order; on a tie it returns a.
     */
    private static PlanMode min(PlanMode a, PlanMode b) {
        return a.compareTo(b) <= 0 ? a : b;
    }
}
