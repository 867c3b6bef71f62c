package TorneRen;

import java.sql.Types;

/**
 * SQL type names of java.sql.Types codes, as a DTD identifier writes them (varchar(2000)).
 */
final class SqlTypeNames {
    private SqlTypeNames() {
    }

    /**
     * The lower-case type name of the code; with withLength, a positive length follows in
     * parentheses. A code without a name here is an error.
     */
    static String nameOf(final int sqlType, final int length, final boolean withLength) {
        // Only these seven codes have a name; any other code, e.g. Types.CHAR, throws.
        final String name;
        switch (sqlType) {
            case Types.VARCHAR:
                name = "varchar";
                break;
            case Types.BIT:
                name = "bit";
                break;
            case Types.INTEGER:
                name = "int";
                break;
            case Types.BIGINT:
                name = "bigint";
                break;
            case Types.DOUBLE:
                name = "double";
                break;
            case Types.DATE:
                name = "date";
                break;
            case Types.TIMESTAMP:
                // TIMESTAMP is written with the datetime name.
                name = "datetime";
                break;
            default:
                throw new IllegalArgumentException("No SQL type name for type code " + sqlType);
        }
        // E.g. (VARCHAR, 2000, true) gives varchar(2000). A length of 0, or withLength false,
        // gives varchar.
        return withLength && length > 0 ? name + "(" + length + ")" : name;
    }
}
