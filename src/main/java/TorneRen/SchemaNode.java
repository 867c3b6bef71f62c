package TorneRen;

/**
 * A named node of the schema tree (a table, or a column that others hang under).
 */
public interface SchemaNode {
	String getName();
}
