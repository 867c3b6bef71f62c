package TorneRen;

import java.util.List;

/**
 * Gathers, for the query's tables, the correlations that can carry a filter's values from one
 * table to another.
 */
public class JoinPlanner {

    private FilterPlan filterPlan = new FilterPlan();

    public JoinPlanner(List<TableRef> joins, PlanBuilder planBuilder, PlanLogger logger) {
        for (TableRef join : joins) {
            // Every plan is built for value propagation and is given the number of joined tables.
            JoinPlan plan = planBuilder.getPlan(join, joins.size(), PlanMode.ValuePropagation, logger);
            // A table with no plan is left out, so findCorrelation returns null for it.
            if (plan != null) {
                filterPlan.put(join, plan);
            }
        }
    }

    public FilterPlan getFilterPlan() {
        return filterPlan;
    }
}
