package TorneRen;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Writes log lines to a writer: the category's parts, then the message. A message is written
 * when its level is at most the logger's verbosity (0: errors only).
 */
final class EngineLogger {
    private final PrintWriter out;
    private final int verbosity;

    EngineLogger(final Writer out, final int verbosity) {
        // Auto-flush is on, so each line is written out as soon as it is logged.
        this.out = new PrintWriter(out, true);
        this.verbosity = verbosity;
    }

    void log(final int level, final MessageCategory category, final String message) {
        // With verbosity 1, levels 0 and 1 are written and level 2 is dropped.
        if (level > verbosity) {
            return;
        }
        final StringBuilder line = new StringBuilder();
        // Without a category the message is written alone.
        if (category != null) {
            category.appendTo(line);
        }
        out.println(line.append(message));
    }
}
