/*
 * Wraps a sort field list as an OrderBy clause node and gives the field of each sort key as a
 * child operand, in sort order.
 */
package TorneRen;

import java.util.ArrayList;
import java.util.List;

/**
 * The ORDER BY of a query; its operands are the sorted columns.
 */
public class OrderByNode extends FilterOperand {

    private SortFieldList sortFields;

    public OrderByNode(SortFieldList sortFields) {
        super(ClauseType.OrderBy, false);
        this.sortFields = sortFields;
    }

    public SortFieldList getSortFields() {
        return sortFields;
    }

    @Override
    public List<FilterOperand> getChildren() {
        // Built anew on each call, so changes to the returned list don't touch sortFields; empty
        // when there are no sort keys.
        List<FilterOperand> columns = new ArrayList<FilterOperand>();
        for (int i = 0; i < sortFields.size(); i++) {
            columns.add(sortFields.getKey(i).getField());
        }
        return columns;
    }
}
