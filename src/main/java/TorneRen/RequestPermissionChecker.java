/*
 * Decides whether a user may run a given SQL command. Two static tables, filled once in the static
 * block, map each command to an access type and to the DatabasePrivilege it needs; both tables
 * cover the same 22 commands. hasPermission uses the access type to choose where to check: SYSTEM
 * commands check the user's own privileges through the UserManager, and TABLE commands ask the
 * ProjectPermissionChecker. Instances come only from create, which sets both collaborators.
 */
package TorneRen;

import java.util.HashMap;

class RequestPermissionChecker {
    /**
     * Command to access type; commands missing here are handled as SYSTEM by getAccessType.
     */
    private static final HashMap<SqlCommand, AccessType> commandAccessTypes = new HashMap<>();
    /**
     * Command to required privilege; several commands share a privilege, for example REVOKE needs
     * Grant_priv like GRANT, and USE, SHOW_OTHERS and OTHERS all need Show_db_priv.
     */
    private static final HashMap<SqlCommand, DatabasePrivilege> commandPrivileges = new HashMap<>();

    private final UserManager userManager;
    /**
     * Set only through create; may be null, in which case every TABLE-level check returns false.
     */
    private ProjectPermissionChecker permChecker;

    static {
        commandAccessTypes.put(SqlCommand.ALTER, AccessType.SYSTEM);
        commandAccessTypes.put(SqlCommand.COM_FIELD_LIST, AccessType.TABLE);
        commandAccessTypes.put(SqlCommand.CREATE_DATABASE, AccessType.SYSTEM);
        commandAccessTypes.put(SqlCommand.CREATE_USER, AccessType.SYSTEM);
        commandAccessTypes.put(SqlCommand.CREATE_TABLE, AccessType.SYSTEM);
        commandAccessTypes.put(SqlCommand.DROP, AccessType.SYSTEM);
        commandAccessTypes.put(SqlCommand.DELETE, AccessType.TABLE);
        commandAccessTypes.put(SqlCommand.GRANT, AccessType.SYSTEM);
        commandAccessTypes.put(SqlCommand.INSERT, AccessType.TABLE);
        commandAccessTypes.put(SqlCommand.REVOKE, AccessType.SYSTEM);
        commandAccessTypes.put(SqlCommand.SHOW_COLUMNS, AccessType.TABLE);
        commandAccessTypes.put(SqlCommand.SHOW_TABLES, AccessType.TABLE);
        commandAccessTypes.put(SqlCommand.SHOW_OTHERS, AccessType.SYSTEM);
        commandAccessTypes.put(SqlCommand.SELECT, AccessType.TABLE);
        commandAccessTypes.put(SqlCommand.SELECT_VARIABLE, AccessType.SYSTEM);
        commandAccessTypes.put(SqlCommand.SET, AccessType.SYSTEM);
        commandAccessTypes.put(SqlCommand.UPSERT, AccessType.TABLE);
        commandAccessTypes.put(SqlCommand.UPDATE, AccessType.TABLE);
        commandAccessTypes.put(SqlCommand.USE, AccessType.SYSTEM);

        commandAccessTypes.put(SqlCommand.EXEC, AccessType.TABLE);
        commandAccessTypes.put(SqlCommand.OTHERS, AccessType.SYSTEM);
        commandAccessTypes.put(SqlCommand.DESCRIBE, AccessType.TABLE);

        commandPrivileges.put(SqlCommand.ALTER,DatabasePrivilege.Alter_priv);
        commandPrivileges.put(SqlCommand.COM_FIELD_LIST,DatabasePrivilege.Select_priv);
        commandPrivileges.put(SqlCommand.CREATE_DATABASE,DatabasePrivilege.Create_priv);
        commandPrivileges.put(SqlCommand.CREATE_USER,DatabasePrivilege.Create_user_priv);
        commandPrivileges.put(SqlCommand.CREATE_TABLE,DatabasePrivilege.Create_priv);
        commandPrivileges.put(SqlCommand.DROP,DatabasePrivilege.Drop_priv);
        commandPrivileges.put(SqlCommand.DELETE,DatabasePrivilege.Delete_priv);
        commandPrivileges.put(SqlCommand.GRANT,DatabasePrivilege.Grant_priv);
        commandPrivileges.put(SqlCommand.INSERT,DatabasePrivilege.Insert_priv);
        commandPrivileges.put(SqlCommand.REVOKE,DatabasePrivilege.Grant_priv);
        commandPrivileges.put(SqlCommand.SHOW_COLUMNS,DatabasePrivilege.Select_priv);
        commandPrivileges.put(SqlCommand.SHOW_TABLES,DatabasePrivilege.Select_priv);
        commandPrivileges.put(SqlCommand.SHOW_OTHERS,DatabasePrivilege.Show_db_priv);
        commandPrivileges.put(SqlCommand.SELECT,DatabasePrivilege.Select_priv);
        commandPrivileges.put(SqlCommand.SELECT_VARIABLE,DatabasePrivilege.Select_priv);
        commandPrivileges.put(SqlCommand.SET,DatabasePrivilege.Super_priv);
        commandPrivileges.put(SqlCommand.UPSERT,DatabasePrivilege.Update_priv);
        commandPrivileges.put(SqlCommand.UPDATE,DatabasePrivilege.Update_priv);
        commandPrivileges.put(SqlCommand.USE,DatabasePrivilege.Show_db_priv);
        commandPrivileges.put(SqlCommand.EXEC,DatabasePrivilege.Execute_priv);
        commandPrivileges.put(SqlCommand.OTHERS,DatabasePrivilege.Show_db_priv);
        commandPrivileges.put(SqlCommand.DESCRIBE,DatabasePrivilege.Select_priv);

    }

