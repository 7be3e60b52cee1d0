/*
 * Runs a certification authority on top of the CA base class, with its private signing
 * certificates kept in a file-backed Vault. startCA checks that the root directory exists and,
 * under doPrivileged, calls the inherited init with a VaultParams holding the vault and stash file
 * names, the absolute root path and the fixed CA_POLICY text. loadToken takes that same kind of
 * VaultParams object and opens a Vault from its two file names, and updateToken saves and reopens
 * a Vault. caPublicCerts and getIssuerPrivateCert both work from caPrivateCerts, either copying
 * every private certificate or searching them for the one that signed a given certificate. Vault
 * I/O failures are logged, wrapped in NetworkSecurityException and passed to desaster, and all
 * instances share the static loggers created once at class load.
 */
package com.syrerio.core.ns;

import com.ibm.distman.voyagerx.security.ssl.sslite.CA;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLCert;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLToken;
import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;

public class NSCA extends CA {
    private static final String COPYRIGHT =
    "\nLicensed Materials - Property of IBM\n\n"+
    "5698-TKS\n\n"+
    "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n"+
    "US Government Users Restricted Rights - Use, duplication or disclosure"+
    "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)94 1.1 orb/src/com/syrerio/core/ns/NSCA.java, mm_orb, tks_1.1.0 00/12/11 20:31:35 $";

    // fully qualified name of this class
    String className = "com.syrerio.core.ns.NSCA";

    /**
     * Message file name that is set on the message logger and passed to every
     * NetworkSecurityException built here, so their message keys resolve against it.
     */
    private static final String tmsFile   = "com.syrerio.core.ns.tms.FNG_ns_msg";
    /**
     * Policy text of key=value lines, one per line, handed to init by startCA; it is static and
     * not final, so code in this package can replace it before startCA runs.
     */
    static String CA_POLICY    =
            "version=1.0\n"+
            "keyLength=2048\n"+
            "keyAlg=RSA\n"+
            "activeSpan=6y\n"+
            "maxValiditySpan=4y\n"+
            "issueRecoverSpan=14d\n"+
            "purgeCASpan=1y\n"+
            "crlInterval=14d\n"+
            "maintenanceInterval=1d\n"+
            "purgeRASpan=14d\n"+
            "clockDriftSpan=1d\n"+
            "issuerNameTemplate=cn=Tivoli Kernel Services CA([###]), o=Tivoli Systems, c=US\n";
    // Setup Logging and Tracing functionality

    static ILogger trace  = null;
    static ILogger logger = null;

    static {
        // The message file is set right after the logger is obtained, so any later
        // logger.exception call can resolve its message key.
        logger = LogManagerFactory.getMessageLogger("ns.logger");
        ((com.ibm.logging.ILoggerCfg)logger).setMessageFile(tmsFile);
        // Several methods call trace without a null check, so they rely on this block having
        // finished.
        trace      = LogManagerFactory.getTraceLogger("ns.tracer");
    }

    /**
     * All CA setup happens in startCA; the constructor itself only emits trace entry and exit.
     */
    public NSCA(){
        final String methodName = "<INIT>()";
        if (((IGate)trace).isLogging())
            trace.entry(1048576L, className, methodName);

	if (((IGate)trace).isLogging())
            trace.exit(1048576L, className, methodName);
    }

    /**
     * Returns one new SSLCert for each private CA cert, built from that cert's encoded bytes with
     * null as the second argument, in the same order; an empty private list gives an empty array.
     */
    public SSLCert[] caPublicCerts() {
        final String methodName = "caPublicCerts()";
        SSLCert[] privCerts = caPrivateCerts();
        SSLCert[] pubCerts = new SSLCert[privCerts.length];
        if(((IGate)trace).isLogging())
            trace.entry(1048576L, className, methodName);

        for(int idx = 0; idx < pubCerts.length; idx++){
            pubCerts[idx] = new SSLCert(privCerts[idx].encode(), null);
            if(((IGate)trace).isLogging())
                trace.text(524289L, className, methodName,
                        "Public CA Cert: "
                        + NSUtil.certToString(pubCerts[idx]));
        }
        if(((IGate)trace).isLogging())
            trace.exit(1048576L, className, methodName);
        return pubCerts;
    }

    /** Returns the CA private cert that will sign a cert.
     * @param cert The SSLCert signed by the CA
     * @return The SSLcert private CA cert that signs the passed-in cert
     */
    public SSLCert getIssuerPrivateCert(SSLCert cert) {
        final String methodName = "getIssuerPrivateCert(SSLCert)";
        SSLCert signingCert = null;

	// Prefer matching on the signer certificate when it is available;
	// otherwise fall back to the issuer name and signature validation.

	boolean found = false;
	// When the certificate carries its signer, matching is by identity; when it does not, the loop
	// falls back to name plus signature checks.
	SSLCert signerCert = cert.signerCertificate();
	SSLCert[] pvtDistCA = caPrivateCerts();
	// The loop condition stops at the first match, so when several private certs match, the
	// earliest one in caPrivateCerts wins.
	for (int idx=0; idx<pvtDistCA.length && !found; idx++) {
	    if (signerCert != null) {
		// Arrays.equals compares the serial number bytes by content, so two separately decoded
		// certs with the same serial match.
		if (signerCert.issuerName().equals(pvtDistCA[idx].issuerName()) &&
		    java.util.Arrays.equals(signerCert.serialNumber(), pvtDistCA[idx].serialNumber()))
		    found = true;
            }
	    else if (cert.issuerName().equals(pvtDistCA[idx].subjectName()) &&
		    pvtDistCA[idx].validates(cert, false))
		found = true;
	    if (found) {
		signingCert = pvtDistCA[idx];

                if (((IGate)trace).isLogging())
                    trace.text(524288L, className, methodName,
                        "Found issuing private cert {0}",
                        NSUtil.certToString(pvtDistCA[idx]));
	    }
	}

        // If no private cert matched, signingCert stays null and null is returned, so callers must
        // handle a missing issuer.
        if(((IGate)trace).isLogging()) {
            if (signingCert == null)
		trace.text(524288L, className, methodName,
                    "Could not locate issuing certificate!");

            trace.exit(1048576L, className, methodName);
        }

        return signingCert;
    }

