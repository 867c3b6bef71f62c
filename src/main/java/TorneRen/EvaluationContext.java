package TorneRen;

/**
 * The context an expression is evaluated in: the session (its connection settings).
 */
public class EvaluationContext {
	/**
	 * Held as passed in, so later changes to the caller's map show through this context.
	 */
	private final PropertyMap session;

	public EvaluationContext(PropertyMap session) {
		this.session = session;
	}

	public PropertyMap getSession() {
		return session;
	}
}
