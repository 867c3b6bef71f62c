/*
 * The two ways LogicalNode joins its operands.
 */
package TorneRen;

public enum LogicalOperator {
    And,
    Or
}
