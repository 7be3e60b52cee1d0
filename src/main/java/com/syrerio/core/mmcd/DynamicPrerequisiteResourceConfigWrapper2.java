/*
 * Subclass of DynamicPrerequisiteResourceConfigWrapper that redeclares the list-reading,
 * installed-filtering and adding methods with the same bodies as its parent, so its behavior
 * matches the parent's. Storage path, name, writes, removal and ordering all come from the parent.
 * The parent's other methods reach these versions through dynamic dispatch.
 */
package com.syrerio.core.mmcd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * class to wrap a named prerequisite resource.
 */
public class DynamicPrerequisiteResourceConfigWrapper2 extends DynamicPrerequisiteResourceConfigWrapper implements Constants,
        DynamicPrerequisiteResource, Comparable {

    private static final String COPYRIGHT =

    "\nLicensed Materials - Property of Acme Systems\n" + "\n5698-TKS\n" + "\nCopyright Acme Systems 2001 All Rights Reserved\n"
            + "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

    private static final String sClassRevision = "$Revision: @(#)15 1.2"
            + " orb/src/com/syrerio/core/mmcd/DynamicPrerequisiteResourceConfigWrapper2.java, mm_pnd, tks_1.1.0 01/03/27 15:30:55 $";

    public DynamicPrerequisiteResourceConfigWrapper2(String newName) {
        super(newName);
    }

    /**
     * add the passed value to the list identified by key if it is not already there.
     */

    protected void addVersionedComponentForKey(String versionedComponent, String key) throws IOException {

        // Reads the stored list fresh on each call; when contains reports the value present, the
        // method returns without writing.
        List adder = getListForKey(key);

        if (adder.contains(versionedComponent)) {
            return;
        }

        adder.add(versionedComponent);

        // Writes back the whole list and flushes through the inherited putPrefDelimitedString.
        putPrefDelimitedString(key, adder);
    }

    public List getInstalledUsedByVersionedComponents() {

        // Only entries whose isInstalled is true are kept, in stored order, and an absent value
        // gives an empty list.
        Iterator usedBys = getListForKey(ivUsedBy).iterator();

        ArrayList answer = new ArrayList();

        while (usedBys.hasNext()) {

            VersionedComponentConfigWrapper vc = (VersionedComponentConfigWrapper) usedBys.next();

            if (vc.isInstalled()) {
                answer.add(vc);
            }
        }

        return answer;
    }

    public List getInstalledUserVersionedComponents() {

        Iterator users = getListForKey(ivUser).iterator();

        ArrayList answer = new ArrayList();

        while (users.hasNext()) {

            VersionedComponentConfigWrapper vc = (VersionedComponentConfigWrapper) users.next();

            if (vc.isInstalled()) {
                answer.add(vc);
            }
        }

        return answer;
    }

    protected List getListForKey(String key) {

        // Empty tokens are skipped, so the trailing semicolon adds nothing; a token is skipped
        // when contains finds an equal wrapper already collected.
        StringTokenizer tokenizer = getTokenizerForPref(key);

        List answer = new ArrayList();

        while (tokenizer.hasMoreTokens()) {

            VersionedComponentConfigWrapper vc = new VersionedComponentConfigWrapper(tokenizer.nextToken());

            if (!(answer.contains(vc))) {
                answer.add(vc);
            }
        }

        return answer;
    }
}
