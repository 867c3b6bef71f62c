package TorneRen;

/**
 * Names the login entry of the Kerberos login: KerberosTokenGenerator passes this class's name to
 * its LoginContext, whose run-time Configuration answers it with the Krb5LoginModule entry.
 */
final class KerberosLoginConfig {
	/**
	 * Only the class name is used, so no instance is ever made.
	 */
	private KerberosLoginConfig() {
	}
}
