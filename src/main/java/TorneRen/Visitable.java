package TorneRen;

/**
 * A node a Visitor can be handed.
 *
 * @param <R> the result type of the node
 * @param <P> the parameter type of the node
 */
public interface Visitable<R, P> {
}