    private RequestPermissionChecker(UserManager userManager) {
        this.userManager = userManager;
    }

    /**
     * Returns null for a command not in the table, since HashMap.get gives null for a missing key.
     */
    protected DatabasePrivilege getPrivilege(SqlCommand command) {
        return commandPrivileges.get(command);
    }

    private void setProjectPermissionChecker(ProjectPermissionChecker checker) {
        permChecker = checker;
    }

    public boolean hasPermission(String username, SqlCommand command) throws Exception {
        // system-level commands are checked against the user's own privileges,
        // table-level commands against the project permission checker
        if(getAccessType(command) == AccessType.SYSTEM) {
            // For example SET is SYSTEM, so this looks up the user and checks Super_priv on that
            // user.
            User user = userManager.getUser(username);
            // An unknown user is denied, not reported as an error.
            if(null == user) {
                return false;
            }
            return user.hasPrivilege(getPrivilege(command));
        } else {
            // Without a project checker, table-level access is denied rather than allowed.
            if(null == permChecker) {
                return false;
            }
            // For example SELECT is TABLE and maps to Select_priv, so the project checker is asked
            // whether this username holds Select_priv.
            return permChecker.hasPrivilege(username, getPrivilege(command));
        }
    }

    /**
     * The only way to build an instance, because the constructor is private; the project checker
     * is attached right after construction.
     */
    public static RequestPermissionChecker create(
            UserManager manager, ProjectPermissionChecker permChecker) throws Exception {
        RequestPermissionChecker checker =  new RequestPermissionChecker(manager);
        checker.setProjectPermissionChecker(permChecker);
        return checker;
    }

    /**
     * Falls back to SYSTEM for unmapped commands, so they go through the user-privilege path.
     */
    private static AccessType getAccessType(SqlCommand command) {
        if(commandAccessTypes.containsKey(command)==true) {
            return commandAccessTypes.get(command);
        } else {
            return AccessType.SYSTEM;
        }
    }

    /**
     * Chooses which checker hasPermission consults: SYSTEM uses the user's own privileges, TABLE
     * uses the project permission checker.
     */
    enum AccessType {
        SYSTEM,
        TABLE;
    }
}
