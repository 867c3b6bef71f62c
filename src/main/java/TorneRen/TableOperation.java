package TorneRen;

/**
 * The operation a statement asks of a table: the key by which EndpointResolver picks its
 * templates.
 */
public enum TableOperation {
	SELECT, INSERT, DELETE
}
