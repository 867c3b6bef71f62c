package TorneRen;

/**
 * A value computed in a query plan.
 */
public abstract class Expression {
	/** The type of the value in the given context. */
	public abstract DataType getType(EvaluationContext context) throws Exception;
}
