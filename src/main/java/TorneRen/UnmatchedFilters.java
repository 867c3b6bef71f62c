package TorneRen;

import java.util.ArrayList;

/**
 * Expressions of a filter that the target source does not allow.
 */
public class UnmatchedFilters extends ArrayList<FilterNode> {
}
