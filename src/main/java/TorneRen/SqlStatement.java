package TorneRen;

/**
 * A query: a SELECT or a set operation of queries.
 */
public abstract class SqlStatement implements Cloneable {
    /** The items the query outputs. */
    public abstract SqlList<SqlColumn> getSelectList();

    @Override
    public Object clone() {
        try {
            // This cannot fail, since the class implements Cloneable. The checked exception is
            // turned into an unchecked one.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
