/*
 * Builds a metadata result set with one row for each procedure in each cached database. Procedures
 * and their parameters come from each database's metadata. A failed lookup is logged and treated
 * as empty, so one bad database or procedure does not stop the listing. Most columns of each row
 * are fixed values, and the parameter list comes from a single builder that is reused.
 */
package TorneRen;

import java.util.ArrayList;
import java.util.List;

/**
 * Specific MetaDataReader class for Procedures.
 */
final class RoutineMetadataReader extends MetadataReader {

    /**
     * Reused for every procedure; its name and columns are overwritten before each row is built.
     */
    private final ProcedureParamBuilder paramList;

    public RoutineMetadataReader(final MetadataCache metadataCache,
                                 final BasicColumnMetadata[] rtc) throws Exception {
        super(metadataCache, rtc);
        paramList = new ProcedureParamBuilder();
    }

    /**
     * Get the Procedures from the database.
     * @return A ResultSet containing all the Procedures.
     */
    @Override
    public DriverResultSet readRoutines() throws Exception {

        final List list = new ArrayList();

        for (final DatabaseMetadata dme : getCache().databases) {

            ProcedureMetadata[] procedures = new ProcedureMetadata[0];
            try {
                // If this fails, the empty array set above stays in place, so the database
                // contributes no rows.
                procedures = dme.metadata.getProcedures((String) null, (String) null);
            } catch (Exception soex) { // SKIP ON THIS ERROR.
                if (logger != null) {
                    logger.log(0, logCategory,
                            TextUtil.describe(soex));
                }
            }
            for (final ProcedureMetadata procedure : procedures) {

                ProcedureColumnInfo[] procedureParams = new ProcedureColumnInfo[0];
                try {
                    // On failure the procedure is still listed, with an empty parameter list.
                    procedureParams = dme.metadata.getProcedureColumns(null, null, procedure.getName());
                } catch (Exception soex) { // SKIP ON THIS ERROR.
                    if (logger != null) {
                        logger.log(0, logCategory,
                                TextUtil.describe(soex));
                    }
                }
                // Both setters must run before buildRoutineRow, because it reads the builder's
                // current state by calling build().
                paramList.setProcedureName(procedure.getName());
                paramList.setColumns(procedureParams);

                list.add(this.buildRoutineRow(dme,
                        procedure,
                        paramList));
            }
        }

        // The columns and statement come from the base reader; a result with no databases or no
        // procedures is an empty list.
        return new ListResultSet(columns, list, statement);
    }

    /**
     * Build the row describing a procedure.
     * @param db The DB the procedure belongs to.
     * @param routine The Procedure.
     * @param paramList The list of parametres.
     * @return The values for a row in the result set.
     */
    private PropertyMap buildRoutineRow(final DatabaseMetadata db,
                                              final ProcedureMetadata routine,
                                              final ProcedureParamBuilder paramList)
    throws DriverException {
        // The name is also used as specific_name, and everything except db, name, param_list,
        // comment and the two times is constant.
        final PropertyMap rv = PropertyMapFactory.create();
        rv.put("db", db.name);
        rv.put("name", routine.getName());
        rv.put("type", "PROCEDURE");
        rv.put("specific_name", routine.getName());
        rv.put("language", "SQL");
        rv.put("sql_data_access", "READS_SQL_DATA");
        rv.put("is_deterministic", "NO");
        rv.put("security_type", "DEFINER");

        rv.put("param_list", paramList.build());
        rv.put("body", "BEGIN \r\n END");
        rv.put("definer", "admin@localhost");
        // Both timestamps are the time the row is built, read from the clock separately for each
        // of the two calls.
        rv.put("created", clock.formatNow("yyyy-MM-dd HH:mm:ss"));
        rv.put("modified", clock.formatNow("yyyy-MM-dd HH:mm:ss"));
        rv.put("returns", "");
        rv.put("body_utf8", "BEGIN \r\n END");
        rv.put("sql_mode",
                "STRICT_TRANS_TABLES,NO_AUTO_CREATE_USER,"
                + "NO_ENGINE_SUBSTITUTION");
        rv.put("comment", routine.getDescription());
        rv.put("character_set_client", "utf8");
        rv.put("collation_connection", "utf8_general_ci");
        rv.put("database_collation", "utf8_general_ci");
        return rv;
    }
}
