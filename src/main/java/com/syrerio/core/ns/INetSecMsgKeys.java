/*
 * Holds the resource bundle names, logger names and message keys used by the network security
 * code. Each key's value is the same text as its constant name. NSBoot hands keys to
 * SystemVaultException together with a bundle name, so the message can be found and filled in
 * later. Fields of an interface are implicitly public, static and final, so the written modifiers
 * change nothing, and any implementing class can use the names unqualified.
 */
package com.syrerio.core.ns;

/**
 * INetSecMsgKeys contains message key constants for most
 * of the messages in the NetworkSecurityMessages.nls file.
 */
public interface INetSecMsgKeys
{
    /**
     * NSBoot's MSG_FILE has the same dotted name, but NSBoot keeps it as its own literal rather
     * than reading this constant, so a change here does not reach it.
     */
    static final String TMS_BUNDLE              = "com.syrerio.core.ns.tms.FNG_ns_msg";
    static final String NONTMS_BUNDLE           = "com.syrerio.core.ns.NetworkSecurityMessages";

    /**
     * These logger names are lower-case dotted names, unlike the message keys below, whose values
     * repeat their constant names.
     */
    static final String NS_TRACER               = "ns.tracer";
    static final String NS_LOGGER               = "ns.logger";

    /**
     * Lookups go by the string value, not the constant name, so renaming a constant leaves its
     * lookup unchanged only while the quoted value stays as it is.
     */
    static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";
    static final String CA_NOT_STARTED                         = "CA_NOT_STARTED";
    static final String COULD_NOT_BIND_SERVICE                       = "COULD_NOT_BIND_SERVICE";
    static final String COULD_NOT_UNBIND_SERVICE                     = "COULD_NOT_UNBIND_SERVICE";

    // console messages to be localized by nsrecover
    static final String SYSTEM_VAULT_STASH_FILE_READ_ERROR           = "SYSTEM_VAULT_STASH_FILE_READ_ERROR";
    /**
     * NSBoot.systemStartup uses this key when LocalOrbVault.open throws IOException, passing the
     * vault file and its stash file name (the vault name plus .sth) as arguments.
     */
    static final String SYSTEM_VAULT_OPEN_ERROR                      = "SYSTEM_VAULT_OPEN_ERROR";
    /**
     * NSBoot chooses this key when open fails with SSLRuntimeException reason 3.
     */
    static final String SYSTEM_VAULT_OPEN_INVALID_SIGNATURE          = "SYSTEM_VAULT_OPEN_INVALID_SIGNATURE";
    /**
     * NSBoot chooses this key for SSLRuntimeException reason 2.
     */
    static final String SYSTEM_VAULT_OPEN_WRONG_FORMAT               = "SYSTEM_VAULT_OPEN_WRONG_FORMAT";
    /**
     * NSBoot chooses this key for any other SSLRuntimeException reason, so every open failure of
     * that type maps to one of these three keys.
     */
    static final String SYSTEM_VAULT_OPEN_GENERAL_ERROR              = "SYSTEM_VAULT_OPEN_GENERAL_ERROR";
    /**
     * NSBoot throws this key after a successful open when getSystemCertificate finds no key ring
     * entry whose subject component reads "System Certificate".
     */
    static final String SYSTEM_CERTIFICATE_DOES_NOT_EXIST            = "SYSTEM_CERTIFICATE_DOES_NOT_EXIST";
    static final String NO_VAULT_DIR                                 = "NO_VAULT_DIR";
    static final String CA_DIR_CREATE_ERROR                          = "CA_DIR_CREATE_ERROR";
    static final String RA_DIR_CREATE_ERROR                          = "RA_DIR_CREATE_ERROR";
    static final String CA_DB_DIR_CREATE_ERROR                       = "CA_DB_DIR_CREATE_ERROR";
    static final String CA_VAULT_DELETE_ERROR                        = "CA_VAULT_DELETE_ERROR";
    static final String CA_STASH_DELETE_ERROR                        = "CA_STASH_DELETE_ERROR";
    static final String ORB_VAULT_DELETE_ERROR                       = "ORB_VAULT_DELETE_ERROR";
    static final String ORB_STASH_DELETE_ERROR                       = "ORB_STASH_DELETE_ERROR";
    static final String NSS_NOT_AVAIL_RETRY                          = "NSS_NOT_AVAIL_RETRY";
    static final String CERT_GEN_ERROR                               = "CERT_GEN_ERROR";

    //{0} = original exception message
    static final String COULDNT_AUTHENTICATE_SERVER                 = "COULDNT_AUTHENTICATE_SERVER";
    static final String NEW_REPLY_SIGNATURE_NOT_VERIFIED            = "NEW_REPLY_SIGNATURE_NOT_VERIFIED";
    //{0} = original exception message
    static final String INVALID_USER_NAME_OR_PASSWORD               = "INVALID_USER_NAME_OR_PASSWORD";

    static final String USER_NOT_AUTHORIZED_TO_INSTALL               = "USER_NOT_AUTHORIZED_TO_INSTALL";
    static final String INFO_SERVICE_READ_NS_EXCEPTION               = "INFO_SERVICE_READ_NS_EXCEPTION";
    static final String ORB_NAME_IN_USE                              = "ORB_NAME_IN_USE";
    static final String INFO_SERVICE_CREATE_EXCEPTION                = "INFO_SERVICE_CREATE_EXCEPTION";
    static final String ATTCHD_CRT_DSNT_MTCH_SIG                     = "ATTCHD_CRT_DSNT_MTCH_SIG";

