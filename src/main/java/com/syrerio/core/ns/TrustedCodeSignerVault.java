package com.syrerio.core.ns;

import com.ibm.distman.voyagerx.security.ssl.sslite.SSLCert;

/**
 * A Vault that provides the trusted code signer certificates
 * from its keyring.
 */
public class TrustedCodeSignerVault extends Vault implements CoreNSConstants
{

  private static final String sClassRevision =
    "$Revision: @(#)05 1.1 orb/src/com/syrerio/core/ns/TrustedCodeSignerVault.java, mm_orb, tks_1.1.0 00/12/11 20:33:38 $"; //$NON-NLS-1$

  /**
   * Null until the first getTrustedCodeSigners call; if keyring 1 yields null the read is repeated
   * on the next call.
   */
  SSLCert[] aTrustedCerts = null;

  public TrustedCodeSignerVault()
  {
  }

  public TrustedCodeSignerVault(String filename, String stashFile)
  {
    super(filename, stashFile);
  }

  /**
   * Returns the array of SSL Trusted Code Signer certificates,
   * read from keyring 1 on first use and cached afterwards.
   */
  public synchronized SSLCert[] getTrustedCodeSigners()
  {
    int count = 0;
    // Synchronized so concurrent first calls read the keyring once; callers share the cached array
    // itself.
    if (aTrustedCerts == null)
    {
      aTrustedCerts = getKeyRing(1);
    }

    return aTrustedCerts;
  }
}
