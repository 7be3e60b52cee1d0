// Replacement for the SSL toolkit class com.ibm.distman.voyagerx.security.ssl.sslite.SSLCert (stand-in, on
// BouncyCastle): an entry of a key ring. type() 0 = public certificate, 2 = private certificate (certificate plus
// its private key), 5 = key pair without a certificate yet. Algorithm numbers: keyAlgorithm() 1 = RSA, 2 = DSA;
// fingerprint/generateSignature 4 = MD5, any other = SHA-1.
package com.ibm.distman.voyagerx.security.ssl.sslite;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.operator.ContentVerifierProvider;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;

public class SSLCert {

  X509CertificateHolder cert;
  PublicKey publicKey;
  PrivateKey privateKey;
  SSLToken token;
  String label;
  int flags;

  /** Reads a DER certificate; token is the key ring it is looked up in by signerCertificate() (may be null). */
  public SSLCert(byte[] encoded, SSLToken token) {
    try {
      cert = new X509CertificateHolder(encoded);
      publicKey = new JcaX509CertificateConverter().getCertificate(cert).getPublicKey();
    } catch (Exception e) {
      throw new SSLRuntimeException(2, "not a DER certificate: " + e, e);
    }
    this.token = token;
  }

  SSLCert(KeyPair keys) {
    publicKey = keys.getPublic();
    privateKey = keys.getPrivate();
  }

  SSLCert(PublicKey key) {
    publicKey = key;
  }

  public int type() {
    if (cert == null)
      return 5;
    return privateKey != null ? 2 : 0;
  }

  public String label() {
    return label;
  }

  public SSLName subjectName() {
    return cert == null ? null : new SSLName(cert.getSubject());
  }

  public SSLName issuerName() {
    return cert == null ? null : new SSLName(cert.getIssuer());
  }

  public Date[] validity() {
    return cert == null ? null : new Date[] { cert.getNotBefore(), cert.getNotAfter() };
  }

  public byte[] serialNumber() {
    return cert == null ? null : cert.getSerialNumber().toByteArray();
  }

  public byte[] encode() {
    try {
      return cert.getEncoded();
    } catch (IOException e) {
      throw new SSLRuntimeException(2, e.toString(), e);
    }
  }

  public int keyAlgorithm() {
    return publicKey instanceof RSAPublicKey ? 1 : 2;
  }

  public int keyLength() {
    if (publicKey instanceof RSAPublicKey)
      return ((RSAPublicKey) publicKey).getModulus().bitLength();
    if (publicKey instanceof DSAPublicKey)
      return ((DSAPublicKey) publicKey).getParams().getP().bitLength();
    return 0;
  }

  /** Whether the dates of the certificate include now; with throwIfNot, throws reason 12 or 13 instead of false. */
  public boolean valid(boolean throwIfNot) {
    Date now = new Date();
    int reason = now.before(cert.getNotBefore()) ? 12 : now.after(cert.getNotAfter()) ? 13 : 0;
    if (reason != 0 && throwIfNot)
      throw new SSLRuntimeException(reason, reason == 12 ? "certificate not yet valid" : "certificate expired");
    return reason == 0;
  }

  /** Whether this certificate's key verifies the signature of other (and, with checkDates, both are in date). */
  public boolean validates(SSLCert other, boolean checkDates) {
    if (other == null || other.cert == null)
      return false;
    try {
      ContentVerifierProvider v = new JcaContentVerifierProviderBuilder().setProvider(SSLToken.PROVIDER)
          .build(publicKey);
      if (!other.cert.isSignatureValid(v))
        return false;
    } catch (Exception e) {
      return false;
    }
    return !checkDates || (other.valid(false) && (cert == null || valid(false)));
  }

  /** The certificate of the key ring that signed this one (itself when self-signed), or null. */
  public SSLCert signerCertificate() {
    if (cert == null)
      return null;
    if (cert.getIssuer().equals(cert.getSubject()) && validates(this, false))
      return this;
    if (token == null)
      return null;
    SSLCert[] all = token.getKeyRing(-1);
    for (int i = 0; i < all.length; i++)
      if (all[i].cert != null && all[i].cert.getSubject().equals(cert.getIssuer()) && all[i].validates(this, false))
        return all[i];
    return null;
  }

  public byte[] fingerprint(int algorithm) {
    try {
      return MessageDigest.getInstance(algorithm == 4 ? "MD5" : "SHA-1").digest(encode());
    } catch (Exception e) {
      throw new SSLRuntimeException(1, e.toString(), e);
    }
  }

  public byte[] generateSignature(byte[] data, int offset, int length, int algorithm) {
    if (privateKey == null)
      throw new SSLRuntimeException(1, "no private key");
    try {
      Signature s = Signature.getInstance((algorithm == 4 ? "MD5with" : "SHA1with") + privateKey.getAlgorithm(),
          SSLToken.PROVIDER);
      s.initSign(privateKey);
      s.update(data, offset, length);
      return s.sign();
    } catch (Exception e) {
      throw new SSLRuntimeException(1, e.toString(), e);
    }
  }

  public boolean equals(Object other) {
    if (!(other instanceof SSLCert))
      return false;
    SSLCert o = (SSLCert) other;
    if (cert != null || o.cert != null)
      return cert != null && cert.equals(o.cert);
    return Arrays.equals(publicKey.getEncoded(), o.publicKey.getEncoded());
  }

  public int hashCode() {
    return cert != null ? cert.hashCode() : Arrays.hashCode(publicKey.getEncoded());
  }

  public String toString() {
    return cert == null ? "SSLCert(key pair " + keyLength() + " bits)"
        : "SSLCert(" + subjectName() + ", serial " + new BigInteger(serialNumber()) + ")";
  }
}
