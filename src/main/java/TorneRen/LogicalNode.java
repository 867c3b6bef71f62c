/*
 * Holds two filter operands joined by a logical operator, always as a Where clause, and gives them
 * to tree walkers as a two-element child list, left first.
 */
package TorneRen;

import java.util.Arrays;
import java.util.List;

/**
 * AND or OR of two filter nodes; with a request context it is the condition of a join.
 */
public class LogicalNode extends FilterOperand implements RequestContextProvider {

    private FilterOperand left;
    private LogicalOperator operator;
    private FilterOperand right;
    private RequestContext context;

    public LogicalNode(FilterOperand left, LogicalOperator operator, FilterOperand right) {
        // Without a context the node is a plain filter, and getContext then returns null.
        this(left, operator, right, null);
    }

    public LogicalNode(FilterOperand left, LogicalOperator operator, FilterOperand right,
            RequestContext context) {
        super(ClauseType.Where, false);
        this.left = left;
        this.operator = operator;
        this.right = right;
        this.context = context;
    }

    public FilterOperand getLeft() {
        return left;
    }

    public FilterOperand getRight() {
        return right;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public RequestContext getContext() {
        return context;
    }

    @Override
    public List<FilterOperand> getChildren() {
        // A fixed-size list in left, right order; a null operand stays in it as a null element.
        return Arrays.asList(left, right);
    }
}
