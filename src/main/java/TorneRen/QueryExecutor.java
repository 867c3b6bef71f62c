package TorneRen;

/**
 * Class used to execute query.
 */
public class QueryExecutor {
    private Query query;
    private QueryRunner executor;
    private boolean streaming;

    /**
     * Constructor.
     *
     * @param queryExecutor query executor.
     * @param sqlQuery query to run.
     * @param streamResults whether results are streamed.
     */
    public QueryExecutor(final QueryRunner queryExecutor,
                         final Query sqlQuery, final boolean streamResults) {

        this.query = sqlQuery;
        this.executor = queryExecutor;
        this.streaming = streamResults;
    }

    /**
     * Function to execute Query.
     *
     * @param batchLimit limit passed to the executor.
     * @return ResultSet from query.
     * @throws Exception exception.
     */
    public DriverResultSet execute(final int batchLimit) throws Exception {
        DriverResultSet resultSet = null;
        // Any failure is recorded before rethrowing, so the finally block reports the outcome
        // either way.
        Exception toThrow = null;

        try {
            if (QueryTrace.enabled) {
                QueryTrace.log("*** Turned into the query ***\n\t"
                                 + query.getPlan().getRoot().toQueryString());
            }
            // The third argument is the negation of streaming, so a non-streamed query passes
            // true.
            resultSet = executor.run(query, batchLimit, !streaming);
            return resultSet;
        } catch (Exception e) {
            toThrow = e;
            throw e;
        } finally {
            // The trace is completed exactly once, on both success and failure.
            QueryTrace.complete(toThrow, resultSet);
        }
    }
}
