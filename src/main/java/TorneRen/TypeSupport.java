package TorneRen;

import java.sql.Types;

/**
 * The attributes of the engine's types.
 */
final class TypeSupport {
	private TypeSupport() {
	}

	/**
	 * The precision, scale and display size of a type. A given attribute (not null) is kept; the
	 * others take the type's defaults. Character types take the session's DefaultColumnSize
	 * (2000 when not set). The display size of a number holds a sign unless it is unsigned.
	 */
	static int[] getTypeAttributes(PropertyMap session, int typeCode, Integer precision, Integer scale,
			Integer displaySize, boolean unsigned) {
		int p;
		int s = 0;
		int d;
		int sign = unsigned ? 0 : 1;
		switch (typeCode) {
			case Types.BIT:
			case Types.BOOLEAN:
				p = 1; d = 5; break;
			case Types.TINYINT:
				// Signed TINYINT shows 3 digits and a sign, so its display size is 4; unsigned, it
				// is 3.
				p = 3; d = p + sign; break;
			case Types.SMALLINT:
				p = 5; d = p + sign; break;
			case Types.INTEGER:
				p = 10; d = p + sign; break;
			case Types.BIGINT:
				p = 19; d = p + sign; break;
			case Types.REAL:
				p = 7; d = 15; break;
			case Types.FLOAT:
			case Types.DOUBLE:
				// sign, 15 digits, point and an exponent such as E-308
				p = 15; d = 24; break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				p = precision != null ? precision : 38;
				s = scale != null ? scale : 0;
				// The point counts only with a scale: signed DECIMAL(10,2) gives 10 + 1 + 1 = 12,
				// and DECIMAL(10,0) gives 11.
				d = p + (s > 0 ? 1 : 0) + sign;
				break;
			case Types.DATE:
				p = 10; d = p; break;
			case Types.TIME:
				p = 8; d = p; break;
			case Types.TIMESTAMP:
				p = 23; d = p; break;
			default:
				String size = session == null ? null : session.get("DefaultColumnSize");
				// The setting is trimmed before parsing; a non-numeric DefaultColumnSize throws
				// NumberFormatException.
				p = precision != null ? precision : (size != null ? Integer.parseInt(size.trim()) : 2000);
				d = p;
				break;
		}
		return new int[] { precision != null ? precision : p, scale != null ? scale : s,
				displaySize != null ? displaySize : d };
	}
}
