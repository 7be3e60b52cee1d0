/*
 * Supplies the text of error and informational messages as a Java resource bundle. Each public
 * constant is a lookup key whose value equals its own name, and the private table pairs each key
 * with a message string that begins with a message id such as FNGNS0001E. ListResourceBundle calls
 * getContents on the first lookup and builds its key-to-text map from that table, so
 * getString(key) on a bundle of this class returns the matching text. Placeholders such as {0} and
 * {1} come back unformatted, so callers must fill them in. Every key in the table must be
 * non-null, as must every text.
 */
package com.syrerio.core.ns.tms;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds locale variants by appending suffixes such as _fr to this class
 * name, and a variant's table falls back to this one for any key it lacks.
 */
public class FNG_ns_msg extends ListResourceBundle
{
	private static final String COPYRIGHT =
		"Licensed Materials  Property of ExampleCo " +
		"5698-TKS Copyright ExampleCo Corp. 1999, 2000 " +
		"All Rights Reserved " +
		"US Government Users Restricted Rights  Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with ExampleCo Corp.";
	/**
	 * Returns the same static table on every call rather than a copy. ListResourceBundle reads it
	 * once, lazily, when the first key is looked up, so the table must be complete once the class
	 * is initialized.
	 */
	public Object[][] getContents(){return contents_;}

	/**
	 * Every key string equals its constant's name. These are compile-time constants, so the
	 * compiler copies their values into calling classes, and changing a key value needs those
	 * callers recompiled too. A key missing from the table makes getString throw
	 * MissingResourceException rather than fall back to UNKNOWN_ERROR.
	 */
	public static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";
	/**
	 * Its text takes one argument, {0}, the ORB name that is already defined.
	 */
	public static final String ORB_NAME_IN_USE = "ORB_NAME_IN_USE";
	public static final String INFO_SERVICE_CREATE_EXCEPTION =
		"INFO_SERVICE_CREATE_EXCEPTION";
	public static final String ATTCHD_CRT_DSNT_MTCH_SIG =
		"ATTCHD_CRT_DSNT_MTCH_SIG";
	public static final String CONFIRM_SIGNATURE_NOT_VERIFIED =
		"CONFIRM_SIGNATURE_NOT_VERIFIED";
	public static final String USER_NOT_AUTHORIZED_TO_INSTALL =
		"USER_NOT_AUTHORIZED_TO_INSTALL";
	public static final String ORB_CERT_REQ_VERIFICATION_FAILED =
		"ORB_CERT_REQ_VERIFICATION_FAILED";
	public static final String INFO_SERVICE_READ_NS_EXCEPTION =
		"INFO_SERVICE_READ_NS_EXCEPTION";
	public static final String UPDATE_CRT_DSNT_MTCH_SIG =
		"UPDATE_CRT_DSNT_MTCH_SIG";
	public static final String CONFIRMATION_FAILED_BAD_SIGNED_DATA =
		"CONFIRMATION_FAILED_BAD_SIGNED_DATA";
	public static final String CONFIRMATION_FAILED_INVALID_MESSAGE_CONTENT =
		"CONFIRMATION_FAILED_INVALID_MESSAGE_CONTENT";
	public static final String SIGNER_CERT_NOT_FOUND =
		"SIGNER_CERT_NOT_FOUND";
	public static final String UPDATE_SIGNATURE_NOT_VERIFIED =
		"UPDATE_SIGNATURE_NOT_VERIFIED";
	public static final String INVALID_USER_NAME_OR_PASSWORD =
		"INVALID_USER_NAME_OR_PASSWORD";

