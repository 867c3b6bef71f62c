/*
 * Declares a source of ColumnDescriptor arrays with a hasMore check.
 */
package TorneRen;

interface ColumnProvider {
    boolean hasMore();
    ColumnDescriptor[] getColumns();
}
