package TorneRen;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The current local time as text.
 */
final class SystemClock {
    /** The current time in the pattern, e.g. "yyyy-MM-dd HH:mm:ss". */
    String formatNow(final String pattern) {
        // Uses the system default time zone. An invalid pattern throws IllegalArgumentException.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }
}
