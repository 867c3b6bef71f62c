/*
 * Tests how RequestPermissionChecker decides each SqlCommand. System commands such as CREATE_USER
 * are checked against the privilege the UserManager holds for the user. Table commands such as
 * SELECT and INSERT are checked against grants held in the ProjectPermissionChecker. Each test
 * builds its own managers, so no state carries between them.
 */
package TorneRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class RequestPermissionCheckerTest {

    @Test
    void systemCommandsNeedTheUsersOwnPrivilege() throws Exception {
        UserManager users = new UserManager();
        users.addUser(new User("admin", DatabasePrivilege.Create_user_priv));
        RequestPermissionChecker checker = RequestPermissionChecker.create(users, new ProjectPermissionChecker());

        // Tries every SqlCommand value and collects those the admin may run; the expected set
        // holds only CREATE_USER, so Create_user_priv opens no other command.
        EnumSet<SqlCommand> allowed = EnumSet.noneOf(SqlCommand.class);
        for (SqlCommand command : SqlCommand.values()) {
            if (checker.hasPermission("admin", command)) {
                allowed.add(command);
            }
        }
        assertEquals(EnumSet.of(SqlCommand.CREATE_USER), allowed);
        // a command missing from the tables takes the user path, with no privilege
        assertFalse(checker.hasPermission("admin", null));
        // A user the UserManager does not know is refused even the command the admin holds.
        assertFalse(checker.hasPermission("nobody", SqlCommand.CREATE_USER));
    }

    @Test
    void tableCommandsNeedTheProjectGrant() throws Exception {
        UserManager users = new UserManager();
        users.addUser(new User("reader", DatabasePrivilege.Insert_priv));
        ProjectPermissionChecker project = new ProjectPermissionChecker();
        project.grant("reader", DatabasePrivilege.Select_priv);

        RequestPermissionChecker checker = RequestPermissionChecker.create(users, project);
        assertTrue(checker.hasPermission("reader", SqlCommand.SELECT));
        // the user's own Insert_priv does not count for a table-level command
        assertFalse(checker.hasPermission("reader", SqlCommand.INSERT));
        // A user with no project grant gets no table permission.
        assertFalse(checker.hasPermission("other", SqlCommand.SELECT));
        // Without a project checker, the same SELECT that passed above is refused.
        assertFalse(RequestPermissionChecker.create(users, null).hasPermission("reader", SqlCommand.SELECT));
    }
}
