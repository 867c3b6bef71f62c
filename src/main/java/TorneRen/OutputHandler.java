package TorneRen;

/**
 * Takes each record an action's call writes out, to add the procedure's outputs to it.
 */
public interface OutputHandler {
	/**
	 * Puts outputs into the record; a failure is thrown as ActionException.
	 */
	void writeOutput(OutputRecord output) throws ActionException;
}
