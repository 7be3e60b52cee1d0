package com.syrerio.core.ns;

import com.ibm.distman.voyagerx.security.ssl.sslite.SMIME;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLCert;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLRuntimeException;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLToken;
import com.ibm.logging.ILogger;
import com.objectspace.voyager.Namespace;
import com.objectspace.voyager.Voyager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

/**
 * This class manages the installation and registration of a new
 * Endpoint to the NS.
 *
 * 
 */
public class BootPrintNSInstall {

    private static final String COPYRIGHT =
        "\n" + "Licensed Materials - Property of Example Vendor\n" + "\n" + "5698-TKS\n" + "\n"
        + "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" + "\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision = "$Revision: "
        + "@(#)86 1.1 orb/src/com/syrerio/core/ns/BootPrintNSInstall.java, mm_orb, tks_1.1.0 00/12/11 "
        + "20:30:13 $";

    private static ILogger trace = null;

    // The class contains the real class name for debug logging purposes.
    private String className = "BootPrintNSInstall";

    /** The number of milliseconds to wait before retrying the confirmation */
    private final int RETRY_DELAY_TIME = 15 * 1000;

    private final String UNSET_NAME_SUFFIX = "_UNSET_";

    private static final String tmsFile = "com.syrerio.core.ns.tms.FNG_ns_msg";

    static {
        trace = LogUtil.getTraceLogger();
    }

    /**
     * File.delete runs inside doPrivileged so that, under a security manager, the check uses this
     * class's permissions and not those of every caller on the stack. FALSE is returned when the
     * file was not deleted.
     */
    private Boolean deleteFilePriv(final File fileToDelete) {
        return (Boolean) AccessController.doPrivileged(new PrivilegedAction() {

            public Object run() {
                return new Boolean(fileToDelete.delete());
            }
        });
    }

    /**
     * Generates the information needed to confirm the installation of the
     * Endpoint.
     *
     * @param vault
     *            the vault where the system cert resides.
     * @param orbName
     *            the name of the orb to confirm.
     * @return the digitally signed confirmation data.
     * @throws Exception
     *             on error.
     */
    private byte[] generateConfirmation(LocalOrbVault vault, String orbName) throws Exception {
        String methodName = "generateConfirmation(LocalOrbVault, String)";
        try {
            trace.text(1048576L, className, methodName, "Generating confirmation, orbName: {0}",
                       orbName);
            // The signature covers the UTF-8 bytes of the name, so the name sent for confirmation
            // must be the one signed here.
            return vault.signData(orbName.getBytes("UTF8"));
        } catch (java.io.UnsupportedEncodingException uee) {
            trace.exception(262144L, className, methodName, uee);
            throw uee;
        }
    }

    /**
     * Installs the system vault and registers the orb with the NS.
     *
     * @param data
     *            the install data for the NS.
     * @return the new ORB ID created.
     * @throws Exception
     *             if there is an error.
     */
    public String installNS(BootPrintNSInstallData data) throws Exception {
        String methodName = "installNS(BootPrintNSInstallData)";
        trace.entry(1048576L, className, methodName);

        // Install System Vault
        trace.text(1048576L, className, methodName, "Installing System Vault");
        // The vault has to exist before registration, because both the certificate request and the
        // confirmation signature come from it.
        LocalOrbVault systemVault = installSystemVault(data);

        // register Orb
        trace.text(1048576L, className, methodName, "Registering Orb");
        registerOrb(data, systemVault);

        trace.exit(1048576L, className, methodName);

        // This is reached only after registerOrb returns. Any earlier failure propagates and no ID
        // is returned.
        return systemVault.getOrbID();
    }

