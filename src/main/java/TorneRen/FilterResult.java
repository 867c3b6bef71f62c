package TorneRen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * What a filter becomes for one table's SQL: alternatives (OR of sub-queries, each an AND of
 * comparisons), or nothing the SQL can take. A result with unmerged parts selects more rows than
 * the filter, so the engine must still apply the filter to them.
 */
public class FilterResult {

    // null: no condition for the table's SQL
    private List<SubQuery> subQueries;
    private boolean unmerged;

    private FilterResult(List<SubQuery> subQueries, boolean unmerged) {
        this.subQueries = subQueries;
        this.unmerged = unmerged;
    }

    public static FilterResult of(SubQuery subQuery) {
        // One alternative, wholly in the SQL.
        return new FilterResult(Collections.singletonList(subQuery), false);
    }

    public static FilterResult unrestricted() {
        // No SQL condition at all, so the engine must filter every row it gets.
        return new FilterResult(null, true);
    }

    /** The whole filter is in the SQL: no part was left for the engine. */
    public boolean isMerged() {
        // An unrestricted result is never merged: it has no alternatives and is marked unmerged.
        return subQueries != null && !unmerged;
    }

    public boolean hasUnmergedParts() {
        return unmerged;
    }

    public List<SubQuery> getSubQueries() {
        return subQueries;
    }

    /** Some alternative uses a comparison written through a join correlation. */
    public boolean hasActiveFilter() {
        if (subQueries == null) {
            return false;
        }
        for (SubQuery subQuery : subQueries) {
            if (hasCorrelated(subQuery)) {
                return true;
            }
        }
        return false;
    }

    /** Every alternative uses a correlated comparison: the filter narrows the table only through the join. */
    public boolean isActiveOnly() {
        if (subQueries == null) {
            return false;
        }
        for (SubQuery subQuery : subQueries) {
            // An empty list of alternatives returns true, since no alternative lacks a correlated
            // comparison.
            if (!hasCorrelated(subQuery)) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasCorrelated(SubQuery subQuery) {
        for (ComparisonNode term : subQuery.getTerms()) {
            if (term.isCorrelated()) {
                return true;
            }
        }
        return false;
    }

    public FilterResult intersect(FilterResult other, QueryContext context) {
        // AND keeps any unmerged part of either side.
        boolean parts = unmerged || other.unmerged;
        // A side with no SQL condition adds nothing to the AND, so the other side's alternatives
        // stand alone.
        if (subQueries == null) {
            return new FilterResult(other.subQueries, parts);
        }
        if (other.subQueries == null) {
            return new FilterResult(subQueries, parts);
        }
        // AND is distributed over OR. Two alternatives ANDed with three give six combined ones.
        List<SubQuery> product = new ArrayList<SubQuery>();
        for (SubQuery mine : subQueries) {
            for (SubQuery theirs : other.subQueries) {
                product.add(mine.combine(theirs, context));
            }
        }
        return new FilterResult(product, parts);
    }

    public FilterResult union(FilterResult other) {
        // OR with a side the SQL cannot take must fetch every row.
        if (subQueries == null || other.subQueries == null) {
            return unrestricted();
        }
        // OR appends the alternatives, so two OR three gives five.
        List<SubQuery> all = new ArrayList<SubQuery>(subQueries);
        all.addAll(other.subQueries);
        return new FilterResult(all, unmerged || other.unmerged);
    }

    /**
     * NOT of the alternatives, by De Morgan. Only an exact result can be negated: the negation of
     * more rows than the filter would be fewer rows than its NOT.
     */
    public FilterResult negate(QueryContext context) {
        if (subQueries == null || unmerged) {
            return unrestricted();
        }
        List<Object> allowed = context.getCapabilities().getAllowedClauses(ClauseType.Where);
        // Starts from one empty alternative, which acts as the identity for AND.
        List<SubQuery> result = Collections.singletonList(
                new SubQuery(context, Collections.<ComparisonNode>emptyList()));
        // NOT of an OR is the AND of each alternative's NOT, and NOT of an AND is the OR of its
        // negated terms. NOT((a AND b) OR c) gives (NOT a AND NOT c) OR (NOT b AND NOT c).
        for (SubQuery subQuery : subQueries) {
            List<SubQuery> next = new ArrayList<SubQuery>();
            for (ComparisonNode term : subQuery.getTerms()) {
                ComparisonNode negated = term.negate();
                // If one negated term is not allowed in WHERE, the whole negation cannot go into
                // the SQL.
                if (negated.isOutsideClauses(allowed)) {
                    return unrestricted();
                }
                SubQuery single = new SubQuery(context, Collections.singletonList(negated));
                for (SubQuery partial : result) {
                    next.add(partial.combine(single, context));
                }
            }
            // An alternative with no terms is always true. It leaves no alternatives, which
            // selects no rows.
            result = next;
        }
        // The result is exact, because only an exact result gets this far.
        return new FilterResult(result, false);
    }

    /** Drops repeated comparisons within an alternative and repeated alternatives. */
    public void resolve() {
        if (subQueries == null) {
            return;
        }
        LinkedHashMap<String, SubQuery> distinct = new LinkedHashMap<String, SubQuery>();
        for (SubQuery subQuery : subQueries) {
            SubQuery reduced = subQuery.distinct();
            // Alternatives count as equal by their SQL text. The first of equal ones is kept, and
            // order is preserved.
            distinct.putIfAbsent(reduced.toSql(), reduced);
        }
        subQueries = new ArrayList<SubQuery>(distinct.values());
    }
}
