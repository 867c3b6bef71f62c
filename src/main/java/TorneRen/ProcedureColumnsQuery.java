package TorneRen;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds parameter rows for procedures, one row set per catalog.
 */
final class ProcedureColumnsQuery extends zjc {
	public ProcedureColumnsQuery(qhc context, uib[] columns) {
		super(context, columns);
	}

	@Override
	public dib a() throws Exception {
		List<ede> rows = new ArrayList<ede>();

		for (phc catalog : c().a) {
			// collect the names of the procedures to describe
			ArrayList<String> processes = new ArrayList<String>();

			// A set procedure name limits the query to that name. Otherwise every procedure in the
			// catalog is listed.
			if (g != null) {
				processes.add(g);
			} else {
				wjb[] procedures = new wjb[] {};

				try {
					procedures = catalog.b.a((String) null, (String) null);
				} catch (Exception ex) {
					if (h != null) {
						h.a(0, i, ese.a(ex));
					}
				}

				for (wjb proc : procedures) {
					processes.add(proc.d());
				}
			}

			for (String processName : processes) {
				xjb[] procColumnsMetadata = new xjb[] {};

				try {
					procColumnsMetadata = catalog.b.d(null, null, processName);
				} catch (Exception ex) {
					if (h != null) {
						h.a(0, i, ese.a(ex));
					}
				}

				for (xjb procCol : procColumnsMetadata) {
					rows.add(buildColumnRow(catalog, procCol));
				}
			}
		}

		return new jwb(e, rows, c);
	}

	private ede buildColumnRow(phc catalog, xjb processColumn)
			throws ade {
		ede row = uxc.a();

		// SPECIFIC_CATALOG
		row.a("SPECIFIC_CATALOG", "def");

		// SPECIFIC_SCHEMA
		row.a("SPECIFIC_SCHEMA", catalog.a);

		// SPECIFIC_NAME
		row.a("SPECIFIC_NAME", processColumn.f());

		// ORDINAL_POSITION
		row.a("ORDINAL_POSITION", processColumn.a() + "");

		// PARAMETER_MODE
		if (1 == processColumn.h()) {
			// Mode codes 1, 4 and 2 map to IN, OUT and INOUT. Any other code leaves PARAMETER_MODE
			// unset.
			row.a("PARAMETER_MODE", "IN");
		} else if (4 == processColumn.h()) {
			row.a("PARAMETER_MODE", "OUT");
		} else if (2 == processColumn.h()) {
			row.a("PARAMETER_MODE", "INOUT");
		}

		// PARAMETER_NAME
		row.a("PARAMETER_NAME", processColumn.g());

		// DATA_TYPE
		row.a("DATA_TYPE", processColumn.o());

		// CHARACTER_MAXIMUM_LENGTH
		if (processColumn.i() == Types.VARCHAR) {
			row.a("CHARACTER_MAXIMUM_LENGTH", processColumn.j() + "");
			// The octet length allows 3 bytes per character for utf8, so a length of 100 gives
			// 300.
			row.a("CHARACTER_OCTET_LENGTH", processColumn.j() * 3 + "");
			row.a("CHARACTER_SET_NAME", "utf8");
			row.a("COLLATION_NAME", "utf8");
		}
		// Else should we include rest of numeric or interval limits?
		else {
			// NUMERIC_PRECISION
			row.a("NUMERIC_PRECISION", processColumn.k() + "");
			// NUMERIC_SCALE
			row.a("NUMERIC_SCALE", processColumn.l() + "");

		}

		// DTD_IDENTIFIER
		row.a("DTD_IDENTIFIER",
				glc.a(processColumn.i(),
						processColumn.j(), true));

		// ROUTINE_TYPE
		row.a("ROUTINE_TYPE", "PROCEDURE");

		return row;
	}

}