    /**
     * This method creates the vault for the NS to keep tract of the system
     * cert, authorities and NSS certs.
     *
     * @param data
     *            the install data which should contain the the path and name
     *            of the vault.
     * @return the newly created vault for this NS.
     * @throws Exception
     *             on error.
     */
    public LocalOrbVault installSystemVault(BootPrintNSInstallData data) throws Exception {
        String methodName = "installSystemVault(BootPrintNSInstallData)";
        trace.entry(1048576L, className, methodName);

        // Make sure the vault directory exists on the local machine,
        // fail if not...
        if (data.vaultDir.exists() && data.vaultDir.isDirectory()) {

            // Creating vault and stash file
            File vaultFile = new File(data.vaultDir, "LocalOrbVault.keyring");
            File stashFile = new File(data.vaultDir, "LocalOrbVault.keyring.sth");

            trace.text(1048576L, className, methodName,
                       "Checking to see if vault file exists. Vault File: {0}",
                       vaultFile.getAbsolutePath());

            // If the vault file exists on the local machine, delete it
            // before continuing
            if (vaultFile.exists()) {
                // An existing vault is removed, not reused. A failed delete aborts with
                // ORB_VAULT_DELETE_ERROR instead of building over the old keyring.
                boolean deleteSuccessful = deleteFilePriv(vaultFile);

                trace.text(1048576L, className, methodName, "Deleting Vault File");
                if (!deleteSuccessful) {
                    NetworkSecurityException nse =
                        new NetworkSecurityException("ORB_VAULT_DELETE_ERROR",
                                                     tmsFile,
                                                     vaultFile.getAbsolutePath(), null);
                    trace.exception(262144L, className, methodName, nse);
                    throw nse;
                }
            }

            trace.text(1048576L, className, methodName,
                       "Checking to see if stash file exists. Stash File: {0}",
                       stashFile.getAbsolutePath());

            // If the stash file exists on the local machine, delete it
            // before continuing
            if (stashFile.exists()) {
                // The stash is checked separately, so a leftover stash is removed even when no
                // vault file exists.
                boolean deleteSuccessful = deleteFilePriv(stashFile);

                trace.text(1048576L, className, methodName, "Deleting Stash File");
                if (!deleteSuccessful) {
                    NetworkSecurityException nse =
                        new NetworkSecurityException("ORB_STASH_DELETE_ERROR",
                                                     tmsFile,
                                                     stashFile.getAbsolutePath(), null);
                    trace.exception(262144L, className, methodName, nse);
                    throw nse;
                }
            }

            trace.text(1048576L, className, methodName, "Creating System Vault");
            // The new vault is created only after both old files are gone. It is saved first so
            // the keyring and stash are written, then opened to load them.
            LocalOrbVault systemVault =
                LocalOrbVault.createLocalOrbVault(vaultFile.getAbsolutePath(),
                                                  stashFile.getAbsolutePath());

            trace.text(1048576L, className, methodName, "Saving System Vault");
            ((Vault) systemVault).save();

            trace.text(1048576L, className, methodName, "Opening System Vault");
            ((Vault) systemVault).open();

            trace.exit(1048576L, className, methodName);
            return systemVault;
        } else {
            // A missing path and a path that is a plain file both end up here, and nothing is
            // created.
            NetworkSecurityException nse =
                new NetworkSecurityException("NO_VAULT_DIR", tmsFile,
                                             data.vaultDir.getAbsolutePath(), null);
            trace.exception(262144L, className, methodName, nse);
            throw nse;
        }
    }

    /**
     * Provided for command line execution.
     *
     */
    public static void main(String[] args) {
        // Six arguments are required, the startup class is optional
        if (args.length < 6) {
            // Fewer than six arguments prints the usage text. The exit status is 0 in this case
            // too.
            System.out.println("Usage:\n java com.syrerio.core.ns.BootPrintNSInstall "
                               + "VaultDir OrbName RaHost RaPort Userid Password [SSLStartupClass]");

            System.exit(0);
        }

        BootPrintNSInstall installer = new BootPrintNSInstall();
        // orbID is never set from the command line, so this entry point always takes the
        // new-certificate path.
        BootPrintNSInstallData data = new BootPrintNSInstallData();

        data.vaultDir = new File(args[0]);
        data.orbName = args[1];
        data.orbRaHostName = args[2];
        data.orbRaPort = args[3];
        data.userID = args[4];
        data.password = args[5];
        if (args.length >= 7) {
            data.sslStartUpClassName = args[6];
        } else {
            // Without a seventh argument, the non-SSL startup class is used.
            data.sslStartUpClassName = "com.syrerio.core.orb.NoSSLVoyagerStartup";
        }

        try {
            String orbID = installer.installNS(data);
            System.out.println("Orb ID: " + orbID);
        } catch (Exception ex) {
            // Failures are only printed, and the process still exits with status 0.
            ex.printStackTrace();
        }

        System.exit(0);
    }

