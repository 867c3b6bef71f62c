package TorneRen;

/**
 * How much of a statement the target source takes: nothing, the parts this engine builds for it,
 * or the whole statement as written.
 */
public enum MergeMode {
    /**
     * None means the target source takes no part of the statement.
     */
    None,
    Partial,
    Full
}
