package TorneRen;

/**
 * The clause of a statement a filter node belongs to.
 */
public enum ClauseType {
    Where,
    OrderBy
}
