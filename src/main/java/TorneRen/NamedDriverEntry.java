package TorneRen;

/**
 * A driver entry whose class name is set when it is made.
 */
abstract class NamedDriverEntry extends DriverEntry {
	private String className;

	/**
	 * Protected, so only a subclass sets the name, when it is made.
	 */
	protected void setClassName(String className) {
		this.className = className;
	}
}
