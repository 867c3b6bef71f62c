/*
 * The kinds of SQL join: inner, left, right and full outer.
 */
package TorneRen;

public enum JoinType {
    INNER,
    LEFT,
    RIGHT,
    FULL
}
