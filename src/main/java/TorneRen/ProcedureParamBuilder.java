/*
 * Joins into one string the parameters whose procedure name matches the set name, ignoring case,
 * in the array's order. Both setters must be called before build. With no match, or a null name,
 * build returns an empty string. Each type is written uppercased, with the true flag.
 */
package TorneRen;

import java.sql.DatabaseMetaData;

/**
 * Builds a procedure's parameter list as MySQL's routine metadata writes it:
 * "IN RequestId VARCHAR(2000), OUT Success VARCHAR(2000)". Parameters of other procedures are left
 * out.
 */
final class ProcedureParamBuilder {
    private String procedureName;
    private ProcedureColumnInfo[] columns = new ProcedureColumnInfo[0];

    void setProcedureName(final String name) {
        procedureName = name;
    }

    void setColumns(final ProcedureColumnInfo[] parameters) {
        columns = parameters;
    }

    String build() {
        final StringBuilder list = new StringBuilder();
        for (final ProcedureColumnInfo column : columns) {
            if (!column.getProcedureName().equalsIgnoreCase(procedureName)) {
                continue;
            }
            // Puts the separator only before the second and later matches, so there is no leading
            // comma.
            if (list.length() > 0) {
                list.append(", ");
            }
            list.append(mode(column.getMode())).append(' ').append(column.getName()).append(' ')
                    .append(SqlTypeNames.nameOf(column.getSqlType(), column.getLength(), true).toUpperCase());
        }
        return list.toString();
    }

    private static String mode(final int mode) {
        if (mode == DatabaseMetaData.procedureColumnOut) {
            return "OUT";
        }
        // Any other mode, including procedureColumnIn and unknown codes, is written as IN.
        return mode == DatabaseMetaData.procedureColumnInOut ? "INOUT" : "IN";
    }
}
