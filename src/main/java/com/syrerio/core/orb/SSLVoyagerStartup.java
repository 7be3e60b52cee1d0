package com.syrerio.core.orb;

import com.ibm.distman.voyagerx.security.ssl.SslInstaller;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLToken;
import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.security.TivoliSecurityException;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Properties;

/**
 * This class extends NoSSLVoyagerStartup to provide the initialization
 * required for Infinite SSL.
 *
 * @version		tks_1.1.0
 */
public class SSLVoyagerStartup
	extends NoSSLVoyagerStartup
	implements IVoyagerStartup {

	/**
	  * The client revision ID
	  */
	private static final String sClassRevision =
	 "$Revision: @(#)89 1.1 orb/src/com/syrerio/core/orb/SSLVoyagerStartup.java, mm_orb, tks_1.1.0 00/12/11 18:14:16 $";

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	private Preferences config;    /* Orb configuration Preferences. */

	// SSL Infinite
	private static final String contextClassName = "com.ibm.distman.voyagerx.security.ssl.sslite.SsliteContext";
	private static final String transportClassName = "com.ibm.distman.voyagerx.security.ssl.SslTransport";

	// logging
	private static ILogger trc = null;
    	private static ILogger log = null;
    	private static String className = "SSLVoyagerStartup";

	/**
	 * Suite names are separated by single spaces, and getCipherSuites joins the two lists with one
	 * more space.
	 */
	private final String WEAK_CIPHER_SUITE_LIST = (
 			"SSL_RSA_EXPORT_WITH_RC4_40_MD5" +
			" " +
        		"SSL_RSA_EXPORT_WITH_DES40_CBC_SHA" +
			" " +
        		"SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5"
        		);

	private final String STRONG_CIPHER_SUITE_LIST = (
			"SSL_RSA_WITH_RC4_128_MD5" +
			" " +
			"SSL_RSA_WITH_RC4_128_SHA" +
			" " +
			"SSL_RSA_WITH_DES_CBC_SHA" +
			" " +
			"SSL_RSA_WITH_3DES_EDE_CBC_SHA"
			);




	/**
	  * Constructor for SSLVoyagerStartup.
	  *
	  */
	public SSLVoyagerStartup() {
		this.config = Preferences.forClass(this);

		log = LogManagerFactory.getMessageLogger("orb.msgLogger");
		trc = LogManagerFactory.getTraceLogger("ns.ssltracer");
	}

	/**
	* Gets the cipher suites to be used according to the encryptionStrength
	* specified in the SSL configuration file (WEAK or STRONG)
	*
	*/
	String getCipherSuites() {
		Preferences sslConfig = ExtendedPreferences.forName("/com/syrerio/core/orb/ssl");
		// A missing encryptionStrength means STRONG. Any other value, not only WEAK, puts the WEAK
		// list ahead of the STRONG one.
		String encryption = sslConfig.get("encryptionStrength", "STRONG");

		// Set the cipher suites used by SSL
		if (encryption.equalsIgnoreCase("STRONG")) {
				return STRONG_CIPHER_SUITE_LIST;
		} else {
				return WEAK_CIPHER_SUITE_LIST+" " +STRONG_CIPHER_SUITE_LIST;
		}
	}

	String getTivoliTransportType() {
		return "SSL";
	}

	/**
	 * Returns a copy of the given properties with the keyring password masked,
	 * for use in trace output.
	 */
	private static Object maskedProperties(Properties sslProperties) {
		if (sslProperties == null) {
			return null;
		}
		// A clone is masked, so the properties handed to the installer keep the real password.
		// Only the trace copy shows asterisks.
		Properties masked = (Properties) sslProperties.clone();
		if (masked.containsKey("voyagerx.security.ssl.password")) {
			masked.setProperty("voyagerx.security.ssl.password", "********");
		}
		return masked;
	}

	/**
 	 * Builds the SSL properties from the orb configuration Preferences,
 	 * adding the cipher suites if none are configured, and installs the
 	 * SSL transport with the given token.
	 *
   	 * @param token    The SSL token to use.
	 */
	public void initializeVoyagerStartup(SSLToken token) {


		Properties sslProperties = new Properties();
		String[] keys = this.config.keys();

		// set all key, value pairs
		for ( int i = 0; i < keys.length; i++ ) {
			sslProperties.setProperty(keys[i], this.config.get(keys[i],null));
		}

		// If there is no cipher suite property in the properties
		// specify it from the cipher suite list
		if (!sslProperties.containsKey("voyagerx.security.ssl.cipherSuites")) {
			// A configured cipherSuites value is kept as it is. The list from getCipherSuites is
			// added only when the key is absent.
			sslProperties.put("voyagerx.security.ssl.cipherSuites", this.getCipherSuites());
		}

		// dynamically update the configuration
		this.initializeVoyagerStartup(sslProperties,token);
	}

	/**
 	 * Builds the SSL properties from the orb configuration Preferences and
 	 * the given keyring and password, and installs the SSL transport.
	 */
	public void initializeVoyagerStartup(String keyRing, String keyRingPassword) {

		// The non-SSL startup runs first. Both plain TCP transports are then taken out of alc, so
		// they are not autoloaded beside the SSL transport.
		super.initializeVoyagerStartup(keyRing, keyRingPassword);

		// remove the default transport
                alc.removeElement("com.objectspace.voyager.tcp.TcpTransport");

		// remove the tcp transport
		alc.removeElement("com.syrerio.core.orb.tcp.TcpTransport");

		// reset the transport class
		valc = new String[alc.size()];
        	// valc is rebuilt after the removals because setAutoloadClasses reads the array, not
        	// alc.
        	alc.copyInto(valc);

		// Unlike the token variant, no default cipher suite list is added here.
		Properties sslProperties = new Properties();
		String[] keys = this.config.keys();

		// The keyRing and password set below come after this copy, so they override configuration
		// keys of the same name.
		for ( int i = 0; i < keys.length; i++ ) {
        		sslProperties.setProperty(keys[i], this.config.get(keys[i],null));
		}

		// set additional properties
		sslProperties.setProperty("voyagerx.security.ssl.keyRing",keyRing);
		sslProperties.setProperty("voyagerx.security.ssl.password",keyRingPassword);


		// dynamically update the configuration
		this.initializeVoyagerStartup(sslProperties);
	}

	/**
 	 * Installs the SSL transport using the given SSL properties.
 	 * If the installation fails, the Orb is shut down.
 	 *
 	 * @param	sslProperties		The SSL properties
 	 */

	public void initializeVoyagerStartup(Properties sslProperties) {

		String methodName = "initializeVoyagerStartup(Properties)";
		// This is checked first because maskedProperties clones the whole property set just for
		// this trace entry.
		if (((IGate) trc).isLogging()) {
			trc.entry(1048576L,
				  this.className,
				  methodName,maskedProperties(sslProperties));
		}

		trc.text(1L, this, methodName,"ssl.context={0}", this.contextClassName);

		try {

	    		// valc is used as it stands. Only the keyRing variant rebuilds it before calling
	    		// here.
	    		SslInstaller.setAutoloadClasses(valc);

		    	SslInstaller.installSslTransport(this.transportClassName,
                                            	this.contextClassName,
                                            	sslProperties);

		} catch (Exception ex) {

			if (((IGate) trc).isLogging()) {
		               	trc.exception(262144L, className,methodName,ex);
                          	trc.stackTrace(0L, className, methodName);
                        }

			log.text(4L, this,methodName,"SSL_TRANSPORT_INSTALL_FAILED");

			// Any install failure shuts the Orb down, and the method then returns normally. If the
			// shutdown throws TivoliSecurityException, the process exits with status -1.
			try {
				Orb.getSingleton().shutdown(ex);
			} catch (TivoliSecurityException se) {
				System.out.println("SSL could not install.  Orb could not be shut down " +
								"System exit: " + ex);
				System.exit(-1);
			}
		}


		if (((IGate) trc).isLogging()) {
            	   trc.exit(1048576L,
			className,
			methodName);
        	}
	}

	/**
 	 * Installs the SSL transport using the given SSL properties and token.
 	 * If the installation fails, the Orb is shut down.
	 */
	public void initializeVoyagerStartup(Properties sslProperties, SSLToken token) {

		// This is the same methodName string as the one-argument overload, so trace entries of
		// both overloads read alike.
		String methodName = "initializeVoyagerStartup(Properties)";
		if (((IGate) trc).isLogging()) {
			trc.entry(1048576L,
				  this.className,
				  methodName,maskedProperties(sslProperties));
		}

		// Call the NoSSL suites startup
		super.initializeVoyagerStartup(sslProperties,token);

		// The non-SSL startup above has already run with the same properties and token. The TCP
		// transports are removed only after it.
		trc.text(1L, this, methodName,"ssl.context={0}", this.contextClassName);

		// remove the default transport
                alc.removeElement("com.objectspace.voyager.tcp.TcpTransport");

		// remove the tcp transport
		alc.removeElement("com.syrerio.core.orb.tcp.TcpTransport");

		// reset the transport class
		valc = new String[alc.size()];
        	alc.copyInto(valc);

		try {

	    		SslInstaller.setAutoloadClasses(valc);


		    	SslInstaller.installSslTransport(this.transportClassName,
                                            	this.contextClassName,
                                            	sslProperties,
						token);

		} catch (Exception ex) {

			if (((IGate) trc).isLogging()) {
		               	trc.exception(262144L, className,methodName,ex);
                          	trc.stackTrace(0L, className, methodName);
                        }

			log.text(4L, this,methodName,"SSL_TRANSPORT_INSTALL_FAILED");

			try {
				Orb.getSingleton().shutdown(ex);
			} catch (TivoliSecurityException se) {
				System.out.println("SSL could not install.  Orb could not be shut down " +
								"System exit: " + ex);
				System.exit(-1);
			}
		}


		if (((IGate) trc).isLogging()) {
            	   trc.exit(1048576L,
			className,
			methodName);
        	}
	}

}
