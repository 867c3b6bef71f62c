package TorneRen;

import java.util.List;

/**
 * A node of a query's filter tree: a WHERE condition, an ORDER BY, or an operand inside them.
 */
public interface FilterNode {

    boolean isInvalid();

    boolean isExcluded();

    boolean isUnresolved();

    /** Left for the engine to evaluate later. */
    boolean isDeferred();

    /**
     * A node can be neither of these. A literal operand has no clause at all.
     */
    boolean isWhere();

    boolean isOrderBy();

    /** True when the node's operator or function is not among the allowed ones (null: all are). */
    boolean isOutsideClauses(List<Object> validClauses);

    /** The operands, or null for a leaf. */
    List<FilterOperand> getChildren();

    /**
     * True only for a literal value given to FilterOperand's public constructor.
     */
    boolean isConstant();
}
