/*
 * Keeps ORDER BY columns in two parallel lists that add fills in step, so index i of both
 * describes one column; SqlFormatter.formatSortFields reads them by index.
 */
package TorneRen;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of an ORDER BY, each ascending or descending.
 */
public class SortFieldList {

    private List<ColumnKey> keys = new ArrayList<ColumnKey>();
    private List<Boolean> descending = new ArrayList<Boolean>();

    /**
     * Returns this so that calls can be chained.
     */
    public SortFieldList add(ColumnKey key, boolean descending) {
        this.keys.add(key);
        this.descending.add(descending);
        return this;
    }

    public int size() {
        return keys.size();
    }

    public ColumnKey getKey(int i) {
        return keys.get(i);
    }

    public boolean isDescending(int i) {
        return descending.get(i);
    }
}