    /**
     * Registers a new Endpoint with the NS: requests and stores the system
     * certificate and confirms the orb.
     * 
     * @param data
     *            the install data for the NS.
     * @param systemVault
     *            the system vault of this orb.
     * @throws Exception
     *             on error.
     */
    public void registerOrb(BootPrintNSInstallData data, LocalOrbVault systemVault)
        throws Exception {
        String methodName = "registerOrb(BootPrintNSInstallData, LocalOrbVault)";
        trace.entry(1048576L, className, methodName);
        byte[] passwordAsBytes = null;
        INetSecurityService netSvc = null;

        trace.entry(128L, className, methodName);

        trace.text(1048576L, className, methodName, "Starting registration process");
        trace.text(1048576L, className, methodName, "Starting voyager");
        try {

            // Voyagerize if needed
            if (!Voyager.isStarted()) {
                // Voyager is started here only if it is not already running. It is still shut down
                // at the end of a successful run, whoever started it.
                voyagerStartup(data, systemVault);
            }

            // build up URL of RA service
            String xurl =
                "//" + data.orbRaHostName + ":" + data.orbRaPort + "/";

            // look up Network Security Service
            try {
                trace.text(1048576L, className, methodName,
                           "Looking up: NetSecurityService@" + xurl);

                // The lookup name has the form "//host:port/NetSecurityService". Any lookup
                // failure is reported as NSS_NOT_AVAIL_RETRY with the cause nested.
                netSvc =
                    (INetSecurityService) Namespace.lookup(xurl
                                                           + "NetSecurityService");
            } catch (Exception ex) {
                NetworkSecurityException nse =
                    new NetworkSecurityException("NSS_NOT_AVAIL_RETRY", tmsFile,
                                                 ex);
                trace.exception(262144L, className, methodName, nse);
                throw nse;
            }

            // Issue cert request to get a system cert...
            trace.text(1048576L, className, methodName, "Generating cert request");

            // Generating a certificate request...
            byte[] certRequest = null;
            try {
                // A null orbID means a first-time registration. A set orbID requests a certificate
                // for that existing ID and takes the recovery calls below.
                if (data.orbID == null) {
                    certRequest = systemVault.generateCertificateRequest();
                } else {
                    certRequest = systemVault.generateCertificateRequest(data.orbID);
                }
            } catch (SSLRuntimeException sslre) {
                NetworkSecurityException nse =
                    new NetworkSecurityException("CERT_GEN_ERROR", tmsFile, sslre);
                trace.exception(262144L, className, methodName, nse);
                throw nse;
            }

            // Make call to Security Service to issue cert request...
            try {
                trace.text(1048576L, className, methodName, "Issuing Cert request to server");

                // cred[0] holds the user ID and cred[1] holds a MAC over the certificate request
                // keyed with the password. Either slot stays null when its field is null. The same
                // password bytes are needed later to check the reply MAC.
                byte[][] cred = new byte[2][];
                try {
                    if (data.userID != null) {
                        cred[0] = data.userID.getBytes("UTF8");
                    }
                    if (data.password != null) {
                        passwordAsBytes = data.password.getBytes("UTF8");
                        MAC mac = new MAC(certRequest, passwordAsBytes);
                        cred[1] = mac.getHash();
                    }
                } catch (java.io.UnsupportedEncodingException uee) {
                }

                byte[] certReqReply;

                if (data.orbID == null) {
                    certReqReply =
                        ((IOrbRegistrationAuthority) netSvc).issueNewOrbCertificate(cred,
                                                                                    certRequest);
                } else {
                    certReqReply =
                        ((IOrbRegistrationAuthority) netSvc).issueNewOrbCertificateForRecovery(cred,
                                                                                               certRequest);
                }

                trace.text(1048576L, className, methodName,
                           "Received response: verifing MAC");
				// first verify the MAC of the returned data. The MAC is
				// appended to the end of the data
				byte[] certReqReplyData = verifyReturnData(certReqReply, passwordAsBytes);

                // verifyReturnData returns null when the MAC does not match. The reply is then
                // rejected before any certificate in it is parsed.
                if (certReqReplyData == null) {
                    NetworkSecurityException nse =
                        new NetworkSecurityException("COULDNT_AUTHENTICATE_SERVER",
                                                     tmsFile, null);
                    if (trace.isLogging()) {
                        trace.exception(262144L, className, methodName, nse);
                    }
                    throw nse;
                }

                trace.text(1048576L, className, methodName,
                           "Received response: verifing signature");

                // Now check the signature of the data
                SMIME signedReply = new SMIME(certReqReplyData, null, null);

                // Convert the content to SSLCerts
                SSLCert[] returnedCerts = NSUtil.sslCertsFromByteArray(signedReply.content);
                // The first certificate in the reply is taken as this orb's system certificate.
                // The rest are candidates for its issuer, and all of them are stored as CA
                // certificates later.
                SSLCert systemCert = returnedCerts[0];
                SSLCert issuingCert = null;

                // Now try to find the signing cert in this set of certs.
                // That is the cert that should have sent the reply message
                boolean foundIssuer = false;
                // An issuer has to match by name and also validate the system certificate. The
                // loop stops at the first certificate that does both.
                for ( int i = 1; i < returnedCerts.length && !foundIssuer; i++) {
                    if (systemCert.issuerName().equals(returnedCerts[i].subjectName())) {

                        // The cert is signed by this cert
                        if (returnedCerts[i].validates(systemCert, false)) {
                            issuingCert = returnedCerts[i];
                            foundIssuer = true;
                        }
                    }
                }
                
                // Verify the signature of the returned message
                // using the public key of the previously found certificate
                if (issuingCert == null || !NSUtil.signedBy(signedReply, issuingCert)) {
                    trace.text(1048576L, className, methodName,
                               "Could not verify reply signature!");

                    NetworkSecurityException nse =
                        new NetworkSecurityException("NEW_REPLY_SIGNATURE_NOT_VERIFIED",
                                                     tmsFile, null);
                    if (trace.isLogging()) {
                        trace.exception(262144L, className, methodName, nse);
                    }
                    throw nse;
                }

                // Check the validity time of the cert we got
                // If the certs are out of sync wrt times we will spot a difference
                // If they are close indentical it should be ok
                long acceptableTimeDiff = 5 * 60 * 1000; // max 5 min
                // Index 0 of validity() is used as the activation time. Going past the 300000 ms
                // window only writes log messages; clock skew never stops registration.
                Date[] validityDates = systemCert.validity();
                Date actDate = validityDates[0];
                long actTime = actDate.getTime();
                Date nowDate = new Date();
                long nowTime = nowDate.getTime();
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
                if (Math.abs(nowTime - actTime) > acceptableTimeDiff) {

                    trace.text(1048576L, className, methodName,
                               "Current date/time of this machine is: {0}", df.format(nowDate));
                    trace.text(1048576L, className, methodName,
                               "System cert activation date/time is: {0}", df.format(actDate));
                    trace.text(1048576L, className, methodName,
                               "This machine's clock should be synchronized with the clock on "
                                   + "the ID ORB machine.");
                }

                trace.text(1048576L, className, methodName,
                           "Received response: adding New Certificates");

                // now process response
                // store system cert
                trace.text(1048576L, className, methodName, "Adding System Certificate: {0}",
                           NSUtil.certToString(systemCert));
                ((SSLToken) systemVault).add(systemCert, null);

                // store CA cert
                for ( int i = 1; i < returnedCerts.length; i++) {
                    // Every certificate after index 0 is stored and flagged, not only the issuer
                    // found above.
                    SSLCert tmpCert = ((SSLToken) systemVault).add(returnedCerts[i], null);
                    // Set new CA certs to be secure CA - trusted by default
                    ((SSLToken) systemVault).setFlags(tmpCert, 1);

                    trace.text(1048576L, className, methodName, "Adding CA Cert: {0}",
                               NSUtil.certToString(tmpCert));
                }

                // Update vault data
                trace.text(1048576L, className, methodName, "Updating Vault");
                ((Vault) systemVault).save();

                // refresh global variables
                ((Vault) systemVault).open(); // refresh system Vault
            } catch (Exception ex) {
                trace.exception(262144L, className, methodName, ex);
                throw ex;
            }

            // Fetch the system cert from the refreshed vault
            trace.text(1048576L, className, methodName, "Getting system cert");
            systemVault.getSystemCertificate();

            byte[] signedData = generateConfirmation(systemVault, data.orbName);

            // Make call to Security Service to confirm the orb;
            // the signed data is the orb name
            try {

                trace.text(1048576L, className, methodName, "Sending confirmation");

                // Only a new registration retries. The recovery path confirms once and lets any
                // error propagate.
                if (data.orbID == null) {

                    boolean confirmComplete = false;
                    String tempOrbName = null;

                    // Until the confirmation is completed, try to use
                    // the assigned name.  If the confirmation fails because
                    // the name is in use, create a new temporary name
                    // and try again
                    while (!confirmComplete) {
                        try {
                            ((IOrbRegistrationAuthority) netSvc).confirmOrbCertificate(signedData);
                            confirmComplete = true;
                        } catch (NetworkSecurityException nse) {
                            trace.exception(262144L, className, methodName, nse);

                            // The loop has no attempt limit. It repeats until confirmation
                            // succeeds or an error with a different message key arrives.
                            if ("ORB_NAME_IN_USE".equals(nse.getMessageKey())) {

                                // The orb name is in use for the hub.
                                // Create a temporary name and try again.

                                // Generate a random number
                                Random r = new Random();
                                // The suffix is always 0..1023. For example, nextInt() = -5000
                                // gives -5000 % 1024 = -904, then 904, so the name becomes
                                // "orbA_UNSET_904". Each retry builds on data.orbName, not on the
                                // previous temporary name.
                                tempOrbName = data.orbName + UNSET_NAME_SUFFIX + Math.abs(r.nextInt() % 1024);

                                if (trace.isLogging()) {
                                    trace.text(524288L, className, methodName,
                                               "The orb name could not be " +
                                               "registerd because it already existed. " +
                                               "Trying again with: " + tempOrbName);
                                }
                                // The confirmation has to be signed again because the signed bytes
                                // are the name being claimed. Without this, the old name would be
                                // sent again.
                                signedData = generateConfirmation(systemVault, tempOrbName);
                            } else if ("INFO_SERVICE_CREATE_EXCEPTION".equals(nse.getMessageKey())) {

                                if (trace.isLogging()) {
                                    // This key keeps the same signed data and only waits before
                                    // trying again.
                                    trace.text(524288L, className, methodName,
                                               "An error has occured with the info " +
                                               "service.  Retry pending...");
                                }
                            } else {
                                // Can't handle the other errors here, go ahead 
                                // and re-throw the exception
                                throw nse;
                            }
                        }

                        if (!confirmComplete) {

                            // Wait a little bit before retrying, the problem may
                            // go away if we wait
                            trace.text(524288L, className, methodName,
                                       "Waiting: " + RETRY_DELAY_TIME + " ms before retry");
                            try {
                                // Attempts are spaced 15000 ms apart. An interrupt ends the wait
                                // early and the loop carries on.
                                Thread.sleep(RETRY_DELAY_TIME);
                            } catch (InterruptedException ie) {
                            }
                        }
                    }
                } else {
                    ((IRegistrationAuthority) netSvc).confirmCertificate(signedData);
                }

                trace.text(1048576L, className, methodName, "Confirmation complete");

            } catch (Exception ex) {
                trace.exception(262144L, className, methodName, ex);
                throw ex;
            }

            trace.text(1048576L, className, methodName, "Stopping voyager");
            // This is reached only when registration and confirmation both succeed. The finally
            // block below writes the exit trace and does not stop Voyager.
            voyagerShutdown();
        } finally {

            if (trace.isLogging()) {
                // This pairs with the level-128 entry trace at the start. The outer exit trace
                // below runs only on success.
                trace.exit(256L, className, methodName);
            }

        }
        trace.exit(1048576L, className, methodName);
    }

