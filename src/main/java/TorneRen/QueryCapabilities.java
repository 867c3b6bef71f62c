package TorneRen;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

/**
 * What the target source of a query supports.
 */
public class QueryCapabilities {

    private MergeMode mergeMode;
    private boolean active;
    private boolean orderBy;
    private boolean limit;
    private boolean offset;
    /**
     * A clause without an entry is unrestricted.
     */
    private EnumMap<ClauseType, List<Object>> allowed = new EnumMap<ClauseType, List<Object>>(ClauseType.class);

    /**
     * @param active whether the statement is run live against the source, so that filters that
     *               hold only through the join's correlations may go into its SQL
     */
    public QueryCapabilities(MergeMode mergeMode, boolean active, boolean orderBy, boolean limit,
            boolean offset) {
        this.mergeMode = mergeMode;
        this.active = active;
        this.orderBy = orderBy;
        this.limit = limit;
        this.offset = offset;
    }

    /** Restricts a clause to the given operators and function names; unrestricted until called. */
    public QueryCapabilities allow(ClauseType clauseType, Object... kinds) {
        // A later call replaces the clause's list; allow with no kinds gives an empty list, which
        // differs from unrestricted null.
        allowed.put(clauseType, Arrays.asList(kinds));
        return this;
    }

    public MergeMode getMergeMode() {
        return mergeMode;
    }

    public boolean isActive() {
        return active;
    }

    public boolean canOrderBy() {
        return orderBy;
    }

    /**
     * Whether a LIMIT can be written for a query with this offset. The offset never rules it out:
     * a source without OFFSET gets the limit widened over the skipped rows.
     */
    public boolean canLimit(int offset) {
        return limit;
    }

    public boolean canOffset() {
        return offset;
    }

    /** The allowed operators and function names of the clause; null when any is allowed. */
    public List<Object> getAllowedClauses(ClauseType clauseType) {
        return allowed.get(clauseType);
    }
}
