package TorneRen;

/**
 * An error in looking up a registered schema.
 */
public class SchemaException extends Exception {
}
