package TorneRen;

import java.util.HashMap;
import java.util.Map;

/**
 * The gateway's users by name.
 */
class UserManager {
    private final Map<String, User> users = new HashMap<String, User>();

    void addUser(final User user) {
        // A second user of the same name replaces the first, and names match case-sensitively.
        users.put(user.getName(), user);
    }

    /** The user of that name, or null if there is none. */
    User getUser(final String name) {
        return users.get(name);
    }
}
