package TorneRen;

/**
 * Resolves field names and their indexes.
 */

public abstract class AbstractFieldAccessor
{
	public abstract boolean isValid();

	public abstract int indexOfName(String name);
	
	/**
	 * Reverse of indexOfName; may throw DataAccessException for an index it cannot resolve.
	 */
	public abstract String getNameAt(int i) throws DataAccessException;
}
