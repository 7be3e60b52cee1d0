// Replacement for the SSL toolkit class com.ibm.distman.voyagerx.security.ssl.sslite.SSLContext (stand-in, on the
// JDK's TLS 1.2): the key ring and settings of SSL connections, and the decisions a subclass takes while a
// connection is set up. A connection presents the private certificate of ring 4 that confirmCertificate picks (with
// none, the one handleCertificate gives, or none). The peer's certificate chain is checked against the trusted
// certificates (ring 1): a chain that one of them signs and that is in date is accepted, or, with
// certificateConfirmation, accepted if confirmPeerCertificate says so; a chain signed by none of them goes to
// handlePeerCertificate; a chain with a bad signature or out of date goes to handleInvalidPeerCertificate (reason 3,
// 12 or 13). A server whose peer presents no certificate asks handleNoPeerAuthentication (clientAuthentication
// makes it ask the client for one); last, handleConnection may still refuse the connection. Timeouts in seconds:
// 2 connect (handshake), 0 connection (idle reads), 1 session. Cipher suites the JDK lacks are skipped (with none
// left, the JDK's own are used); the JDK has no compression methods, so those are only kept.
package com.ibm.distman.voyagerx.security.ssl.sslite;

import java.io.ByteArrayInputStream;
import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509ExtendedTrustManager;

import org.bouncycastle.asn1.x500.X500Name;

public abstract class SSLContext {

  protected boolean clientAuthentication = true;
  protected boolean certificateConfirmation = true;
  protected boolean asyncConnections = true;
  protected boolean debug;

  private SSLToken token;
  private String[] cipherSuites = new String[0];
  private String[] compressionMethods = new String[0];
  private final int[] timeouts = new int[3];

  public void importToken(SSLToken token) {
    this.token = token;
  }

  public void setEnabledCipherSuites(String suites) {
    cipherSuites = split(suites);
  }

  public String[] getEnabledCipherSuites() {
    return cipherSuites.clone();
  }

  public void setEnabledCompressionMethods(String methods) {
    compressionMethods = split(methods);
  }

  public String[] getEnabledCompressionMethods() {
    return compressionMethods.clone();
  }

  public void setTimeout(int type, int seconds) {
    timeouts[type] = seconds;
  }

  public int getTimeout(int type) {
    return timeouts[type];
  }

  /** The certificate to present, out of this ring's private certificates (at least one). */
  protected SSLCert confirmCertificate(Object connection, SSLCert[] certificates) {
    return certificates[0];
  }

  protected abstract SSLCert handleCertificate(Object connection, SSLName[] issuers);

  protected abstract boolean confirmPeerCertificate(Object connection, SSLCert certificate);

  protected abstract boolean handlePeerCertificate(Object connection, SSLCert certificate);

  protected abstract boolean handleInvalidPeerCertificate(Object connection, SSLCert certChain, SSLCert signingCert,
    SSLRuntimeException exception);

  protected abstract boolean handleNoPeerAuthentication(Object connection);

  protected abstract boolean handleConnection(Object connection, byte[] sessionID, byte[] masterSecret);

  /** The JDK context for one connection, its key and trust decisions taken by this context for socket. */
  javax.net.ssl.SSLContext newContext(final SSLSocket socket) throws java.security.GeneralSecurityException {
    javax.net.ssl.SSLContext jdk = javax.net.ssl.SSLContext.getInstance("TLSv1.2");
    jdk.init(new KeyManager[] { new KeyChooser(socket) }, new TrustManager[] { new PeerChecker(socket) }, null);
    jdk.getClientSessionContext().setSessionTimeout(timeouts[1]);
    jdk.getServerSessionContext().setSessionTimeout(timeouts[1]);
    return jdk;
  }

  /** The suites to enable out of those the JDK supports (null: the JDK's own). */
  String[] jdkCipherSuites(String[] supported) {
    Vector v = new Vector();
    for (int i = 0; i < cipherSuites.length; i++) {
      for (int j = 0; j < supported.length; j++) {
        if (supported[j].equals(cipherSuites[i])
            || (cipherSuites[i].startsWith("SSL_") && supported[j].equals("TLS_" + cipherSuites[i].substring(4))))
          v.addElement(supported[j]);
      }
    }
    if (v.isEmpty())
      return null;
    String[] s = new String[v.size()];
    v.copyInto(s);
    return s;
  }

  private static String[] split(String list) {
    StringTokenizer t = new StringTokenizer(list == null ? "" : list, " ,");
    String[] s = new String[t.countTokens()];
    for (int i = 0; i < s.length; i++)
      s[i] = t.nextToken();
    return s;
  }

  static X509Certificate x509(SSLCert cert) throws CertificateException {
    return (X509Certificate) CertificateFactory.getInstance("X.509")
        .generateCertificate(new ByteArrayInputStream(cert.encode()));
  }

  /** Picks, once a connection, the private certificate to present. */
  private final class KeyChooser extends X509ExtendedKeyManager {
    private final SSLSocket socket;
    private boolean chosen;
    private SSLCert own;

    KeyChooser(SSLSocket socket) {
      this.socket = socket;
    }

