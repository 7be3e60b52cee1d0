/*
 * Thin subclass of DepotOrbConfigWrapper that adds no state or behavior. Each constructor passes
 * its argument to the matching superclass constructor. getCurrentOrbConfig returns a wrapper built
 * with the no-argument constructor, which the code documents as the local orb.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;

public class OrbConfigWrapper extends DepotOrbConfigWrapper {

    private static final String COPYRIGHT =

    "\nLicensed Materials - Property of Acme Systems\n" + "\n5698-TKS\n" + "\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n"
            + "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

    private static final String sClassRevision = "$Revision: @(#)79 1.1 orb/src/com/syrerio/core/mmcd/OrbConfigWrapper.java, mm_pnd, tks_1.1.0 00/12/11 20:11:31 $";

    /**
     * empty default constructor for local orb
     */
    public OrbConfigWrapper() {
    }

    public OrbConfigWrapper(OrbInterface that) {
        super(that);
    }

    public OrbConfigWrapper(Oid orbOrOrbsetOid) {
        super(orbOrOrbsetOid);
    }

    public OrbConfigWrapper(ORBOid orbOid) {
        super(orbOid);
    }

    public OrbConfigWrapper(OrbsetOid orbsetOid) {
        super(orbsetOid);
    }

    /**
     * Static, so the method of the same signature in OrbConfigWrapper2 hides it rather than
     * overriding it; a call through this class name returns an instance of exactly this class.
     */
    public static OrbConfigWrapper getCurrentOrbConfig() {
        return new OrbConfigWrapper();
    }
}
