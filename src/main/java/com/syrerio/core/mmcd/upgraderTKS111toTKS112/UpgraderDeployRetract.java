package com.syrerio.core.mmcd.upgraderTKS111toTKS112;

import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.mmcd.IComponentDistributionService;
import com.syrerio.core.mmcd.IDeployRetractPreparation;
import com.syrerio.core.mmcd.OrbConfigWrapper;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.core.mmcd.VersionedComponentConfigWrapper;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.OrbsetOid;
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
 * Callback interface implementation for CDS deployment/retract.
 */

public class UpgraderDeployRetract implements IDeployRetractPreparation
{
    private static final String COPYRIGHT = "\n" +
        "Licensed Materials - Property of IBM\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright IBM Corp. 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private static final String sClassRevision = "$@(#)14 1.2 orb/src/com/syrerio/core/mmcd/upgraderTKS111toTKS112/UpgraderDeployRetract.java, mm_pnd, tks_1.1.0 01/05/10 16:48:14 $";

    /**
     * Assigned inside initSecurity before the privileged action runs, so it is already set when
     * loginNoThread is called on it.
     */
    private AuthenticationContext authContext = null;
    /**
     * Stays null if initSecurity failed in the constructor, and the context swaps below then
     * install that null value.
     */
    private ISecurityContext secContext = null;
    /**
     * Per-instance flag, so each new UpgraderDeployRetract logs in again;
     * UpgraderImplTKS111toTKS112 uses a static flag instead.
     */
    private boolean initializedSecurity = false;

    /**
     * A security failure is only printed here, so the object is still built and later calls run
     * with a null secContext.
     */
    public UpgraderDeployRetract()
    {
        //Initialize authentication.
        try
        {
            initSecurity();
        }
        catch (Exception exc)
        {
            System.out.println("Failed to set security");
            exc.printStackTrace();
        }
    }

    /**
    * Get a reference to IComponentDistributionService
    */
    public IComponentDistributionService getCDS() throws Exception
    {
        // Any failure, whether the lookup, getService or a wrong cast, is thrown to the caller;
        // preDeploy catches it and returns false.
        IAccessManager sm = (IAccessManager) Directory.lookup("AccessManager");
        return (IComponentDistributionService) sm.getService(
                                    "ComponentDistributionService", null);
    }
    /**
     * Returns the OrbSet Oid for the given OrbSet
     */
    public OrbsetOid getOrbsetOid(String orbsetName) throws InfoException
    {
        // Resolves the orbset name only inside the current namespace, so the same name in another
        // namespace is not found here.
        IInfoService infoService = InfoService.getInfoService();
        NamespaceOid namespaceOid = infoService.getCurrentNamespace();
        OrbsetOid orbSetOid = infoService.getOrbsetByName(orbsetName, namespaceOid);
        return orbSetOid;
    }
    /**
    * Activate Security in the Operational environment
    */
    private void initSecurity()
    throws Exception
    {
        // Makes repeated calls a no-op once a login has succeeded.
        if(initializedSecurity == true)
            return ;
        // The authentication context is created and assigned while the arguments are evaluated;
        // the privileged action then initialises it for the upgrader principal.
        AccessController.doPrivileged(
                        new AcnInitializeAction(
                                    authContext = new AuthenticationContext(),
                                    "system/services/principals/UpgraderTKS111toTKS112"));
        // The login happens before the context is read, so secContext belongs to the logged-in
        // upgrader principal.
        authContext.loginNoThread();
        secContext = authContext.getSecurityContext();
        initializedSecurity = true;
    }

    /**
     * Nothing needs to happen after a deploy.
     */
    public void postDeploy(Collection urls)
    {
    }

    /**
     * After a retract the upgrader is set not to run automatically. Failures are only printed,
     * because this hook cannot report them.
     */
    public void postRetract(Collection urls)
    {
        // Set run automatically to false
        try
        {
            setRunAutomatically("false");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same handling as postRetract: runAutomatically becomes false, and errors are printed but not
     * passed on.
     */
    public void postRollback(Collection urls,
                          VersionedComponent source,
                          VersionedComponent target)
    {
        // Set run automatically to false
        try
        {
            setRunAutomatically("false");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void postUpgrade(Collection urls,
                         VersionedComponent source,
                         VersionedComponent target)
    {
    }

    /**
     * Returns true whether or not the old component was on the depot. It returns false only when
     * an exception occurs, such as a failed CDS lookup, orbset lookup or retract.
     */
    public boolean preDeploy(Collection urls)
    {
        // NOTE :
        // The component name and Version that we are upgrading from
		String comp = "TKSInstallerImpl@5.1.5";
		// Name of the orbset that getOrbsetOid resolves as the installation depot.
		String installationDepotOrbset = "installationDepotOrbset";

        // The caller's context is saved so the finally block can put it back, even when the
        // retract throws.
        ISecurityContext sc = SecurityContextUtils.getCurrentSecurityContext();

        try
        {
            SecurityContextUtils.setCurrentSecurityContext(secContext);

            //Step 1
            // Obtain an instance of the CDS.
            IComponentDistributionService cds = this.getCDS();

            //Step 2
            // Check whether or not the above component is in the installation depot.
            VersionedComponentConfigWrapper vc = new VersionedComponentConfigWrapper(comp);
            // The retract is attempted only when the depot reports the component, so a depot that
            // lacks it is not an error.
            if (cds.isAvailableOnInstallationDepot(vc)) {
                System.out.println("UpgraderDeployRetract- Component " + comp + "is Available on depot");

                // Step 3
                // Obtain the OrbSet Oid for the installation depot.
                OrbConfigWrapper installationDepot = new OrbConfigWrapper(getOrbsetOid(installationDepotOrbset));

                // Step 4
                // Remove old component from installation depot.
                cds.retract(vc, installationDepot);
            }
            else {
                System.out.println("UpgraderDeployRetract- Component " + comp + "is NOT Available on depot");
            }
            return true;
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            // Signals the failure to the caller of this hook in place of an exception.
            return false;
        }
        finally{
            // Runs on success, on failure and on the early return, so the upgrader context never
            // leaks to the caller.
            SecurityContextUtils.setCurrentSecurityContext(sc);
        }
    }

    /**
     * Retract needs no preparation.
     */
    public boolean preRetract(Collection urls)
    {
        return true;
    }

    /**
     * Rollback needs no preparation.
     */
    public boolean preRollback(Collection urls,
                            VersionedComponent source,
                            VersionedComponent target)
    {
        return true;
    }

    /**
     * Upgrade needs no preparation.
     */
    public boolean preUpgrade(Collection urls,
                            VersionedComponent source,
                            VersionedComponent target)
    {
        return true;
    }

    /**
    *  removes staged components from a previous upgrade.
    */
    public void removeUpgradedComponents() throws IOException
    {
        // The clear and flush run under the upgrader context. An IOException from them propagates
        // only after the caller's context has been restored.
        ISecurityContext sc = SecurityContextUtils.getCurrentSecurityContext();
        try
        {
            SecurityContextUtils.setCurrentSecurityContext(secContext);
            // The node is keyed by the upgrader version, for example
            // "/com/syrerio/core/mmcd/UpgraderTKS111toTKS112/5.1.6/UpgradedComponents".
            String progressCfg = "/com/tivoli/core/mmcd/UpgraderTKS111toTKS112/"
                    + UpgraderTKS111toTKS112_Version.getVersion()
                    + "/UpgradedComponents";
            Preferences progressPrefs = ExtendedPreferences
                    .forName(progressCfg);
            progressPrefs.clear();
            progressPrefs.flush();
        }
        finally
        {
            SecurityContextUtils.setCurrentSecurityContext(sc);
        }
    }

    //--------------------------------------------------
    // Reset the state to the last state processed

    private void resetState(int state) throws IOException
    {
        String baseCfg = "/com/tivoli/core/mmcd/UpgraderTKS111toTKS112/"
                + UpgraderTKS111toTKS112_Version.getVersion();

        setCfg(null, baseCfg, "state", String.valueOf(state));
    }

    //--------------------------------------------------------------------
    // persist a configuration in perferences with supplied symantics

    private void setCfg(String resource, String cfg, String key, String value) throws IOException
    {
        // Every write runs under the upgrader's own context, and the caller's context is restored
        // afterwards even if the flush fails.
        ISecurityContext sc = SecurityContextUtils.getCurrentSecurityContext();

        try
        {
            SecurityContextUtils.setCurrentSecurityContext(secContext);
            Preferences pref = null;

            // A null resource selects the plain node path; otherwise the node is looked up within
            // the named resource.
            if (resource == null)
            {
                pref = ExtendedPreferences.forName(cfg);
            }
            else
            {
                pref = ExtendedPreferences.forName(resource, cfg);
            }

            pref.put(key, value);
            // The value is flushed while the upgrader context is still current, so the write is
            // persisted under that identity.
            pref.flush();
        }
        finally
        {
            SecurityContextUtils.setCurrentSecurityContext(sc);
        }
    }

    private void setRunAutomatically(String runAutomatically) throws IOException
    {
        // For example, with a version of "5" + "." + "1" + "." + "6" = "5.1.6", the key
        // runAutomatically is written under the node
        // /com/tivoli/core/mmcd/UpgraderTKS111toTKS112/5.1.6 of the .orbdefaults resource.
        String resource = ".orbdefaults";
        String baseCfg = "/com/tivoli/core/mmcd/UpgraderTKS111toTKS112/"
                + UpgraderTKS111toTKS112_Version.getVersion();

        setCfg(resource, baseCfg, "runAutomatically", runAutomatically);
    }
}
