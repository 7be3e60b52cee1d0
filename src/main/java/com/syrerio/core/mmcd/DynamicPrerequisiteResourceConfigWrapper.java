/*
 * Keeps, for one named dynamic prerequisite, two lists of versioned components under the keys User
 * and UsedBy, in a preferences node found from a fixed base path plus the name inside the
 * .orbdefaults store. Each list is stored as one string with a semicolon after every entry. Reads
 * split that string into VersionedComponentConfigWrapper objects. Add and remove methods read the
 * whole list fresh, change it in memory and, unless an add finds the value already present, write
 * it all back with a flush. Ordering, equality and hashing all go by the name alone.
 */
package com.syrerio.core.mmcd;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * class to wrap a named prerequisite resource.
 */
public class DynamicPrerequisiteResourceConfigWrapper implements Constants, DynamicPrerequisiteResource, Comparable {

    private static final String COPYRIGHT =

    "\nLicensed Materials - Property of Acme Systems\n" + "\n5698-TKS\n" + "\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n"
            + "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

    private static final String sClassRevision = "$Revision: @(#)37 1.3"
            + " orb/src/com/syrerio/core/mmcd/DynamicPrerequisiteResourceConfigWrapper.java, mm_pnd, tks_1.1.0 01/03/27 15:30:49 $";

    /**
     * The name picks the preferences node that every read and write uses, so calling setName moves
     * all later calls to another node.
     */
    private String ivDynamicPrereqName = null;

    /**
     * Static and not final, so all instances share this base path; with a name of "db" the node
     * path becomes this base followed by "/db".
     */
    private static String ivDynamicPrereqBase = "/com/syrerio/core/mmcd/inventory/DynamicPrerequisites";

    private static String ivOrbdefaults = ".orbdefaults";

    /**
     * Key of the list of components recorded as users; its value is read by getListForKey and
     * rewritten by putPrefDelimitedString.
     */
    public static final String ivUser = "User";

    public static final String ivUsedBy = "UsedBy";

    /**
     * Written after every entry, including the last, so a stored list of a and b reads "a;b;".
     */
    public static final String DELIMITER = ";";

    public DynamicPrerequisiteResourceConfigWrapper(String newName) {
        setName(newName);
    }

    /**
     * add the passed value to the list identified by key if it is not already there.
     */

    public void addUsedByVersionedComponent(VersionedComponent usedBy) throws IOException {

        addVersionedComponentForKey(usedBy.toString(), ivUsedBy);
    }

    /**
     * add the passed values to the list identified by key if it is not already there.
     */

    public void addUsedByVersionedComponents(List usedBy) throws IOException {

        Iterator iterator = usedBy.iterator();

        while (iterator.hasNext()) {
            addVersionedComponentForKey(iterator.next().toString(), ivUsedBy);
        }
    }

    /**
     * add the passed value to the list identified by key if it is not already there.
     */

    public void addUserVersionedComponent(VersionedComponent user) throws IOException {

        addVersionedComponentForKey(user.toString(), ivUser);
    }

    /**
     * add the passed values to the list identified by key if they are not already there.
     */

    public void addUserVersionedComponents(List users) throws IOException {

        Iterator iterator = users.iterator();

        while (iterator.hasNext()) {
            addVersionedComponentForKey(iterator.next().toString(), ivUser);
        }
    }

    /**
     * add the passed value to the list identified by key if it is not already there.
     */

    protected void addVersionedComponentForKey(String versionedComponent, String key) throws IOException {

        // Reads the stored list fresh, so the check and the rewrite see what is stored at this
        // moment, not an earlier snapshot.
        List adder = getListForKey(key);

        // When contains reports the value present, nothing is written and no flush happens.
        if (adder.contains(versionedComponent)) {
            return;
        }

        adder.add(versionedComponent);

        // Rewrites the whole list with the new value appended last; a failing flush reaches the
        // caller as the IOException.
        putPrefDelimitedString(key, adder);
    }

    public int compareTo(DynamicPrerequisiteResource that) {

        int answer = 0;

        if (answer == 0) {
            // Orders by name alone using String.compareTo, so "alpha" sorts before "beta"; no
            // other field takes part.
            answer = this.getName().compareTo(that.getName());
        }

        return answer;
    }

    /**
     * to satisfy the compiler
     */

    public int compareTo(Object that) {

        // The cast lets the raw Comparable method reach the typed one; an argument that is not a
        // DynamicPrerequisiteResource raises ClassCastException.
        return this.compareTo((DynamicPrerequisiteResource) that);
    }

