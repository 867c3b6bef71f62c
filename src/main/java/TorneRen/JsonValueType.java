package TorneRen;

import java.sql.Types;

/**
 * The JSON type a value is written as by JsonBuilder.set, with the java.sql.Types code that
 * JsonBuilder types it by.
 */
public enum JsonValueType {
	/**
	 * Only these two types exist here. Numbers are written through JsonBuilder.add with a Types
	 * code.
	 */
	STRING(Types.VARCHAR), BOOLEAN(Types.BOOLEAN);

	private final int sqlType;

	JsonValueType(int sqlType) {
		this.sqlType = sqlType;
	}

	public int getSqlType() {
		return sqlType;
	}
}
