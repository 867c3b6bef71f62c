package TorneRen;

/**
 * A comparison operator with its SQL text. A strict operator compares exact values and is false
 * for NULL; pattern and NULL tests are not strict.
 */
public enum CompareOperator {
    EQUAL("=", true),
    NOT_EQUAL("<>", true),
    LESS("<", true),
    LESS_EQUAL("<=", true),
    GREATER(">", true),
    GREATER_EQUAL(">=", true),
    LIKE("LIKE", false),
    NOT_LIKE("NOT LIKE", false),
    IS_NULL("IS NULL", false),
    IS_NOT_NULL("IS NOT NULL", false);

    private final String symbol;
    private final boolean strict;

    CompareOperator(String symbol, boolean strict) {
        this.symbol = symbol;
        this.strict = strict;
    }

    public String getSymbol() {
        return symbol;
    }

    public boolean isStrict() {
        return strict;
    }

    /** The operator of NOT (a op b). */
    public CompareOperator negate() {
        // Applying negate() twice always gives the operator back.
        switch (this) {
            case EQUAL: return NOT_EQUAL;
            case NOT_EQUAL: return EQUAL;
            // NOT (a < b) is a >= b, so each order operator maps to its complement, not its
            // mirror.
            case LESS: return GREATER_EQUAL;
            case LESS_EQUAL: return GREATER;
            case GREATER: return LESS_EQUAL;
            case GREATER_EQUAL: return LESS;
            case LIKE: return NOT_LIKE;
            case NOT_LIKE: return LIKE;
            case IS_NULL: return IS_NOT_NULL;
            // Only IS_NOT_NULL reaches here now; an operator added later would also become IS_NULL
            // unless given its own case.
            default: return IS_NULL;
        }
    }
}
