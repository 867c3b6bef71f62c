package TorneRen;

import java.util.EnumSet;
import java.util.Set;

/**
 * A user of the gateway: a name and the privileges the user holds.
 */
class User {
    private final String name;
    /**
     * EnumSet holds each privilege once, so a privilege passed twice is kept once.
     */
    private final Set<DatabasePrivilege> privileges = EnumSet.noneOf(DatabasePrivilege.class);

    User(final String name, final DatabasePrivilege... privileges) {
        this.name = name;
        for (final DatabasePrivilege privilege : privileges) {
            this.privileges.add(privilege);
        }
    }

    String getName() {
        return name;
    }

    /** False for null, the privilege of a command that has none. */
    boolean hasPrivilege(final DatabasePrivilege privilege) {
        return privilege != null && privileges.contains(privilege);
    }
}
