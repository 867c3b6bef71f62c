package TorneRen;

/**
 * The kinds of SQL command that RequestPermissionChecker checks.
 */
enum SqlCommand {
    ALTER,
    COM_FIELD_LIST,
    CREATE_DATABASE,
    CREATE_USER,
    CREATE_TABLE,
    DROP,
    DELETE,
    GRANT,
    INSERT,
    REVOKE,
    SHOW_COLUMNS,
    SHOW_TABLES,
    SHOW_OTHERS,
    SELECT,
    SELECT_VARIABLE,
    SET,
    UPSERT,
    UPDATE,
    USE,
    EXEC,
    OTHERS,
    DESCRIBE
}
