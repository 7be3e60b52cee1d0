package com.syrerio.core.mmcd;

import com.syrerio.core.oid.Oid;

/**
 *
 *
 * @version $Revision: @(#)18 1.1 orb/src/com/syrerio/core/mmcd/DeployedVersionedComponentConfigWrapper.java, mm_pnd, tks_1.1.0 00/12/11 20:18:18 $
 */
public class DeployedVersionedComponentConfigWrapper
    extends VersionedComponentConfigWrapper
    implements DeployedVersionedComponent
{
    static private final String sClassRevision =
        "$Revision: @(#)18 1.1 orb/src/com/syrerio/core/mmcd/DeployedVersionedComponentConfigWrapper.java, mm_pnd, tks_1.1.0 00/12/11 20:18:18 $";

    /**
     * Every constructor sets this field, so a null value here can only come from a caller passing
     * null as the residence argument.
     */
    OrbInterface oi;

    /**
     * construct a DeployedVersionedComponentConfigWrapper
     * @param c the deployed component
     * @param cv the deployed component version
     */
    public DeployedVersionedComponentConfigWrapper(Component c, ComponentVersion cv)
    {
        super(c,cv);
        // Without an orb or orbset Oid, the component is read through a plain OrbConfigWrapper
        // rather than a depot wrapper.
        oi = new OrbConfigWrapper();
    }

    /**
     * construct a DeployedVersionedComponentConfigWrapper
     * @param c the deployed component
     * @param cv the deployed component version
     * @param orbOrOrbsetOid the orb that contains the component
     */
    public DeployedVersionedComponentConfigWrapper(Component c, ComponentVersion cv, Oid orbOrOrbsetOid)
    {
        super(c,cv);
        // Supplying an Oid makes the queries below go to that orb's or orbset's depot
        // configuration.
        oi = new DepotOrbConfigWrapper(orbOrOrbsetOid);
    }

    /**
     * construct a DeployedVersionedComponentConfigWrapper
     * @param newName the name of the deployed component
     */
    public DeployedVersionedComponentConfigWrapper(String newName)
    {
        super(newName);
        oi = new OrbConfigWrapper();
    }

    /**
     * construct a DeployedVersionedComponentConfigWrapper
     * @param cName the name of the deployed component
     * @param cv the deployed component version
     */
    public DeployedVersionedComponentConfigWrapper(String cName, ComponentVersion cv)
    {
        super(cName, cv);
        oi = new OrbConfigWrapper();
    }

    /**
     * construct a DeployedVersionedComponentConfigWrapper
     * @param cName the name of the deployed component
     * @param cv the deployed component version
     * @param orbOrOrbsetOid the orb that contains the component
     */
    public DeployedVersionedComponentConfigWrapper(String cName, ComponentVersion cv, Oid orbOrOrbsetOid)
    {
        super(cName, cv);
        oi = new DepotOrbConfigWrapper(orbOrOrbsetOid);
    }

    /**
     * construct a DeployedVersionedComponentConfigWrapper
     * @param newName the name if the deployed component
     * @param residence an orb object, the deployed component resides.  In a static sense, either embedded technologies or orb's can
     * hold info about components.  They have the same configuration structure as depots/orbs
     *
     */
    public DeployedVersionedComponentConfigWrapper(String newName, OrbInterface residence)
    {
        super(newName);
        // The caller's OrbInterface is kept as given, and it may be null, which is why each query
        // below checks for null.
        oi = residence;
    }

    /**
     * construct a DeployedVersionedComponentConfigWrapper
     * @param newName the name of the deployed component.
     * @param orbOrOrbsetOid the Oid of the depot that contains this component
     */
    public DeployedVersionedComponentConfigWrapper(String newName, Oid orbOrOrbsetOid)
    {
        super(newName);
        oi = new DepotOrbConfigWrapper(orbOrOrbsetOid);
    }

    /**
     * get the upgrade source for this component.  This takes into account where thsi component resides.  The upgrade source
     * implies the components that are all above this component in the dependency tree, international trade practices and whether
     * or not this source has any upgradable source stored in the depot/orb
     * @return the upgrade source
     */
   public DeployedVersionedComponent getUpgradeSource()
   {
        // A null residence falls back to a fresh OrbConfigWrapper instead of failing, so an
        // upgrade source is still looked up.
        if( oi == null )
        {
            OrbConfigWrapper ocw = new OrbConfigWrapper();
            return ocw.getUpgradeSourceFor(this);
        }
        return oi.getUpgradeSourceFor(this);
    }

    /**
     * get the upgrade target for this component.  This takes into account where thsi component resides.  The upgrade target implies the
     * components that are all above this component in the dependency tree, international trade practices and whether or not
     * the component that is level with this component can be retracted
     * @return the upgrade target
     */
    public DeployedVersionedComponent getUpgradeTarget()
    {
        if( oi == null )
        {
            // With no residence, this returns a placeholder component with an empty name rather
            // than null, so callers should not test the result against null.
            return new DeployedVersionedComponentConfigWrapper(Constants.EMPTY_STRING);
        }

        return oi.getUpgradeTargetFor(this);
    }

    /** return true if retract supported on this component.  In order to retract:
    * a) There must be a valid, older component available
    * b) all objects above you in dependency must support and allow retract
    * c) OI-derived considerations - do any have retraction prohibitions?  (Or enablements!)
    * @return boolean
    */
    public boolean isRetractSupported()
    {
        if( oi == null )
        {
            // Without a residence there is nothing to consult, so retract, rollback and upgrade
            // all report unsupported.
            return false;
        }

        return oi.isRetractSupported(this);
    }

   /** return true if rollback supported on this component.  In order to rollback:
    * a) All above components must support and allow rollback.
    * b) Components below must support and be up to the task.
    * c) This component must support rollback and be up the task.
    * d) All must agree to perform the rollback
    * @return boolean
    */
    public boolean isRollbackSupported()
    {
        if( oi == null )
        {
            return false;
        }

        return oi.isRollbackSupported(this);
    }

   /** return true if upgrade supported on this component.  In order to upgrade:
    * a) All objects above you in the tree (users, etc) must allow upgrade.
    * b) All objects below you in the tree (prereqs, etc) must agree to allow you to upgrade.
    * c) All objects must be required to upgrade (embedded components)
    * d) All objects must be available (in the right place) to perform the upgrade
    * e) This object must be availble (and in the right place) to perform the upgrade
    * @return boolean
    */
    public boolean isUpgradeSupported()
    {
        if( oi == null )
        {
            return false;
        }

        return oi.isUpgradeSupported(this);
    }
};