    /** Loads a CA vault.
     * @param params VaultParams containing the names of the vault to load
     */
    protected synchronized SSLToken loadToken(Object params) {
        final String methodName = "loadToken(Oject1)";
        SSLToken vault = null;
        // The cast requires the argument to be a VaultParams; any other type throws
        // ClassCastException before anything is opened.
        VaultParams vp = (VaultParams) params;
        trace.entry(1048576L, className, methodName);

        trace.text(524289L, className, methodName,
            "Certification Authority Vault File: {0}", vp.vaultFileName);
        trace.text(524289L, className, methodName,
            "Certification Authority Stash File: {0}", vp.stashFileName);

        try{
            // The path must be set before open, because open reads the vault and stash files named
            // here.
            vault = new Vault();
            ((Vault) vault).setPath(vp.vaultFileName, vp.stashFileName);
            ((Vault) vault).open();
        } catch (IOException ioex) {
            logger.exception(4L, className, methodName, ioex);
            NetworkSecurityException nse =
                 new NetworkSecurityException("CA_COULD_NOT_LOAD_CA_VAULT",
                tmsFile, vp.vaultFileName, ioex);

            if (((IGate)trace).isLogging())
                trace.exception(262144L, className, methodName, nse);

            // The vault variable is assigned before open, so if desaster returns, the Vault object
            // is returned even though open failed.
            desaster(0, "", nse);
        }

        if (((IGate)trace).isLogging())
             trace.exit(1048576L, className, methodName);

        return vault;
    }

    public void startCA(final String vaultFileName, final String stashFileName, final String caRootDirectory) throws NetworkSecurityException {
        final String methodName = "startCA(String,String,String)";
        try {
            // The directory check and init run inside doPrivileged, so file access is checked
            // against this code's permissions rather than the caller's.
            AccessController.doPrivileged(
                   new PrivilegedExceptionAction() {
                       public Object run() throws NetworkSecurityException {
                           trace.entry(1048576L, className, methodName);
                           File caDir = new File(caRootDirectory);
                           if(!caDir.exists()) {
                               NetworkSecurityException nse = new NetworkSecurityException("CA_ROOT_DIRECTORY_MISSING", tmsFile, null);
                               logger.exception(4L, className, methodName, nse);
                               if(((IGate)trace).isLogging())
                                   trace.exception(262144L, className, methodName, nse);
                               throw nse;
                           }
                           // Passing the absolute path fixes a relative caRootDirectory against
                           // the working directory at start time.
                           init(null, "Certification Authority", new VaultParams(vaultFileName, stashFileName), caDir.getAbsolutePath(), CA_POLICY);
                           trace.exit(1048576L, className, methodName);
                           return null;
                       }});
        } catch (java.security.PrivilegedActionException pae) {
            logger.exception(4L, className, methodName, pae);
            // A NetworkSecurityException thrown inside run reaches here wrapped, so it is
            // unwrapped and rethrown as is; any other checked exception is wrapped as
            // UNKNOWN_ERROR.
            if(pae.getException() instanceof NetworkSecurityException)
                throw (NetworkSecurityException)pae.getException();
            throw new NetworkSecurityException("UNKNOWN_ERROR", tmsFile, pae.getException());
        }
    }

    /** updates/saves the CA token
     * @param token the token (Vault) to use
     * @param tokParams Not used.
     */
    protected synchronized void updateToken(SSLToken token, Object tokParams) {
        final String methodName = "updateToken(SSLToken , Object)";
        boolean updateSuccessful = false;
        if(((IGate)trace).isLogging())
            trace.entry(1048576L,
                        className,
                        methodName);

        // The loop ends only after one pass in which both save and open finish without an
        // IOException; each failed pass is logged and passed to desaster, and then both steps are
        // tried again.
        while(!updateSuccessful) {
            try{
                // Save the CA Vault
                ((Vault) token).save();
                // Open the CA Vault
                ((Vault) token).open();
                updateSuccessful = true;
            } catch (IOException ioex) {
                logger. exception(4L, className, methodName, ioex);
                NetworkSecurityException nse =
                    new NetworkSecurityException("CA_COULD_NOT_UPDATE_CA_VAULT",
                                                 tmsFile,
                                                 ((Vault) token).getPath(),
                                                 ioex);
                if (((IGate) trace).isLogging())
                    trace.exception(262144L,
                                    className,
                                    methodName,
                                    nse);
                desaster(0,
                         "",
                         nse);
            }
        }
        if (((IGate) trace).isLogging())
            trace.exit(1048576L,
                     className,
                     methodName);
    }

    /**
     * Carries the vault and stash file names from startCA to loadToken, which receives them as a
     * plain Object and casts them back to this type.
     */
    class VaultParams {
        VaultParams(String vaultFile, String stashFile) {
          vaultFileName = vaultFile;
          stashFileName = stashFile;
        }
        String vaultFileName = null;
        String stashFileName = null;
    }//VaultParams

}
