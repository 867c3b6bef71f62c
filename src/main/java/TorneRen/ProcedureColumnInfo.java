package TorneRen;

/**
 * One parameter of a procedure: its mode (DatabaseMetaData.procedureColumnIn, ...InOut or ...Out),
 * 1-based position, java.sql.Types code with its type name, length (strings) and precision/scale.
 */
final class ProcedureColumnInfo {
    private final String procedureName;
    private final String name;
    private final int position;
    private final int mode;
    private final int sqlType;
    private final int length;
    private final int precision;
    private final int scale;

    /**
     * All arguments after name are ints, so swapping mode, sqlType, length, precision or scale
     * still compiles.
     */
    ProcedureColumnInfo(final String procedureName, final String name, final int position,
                        final int mode, final int sqlType, final int length, final int precision,
                        final int scale) {
        this.procedureName = procedureName;
        this.name = name;
        this.position = position;
        this.mode = mode;
        this.sqlType = sqlType;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
    }

    String getProcedureName() {
        return procedureName;
    }

    String getName() {
        return name;
    }

    /**
     * 1-based.
     */
    int getPosition() {
        return position;
    }

    int getMode() {
        return mode;
    }

    int getSqlType() {
        return sqlType;
    }

    /** The type's name without its length, e.g. varchar. */
    String getTypeName() {
        // false leaves the length out; ProcedureParamBuilder passes true to get VARCHAR(2000).
        return SqlTypeNames.nameOf(sqlType, length, false);
    }

    int getLength() {
        return length;
    }

    int getPrecision() {
        return precision;
    }

    int getScale() {
        return scale;
    }
}
