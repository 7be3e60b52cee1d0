/*
 * Acts as a registration authority that serves certificates from a certification authority fetched
 * once in the constructor and kept in the ca field. issueNewCertificate checks the caller's
 * credentials with OrbRaServer, verifies a PKCS#10 request, has the CA issue a certificate, puts
 * it ahead of the CA public certificates and returns them signed and packaged by NSUtil.
 * getTrustedRootCertificates packages only the CA public certificates, with a signer chosen from
 * an optional client certificate. confirmCertificate checks a signed S/MIME confirmation against
 * the CA certificates. The static message logger and tracer are shared by all instances; failures
 * become NetworkSecurityExceptions keyed into the tmsFile message file.
 */
package com.syrerio.core.ns;

import com.ibm.distman.voyagerx.security.ssl.sslite.CA;
import com.ibm.distman.voyagerx.security.ssl.sslite.PKI;
import com.ibm.distman.voyagerx.security.ssl.sslite.SMIME;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLCert;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLName;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLRuntimeException;
import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;

public class RaServer implements IRegistrationAuthority
{

    private static final String sClassRevision =
            "$Revision: @(#)00 1.1 orb/src/com/syrerio/core/ns/RaServer.java, mm_orb, tks_1.1.0 00/12/11 20:32:38 $"; //$NON-NLS-1$
    /**
     * Message file name given to the message logger in the static block and to each
     * NetworkSecurityException this class builds, so their message keys resolve against the same
     * file.
     */
    private static final String tmsFile =
            "com.syrerio.core.ns.tms.FNG_ns_msg"; //$NON-NLS-1$

    public final String CLASS_NAME = "com.syrerio.core.ns.RaServer";

    private NSCA ca = null;

    private static ILogger trace = null;
    private static ILogger logger = null;

    /**
     * Runs once when the class loads, so all instances share one message logger and one tracer;
     * the logger must be cast to ILoggerCfg to attach the message file.
     */
    static
    {
        logger = LogManagerFactory.getMessageLogger("ns.logger"); //$NON-NLS-1$
        ((ILoggerCfg) logger).setMessageFile(tmsFile);

        // Get trace facility
        trace = LogManagerFactory.getTraceLogger("ns.tracer"); //$NON-NLS-1$
    }

    public RaServer()
    {
        final String METHOD_NAME = "<INIT>()";

        // Entry and exit tracing is guarded by isLogging so that no trace calls are made when
        // tracing is off; the same guard pattern recurs throughout the class.
        if (((IGate) trace).isLogging())
        {
            trace.entry(1048576L, CLASS_NAME, METHOD_NAME); //$NON-NLS-1$
        }

        // The factory call runs inside doPrivileged so it uses this class's permissions rather
        // than those of whoever constructs the server; the raw PrivilegedAction returns Object,
        // hence the cast to NSCA.
        ca = (NSCA) AccessController.doPrivileged(new PrivilegedAction()
        {
            public Object run()
            {
                return NetSecurityFactory.getCertificationAuthority();
            }
        });

        if (((IGate) trace).isLogging())
        {
            trace.exit(1048576L, CLASS_NAME, METHOD_NAME); //$NON-NLS-1$
        }

    }

