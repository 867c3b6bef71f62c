package TorneRen;

/**
 * A JDBC driver known to the engine: the name of its driver class, and a fresh copy of the entry.
 */
abstract class DriverEntry {
	public abstract String getClassName();

	/**
	 * The copy must be a new entry, so changing it leaves this entry as it was.
	 */
	protected abstract DriverEntry createCopy();
}
