/*
 * Builds a metadata result set of procedure parameters. For each cached database it collects
 * either the single requested procedure name or every procedure the catalog reports, then fetches
 * each procedure's columns. buildColumnRow() turns each column into a row keyed by upper-case
 * field names. A failed catalog lookup is logged and contributes no rows, and the remaining
 * procedures and catalogs are still read.
 */
package TorneRen;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

final class ProcedureColumnsQuery extends MetadataReader {
	public ProcedureColumnsQuery(MetadataCache context, BasicColumnMetadata[] columns) {
		super(context, columns);
	}

	@Override
	public DriverResultSet readProcedureColumns() throws Exception {
		List<PropertyMap> rows = new ArrayList<PropertyMap>();

		for (DatabaseMetadata catalog : getCache().databases) {
			// collect the names of the procedures to describe
			ArrayList<String> processes = new ArrayList<String>();

			// A requested name is used without checking that it exists, so every catalog is asked
			// for its columns.
			if (procedureName != null) {
				processes.add(procedureName);
			} else {
				ProcedureMetadata[] procedures = new ProcedureMetadata[] {};

				// procedures stays an empty array if the lookup throws, which lets the loop below
				// run over nothing.
				try {
					procedures = catalog.metadata.getProcedures((String) null, (String) null);
				} catch (Exception ex) {
					if (logger != null) {
						logger.log(0, logCategory, TextUtil.describe(ex));
					}
				}

				for (ProcedureMetadata proc : procedures) {
					processes.add(proc.getName());
				}
			}

			for (String processName : processes) {
				ProcedureColumnInfo[] procColumnsMetadata = new ProcedureColumnInfo[] {};

				try {
					// As with the procedure list, a failure leaves an empty array and only this
					// procedure is skipped.
					procColumnsMetadata = catalog.metadata.getProcedureColumns(null, null, processName);
				} catch (Exception ex) {
					if (logger != null) {
						logger.log(0, logCategory, TextUtil.describe(ex));
					}
				}

				for (ProcedureColumnInfo procCol : procColumnsMetadata) {
					rows.add(buildColumnRow(catalog, procCol));
				}
			}
		}

		// The columns and statement used here come from MetadataReader.
		return new ListResultSet(columns, rows, statement);
	}

	private PropertyMap buildColumnRow(DatabaseMetadata catalog, ProcedureColumnInfo processColumn)
			throws DriverException {
		PropertyMap row = PropertyMapFactory.create();

		// SPECIFIC_CATALOG
		row.put("SPECIFIC_CATALOG", "def");

		// SPECIFIC_SCHEMA
		row.put("SPECIFIC_SCHEMA", catalog.name);

		// SPECIFIC_NAME
		row.put("SPECIFIC_NAME", processColumn.getProcedureName());

		// ORDINAL_POSITION
		row.put("ORDINAL_POSITION", processColumn.getPosition() + "");

		// PARAMETER_MODE
		if (1 == processColumn.getMode()) {
			// Codes 1, 4 and 2 match JDBC's procedureColumnIn, procedureColumnOut and
			// procedureColumnInOut. Any other mode, such as a return value, leaves PARAMETER_MODE
			// unset.
			row.put("PARAMETER_MODE", "IN");
		} else if (4 == processColumn.getMode()) {
			row.put("PARAMETER_MODE", "OUT");
		} else if (2 == processColumn.getMode()) {
			row.put("PARAMETER_MODE", "INOUT");
		}

		// PARAMETER_NAME
		row.put("PARAMETER_NAME", processColumn.getName());

		// DATA_TYPE
		row.put("DATA_TYPE", processColumn.getTypeName());

		// CHARACTER_MAXIMUM_LENGTH
		if (processColumn.getSqlType() == Types.VARCHAR) {
			row.put("CHARACTER_MAXIMUM_LENGTH", processColumn.getLength() + "");
			// The octet length allows three bytes per character, matching the utf8 character set.
			// For example, length 50 gives 150. Only VARCHAR gets these fields; every other type
			// gets precision and scale instead.
			row.put("CHARACTER_OCTET_LENGTH", processColumn.getLength() * 3 + "");
			row.put("CHARACTER_SET_NAME", "utf8");
			row.put("COLLATION_NAME", "utf8");
		}
		// Else should we include rest of numeric or interval limits?
		else {
			// NUMERIC_PRECISION
			row.put("NUMERIC_PRECISION", processColumn.getPrecision() + "");
			// NUMERIC_SCALE
			row.put("NUMERIC_SCALE", processColumn.getScale() + "");

		}

		// DTD_IDENTIFIER
		row.put("DTD_IDENTIFIER",
				SqlTypeNames.nameOf(processColumn.getSqlType(),
						processColumn.getLength(), true));

		// ROUTINE_TYPE
		row.put("ROUTINE_TYPE", "PROCEDURE");

		return row;
	}

}
