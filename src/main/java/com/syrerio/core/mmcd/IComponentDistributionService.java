package com.syrerio.core.mmcd;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.jar.JarFile;

/**
 * Distribution service for versioned components: install, deploy, retract, upgrade and rollback
 * each report a PnDActionStatus.
 */
public interface IComponentDistributionService{
	 
 /**
   	* This is the method to allow installation into the local orb
      	* @param v the component to be installed
      	* @param depot the host where the component can be downloaded
      		

*/
       
public PnDActionStatus install(VersionedComponent v, DepotOrbConfigWrapper depot) throws Exception;
	  
        
/**
 * Same as the depot-wrapper form, but the depot is given directly as a URL.
 */
public PnDActionStatus install(VersionedComponent v, URL depot) throws Exception;
	  
	  
/**
 * Deploys onto the orb the given OrbInterface stands for.
 */
public PnDActionStatus deploy(VersionedComponent v, OrbInterface oi) throws Exception;
	  
	  
/**
	     	*
	     	* Retracts the component identified by name and version
	     	* @param version
	     	* @param name
	     	* @throws java.lang.Exception
	     	*/
	    

public PnDActionStatus retract(String version, String name) throws Exception;
	  
/**
 * Identifies the component by version and name strings rather than a VersionedComponent.
 */
public PnDActionStatus redeploy(String version, String name) throws Exception;
       
public PnDActionStatus retract(VersionedComponent v, OrbInterface oi) throws Exception;
       
public PnDActionStatus redeploy(VersionedComponent v, OrbInterface oi) throws Exception;
	  
public List getInstalledVersionedComponents();
	  
public Collection getInstalledComponents();

	/**
	 * 
	 * @return a list of all installed components which are not referenced by any other component;
	 * do not include components which include other components, as those are upsteam, and higher
	 * level
	 */ 
public Collection getInstalledTopLevelComponents();
	  
public List getInstallationParticipantNames();
	  
        
/**
 * Throws ComponentDistributionServiceException when the participant cannot be registered.
 */
public void registerInstallationParticipant(IInstallationParticipant p) throws ComponentDistributionServiceException;
	  
        
public DepotOrbConfigWrapper getInstallationDepot() throws Exception;
	  
        
/**
 * The URL and path forms both throw MalformedURLException when the component's location cannot be
 * built.
 */
public URL getFullURL(VersionedComponent vc) throws MalformedURLException,Exception;
	  
public String getFullPath(VersionedComponent vc) throws MalformedURLException,Exception;
	  
/**
 * Three overloads look up an orb interface by orb set, generic Oid or ORB Oid.
 */
public OrbInterface getOrbInterface(OrbsetOid id);
	  
public OrbInterface getOrbInterface(Oid id);
	  
public OrbInterface getOrbInterface(ORBOid id);
	  
public JarFile getJarFile(VersionedComponent vc) throws IOException,Exception;
	  
public VersionedComponent getVersionedComponent(String name);
	  
/**
 * Replaces oldv with newv on the given orb.
 */
public PnDActionStatus upgrade(VersionedComponent oldv, VersionedComponent newv, OrbInterface oi) throws Exception;
	  
	  
public PnDActionStatus uninstall(VersionedComponent v) throws Exception;
	  
	 
public PnDActionStatus rollback(VersionedComponent v, OrbInterface oi) throws Exception;
	  
/**
 * Asks the installation depot whether the component can be downloaded there.
 */
public boolean isAvailableOnInstallationDepot(VersionedComponent vc) throws ComponentDistributionServiceException;
	  
}
