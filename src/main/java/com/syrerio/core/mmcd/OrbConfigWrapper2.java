/*
 * Subclass of OrbConfigWrapper that adds a bulk write to the desired available components set and
 * a factory that returns this subclass. Its constructors only forward to the parent.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.util.configuration.Preferences;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public class OrbConfigWrapper2 extends OrbConfigWrapper {

    private static final String COPYRIGHT =

    "\nLicensed Materials - Property of Acme Systems\n" + "\n5698-TKS\n" + "\nCopyright Acme Systems 2001 All Rights Reserved\n"
            + "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

    private static final String sClassRevision = "$Revision: @(#)45 1.1 orb/src/com/syrerio/core/mmcd/OrbConfigWrapper2.java, mm_pnd, tks_1.1.0 01/03/07 22:21:13 $";

    /**
     * empty default constructor for local orb
     */
    public OrbConfigWrapper2() {
    }

    public OrbConfigWrapper2(OrbInterface that) {
        super(that);
    }

    public OrbConfigWrapper2(Oid orbOrOrbsetOid) {
        super(orbOrOrbsetOid);
    }

    public OrbConfigWrapper2(ORBOid orbOid) {
        super(orbOid);
    }

    public OrbConfigWrapper2(OrbsetOid orbsetOid) {
        super(orbsetOid);
    }

    public void addAllDesiredAvailableComponents(Collection candidates) throws IOException {

        // Keys are component short names with an empty value; a candidate met twice simply
        // rewrites the same key.
        Preferences prefs = getNode("/com/syrerio/core/mmcd/inventory/desiredAvailableComponents/");

        // The current set is read once before the loop, so candidates written during the loop are
        // not seen by this check.
        Collection currentDesired = getDesiredAvailableComponents();

        for (Iterator i = candidates.iterator(); i.hasNext();) {

            VersionedComponent vc = (VersionedComponent) i.next();

            // A candidate is written only if it is not already desired available and reports
            // itself installed; every element must be a VersionedComponent, or the cast throws.
            if (!(currentDesired.contains(vc)) && vc.isInstalled()) {
                prefs.put(vc.getShortName(), Constants.EMPTY_STRING);
            }
        }

        // One flush covers all puts; an IOException here reaches the caller.
        prefs.flush();
    }

    /**
     * Hides the parent's static factory, so only calls made through OrbConfigWrapper2 return this
     * subclass.
     */
    public static OrbConfigWrapper getCurrentOrbConfig() {
        return new OrbConfigWrapper2();
    }
}
