package TorneRen;

/**
 * The join a table enters the query by: its kind and the table it brings in.
 */
public class RequestContext {

    /**
     * Both are set only by the constructor; there are no setters.
     */
    private JoinType joinType;
    private TableRef target;

    public RequestContext(JoinType joinType, TableRef target) {
        this.joinType = joinType;
        this.target = target;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    public TableRef getTarget() {
        return target;
    }
}
