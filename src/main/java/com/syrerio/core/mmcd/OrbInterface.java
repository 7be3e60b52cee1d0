/*
 * Read-side view of an orb or orbset configuration: its id and name, the component depots it uses,
 * the components it wants, and per-component upgrade, rollback and retract lookups.
 * OrbConfigWrapper and its subclasses accept any implementation in a constructor.
 * OrbReadWriteConfigWrapper stores depots by each implementation's getId.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.InfoException;

import java.net.MalformedURLException;
import java.util.Collection;
import java.util.List;

public interface OrbInterface {

    Collection getComponentDepotURLs() throws MalformedURLException;

    Collection getComponentDepots();

    Collection getDesiredComponents();

    Collection getDesiredTopLevelComponents();

    Oid getId();

    String getName() throws InfoException;

    List getOrbsComponentDepots() throws InfoException;

    Collection getRollbackCandidates();

    DeployedVersionedComponent getUpgradeSourceFor(VersionedComponent destination);

    Collection getUpgradeSources();

    DeployedVersionedComponent getUpgradeTargetFor(VersionedComponent source);

    Collection getUpgradeTargets();

    boolean isDesired(VersionedComponent candidate);

    boolean isRetractSupported(VersionedComponent vc);

    boolean isRollbackSupported(VersionedComponent vc);

    boolean isUpgrade(VersionedComponent candidate);

    boolean isUpgradeSupported(VersionedComponent vc);
}
