package TorneRen;

/**
 * The category of a log message: its prefix, and the extra parts it writes before the message.
 */
public interface MessageCategory {
	String getPrefix();

	/**
	 * Writes this category's extra parts into buf, ahead of the message text.
	 */
	void appendTo(StringBuilder buf);
}
