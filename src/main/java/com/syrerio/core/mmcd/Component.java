package com.syrerio.core.mmcd;

import java.io.IOException;
import java.util.List;

/**
 * Contains all known versions of a component.
 * Offers a general way of querying
 * which versions are in place and what comps come before/after
 * this one.
 */
public interface Component {
    String getName();

    List getUpgrades(VersionedComponent vc);

    /**
     * Return the versions of this component.
     */
    List getVersions();

    List getVersionsAfter(VersionedComponent vc);

    boolean hasVersion(ComponentVersion vc);

    boolean hasVersion(VersionedComponent vc);

    /**
     * getVersions().size() > 0
     */
    boolean isInstalled();

    /**
     * Whether this is a top-level component.
     * Answered based on the top-level
     * component of the latest version of the component.
     */

    boolean isTopLevel();

    boolean isUpgradeSupported(VersionedComponent vc);

    List otherVersionsCompatibleWith(VersionedComponent vc);

    void remove(VersionedComponent vc) throws IOException;
}
