// Replacement for the SSL toolkit class com.ibm.distman.voyagerx.security.ssl.sslite.CA (stand-in, on
// BouncyCastle): a certification authority over a key ring that the subclass loads and saves (loadToken,
// updateToken). init reads the policy ("key=value" lines: keyLength, keyAlg, activeSpan, maxValiditySpan,
// issuerNameTemplate; spans are a number and y, d or h), makes the self-signed CA certificate if the ring has none,
// and creates <caDir>/ra and <caDir>/db. issueCert signs certificates and files a copy as <caDir>/db/<serial>.der.
// The "[###]" of the name template becomes a random number of as many digits, and serial numbers are random
// positive 63-bit numbers, so that issuer name and serial number tell the certificates of different CAs apart.
package com.ibm.distman.voyagerx.security.ssl.sslite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Properties;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public abstract class CA {

  private static final SecureRandom random = new SecureRandom();

  private SSLToken token;
  private Object tokenParams;
  private Properties policy = new Properties();
  private File caDir;
  private String name;

  protected abstract SSLToken loadToken(Object params);

  protected abstract void updateToken(SSLToken token, Object params);

  protected void init(Object parent, String name, Object tokenParams, String caDirectory, String policyText) {
    this.name = name;
    this.tokenParams = tokenParams;
    try {
      policy.load(new StringReader(policyText == null ? "" : policyText));
    } catch (IOException e) {
      desaster(2, "unreadable CA policy", e);
    }
    caDir = new File(caDirectory);
    new File(caDir, "ra").mkdirs();
    new File(caDir, "db").mkdirs();
    token = loadToken(tokenParams);
    if (token == null)
      desaster(1, "no key ring for " + name, null);
    if (caPrivateCerts().length == 0) {
      SSLCert keys = token.generateKeyPair("DSA".equalsIgnoreCase(policy.getProperty("keyAlg")) ? 2 : 1,
          Integer.parseInt(policy.getProperty("keyLength", "1024")), name, null);
      String template = policy.getProperty("issuerNameTemplate", "cn=" + name);
      int hashes = template.indexOf("[#");
      if (hashes >= 0) {
        int end = template.indexOf(']', hashes);
        StringBuffer number = new StringBuffer();
        for (int i = hashes + 1; i < end; i++)
          number.append((char) ('0' + random.nextInt(10)));
        template = template.substring(0, hashes) + number + template.substring(end + 1);
      }
      X500Name subject = SSLName.parse(template).name;
      X509CertificateHolder self = sign(subject, subject, keys, keys.publicKey,
          span(policy.getProperty("activeSpan", "6y")), true);
      SSLCert entry = token.add(new SSLCert(encoded(self), null), name);
      token.setFlags(entry, SSLToken.RING_SYSTEM | SSLToken.RING_TRUSTED);
      updateToken(token, tokenParams);
    }
  }

  /** The certificates (with private key) of this CA. */
  protected SSLCert[] caPrivateCerts() {
    SSLCert[] ring = token.getKeyRing(-1);
    int n = 0;
    for (int i = 0; i < ring.length; i++)
      if (ring[i].type() == 2)
        ring[n++] = ring[i];
    SSLCert[] certs = new SSLCert[n];
    System.arraycopy(ring, 0, certs, 0, n);
    return certs;
  }

  /**
   * Issues a certificate for subject (DER name) and the key of publicKey, valid for validitySpan milliseconds from
   * now (0: the policy's maxValiditySpan), signed with the newest certificate of this CA.
   */
  public synchronized SSLCert issueCert(int version, Object issuer, byte[] subject, Object notBefore, Object
    extensions, SSLCert publicKey, Object signer, long validitySpan) {
    SSLCert[] cas = caPrivateCerts();
    if (cas.length == 0)
      desaster(1, name + " has no CA certificate", null);
    SSLCert ca = cas[0];
    for (int i = 1; i < cas.length; i++)
      if (cas[i].validity()[1].after(ca.validity()[1]))
        ca = cas[i];
    long span = validitySpan > 0 ? validitySpan : span(policy.getProperty("maxValiditySpan", "4y"));
    X509CertificateHolder issued = sign(X500Name.getInstance(subject), ca.cert.getSubject(), ca,
        publicKey.publicKey, span, false);
    byte[] der = encoded(issued);
    try {
      FileOutputStream out = new FileOutputStream(new File(new File(caDir, "db"),
          issued.getSerialNumber().toString(16) + ".der"));
      out.write(der);
      out.close();
    } catch (IOException e) {
      desaster(1, "cannot record issued certificate", e);
    }
    updateToken(token, tokenParams);
    return new SSLCert(der, null);
  }

  public synchronized void close() {
    if (token != null)
      updateToken(token, tokenParams);
    token = null;
  }

  /** A failure the CA cannot go on after: always ends in an SSLRuntimeException. */
  protected void desaster(int reason, String text, Exception cause) {
    throw new SSLRuntimeException(reason == 0 ? 1 : reason, name + ": " + text + (cause == null ? "" : ": " + cause),
        cause);
  }

  private X509CertificateHolder sign(X500Name subject, X500Name issuer, SSLCert signerKeys,
    java.security.PublicKey key, long span, boolean isCA) {
    BigInteger serial = new BigInteger(63, random).add(BigInteger.ONE);
    long now = System.currentTimeMillis();
    try {
      X509v3CertificateBuilder b = new X509v3CertificateBuilder(issuer, serial, new Date(now - 60000L),
          new Date(now + span), subject, org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(key.getEncoded()));
      b.addExtension(Extension.basicConstraints, true, new BasicConstraints(isCA));
      ContentSigner s = new JcaContentSignerBuilder("SHA256with" + signerKeys.privateKey.getAlgorithm())
          .setProvider(SSLToken.PROVIDER).build(signerKeys.privateKey);
      return b.build(s);
    } catch (Exception e) {
      desaster(1, "cannot sign certificate", e);
      return null;
    }
  }

  private static byte[] encoded(X509CertificateHolder h) {
    try {
      return h.getEncoded();
    } catch (IOException e) {
      throw new SSLRuntimeException(2, e.toString(), e);
    }
  }

  private static long span(String text) {
    text = text.trim();
    long n = Long.parseLong(text.substring(0, text.length() - 1));
    switch (Character.toLowerCase(text.charAt(text.length() - 1))) {
    case 'y':
      return n * 365L * 86400000L;
    case 'd':
      return n * 86400000L;
    case 'h':
      return n * 3600000L;
    default:
      return Long.parseLong(text);
    }
  }
}
