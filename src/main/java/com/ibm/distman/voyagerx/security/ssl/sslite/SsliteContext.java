/*
 * Wraps an SSL context so that its handshake decisions go to a set of pluggable callback handlers.
 * One of the init overloads reads configuration properties and either opens a key ring file as a
 * PKCS12 token or takes a token it is given. It then sets cipher suites, compression methods,
 * timeouts and flags on the inherited context, and starts the handlers last. The protected
 * handshake hooks each cast the connection object, wrap certificates in X509 wrapper types and
 * combine the answers of every handler. The token and handler array are shared state set by init,
 * so getX509Certificates, keyRingToString and toString need an init call first; the formatting
 * helpers turn certificates and names into readable trace text.
 */
package com.ibm.distman.voyagerx.security.ssl.sslite;

import com.ibm.distman.voyagerx.util.FileLoader;
import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class SsliteContext extends SSLContext implements com.ibm.distman.voyagerx.security.ssl.ISslContext {

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
  private static final String sClassRevision = "$Revision: @(#)12 1.1 orb/src/com/ibm/distman/voyagerx/security/ssl/sslite/SsliteContext.java, mm_orb, tks_1.1.0 00/12/11 20:52:21 $";

  public static final String SSLITE_KEY_PREFIX    = "voyagerx.security.sslite.";

  /**
   * Property key whose value is appended to the key ring file name in init(URL, Properties);
   * DEFAULT_KEY_RING_SUFFIX is used when it is absent.
   */
  public static final String KEY_RING_SUFFIX_KEY  = SSLITE_KEY_PREFIX + "keyRingSuffix";

  public static final String DEFAULT_KEY_RING_SUFFIX  = ".keyring";

  public static String IBM_Copyright() {
    return COPYRIGHT;
  }

  /**
   * Both loggers are static and shared by every instance; they are filled by the static block
   * below before any method can run.
   */
  private static ILogger trc = null;
  private static ILogger log = null;
  static {
    log = LogManagerFactory.getMessageLogger("ns.ssllogger");
    trc = LogManagerFactory.getTraceLogger("ns.ssltracer");
  }
  private static String className = "SsliteContext";

  /**
   * Starts as an empty array so that every handler loop runs zero times until init replaces it
   * with the started handlers.
   */
  private com.ibm.distman.voyagerx.security.ssl.ISslCallbackHandler[] sslCallbackHandler = new com.ibm.distman.voyagerx.security.ssl.ISslCallbackHandler[0];


  /**
   * Null until an init overload assigns it; getX509Certificates, keyRingToString and toString
   * dereference it without a check.
   */
  protected SSLToken token;

  private String password;

  /**
   * The instance is not usable until one of the init overloads has run.
   */
  public SsliteContext () {}

  protected SSLCert confirmCertificate(Object connectionObject, SSLCert[] certificates) {
    final String methodName = "confirmCertificate(Object, SSLCert[])";
    if (trc.isLogging()) trc.text(262145L, className, methodName, "[SsliteContext] confirmCertificate(): JKRJKR not implementesd yet !!!");

    // If the cast fails the exception is only logged and connection stays null, so the superclass
    // still receives the certificates, with a null connection.
    com.ibm.distman.voyagerx.security.ssl.SslConnection connection = null;
    try {
      connection = (com.ibm.distman.voyagerx.security.ssl.SslConnection)connectionObject;
    } catch (ClassCastException e) {
      trc.exception(262144L, className, methodName, e);
      log.exception(0, className, methodName, e);
    }

    return super.confirmCertificate(connection, certificates);
  }

  /**
   * Synchronized, so concurrent confirmations run the handlers one at a time on this context.
   */
  protected synchronized boolean confirmPeerCertificate(Object connectionObject, SSLCert sslCert) {
    final String methodName = "confirmPeerCertificate(Object, SSLCert)";
    com.ibm.distman.voyagerx.security.ssl.IX509CertificateChain peerChain = new SsliteX509CertificateChain(sslCert);

    com.ibm.distman.voyagerx.security.ssl.SslConnection connection = null;
    try {
      connection = (com.ibm.distman.voyagerx.security.ssl.SslConnection)connectionObject;
    } catch (ClassCastException e) {
      trc.exception(262144L, className, methodName, e);
      log.exception(0, className, methodName, e);
    }

    // The answers are ORed with |=, which has no short circuit: every handler is called, and the
    // result is true if any one accepts. With no handlers the result is false.
    boolean retValue = false;
    for (int i = 0; i < sslCallbackHandler.length; i++) retValue |= sslCallbackHandler[i].confirmPeerCertificate(connection, peerChain);
    if (trc.isLogging()) trc.text(262145L, className, methodName, "[SsliteContext] confirmPeerCertificate(): retValue = " + retValue);
    return retValue;
  }

  public void enableHttps() throws SecurityException {
    final String methodName = "enableHttps()";
    trc.text(262144L, className, methodName, "[SsliteContext] method enableHttps() not implemented yet.");
  }

  /**
   * Builds a multi-line description of one certificate and then of its signer chain. An exception
   * at any step is logged, and the text built up to that point is returned.
   */
  protected String fingerPrint(SSLCert certificate) {
    final String methodName = "fingerPrint(SSLCert)";
    StringBuffer strbuf = new StringBuffer(100);
    try {
      String label = certificate.label();
      if (label != null) strbuf.append("       Label: " + label + "\n");

      String algorithm;
      // Only the codes 0 and 1 are mapped to algorithm names; any other code prints a generic
      // text, not an error.
      switch (certificate.keyAlgorithm()) {
        case 0: algorithm = "DSA"; break;
        case 1: algorithm = "RSA"; break;
        default: algorithm = "unknown public key algorithm"; break;
      }
      strbuf.append("        Key : " + algorithm + "/" + certificate.keyLength() + " bits\n");

      strbuf.append("     Subject: " + sslNameToString(certificate.subjectName()) + "\n");

      strbuf.append("     Issuer : " + sslNameToString(certificate.issuerName()) + "\n");

      // The validity array is read as [from, to]; when it is null both lines are left out.
      Date[] date = certificate.validity();
      if (date != null) {
        strbuf.append("  Valid from: " + date[0] + "\n");
        strbuf.append("    Valid to: " + date[1] + "\n");
      }

      // Passing the serial through BigInteger makes it print as a decimal number.
      BigInteger serial = new BigInteger(certificate.serialNumber());
      strbuf.append("      Serial: " + serial + "\n");

      strbuf.append("Finger print: ");
      byte[] digest = certificate.fingerprint(4);
      for (int i = 0; i < digest.length; i++) {
        if (i > 0) strbuf.append(':');
        // The byte is sign-extended to an int, but the 0xf masks keep each nibble correct. For
        // example, byte 0xAB is -85; -85>>4 is -6, and -6&0xf is 10 ('A'); -85&0xf is 11 ('B');
        // the pair prints "AB".
        int value = (digest[i]);
        strbuf.append("0123456789ABCDEF".charAt((value>>4) & 0xf));
        strbuf.append("0123456789ABCDEF".charAt(value & 0xf));
      }
      strbuf.append("\n");

      if (! certificate.valid(false)) strbuf.append("    WARNUNG : Certificate not valid\n");

      SSLCert signerCertificate = certificate.signerCertificate();
      // The recursion stops at a missing signer or at a certificate that is its own signer, so a
      // self-signed root ends the chain.
      if (signerCertificate != null && signerCertificate != certificate) {
        strbuf.append("\n" + fingerPrint(signerCertificate));
      }
    } catch (Exception e) {
      trc.exception(262144L, className, methodName, e);
      log.exception(0, className, methodName, e);
    }
    return strbuf.toString();
  }

  /**
   * Each call returns a new factory bound to this context; nothing is cached.
   */
  public com.ibm.distman.voyagerx.security.ssl.ISslSocketFactory getSocketFactory() {
    com.ibm.distman.voyagerx.security.ssl.ISslSocketFactory socketFactory = new com.ibm.distman.voyagerx.security.ssl.sslite.SsliteSocketFactory (this);
    return socketFactory;
  }

  public com.ibm.distman.voyagerx.security.ssl.IX509Certificate[] getX509Certificates() {
    final String methodName = "getX509Certificates()";
    Vector v = new Vector();
    // Null slots in the returned array are skipped, so the result holds only real certificates and
    // may be shorter than the key ring array.
    SSLCert[] certs = token.getKeyRing(1);
    for (int i = 0; i < certs.length; i++) {
      if (certs[i] != null) {
      if (trc.isLogging()) trc.text(262145L, className, methodName, "[SsliteContext] certs["+ i + "] = " + certs[i]);
        v.addElement(new SsliteX509Certificate(certs[i]));
      }
    }
    com.ibm.distman.voyagerx.security.ssl.IX509Certificate[] x509Certs = new com.ibm.distman.voyagerx.security.ssl.IX509Certificate[v.size()];
    v.copyInto(x509Certs);
    return x509Certs;
  }

  /**
   * Traces the accepted issuers, tells each handler that no site certificate is available, and
   * always returns null, so no certificate is supplied from here.
   */
  protected SSLCert handleCertificate(Object connectionObject, SSLName[] issuers) {
    final String methodName = "handleCertificate(Object, SSLName[])";

    if (trc.isLogging()) {
      trc.text(262145L, className, methodName, "[SsliteContext] handleNoSiteCertificate()");
      trc.text(262145L, className, methodName, "\tNo Site Certificate available. Can not identify myself!");
      trc.text(262145L, className, methodName, "\tAccepted issuers:");
      for (int i = 0; i < issuers.length; i++) trc.text(262145L, className, methodName, "\tissuers[" + i + "] = " + sslNameToString(issuers[i]));
    }

    com.ibm.distman.voyagerx.security.ssl.SslConnection connection = null;
    try {
      connection = (com.ibm.distman.voyagerx.security.ssl.SslConnection)connectionObject;
    } catch (ClassCastException e) {
      trc.exception(262144L, className, methodName, e);
      log.exception(0, className, methodName, e);
    }

    for (int i = 0; i < sslCallbackHandler.length; i++) sslCallbackHandler[i].handleNoSiteCertificate(connection);
    return null;
  }

  protected boolean handleConnection(Object connectionObject, byte[] sessionID, byte[] masterSecret) {
    final String methodName = "handleConnection(Object, SSLSession, byte[])";

    if (trc.isLogging()) trc.text(262145L, className, methodName, "[SsliteContext] handleConnection()");

    com.ibm.distman.voyagerx.security.ssl.SslConnection connection = null;
    try {
      connection = (com.ibm.distman.voyagerx.security.ssl.SslConnection)connectionObject;
    } catch (ClassCastException e) {
      trc.exception(262144L, className, methodName, e);
      log.exception(0, className, methodName, e);
    }

    // Starts at true and ANDs every handler's answer; all handlers are still called. Zero handlers
    // give true, and a single refusal makes the result false.
    boolean retValue = true;
    for (int i = 0; i < sslCallbackHandler.length; i++) retValue &= sslCallbackHandler[i].handleConnection(connection, sessionID, masterSecret);
    return retValue;
  }

  protected boolean handleInvalidPeerCertificate(Object connectionObject, SSLCert certChain, SSLCert signingCert, SSLRuntimeException exception) {
    final String methodName = "handleInvalidPeerCertificate(Object, SSLCert, SSLRuntimeException)";

    if (trc.isLogging()) trc.text(262145L, className, methodName, "[SsliteContext] handleInvalidPeerCertificate()");

    com.ibm.distman.voyagerx.security.ssl.SslConnection connection = null;
    try {
      connection = (com.ibm.distman.voyagerx.security.ssl.SslConnection)connectionObject;
    } catch (ClassCastException e) {
      trc.exception(262144L, className, methodName, e);
      log.exception(0, className, methodName, e);
    }

    // Reason 24 only gets its own trace message; both branches go on to the same handler loop
    // below.
    if (exception != null && exception.reason == 24) {
      if (trc.isLogging()) trc.text(262145L, className, methodName, "[SsliteContext] handleInvalidPeerCertificate() new CRL required !!! (reason = " + exception.reason + ")");
    } else {
      if (trc.isLogging()) {
        trc.text(262145L, className, methodName, "[SsliteContext] handleInvalidPeerCertificate() reason = " + ((exception != null)? exception.reason: -1));
        trc.text(262145L, className, methodName, "[SsliteContext] handleInvalidPeerCertificate() exception = " + exception);
      }
    }

    // Fresh chain and certificate wrappers are built for each handler call. A null exception is
    // passed on as reason -1, and the result is true if any handler returns true.
    boolean retValue = false;
    for (int i = 0; i < sslCallbackHandler.length; i++)
      retValue |= sslCallbackHandler[i].handleInvalidPeerCertificate(connection, new SsliteX509CertificateChain(certChain),
                  new SsliteX509Certificate(signingCert), (exception != null)? exception.reason: -1);
    return retValue;
  }

  protected boolean handleNoPeerAuthentication(Object connectionObject) {
    final String methodName = "handleNoPeerAuthentication(Object)";

    if (trc.isLogging()) trc.text(262145L, className, methodName, "[SsliteContext] handleNoPeerAuthentication()");

    com.ibm.distman.voyagerx.security.ssl.SslConnection connection = null;
    try {
      connection = (com.ibm.distman.voyagerx.security.ssl.SslConnection)connectionObject;
    } catch (ClassCastException e) {
      trc.exception(262144L, className, methodName, e);
      log.exception(0, className, methodName, e);
    }

    // Unlike the other hooks, this one stops at the first handler that returns true; later
    // handlers are not called. Zero handlers give false.
    for (int i = 0; i < sslCallbackHandler.length; i++)
      if (sslCallbackHandler[i].handleNoPeerAuthentication(connection)) return true;
    return false;
  }

  protected boolean handlePeerCertificate(Object connectionObject, SSLCert certificate) {
    final String methodName = "handlePeerCertificate(Object, SSLCert)";

    if (trc.isLogging()) trc.text(262145L, className, methodName, "[SsliteContext] handlePeerCertificate(1)");

    com.ibm.distman.voyagerx.security.ssl.IX509CertificateChain peerChain = new SsliteX509CertificateChain(certificate);

    com.ibm.distman.voyagerx.security.ssl.SslConnection connection = null;
    try {
      connection = (com.ibm.distman.voyagerx.security.ssl.SslConnection)connectionObject;
    } catch (ClassCastException e) {
      trc.exception(262144L, className, methodName, e);
      log.exception(0, className, methodName, e);
    }

    // Combined with |= like confirmPeerCertificate: every handler is called, and one acceptance is
    // enough for true.
    boolean retValue = false;
    for (int i = 0; i < sslCallbackHandler.length; i++) {
      if (trc.isLogging()) trc.text(262145L, className, methodName, "[SsliteContext] handlePeerCertificate(2): retValue = " + retValue);
      retValue |= sslCallbackHandler[i].handlePeerCertificate(connection, peerChain);
      if (trc.isLogging()) trc.text(262145L, className, methodName, "[SsliteContext] handlePeerCertificate(3): retValue = " + retValue);
    }
    if (trc.isLogging()) trc.text(262145L, className, methodName, "[SsliteContext] handlePeerCertificate(4): retValue = " + retValue);
    return retValue;
  }

  /**
   * Shortcut with no base URL and no overriding properties.
   */
  public void init(String securityPropertiesFilename) throws Exception {
    init(securityPropertiesFilename, null, null);
  }

  public void init(String securityPropertiesFilename, java.net.URL baseUrl) throws Exception {
    init(securityPropertiesFilename, baseUrl, null);
  }

  /**
   * Loads the properties file (relative to baseUrl when one is given), then copies in every local
   * property. Local values are put last, so they replace file values with the same key.
   */
  public void init(String securityPropertiesFilename, java.net.URL baseUrl, Properties localProperties) throws Exception {
    Properties properties = FileLoader.loadProperties("SsliteContext properties", baseUrl, securityPropertiesFilename, securityPropertiesFilename, false);
    if (localProperties != null) {
      Enumeration enumeration = localProperties.keys();
      while (enumeration.hasMoreElements()) {
        String key =   (String)enumeration.nextElement();
        String value = (String)localProperties.get(key);
        properties.put(key, value);
      }
    }

    // The merged set is then handled exactly like properties passed in directly.
    init(baseUrl, properties);
  }

  public void init(java.net.URL baseUrl, Properties properties) throws Exception {
    final String methodName = "init(URL, Properties)";
    // The file name is the keyRing property plus the suffix property. With neither set, this gives
    // "KeyRing.vault.keyring".
    String keyRingFileName = properties.getProperty("voyagerx.security.ssl.keyRing", "KeyRing.vault");
    keyRingFileName += properties.getProperty(KEY_RING_SUFFIX_KEY, DEFAULT_KEY_RING_SUFFIX);
    if (trc.isLogging()) trc.text(262145L, className, methodName, "[SsliteContext] keyring  = " + keyRingFileName);
    byte[]  keyRing = FileLoader.loadBinary("keyring", baseUrl, keyRingFileName, keyRingFileName, false);

    password = properties.getProperty("voyagerx.security.ssl.password", "secret");
    if (trc.isLogging()) trc.text(262145L, className, methodName, "[SsliteContext] password = ********");
    // The token field is only assigned after open succeeds, so a failed open leaves any earlier
    // token in place. An SSLRuntimeException is logged and rethrown as a new SSLException.
    try {
      SSLPKCS12Token tmp = new SSLPKCS12Token();
      tmp.open(keyRing, password);
      token = tmp;
      importToken(token);
    } catch (SSLRuntimeException e) {
      trc.exception(262144L, className, methodName, e);
      log.exception(0, className, methodName, e);
      throw new SSLException();
    }

    // The cipher suite and compression method settings are passed on as single strings; the
    // compression default lists two names separated by a space.
    String cipherSuites = properties.getProperty("voyagerx.security.ssl.cipherSuites", "SSL_RSA_WITH_3DES_EDE_CBC_SHA");
    setEnabledCipherSuites(cipherSuites);
    String compMethods = properties.getProperty("voyagerx.security.ssl.compressionMethods", "IBM_ZIP_SPEED IBM_ZIP_SIZE");
    setEnabledCompressionMethods(compMethods);

    // Each timeout is parsed with Integer.parseInt, so a non-numeric value throws
    // NumberFormatException out of init. The slots 2, 0 and 1 are the ones toString labels
    // connect, connection and session.
    int timeout;
    timeout = Integer.parseInt(properties.getProperty("voyagerx.security.ssl.connectTimeout", "120"));
    setTimeout(2, timeout);
    timeout = Integer.parseInt(properties.getProperty("voyagerx.security.ssl.connectionTimeout", "0"));
    setTimeout(0, timeout);
    timeout = Integer.parseInt(properties.getProperty("voyagerx.security.ssl.sessionTimeout", "3600"));
    setTimeout(1, timeout);

    // Only "true", in any letter case, turns a flag on; any other text, including a typo, turns it
    // off.
    String clientAuthenticationString   = properties.getProperty("voyagerx.security.ssl.clientAuthentication", "true");
    clientAuthentication      = clientAuthenticationString.equalsIgnoreCase("true");

    String certificateConfirmationString   = properties.getProperty("voyagerx.security.ssl.certificateConfirmation", "true");
    certificateConfirmation      = certificateConfirmationString.equalsIgnoreCase("true");

    String asyncConnectionsString       = properties.getProperty("voyagerx.security.ssl.asyncConnections", "true");
    asyncConnections          = asyncConnectionsString.equalsIgnoreCase("true");
    String debugString                  = properties.getProperty("voyagerx.security.ssl.debug", "false");


    debug = debugString.equalsIgnoreCase("true");

    // Handlers start only after the context is fully configured, and they receive it, so they see
    // the final settings; the new array replaces the previous handlers.
    sslCallbackHandler = com.ibm.distman.voyagerx.security.ssl.SslCallbackHandler.startSslCallbackHandlers(this, baseUrl, properties);

    if (trc.isLogging()) trc.text(262144L, className, methodName, toString());
  }

  /**
   * Same configuration as init(URL, Properties), but it uses the given token instead of loading a
   * key ring file. Here token is assigned before importToken, so it stays set even if the import
   * throws.
   */
  public void init(java.net.URL baseUrl, Properties properties, SSLToken sslToken) throws Exception {
    final String methodName = "init(URL, Properties)";

    try {
      token = sslToken;
      importToken(token);
    } catch (SSLRuntimeException e) {
      trc.exception(262144L, className, methodName, e);
      log.exception(0, className, methodName, e);
      throw new SSLException();
    }

    String cipherSuites = properties.getProperty("voyagerx.security.ssl.cipherSuites", "SSL_RSA_WITH_3DES_EDE_CBC_SHA");
    setEnabledCipherSuites(cipherSuites);
    String compMethods = properties.getProperty("voyagerx.security.ssl.compressionMethods", "IBM_ZIP_SPEED IBM_ZIP_SIZE");
    setEnabledCompressionMethods(compMethods);

    int timeout;
    timeout = Integer.parseInt(properties.getProperty("voyagerx.security.ssl.connectTimeout", "120"));
    setTimeout(2, timeout);
    timeout = Integer.parseInt(properties.getProperty("voyagerx.security.ssl.connectionTimeout", "0"));
    setTimeout(0, timeout);
    timeout = Integer.parseInt(properties.getProperty("voyagerx.security.ssl.sessionTimeout", "3600"));
    setTimeout(1, timeout);

    String clientAuthenticationString   = properties.getProperty("voyagerx.security.ssl.clientAuthentication", "true");
    clientAuthentication      = clientAuthenticationString.equalsIgnoreCase("true");

    String certificateConfirmationString   = properties.getProperty("voyagerx.security.ssl.certificateConfirmation", "true");
    certificateConfirmation      = certificateConfirmationString.equalsIgnoreCase("true");

    String asyncConnectionsString       = properties.getProperty("voyagerx.security.ssl.asyncConnections", "true");
    asyncConnections          = asyncConnectionsString.equalsIgnoreCase("true");
    String debugString                  = properties.getProperty("voyagerx.security.ssl.debug", "false");


    debug = debugString.equalsIgnoreCase("true");

    sslCallbackHandler = com.ibm.distman.voyagerx.security.ssl.SslCallbackHandler.startSslCallbackHandlers(this, baseUrl, properties);

    if (trc.isLogging()) trc.text(262144L, className, methodName, toString());
  }

  /**
   * No base URL, so any files the handlers load are resolved without one.
   */
  public void init(Properties properties) throws Exception {
    init(null, properties);
  }

  /**
   * Lists every non-null key ring entry with its type and fingerprint. Numbering counts only those
   * entries, so the first one is 1 even if earlier slots are null.
   */
  protected String keyRingToString() {
    final String methodName = "keyRingToString()";
    // This call comes before the try block, so a null token throws out of the method instead of
    // giving null.
    SSLCert[] kr = token.getKeyRing(15);
    StringBuffer sb = new StringBuffer();
    try {
      int entries = 1;
      for (int j = 0; j < kr.length; j++) {


        if (kr[j] != null) {
          sb.append("\n-------------------------- Key ring entry: " + entries++ + " ------------------------------");
          switch(kr[j].type()) {
            case 0: sb.append("\n  Entry type: Public Certificate"); break;
            case 2: sb.append("\n  Entry type: Private Certificate"); break;
            case 5: sb.append("\n  Entry type: Key pair"); break;
            default: sb.append("\n  Entry type: unknown type = " + kr[j].type());
          }

          sb.append("\n" + fingerPrint(kr[j]));
        }
      }
    } catch (Exception e) {
      trc.exception(262144L, className, methodName, e);
      log.exception(0, className, methodName, e);
      // On failure null is returned; toString appends it, and StringBuffer then prints the text
      // "null".
      return null;
    }
    return sb.toString();
  }

  /**
   * Prints each known component type in the order of the arrays below, not in the order the name
   * holds them. All values of one type are listed together, for example "cn=A, ou=X, ou=Y".
   */
  public static String sslNameToString(SSLName sslName) {
    StringBuffer strbuf = new StringBuffer();
    // SSLName component ids, in the same order as cNames
    int[] componentIds =  {316532, 316540, 316539, 316535, 316541, 316538, 316536, 316537, 316546, -863829813, 316534};
    String[] cNames = {"cn", "ou", "o", "c", "title", "street", "l", "st", "zip", "email", "serial"};
    // Becomes true after the first component is written, so ", " goes only between components and
    // an empty name gives "".
    boolean flag = false;
    for (int i = 0; i < componentIds.length; i++) {
      int j = 0;
      // Values of one component are fetched by index from 0 until getComponent returns null.
      while (true) {
        String s = sslName.getComponent(componentIds[i], j);
        if (s == null) break;
        if (flag) strbuf.append(", ");
        flag = true;
        strbuf.append(cNames[i] + "=");
        strbuf.append(s);
        j++;
      }
    }
    return strbuf.toString();
  }

  /**
   * Builds the multi-line report that init traces: a header, the key ring, enabled suites and
   * methods, timeouts and flags. It needs a token, so calling it before init fails.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    String classname = getClass().getName();
    // Each separator is 75 '=' characters followed by a newline.
    int len = 75;
    StringBuffer sbLine = new StringBuffer();
    for (int i = 0; i < len; i++) sbLine.append("="); sbLine.append("\n");
    sb.append("\n");
    sb.append(sbLine.toString());
    sb.append(classname + "\n");
    sb.append(sbLine.toString());

    sb.append(keyRingToString());

    sb.append(sbLine.toString());
    String cipher_suites[] = getEnabledCipherSuites();
    sb.append("enabled cipher suites:\n");
    for (int idx=0; idx<cipher_suites.length; idx++) { sb.append("\t" + cipher_suites[idx]); sb.append("\n"); }

    String comp_methods[] = getEnabledCompressionMethods();
    sb.append("enabled compression methods:\n");
    for (int idx=0; idx<comp_methods.length; idx++) { sb.append("\t" + comp_methods[idx]); sb.append("\n"); }

    sb.append("connect timeout      = " + getTimeout(2)); sb.append("\n");
    sb.append("connection timeout   = " + getTimeout(0)); sb.append("\n");
    sb.append("session timeout      = " + getTimeout(1)); sb.append("\n");
    sb.append("clientAuthentication = " + this.clientAuthentication); sb.append("\n");
    sb.append("asyncConnections     = " + this.asyncConnections); sb.append("\n");
    sb.append("debug                = " + this.debug); sb.append("\n");
    sb.append(sbLine.toString());
    return sb.toString();
  }
}
