package TorneRen;

/**
 * The privileges a command can need, named as the columns of MySQL's grant tables.
 */
enum DatabasePrivilege {
    /**
     * The constant names must match the grant-table column names exactly; renaming one breaks that
     * match.
     */
    Alter_priv,
    Create_priv,
    Create_user_priv,
    Delete_priv,
    Drop_priv,
    Execute_priv,
    Grant_priv,
    Insert_priv,
    Select_priv,
    Show_db_priv,
    Super_priv,
    Update_priv
}
