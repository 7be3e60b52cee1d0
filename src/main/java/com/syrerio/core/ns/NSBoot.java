package com.syrerio.core.ns;

import com.ibm.distman.voyagerx.security.ssl.sslite.SSLCert;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLRuntimeException;
import com.ibm.logging.ILogger;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;

/**
 *  This class boots the network security environment: it opens the
 *  local orb vault, registers it with the NetSecurityFactory and reads
 *  the orb id from its system certificate.
 */
public class NSBoot
{
    /**
     * Revision marker, not read by any code.
     */
    private static final String sClassRevision="$Revision: @(#)84 1.1 orb/src/com/syrerio/core/ns/NSBoot.java, mm_orb, tks_1.1.0 00/12/11 20:29:52 $";

    private ORBOid orbId = null;
    private String orbDir = null;

    // the boot properties passed to startup()
    private Properties props        = null;

    private NamespaceOid namespace = null;

    // Keep a member of the path to the local orb vault.
    //
    private File                    lovFile = null;

    private boolean                 debug = false;
    /**
     * Same bundle as INetSecMsgKeys.TMS_BUNDLE, repeated here as a literal.
     */
    private final String MSG_FILE             = "com.syrerio.core.ns.tms.FNG_ns_msg";

    
    /** 
     * Method to check the validity of the system certificate.
     * If the validity is within range, it returns true,
     * but otherwise, it logs the reason and returns false.
     */    
    public boolean checkSystemCertificateValidity(ILogger logger) 
    {
	
	LocalOrbVault aLOV      = getLocalOrbVaultPriv();
	SSLCert       sysCert   = aLOV.getSystemCertificate();
	String        fileName  = aLOV.getPath();
	// Calls getSystemCertificate a second time; throws NullPointerException when the vault has no
	// system certificate.
	Date[]        validity  = aLOV.getSystemCertificate().validity();
	Date          activeUTC = validity[0];         // start of certificate validity
	Date          expireUTC = validity[1];         // end of certificate validity
	
	try {
	    // Any failure means the certificate is not usable; only reasons 12 and 13 are logged, and
	    // every reason returns false.
	    sysCert.valid(true); 		              	
	}
	catch (SSLRuntimeException sre) {
	    switch (sre.reason) {
	    case 12: // certificate not yet active
		{
		    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);	
		    logger.message(1L, this, "checkSystemCertificateValidity", "SYSTEM_CERTIFICATE_NOT_YET_ACTIVE", fileName, df.format(activeUTC));	      
		}
	    // Without this break the not-yet-active case would also log the expiry message.
	    break;
	    case 13: // certificate expired
		{
		    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);	
		    logger.message(1L, this, "checkSystemCertificateValidity", "SYSTEM_CERTIFICATE_HAS_EXPIRED", fileName, df.format(expireUTC));	
		}		    
	    }
	    return false;
	}
	
	return true;
    }
    
    private void debug(String s) {
	if (debug)
	    System.out.println(s);
    }
    
    /**
     * Returns the name of the local orb vault file.
     */
    public String getLocalOrbVaultFileName()
    {
	return getLocalOrbVaultPriv().getPath();
    }
    
    /**
     * Returns the password of the local orb vault.
     */
    public String getLocalOrbVaultPassword() throws SystemVaultException
    {
	String retString = null;
	try {
	    retString =  getLocalOrbVaultPriv().getPassword();
	} catch (IOException ioex) {
	    SystemVaultException sve = new SystemVaultException(INetSecMsgKeys.SYSTEM_VAULT_STASH_FILE_READ_ERROR,MSG_FILE, ioex);
	    throw sve;
	}	
	return retString;
    }
    
    
    /**
     *  getLocalOrbVault
     */
    private LocalOrbVault getLocalOrbVaultPriv() {
	// Runs with this class's own permissions, so callers need no factory access themselves.
	return (LocalOrbVault) AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
		    return NetSecurityFactory.getLocalOrbVault();
		}
	    });
    }

    /**
     *  getOrbId
     */
    public ORBOid getOrbId() {
	return orbId;
    } // end of getOrbId()
    
    // If the file exists, assume that it's the absolute path.  Otherwise,
    // assume that the file path is relative to the "private" directory
    // below the orb directory.
    //
    private File getVaultFile(String filename)
    {
	File retVal = new File(filename);

	// An existing plain file is used as given. Otherwise the name becomes orbDir/private/name,
	// unless it is an absolute path to a file that does not exist.
	if (!retVal.exists() || retVal.isDirectory()) {
	    if ( !retVal.isAbsolute() || retVal.isDirectory()) {
		// Example: name "LocalOrbVault.keyring" with orbDir "/o" gives
		// "/o/private/LocalOrbVault.keyring".
		retVal = new File(orbDir + File.separator + "private" + File.separator + retVal.getPath());
	    }
	}
	return retVal;
    }

    
    /**
     *  setLocalOrbVault
     */
    private void setLocalOrbVaultPriv(final LocalOrbVault lov) {
	AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
		    NetSecurityFactory.setLocalOrbVault(lov);
		    return null;
		}
	});

    } // end of setLocalOrbVault()

    public void startup (Properties bootProperties, String orbDir) {
        String lovFileName = null;
        String debugPropValue = null;

        props = bootProperties;
        this.orbDir = orbDir;

        // Debug output turns on only when the value is "true", ignoring case.
        debugPropValue = (String)props.get("debug");
        if (debugPropValue != null && debugPropValue.equalsIgnoreCase("true")) {
            debug = true;
        }

	lovFileName = (String)props.get("LocalOrbVaultFile");

	if (lovFileName == null) {
	    lovFileName = "LocalOrbVault.keyring";
	}

        lovFile = getVaultFile(lovFileName);

	debug("Local Orb Vault file: "+lovFile.getAbsolutePath());
        
	try {
	    // The vault must be registered before the next line, because getOrbID reads it back
	    // through the factory.
	    setLocalOrbVaultPriv(systemStartup(lovFile.getAbsolutePath()));
	    // Oid.fromString receives null when the certificate has no id component.
	    orbId = (ORBOid) Oid.fromString(getLocalOrbVaultPriv().getOrbID());
	}
	catch (SystemVaultException sve) {
	    sve.printStackTrace();
	    // Any vault failure ends the process.
	    System.exit(-1);
	}
    }



    private LocalOrbVault systemStartup(String sFileName) 
	throws SystemVaultException {
	
	// Opens the key ring and returns the open LOV
	String sStashFile = sFileName + ".sth";
	// The stash file is always the keyring name with ".sth" appended.
	LocalOrbVault aLOV = new LocalOrbVault(sFileName, sStashFile);
	
	// See if you can get at the key ring...if anything is bad with it, exception out
	try
	{
	    aLOV.open(); // will open the sFileName
	}
	catch (IOException exception)
	{
	    throw new SystemVaultException(
	    INetSecMsgKeys.SYSTEM_VAULT_OPEN_ERROR, 
			    MSG_FILE,
			    sFileName,
			    sStashFile, 
			    exception
			    );
	}
	catch (SSLRuntimeException exception)
	{
	    SystemVaultException sve = null;
	    switch (exception.reason)
	    {
	    case 2:
		sve = new SystemVaultException(
		INetSecMsgKeys.SYSTEM_VAULT_OPEN_WRONG_FORMAT,
				MSG_FILE,
				exception);
		break;
	    case 3:
		sve = new SystemVaultException(
		INetSecMsgKeys.SYSTEM_VAULT_OPEN_INVALID_SIGNATURE,
				    MSG_FILE,
				    exception
				    );
		break;
	    default:
		sve = new SystemVaultException(
		INetSecMsgKeys.SYSTEM_VAULT_OPEN_GENERAL_ERROR,
				MSG_FILE,
				exception);
		break;
	    }
	    
	    throw sve;
	}
	
	// check for the existence of the system certificate
	SSLCert sslcSystem = aLOV.getSystemCertificate();
	
	// A keyring that opens but has no system certificate is treated as unusable.
	if (sslcSystem == null)
	{
	    // we don't have the system certificate
	    SystemVaultException sve = new SystemVaultException(
	    INetSecMsgKeys.SYSTEM_CERTIFICATE_DOES_NOT_EXIST, 
		MSG_FILE,
		null);
	    throw sve;
	}
	return aLOV;

    } // end of systemStartup()

   
}
