package TorneRen;

/**
 * One input parameter of a procedure, as ProcedureMetadata holds it.
 */
class ProcedureParameter {
	/**
	 * Fields are package-private and set directly, with no checks.
	 */
	String name;
	String values;
	String defaultValue;
	String description;
	boolean required;
	String dataTypeName;
	boolean supportsStreams;
}
