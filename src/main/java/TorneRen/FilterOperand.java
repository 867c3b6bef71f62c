package TorneRen;

import java.util.List;

/**
 * An operand of the filter tree: a literal value, and the base of the other node kinds.
 */
public class FilterOperand implements FilterNode {

    private Object value;
    private boolean constant;
    private boolean negated;
    private ClauseType clause;
    private boolean invalid;
    private boolean excluded;
    private boolean unresolved;
    private boolean deferred;

    /**
     * A literal is constant and has no clause, so neither isWhere nor isOrderBy holds for it.
     */
    public FilterOperand(Object value) {
        this.value = value;
        this.constant = true;
    }

    /**
     * For subclasses only. The value stays null and constant stays false.
     */
    protected FilterOperand(ClauseType clause, boolean negated) {
        this.clause = clause;
        this.negated = negated;
    }

    /** Sets the states the parser found for this node. */
    public void mark(boolean invalid, boolean excluded, boolean unresolved, boolean deferred) {
        this.invalid = invalid;
        this.excluded = excluded;
        this.unresolved = unresolved;
        this.deferred = deferred;
    }

    public Object getValue() {
        return value;
    }

    /** Written with a unary minus. */
    public boolean isNegated() {
        return negated;
    }

    /** The operator or function name checked against the allowed clauses; null when none. */
    protected Object getKind() {
        return null;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public boolean isUnresolved() {
        return unresolved;
    }

    public boolean isDeferred() {
        return deferred;
    }

    public boolean isWhere() {
        return clause == ClauseType.Where;
    }

    public boolean isOrderBy() {
        return clause == ClauseType.OrderBy;
    }

    public boolean isOutsideClauses(List<Object> validClauses) {
        Object kind = getKind();
        // A node with no kind, or a null list of allowed clauses, is never outside.
        return kind != null && validClauses != null && !validClauses.contains(kind);
    }

    public List<FilterOperand> getChildren() {
        // A leaf. Subclasses that have operands override this.
        return null;
    }

    public boolean isConstant() {
        return constant;
    }
}
