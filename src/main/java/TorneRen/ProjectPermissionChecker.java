package TorneRen;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The privileges granted to users within the project.
 */
class ProjectPermissionChecker {
    private final Map<String, Set<DatabasePrivilege>> grants = new HashMap<String, Set<DatabasePrivilege>>();

    void grant(final String userName, final DatabasePrivilege privilege) {
        // Each user gets an EnumSet on the first grant; granting the same privilege twice changes
        // nothing.
        grants.computeIfAbsent(userName, k -> EnumSet.noneOf(DatabasePrivilege.class)).add(privilege);
    }

    /** False for a user without grants and for a null privilege. */
    boolean hasPrivilege(final String userName, final DatabasePrivilege privilege) {
        // User names match exactly, case included.
        final Set<DatabasePrivilege> granted = grants.get(userName);
        return granted != null && privilege != null && granted.contains(privilege);
    }
}