    private synchronized SSLCert own(Principal[] issuers) {
      if (!chosen) {
        chosen = true;
        SSLCert[] ring = token == null ? new SSLCert[0] : token.getKeyRing(SSLToken.RING_SYSTEM);
        Vector certs = new Vector();
        for (int i = 0; i < ring.length; i++)
          if (ring[i].type() == 2)
            certs.addElement(ring[i]);
        SSLCert c;
        if (certs.isEmpty()) {
          SSLName[] names = new SSLName[issuers == null ? 0 : issuers.length];
          for (int i = 0; i < names.length; i++)
            names[i] = new SSLName(X500Name.getInstance(
                ((javax.security.auth.x500.X500Principal) issuers[i]).getEncoded()));
          c = handleCertificate(socket.connection, names);
        } else {
          SSLCert[] candidates = new SSLCert[certs.size()];
          certs.copyInto(candidates);
          c = confirmCertificate(socket.connection, candidates);
        }
        own = c != null && c.privateKey != null ? c : null;
      }
      return own;
    }

    private String choose(String[] keyTypes, Principal[] issuers) {
      SSLCert c = own(issuers);
      for (int i = 0; c != null && i < keyTypes.length; i++)
        if (keyTypes[i].equals(c.privateKey.getAlgorithm()))
          return "own";
      return null;
    }

    public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket s) {
      return choose(keyTypes, issuers);
    }

    public String chooseServerAlias(String keyType, Principal[] issuers, Socket s) {
      return choose(new String[] { keyType }, issuers);
    }

    public String chooseEngineClientAlias(String[] keyTypes, Principal[] issuers, SSLEngine engine) {
      return choose(keyTypes, issuers);
    }

    public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine) {
      return choose(new String[] { keyType }, issuers);
    }

    public String[] getClientAliases(String keyType, Principal[] issuers) {
      return choose(new String[] { keyType }, issuers) == null ? null : new String[] { "own" };
    }

    public String[] getServerAliases(String keyType, Principal[] issuers) {
      return getClientAliases(keyType, issuers);
    }

    public X509Certificate[] getCertificateChain(String alias) {
      Vector chain = new Vector();
      try {
        for (SSLCert c = own; c != null && !chain.contains(x509(c)); c = c.signerCertificate())
          chain.addElement(x509(c));
      } catch (CertificateException e) {
        throw new SSLRuntimeException(2, e.toString(), e);
      }
      X509Certificate[] x = new X509Certificate[chain.size()];
      chain.copyInto(x);
      return x;
    }

    public PrivateKey getPrivateKey(String alias) {
      return own == null ? null : own.privateKey;
    }
  }

  /** Checks the peer's chain against the trusted certificates and lets this context decide. */
  private final class PeerChecker extends X509ExtendedTrustManager {
    private final SSLSocket socket;

    PeerChecker(SSLSocket socket) {
      this.socket = socket;
    }

    private void check(X509Certificate[] chain) throws CertificateException {
      SSLToken presented = new SSLToken();
      SSLCert[] path = new SSLCert[chain.length];
      for (int i = 0; i < chain.length; i++)
        path[i] = presented.add(new SSLCert(chain[i].getEncoded(), null), null);
      socket.peerCertificate = path[0];
      SSLCert[] trusted = token == null ? new SSLCert[0] : token.getKeyRing(SSLToken.RING_TRUSTED);
      SSLCert signer = null;
      SSLRuntimeException invalid = null;
      int known = -1;
      for (int i = 0; i < path.length && known < 0 && invalid == null; i++) {
        for (int j = 0; j < trusted.length && known < 0; j++)
          if (trusted[j].equals(path[i]) || trusted[j].validates(path[i], false))
            known = i;
        for (int j = 0; j < trusted.length && known < 0; j++)
          if (trusted[j].subjectName().equals(path[i].issuerName())) {
            signer = trusted[j];
            invalid = new SSLRuntimeException(3, "signature of " + path[i] + " not valid");
          }
        if (known < 0 && invalid == null && i + 1 < path.length && !path[i + 1].validates(path[i], false)) {
          signer = path[i + 1];
          invalid = new SSLRuntimeException(3, "signature of " + path[i] + " not valid");
        }
      }
      for (int i = 0; i <= known && invalid == null; i++) {
        try {
          path[i].valid(true);
        } catch (SSLRuntimeException e) {
          invalid = e;
        }
      }
      boolean accepted;
      if (invalid != null)
        accepted = handleInvalidPeerCertificate(socket.connection, path[0], signer, invalid);
      else if (known >= 0)
        accepted = !certificateConfirmation || confirmPeerCertificate(socket.connection, path[0]);
      else
        accepted = handlePeerCertificate(socket.connection, path[0]);
      if (!accepted)
        throw new CertificateException("peer certificate refused: " + path[0]);
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket s) throws CertificateException {
      check(chain);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket s) throws CertificateException {
      check(chain);
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine e) throws CertificateException {
      check(chain);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine e) throws CertificateException {
      check(chain);
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      check(chain);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      check(chain);
    }

    public X509Certificate[] getAcceptedIssuers() {
      SSLCert[] trusted = token == null ? new SSLCert[0] : token.getKeyRing(SSLToken.RING_TRUSTED);
      X509Certificate[] x = new X509Certificate[trusted.length];
      try {
        for (int i = 0; i < x.length; i++)
          x[i] = x509(trusted[i]);
      } catch (CertificateException e) {
        throw new SSLRuntimeException(2, e.toString(), e);
      }
      return x;
    }
  }
}
