package TorneRen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A comparison such as {@code Status = 'Open'}; with a request context it is the condition of a join.
 */
public class ComparisonNode extends FilterOperand implements RequestContextProvider {

    private CompareOperator operator;
    private List<FilterOperand> operands;
    private RequestContext context;
    // written for another table through a join correlation
    private boolean correlated;

    /** {@code right} is null for IS NULL and IS NOT NULL. */
    public ComparisonNode(FilterOperand left, CompareOperator operator, FilterOperand right) {
        this(left, operator, right, null);
    }

    public ComparisonNode(FilterOperand left, CompareOperator operator, FilterOperand right,
            RequestContext context) {
        // IS NULL and IS NOT NULL hold one operand; the fixed-size list must not be added to.
        this(right == null ? Collections.singletonList(left) : Arrays.asList(left, right),
                operator, context, false);
    }

    private ComparisonNode(List<FilterOperand> operands, CompareOperator operator,
            RequestContext context, boolean correlated) {
        // A comparison is never negated by flag; NOT is written through negate(), which flips the
        // operator.
        super(ClauseType.Where, false);
        this.operands = operands;
        this.operator = operator;
        this.context = context;
        this.correlated = correlated;
    }

    public CompareOperator getOperator() {
        return operator;
    }

    public RequestContext getContext() {
        return context;
    }

    @Override
    public List<FilterOperand> getChildren() {
        return operands;
    }

    @Override
    protected Object getKind() {
        return operator;
    }

    public boolean isStrict() {
        return operator.isStrict();
    }

    /** A comparison the parser set aside is not used for planning or SQL. */
    public boolean isDisabled() {
        return isInvalid() || isExcluded() || isUnresolved() || isDeferred();
    }

    public boolean isCorrelated() {
        return correlated;
    }

    /** NOT of this comparison. */
    public ComparisonNode negate() {
        // The negated node shares this node's operand list, context and correlation flag.
        return new ComparisonNode(operands, operator.negate(), context, correlated);
    }

    /**
     * What this comparison becomes in the SQL of {@code join}: itself when it matches the join;
     * otherwise, when the join plan correlates its other tables' columns to the join's columns, the
     * comparison written on those columns; else nothing the SQL can take.
     */
    public FilterResult buildFilter(QueryCapabilities capabilities, boolean matches, TableRef join,
            CorrelationMap correlations, UnmatchedFilters extraFilters, QueryContext context) {
        // Unrestricted means this comparison adds nothing to the SQL; it is still applied
        // afterwards.
        if (isDisabled() || capabilities.getMergeMode() == MergeMode.None) {
            return FilterResult.unrestricted();
        }
        // A comparison that matches the join is sent unchanged.
        if (matches) {
            return FilterResult.of(new SubQuery(context, Collections.singletonList(this)));
        }
        // Without correlations, another table's column cannot be written on this join.
        if (correlations == null || correlations.isEmpty()) {
            return FilterResult.unrestricted();
        }
        List<FilterOperand> written = new ArrayList<FilterOperand>();
        // All operands must be rewritten; dropping one would change what the comparison means, so
        // any failure drops it all.
        for (FilterOperand operand : operands) {
            FilterOperand correlatedOperand = correlate(operand, join, correlations, extraFilters);
            if (correlatedOperand == null) {
                return FilterResult.unrestricted();
            }
            written.add(correlatedOperand);
        }
        // the join's own condition turns into a column compared with itself: the join checks it
        if (written.size() == 2 && written.get(0) instanceof ColumnReference
                && written.get(1) instanceof ColumnReference
                && new ColumnKey((ColumnReference)written.get(0), context.getDialect())
                    .equals(new ColumnKey((ColumnReference)written.get(1), context.getDialect()))) {
            return FilterResult.unrestricted();
        }
        // The rewritten node is marked correlated and keeps this node's request context.
        return FilterResult.of(new SubQuery(context, Collections.singletonList(
                new ComparisonNode(written, operator, this.context, true))));
    }

    private static FilterOperand correlate(FilterOperand operand, TableRef join,
            CorrelationMap correlations, UnmatchedFilters extraFilters) {
        // An operand listed among the unmatched filters is never rewritten.
        if (extraFilters != null && extraFilters.contains(operand)) {
            return null;
        }
        if (operand instanceof ColumnReference) {
            ColumnReference column = (ColumnReference)operand;
            // A column of the join's own table is kept as written; the names compare through
            // TextUtil.isSame.
            if (TextUtil.isSame(column.getTable().getName(), join.getName())) {
                return operand;
            }
            // Another table's column is replaced by its correlated column; the negation of the
            // operand is kept.
            FieldReference target = correlations.get(operand);
            return target == null ? null
                    : new FieldReference(target.getTable(), target.getColumn(), operand.isNegated());
        }
        // An expression is rewritten argument by argument; one argument that cannot be rewritten
        // fails the whole expression.
        if (operand instanceof ExpressionFilter) {
            List<FilterOperand> arguments = operand.getChildren();
            FilterOperand[] written = new FilterOperand[arguments.size()];
            for (int i = 0; i < written.length; i++) {
                written[i] = correlate(arguments.get(i), join, correlations, extraFilters);
                if (written[i] == null) {
                    return null;
                }
            }
            return new ExpressionFilter(((ExpressionFilter)operand).getName(), written);
        }
        // Constants pass as they are; any other operand cannot be written on this join.
        return operand.isConstant() ? operand : null;
    }
}
