package TorneRen;

/**
 * Visits the nodes handed to it. A visitor may wrap another one, its delegate.
 *
 * @param <P> the parameter type the visited nodes take
 */
public interface Visitor<P> {
	<R> void accept(Visitable<R, P> p) throws Exception;

	/**
	 * The visitor this one wraps, as set when it was made.
	 */
	Visitor<P> getDelegate();
}