	/**
	 * The keys from here through UNKNOWN_ERROR_REQUESTING_CERT map to ids FNGNS0015E to
	 * FNGNS0020E, in table order.
	 */
	public static final String UNABLE_TO_FIND_NETSECURITYSERVICE =
		"UNABLE_TO_FIND_NETSECURITYSERVICE";
	public static final String ERROR_FINDING_NETSECURITYSERVICE =
		"ERROR_FINDING_NETSECURITYSERVICE";
	public static final String UNABLE_TO_CONTACT_NETSECURITYSERVICE =
		"UNABLE_TO_CONTACT_NETSECURITYSERVICE";
	public static final String NEW_CERT_NOT_FROM_CORRECT_SOURCE =
		"NEW_CERT_NOT_FROM_CORRECT_SOURCE";
	public static final String UPD_REPLY_SIGNATURE_NOT_VERIFIED =
		"UPD_REPLY_SIGNATURE_NOT_VERIFIED";
	public static final String UNKNOWN_ERROR_REQUESTING_CERT =
		"UNKNOWN_ERROR_REQUESTING_CERT";

	/**
	 * CA_COULD_NOT_LOAD_CA_VAULT and CA_COULD_NOT_UPDATE_CA_VAULT take the vault as {0}, while
	 * CA_ROOT_DIRECTORY_MISSING and CA_NOT_STARTED take no arguments.
	 */
	public static final String CA_ROOT_DIRECTORY_MISSING =
		"CA_ROOT_DIRECTORY_MISSING";
	public static final String CA_COULD_NOT_LOAD_CA_VAULT =
		"CA_COULD_NOT_LOAD_CA_VAULT";
	public static final String CA_COULD_NOT_UPDATE_CA_VAULT =
		"CA_COULD_NOT_UPDATE_CA_VAULT";
	public static final String CA_NOT_STARTED = "CA_NOT_STARTED";

	/**
	 * Neither text takes an argument.
	 */
	public static final String COULD_NOT_BIND_SERVICE =
		"COULD_NOT_BIND_SERVICE";
	public static final String COULD_NOT_UNBIND_SERVICE =
		"COULD_NOT_UNBIND_SERVICE";

	/**
	 * In this group only the SYSTEM_VAULT_OPEN_ERROR text contains a placeholder, {0}. The other
	 * texts here are fixed strings.
	 */
	public static final String SYSTEM_VAULT_STASH_FILE_READ_ERROR =
		"SYSTEM_VAULT_STASH_FILE_READ_ERROR";
	public static final String SYSTEM_VAULT_OPEN_ERROR =
		"SYSTEM_VAULT_OPEN_ERROR";
	public static final String SYSTEM_VAULT_OPEN_WRONG_FORMAT =
		"SYSTEM_VAULT_OPEN_WRONG_FORMAT";
	public static final String SYSTEM_VAULT_OPEN_INVALID_SIGNATURE =
		"SYSTEM_VAULT_OPEN_INVALID_SIGNATURE";
	public static final String SYSTEM_VAULT_OPEN_GENERAL_ERROR =
		"SYSTEM_VAULT_OPEN_GENERAL_ERROR";
	public static final String SYSTEM_CERTIFICATE_DOES_NOT_EXIST =
		"SYSTEM_CERTIFICATE_DOES_NOT_EXIST";

	/**
	 * Its text takes the missing directory as {0}.
	 */
	public static final String NO_VAULT_DIR = "NO_VAULT_DIR";

	/**
	 * Each of these seven texts takes a single {0}, naming the directory or file involved.
	 */
	public static final String CA_DIR_CREATE_ERROR = "CA_DIR_CREATE_ERROR";
	public static final String RA_DIR_CREATE_ERROR = "RA_DIR_CREATE_ERROR";
	public static final String CA_DB_DIR_CREATE_ERROR =
		"CA_DB_DIR_CREATE_ERROR";
	public static final String CA_VAULT_DELETE_ERROR =
		"CA_VAULT_DELETE_ERROR";
	public static final String CA_STASH_DELETE_ERROR =
		"CA_STASH_DELETE_ERROR";
	public static final String ORB_VAULT_DELETE_ERROR =
		"ORB_VAULT_DELETE_ERROR";
	public static final String ORB_STASH_DELETE_ERROR =
		"ORB_STASH_DELETE_ERROR";

	/**
	 * Its text takes {0} as the retry delay in seconds, for example "retrying in 30 seconds" when
	 * formatted with 30.
	 */
	public static final String NSS_NOT_AVAIL_RETRY =
		"NSS_NOT_AVAIL_RETRY";

