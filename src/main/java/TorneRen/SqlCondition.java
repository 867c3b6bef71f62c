package TorneRen;

/**
 * A condition: an expression that is true or false.
 */
public abstract class SqlCondition extends SqlExpression {
}
