package TorneRen;

import java.sql.Statement;

/**
 * The engine's result: a forward-only cursor over rows of the described columns. Before the
 * first next() there is no current row; columns are numbered from 1 and found by name ignoring
 * case.
 */
public abstract class DriverResultSet {
    private final ColumnMetadata[] columns;
    private final Statement statement;
    private boolean closed;

    protected DriverResultSet(final ColumnMetadata[] columns, final Statement statement) {
        this.columns = columns;
        this.statement = statement;
    }

    public ColumnMetadata[] getColumns() {
        return columns;
    }

    /** The statement that produced this result, or null. */
    public Statement getStatement() {
        return statement;
    }

    /** Moves to the next row; false once there is none. */
    public abstract boolean next() throws DriverException;

    /** The current row's value of column 1..n (null for no value). */
    public abstract Object getValue(int column) throws DriverException;

    public int findColumn(final String name) throws DriverException {
        // When two columns share a name ignoring case, the first one wins.
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getColumnName().equalsIgnoreCase(name)) {
                // Columns are numbered from 1, so index 0 is column 1.
                return i + 1;
            }
        }
        // An unknown name throws; 0 is never returned.
        throw new DriverException("Unknown column: " + name);
    }

    /**
     * Closing only sets the flag; subclasses call checkOpen before reading.
     */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Throws once close() has been called.
     */
    protected void checkOpen() throws DriverException {
        if (closed) {
            throw new DriverException("The result set is closed.");
        }
    }
}
