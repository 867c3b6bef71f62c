package TorneRen;

/**
 * The type of a value in the engine: a java.sql.Types code, its precision and its scale.
 */
public class DataType {
	/** The type code a column takes when its declared type is unknown (VARCHAR). */
	public static final int DEFAULT = java.sql.Types.VARCHAR;

	/**
	 * A java.sql.Types code, such as Types.VARCHAR (12).
	 */
	public final int typeCode;
	public final int precision;
	public final int scale;

	/**
	 * Precision and scale are read according to typeCode.
	 */
	public DataType(int typeCode, int precision, int scale, int displaySize) {
		this.typeCode = typeCode;
		this.precision = precision;
		this.scale = scale;
	}
}
