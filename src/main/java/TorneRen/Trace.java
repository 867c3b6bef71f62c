package TorneRen;

/**
 * The engine's trace of query rewrites, written to standard error while enabled (system
 * property TorneRen.trace=true at start, or by setting enabled).
 */
class Trace {
    /**
     * Read once when the class loads; assigning the field later takes effect at once.
     */
    static boolean enabled = Boolean.getBoolean("TorneRen.trace");

    Trace() {
    }

    static void log(String message) {
        if (enabled) {
            System.err.println(message);
        }
    }
}
