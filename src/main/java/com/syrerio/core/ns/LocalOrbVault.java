package com.syrerio.core.ns;

import com.ibm.distman.voyagerx.security.ssl.sslite.PKI;
import com.ibm.distman.voyagerx.security.ssl.sslite.SMIME;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLCert;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLToken;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 *  This class serves as the local orb certificate vault.
 */
public class LocalOrbVault extends Vault implements CoreNSConstants
{
    /**
     * Revision marker kept only as a string in the class; no code reads it.
     */
    private static final String sClassRevision="$Revision: @(#)06 1.1 orb/src/com/syrerio/core/ns/LocalOrbVault.java, mm_orb, tks_1.1.0 00/12/11 20:33:49 $";

    /**
     * Holds the private key; it is replaced by every key pair generation and every system
     * certificate lookup.
     */
    SSLCert aPrivateSystemCertificate = null;
    /**
     * Copy of the system certificate without the private key; it is set only by
     * getSystemCertificate and stays null when no system certificate exists.
     */
    SSLCert aPublicSystemCertificate = null;

    /**
     * Cached ORB id, filled on first read from the public certificate's subject.
     */
    String anOrbID = null;

    /**************************************************************************
     * constructor for LocalOrbVault.
     **************************************************************************/
    public LocalOrbVault() {
	super();
    } // end of LocalOrbVault()

    /**************************************************************************
     * constructor for LocalOrbVault.
     *
     * @param sFileName the name of the LOV keyring file
     * @param sStashFile the name of the stash file
     **************************************************************************/
    public LocalOrbVault(String sFileName, String sStashFile)
    {
	super(sFileName, sStashFile);
    } // end of LocalOrbVault()

    /*************************************************************************\
    * createLocalOrbVault()
    *
    * Deletes any existing keyring and stash file and creates a new vault.
    *
    * @param sFileName the name of the LOV keyring file
    * @param sStashFile the name of the stash file
    * @return LocalOrbVault the new vault
    \*************************************************************************/
    public static LocalOrbVault createLocalOrbVault(String sFileName, String sStashFile)
	throws IOException
    {
	// Existing files are removed first so the new vault never opens an old keyring; the delete
	// result is not checked.
	File fFile = new File(sFileName);
	if (fFile.exists())
	    fFile.delete();

	fFile = new File(sStashFile);
	if (fFile.exists())
	    fFile.delete();

	// The constructor does not open anything, so the caller still has to open or fill the vault.
	LocalOrbVault aLOV = new LocalOrbVault(sFileName, sStashFile);
	return aLOV;
    } // end of createLocalOrbVault()

    /*************************************************************************\
    * generateCertificateRequest()
    *
    * Build a certificate request for the orb.
    *
    * @return byte[] - the PKCS#10 certificate request
    \*************************************************************************/
    public byte[] generateCertificateRequest()
    {

	// 1 - generate public-private key pair
	aPrivateSystemCertificate = this.generateKeyPair(
	  "SSLCert.RSA".equals("SSLCert.RSA") ? 1 : 0, // always true
	  2048, // key size
	  null, null);

	// 2 - build the certificate request
	byte[] bSubject = PKI.x500Name("serial=System Certificate");

	// The key pair generated above signs the request, so the private key must stay in
	// aPrivateSystemCertificate until the signed certificate comes back.
	byte bCertRequest[] = PKI.pkcs10(aPrivateSystemCertificate, bSubject, null);
	return bCertRequest;
    } // end of generateCertificateRequest()

    /**
     * generateCertificateRequest()
     *
     * <p>
     * Build a certificate request for the orb with the given orb id
     * in the subject name.
     */
    public byte[] generateCertificateRequest(String orbid)
    {
	// 1 - generate public-private key pair
	aPrivateSystemCertificate = this.generateKeyPair(
	  "SSLCert.RSA".equals("SSLCert.RSA") ? 1 : 0, // always true
	  2048, // key size
	  null, null);

	// 2 - build the certificate request
	byte[] bSubject = PKI.x500Name("serial="+orbid+","+"cn"+"="+"System Certificate");

	// The orb id is put straight into the name string, so a comma or an equals sign inside it
	// would change the parsed subject.
	byte bCertRequest[] = PKI.pkcs10(aPrivateSystemCertificate, bSubject, null);
	return bCertRequest;
    } // end of generateCertificateRequest()

