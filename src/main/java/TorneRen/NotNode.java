/*
 * Wraps one filter operand as a Where-clause node whose only child is that operand.
 */
package TorneRen;

import java.util.Collections;
import java.util.List;

/**
 * NOT of a filter node.
 */
public class NotNode extends FilterOperand {

    private FilterOperand child;

    public NotNode(FilterOperand child) {
        super(ClauseType.Where, false);
        this.child = child;
    }

    @Override
    public List<FilterOperand> getChildren() {
        // An immutable one-element list, so callers can't add children.
        return Collections.singletonList(child);
    }
}
