/*
 * Holds comparisons that toSql joins with AND under the context's dialect. combine concatenates
 * two term lists, and distinct drops repeated terms. Both return a new SubQuery and leave this
 * one's list unchanged.
 */
package TorneRen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One alternative of a filter: comparisons that all must hold, written as one WHERE condition.
 */
public class SubQuery {

    private QueryContext context;
    private List<ComparisonNode> terms;

    public SubQuery(QueryContext context, List<ComparisonNode> terms) {
        this.context = context;
        this.terms = terms;
    }

    public List<ComparisonNode> getTerms() {
        return terms;
    }

    /** This alternative AND the other's. */
    public SubQuery combine(SubQuery other, QueryContext context) {
        // The result takes the context passed in, not this one's, so that dialect governs later
        // formatting.
        List<ComparisonNode> both = new ArrayList<ComparisonNode>(terms);
        both.addAll(other.terms);
        return new SubQuery(context, both);
    }

    /** This alternative with each comparison once. */
    public SubQuery distinct() {
        LinkedHashMap<String, ComparisonNode> once = new LinkedHashMap<String, ComparisonNode>();
        SqlFormatter formatter = SqlFormatter.getInstance();
        for (ComparisonNode term : terms) {
            // Terms count as the same when they format to the same text; putIfAbsent keeps the
            // first one seen and LinkedHashMap keeps first-seen order, e.g. [a = 1, b = 2, a = 1]
            // becomes [a = 1, b = 2].
            once.putIfAbsent(formatter.formatComparison(term, context.getDialect()), term);
        }
        return new SubQuery(context, new ArrayList<ComparisonNode>(once.values()));
    }

    public String toSql() {
        SqlFormatter formatter = SqlFormatter.getInstance();
        StringBuilder sb = new StringBuilder();
        for (ComparisonNode term : terms) {
            // The separator goes only between terms; an empty term list gives an empty string.
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(formatter.formatComparison(term, context.getDialect()));
        }
        return sb.toString();
    }
}
