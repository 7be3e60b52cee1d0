/*
 * Subclass that inherits all component and version lookup from ComponentConfigWrapper and restates
 * otherVersionsCompatibleWith with the same filter.
 */
package com.syrerio.core.mmcd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Slight variation of ComponentConfigWrapper.
 */
public class ComponentConfigWrapper2 extends ComponentConfigWrapper implements Constants, Component {
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n5698-TKS\n\nCopyright Acme Ltd. 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n";
    private static final String sClassRevision = "$Revision: @(#)14 1.1 orb/src/com/syrerio/core/mmcd/ComponentConfigWrapper2.java, mm_pnd, tks_1.1.0 01/03/27 07:19:58 $";

    public ComponentConfigWrapper2(String newName) {
        super(newName);
    }

    /**
     * Return the versions after the given one which are compatible with it.
     */

    public List otherVersionsCompatibleWith(VersionedComponent target) {
        ArrayList answer = new ArrayList();
        // getVersionsAfter lists installed versions newest first and stops at the first one not
        // newer than the target. It casts the target to VersionedComponentConfigWrapper, so other
        // VersionedComponent implementations throw ClassCastException. The order is kept, with
        // each entry tested by isCompatibleWith(target).
        List after = getVersionsAfter(target);
        VersionedComponent compare;

        Iterator components = after.iterator();

        while (components.hasNext()) {
            compare = (VersionedComponent) components.next();

            if (compare.isCompatibleWith(target))
                answer.add(compare);
        }

        return answer;
    }
}
