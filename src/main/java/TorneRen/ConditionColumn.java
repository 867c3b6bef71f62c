package TorneRen;

/**
 * A column whose value is a condition.
 */
public interface ConditionColumn {
}
