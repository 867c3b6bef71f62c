/*
 * Writes join-planning traces through java.util.logging, formatting each message with
 * String.format.
 */
package TorneRen;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Traces join planning at FINE level.
 */
public class PlanLogger {

    private static final Logger LOG = Logger.getLogger(PlanLogger.class.getName());

    public void log(String format, Object... args) {
        // Formats only while FINE is enabled, so callers need not check the level themselves.
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine(String.format(format, args));
        }
    }
}
