package com.syrerio.core.mmcd;

/** DeployedVersionedComponent part of the Modular Maintenance Common Denominator (MMCD) programming interface.<br><br>

* A DeployedVersionedComponent is a VersionedComponent that is actually available on some machine. (Orb/Embedded Technology).<br>
* Because of this, the DeployedVersionedComponent has some useful operation.<br><br>

*/
public interface DeployedVersionedComponent
extends VersionedComponent
{

    /** gets the versioned component that is used to upgrade this component.  If none exists, return this component
    * @return DeployedVersionedComponent
    */
    public DeployedVersionedComponent getUpgradeSource();

    /** gets the versioned component that this component upgrades.   Can return null.
    * @return DeployedVersionedComponent
    */
    public DeployedVersionedComponent getUpgradeTarget();

    /** returns true if retract is supported on this component.
    * @return boolean;
    */
    public boolean isRetractSupported();

    /** returns true if rollback is supported on this component.
    * @return boolean;
    */
    public boolean isRollbackSupported();

    /** returns true if upgrade is supported on this component.
    * @return boolean;
    */
    public boolean isUpgradeSupported();
};
