/*
 * Produces GSS-API Kerberos authentication tokens for a service principal, using a JAAS login and
 * a GSS context, and talks to a subclass through handleToken, log, setSourceName, getMessageToSign
 * and setMic. The static generateTokenUsing runs the whole exchange in one call. It loops
 * initSecContext through handleToken until the context is established or handleToken returns null,
 * then signs the subclass's message. The instance path splits the work: generateToken logs in,
 * stores the first token in inToken and keeps loginContext and gssContext, and processServerToken
 * must follow to feed the server's reply, store the message's MIC in outToken and release both.
 * Both paths set the JVM-wide krb5 realm and KDC system properties only for the duration of the
 * call and restore them afterwards.
 */
package TorneRen;

import java.io.IOException;
import java.security.PrivilegedAction;
import java.util.HashMap;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.MessageProp;
import org.ietf.jgss.Oid;

import sun.security.krb5.Config;

abstract class KerberosTokenGenerator {
	// OID constants
	private static Oid spnegoOid = null;
	private static Oid kerberosOid = null;

	static {
		try {
			// These are the well-known SPNEGO and Kerberos v5 mechanism identifiers; if
			// construction throws, the empty catch leaves both fields null.
			spnegoOid = new Oid("1.3.6.1.5.5.2");
			kerberosOid = new Oid("1.2.840.113554.1.2.2");
		} catch (GSSException e) {
		}
	}

	/**
	 * Used as the mechanism when the service name is created in both token paths.
	 */
	public Oid getSpnegoOid() {
		return spnegoOid;
	}

	/**
	 * Passed as the context mechanism in both token paths, so the security context itself runs
	 * Kerberos v5.
	 */
	public Oid getKerberosOid() {
		return kerberosOid;
	}

	// Others
	private LoginContext loginContext = null;
	/**
	 * Set by generateToken and cleared by processServerToken, so processServerToken needs a
	 * completed generateToken before it.
	 */
	private GSSContext gssContext = null;
	private byte[] inToken = null;
	/**
	 * Holds the MIC from processServerToken; it keeps its earlier value when the server token does
	 * not establish the context.
	 */
	private byte[] outToken = null;
	
	/**
	 * Handles token.
	 * @param token GSS token
	 * @return GSS token if not finished; null if finished
	 */
	public abstract byte[] handleToken(byte[] token);
	
	/**
	 * Returns message which will be signed.
	 * @return message which will be signed.
	 */
	public byte[] getMessageToSign() {
		// The default null makes generateTokenUsing skip signing after the context is established.
		return null;
	}
	
	/**
	 * Sets signed message.
	 * @param mic Signed message
	 */
	public void setMic(byte[] mic) {
	}
	
	/**
	 * Sets source name.
	 * @param sourceName Source name.
	 */
	public void setSourceName(String sourceName) {
	}
	
	/**
	 * Logs message.
	 * @param message Message
	 */
	public abstract void log(String message);
	
