/*
 * Builds a naming-service security setup on disk: a certificate authority vault under vaultDir/ca,
 * a local ORB system vault in vaultDir, and optional extra boot print vaults, each then given a
 * certificate issued by that authority. installNS sets the order: authority first, then the system
 * vault, then the boot print vaults, then one registration per vault, then closing the authority.
 * Every vault step deletes any old vault and stash file before creating, saving and opening a new
 * one, and reports failures as NetworkSecurityException. IDNSInstallData carries directories and
 * an optional fixed ORB id in and boot print ORB ids out, and main fills it from the command line.
 * The static namespace id is shared by every registration in the running JVM.
 */
package com.syrerio.core.ns;

import com.ibm.distman.voyagerx.security.ssl.sslite.PKI;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLCert;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLRuntimeException;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLToken;
import com.ibm.logging.ILogger;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class IDNSInstall 
{
   
   private String className = "IDNSInstall";
   /**
    * Message source handed to every NetworkSecurityException thrown here, together with the
    * message key.
    */
   private static final String tmsFile = "com.syrerio.core.ns.tms.FNG_ns_msg";
   private static ILogger trace = null;
   /**
    * Allocated lazily by the first registerIDOrb call that has no fixed orbid, then reused by all
    * later calls in any instance, so every ORB id allocated in one run comes from one namespace.
    */
   private static NamespaceOid nsOid = null;

   static
   {
      trace = LogUtil.getTraceLogger();
   }
   
   // deletes the file inside a privileged block
   private Boolean deleteFilePriv(final File fileToDelete)
   {
			// Runs File.delete inside doPrivileged so the deletion is checked against this class's
			// own permissions rather than every caller on the stack; yields false when the file
			// could not be deleted.
			return (Boolean) AccessController.doPrivileged(new PrivilegedAction() 
                              					{
                                   				public Object run() 
                                   				{
                                      			return new Boolean(fileToDelete.delete());
                                   				}
                               				});
	}

	/**
	 * Precondition: data.bpVaultDirs is non-null, which installNS ensures before calling. Each
	 * directory gets the same file names as the system vault, so a directory equal to vaultDir
	 * would have the system vault's files deleted and recreated.
	 */
	public LocalOrbVault[] installBPVaults(IDNSInstallData data) throws Exception
	{
		// One output slot per input directory, in the same order, so outVaults[i] belongs to
		// bpVaultDirs[i].
		LocalOrbVault[] outVaults = new LocalOrbVault[data.bpVaultDirs.length];
		
		for (int i=0; i<outVaults.length; i++)
		{
		
			File vaultFile = new File(data.bpVaultDirs[i], CoreNSConstants.DEFAULT_LOCAL_ORB_VAULT_FILE_NAME);
			// Stash name is the vault name plus the stash extension, i.e.
			// LocalOrbVault.keyring.sth.
			File stashFile = new File(data.bpVaultDirs[i],
					CoreNSConstants.DEFAULT_LOCAL_ORB_VAULT_FILE_NAME + CoreNSConstants.DEFAULT_STASH_FILE_EXTENTION);
                                                                       				
         String methodName = "installBPVaults(IDNSInstallData)";                             				
         						
   		trace.entry(1048576L, className, methodName);                        							
   					
   					
         trace.text(1048576L, className, methodName, "Checking to see if vault file exists. Vault File: {0}", vaultFile.getAbsolutePath());
   		// Old files are removed first so createLocalOrbVault always starts from empty files; a
   		// failed delete aborts the whole loop, leaving vaults of earlier directories already
   		// written.
   		if (vaultFile.exists())
   		{
   			boolean deleteSuccessful = deleteFilePriv(vaultFile);
   			
   			trace.text(1048576L, className, methodName, "Deleting Vault File");
   			
   			if (!deleteSuccessful)
   			{
   				NetworkSecurityException nse = new NetworkSecurityException("ORB_VAULT_DELETE_ERROR", tmsFile,
   																										vaultFile.getAbsolutePath(),
   																										null);
             trace.exception(262144L, className, methodName, nse);
   				throw nse;
   			}
   		}
   		
   		trace.text(1048576L, className, methodName, "Checking to see if stash file exists. Stash File: {0}", stashFile.getAbsolutePath());
   		if (stashFile.exists())
   		{
   			boolean deleteSuccessful = deleteFilePriv(stashFile);
   			
   			trace.text(1048576L, className, methodName, "Deleting Stash File");
   			
   			if (!deleteSuccessful)
   			{
   				NetworkSecurityException nse = new NetworkSecurityException("ORB_STASH_DELETE_ERROR", tmsFile,
   																										stashFile.getAbsolutePath(),
   																										null);
             trace.exception(262144L, className, methodName, nse);
   				throw nse;
   			}
   		}
   		
   		trace.text(1048576L, className, methodName, "Creating Boot Print System Vault");
      LocalOrbVault systemVault = LocalOrbVault.createLocalOrbVault(vaultFile.getAbsolutePath(),
                                                                       stashFile.getAbsolutePath());
   		
   		trace.text(1048576L, className, methodName, "Saving System Vault");
   		systemVault.save();
   		
   		trace.text(1048576L, className, methodName, "Opening System Vault");
   		// The vault is saved to disk before it is opened, and it is returned open so registerIDOrb
   		// can add certificates and save again.
   		systemVault.open();
   		
   		trace.exit(1048576L, className, methodName);
   		
   		outVaults[i] = systemVault;
		}
		
		return outVaults;
	}

	/**
	 * Checks vaultDir, then every boot print directory, before anything is created, so a bad boot
	 * print directory fails with NO_VAULT_DIR without touching the disk. It then creates ca, ca/ra
	 * and ca/db if missing, replaces the authority vault and stash, and returns a started NSCA
	 * that the caller must close.
	 */
	public NSCA installCertificateAuthority(IDNSInstallData data) throws Exception
	{
		/*
		 * Check to ensure that the base location has been
		 * created
		 */
		 
		 String methodName = "installCertificateAuthority(IDNSInstallData)";
		 
		 trace.entry(1048576L, className, methodName);
		 
		 File caDir = null;
		 File raDir = null;
		 File dbDir = null;
		 
		 if ( (data.vaultDir.exists()) && (data.vaultDir.isDirectory()) )
		 {
         if (data.bpVaultDirs != null)
         {
            for (int i=0; i<data.bpVaultDirs.length; i++)
            {
               // A path that exists but is a plain file is rejected the same as a missing one.
               if ((!data.bpVaultDirs[i].exists()) || (!data.bpVaultDirs[i].isDirectory()) )
   		         {
                  NetworkSecurityException nse = new NetworkSecurityException("NO_VAULT_DIR", tmsFile,
                                                           data.bpVaultDirs[i].getAbsolutePath(), null);
                  trace.exception(262144L, className, methodName, nse);
                  throw nse;
                  }
             }
         }
        // Resulting layout: vaultDir/ca holding the vault files, with ra and db beneath it.
        caDir = new File(data.vaultDir, CoreNSConstants.DEFAULT_CA_DIRECTORY);
        raDir = new File(caDir, CoreNSConstants.DEFAULT_RA_DIRECTORY);
		 	dbDir = new File(caDir, CoreNSConstants.DEFAULT_CA_DB_DIRECTORY);
		 	
		 	trace.text(1048576L, className, methodName, "Creating CA Directory: {0}", caDir.getAbsolutePath());
		 	
		 	// File.mkdir creates only the last level, so ca must be made before ra and db; an
		 	// existing directory is kept as is.
		 	if ( (!caDir.exists()) && (!caDir.mkdir()) )
		 	{
						NetworkSecurityException nse = new NetworkSecurityException("CA_DIR_CREATE_ERROR", tmsFile,
                caDir.getAbsolutePath(), null);
            trace.exception(262144L, className, methodName, nse);
            throw nse;
		 	}
		 	
		 	trace.text(1048576L, className, methodName, "Creating RA Directory: {0}", raDir.getAbsolutePath());
		 	if ( (!raDir.exists()) && (!raDir.mkdir()) )
		 	{
						NetworkSecurityException nse = new NetworkSecurityException("RA_DIR_CREATE_ERROR", tmsFile,
                raDir.getAbsolutePath(), null);
            trace.exception(262144L, className, methodName, nse);
            throw nse;
		 	}
		 	
		 	trace.text(1048576L, className, methodName, "Creating CA DB Directory: {0}", dbDir.getAbsolutePath());
		 	if ( (!dbDir.exists()) && (!dbDir.mkdir()) )
		 	{
						NetworkSecurityException nse = new NetworkSecurityException("CA_DB_DIR_CREATE_ERROR", tmsFile,
                dbDir.getAbsolutePath(), null);
            trace.exception(262144L, className, methodName, nse);
	          throw nse;
		 	}
		 	
			File caVaultFile = new File(caDir, CoreNSConstants.DEFAULT_CA_VAULT_FILE_NAME);
			File caStashFile = new File(caDir, CoreNSConstants.DEFAULT_CA_VAULT_FILE_NAME +
                       				CoreNSConstants.DEFAULT_STASH_FILE_EXTENTION);
                               				
         
         
         trace.text(1048576L, className, methodName, "Checking to see if CA vault file exists. Vault File: {0}", caVaultFile.getAbsolutePath());
         // Only the vault and stash files are replaced; anything already in ra or db is left
         // untouched.
         if (caVaultFile.exists())
			{
				boolean deleteSuccessful = deleteFilePriv(caVaultFile);
				
				trace.text(1048576L, className, methodName, "Deleting ca Vault File");
				
				if (!deleteSuccessful)
				{
					NetworkSecurityException nse = new NetworkSecurityException("CA_VAULT_DELETE_ERROR", tmsFile,
                  caVaultFile.getAbsolutePath(), null);
              trace.exception(262144L, className, methodName, nse);
              throw nse;
				}
			}
			
			trace.text(1048576L, className, methodName, "Checking to see if CA stash file exists. Stash File: {0}", caStashFile.getAbsolutePath());
			if (caStashFile.exists())
			{
				boolean deleteSuccessful = deleteFilePriv(caStashFile);
				
				trace.text(1048576L, className, methodName, "Deleting CA Stash File");
				
				if (!deleteSuccessful)
				{
					NetworkSecurityException nse = new NetworkSecurityException("CA_STASH_DELETE_ERROR", tmsFile,
                  caStashFile.getAbsolutePath(), null);
              trace.exception(262144L, className, methodName, nse);
              throw nse;
				}
			}
			
			trace.text(1048576L, className, methodName, "Creating CA Vault");
			
            Vault caVault = new Vault(caVaultFile.getAbsolutePath(), caStashFile.getAbsolutePath());
			
			trace.text(1048576L, className, methodName, "Saving CA Vault");
			// Saved before startCA, which receives the file paths rather than this object.
			caVault.save();
			
		
		 	trace.text(1048576L, className, methodName, "Initializing CA");
		 	
		 	NSCA ca = new NSCA();
		 	
		 	ca.startCA(caVaultFile.getAbsolutePath(), caStashFile.getAbsolutePath(), caDir.getAbsolutePath());
		 	
		 	trace.exit(1048576L, className, methodName);
		 	
		 	return ca;
		 	
		}
		else
		{
			// Also thrown when vaultDir exists but is not a directory.
			NetworkSecurityException nse = new NetworkSecurityException("NO_VAULT_DIR", tmsFile,
                                                             data.vaultDir.getAbsolutePath(), null);
      trace.exception(262144L, className, methodName, nse);
         throw nse;
         
            
		}
		 	
	}
	
	
	/**
	 * Returns the system vault's ORB id; with boot print directories it also fills data.bpOrbids
	 * in directory order. Any exception stops the sequence, and ca.close is then not reached.
	 */
	public String installNS(IDNSInstallData data) throws Exception
	{
		 String methodName = "installNS(IDNSInstallData)";
		 
		 trace.entry(1048576L, className, methodName);
		 
		 // install the CA
		 trace.text(1048576L, className, methodName, "Installing Certificate Authority");
		 // The authority comes first because every registration below needs it and its directory
		 // checks also cover the boot print directories.
		 NSCA ca = installCertificateAuthority(data);
		 
		 // install the system vaults
		 trace.text(1048576L, className, methodName, "Installing System Vault");
		 LocalOrbVault systemVault = installSystemVault(data);
		 
		 LocalOrbVault[] bpVaults = null;
		 
		 if (data.bpVaultDirs != null)
		 {
            trace.text(1048576L, className, methodName, "Installing Additional Boot Print System Vaults");
		      bpVaults = installBPVaults(data);
		 }
		 
		 
		 // registerID Orb
		 trace.text(1048576L, className, methodName, "Registering ID Orb");
		 // The system vault is registered before any boot print vault, so with no fixed orbid it
		 // receives the first ORB id allocated in this run.
		 registerIDOrb(data, systemVault, ca);
		 
		 if (bpVaults != null)
		 {
            // Sized from bpVaults, which is non-null exactly when bpVaultDirs was, matching the
            // check in main.
            data.bpOrbids = new String[bpVaults.length];
		 
		      for (int i=0; i<bpVaults.length; i++)
		      {
			      trace.text(1048576L, className, methodName, 
                       			"Registering Boot Print Orb "+(i+1));
				
	      		registerIDOrb(data, bpVaults[i], ca);
                     
            // Read after registerIDOrb has stored the issued certificate, so it reflects the
            // subject written there.
            data.bpOrbids[i] = bpVaults[i].getOrbID();
	      	}
		 }
		 
         // now close the CA
         trace.text(1048576L, className, methodName, "Closing CA");
         // Closed only after the last registration, since every issueCert call uses the open
         // authority.
         ca.close();
         
        trace.exit(1048576L, className, methodName);
		 
        return systemVault.getOrbID();
	}


	/**
	 * Does not check vaultDir itself; installNS relies on installCertificateAuthority having done
	 * so first.
	 */
	public LocalOrbVault installSystemVault(IDNSInstallData data) throws Exception
	{
			File vaultFile = new File(data.vaultDir, CoreNSConstants.DEFAULT_LOCAL_ORB_VAULT_FILE_NAME);
			File stashFile = new File(data.vaultDir,
					CoreNSConstants.DEFAULT_LOCAL_ORB_VAULT_FILE_NAME + CoreNSConstants.DEFAULT_STASH_FILE_EXTENTION);
                                                                       				
         String methodName = "installSystemVault(IDNSInstallData)";                             				
         						
   		trace.entry(1048576L, className, methodName);                        							
   					
   					
         trace.text(1048576L, className, methodName, "Checking to see if vault file exists. Vault File: {0}", vaultFile.getAbsolutePath());
   		if (vaultFile.exists())
   		{
   			boolean deleteSuccessful = deleteFilePriv(vaultFile);
   			
   			trace.text(1048576L, className, methodName, "Deleting Vault File");
   			
   			if (!deleteSuccessful)
   			{
   				NetworkSecurityException nse = new NetworkSecurityException("ORB_VAULT_DELETE_ERROR", tmsFile,
   																										vaultFile.getAbsolutePath(),
   																										null);
            trace.exception(262144L, className, methodName, nse);
   				throw nse;
   			}
   		}
   		
   		trace.text(1048576L, className, methodName, "Checking to see if stash file exists. Stash File: {0}", stashFile.getAbsolutePath());
   		if (stashFile.exists())
   		{
   			boolean deleteSuccessful = deleteFilePriv(stashFile);
   			
   			trace.text(1048576L, className, methodName, "Deleting Stash File");
   			
   			if (!deleteSuccessful)
   			{
   				NetworkSecurityException nse = new NetworkSecurityException("ORB_STASH_DELETE_ERROR", tmsFile,
   																										stashFile.getAbsolutePath(),
   																										null);
            trace.exception(262144L, className, methodName, nse);
   				throw nse;
   			}
   		}
   		
   		trace.text(1048576L, className, methodName, "Creating System Vault");
      LocalOrbVault systemVault = LocalOrbVault.createLocalOrbVault(vaultFile.getAbsolutePath(),
                                                                       stashFile.getAbsolutePath());
   		
   		trace.text(1048576L, className, methodName, "Saving System Vault");
   		systemVault.save();
   		
   		trace.text(1048576L, className, methodName, "Opening System Vault");
   		systemVault.open();
   		
   		trace.exit(1048576L, className, methodName);
   		
   		return systemVault;
	}

   /**
    * Arguments: the main vault directory, then zero or more boot print directories; errors are
    * printed as a stack trace rather than rethrown.
    */
   public static void main(String[] args) 
   {
      try
      {
      	IDNSInstallData data = new IDNSInstallData();
      	
      	data.vaultDir = new File(args[0]);
      	
         if (args.length > 1) {
      	   // For args d0 d1 d2, vaultDir is d0 and bpVaultDirs is [d1, d2], length args.length - 1
      	   // = 2.
      	   data.bpVaultDirs = new File[args.length-1];
      	   
         
            for (int i=1; i<args.length; i++)  {  
         	   data.bpVaultDirs[i-1] = new File(args[i]);
            }
         }
      	
      	IDNSInstall installer = new IDNSInstall();
      	
      	String orbId = installer.installNS(data);
         
         // emit the orbid of the standalone system
      	System.out.println("Orb Id: "+orbId);
         
         if (data.bpVaultDirs != null)
         {
            // Printed numbering starts at 1, so bpOrbids[0] appears as Boot print Orb ID 1.
            for (int i=0; i<data.bpOrbids.length; i++)
            {
                  System.out.println("Boot print Orb ID "+(i+1)+": "+data.bpOrbids[i]);
            }   
         }
         
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
	}

	/**
	 * Builds a certificate request from the vault, verifies it, replaces its subject with an ORB
	 * id subject, has the authority issue the certificate, then stores it plus every authority
	 * public certificate in the vault and saves the vault.
	 */
	public void registerIDOrb(IDNSInstallData data, LocalOrbVault systemVault, NSCA ca)
    																	throws Exception 
	{
		String methodName = "registerIDOrb(IDNSInstallData, LocalOrbVault, NSCA)";
		
		SSLCert[] caCerts               = null;
		byte[][] encodedCerts           = null;
		int NEW_CERT_POSITION           = 0;
		int CA_CERT_OFFSET              = 1;
		Object[] cr						      = null;
		
		trace.entry(1048576L, className, methodName);
		
		/*
		 * Lets create the cert request
		 */
		
        try
        {
            // cr[0] holds the request subject in encoded form and cr[1] the public key, as their
            // use in issueCert below shows.
            cr = PKI.verifyCertRequest(systemVault.generateCertificateRequest());
        }
        catch (SSLRuntimeException sslre)
        {
			// A failed verification is rethrown as NetworkSecurityException keeping the original
			// exception as its cause.
			NetworkSecurityException nse = new NetworkSecurityException(
				"ORB_CERT_REQ_VERIFICATION_FAILED", 
				tmsFile,
				sslre);
			if (trace.isLogging()) 
				trace.exception(262144L, className, methodName, nse);
			throw nse;
        }
        
        trace.text(524289L, className, methodName, "Certificate Request Subject Info: {0}", PKI.x500Name(cr[0],0).toString());
        
        // With orbid 42 the subject becomes serial=42,cn=System Certificate; since data is shared,
        // a fixed orbid gives the system vault and every boot print vault that same subject.
        if (data.orbid != null)
        {
        	// replace the subject with the given orb id
        	cr[0] = PKI.x500Name
				(	CoreNSConstants.ORB_ID_CERT_COMPONENT_STRING + 
					"=" + data.orbid +
					"," + CoreNSConstants.CERT_TYPE_COMPONENT_STRING + 
					"=" + CoreNSConstants.SYSTEM_CERTIFICATE_IDENTIFIER );
			
        }
        else
        {

		  if ( nsOid == null)
		  { 
			nsOid = InfoService.allocNamespaceId();
		  }
		
		  // Without a fixed orbid each call allocates a fresh ORB id, so each vault gets a
		  // distinct subject within the shared namespace.
		  ORBOid orbId = InfoService.allocOrbId(nsOid);
        
		  cr[0] = PKI.x500Name
				(	CoreNSConstants.ORB_ID_CERT_COMPONENT_STRING +
					"=" + orbId.toString() +
					"," + CoreNSConstants.CERT_TYPE_COMPONENT_STRING +
					"=" + CoreNSConstants.SYSTEM_CERTIFICATE_IDENTIFIER);
        }
			
		if (trace.isLogging()) 
			trace.text(524288L, className, methodName, 
				"New Certificate Subject: {0}", 
				PKI.x500Name(cr[0],0).toString());
			
        // Only the version, subject, public key and validity span are given; the validity span is
        // passed as 0L.
        SSLCert newCert = ca.issueCert
		(0,                                 // Version field value
		null,
		 (byte []) cr[0],                   // Subject
		null,
		null,
		(SSLCert) cr[1],                    // Public key
		null,
		 0L);                               // Validity span
				
		caCerts = ca.caPublicCerts();

		trace.text(1048576L, className, methodName, 
			       "Adding System Certificate: {0}", 
									   NSUtil.certToString(newCert));
		
		((SSLToken)systemVault).add(newCert,null);
		
		// Each authority certificate is added and then flagged with 1, while the newly issued
		// certificate keeps no flags.
		for (int i=0; i<caCerts.length; i++) 
		{
			SSLCert tmpCert =
				((SSLToken)systemVault).add(caCerts[i],null);
			((SSLToken)systemVault).setFlags(tmpCert,1);
			trace.text(1048576L, className, methodName, 
				"Adding CA Cert: {0}", NSUtil.certToString(tmpCert));
		}
		
		trace.text(1048576L, className, methodName, "Updating Vault");
			
		// Persists the added certificates; without this the vault on disk would hold none of them.
		systemVault.save();							        
		
		if (trace.isLogging()) trace.exit(1048576L, className, methodName);
		
		return;
	}
	
}
