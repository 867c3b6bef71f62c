package TorneRen;

/**
 * The type of a value in the engine: a java.sql.Types code and its three attributes
 * (precision, scale and display size).
 */
public class DataType {
	/** The type code a column takes when its declared type is unknown (VARCHAR). */
	public static final int DEFAULT = java.sql.Types.VARCHAR;

	public final int typeCode;
	public final int precision;
	public final int scale;
	public final int displaySize;

	public DataType(int typeCode, int precision, int scale, int displaySize) {
		this.typeCode = typeCode;
		this.precision = precision;
		this.scale = scale;
		this.displaySize = displaySize;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public int getDisplaySize() {
		return displaySize;
	}
}