    /*************************************************************************\
    * generateSignature()
    *
    * Generate a signature on the specified data.
    *
    * @param bData the data to generate the signature on
    * @return byte[] the signature
    \*************************************************************************/
    public byte[] generateSignature(byte[] bData)
    {
	// get the certificate
	getSystemCertificate();

	// Throws NullPointerException when the vault has no system certificate or bData is null.
	byte[] bSignature = aPrivateSystemCertificate.generateSignature(
	  bData, 0, bData.length,
	  4); // signature algorithm
	return bSignature;
    } // end of generateSignature()

    /**
      * Method to return the ORB ID of the local ORB 
      */
    public String getOrbID()
    {
        // Reads the certificate only until an id is found; a null result is retried on the next
        // call.
        if (anOrbID == null)
        {
	    // Refreshes both certificate fields as a side effect.
	    getSystemCertificate();
	    if (aPublicSystemCertificate != null)
		anOrbID = aPublicSystemCertificate.subjectName().getComponent(316534, 0);
	}
        return anOrbID;
    }

    /**
     *  getSignerCertificate
     */
     public SSLCert getSignerCertificate() {
	// Replaces any key pair left by generateCertificateRequest with the newest stored system
	// certificate.
	getSystemCertificate();
	return aPrivateSystemCertificate.signerCertificate();
     } // end of getSignerCertificate()
    
     
    /*************************************************************************\
    * getSystemCertificate()
    *
    * Get the system certificate.
    *
    * @return SSLCert the system certificate
    \*************************************************************************/
    public SSLCert getSystemCertificate()
    {

	SSLCert sslcNewest = null;
	// Every certificate in ring 4 is checked; only ones whose subject component reads "System
	// Certificate" count.
	SSLCert[] sslcCertChain = getKeyRing(4);
	// Cleared first so a vault with no system certificate leaves both fields null.
	aPublicSystemCertificate = null;

	// traverse the chain, find the newest certificate, and return it
	for (int ii = 0; ii < sslcCertChain.length; ii++)
	{
	    String sType = sslcCertChain[ii].subjectName().getComponent(
	      316532, 0);
	    // sType is used without a null check, so every certificate in the ring must carry that
	    // name component.
	    if ( sType.equals("System Certificate") )
	    {
		if (sslcNewest == null)
		    sslcNewest = sslcCertChain[ii]; // first element
		else
		{
		    // we have to compare certs
		    Date[] dNewestDates = sslcNewest.validity();

		    Date[] dCandidateDates = sslcCertChain[ii].validity();

		    // The later expiry wins; on equal expiry the earlier certificate in the chain is kept.
		    if (dCandidateDates[1].after(dNewestDates[1]))
			// the newest cert is the candidate
			sslcNewest = sslcCertChain[ii];
		} // end of else (comparing certificates)
	    } // end of if (finding a matching certificate)
	} // end of for (ii < sslcCertChain.length)

	// Overwrites any key pair generated earlier, including one waiting for its signed certificate.
	aPrivateSystemCertificate = sslcNewest;

	if (aPrivateSystemCertificate != null) {
	    // copy the cert without the private key.
	    aPublicSystemCertificate = new SSLCert(aPrivateSystemCertificate.encode(),null);
	}

	// The returned certificate has no private key; signing uses the private field instead.
	return (aPublicSystemCertificate);

    } // end of getSystemCertificate()

    /*************************************************************************\
    * signData()
    *
    * Sign the specified data.
    *
    * @param bData the data to sign
    * @return byte[] the signed data
    \*************************************************************************/
    public byte[] signData(byte[] bData)
    {
	// Uses the fields as they are, without a lookup, so one of the lookup methods must run first.
	byte[] newEnvelope = SMIME.encodeSignedData(
	  bData, new SSLCert[] {aPrivateSystemCertificate},
	  new SSLCert[] {aPublicSystemCertificate}, true, true);
	return newEnvelope;
    } // end of signData()

} // end of class LocalOrbVault
