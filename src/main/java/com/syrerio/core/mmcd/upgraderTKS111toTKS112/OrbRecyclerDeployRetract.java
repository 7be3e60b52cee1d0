package com.syrerio.core.mmcd.upgraderTKS111toTKS112;

import com.syrerio.core.mmcd.IDeployRetractPreparation;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.io.IOException;
import java.security.AccessController;
import java.util.Collection;

public class OrbRecyclerDeployRetract implements IDeployRetractPreparation
{
    /**
     * The copyright notice for this class.
     */
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor Inc.\n\n5698-TKS\n\nCopyright Example Vendor Inc. 2001 All "
            + "Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or "
            + "disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

    /** 
     * The revision for this class. 
     */
    private static final String sClassRevision = "@(#)13 "
        +"1.1 orb/src/com/syrerio/core/mmcd/upgraderTKS111toTKS112/OrbRecyclerDeployRetract.java,"
        + " mm_pnd, tks_1.1.0 01/05/09 11:19:57";
    
    /**
     * the authentication context of this user
     */
    private AuthenticationContext authContext = null;
    
    /**
     * the security context of this user
     */
    private ISecurityContext secContext = null;
    
    /**
     * indicates whether or not the security context has been initialized or not
     */
    private boolean initializedSecurity = false;
    
    /**
     * Constructor for DeployRetract.  initialize the security context
     */
    public OrbRecyclerDeployRetract() 
    {
        // A failed login is only printed, so the object is still built with secContext left null;
        // later config writes then run under a null security context.
        try {
            initSecurity();
        } catch (Exception e) {
            System.out.println("Failed to set security");
            e.printStackTrace();
        } 
    }
    
    /**
     * initialize the security context to act on behalf of OrbRecyclerImplTKS111toTKS112
     *
     */
    private void initSecurity() throws Exception 
    {
        // Guards against a second login; the flag is per instance, so each new object logs in
        // again.
        if(initializedSecurity) return;
        
        authContext = new AuthenticationContext();
        // The initialize action runs privileged so the principal can be set up regardless of the
        // caller's permissions.
        AccessController.doPrivileged(
            new AcnInitializeAction(authContext, 
                "system/services/principals/OrbRecyclerImplTKS111toTKS112"));
            // Logs in without a thread of its own; getSecurityContext below is only read after
            // this succeeds.
            authContext.loginNoThread();
        
        secContext = authContext.getSecurityContext();
        // Set last so that a failure at any earlier step leaves the object marked uninitialized.
        initializedSecurity = true;
    }
    
    /**
     * @see com.syrerio.core.mmcd.IDeployRetractPreparation#postDeploy(java.util.Collection)
     */
    public void postDeploy(Collection paths) 
    {
    }
    
    /**
     * @see com.syrerio.core.mmcd.IDeployRetractPreparation#postRetract(java.util.Collection)
     */
    public void postRetract(Collection paths) 
    {
    }
    
    /**
     * @see com.syrerio.core.mmcd.IDeployRetractPreparation#postRollback(java.util.Collection, com.syrerio.core.mmcd.VersionedComponent, com.syrerio.core.mmcd.VersionedComponent)
     */
    public void postRollback(
        Collection paths,
        VersionedComponent from,
        VersionedComponent to) 
    {
    }
    
    /**
     * @see com.syrerio.core.mmcd.IDeployRetractPreparation#postUpgrade(java.util.Collection, com.syrerio.core.mmcd.VersionedComponent, com.syrerio.core.mmcd.VersionedComponent)
     */
    public void postUpgrade(
        Collection paths,
        VersionedComponent from,
        VersionedComponent to) 
    {
    }
    
    /**
     * @see com.syrerio.core.mmcd.IDeployRetractPreparation#preDeploy(java.util.Collection)
     */
    public boolean preDeploy(Collection paths) 
    {
        // Always returns true; the catch branch only matters if work that can throw is added to
        // the try.
        try {
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * @see com.syrerio.core.mmcd.IDeployRetractPreparation#preRetract(java.util.Collection)
     */
    public boolean preRetract(Collection paths) 
    {
        return true;
    }
    
    /**
     * @see com.syrerio.core.mmcd.IDeployRetractPreparation#preRollback(java.util.Collection, com.syrerio.core.mmcd.VersionedComponent, com.syrerio.core.mmcd.VersionedComponent)
     */
    public boolean preRollback(
        Collection paths,
        VersionedComponent from,
        VersionedComponent to) 
    {
        return true;
    }
    
    /**
     * @see com.syrerio.core.mmcd.IDeployRetractPreparation#preUpgrade(java.util.Collection, com.syrerio.core.mmcd.VersionedComponent, com.syrerio.core.mmcd.VersionedComponent)
     */
    public boolean preUpgrade(
        Collection paths,
        VersionedComponent from,
        VersionedComponent to) 
    {
        return true;
    }
	
    /**
     * set the state attribute to the given value
     *
     */
    private void resetState(int newstate) throws IOException
    {
    	// The state is stored as decimal text, so for example 3 becomes "3".
    	String key = "state";
		String value = "";
        value = String.valueOf(newstate);

    	// The version is trimmed so stray spaces cannot reach the node path, e.g.
    	// ".../OrbRecyclerImplTKS111toTKS112/5.1.6".
    	StringBuffer path_sb = new StringBuffer("/com/tivoli/core/mmcd/OrbRecyclerImplTKS111toTKS112/");
    	path_sb.append(OrbRecyclerImplTKS111toTKS112_Version.getVersion().trim());
    	String componentPath = path_sb.toString();
    	setCfg(null, componentPath, key, value);
    }
    
    /**
     * Set the runAutomatically attribute to the given value
     * 
     * @param metaval The new value
     */
    private void setRunAutomatically(String metaval) throws IOException
    {
        // Unlike resetState, this path uses the untrimmed version string.
        StringBuffer path_sb = new StringBuffer("/com/syrerio/core/mmcd/inventory/components/");
        path_sb.append("OrbRecyclerImplTKS111toTKS112/");
        path_sb.append( OrbRecyclerImplTKS111toTKS112_Version.getVersion());
        setCfg(null, path_sb.toString(),"runAutomatically",metaval);
    }
    
    /**
     * Put an attribute into the config mechanism and make it stick
     *
     * @param resourcename  The name of the resource
     * @param componentname The name of the component
     * @param key           The key name
     * @param value         The new value of the key
     */ 
    private void setCfg(String resourcename, String componentname, String key, String value) throws IOException 
    {
        Preferences node = null;
        Object obj;
        // The caller's context is captured first so the finally block can restore it even if the
        // lookup, put or flush throws.
        ISecurityContext oldISC = SecurityContextUtils.getCurrentSecurityContext();
        try {
            // set the the ISecurityContext to the one generated when DR is 
            // initialized
            //
            SecurityContextUtils.setCurrentSecurityContext(secContext);
            
            // A null resourcename selects the single-argument lookup by component path alone.
            if (resourcename == null) {
                obj = ExtendedPreferences.forName(componentname);
            } else {
                obj = ExtendedPreferences.forName(resourcename, componentname);
            }
        
            node = (Preferences) obj;
            node.put(key, value);
            // The flush makes the value persist; without it the put may stay only in memory.
            node.flush();
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(oldISC);
        }
    }
}