	/**
	 * Its text takes no arguments.
	 */
	public static final String CERT_GEN_ERROR = "CERT_GEN_ERROR";

	/**
	 * These two keys close the first id series at FNGNS0043E and FNGNS0044E. Neither takes an
	 * argument.
	 */
	public static final String COULDNT_AUTHENTICATE_SERVER =
		"COULDNT_AUTHENTICATE_SERVER";
	public static final String NEW_REPLY_SIGNATURE_NOT_VERIFIED =
		"NEW_REPLY_SIGNATURE_NOT_VERIFIED";


	/**
	 * Keys from here on map to a second id series that starts at FNGNS1001E, covering command
	 * parameters and recovery steps. MISSING_PARAMETER_VALUE and INVALID_PARAMETER take the
	 * parameter as {0}.
	 */
	public static final String MISSING_PARAMETERS = "MISSING_PARAMETERS";
	public static final String MISSING_PARAMETER_VALUE =
		"MISSING_PARAMETER_VALUE";
	public static final String INVALID_PARAMETER = "INVALID_PARAMETER";
        /**
         * Its text, FNGNS1004E, takes no argument.
         */
        public static final String NO_PASSWORD = "NO_PASSWORD";
	/**
	 * Its text takes the repeated parameter as {0}.
	 */
	public static final String DUPLICATE_PARAMETER = "DUPLICATE_PARAMETER";
	/**
	 * Its text spans two lines through an embedded \n and takes the specified ORB ID as {0}.
	 */
	public static final String ORBID_NOT_VERIFIED_NO_CERT =
		"ORBID_NOT_VERIFIED_NO_CERT";
	/**
	 * Its text takes two arguments in a fixed order: {0} is the ORB ID that was specified and {1}
	 * is the ORB ID read from the old vault.
	 */
	public static final String INCORRECT_ORBID = "INCORRECT_ORBID";
	/**
	 * Its argument order is the reverse of INCORRECT_ORBID's. Here {0} is the error from reading
	 * the old vault and {1} is the specified ORB ID.
	 */
	public static final String ORBID_NOT_VERIFIED_VAULT_ERROR =
		"ORBID_NOT_VERIFIED_VAULT_ERROR";
	/**
	 * Its text puts {0} on a line of its own after a \n.
	 */
	public static final String VAULT_DIR_BACKUP_FAILED =
		"VAULT_DIR_BACKUP_FAILED";
	public static final String CA_DIR_DELETE_FAILED =
		"CA_DIR_DELETE_FAILED";
	/**
	 * The CA_RECOVERY_FAILED text puts a blank line before {0}, and CA_STARTUP_FAILED puts {0} on
	 * the next line. CA_RECOVERED takes no argument.
	 */
	public static final String CA_RECOVERY_FAILED = "CA_RECOVERY_FAILED";
	public static final String CA_RECOVERED = "CA_RECOVERED";
	public static final String CA_STARTUP_FAILED = "CA_STARTUP_FAILED";
	/**
	 * Its text takes the ORB ID as {0} and puts {1} on the line below it.
	 */
	public static final String ORB_VAULT_RECOVERY_FAILED =
		"ORB_VAULT_RECOVERY_FAILED";
	/**
	 * Its text takes the ORB ID as {0}.
	 */
	public static final String ORB_VAULT_RECOVERED = "ORB_VAULT_RECOVERED";
	/**
	 * Matches the last table entry, FNGNS1016I. A new key needs both a constant here and a row in
	 * the table, or getString throws MissingResourceException for it.
	 */
	public static final String VAULT_FILES_BACKUP_FAILED =
		"VAULT_FILES_BACKUP_FAILED";