    public boolean equals(VersionedComponent that) {

        // Equal means a zero result from compareTo, that is, the same name.
        return this.compareTo(that) == 0;
    }

    public boolean equals(Object that) {

        return this.compareTo((DynamicPrerequisiteResourceConfigWrapper) that) == 0;
    }

    /**
     * Builds a new list from the stored UsedBy entries, keeping only wrappers whose isInstalled is
     * true, in stored order; an absent value gives an empty list.
     */
    public List getInstalledUsedByVersionedComponents() {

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

    /**
     * StringTokenizer skips empty tokens, so the trailing semicolon or an absent key adds no empty
     * entry; "a;b;a;" gives wrappers for a and b, the second a being dropped when contains finds
     * an equal wrapper already collected.
     */
    protected List getListForKey(String key) {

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

    public String getName() {

        return ivDynamicPrereqName;
    }

    protected Preferences getNodeForThisDynamicPrerequisiteResource() {

        // The node path is the base, a slash and the current name, inside the .orbdefaults store.
        return ExtendedPreferences.forName(ivOrbdefaults, ivDynamicPrereqBase + "/" + ivDynamicPrereqName);
    }

    protected String getPref(String key) {

        // Falls back to EMPTY_STRING from Constants when the key is absent.
        return getNodeForThisDynamicPrerequisiteResource().get(key, EMPTY_STRING);
    }

    protected StringTokenizer getTokenizerForPref(String key) {

        return new StringTokenizer(getPref(key), DELIMITER);
    }

    public List getUsedByVersionedComponents() throws IOException {

        return getListForKey(ivUsedBy);
    }

    public List getUserVersionedComponents() throws IOException {

        return getListForKey(ivUser);
    }

    /**
     * Uses the name's hash, so objects that are equal by name hash alike.
     */
    public int hashCode() {

        return getName().hashCode();
    }

    protected void putPref(String key, String value) throws IOException {

        // The flush follows straight after the put, so the value is written out before returning;
        // an IOException from flush reaches the caller.
        getNodeForThisDynamicPrerequisiteResource().put(key, value);

        getNodeForThisDynamicPrerequisiteResource().flush();
    }

    protected void putPrefDelimitedString(String key, Collection items) throws IOException {

        StringBuffer buffer = new StringBuffer();

        Iterator iterator = items.iterator();

        // For items a and b the buffer becomes "a;b;"; an empty collection stores an empty string,
        // which reads back as an empty list.
        while (iterator.hasNext()) {
            buffer.append(iterator.next().toString());
            buffer.append(DELIMITER);
        }

        putPref(key, buffer.toString());
    }

    public void removeUsedByVersionedComponent(VersionedComponent usedBy) throws IOException {

        removeVersionedComponentForKey(usedBy.toString(), ivUsedBy);
    }

    public void removeUsedByVersionedComponents(List usedBy) throws IOException {

        Iterator iterator = usedBy.iterator();

        while (iterator.hasNext()) {
            removeVersionedComponentForKey(iterator.next().toString(), ivUsedBy);
        }
    }

    public void removeUserVersionedComponent(VersionedComponent user) throws IOException {

        removeVersionedComponentForKey(user.toString(), ivUser);
    }

    public void removeUserVersionedComponents(List users) throws IOException {

        Iterator iterator = users.iterator();

        while (iterator.hasNext()) {
            removeVersionedComponentForKey(iterator.next().toString(), ivUser);
        }
    }

    /**
     * remove the passed value from the list identified by key
     */

    protected void removeVersionedComponentForKey(String versionedComponent, String key) throws IOException {

        List remover = getListForKey(key);

        List removed = new ArrayList();

        Iterator iterator = remover.iterator();

        while (iterator.hasNext()) {

            String nextOne = iterator.next().toString();

            // Keeps every entry whose toString differs from the argument, so all matching entries
            // go, and the list is rewritten even when nothing matched.
            if (!(nextOne.equals(versionedComponent))) {
                removed.add(nextOne);
            }
        }

        putPrefDelimitedString(key, removed);
    }

    public void setName(String name) {

        // Only the field changes; lists stored under the old name stay where they are.
        ivDynamicPrereqName = name;
    }

    public void setUsedByVersionedComponents(List usedBy) throws IOException {

        // Replaces the whole UsedBy list with the items' toString values in the given order;
        // duplicates are not removed here.
        putPrefDelimitedString(ivUsedBy, usedBy);
    }

    public void setUserVersionedComponents(List users) throws IOException {

        putPrefDelimitedString(ivUser, users);
    }

    public String toString() {

        return getName();
    }
}
