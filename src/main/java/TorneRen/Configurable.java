package TorneRen;

/**
 * An action that a procedure runs: configure() runs it in its context.
 */
public interface Configurable {
	/**
	 * Failures of the action are reported as ActionException.
	 */
	void configure(ActionContext context) throws ActionException;

	String getName();
}
