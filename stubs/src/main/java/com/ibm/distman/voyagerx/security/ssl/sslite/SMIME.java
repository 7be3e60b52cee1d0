// Replacement for the SSL toolkit class com.ibm.distman.voyagerx.security.ssl.sslite.SMIME (stand-in, on
// BouncyCastle): CMS (PKCS#7) signed data. encodeSignedData signs content with the private certificates given;
// new SMIME(data, ...) reads it back: content, the certificates carried (certs) and per signer its issuer name,
// serial number and whether its signature verified (validFlags) with a carried or a given trusted certificate that,
// when trusted certificates are given, is one of them or is signed by one of them (both in date).
package com.ibm.distman.voyagerx.security.ssl.sslite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.CollectionStore;

public class SMIME {

  public byte[] content;
  public SSLCert[] certs;
  public SSLName[] issuers;
  public byte[][] serialNumbers;
  public boolean[] validFlags;

  public SMIME(byte[] signedData, Object options, SSLCert[] trusted) {
    CMSSignedData cms;
    try {
      cms = new CMSSignedData(signedData);
    } catch (Exception e) {
      throw new SSLRuntimeException(2, "not CMS signed data: " + e, e);
    }
    content = cms.getSignedContent() == null ? null : (byte[]) cms.getSignedContent().getContent();
    Collection carried = cms.getCertificates().getMatches(null);
    ArrayList all = new ArrayList();
    certs = new SSLCert[carried.size()];
    int n = 0;
    for (Iterator i = carried.iterator(); i.hasNext();) {
      certs[n] = new SSLCert(encoded((X509CertificateHolder) i.next()), null);
      all.add(certs[n++]);
    }
    for (int i = 0; trusted != null && i < trusted.length; i++)
      all.add(trusted[i]);
    Collection signers = cms.getSignerInfos().getSigners();
    issuers = new SSLName[signers.size()];
    serialNumbers = new byte[signers.size()][];
    validFlags = new boolean[signers.size()];
    n = 0;
    for (Iterator i = signers.iterator(); i.hasNext(); n++) {
      SignerInformation s = (SignerInformation) i.next();
      issuers[n] = new SSLName(s.getSID().getIssuer());
      serialNumbers[n] = s.getSID().getSerialNumber().toByteArray();
      for (int j = 0; j < all.size() && !validFlags[n]; j++) {
        SSLCert c = (SSLCert) all.get(j);
        if (c.cert == null || !s.getSID().match(c.cert))
          continue;
        try {
          validFlags[n] = s.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(SSLToken.PROVIDER)
              .build(c.cert)) && (trusted == null || trustedSigner(c, trusted));
        } catch (Exception e) {
          validFlags[n] = false;
        }
      }
    }
  }

  private static boolean trustedSigner(SSLCert signer, SSLCert[] trusted) {
    for (int i = 0; i < trusted.length; i++)
      if (trusted[i].equals(signer) || trusted[i].validates(signer, true))
        return true;
    return false;
  }

  /**
   * CMS signed data over content, signed by each private certificate of signers (none: unsigned), carrying certs;
   * encapsulate puts the content inside, includeCerts the certificates.
   */
  public static byte[] encodeSignedData(byte[] content, SSLCert[] signers, SSLCert[] certs, boolean encapsulate,
    boolean includeCerts) {
    try {
      CMSSignedDataGenerator g = new CMSSignedDataGenerator();
      for (int i = 0; signers != null && i < signers.length; i++) {
        SSLCert s = signers[i];
        if (s == null || s.privateKey == null || s.cert == null)
          throw new SSLRuntimeException(1, "signer without private certificate");
        g.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder()
            .setProvider(SSLToken.PROVIDER).build())
            .build(new JcaContentSignerBuilder("SHA256with" + s.privateKey.getAlgorithm())
                .setProvider(SSLToken.PROVIDER).build(s.privateKey), s.cert));
      }
      if (includeCerts && certs != null) {
        ArrayList holders = new ArrayList();
        for (int i = 0; i < certs.length; i++)
          holders.add(certs[i].cert);
        g.addCertificates(new CollectionStore(holders));
      }
      return g.generate(new CMSProcessableByteArray(content), encapsulate).getEncoded();
    } catch (SSLRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new SSLRuntimeException(1, e.toString(), e);
    }
  }

  private static byte[] encoded(X509CertificateHolder h) {
    try {
      return h.getEncoded();
    } catch (java.io.IOException e) {
      throw new SSLRuntimeException(2, e.toString(), e);
    }
  }
}
