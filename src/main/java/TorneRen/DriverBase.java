/*
 * A base java.sql.Driver that a subclass makes concrete by supplying a URL prefix and open().
 * connect checks the URL against the prefix and only then asks the subclass for a connection.
 * getPropertyInfo describes the fixed connection settings and fills in the values parsed from an
 * accepted URL and its properties. The version, compliance and logger answers are constants.
 */
package TorneRen;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The base of the driver's java.sql.Driver: it takes the URLs that start with its prefix (ignoring
 * case) and opens the connection the subclass makes.
 */
public abstract class DriverBase implements Driver {
	/**
	 * Each row is a setting name and its description. Row order matters, because getPropertyInfo
	 * marks only row 0 (Url) as required.
	 */
	private static final String[][] SETTINGS = {
		{ "Url", "The base URL of the Jira Service Desk site, such as https://example.atlassian.net." },
		{ "User", "The user of basic authentication." },
		{ "Password", "The password or API token of basic authentication." },
		{ "OAuthVersion", "2.0 to use OAuth 2.0 (when no user and password are given)." },
		{ "OAuthAccessToken", "The OAuth 2.0 access token." },
		{ "CloudId", "The cloud id of the site, with OAuth 2.0." },
		{ "IsCloudInstance", "Whether the site is a cloud instance." },
		{ "ServiceDeskId", "The service desk used; by default the first one the user can see." },
		{ "RequestLanguage", "The language of the texts the service returns." },
	};
	private final String prefix;

	protected DriverBase(String prefix) {
		this.prefix = prefix;
	}

	/** Opens a connection to a URL this driver accepts. */
	protected abstract Connection open(String url, Properties info) throws SQLException;

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		// Returning null for a URL this driver does not accept follows the java.sql.Driver
		// contract, which lets DriverManager try other drivers.
		return acceptsURL(url) ? open(url, info) : null;
	}

	@Override
	public boolean acceptsURL(String url) throws SQLException {
		return TextUtil.startsWith(url, prefix, true);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		// Current values come only from a URL this driver accepts. For any other URL an empty map
		// is read, so nothing the caller passed in info is reported.
		PropertyMap given = acceptsURL(url) ? AbstractJdbcConnection.settings(url, prefix, info) : PropertyMapFactory.create();
		DriverPropertyInfo[] result = new DriverPropertyInfo[SETTINGS.length];
		for (int i = 0; i < SETTINGS.length; i++) {
			result[i] = new DriverPropertyInfo(SETTINGS[i][0], given.get(SETTINGS[i][0]));
			result[i].description = SETTINGS[i][1];
			// Only Url is required. For example, User at index 1 gets required = false.
			result[i].required = i == 0;
		}
		return result;
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Always throws, since the driver offers no java.util.logging parent logger.
		throw new SQLFeatureNotSupportedException("The driver does not log through java.util.logging.");
	}
}
