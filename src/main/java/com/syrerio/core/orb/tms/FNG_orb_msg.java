/*
 * Supplies the ORB's log and error texts as a ListResourceBundle. Each public constant is a lookup
 * key whose value equals its own name, and contents_ pairs each key with a message pattern. A
 * caller passes a constant to getString on a bundle loaded under this class's base name and fills
 * the pattern's {n} placeholders with arguments in order. ResourceBundle falls back to this class
 * for any key that a locale-specific bundle of the same base name lacks.
 */
package com.syrerio.core.orb.tms;

import java.util.ListResourceBundle;

public class FNG_orb_msg
  extends ListResourceBundle
{
  /**
   * The notice is a private compile-time constant and is not a row of contents_, so no bundle
   * lookup ever returns it.
   */
  private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. " +
     "5698-TKS " +
     "(C) Copyright Example Corp. 1999, 2000 All Rights Reserved US " +
     "Government Users " +
     "Restricted Rights - Use, duplication, or disclosure restricted by GSA ADP " +
     "Schedule Contract with Example Corp.";

  /**
   * ListResourceBundle calls this to build its key-to-value table. It returns the shared static
   * array itself, not a copy, so callers must not change its rows.
   */
  public Object[][] getContents()
  {
    return contents_;
  }
  
  /**
   * Using constants instead of literal strings means a misspelled key fails at compile time. A key
   * that has no row in contents_ makes getString throw MissingResourceException at run time.
   */
  public static final String VOYAGER_VERSION_AND_PORT = "VOYAGER_VERSION_AND_PORT";
  public static final String VOYAGER_LOGGING = "VOYAGER_LOGGING";
  public static final String ORB_STARTUP_ERR1 = "ORB_STARTUP_ERR1";
  public static final String ORB_TRANSITIONED = "ORB_TRANSITIONED";
  public static final String ORB_SHUTDOWN_NO_MSG = "ORB_SHUTDOWN_NO_MSG";
  public static final String ORB_SHUTDOWN = "ORB_SHUTDOWN";
  
  public static final String JVM_VERSION = "JVM_VERSION";
  public static final String OS_VERSION = "OS_VERSION";
  public static final String ORB_DIRECTORY = "ORB_DIRECTORY";
  public static final String USING_VPC_HANDLER = "USING_VPC_HANDLER";
  public static final String USING_ORBSECMGR = "USING_ORBSECMGR";
  public static final String USING_TIVOLI_TRANSPORT = "USING_TIVOLI_TRANSPORT";
  public static final String USING_TIVOLI_TRMP = "USING_TIVOLI_TRMP";
  public static final String QUERY = "QUERY";
  public static final String QUERY_DESC = "QUERY_DESC";
  public static final String CONTROL = "CONTROL";
  public static final String CONTROL_DESC = "CONTROL_DESC";
  public static final String ORB = "ORB";
  public static final String ORB_DESC = "ORB_DESC";
  /**
   * The _INT variant takes no arguments. RANGE_VETOABLE_CHANGE takes the lower bound as {0} and
   * the upper bound as {1}.
   */
  public static final String RANGE_VETOABLE_CHANGE_INT = "RANGE_VETOABLE_CHANGE_INT";
  public static final String RANGE_VETOABLE_CHANGE = "RANGE_VETOABLE_CHANGE";
  public static final String INTERFACE_ADDED = "INTERFACE_ADDED";
  public static final String ORB_OID = "ORB_OID";
  public static final String SEC_REMOTE_REQUESTS_DISABLED = "SEC_REMOTE_REQUESTS_DISABLED";
  public static final String JVM_INFO = "JVM_INFO";
  public static final String ORB_RECYCLE_NO_MSG = "ORB_RECYCLE_NO_MSG";
  public static final String ORB_RECYCLE = "ORB_RECYCLE";

  /**
   * Its pattern is used when the configured maximum is negative, and {0} receives the default
   * capacity that is applied instead.
   */
  public static final String INVALID_POOL_CAPACITY    = "INVALID_POOL_CAPACITY";
  public static final String REJECT_SHUTDOWN          = "REJECT_SHUTDOWN";
  public static final String REJECT_SHUTDOWN1         = "REJECT_SHUTDOWN1";
  /**
   * Several SSL patterns embed "\n", so their formatted text spans more than one line.
   * REJECT_INVALID_PEER_CERT_CONN takes three arguments and the others in this group take one or
   * two.
   */
  public static final String SSL_CONN_CIPHER          = "SSL_CONN_CIPHER";
  public static final String ACCEPT_CONFIRM_PEER_CERT_CONN = "ACCEPT_CONFIRM_PEER_CERT_CONN";
  public static final String ACCEPT_NO_PEER_AUTH_CONN   = "ACCEPT_NO_PEER_AUTH_CONN";
  public static final String ACCEPT_PEER_CERT_CONN    = "ACCEPT_PEER_CERT_CONN";
  public static final String REJECT_INVALID_PEER_CERT_CONN = "REJECT_INVALID_PEER_CERT_CONN";
  /**
   * Both certificate patterns take the vault as {0} and a time as {1}.
   */
  public static final String SYSTEM_CERTIFICATE_NOT_YET_ACTIVE = "SYSTEM_CERTIFICATE_NOT_YET_ACTIVE";
  public static final String SYSTEM_CERTIFICATE_HAS_EXPIRED = "SYSTEM_CERTIFICATE_HAS_EXPIRED";
  /**
   * This pattern has no placeholders, so it reads the same whether or not arguments are supplied.
   */
  public static final String NO_DETAIL = "NO_DETAIL";
  
  /**
   * Each row is {key, pattern}, and the order of rows does not affect lookup. For example,
   * ORB_TRANSITIONED formatted with "STARTING" and "RUNNING" gives "FNGOB0004I ORB transition from
   * state STARTING to state RUNNING.". If the patterns are formatted with java.text.MessageFormat,
   * a single quote starts quoted text, so any new apostrophe must be doubled. Number arguments are
   * also grouped, so 9000 in the port slot would print as "9,000" in an English locale.
   */
  private static final Object[][] contents_ = {
    { VOYAGER_VERSION_AND_PORT, "FNGOB0001I Voyager version {0} started on "
	+ "port {1}." },
    { VOYAGER_LOGGING, "FNGOB0002I Voyager logging set to {0}." },
    { ORB_STARTUP_ERR1, "FNGOB0003E Cannot start ORB on port {0}:  {1}."
	    },
    { ORB_TRANSITIONED, "FNGOB0004I ORB transition from state {0} to state {1}." },
    { ORB_SHUTDOWN_NO_MSG, "FNGOB0005I Starting ORB shutdown." },
    { ORB_SHUTDOWN, "FNGOB0006I Starting ORB shutdown: {0}" },
    { JVM_VERSION, "FNGOB0007I Using JVM version {0} from {1}." },
    { OS_VERSION, "FNGOB0008I Using operating system {0} version {1}." },
    { ORB_DIRECTORY,  "FNGOB0009I Setting ORB directory = {0}" },
    { USING_VPC_HANDLER, "FNGOB0010I Using Tivoli Virtual Channel Protocol (VPC) handler." },
    { USING_ORBSECMGR, "FNGOB0011I Using ORB Security Manager." },
    { USING_TIVOLI_TRANSPORT, "FNGOB0012I Using Tivoli {0} transport." },
    { USING_TIVOLI_TRMP, "FNGOB0013I Using Tivoli Remote Message Protocol (TRMP) handler." },
    { QUERY, "FNGOB0015I Query" },
    { QUERY_DESC, "FNGOB0016I Access right to query ORB information" },
    { CONTROL, "FNGOB0017I Control" },
    { CONTROL_DESC, "FNGOB0018I Access right to control an ORB" },

    { ORB, "FNGOB0019I ORB" },
    { ORB_DESC,	"FNGOB0020I The ORB" },
    { RANGE_VETOABLE_CHANGE_INT, "FNGOB0021I Property must be an integer." },
    { RANGE_VETOABLE_CHANGE, "FNGOB0022I Property value must be between {0} and {1}." },
    { INTERFACE_ADDED, "FNGOB0023I Added listener for additional interface: {0}." },
    { ORB_OID, "FNGOB0024I ORB object identifier: {0}" },
    { SEC_REMOTE_REQUESTS_DISABLED, "FNGOB0025E Remote requests disabled." },
    { JVM_INFO, "FNGOB0027I Using JVM {0}" },
    { ORB_RECYCLE_NO_MSG, "FNGOB0028I Starting ORB recycle." },
    { ORB_RECYCLE, "FNGOB0029I Starting ORB recycle: {0}" },
    { INVALID_POOL_CAPACITY,
       "FNGOB0030E The maximum resource pool capacity must be greater than or equal to zero. "
       + "Using default capacity of {0}." },
    { REJECT_SHUTDOWN, "FNGOB0031I The component {0} version {1} rejected the shutdown request." },
    { REJECT_SHUTDOWN1, "FNGOB0032I The component {0} rejected the shutdown request." },
    { SSL_CONN_CIPHER, "FNGOB0033I SSL connection {0}\n negotiated cipher suite {1}." },
    { ACCEPT_CONFIRM_PEER_CERT_CONN, "FNGOB0034I Accepting SSL connection, peer certificate chain verified:\n {0}\n {1}" },
    { ACCEPT_NO_PEER_AUTH_CONN, "FNGOB0035W Accepting SSL connection, peer is not authenticated:\n {0}" },
    { ACCEPT_PEER_CERT_CONN, "FNGOB0036I Accepting SSL connection, peer certificate chain incomplete:\n {0}\n {1}" },
    { REJECT_INVALID_PEER_CERT_CONN, "FNGOB0037E Rejecting SSL connection, peer certificate chain invalid:\n {0}\n {1}\n Invalid certificate:\n {2}" },
	 { SYSTEM_CERTIFICATE_NOT_YET_ACTIVE, "FNGOB0038E The system certificate in ORB vault {0} does not become " +
      "active until {1}" },
	 { SYSTEM_CERTIFICATE_HAS_EXPIRED, "FNGOB0039E The system certificate in ORB vault {0} expired {1}" },
	 { NO_DETAIL, "FNGOB0040E No detail is available." } 
 };
}
