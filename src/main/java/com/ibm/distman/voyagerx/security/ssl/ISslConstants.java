/*
 * Integer codes shared by the SSL classes, in three groups: reason codes for usage, format,
 * signature, certificate and negotiation problems; alert descriptions numbered like those of the
 * SSL/TLS alert protocol; and alert types that tell a local alert, a peer alert and a timeout
 * apart. Values repeat across groups (CERT_NAME and UNEXPECTED_MESSAGE are both 10), so a number
 * has meaning only together with its group.
 */
package com.ibm.distman.voyagerx.security.ssl;

public interface ISslConstants {
  
  public static final int WRONG_USAGE = 1;
  public static final int WRONG_FORMAT = 2;
  public static final int WRONG_SIGNATURE = 3;
  
  /**
   * Certificate problems start at 10, so they never collide with the 1 to 3 usage and format codes
   * above.
   */
  public static final int CERT_NAME = 10;
  public static final int CERT_UNSUPPORTED = 11;
  public static final int CERT_INVALID = 12;
  public static final int CERT_EXPIRED = 13;
  public static final int CERT_SIGNATURE = 14;
  public static final int CERT_ERROR = 15;
  
  /**
   * Negotiation failures use the 20 range, where no common cipher suite, compression method or
   * certificate was found.
   */
  public static final int NO_CIPHER_SUITE = 20;
  public static final int NO_COMPRESSION_METHOD = 21;
  public static final int NO_CERTIFICATE = 22;
  public static final int UNSUPPORTED = 23;
  public static final int OBSOLETE = 24;
  
  public static final int CERT_REVOKED = 25;
  
  public static final int INCOMPLETE = 25;
  
  // Alert protocol.
  public static final	int	UNEXPECTED_MESSAGE		= 10;
  public static final	int	BAD_RECORD_MAC			= 20;
  public static final	int	DECOMPRESSION_FAILURE		= 30;
  public static final	int	HANDSHAKE_FAILURE		= 40;
  public static final	int	BAD_CERTIFICATE			= 42;
  public static final	int	UNSUPPORTED_CERTIFICATE		= 43;
  public static final	int	CERTIFICATE_REVOKED		= 44;
  public static final	int	CERTIFICATE_EXPIRED		= 45;
  public static final	int	CERTIFICATE_UNKNOWN		= 46;
  public static final	int	ILLEGAL_PARAMETER		= 47;
  
  // Alert types.
  public static final int	ALERT				= 1;
  /**
   * PEER_ALERT marks an alert received from the other side, as opposed to ALERT raised locally.
   */
  public static final int	PEER_ALERT			= 2;
  public static final int	TIMEOUT				= 3;
  
}
