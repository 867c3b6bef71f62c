package TorneRen;

/**
 * One setting of a component: "Name=Value" writes it, "Name" alone reads it. The value is kept as
 * the text given and read as a number written in hex ("0x0B") or decimal.
 */
public class ConfigSetting {
	private final String name;
	private final String value;

	public ConfigSetting(String setting) {
		// The first '=' splits, so "A=b=c" gives name "A" and value "b=c".
		int eq = setting.indexOf('=');
		name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
		// A null value marks a read; "Name=" gives an empty value, which is a write.
		value = (eq < 0) ? null : setting.substring(eq + 1).trim();
	}

	/** Whether this is the setting of that name (ignoring case). */
	public boolean isNamed(String settingName) {
		return name.equalsIgnoreCase(settingName);
	}

	/** True when the setting is read, not written. */
	public boolean isRead() {
		return value == null;
	}

	public String getValue() {
		return value;
	}

	public int getIntValue() {
		// Not for a read, whose value is null. "0x0B" gives 11; text that is not a number throws
		// NumberFormatException.
		if (value.startsWith("0x") || value.startsWith("0X")) {
			return Integer.parseInt(value.substring(2), 16);
		}
		return Integer.parseInt(value);
	}
}