	/**
	 * Generates authorization token.
	 */
	public static void generateTokenUsing(final KerberosTokenGenerator tokenGenerator, final String name, final String domain, final String password, 
		String spn, String options, String realm, String kdc, boolean autoSet) {		
		// Builds one log entry listing the arguments; the password appears only as its length, or
		// as "null".
		StringBuffer stringBuudler = new StringBuffer();
		stringBuudler.append("Starting get Kerberos authentication token.").append("\r\n");
		stringBuudler.append("Parameters:").append("\r\n");
		stringBuudler.append("\tname=\"").append(name).append("\", domain=\"").append(domain).append("\"");
		stringBuudler.append(", password(len)=\"").append((password==null) ? "null" : ""+password.length()).append("\"");
		stringBuudler.append(", spn=\"").append(spn).append("\", options=\"").append(options).append("\"");
		stringBuudler.append(", realm=\"").append(realm).append("\", kdc=\"").append(kdc).append("\"");
		stringBuudler.append(", autoSet=\"").append(autoSet).append("\"");
		tokenGenerator.log(stringBuudler.toString());
		
		// Save system properties		
        String krb5RealmOld = System.getProperty("java.security.krb5.realm");
        // The saved values and flags let the finally block restore only the properties this call
        // changed, clearing any that were unset before.
        boolean krb5RealmChanged = false;

        String krb5KdcOld = System.getProperty("java.security.krb5.kdc");
        boolean krb5KdcChanged = false;
        
        try {
    		final String userName = toUserPrincipal(name);
    		tokenGenerator.log("UserName: " + userName);
    	
	        // Prepare options
			final HashMap<String, String> map = new HashMap<String, String>();
			// Each ";"-separated part that splits on "=" into at least two pieces adds its first
			// piece as key and its second as value. Other parts are dropped, and a later duplicate
			// key overwrites an earlier one. The map becomes the login module's options.
			String[] parts = TextUtil.split(options, ";", true, false);
			for (int n = 0; n < parts.length; n++) {
				String[] pair = TextUtil.split(parts[n], "=", true, false);
				if (pair.length >= 2)
					map.put(pair[0], pair[1]);
			}

			// Set realm and kdc
			try {
				// If the JDK krb5 configuration loads, its default realm and KDC are only logged
				// and the realm and kdc arguments are used as given. Only when loading throws does
				// autoSet fill in missing values.
				Config krb5Cfg = Config.getInstance();
				tokenGenerator.log("Realm(config): " + krb5Cfg.getDefaultRealm());
				tokenGenerator.log("KDC(config): " + krb5Cfg.getKDCList(krb5Cfg.getDefaultRealm()));
			} catch (Throwable th) {
				// Change realm and kdc
				if (autoSet) {
					// Realm
					if (TextUtil.isEmpty(realm)) {
						if (TextUtil.isEmpty(domain)) {
							int pos = userName.lastIndexOf("@");
							if (pos >= 0)
								realm = userName.substring(pos+1);
						}
						else
							realm = domain;
					}
					
					// Kdc
					if (TextUtil.isEmpty(kdc)) {
						// The KDC is the SPN text after its last "/", or after its last "@" when
						// there is no "/", e.g. "HTTP/server.example.com" gives
						// "server.example.com".
						int pos = spn.lastIndexOf("/");
						if (pos < 0)
							pos = spn.lastIndexOf("@");
						if (pos >= 0)
							kdc = spn.substring(pos+1);
					}
				}
			}
			
	        // Only non-empty values are set and flagged for restoring.
	        if (!TextUtil.isEmpty(realm)) {
				krb5RealmChanged = true;
				System.setProperty("java.security.krb5.realm", realm);
				tokenGenerator.log("Realm: " + realm);
	        }
	        
	        if (!TextUtil.isEmpty(kdc)) {
				krb5KdcChanged = true;
				System.setProperty("java.security.krb5.kdc", kdc);
				tokenGenerator.log("KDC: " + kdc);
	        }

			if (stringBuudler != null)
				stringBuudler.append("Starting login.").append("\r\n");

			// Authenticate user
			LoginContext loginCtx = new LoginContext(KerberosLoginConfig.class.getName(), null, new CallbackHandler() {
				@Override
				public void handle(Callback[] callback) throws IOException, UnsupportedCallbackException {
					// Create NameCallback and PasswordCallback
					for (int k = 0; k < callback.length; k++) {
						// Supplies the converted user name and the password to the login module;
						// the name callback is left untouched when the user name is empty.
						if (callback[k] instanceof NameCallback && !TextUtil.isEmpty(userName)) {
							((NameCallback)callback[k]).setName(userName);
						} else if (callback[k] instanceof PasswordCallback) {
							((PasswordCallback)callback[k]).setPassword(password.toCharArray());
						}
					}
				}
			}, 
			new Configuration() {
				// Ignores the requested name and returns a single REQUIRED Krb5LoginModule entry
				// that carries the parsed options.
				@Override
				public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
					// Run time configuration
					AppConfigurationEntry entry = new AppConfigurationEntry(
						"com.sun.security.auth.module.Krb5LoginModule", 
						AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, 
						map);

					return new AppConfigurationEntry[] { entry };
				}
				
				@Override
				public void refresh() {
				}
			});
			
			// Login must succeed first, because the Subject it fills is the one doAs runs the
			// context under below.
			loginCtx.login();
			Subject sub = loginCtx.getSubject();
			
			tokenGenerator.log("Finished login.");

			tokenGenerator.log("Starting get security context.");

			// toServicePrincipal turns "HTTP/host" into "HTTP@host", the service@host form
			// NT_HOSTBASED_SERVICE uses; names that already contain "@" pass through unchanged.
			tokenGenerator.log("SPN: " + toServicePrincipal(spn));
			
			// Create context
			GSSManager manager = GSSManager.getInstance();
			// Null credentials ask GSS for default initiator credentials, which the doAs below can
			// draw from the logged-in Subject.
			GSSContext gssCtx = manager.createContext(
				manager.createName(
					toServicePrincipal(spn), 
					GSSName.NT_HOSTBASED_SERVICE, 
					tokenGenerator.getSpnegoOid()), 
					tokenGenerator.getKerberosOid(), 
				null, // default credentials 
				GSSContext.DEFAULT_LIFETIME);

			try {
				Subject.doAs(sub, new PrivilegedAction<byte[]>() {
					public byte[] performAction() {
						try {							
							// These requests must be made before the first initSecContext call;
							// integrity is needed for the later getMIC.
							gssCtx.requestMutualAuth(true);
							gssCtx.requestConf(true);
							gssCtx.requestInteg(true); // get MIC
							gssCtx.requestReplayDet(true);
							gssCtx.requestSequenceDet(true);

							// Starts from an empty input token. Each output token goes to
							// handleToken, and the server reply it returns becomes the next input.
							// A null reply ends the loop even if the context is not yet
							// established.
							byte[] inToken = new byte[0];
							while (inToken != null && !gssCtx.isEstablished()) {
								inToken = tokenGenerator.handleToken(
									gssCtx.initSecContext(inToken, 0, inToken.length));
							}
							
							// Signing happens only on an established context and only when
							// getMessageToSign returns non-null; QOP 0 selects the default
							// protection.
							if (gssCtx.isEstablished()) {	
								tokenGenerator.setSourceName(gssCtx.getSrcName().toString());
								byte[] msg = tokenGenerator.getMessageToSign();
								
								if (msg != null)
									tokenGenerator.setMic(gssCtx.getMIC(msg, 0, msg.length, new MessageProp(0, true)));
							}						
						} catch (GSSException e) {
							// Thrown on, so the catch below reports it as the call's failure.
							throw new ApplicationException(e, 0, e.getMessage());
						}
						
						// The doAs result is unused; results reach the subclass through its
						// callbacks.
						return null;
					}
					
					@Override
					public byte[] run() {
						return performAction();
					}
				});
			}
			finally {
				// Free resources
				gssCtx.dispose();
			}
	
			tokenGenerator.log("Finished get security context.");
        }
        catch (Throwable th) {
        	// Every failure, including login and GSS errors, is logged and rethrown as
        	// ApplicationException with the original as its cause.
        	tokenGenerator.log("ERROR: " + th.getMessage());
            throw new ApplicationException(th, 0, "Cannot get Kerberos authentication token.");
        }
        finally {
			tokenGenerator.log("Finished get Kerberos authentication token.");
	
	        // Return original values
	        if (krb5RealmChanged) {
	        	// Restores the earlier value, or clears the property if it was unset, since
	        	// System.setProperty rejects a null value.
	        	if (krb5RealmOld != null)
	        		System.setProperty("java.security.krb5.realm", krb5RealmOld);
	        	else
	        		System.clearProperty("java.security.krb5.realm");
	        }
	        
	        if (krb5KdcChanged) {
	        	if (krb5KdcOld != null)
	        		System.setProperty("java.security.krb5.kdc", krb5KdcOld);
	        	else
	        		System.clearProperty("java.security.krb5.kdc");
	        }
        }
	}

	/**
	 * Returns the initial token produced by {@link #generateToken}.
	 * @return Initial token or null.
	 */
	public byte[] getInToken() {
		// Set by generateToken; processServerToken does not clear it.
		return inToken;
	}

	/**
	 * Returns the signed message produced by {@link #processServerToken}.
	 * @return Signed message or null.
	 */
	public byte[] getOutToken() {
		return outToken;
	}
	
	/**
	 * Generates authorization token.
	 */
	public void generateToken(final String name, final String domain, final String password, 
		String spn, String options, String realm, String kdc, boolean autoSet) {		
		StringBuffer stringBuudler = new StringBuffer();
		stringBuudler.append("Starting get Kerberos authentication token.").append("\r\n");
		stringBuudler.append("Parameters:").append("\r\n");
		stringBuudler.append("\tname=\"").append(name).append("\", domain=\"").append(domain).append("\"");
		stringBuudler.append(", password(len)=\"").append((password==null) ? "null" : ""+password.length()).append("\"");
		stringBuudler.append(", spn=\"").append(spn).append("\", options=\"").append(options).append("\"");
		stringBuudler.append(", realm=\"").append(realm).append("\", kdc=\"").append(kdc).append("\"");
		stringBuudler.append(", autoSet=\"").append(autoSet).append("\"");
		log(stringBuudler.toString());
		
		// Save system properties		
        String krb5RealmOld = System.getProperty("java.security.krb5.realm");
        boolean krb5RealmChanged = false;

        String krb5KdcOld = System.getProperty("java.security.krb5.kdc");
        boolean krb5KdcChanged = false;
        
        try {
    		final String userName = toUserPrincipal(name);
    		log("UserName: " + userName);
    	
	        // Prepare options
			final HashMap<String, String> map = new HashMap<String, String>();
			String[] parts = TextUtil.split(options, ";", true, false);
			for (int n = 0; n < parts.length; n++) {
				String[] pair = TextUtil.split(parts[n], "=", true, false);
				if (pair.length >= 2)
					map.put(pair[0], pair[1]);
			}

			// Set realm and kdc
			try {
				Config krb5Cfg = Config.getInstance();
				log("Realm(config): " + krb5Cfg.getDefaultRealm());
				log("KDC(config): " + krb5Cfg.getKDCList(krb5Cfg.getDefaultRealm()));
			} catch (Throwable th) {
				// Change realm and kdc
				if (autoSet) {
					// Realm
					if (TextUtil.isEmpty(realm)) {
						if (TextUtil.isEmpty(domain)) {
							int pos = userName.lastIndexOf("@");
							if (pos >= 0)
								realm = userName.substring(pos+1);
						}
						else
							realm = domain;
					}
					
					// Kdc
					if (TextUtil.isEmpty(kdc)) {
						int pos = spn.lastIndexOf("/");
						if (pos < 0)
							pos = spn.lastIndexOf("@");
						if (pos >= 0)
							kdc = spn.substring(pos+1);
					}
				}
			}

	        if (!TextUtil.isEmpty(realm)) {
				krb5RealmChanged = true;
				System.setProperty("java.security.krb5.realm", realm);
				log("Realm: " + realm);
	        }
	        
	        if (!TextUtil.isEmpty(kdc)) {
				krb5KdcChanged = true;
				System.setProperty("java.security.krb5.kdc", kdc);
				log("KDC: " + kdc);
	        }

			if (stringBuudler != null)
				stringBuudler.append("Starting login.").append("\r\n");

			// Authenticate user
			loginContext = new LoginContext(KerberosLoginConfig.class.getName(), null, new CallbackHandler() {
				@Override
				public void handle(Callback[] callback) throws IOException, UnsupportedCallbackException {
					// Create NameCallback and PasswordCallback
					for (int k = 0; k < callback.length; k++) {
						if (callback[k] instanceof NameCallback && !TextUtil.isEmpty(userName)) {
							((NameCallback)callback[k]).setName(userName);
						} else if (callback[k] instanceof PasswordCallback) {
							((PasswordCallback)callback[k]).setPassword(password.toCharArray());
						}
					}
				}
			}, 
			new Configuration() {
				@Override
				public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
					// Run time configuration
					AppConfigurationEntry entry = new AppConfigurationEntry(
						"com.sun.security.auth.module.Krb5LoginModule", 
						AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, 
						map);

					return new AppConfigurationEntry[] { entry };
				}
				
				@Override
				public void refresh() {
				}
			});
			
			// Unlike generateTokenUsing, the login context and GSS context are kept in fields so
			// that processServerToken can continue the exchange.
			loginContext.login();
			Subject sub = loginContext.getSubject();
			
			log("Finished login.");

			log("Starting get security context.");

			log("SPN: " + toServicePrincipal(spn));
			
			// Create context
			GSSManager manager = GSSManager.getInstance();
			// This context is not disposed here; processServerToken disposes it.
			gssContext = manager.createContext(
				manager.createName(
					toServicePrincipal(spn), 
					GSSName.NT_HOSTBASED_SERVICE, 
					getSpnegoOid()), 
				getKerberosOid(), 
				null, // default credentials 
				GSSContext.DEFAULT_LIFETIME);

			Subject.doAs(sub, new PrivilegedAction<byte[]>() {
				public byte[] performAction() {
					try {
						gssContext.requestMutualAuth(true);
						gssContext.requestConf(true);
						gssContext.requestInteg(true); // get MIC
						gssContext.requestReplayDet(true);
						gssContext.requestSequenceDet(true);

						// One initSecContext call on an empty input gives the initial token; a GSS
						// failure is thrown on as the call's failure.
						inToken = new byte[0];
						// Only the first token is produced here; handleToken is not called, and
						// callers read the token through getInToken.
						inToken = gssContext.initSecContext(inToken, 0, inToken.length);
					} catch (GSSException e) {
						throw new ApplicationException(e, 0, e.getMessage());
					}
					
					return null;
				}
				
				@Override
				public byte[] run() {
					return performAction();
				}
			});
	
			log("Finished get security context.");
        }
        catch (Throwable th) {
        	log("ERROR: " + th.getMessage());
            throw new ApplicationException(th, 0, "Cannot get Kerberos authentication token.");
        }
        finally {
			log("Finished get Kerberos authentication token.");
	
	        // Return original values
	        if (krb5RealmChanged) {
	        	if (krb5RealmOld != null)
	        		System.setProperty("java.security.krb5.realm", krb5RealmOld);
	        	else
	        		System.clearProperty("java.security.krb5.realm");
	        }
	        
	        if (krb5KdcChanged) {
	        	if (krb5KdcOld != null)
	        		System.setProperty("java.security.krb5.kdc", krb5KdcOld);
	        	else
	        		System.clearProperty("java.security.krb5.kdc");
	        }
        }
	}
	
	/**
	 * Processes token returned by server.
	 */
	public void processServerToken(final byte[] token, final byte[] message) {
		// Requires a completed generateToken, since both loginContext and gssContext are read from
		// fields it set.
		Subject sub = loginContext.getSubject();
		
		try { 
			Subject.doAs(sub, new PrivilegedAction<byte[]>() {
				public byte[] performAction() {
					try {
						// Get the out token
						gssContext.initSecContext(token, 0, token.length);
						
						// One initSecContext call with the server token has to establish the
						// context. If it does not, outToken keeps its earlier value and the
						// context is still disposed.
						if (gssContext.isEstablished()) {
							// Get signed message
							outToken = gssContext.getMIC(message, 0, message.length, new MessageProp(0, true));
						}						
					} catch (GSSException e) {
						throw new ApplicationException(e, 0, e.getMessage());
					}
					
					return null;
				}
				
				@Override
				public byte[] run() {
					return performAction();
				}
			});
		}
		finally {
			// Free resources
			try {
				// A dispose failure is ignored so that both fields are still cleared; a further
				// exchange needs a new generateToken.
				gssContext.dispose();
			} catch (GSSException e) {
			}
			
			gssContext = null;
			loginContext = null;
		}

		log("Finished get security context.");
	}

	/**
	 * Converts user principal to service principal used for kerberos.
	 * @param principal User principal.
	 * @return Service principal.
	 */
	 private static String toServicePrincipal(String principal) {
		String result = principal;
		
		if (TextUtil.isEmpty(result))
			return result;
		else if (!principal.contains("@")
			 && principal.contains("/"))
			principal = result.replace('/', '@');

		return principal;
	 }

	/**
	 * Converts service principal to user principal used for kerberos.
	 * @param principal Service principal.
	 * @return User principal.
	 */
	 private static String toUserPrincipal(String principal) {
		String result = principal;
		
		if (TextUtil.isEmpty(result))
			return result;
		else if (!principal.contains("@")
			 && principal.contains("/")) {
			// name
			int pos = principal.indexOf("/");
			String domain = principal.substring(0, pos);
			String name = principal.substring(pos+1);
			
			// domain
			if (!domain.contains("."))
				domain = domain + ".COM";
				
			result = name +  "@" + domain;
		}

		return result;
	 }
}