    //{0} = original exception message
    static final String CONFIRM_SIGNATURE_NOT_VERIFIED              = "CONFIRM_SIGNATURE_NOT_VERIFIED";
    static final String ORB_CERT_REQ_VERIFICATION_FAILED            = "ORB_CERT_REQ_VERIFICATION_FAILED";
    static final String UPDATE_CRT_DSNT_MTCH_SIG                     = "UPDATE_CRT_DSNT_MTCH_SIG";
    static final String CONFIRMATION_FAILED_BAD_SIGNED_DATA         = "CONFIRMATION_FAILED_BAD_SIGNED_DATA";
    static final String CONFIRMATION_FAILED_INVALID_MESSAGE_CONTENT = "CONFIRMATION_FAILED_INVALID_MESSAGE_CONTENT";
    //{0} = subject common name id of cert
    //{1} = subject org id of cert
    static final String SIGNER_CERT_NOT_FOUND                       = "SIGNER_CERT_NOT_FOUND";
    //{0} = original exception message
    static final String UPDATE_SIGNATURE_NOT_VERIFIED               = "UPDATE_SIGNATURE_NOT_VERIFIED";
    //{0} the URL used to get the Root Certificates
    static final String UNABLE_TO_FIND_NETSECURITYSERVICE   = "UNABLE_TO_FIND_NETSECURITYSERVICE";
    //{0} the URL used to get the Root Certificates
    //{1} the original exception message
    static final String ERROR_FINDING_NETSECURITYSERVICE = "ERROR_FINDING_NETSECURITYSERVICE";
    //{0} the original exception message
    static final String UNABLE_TO_CONTACT_NETSECURITYSERVICE = "UNABLE_TO_CONTACT_NETSECURITYSERVICE";

    static final String NEW_CERT_NOT_FROM_CORRECT_SOURCE            = "NEW_CERT_NOT_FROM_CORRECT_SOURCE";
    //{0} = original exception message
    static final String UPD_REPLY_SIGNATURE_NOT_VERIFIED            = "UPD_REPLY_SIGNATURE_NOT_VERIFIED";
    //{0} = original exception message
    static final String UNKNOWN_ERROR_REQUESTING_CERT               = "UNKNOWN_ERROR_REQUESTING_CERT";

    //{0} = original exception message
    static final String CA_ROOT_DIRECTORY_MISSING                   = "CA_ROOT_DIRECTORY_MISSING";
    //{0} = original exception message
    static final String CA_COULD_NOT_LOAD_CA_VAULT                  = "CA_COULD_NOT_LOAD_CA_VAULT";
    //{0} = original exception message
    static final String CA_COULD_NOT_UPDATE_CA_VAULT                 = "CA_COULD_NOT_UPDATE_CA_VAULT";
    /**
     * The keys from here to DUPLICATE_PARAMETER concern command parameters. Where a comment names
     * {0}, the caller is expected to supply the parameter name or value as the first argument.
     */
    static final String MISSING_PARAMETERS                          = "MISSING_PARAMETERS";
    //{0} - parm name
    static final String MISSING_PARAMETER_VALUE                      = "MISSING_PARAMETER_VALUE";
    //{0} - parm value
    static final String INVALID_PARAMETER                            = "INVALID_PARAMETER";
    static final String NO_PASSWORD                                  = "NO_PASSWORD";
    //{0} - parm name
    static final String DUPLICATE_PARAMETER                         = "DUPLICATE_PARAMETER";
    static final String ORBID_NOT_VERIFIED_NO_CERT                  = "ORBID_NOT_VERIFIED_NO_CERT";
    static final String INCORRECT_ORBID                             = "INCORRECT_ORBID";
    static final String ORBID_NOT_VERIFIED_VAULT_ERROR              = "ORBID_NOT_VERIFIED_VAULT_ERROR";

    // nsrecover messages
    static final String VAULT_DIR_BACKUP_FAILED                      = "VAULT_DIR_BACKUP_FAILED";

    /**
     * These are the recovery outcome keys: the CA and the orb vault each have a FAILED and a
     * RECOVERED key.
     */
    static final String CA_DIR_DELETE_FAILED                         = "CA_DIR_DELETE_FAILED";
    static final String CA_RECOVERY_FAILED                           = "CA_RECOVERY_FAILED";
    static final String CA_RECOVERED                                 = "CA_RECOVERED";
    static final String CA_STARTUP_FAILED                               = "CA_STARTUP_FAILED";

    static final String ORB_VAULT_RECOVERY_FAILED                    = "ORB_VAULT_RECOVERY_FAILED";
    static final String ORB_VAULT_RECOVERED                          = "ORB_VAULT_RECOVERED";
    static final String VAULT_FILES_BACKUP_FAILED                    = "VAULT_FILES_BACKUP_FAILED";

    static final String NSRECOVER_SYNTAX_HELP                        = "NSRECOVER_SYNTAX_HELP";

}
