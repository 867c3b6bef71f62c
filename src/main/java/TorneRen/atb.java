package TorneRen;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A criteria table: its columns by name (ignoring case).
 */
public class atb {
	private final Map<String, tgb> columns = new LinkedHashMap<String, tgb>();

	public atb(tgb... columns) {
		for (tgb column : columns) {
			this.columns.put(column.getColumnName().toLowerCase(), column);
		}
	}

	/** The column of the given name, null when the table has none. */
	public tgb a(String name) {
		return name == null ? null : columns.get(name.toLowerCase());
	}
}
