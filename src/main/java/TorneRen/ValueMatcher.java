package TorneRen;

import java.util.List;

/**
 * Value matching interfaces provide a simple service for deciding
 * whether values or collections of values "match".
 */
public interface ValueMatcher {

    /**
     * Test whether the given value "matches" something according to this
     * value matcher.
     *
     * @param value The value to be considered.
     * @return True if the value "matches", false if the value "does not match".
     */
    boolean matches(Object value);

    /**
     * Test whether the given values "match" something according to this
     * value matcher.
     *
     * @param values A list of values to be considered.
     * @return True if values "match", false if values "does not match".
     */
    boolean matchesAll(final List<Object> values);

}
