package TorneRen;

/**
 * One step of a ContentPipeline: it reads and adds to the page being processed. A step that is
 * not enabled is skipped.
 */
public abstract class ContentProcessor {
	/**
	 * Every processor is enabled until setEnabled(false) is called.
	 */
	private boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * May read what earlier steps set on the page, such as root and elements, and add properties
	 * or rows.
	 */
	public abstract void process(ContentPipeline.Page page) throws DriverException;
}
