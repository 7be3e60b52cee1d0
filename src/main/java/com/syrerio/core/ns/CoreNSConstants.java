package com.syrerio.core.ns;

/**
 * Constants used in the Network Security Sub-system
 */

public interface CoreNSConstants {

	/**
	 * Fields of an interface are implicitly public, static and final, so the constants below with
	 * no modifiers are the same kind of constant as those marked public final static.
	 */
	static final int DEFAULT_VALIDITY_FOR_SYSCERT = 2;
	
	/**
	 * Same value as DEFAULT_STASH_FILE_EXTENTION, which is the one the installer appends. Keep the
	 * two equal if either changes, or stash file names built from them will differ.
	 */
	public final static String STASH_FILE_EXTENSION = ".sth";
	/**
	 * Key size for new keys generated in a certificate request
	 */
	public final static int DEFAULT_KEY_SIZE = 512;

	/**
	 * Key algorithm for new keys generated in a certificate request.
	 */
	public final static String DEFAULT_KEY_ALGORITHM = "SSLCert.RSA";

	/**
	 * The 'directory string' used inside an X.500 name to name a specific ORB.
	 * The identifier is "serial=[ORBSerialNumber]" (with out the quotes),
	 * where the ORBSerialNumber is the serial number of the ORB.
	 */
	public final static int ORB_ID_CERT_COMPONENT = 316534;

	/**
	 * String representation of the directorystring
	 */
	public final static String ORB_ID_CERT_COMPONENT_STRING = "serial";

	/**
	 * The 'directory string' used inside an X.500 name to identify the
	 * certificate type. The identifier is "cn=[Certificate Type]"
	 * (with out the quotes), where the Certificate Type is a well-known String
	 * describing its type.
	 */
	public final static int CERT_TYPE_COMPONENT = 316532;

	/**
	 * String representation of the directorystring
	 */
	public final static String CERT_TYPE_COMPONENT_STRING = "cn";

	/**
	 * This represents a System certificate.
	 */
	public final static String SYSTEM_CERTIFICATE_IDENTIFIER = "System Certificate";

	/**
	 * This represents a 'trusted code signer' certificate
	 */
	public final static String TRUSTED_CODE_SIGNER_IDENTIFIER = "Trusted Code Signer";

	/**
	 * The installer appends the stash extension to the whole vault file name:
	 * LocalOrbVault.keyring gives LocalOrbVault.keyring.sth, not LocalOrbVault.sth. The CA tree is
	 * built as vaultDir/ca, with ra and db under ca. DEFAULT_SYSTEM_VAULT_FILE_NAME has the same
	 * value as DEFAULT_LOCAL_ORB_VAULT_FILE_NAME, so the two name the same file in a given
	 * directory.
	 */
	static final int DEFAULT_VALIDITY_FOR_ROOTCOMM = 4;
    /**
     * Name of default local orb vault
     */
    final static String DEFAULT_LOCAL_ORB_VAULT_FILE_NAME = "LocalOrbVault.keyring";

    /**
     * Base name of the default local orb vault file
     */
    final static String DEFAULT_LOCAL_ORB_VAULT_FILE_BASE = "LocalOrbVault";

    /**
     * The name of the Certification Authority.
     */
    final static String DEFAULT_CA_NAME = "Certification Authority";

    /**
     * The name of the Vault file used to store the CA.
     */
    final static String DEFAULT_CA_VAULT_FILE_NAME = "CAVault.keyring";

    /**
     * The file name to be used to persist the local systems own certificate
     */
    final static String DEFAULT_SYSTEM_VAULT_FILE_NAME = "LocalOrbVault.keyring";

    /**
     * The file base to be used to persist the local systems own certificate
     */
    final static String DEFAULT_SYSTEM_VAULT_FILE_BASE = "LocalOrbVault";

    /**
     * The default name of the directory where the activation certificate vaults are placed.
     * This is typically located off the install directory.
     */
    final static String DEFAULT_VAULT_DIRECTORY = "private";

    /**
     * The default location of the Registration Authority directory
     * relative to the CA vault directory.
     */
    final static String DEFAULT_RA_DIRECTORY = "ra";
    
    /**
     * The default location of the CA database directory
     * relative to the CA directory.
     */
    final static String DEFAULT_CA_DB_DIRECTORY = "db";

    /**
     * The default location of the Certification Authority directory
     * relative to the CA vault directory.
     */
    final static String DEFAULT_CA_DIRECTORY = "ca";

    /**
     * The default stash file append to be used to persist the CA password
     */
    final static String DEFAULT_STASH_FILE_EXTENTION = ".sth";

    /**
     * The default key length for newly created certificate requests.
     */
    final static String DEFAULT_KEY_LENGTH = "512";

    /**
     * The default time span for key activation. This is used to determine
     * when the local orb's Phatom Key period has expired and the Key
     * is now Active.
     */
    final static String DEFAULT_ACTIVE_SPAN = "5";

    /**
     * The default key algorithm used when a certificate request
     * is generated.
     */
    final static String DEFAULT_KEY_ALG = "SSLCert.RSA";

    /**
     * The default SSL transport key tag
     */
    final static String DEFAULT_SSL_TRANSPORT = "com.ibm.distman.voyagerx.security.ssl.SslTransport";

    /**
     * The default SSL context key tag.
     */
    final static String DEFAULT_SSL_CONTEXT = "com.ibm.distman.voyagerx.security.ssl.sslite.SsliteContext";
}
