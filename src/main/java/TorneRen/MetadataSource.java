package TorneRen;

/**
 * Where a database's procedures and their parameters are read from.
 */
interface MetadataSource {
    /**
     * The procedures of catalog whose schema matches schemaPattern.
     */
    ProcedureMetadata[] getProcedures(String catalog, String schemaPattern) throws Exception;

    /** The parameters of the named procedure, in order; none for an unknown name. */
    ProcedureColumnInfo[] getProcedureColumns(String catalog, String schemaPattern, String procedureName)
            throws Exception;
}
