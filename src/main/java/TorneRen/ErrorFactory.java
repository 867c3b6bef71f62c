package TorneRen;

/**
 * Creates the engine's errors. The message is a pattern whose {0}, {1}, ... are replaced by the
 * arguments (quotes in the pattern are kept as they are).
 */
public class ErrorFactory {
	public static WrappedConnectorException create(String code, String pattern, Object... args) {
		String message = pattern;
		// A null args array leaves the pattern unchanged. A placeholder with no matching argument
		// stays in the text as written.
		for (int i = 0; args != null && i < args.length; i++) {
			message = message.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return new WrappedConnectorException(code, message);
	}
}
