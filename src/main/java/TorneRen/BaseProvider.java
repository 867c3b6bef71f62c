package TorneRen;

/**
 * A filter node that hands the planner something beyond its own condition.
 */
public interface BaseProvider extends FilterNode {
}