    /**
     * Checks happen in a fixed order (parse and verify, signature flag, message content, signer
     * certificate match) and the first failure throws; on success the method only traces the
     * certificate and returns, storing nothing.
     */
    public void confirmCertificate(byte signedConfirmation[])
            throws NetworkSecurityException
    {
        final String METHOD_NAME = "confirmCertificate(byte[])"; //$NON-NLS-1$
        NetworkSecurityException nse;

        if (((IGate) trace).isLogging())
        {
            trace.entry(1048576L, CLASS_NAME, METHOD_NAME); //$NON-NLS-1$
        }

        SMIME confirmation;

        try
        {
            // The CA public certificates are passed as the certificates to verify against, so the
            // parsed object carries per-signer results in validFlags, issuers and serialNumbers
            // along with the attached certs.
            confirmation = new SMIME(signedConfirmation, null, ca
                    .caPublicCerts());
        }
        catch (SSLRuntimeException sre)
        {
            logger
                    .exception(4L, CLASS_NAME,
                            METHOD_NAME, sre);

            if (((IGate) trace).isLogging())
            {
                trace.exception(512L, CLASS_NAME, METHOD_NAME,
                        sre);
            }

            // The SSL failure is wrapped as the cause so the original parse error survives behind
            // the bad-signed-data message key.
            NetworkSecurityException hae =
                    new NetworkSecurityException(
                            "CONFIRMATION_FAILED_BAD_SIGNED_DATA", tmsFile,
                            sre);
            throw hae;
        }

        // Confirm the signers
        if (!confirmation.validFlags[0])
        {
            // Only the first signer's result, index 0, is checked; any later signers are not
            // examined.
            nse =
                    new NetworkSecurityException("CONFIRM_SIGNATURE_NOT_VERIFIED", tmsFile, null); //$NON-NLS-1$
            logger.exception(4L, CLASS_NAME,
                    METHOD_NAME, nse);

            if (((IGate) trace).isLogging())
                trace.exception(512L, CLASS_NAME, METHOD_NAME,
                        nse);

            throw nse;
        }

        try
        {
            // The content, decoded as UTF-8, must equal the exact string CONFIRMATION, so case,
            // padding or trailing whitespace all cause rejection.
            if (!new String(confirmation.content, "UTF8").equals("CONFIRMATION")) //$NON-NLS-1$ //$NON-NLS-2$
            {
                nse =
                        new NetworkSecurityException(
                                "CONFIRMATION_FAILED_INVALID_MESSAGE_CONTENT", //$NON-NLS-1$
                                tmsFile, null);
                logger.exception(4L, CLASS_NAME,
                        METHOD_NAME, nse);

                if (((IGate) trace).isLogging())
                {
                    trace.exception(512L, CLASS_NAME,
                            METHOD_NAME, nse);
                }

                throw nse;
            }
        }
        catch (UnsupportedEncodingException uee)
        {
            // This exception is logged and not rethrown, so in that case the method carries on to
            // the signer check with the content test skipped.
            logger
                    .exception(4L, CLASS_NAME,
                            METHOD_NAME, uee);

            if (((IGate) trace).isLogging())
            {
                trace.exception(512L, CLASS_NAME, METHOD_NAME,
                        uee);
            }

            // The UTF8 encoding really should be supported.
            // so this really should never happen.
        }

        // Confirm the certificate.

        SSLName issuerName = confirmation.issuers[0];
        // The issuer name and serial number reported for the first signer must both match the
        // first attached certificate; if either differs, the signature was not made by that
        // attached certificate.
        byte[] serialNumber = confirmation.serialNumbers[0];

        // Serial numbers are compared with Arrays.equals because equals on byte arrays compares
        // identity, not contents.
        if (!issuerName.equals(confirmation.certs[0].issuerName())
                || !Arrays.equals(serialNumber, confirmation.certs[0]
                        .serialNumber()))
        {
            nse =
                    new NetworkSecurityException("ATTCHD_CRT_DSNT_MTCH_SIG", //$NON-NLS-1$
                            tmsFile, null);
            logger.exception(4L, CLASS_NAME,
                    METHOD_NAME, nse);

            if (((IGate) trace).isLogging())
            {
                trace.exception(512L, CLASS_NAME, METHOD_NAME,
                        nse);
            }

            throw nse;
        }

        if (((IGate) trace).isLogging())
        {
            // The certificate is traced only after all checks have passed, so a traced certificate
            // is one that was confirmed.
            trace.text(
                    262144L,
                    CLASS_NAME,
                    METHOD_NAME,
                    new StringBuffer().append("Confirming Certificate").append(": ").append(NSUtil.certToString(confirmation.certs[0])).toString()); //$NON-NLS-1$ 
        }

        if (((IGate) trace).isLogging())
        {
            trace.exit(1048576L, CLASS_NAME, METHOD_NAME); //$NON-NLS-1$
        }
    }

    /**
     * A null or empty clientCert leaves issuerPrivCert null and that null is passed to NSUtil as
     * the signer; a non-empty one must map to a CA private certificate or the call fails with
     * SIGNER_CERT_NOT_FOUND.
     */
    public byte[] getTrustedRootCertificates(byte[] clientCert)
            throws NetworkSecurityException
    {
        final String METHOD_NAME = "getTrustedRootCertificates()"; //$NON-NLS-1$
        SSLCert[] caCerts = null;
        SSLCert issuerPrivCert = null;
        byte[] retPKCS7token = null; // return value
        NetworkSecurityException nse = null;

        if (((IGate) trace).isLogging())
            trace.entry(1048576L, CLASS_NAME, METHOD_NAME); //$NON-NLS-1$

        // Get the ca cert(s)
        caCerts = ca.caPublicCerts();

        // Get the certificate that is to be used to sign
        // the response back from the Cert Authority
        if (clientCert != null)
        {
            if (clientCert.length != 0)
            {
                // The client certificate bytes are parsed into an SSLCert so the CA can look up
                // which of its private certificates issued it.
                issuerPrivCert = ca.getIssuerPrivateCert(new SSLCert(
                        clientCert, null));

                if (issuerPrivCert == null)
                {
                    // could not find provided cert/private key used to sign.
                    nse =
                            new NetworkSecurityException(
                                    "SIGNER_CERT_NOT_FOUND", tmsFile, null); //$NON-NLS-1$
                    logger
                            .exception(4L,
                                    CLASS_NAME, METHOD_NAME, nse);

                    if (((IGate) trace).isLogging())
                    {
                        trace.exception(262144L, CLASS_NAME,
                                METHOD_NAME, nse);
                    }

                    throw nse;
                }
            }
        }
        // Package up the certificate chain
        // (sign optional)
        // Create PKCS#7 token

        if (((IGate) trace).isLogging())
        {
            trace.text(1048577L, CLASS_NAME,
                    METHOD_NAME, "Packaging certificates");
        }

        retPKCS7token = NSUtil.signAndPackageCerts(caCerts, issuerPrivCert);

        if (((IGate) trace).isLogging())
        {
            trace.exit(1048576L, CLASS_NAME, METHOD_NAME); //$NON-NLS-1$
        }
        return retPKCS7token;
    }

