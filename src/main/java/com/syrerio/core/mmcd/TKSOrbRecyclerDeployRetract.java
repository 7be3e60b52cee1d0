package com.syrerio.core.mmcd;

import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.io.IOException;
import java.security.AccessController;
import java.util.Collection;

/**
 * Deploy and retract preparation for the TKSOrbRecyclerImpl component.
 *
 *@see IDeployRetractPreparation
 */
 public class TKSOrbRecyclerDeployRetract
    implements IDeployRetractPreparation {
    private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Corp\n"+
    "\n5698-TKS\n"+
    "\nCopyright Example Corp. 2001 All Rights Reserved\n"+
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)09 1.1 "+
    "orb/src/com/syrerio/core/mmcd/TKSOrbRecyclerDeployRetract.java, mm_pnd, tks_1.1.0 "+
    "01/04/18 15:57:03 $";
    /**
     * These fields are filled once by initSecurity and later become the security context for
     * preference writes.
     */
    private AuthenticationContext authContext = null;
    private ISecurityContext secContext = null;
    private boolean initializedSecurity = false;

    /**
     * The no-argument constructor
     */
    public TKSOrbRecyclerDeployRetract() {
        // A security failure is only printed, so the object is still created; setCfg would then
        // run with a null secContext.
        try {
            initSecurity();
        } catch ( Exception ex ) {
            System.out.println( "Failed to set security" );
            ex.printStackTrace();
        }
    } // constructor()

    /**
     * A method to do the security initialization once.
     *
     */
    private void initSecurity()
        throws Exception
    {
        // This guard makes repeated calls do nothing after one successful initialization; a failed
        // attempt leaves the flag false, so a later call tries again.
        if ( initializedSecurity )
        {
            return;
        }

        authContext = new AuthenticationContext();
        AcnInitializeAction ai = new AcnInitializeAction(
            authContext, "system/services/principals/TKSOrbRecyclerImpl" );

        // The context is initialized for the recycler principal under this class's own privileges
        // before the login.
        AccessController.doPrivileged( ai );
        authContext.loginNoThread();

        /*
         * Get the security context
         */
        secContext = authContext.getSecurityContext();
        // The flag is set only after login and after the context has been retrieved, so a partial
        // failure does not count as done.
        initializedSecurity = true;
    } // initSecurity()

    /**
     * A method called after the component has been deployed
     *
     * @param	urls	The URLs for which this component was deployed
     */
    public void postDeploy( Collection urls ) {
    }


    /**
     * A method called after the component has been retracted
     *
     * @param	urls	The URLs for which this component was retracted
     */
    public void postRetract( Collection urls ) {
    }


    /**
     * A method called after the component has been rolled back
     *
	 * @param	urls	The URLs for which this component was rolled back
     * @param	oldVersion	The version being rolled back
     * @param	newVersion	The version being rolled back to
     */
    public void postRollback( Collection urls
                            , VersionedComponent oldVersion
                            , VersionedComponent newVersion ) {
    }


    /**
     * A method called after the component has been upgraded
     *
	 * @param	urls	The URLs for which this component was upgraded
     * @param	oldVersion	The version being upgraded
     * @param	newVersion	The version being upgraded to
     */
    public void postUpgrade( Collection urls
                           , VersionedComponent oldVersion
                           , VersionedComponent newVersion ) {
    }


    /**
     * A method called before the component is deployed
     *
	 * @param	urls	The URLs for which this component is to be deployed
     */
    public boolean preDeploy( Collection urls ) {
        try {
            return true;
        } catch ( Exception ex ) {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * A method called before the component is retracted
     *
     * @param	urls	The URLs for which this component is to be retracted
     */
    public boolean preRetract( Collection urls ) {
        return true;
    }


    /**
     * A method called before the component is rolled back
     *
	 * @param	urls	The URLs for which this component is to be rolled back
     * @param	oldVersion	The version being rolled back
     * @param	newVersion	The version being rolled back to
     */
    public boolean preRollback( Collection urls
                              , VersionedComponent oldVersion
                              , VersionedComponent newVersion ) {
        return true;
    }


    /**
     * A method called before the component is upgraded
     *
	 * @param	urls	The URLs for which this component is to be upgraded
     * @param	oldVersion	The version being upgraded
     * @param	newVersion	The version being upgraded to
     */
    public boolean preUpgrade( Collection urls
                             , VersionedComponent oldVersion
                             , VersionedComponent newVersion ) {
        return true;
    }



    /**
     * A utility method to set the state Integer in the preferences
     *
     * @param	state	The state Integer
     */
    private void resetState( int state ) throws IOException {
        // The version is trimmed here but not in setRunAutomatically, so the two paths only agree
        // while getVersion has no surrounding whitespace.
        String path = "/com/syrerio/core/mmcd/TKSOrbRecyclerImpl/" +
                       TKSOrbRecyclerImpl_Version.getVersion().trim();
        setCfg( null, path, "state", String.valueOf( state ) );
    }


    /**
     * A utility method to set the values in the preferences
     *
     * @param resource	The name of the resource from which to
	 *					start preference resolution, or null
	 * @param path  The path used to resolve the preferences
     * @param key  The key associated with the value
	 * @param value  The new value
     */
    private void setCfg( String resource
                       , String path
                       , String key
                       , String value ) throws IOException {
        // The caller's security context is saved and put back in finally, so the temporary switch
        // to the recycler's context cannot leak out, even when put or flush throws.
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

        try {
            SecurityContextUtils.setCurrentSecurityContext( secContext );
            // With a null resource, resolution starts from the path alone.
            Preferences cfg = resource == null ? ExtendedPreferences.forName(path)
                                               : ExtendedPreferences.forName(resource, path);
            cfg.put( key, value );
            // flush is what makes the change persistent; without it the new value might not be
            // stored.
            cfg.flush();
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
    }


    /**
     * A utility method to set the runAutomatically preference
     *
     * @param state  The new value of the run automatically preference
     */
    private void setRunAutomatically( String state ) throws IOException {
        // The runAutomatically flag lives under the inventory tree, keyed by component name and
        // version.
        String path =  "/com/syrerio/core/mmcd/inventory/components/TKSOrbRecyclerImpl/" +
                        TKSOrbRecyclerImpl_Version.getVersion();
        setCfg( null, path, "runAutomatically", state );
    }


} // TKSOrbRecyclerDeployRetract
