/*
 * Acts as the registration authority that issues, re-issues, confirms and updates ORB
 * certificates, using the certification authority fetched once in the constructor and shared by
 * every method. The two issue methods authenticate the caller with MAC-checked credentials,
 * require the install right, have the CA sign the request's PKCS#10 form, and return a PKCS#7
 * package with a MAC keyed to the caller's security context. updateOrbCertificate and
 * confirmOrbCertificate need no credentials; the caller proves identity with a PKCS#7 signature
 * that must verify against the CA's public certificates. Each lookup of the authentication service
 * retries every 60 seconds until it gets one, so these calls can block.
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
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoNameExistsException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.NoSuchResourceException;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.UnresolvedResourceException;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.acn.server.IAcnEngine;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Properties;

public class OrbRaServer implements IOrbRegistrationAuthority 
{
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n";

  /**
   * Revision label of this class
   */
  private static final String sClassRevision = "$Revision: @(#)99 1.1 orb/src/com/syrerio/core/ns/OrbRaServer.java, mm_orb, tks_1.1.0 00/12/11 20:32:28 $";

  /**
   * The right that isAuthorizedToInstall checks; holding it is what lets a caller obtain a new ORB
   * certificate.
   */
  private static final AccessRight INSTALL_RIGHT = new AccessRight("install");
  /**
   * Message file given to the message logger in the static block and passed to every exception
   * raised here, so each message key used below must exist in it.
   */
  private static final String tmsFile = "com.syrerio.core.ns.tms.FNG_ns_msg";

  /**
   * Class name handed to each trace and logger call.
   */
  String className = "com.syrerio.core.ns.OrbRaServer";
  IRegistrationAuthority ra = null;
  /**
   * Set once by the constructor and used by every certificate method; it is cast to CA when
   * issuing certificates.
   */
  NSCA ca = null;

  private static ILogger trace = null;
  private static ILogger logger = null;
	
  /**
   * The message logger needs tmsFile set before use so that logged exception keys can be resolved.
   */
  static
  {
    logger = LogManagerFactory.getMessageLogger("ns.logger");
    ((ILoggerCfg)logger).setMessageFile(tmsFile);
    
    trace  = LogManagerFactory.getTraceLogger("ns.tracer");
  
  }

  /**
   * Constructor for OrbRA
   */
  public OrbRaServer()
  {
    // The CA is fetched under doPrivileged, so the lookup is checked against this class's own
    // permissions, not those of whoever constructs it.
    ca = getCertificationAuthorityPriv();
  }

  /**
   * Returns the caller's security context only when the MAC verifies and the caller holds the
   * install right, and null when the caller authenticates but lacks that right. Authentication
   * failures and reflection errors are thrown as NetworkSecurityException. credentials must hold
   * at least two elements: index 0 and index 1 go to verifyMAC.
   */
  ISecurityContext checkAuthorization(byte[][] credentials, byte[] data) throws NetworkSecurityException
  {
    String methodName = "checkAuthorization(byte[][], byte[])";
    ISecurityContext secCtx = null;

    boolean isAllowedToInstall = false;
			    
    if (trace.isLogging())
        trace.entry(1048576L, className, methodName, new Object[] {credentials, data});
	
    IAcnEngine acn = null;

    // Blocks until the authentication service is found: each failed lookup is logged, followed by
    // a 60 second sleep. An interrupt only cuts the sleep short, and the loop tries again.
    while (acn == null) {

        try {
            acn = getACNService();
        }
        catch (Exception ex) {
            if (logger.isLogging()) {
                  logger.exception(262144L, className, methodName, ex);
            }
            // wait a bit and try again.
            try {
                Thread.sleep(60000);
                if (trace.isLogging())
                    trace.text(262144L, className, methodName, "Exception getting acn service waiting 60 seconds");
            }
            catch (InterruptedException ie) { }
        }
    }
    try
    {
        // verifyMAC gets credentials[0], the request data and credentials[1]. An
        // AuthenticationException from it becomes INVALID_USER_NAME_OR_PASSWORD below.
        secCtx = acn.verifyMAC(credentials[0], data, credentials[1]);

        Class[] cargs  = new Class[0];
        // isAuthorizedToInstall is found by reflection and run through runAs, so its check sees
        // the caller's verified context instead of the server's. It must stay public and take no
        // arguments, or getMethod throws and the caller gets UNKNOWN_ERROR.
        Method method = this.getClass().getMethod("isAuthorizedToInstall", cargs);

        // The unboxing here relies on isAuthorizedToInstall returning a non-null Boolean, which
        // each of its paths does.
        isAllowedToInstall  = ((Boolean) SecurityContextUtils.runAs(this, method, new Object[0], secCtx)).booleanValue();
    }
    catch (AuthenticationException ae)
    {
        // Invalid user name or password
	        NetworkSecurityException nse =
                    new NetworkSecurityException("INVALID_USER_NAME_OR_PASSWORD", tmsFile, ae);
                if (logger.isLogging()) {
                    logger.exception(262144L, className, methodName, nse);
                }
                throw nse;
    }
    catch (InvocationTargetException ite) {
	        NetworkSecurityException nse =
		        new NetworkSecurityException("UNKNOWN_ERROR", tmsFile, ite);
                if (logger.isLogging()) {
                    logger.exception(262144L, className, methodName, nse);
                }
                throw nse;
    }
    catch (NoSuchMethodException nsme) {
	        NetworkSecurityException nse =
		        new NetworkSecurityException("UNKNOWN_ERROR", tmsFile, nsme);
                if (logger.isLogging()) {
                    logger.exception(262144L, className, methodName, nse);
                }
                throw nse;
    }
    catch (IllegalAccessException iae) {
	        NetworkSecurityException nse =
		        new NetworkSecurityException("UNKNOWN_ERROR", tmsFile, iae);
                if (logger.isLogging()) {
                    logger.exception(262144L, className, methodName, nse);
                }
                throw nse;
    }
    
    // Check if the user is authorized to use the install command 
    if (!isAllowedToInstall)
        secCtx = null;

    if (trace.isLogging())
        trace.exit(1048576L, className, methodName, secCtx);

    return secCtx;

  }

 /**
  * Confirms a certificate.
  * 
  * The byte[] signedConfirmation represents a PKCS#7 signedandEnveloped
  * structure containing the signed content (the orb name)
  * and the certificate that was signed with. This certificate must
  * match the attached certificate on the PKCS#7 structure.
  *
  * @param signedConfirmation
  */
  public void confirmOrbCertificate (byte[] signedConfirmation) throws NetworkSecurityException 
  { 
    // Registers an ORB whose name is the signed content, under the ORB Id carried by the attached
    // certificate. It succeeds only when the signature verifies and the signer matches the first
    // attached certificate.
    String methodName = "confirmOrbCertificate(byte[])";
    
    if (trace.isLogging())
    	trace.entry(1048576L, className, methodName);

    //Verify the certificate
    SMIME confirmation = new SMIME (signedConfirmation, null, ca.caPublicCerts());

    String orbName = null;
    // validFlags[0] reports whether the first signature verified against the CA public
    // certificates passed to SMIME; if not, CONFIRM_SIGNATURE_NOT_VERIFIED is thrown.
    if (confirmation.validFlags[0] == true) {
	
	try {
	    // UTF8 is a charset every Java platform must support, so the empty catch is not reached in
	    // practice.
	    orbName = new String (confirmation.content,"UTF8");
	
	} catch (UnsupportedEncodingException uee) {  }
	
           // The issuer and serial number recorded for the signer must equal those of the first
           // attached certificate. If they differ, or no certificate is attached, control skips
           // the registration and reaches the ATTCHD_CRT_DSNT_MTCH_SIG error at the end.
           SSLName issuerName    = confirmation.issuers[0];
           byte[] serialNumber   = confirmation.serialNumbers[0];
    
           // Make sure that the signer is not spoofing us
           if ((confirmation.certs.length > 0) &&
               (issuerName.equals(confirmation.certs[0].issuerName())) && 
	       Arrays.equals(serialNumber, confirmation.certs[0].serialNumber())) {
	       
		if (trace.isLogging())
           	    trace.text (262144L, className, methodName,"Confirming Certificate: " + NSUtil.certToString (confirmation.certs[0]));
          	
               		try {
                   		IInfoService infoService = InfoService.getInfoService();
                   		// The ORB Id is read from the certificate and the ORB is created with the
                   		// signed name and empty properties. A name already in use maps to
                   		// ORB_NAME_IN_USE, other info-service errors to
                   		// INFO_SERVICE_CREATE_EXCEPTION, and anything else to UNKNOWN_ERROR.
                   		infoService.createOrb ((ORBOid)Oid.fromString(NSUtil.getOrbIdFromCert (confirmation.certs[0])), orbName, new Properties());
               		} catch (InfoNameExistsException inee) {
					 NetworkSecurityException nse = new NetworkSecurityException ("ORB_NAME_IN_USE", tmsFile, orbName, inee); 
                   			if (logger.isLogging()) 
                       			  logger.exception(262144L, className, methodName, nse);
                   			throw nse;
				} catch (InfoException ie) { 
					 NetworkSecurityException nse = new NetworkSecurityException ("INFO_SERVICE_CREATE_EXCEPTION", tmsFile, ie);
                                	if (logger.isLogging()) 
						logger.exception(262144L, className, methodName, nse); 
                   				throw nse;
                			} catch (Exception ex) { 
					NetworkSecurityException nse = new NetworkSecurityException ("UNKNOWN_ERROR", tmsFile, ex);
                                	if (logger.isLogging()) 
						logger.exception(262144L, className, methodName, nse);
                   				throw nse;
                			}

               		if (trace.isLogging())
                   		trace.exit(1048576L, className, methodName);

               		// This return is the only successful exit; falling past it means the signature
               		// was valid but the attached certificate did not match the signer.
               		return;
		
           		}
	   
	} else {
            NetworkSecurityException nse = new NetworkSecurityException ("CONFIRM_SIGNATURE_NOT_VERIFIED", tmsFile, null);
            if (logger.isLogging()) 
                logger.exception (512L, className, methodName, nse);
            throw nse;
        }

        // Reached only when the signature verified but the signer check above failed.
        NetworkSecurityException nse = new NetworkSecurityException ("ATTCHD_CRT_DSNT_MTCH_SIG", tmsFile, null);
                    if (logger.isLogging()) 
                        logger.exception(512L, className, methodName, nse);
                        throw nse;
     	    	
    
   }



  /**
   * Get the reference to the acn service
   *
   * @return IAcnEngine implementation from the ACN Server
   */
  private IAcnEngine getACNService() throws Exception 
  {
    String methodName = "getACNService()";

    if (trace.isLogging())
        trace.entry(1048576L, className, methodName);

    // Resolves the service through the directory's AccessManager. Any failure propagates, so both
    // callers' retry loops can catch it.
    IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
    IAcnEngine acn = (IAcnEngine)am.getService("AuthenticationService", null);

    if (trace.isLogging())
        trace.exit(1048576L, className, methodName, acn);

    return acn;
  
  }

  /**
   * get a reference to the NSCA using the privileges of the ORBRA
   *
   *
   * @return A reference to the NSCA
   */
  private NSCA getCertificationAuthorityPriv() {
    // Runs the factory lookup with this class's privileges; the result is cast to NSCA because the
    // certificate methods need its CA operations.
    return (NSCA)AccessController.doPrivileged(new PrivilegedAction() {
        public Object run() {
            return NetSecurityFactory.getCertificationAuthority();
        }
    });
  }

  /**
   * returns data with a MAC
   *  
   * @param data : data that will be included in MAC
   * @param secCon : contains the keys used to compute the MAC
   *
   * @return byte [] : data with appended MAC
   */

  private byte[] getReturnDataWithMAC(byte[] data, ISecurityContext secCon) throws NetworkSecurityException 
  {
    // Returns data with a MAC computed by the authentication service under secCon. Passing the
    // caller's own context lets the caller check the reply with the same keys that verified its
    // request.
    String methodName = "getReturnDataWithMAC(byte[], ISecurityContext)";

    if (trace.isLogging())
        trace.entry(1048576L, className, methodName, new Object[] {data, secCon});

    IAcnEngine acn = null;
    // Same blocking retry loop as in checkAuthorization: it waits 60 seconds after each failed
    // lookup, and the loop continues until a lookup returns an engine.
    while (acn == null) {

        try {
            acn = getACNService();
        }
        catch (Exception ex) {
            if (logger.isLogging()) 
                logger.exception(262144L, className, methodName, ex);
            // wait a bit and try again.
            try {
                Thread.sleep(60000);
                if (trace.isLogging())
                    trace.text(262144L, className, methodName, "Exception getting acn service waiting 60 seconds");
            
            }
            catch (InterruptedException ie) { }
        }
    }

    byte[] hashWithData = null;
    try {
        // Any failure while computing the MAC is reported as UNKNOWN_ERROR, with the original
        // exception kept as the cause.
        hashWithData = acn.generateMAC(secCon, data).getDataWithHash();
    } catch (Exception ex) {
	        NetworkSecurityException nse =
		        new NetworkSecurityException("UNKNOWN_ERROR", tmsFile, ex);
                if (logger.isLogging()) 
                    logger.exception(262144L, className, methodName, nse);
                throw nse;
    }

    if (trace.isLogging())
        trace.exit(1048576L, className, methodName, hashWithData);

    return hashWithData;

  }

  /**
   * Public only so checkAuthorization can invoke it reflectively under the caller's context. It
   * checks INSTALL_RIGHT on the kernel-service sign-on target. An unresolved or missing resource
   * is logged and counts as not authorized instead of being thrown.
   */
  public Boolean isAuthorizedToInstall() 
  {
	  String methodName = "isAuthorizedToInstall()";
	  Boolean canInstall = null;

  	  if (trace.isLogging())
	   	trace.entry(1048576L, className, methodName);


    	try {
        	canInstall =  new Boolean(SecurityServiceManager.isAuthorized(INSTALL_RIGHT, 
							1,
							"system/services/signOnTargets/KernelService") );
    	} catch (UnresolvedResourceException ure) {
        	if (logger.isLogging()) 
                    logger.exception(262144L, className, methodName, ure);
        	canInstall =  new Boolean(false);
    	} catch (NoSuchResourceException nsre) {
        	if (logger.isLogging()) 
                    logger.exception(262144L, className, methodName, nsre);
        	canInstall =  new Boolean(false);
    	}
    
	if (trace.isLogging())
           trace.exit(1048576L, className, methodName);	
        
	return canInstall;
  }

  /**
   * Issues a new orb certificate:
   *   1. creates a new orb Id.
   *   2. signs the PKCS#10 request and creates a new cert.
   *
   * The byte[] request is a PKCS#10 form with a list of attributes to 
   * use when generating the new Certificate.
   *
   * @param credentials
   * @param request
   * @return byte[] PKCS#7 signedandEnvloped structure with an appended MAC
   */
  public byte[] issueNewOrbCertificate (byte[][] credentials, byte[] request) throws NetworkSecurityException {

    String methodName = "issueNewOrbCertificate(byte[], byte[])";
    SSLCert[] caCerts = null;
    int NEW_CERT_POSITION = 0;
    int CA_CERT_OFFSET = 1;
    Object[] cr = null;
    byte[] retPKCS7Token = null;
    SSLCert issuerPrivCert = null;
    SSLCert[] certsToPackage = null;

    // Logs at entry, then authenticates and authorizes before the request is even parsed, so an
    // unauthorized caller never reaches the CA.
    trace.entry (1048576L, className, methodName, new Object[] {credentials, request});
   
    // Checks the permission for the Subject to install a new Certificate
    ISecurityContext userSecCtx = checkAuthorization(credentials, request);

    // A null context means the credentials were valid but the caller lacks the install right.
    if (userSecCtx == null)
        throw new NetworkSecurityException ("USER_NOT_AUTHORIZED_TO_INSTALL", tmsFile, null);
  
    //Verify the certificate request
    try {
    	// verifyCertRequest yields the requested subject name as bytes in cr[0] and a certificate
    	// object in cr[1], as the casts below show. An invalid request maps to
    	// ORB_CERT_REQ_VERIFICATION_FAILED.
    	cr = PKI.verifyCertRequest(request);
    } catch (SSLRuntimeException sslre) {
		NetworkSecurityException nse = new NetworkSecurityException ("ORB_CERT_REQ_VERIFICATION_FAILED", tmsFile, sslre);
       		if (logger.isLogging()) 
            		logger.exception(262144L, className, methodName, nse);
       		throw nse;
    	}

	// The requested subject is only traced; it is replaced below.
	trace.text(524289L, className, methodName,"Certificate Request Subject Info: {0}", PKI.x500Name(cr[0], 0).toString());
        IInfoService info = InfoService.getInfoService();
        NamespaceOid nsOid = null;
        try {
            // The new ORB Id must belong to the namespace this server currently serves, so reading
            // that namespace has to succeed first.
            nsOid = info.getCurrentNamespace();
        } catch (InfoException ie) {
		NetworkSecurityException nse = new NetworkSecurityException ("INFO_SERVICE_READ_NS_EXCEPTION", tmsFile, ie);
            	if (logger.isLogging()) 
            		logger.exception(262144L, className, methodName, nse);
            		throw nse;
		}
        
        // Each call allocates a fresh ORB Id and builds the subject as serial=<orbId>,cn=System
        // Certificate. Whatever subject the caller asked for is discarded, so the CA alone chooses
        // the ORB's identity.
        ORBOid orbId = InfoService.allocOrbId (nsOid);
        cr[0] = PKI.x500Name("serial=" +orbId.toString() + "," + "cn" + "=" + "System Certificate");
         
	if (trace.isLogging())
		trace.text(524288L, className, methodName,"New Certificate Subject: {0}", PKI.x500Name(cr[0],0).toString()); 		
        // The certificate is issued for the rebuilt subject, with cr[1] from the request also
        // passed to issueCert; every other argument is null or zero.
        SSLCert newCert = ((CA)ca).issueCert(0, null,(byte[])cr[0], null, null, (SSLCert)cr[1], null, (long)0.0);

        //Package the certificates into a PKCS#7 signedAndEnveloped structure
        caCerts = ca.caPublicCerts();

        // New certificate first, then the CA chain. For example, with 2 CA certificates the array
        // has length 3: index 0 is newCert, indexes 1 and 2 are the CA certificates copied from
        // offset 1.
        certsToPackage = new SSLCert[caCerts.length + CA_CERT_OFFSET];
        certsToPackage[NEW_CERT_POSITION] = newCert;
        System.arraycopy(caCerts, 0, certsToPackage, CA_CERT_OFFSET, caCerts.length);
        // The package is signed with the CA private certificate that issued newCert, so the
        // receiver can check it with the chain it carries.
        issuerPrivCert = ca.getIssuerPrivateCert(newCert);
        retPKCS7Token = NSUtil.signAndPackageCerts(certsToPackage, issuerPrivCert);

        // append a MAC to return data item
        byte[] dataWithMac = getReturnDataWithMAC(retPKCS7Token, userSecCtx);

	if (trace.isLogging())
        	trace.exit(1048576L, className, methodName, dataWithMac);

        // The PKCS#7 package comes back with a MAC made under the caller's verified context.
        return dataWithMac;
  }

  /**
   * Follows issueNewOrbCertificate with the same authentication, authorization, signing, packaging
   * and MAC steps. The difference is that no ORB Id is allocated: the subject from the request is
   * issued unchanged, so a recovering ORB can get a certificate under its existing identity.
   */
  public byte[] issueNewOrbCertificateForRecovery (byte[][] credentials, byte[] request) throws NetworkSecurityException {
    String methodName = "issueNewOrbCertificateForRecovery(byte[], byte[])";
    SSLCert[] caCerts = null;
    int NEW_CERT_POSITION = 0;
    int CA_CERT_OFFSET = 1;
    Object[] cr = null;
    byte[] retPKCS7Token = null;
    SSLCert issuerPrivCert = null;
    SSLCert[] certsToPackage = null;

    trace.entry (1048576L, className, methodName);

    ISecurityContext userSecCtx = checkAuthorization(credentials, request);

    if (userSecCtx == null)
        throw new NetworkSecurityException ("USER_NOT_AUTHORIZED_TO_INSTALL", tmsFile, null);

    //Verify the certificate request
    try {
        cr = PKI.verifyCertRequest(request);
    } catch (SSLRuntimeException sslre) {
		NetworkSecurityException nse = new NetworkSecurityException ("ORB_CERT_REQ_VERIFICATION_FAILED", tmsFile, sslre);
                if (logger.isLogging())
                    logger.exception(262144L, className, methodName, nse);
                 throw nse;
        }

	trace.text(524289L, className, methodName,"Certificate Request Subject Info: {0}", PKI.x500Name(cr[0], 0).toString());
   
        // cr[0] is still the caller's own subject name here, unlike in issueNewOrbCertificate.
        SSLCert newCert = ((CA)ca).issueCert(0, null,(byte[])cr[0], null, null, (SSLCert)cr[1], null, (long)0.0);
        caCerts = ca.caPublicCerts();

        // Same layout as in issueNewOrbCertificate: new certificate at index 0, CA chain from
        // index 1.
        certsToPackage = new SSLCert[caCerts.length + CA_CERT_OFFSET];
        certsToPackage[NEW_CERT_POSITION] = newCert;
        System.arraycopy(caCerts, 0, certsToPackage, CA_CERT_OFFSET, caCerts.length);
        issuerPrivCert = ca.getIssuerPrivateCert(newCert);
        retPKCS7Token = NSUtil.signAndPackageCerts(certsToPackage, issuerPrivCert);

        byte[] dataWithMac = getReturnDataWithMAC(retPKCS7Token, userSecCtx);

	if (trace.isLogging())
        	trace.exit(1048576L, className, methodName);

        return dataWithMac;
  }

  /**
   * Updates an orb certificate:
   *   1. validates Certificate to be updated.
   *   2. signs the PKCS#10 request and creates a new cert.
   *
   * The byte[] signedRequest is a signed PKCS#7 structure whose content
   * is a PKCS#10 form with a list of attributes to use when generating
   * the new Certificate.
   *
   * @param signedRequest
   * @return byte[] PKCS#7 signedandEnvloped structure
   */
  public byte[] updateOrbCertificate (byte[] signedRequest) throws NetworkSecurityException
  {
    SSLCert[] caCerts = null;
    int NEW_CERT_POSITION = 0;
    int CA_CERT_OFFSET = 1;
    Object[] cr = null;
    byte[] retPKCS7Token = null;
    SSLCert issuerPrivCert = null;
    SSLCert[] certsToPackage = null;
    SMIME signedReqSMIME = null;
    SSLCert certToUpdate = null;
    String methodName = "updateOrbCertificate(byte[])";

    if (trace.isLogging())
           trace.entry (1048576L, className, methodName);

    //Verify the certificate
    try {
        // The caller is authenticated by a signature that verifies against the CA public
        // certificates, which means holding a CA-issued certificate, instead of by credentials;
        // for this reason no MAC is added to the result.
        signedReqSMIME = new SMIME (signedRequest, null, ca.caPublicCerts());

        // An unverified signature is logged at two levels and rejected as
        // UPDATE_SIGNATURE_NOT_VERIFIED.
        if (signedReqSMIME.validFlags[0] == false) {

            CertificateUpdateException cue = new CertificateUpdateException("UPDATE_SIGNATURE_NOT_VERIFIED", tmsFile, null);
            if (logger.isLogging())
                logger.exception (0L, className, methodName, cue);
            if (logger.isLogging())
                logger.exception(262144L, className, methodName, cue);
            throw cue;

        } 

        // Same signer check as in confirmOrbCertificate, written as a rejection: no attached
        // certificate, a different issuer or a different serial number ends the update.
        SSLName issuerName    = signedReqSMIME.issuers[0];
        byte[] serialNumber   = signedReqSMIME.serialNumbers[0];
    
        // Make sure that the signer is not spoofing us
        if ((signedReqSMIME.certs.length <= 0) ||
            (!issuerName.equals(signedReqSMIME.certs[0].issuerName())) ||
            (!Arrays.equals(serialNumber, signedReqSMIME.certs[0].serialNumber()))) {

            CertificateUpdateException cue = new CertificateUpdateException("UPDATE_CRT_DSNT_MTCH_SIG", tmsFile, null);
                    if (logger.isLogging())
                        logger.exception(0L, className, methodName, cue);
                    if (logger.isLogging())
                        logger.exception(262144L, className, methodName, cue);
                    throw cue;

        }

        if (trace.isLogging())
            trace.text (262144L, className, methodName,"Updating Certificate: " +
					NSUtil.certToString (signedReqSMIME.certs[0]));
    
        // The first attached certificate is the one being renewed; its ORB Id is reused below.
        certToUpdate = signedReqSMIME.certs[0];
    
    } catch (SSLRuntimeException sslre) {
            // Any SSL error while parsing or checking the signed structure is reported as a failed
            // signature, not as a malformed request.
            CertificateUpdateException cue = new CertificateUpdateException ("UPDATE_SIGNATURE_NOT_VERIFIED", tmsFile, sslre);
            if (logger.isLogging())
                logger.exception(0L, className, methodName, cue);
            if (logger.isLogging())
                logger.exception(262144L, className, methodName, cue);
            throw cue;
    }

    if (trace.isLogging())
        trace.text(262144L, className, methodName,"PKCS #7: Signature verfied. Now working on CertRequest(PKCS#10)");
    
     //Verify the certificate request
    try {
        // The signed content is the PKCS#10 request; it is verified like a plain request in the
        // issue methods.
        cr = PKI.verifyCertRequest(signedReqSMIME.content);
    } catch (SSLRuntimeException sslre) {
        CertificateUpdateException cue = new CertificateUpdateException ("ORB_CERT_REQ_VERIFICATION_FAILED", tmsFile, sslre);
        if (logger.isLogging())
            logger.exception(262144L, className, methodName, cue);

        throw cue;
        
    }

    trace.text(524289L, className, methodName,"Certificate Request Subject Info: {0}", PKI.x500Name(cr[0], 0).toString());

    // Taking the ORB Id from the certificate being updated keeps the ORB's identity across
    // renewals. The subject is rebuilt in the same serial and cn form as in
    // issueNewOrbCertificate, replacing the requested subject.
    ORBOid orbId = (ORBOid)Oid.fromString (NSUtil.getOrbIdFromCert(certToUpdate));

    cr[0] = PKI.x500Name("serial=" + orbId.toString()              + ","
       + "cn" + "=" + "System Certificate");
    if (trace.isLogging())
	    trace.text(524288L, className, methodName,"New Certificate Subject: {0}", PKI.x500Name(cr[0],0).toString()); 		
   
    SSLCert newCert = ((CA)ca).issueCert(0, null,(byte[])cr[0], null, null, (SSLCert)cr[1], null, (long)0.0);


    // The package is built and signed exactly as in the issue methods: new certificate first, then
    // the CA chain.
    caCerts = ca.caPublicCerts();
                                                                                
    certsToPackage = new SSLCert[caCerts.length + CA_CERT_OFFSET];
    certsToPackage[NEW_CERT_POSITION] = newCert;
    System.arraycopy(caCerts, 0, certsToPackage, CA_CERT_OFFSET, caCerts.length);
    issuerPrivCert = ca.getIssuerPrivateCert(newCert);
    retPKCS7Token = NSUtil.signAndPackageCerts(certsToPackage, issuerPrivCert);

    if (trace.isLogging())
        trace.exit (1048576L, className, methodName);

    // The PKCS#7 package is returned without a MAC, since there is no caller security context to
    // key one.
    return retPKCS7Token;

  }
}
