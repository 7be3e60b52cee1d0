/*
 * Reads one orb's or orbset's inventory from preference nodes scoped to the held Oid through the
 * inherited getNode: component depots, desired components, upgrade source-to-target mappings and
 * per-version startup and shutdown states. Desired components start as the keys under
 * desiredComponents. getDesiredComponents then drops any upgrade source whose recorded target is
 * also desired, and isDesired, the prerequisite queries and the top-level query all build on that
 * filtered list. Upgrade data sits in one node whose keys are source names and whose values are
 * target names. For an orbset id, depots are merged from a fresh wrapper built for each member
 * orb.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbInfo;
import com.syrerio.core.orb.info.OrbsetInfo;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.util.configuration.Preferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * OrbInterface implementation backed by the configuration.
 */
public class BasicOrbConfigWrapper extends AbstractOrbConfigWrapper implements OrbInterface {
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n5698-TKS\n\nCopyright Acme Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n";
    private static final String sClassRevision = "$Revision: @(#)11 1.1 orb/src/com/syrerio/core/mmcd/BasicOrbConfigWrapper.java, mm_pnd, tks_1.1.0 00/12/11 20:17:05 $";

    /**
     * All preference lookups are scoped to this Oid, and a null id makes getNode use the unscoped
     * node. equals, hashCode and toString call methods on getId() directly, so they need a
     * non-null id.
     */
    protected Oid id = null;

    public BasicOrbConfigWrapper() {
        // Defaults to the running orb's own Oid.
        id = Orb.getOid();
    }

    public BasicOrbConfigWrapper(OrbInterface that) {
        // Takes the other wrapper's id, so both read the same nodes and compare equal.
        id = that.getId();
    }

    public BasicOrbConfigWrapper(Oid orbOrOrbsetOid) {
        id = orbOrOrbsetOid;
    }

    public BasicOrbConfigWrapper(ORBOid orbOid) {
        id = orbOid;
    }

    public BasicOrbConfigWrapper(OrbsetOid orbsetOid) {
        id = orbsetOid;
    }

    /**
     * Filled lazily by getOrbName on first use; the field below works the same way for the orbset
     * class.
     */
    static Class cachedOrbOidClass;

