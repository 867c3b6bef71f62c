package TorneRen;

import java.sql.Statement;

/**
 * The base of the readers that list metadata (routines, procedure parameters) as a result over
 * the given columns, for every database in the metadata cache. A subclass overrides the listing it
 * gives; the other one is refused. Failures of a source are written to the logger, if one is set.
 */
abstract class MetadataReader {
    protected final ColumnMetadata[] columns;
    private final MetadataCache cache;
    /** When set, limits a listing to the procedure of that name. */
    protected String procedureName;
    protected EngineLogger logger;
    /**
     * This is the default category; setLogger always replaces the logger and the category
     * together.
     */
    protected LogCategory logCategory = LogCategory.META;
    /** The statement the result is given to, or null. */
    protected Statement statement;
    protected final SystemClock clock = new SystemClock();

    MetadataReader(final MetadataCache cache, final ColumnMetadata[] columns) {
        this.cache = cache;
        this.columns = columns;
    }

    MetadataCache getCache() {
        return cache;
    }

    void setProcedureName(final String name) {
        procedureName = name;
    }

    /**
     * A null logger means a source's failures are not written anywhere.
     */
    void setLogger(final EngineLogger engineLogger, final LogCategory category) {
        logger = engineLogger;
        logCategory = category;
    }

    /** One row per routine. */
    public DriverResultSet readRoutines() throws Exception {
        // By default both listings refuse. A subclass overrides only the one it gives, and the
        // message names the concrete subclass.
        throw new DriverException(getClass().getSimpleName() + " does not list routines.");
    }

    /** One row per procedure parameter. */
    public DriverResultSet readProcedureColumns() throws Exception {
        throw new DriverException(getClass().getSimpleName() + " does not list procedure parameters.");
    }
}
