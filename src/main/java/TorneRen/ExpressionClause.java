package TorneRen;

/**
 * The clause of a statement an expression stands in.
 */
public enum ExpressionClause {
	/** the select list */
	SELECT,
	/** the conditions given to the source (the WHERE clause) */
	CRITERIA
}