    static Class cachedOrbsetOidClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers such as
     * getOrbName need not declare it.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException forName) {
            throw new NoClassDefFoundError(forName.getMessage());
        }
    }


    /**
     * Object public methods.
     */

    public boolean equals(OrbInterface that) {
        // Identity is checked first; otherwise two wrappers are equal when their ids are equal,
        // whatever their concrete classes.
        return (that != null && (this == that || getId().equals(that.getId())));
    }

    public boolean equals(Object that) {
        // Null or a non-OrbInterface argument gives false; anything else goes to the typed
        // overload.
        return (that instanceof OrbInterface && equals((OrbInterface) that));
    }

    public Collection getComponentDepotURLs() throws java.net.MalformedURLException {
        ArrayList answer = new ArrayList();
        Iterator depots = getComponentDepots().iterator();

        while (depots.hasNext()) {
            // getURL can throw MalformedURLException, which abandons the whole list rather than
            // skipping one depot.
            answer.add(((OrbConfigWrapper) depots.next()).getURL());
        }

        return answer;
    }

    /**
     * Return the component depots configured for this orb.
     */
    public Collection getComponentDepots() {
        return getConfiguredComponentDepots();
    }

    public List getConfiguredComponentDepots() {
        // The componentDepots value is a ';'-delimited list of Oid strings, turned into wrappers
        // in stored order. A missing or empty value yields an empty list, and a value of "x;y"
        // yields two wrappers.
        Preferences pref = getNode("/com/syrerio/core/mmcd/inventory/");
        String depotsString = pref.get("componentDepots", EMPTY_STRING);
        StringTokenizer tokenizer = new StringTokenizer(depotsString, ";");
        OrbConfigWrapper wrapper;
        ArrayList answer = new ArrayList();

        while (tokenizer.hasMoreTokens()) {
            wrapper = new OrbConfigWrapper((Oid) Oid.fromString(tokenizer.nextToken()));
            answer.add(wrapper);
        }

        return answer;
    }

    public Collection getDesiredComponents() {
        Collection primDesired = primGetDesiredComponents();
        Collection upgradedSources = getUpgradeSources();

        /**
         * Upgrade handling:
         * An upgrade source is dropped from the desired components
         * when its upgrade target is desired as well.
         *
         * Note that we are returning a new list,
         * NOT the list from disk.
         */
        Collection answer = new ArrayList(primDesired);
        // retainAll keeps only desired entries that are also upgrade sources, matched by the
        // entries' equals. Example: desired {A1, A2} with upgrade A1->A2 makes A1 a suspect, and
        // since A2 is desired the answer is {A2}. If A2 were not desired, A1 would stay.
        Collection suspects = new ArrayList(primDesired);

        suspects.retainAll(upgradedSources);

        Iterator iterator = suspects.iterator();
        DeployedVersionedComponent anUpgradeSource;

        while (iterator.hasNext()) {
            anUpgradeSource = (DeployedVersionedComponent) iterator.next();

            if (primDesired.contains(getUpgradeTargetFor(anUpgradeSource)))
                answer.remove(anUpgradeSource);
        }

        return answer;
    }

    public Collection getDesiredTopLevelComponents() {
        // The TreeSet sorts and removes duplicates by the components' natural ordering, so every
        // entry must be Comparable.
        TreeSet answer = new TreeSet();
        Iterator allDesired = getDesiredComponents().iterator();
        DeployedVersionedComponent current;

        while (allDesired.hasNext()) {
            current = (DeployedVersionedComponent) allDesired.next();

            if (current.isTopLevel())
                answer.add(current);
        }

        return answer;
    }

    public Oid getId() {
        return id;
    }

    public String getName() throws InfoException {
        return getOrbName();
    }

    protected String getOrbName() throws InfoException {
        String answer = EMPTY_STRING;
        // The id's class is tested against ORBOid and then OrbsetOid, so when both match, the
        // orbset name overwrites the orb name. When neither matches, the empty string is returned.
        Class idClass = getId().getClass();

        if ((cachedOrbOidClass != null
            ? cachedOrbOidClass
            : (cachedOrbOidClass = loadClass("com.syrerio.core.orb.info.ORBOid")))
            .isAssignableFrom(idClass))
                answer = new OrbInfo((ORBOid) getId()).getName();

        if ((cachedOrbsetOidClass != null
            ? cachedOrbsetOidClass
            : (cachedOrbsetOidClass = loadClass("com.syrerio.core.orb.info.OrbsetOid")))
            .isAssignableFrom(idClass))
                answer = new OrbsetInfo((OrbsetOid) getId()).getName();

        return answer;
    }

    public List getOrbsComponentDepots() throws InfoException {
        // Only an orbset id aggregates its members' depots; any other id gets an empty list. The
        // test reads the field id directly, while primGetOrbsComponentDepots casts getId().
        Class orbsetOidClass = new OrbsetOid().getClass();
        boolean isKindOfOrbsetOid =
            orbsetOidClass.isAssignableFrom(id.getClass());
        List answer;

        if (isKindOfOrbsetOid)
            answer = primGetOrbsComponentDepots();
        else
            answer = new ArrayList();

        return answer;
    }

    public Set getPrerequisiteDesiredComponents() {
        return getPrerequisiteDesiredComponents(false);
    }

    /**
     * Merges the prerequisites of every filtered desired component into one HashSet, so shared
     * prerequisites appear once. The flag picks static or regular prerequisites.
     */
    private Set getPrerequisiteDesiredComponents(boolean staticPrereq) {
        Iterator it = getDesiredComponents().iterator();
        VersionedComponent current;
        Set answer = new HashSet();

        while (it.hasNext()) {
            current = (DeployedVersionedComponent) it.next();

            if (staticPrereq) {
                answer.addAll(current.getStaticPrerequisites());
            } else {
                answer.addAll(current.getPrerequisites());
            }
        }

        return answer;
    }

    public Set getPrerequisiteStaticDesiredComponents() {
        return getPrerequisiteDesiredComponents(true);
    }

    /**
     * The rollback candidates are the recorded upgrade targets.
     */

    public Collection getRollbackCandidates() {
        // Every non-empty upgrade target counts as a rollback candidate.
        return getUpgradeTargets();
    }

    public int getShutdownState(VersionedComponent vc) {
        Preferences pref = getNode(vc);

        // Returns 7 when the component/version node has no stored shutdownState; getStartupState
        // uses the same default.
        return pref.getInt("shutdownState", 7);
    }

    public int getStartupState(VersionedComponent vc) {
        Preferences pref = getNode(vc);

        return pref.getInt("startupState", 7);
    }

    public DeployedVersionedComponent getUpgradeSourceFor(VersionedComponent target) {
        // Takes the first key, in the order prefs.keys() returns them, whose value equals the
        // target's name. With no match it returns a wrapper with an empty name, never null.
        Preferences prefs = getNode("/com/syrerio/core/mmcd/inventory/upgrades/");
        String[] sourceNames = prefs.keys();
        String candidateTargetName;

        for (int i = 0; i < sourceNames.length; i++) {
            candidateTargetName = prefs.get(sourceNames[i], EMPTY_STRING);

            if (candidateTargetName.equals(target.getName()))
                return new DeployedVersionedComponentConfigWrapper(sourceNames[i], this);
        }

        return new DeployedVersionedComponentConfigWrapper(EMPTY_STRING, this);
    }

    /**
     * Return a collection of all upgrade sources (possibly not
     * installed) for this orb.
     */
    public Collection getUpgradeSources() {
        Collection sources = new ArrayList();
        Preferences prefs = getNode("/com/syrerio/core/mmcd/inventory/upgrades/");
        // Every key is listed, including keys whose target is empty and sources that are not
        // installed.
        String[] sourceNames = prefs.keys();

        for (int i = 0; i < sourceNames.length; i++) {
            sources.add(new DeployedVersionedComponentConfigWrapper(sourceNames[i], this));
        }

        return sources;
    }

    /**
     * Return the upgrade target for the given source.
     * The source does not have to be an installed component.
     */
    public DeployedVersionedComponent getUpgradeTargetFor(VersionedComponent source) {
        Preferences prefs = getNode("/com/syrerio/core/mmcd/inventory/upgrades/");
        // A source with no key gives a wrapper with an empty name.
        String targetName = prefs.get(source.getName(), EMPTY_STRING);

        return new DeployedVersionedComponentConfigWrapper(targetName, this);
    }

    /**
     * Return the non-empty upgrade targets recorded for this orb.
     */

    public Collection getUpgradeTargets() {
        Collection answer = new ArrayList();
        Preferences prefs = getNode("/com/syrerio/core/mmcd/inventory/upgrades/");
        String[] keys = prefs.keys();
        String value;

        for (int i = 0; i < keys.length; i++) {
            // Keys with an empty target are skipped here but still appear in getUpgradeSources.
            value = prefs.get(keys[i], EMPTY_STRING);

            if (!value.equals(EMPTY_STRING))
                answer.add(new DeployedVersionedComponentConfigWrapper(value, this));
        }

        return answer;
    }

    public int hashCode() {
        // Hashes only the id, which matches equals.
        return getId().hashCode();
    }

    public boolean isDesired(Component justAComponent) {
        boolean answer = false;
        Iterator it = getDesiredComponents().iterator();
        VersionedComponent candidate;

        // Stops at the first desired version whose component name matches, so any version makes
        // the component desired.
        while (!answer && it.hasNext()) {
            candidate = (VersionedComponent) it.next();
            answer = candidate.getComponentName().equals(justAComponent.getName());
        }

        return answer;
    }

    public boolean isDesired(VersionedComponent aVersionedComponent) {
        // Relies on the desired wrappers' equals against the argument.
        return getDesiredComponents().contains(aVersionedComponent);
    }

    public boolean isRetractSupported(VersionedComponent candidate) {
        // Retraction is supported exactly for versions that are currently desired after upgrade
        // filtering.
        return isDesired(candidate);
    }

    public boolean isRollbackSupported(VersionedComponent candidate) {
        return getRollbackCandidates().contains(candidate);
    }

    public boolean isUpgrade(VersionedComponent candidate) {
        return getUpgradeTargets().contains(candidate);
    }

    public boolean isUpgradeSupported(VersionedComponent vc) {
        // Needs the version to be desired and its component to report a later installed version.
        return isDesired(vc) && vc.getComponent().isUpgradeSupported(vc);
    }

    /**
     * This version of getDesiredComponents will express upgrade information
     * (An upgrade source may be in this list.)
     */
    Collection primGetDesiredComponents() {
        // Each key under desiredComponents names one desired version, and the values are not read.
        // The result is unfiltered, so upgrade sources whose targets are also desired remain in
        // it.
        Preferences pref = getNode("/com/syrerio/core/mmcd/inventory/desiredComponents/");
        String[] desiredComp = pref.keys();
        TreeSet answer = new TreeSet();

        for (int i = 0; i < desiredComp.length; i++) {
            answer.add(new DeployedVersionedComponentConfigWrapper(desiredComp[i], this));
        }

        return answer;
    }

	protected List primGetOrbsComponentDepots() throws InfoException {
        IInfoService is = InfoService.getInfoService();
        // The info service expands the orbset into member Oids, each cast to ORBOid. The members'
        // depots are merged through a HashSet, so a depot shared by several orbs appears once, and
        // the result has no defined order.
        Iterator orbOidsIt = is.evaluateOrbsetIterator((OrbsetOid) getId(), false);
        Set depots = new HashSet();
        OrbInterface current;

        while (orbOidsIt.hasNext()) {
            current = new BasicOrbConfigWrapper((ORBOid) orbOidsIt.next());
            depots.addAll(current.getComponentDepots());
        }

        return new ArrayList(depots);
	}

    public void setShutdownState(VersionedComponent vc, int state) {
        Preferences pref = getNode(vc);
        // Writes into the node for this component and version, the same node getShutdownState
        // reads.
        pref.putInt("shutdownState", state);
    }

    public void setStartupState(VersionedComponent vc, int state) {
        Preferences pref = getNode(vc);
        pref.putInt("startupState", state);
    }

    public String toString() {
        // Prints as its id, so a null id throws here.
        return getId().toString();
    }
}
