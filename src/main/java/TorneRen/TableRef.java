package TorneRen;

/**
 * A table of the query: the first (not joined), one joined in, or one derived from another.
 */
public class TableRef {

    private String name;
    private RequestContext join;
    private TableRef source;

    /**
     * A table that is not joined: the first table of the query.
     */
    public TableRef(String name) {
        this.name = name;
    }

    public TableRef(String name, JoinType joinType) {
        this.name = name;
        // The join context is given this table, so it can reach the table being joined.
        this.join = new RequestContext(joinType, this);
    }

    public String getName() {
        return name;
    }

    public boolean isJoined() {
        return join != null;
    }

    public RequestContext getJoin() {
        return join;
    }

    public boolean isDerived() {
        return source != null;
    }

    public TableRef getSource() {
        return source;
    }
}