    /**
     * Verifies the return data and splits it from the MAC at the end.
     *
     * 
     * @return byte[] if correct return the data only, <code>if wrong return null</code>
     */
	private byte[] verifyReturnData(byte[] retData, byte[] password) {
		final int MAC_LEN = 20;
		// The last 20 bytes of the reply are the MAC and everything before them is the payload.
		// For example, a 120-byte reply gives 100 data bytes and a 20-byte MAC.
		int dataLength = retData.length - MAC_LEN;
		byte[] data = new byte[dataLength];
		byte[] hash = new byte[MAC_LEN];

		// Split data and hash into separate byte arrays
		System.arraycopy(retData, 0, data, 0, dataLength);
		System.arraycopy(retData, dataLength, hash, 0, MAC_LEN);

		// recalculate the hash from data and password 
		MAC mac = new MAC(data, password);

		// verify hash value with incoming hash
		if (Arrays.equals(hash, mac.getHash())) {
			return data;
		}
		else {
			return null;
		}
	}

    /**
     * Shuts down voyager.
     */
    private void voyagerShutdown() {
        String methodName = "voyagerShutdown()";
        trace.entry(128L, className, methodName);

        ClientOrb.voyagerShutdown();

        trace.exit(256L, className, methodName);
    }

    /**
     * Starts up voyager so that we can talk to our RA to install, register and
     * confirm ourselves with the NS.
     *
     * @param data
     *            the install data for this NS.
     * @param lov
     *            the system vault for the system.
     * @throws Exception
     *             on error.
     */
    private void voyagerStartup(BootPrintNSInstallData data, LocalOrbVault lov) throws Exception {
        String methodName = "voyagerStartup()";
        trace.entry(128L, className, methodName);

        if (data.sslStartUpClassName != null) {
            // The property is set before ClientOrb.voyagerStartup runs. A null class name leaves
            // any existing voyagerStartupClass property untouched.
            System.setProperty("voyagerStartupClass", data.sslStartUpClassName);
        }
        ClientOrb.voyagerStartup(lov);

        if (trace.isLogging()) {
            trace.exit(256L, className, methodName);
        }
    }

}
