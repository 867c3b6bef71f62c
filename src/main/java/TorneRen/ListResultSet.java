/*
 * Serves rows held in memory as a result set. next moves a cursor that starts before the first
 * row, and getValue reads the current row's value under the name of the 1-based column.
 */
package TorneRen;

import java.sql.Statement;
import java.util.List;

/**
 * A result held in memory: rows (PropertyMap) read through the given columns by column name.
 */
final class ListResultSet extends DriverResultSet {
    private final List<PropertyMap> rows;
    private int index = -1;

    ListResultSet(final ColumnMetadata[] columns, final List<PropertyMap> rows, final Statement statement) {
        super(columns, statement);
        this.rows = rows;
    }

    @Override
    public boolean next() throws DriverException {
        checkOpen();
        // The cursor stops one past the last row, so repeated next calls keep returning false.
        if (index < rows.size()) {
            index++;
        }
        return index < rows.size();
    }

    @Override
    public Object getValue(final int column) throws DriverException {
        checkOpen();
        if (index < 0 || index >= rows.size()) {
            throw new DriverException("There is no current row.");
        }
        if (column < 1 || column > getColumns().length) {
            throw new DriverException("Column index out of range: " + column);
        }
        return rows.get(index).get(getColumns()[column - 1].getColumnName());
    }
}