    /**
     * aCredential and the request are authorized before any parsing, so an unauthorized caller is
     * rejected without the request being verified or a certificate being issued.
     */
    public byte[] issueNewCertificate(byte[][] aCredential, byte[] aPKCS10Req )
            throws NetworkSecurityException
    {
        final String METHOD_NAME = "issueNewCertificate(byte[], byte[])"; //$NON-NLS-1$

        SSLCert[] caCerts = null;

        // These locals fix the returned layout: the new certificate in slot 0 and the CA
        // certificates starting at offset 1.
        int NEW_CERT_POSITION = 0;
        int CA_CERT_OFFSET = 1;

        Object[] cr = null;
        byte[] retPKCS7Token = null;
        SSLCert issuerPrivCert = null;

        SSLCert[] certsToPackage = null;

        trace.entry(1048576L, CLASS_NAME, METHOD_NAME); //$NON-NLS-1$

        // Checks the credentials (user ID, MAC of the request) and the right to install, as the
        // ORBs' registration authority does
        if (new OrbRaServer().checkAuthorization(aCredential, aPKCS10Req) == null)
            throw new NetworkSecurityException("USER_NOT_AUTHORIZED_TO_INSTALL", tmsFile, null); //$NON-NLS-1$

        // Verify the Certificate Signing Request
        // within the PKCS#10 structure.
        // Element 0 of the result holds the subject's DN,
        // element 1 the request's certificate.
        try
        {
            cr = PKI.verifyCertRequest(aPKCS10Req);
        }
        catch (SSLRuntimeException sslre)
        {
            NetworkSecurityException nse =
                    new NetworkSecurityException(
                            "ORB_CERT_REQ_VERIFICATION_FAILED", tmsFile, //$NON-NLS-1$
                            sslre);
            logger.exception(4L, CLASS_NAME,
                    METHOD_NAME, nse);

            if (((IGate) trace).isLogging())
            {
                trace.exception(262144L, CLASS_NAME, METHOD_NAME,
                        nse);
            }

            throw nse;
        }

        // The subject element of the verified request is rendered as an X.500 name only for this
        // trace line.
        trace.text(524289L, CLASS_NAME, METHOD_NAME,
                "Certificate Request Subject Info: {0}",
                PKI.x500Name(cr[0], 0).toString());

        // Generate a new end node certificate
        SSLCert newCert =
                ((CA) ca).issueCert(0, null, (byte[]) cr[0],
                        null, null, (SSLCert) cr[1], null, 0L);

        // Get the CA cert(s)
        caCerts = ca.caPublicCerts();

        // Add the newly created certificate
        // to the front of the certificate
        // chain.
        certsToPackage = new SSLCert[caCerts.length + CA_CERT_OFFSET];
        // Example: with two CA certificates the array has length 3; newCert goes to index 0 and
        // arraycopy fills indexes 1 and 2 in the order caPublicCerts returned them.
        certsToPackage[NEW_CERT_POSITION] = newCert;
        System.arraycopy(caCerts, 0, certsToPackage, CA_CERT_OFFSET,
                caCerts.length);

        // Get the issuer's private certificate.
        // This will be used to sign the return
        // result.
        issuerPrivCert = ca.getIssuerPrivateCert(newCert);

        // Package up the newly created certificate
        // and the ca certificates and sign with the
        // issuer's private key.
        // Create PKCS#7 object.

        retPKCS7Token = NSUtil.signAndPackageCerts(certsToPackage,
                issuerPrivCert);


        if (((IGate) trace).isLogging())
        {
            trace.exit(1048576L, CLASS_NAME, METHOD_NAME); //$NON-NLS-1$
        }

        // The returned token is the NSUtil package of the new certificate plus the CA chain,
        // signed with the private certificate of the CA that issued newCert.
        return retPKCS7Token;
    }

    public byte[] updateCertificate(byte signedRequest[])
            throws NetworkSecurityException
    {
        final String METHOD_NAME = "updateCertificate(byte[])"; //$NON-NLS-1$

        if (((IGate) trace).isLogging())
        {
            trace.entry(1048576L, CLASS_NAME, METHOD_NAME); //$NON-NLS-1$
        }

        if (((IGate) trace).isLogging())
        {
            trace.exit(1048576L, CLASS_NAME, METHOD_NAME); //$NON-NLS-1$
        }
        return null;
    }
}
