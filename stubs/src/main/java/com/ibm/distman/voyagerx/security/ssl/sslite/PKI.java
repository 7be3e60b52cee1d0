// Replacement for the SSL toolkit class com.ibm.distman.voyagerx.security.ssl.sslite.PKI (stand-in, on
// BouncyCastle): X.500 names and PKCS#10 certificate requests.
package com.ibm.distman.voyagerx.security.ssl.sslite;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public class PKI {

  /** DER form of a name written "keyword=value, ..." (keywords of SSLName). */
  public static byte[] x500Name(String name) {
    return SSLName.parse(name).encode();
  }

  /** The name held in DER form by encoded (a byte[]), starting at offset. */
  public static SSLName x500Name(Object encoded, int offset) {
    try {
      byte[] b = (byte[]) encoded;
      byte[] der = offset == 0 ? b : java.util.Arrays.copyOfRange(b, offset, b.length);
      return new SSLName(X500Name.getInstance(der));
    } catch (RuntimeException e) {
      throw new SSLRuntimeException(2, "not a DER name: " + e, e);
    }
  }

  /** A PKCS#10 request for the key of keyPair (a key pair or private certificate) with the DER subject name. */
  public static byte[] pkcs10(SSLCert keyPair, byte[] subject, Object attributes) {
    if (keyPair == null || keyPair.privateKey == null)
      throw new SSLRuntimeException(1, "no private key for the certificate request");
    try {
      return new JcaPKCS10CertificationRequestBuilder(X500Name.getInstance(subject), keyPair.publicKey)
          .build(new JcaContentSignerBuilder("SHA1with" + keyPair.privateKey.getAlgorithm())
              .setProvider(SSLToken.PROVIDER).build(keyPair.privateKey))
          .getEncoded();
    } catch (Exception e) {
      throw new SSLRuntimeException(1, e.toString(), e);
    }
  }

  /**
   * Checks the signature of a PKCS#10 request and returns { subject (DER byte[]), public key (SSLCert of type 5
   * without private key) }.
   */
  public static Object[] verifyCertRequest(byte[] request) {
    PKCS10CertificationRequest r;
    SSLCert key;
    try {
      r = new PKCS10CertificationRequest(request);
      key = new SSLCert(new org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest(r).setProvider(SSLToken.PROVIDER)
          .getPublicKey());
    } catch (Exception e) {
      throw new SSLRuntimeException(2, "not a PKCS#10 request: " + e, e);
    }
    boolean ok;
    try {
      ok = r.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(SSLToken.PROVIDER)
          .build(key.publicKey));
    } catch (Exception e) {
      ok = false;
    }
    if (!ok)
      throw new SSLRuntimeException(3, "certificate request signature invalid");
    try {
      return new Object[] { r.getSubject().getEncoded(), key };
    } catch (java.io.IOException e) {
      throw new SSLRuntimeException(2, e.toString(), e);
    }
  }
}
