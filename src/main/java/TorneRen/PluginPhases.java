package TorneRen;

/**
 * The phases of a table provider's run in which its plugins see the rows read.
 */
public class PluginPhases {
	/**
	 * Plugins are only told of LIST_COLUMNS.
	 */
	public enum Phase {
		/** While the provider loads the table's columns (RestTableProvider.loadColumns). */
		LIST_COLUMNS
	}
}
