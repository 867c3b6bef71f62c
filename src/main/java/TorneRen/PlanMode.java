package TorneRen;

/**
 * How far a join correlation may be used, from least to most: not at all, to carry a filter's
 * values to the correlated column, or also to drive the join.
 */
public enum PlanMode {
    /**
     * The order is the ranking: compareTo in PlanBuilder depends on it.
     */
    Inactive,
    ValuePropagation,
    Optimized
}