	//Object[id, {description}]
	private static final Object[][] contents_ = {
		{UNKNOWN_ERROR, "FNGNS0001E An unknown or unexpected error occurred"},
		{ORB_NAME_IN_USE, "FNGNS0002E The ORB name {0} is already defined in the namespace"},
		{INFO_SERVICE_CREATE_EXCEPTION,	"FNGNS0003E The ORB name could not be created in InfoService"},
		{ATTCHD_CRT_DSNT_MTCH_SIG,	"FNGNS0004E The certificate attached to the certificate confirmation does not match the signature on the confirmation"},
		{CONFIRM_SIGNATURE_NOT_VERIFIED,	"FNGNS0005E The signature on the certificate confirmation could not be verified"},
		{USER_NOT_AUTHORIZED_TO_INSTALL,	"FNGNS0006E The specified user is not authorized to perform new installations"},
		{ORB_CERT_REQ_VERIFICATION_FAILED,	"FNGNS0007E The certificate request could not be verified"},
		{INFO_SERVICE_READ_NS_EXCEPTION,	"FNGNS0008E The namespace could not be obtained from InfoService"},
		{UPDATE_CRT_DSNT_MTCH_SIG,	"FNGNS0009E The signature on the certificate update request does not match the certificate being updated"},
		{CONFIRMATION_FAILED_BAD_SIGNED_DATA,	"FNGNS0010E The certificate confirmation was not signed properly"},
		{CONFIRMATION_FAILED_INVALID_MESSAGE_CONTENT,	"FNGNS0011E The certificate confirmation message content was invalid"},
		{SIGNER_CERT_NOT_FOUND,	"FNGNS0012E The certificate of the signer of the requesting certificate could not be found"},
		{UPDATE_SIGNATURE_NOT_VERIFIED,	"FNGNS0013E The signature on the certificate update request could not be verified"},
		{INVALID_USER_NAME_OR_PASSWORD,	"FNGNS0014E The specified user name or password are not valid"},
		{UNABLE_TO_FIND_NETSECURITYSERVICE,	"FNGNS0015E The Network Security Client is unable to locate the Network Security Service"},
		{ERROR_FINDING_NETSECURITYSERVICE,	"FNGNS0016E An unknown error occurred when locating the Network Security Service"},
		{UNABLE_TO_CONTACT_NETSECURITYSERVICE,	"FNGNS0017E The Network Security Service cannot be contacted; aborting request"},
		{NEW_CERT_NOT_FROM_CORRECT_SOURCE,	"FNGNS0018E The updated certificate is not from the same source as the original; certificate rejected"},
		{UPD_REPLY_SIGNATURE_NOT_VERIFIED,	"FNGNS0019E The signature on the certificate update reply could not be verified"},
		{UNKNOWN_ERROR_REQUESTING_CERT,	"FNGNS0020E An unknown error occurred while updating the system certificate"},
		{CA_ROOT_DIRECTORY_MISSING,	"FNGNS0021E The Certification Authority root directory does not exist"},
		{CA_COULD_NOT_LOAD_CA_VAULT,	"FNGNS0022E The Certification Authority vault {0} could not be loaded"},
		{CA_COULD_NOT_UPDATE_CA_VAULT,	"FNGNS0023E The Certification Authority vault {0} could not be updated"},
		{CA_NOT_STARTED,	"FNGNS0024E The Certification Authority is not available in this ORB."},
		{COULD_NOT_BIND_SERVICE,	"FNGNS0025E The NetSecurityService could not be bound to the voyager namespace"},
		{COULD_NOT_UNBIND_SERVICE,	"FNGNS0026E The NetSecurityService could not be unbound from the voyager namespace"},
		{SYSTEM_VAULT_STASH_FILE_READ_ERROR,	"FNGNS0027E Error reading stash file for the ORB vault"},
		{SYSTEM_VAULT_OPEN_ERROR,	"FNGNS0028E Error opening the ORB vault file for this ORB; vault file: {0} stash file: {0}"},
		{SYSTEM_VAULT_OPEN_WRONG_FORMAT,	"FNGNS0029E There was an error opening the ORB vault; the vault file maybe corrupted"},
		{SYSTEM_VAULT_OPEN_INVALID_SIGNATURE,	"FNGNS0030E There was an error opening the ORB vault; the password stored in the stash file maybe invalid"},
		{SYSTEM_VAULT_OPEN_GENERAL_ERROR,	"FNGNS0031E An unexpected error has occurred while opening the ORB vault"},
		{SYSTEM_CERTIFICATE_DOES_NOT_EXIST,	"FNGNS0032E The ORB vault does not contain a system certificate"},
		{NO_VAULT_DIR,	"FNGNS0033E The ORB vault directory {0} does not exist"},
		{CA_DIR_CREATE_ERROR,	"FNGNS0034E The Certification Authority directory {0} could not be created"},
		{RA_DIR_CREATE_ERROR,	"FNGNS0035E The Registration Authority directory {0} could not be created"},
		{CA_DB_DIR_CREATE_ERROR,	"FNGNS0036E The Certification Authority database directory {0} could not be created"},
		{CA_VAULT_DELETE_ERROR,	"FNGNS0037E The existing Certification Authority vault {0} could not be deleted"},
		{CA_STASH_DELETE_ERROR,	"FNGNS0038E The existing Certification Authority vault stash file {0} could not be deleted"},
		{ORB_VAULT_DELETE_ERROR,	"FNGNS0039E The existing ORB vault {0} could not be deleted"},
		{ORB_STASH_DELETE_ERROR,	"FNGNS0040E The existing ORB vault stash file {0} could not be deleted"},
		{NSS_NOT_AVAIL_RETRY,	"FNGNS0041E The NetSecurityService is not available for initial registration; retrying in {0} seconds"},
		{CERT_GEN_ERROR, "FNGNS0042E Error generating a certificate request"},
		{COULDNT_AUTHENTICATE_SERVER, "FNGNS0043E Unable to authenticate the server; certificate rejected"},
		{NEW_REPLY_SIGNATURE_NOT_VERIFIED, "FNGNS0044E The signature on the certificate request reply could not be verified"},

		{MISSING_PARAMETERS,	"FNGNS1001E One or more required command parameters are missing"},
		{MISSING_PARAMETER_VALUE,	"FNGNS1002E No value was specified for the parameter: {0}"},
		{INVALID_PARAMETER,	"FNGNS1003E An invalid command parameter was specified: {0}"},
                {NO_PASSWORD, "FNGNS1004E No password was entered; recovery operation aborted."},
		{DUPLICATE_PARAMETER,	"FNGNS1005E A command parameter was specified more than once: {0}"},
		{ORBID_NOT_VERIFIED_NO_CERT,	"FNGNS1006I The ORB vault does not contain a system certificate.\nThe specified ORB ID {0} will be used, but cannot be verified."},
		{INCORRECT_ORBID,	"FNGNS1007E The specified ORB ID, {0}, does not match the ORB ID, {1}, in the old ORB vault."},
		{ORBID_NOT_VERIFIED_VAULT_ERROR,	"FNGNS1008I Error reading the old ORB vault: {0}\nThe specified ORB ID, {1}, will be used, but cannot be verified."},
		{VAULT_DIR_BACKUP_FAILED,	"FNGNS1009I The existing vault directory could not be backup up:\n{0}"},
		{CA_DIR_DELETE_FAILED,	"FNGNS1010I The existing Certification Authority directory could not be deleted:\n{0}"},
		{CA_RECOVERY_FAILED, "FNGNS1011E The Certification Authority database and ORB vault could not be recovered.\n\n{0}"},
		{CA_RECOVERED, "FNGNS1012I The Certification Authority database has been recovered."},
		{CA_STARTUP_FAILED, "FNGNS1013E The Certification Authority could not be started.\n{0}"},
		{ORB_VAULT_RECOVERY_FAILED, "FNGNS1014E The ORB vault for ORB ID {0} could not be recovered.\n{1}"},
		{ORB_VAULT_RECOVERED, "FNGNS1015I The ORB vault for ORB ID {0} has been recovered."},
		{VAULT_FILES_BACKUP_FAILED,	"FNGNS1016I The existing vault files could not be backup up:\n{0}\n{0}"}
	};
}
