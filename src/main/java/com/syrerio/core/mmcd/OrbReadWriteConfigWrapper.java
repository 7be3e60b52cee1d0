/*
 * Writable layer over BasicOrbConfigWrapper that records an orb's inventory in preferences nodes:
 * desired, installed and usable components, upgrade pairs, depots, the extract directory and
 * per-component settings. Sets are stored as node keys with an empty value, so the presence of a
 * key marks membership, and most writes flush right after the put. Adding or removing a desired
 * component also updates that component's own deployment-target record through
 * VersionedComponentConfigWrapper, keeping both sides linked. upgrade combines these steps in a
 * fixed order under the instance lock.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.util.configuration.Preferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * class to wrap orb read and write config information.
 */
public class OrbReadWriteConfigWrapper extends BasicOrbConfigWrapper {

    private static final String COPYRIGHT =

    "\nLicensed Materials - Property of Acme Systems\n" + "\n5698-TKS\n" + "\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n"
            + "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

    private static final String sClassRevision = "$Revision: @(#)14 1.2.1.1 orb/src/com/syrerio/core/mmcd/OrbReadWriteConfigWrapper.java, mm_pnd, tks_1.1.0 01/01/25 12:11:35 $";

    /**
     * Fixes the serialization version, so serialized instances stay readable by builds that keep
     * this value.
     */
    static final long serialVersionUID = -8050177170662779079L;

    /**
     * empty default constructor for local orb
     */
    public OrbReadWriteConfigWrapper() {

    }

    public OrbReadWriteConfigWrapper(OrbInterface that) {
        super(that);
    }

    public OrbReadWriteConfigWrapper(Oid orbOrOrbsetOid) {
        super(orbOrOrbsetOid);
    }

    public OrbReadWriteConfigWrapper(ORBOid orbOid) {
        super(orbOid);
    }

    public OrbReadWriteConfigWrapper(OrbsetOid orbsetOid) {
        super(orbsetOid);
    }

    public void addAllDesiredComponents(Collection candidates) throws IOException {

        Preferences prefs = getNode("/com/syrerio/core/mmcd/inventory/desiredComponents/");

        for (Iterator i = candidates.iterator(); i.hasNext();) {

            // Each candidate is keyed by the toString of a wrapper built from it, and the same
            // wrapper then records this orb as a deployment target.
            VersionedComponentConfigWrapper currentVc = new VersionedComponentConfigWrapper(i.next().toString());
            prefs.put(currentVc.toString(), Constants.EMPTY_STRING);
            currentVc.addDeploymentTarget(this);
        }

        // One flush after the loop covers all puts, while the deployment targets were already
        // written inside the loop.
        prefs.flush();
    }

    public void addComponentDepot(OrbInterface candidate) {

        // Read-modify-write of the whole depot collection; whether a repeated candidate appears
        // twice depends on the collection that getComponentDepots returns.
        Collection current = getComponentDepots();
        current.add(candidate);
        setComponentDepots(current);
    }

    public void addDesiredComponent(VersionedComponent candidate) throws IOException {

        Preferences prefs = getNode("/com/syrerio/core/mmcd/inventory/desiredComponents/");

        prefs.put(candidate.getName(), Constants.EMPTY_STRING);

        prefs.flush();

        // The desired entry is flushed before the component's side is updated, so a failure there
        // leaves the orb side already written.
        VersionedComponentConfigWrapper vccw = new VersionedComponentConfigWrapper(candidate.toString());

        vccw.addDeploymentTarget(this);
    }

    public void addInstalledComponent(VersionedComponent add) throws IOException {

        getNode("/com/syrerio/core/mmcd/inventory/installedComponents/").put(add.getName(), Constants.EMPTY_STRING);

        getNode("/com/syrerio/core/mmcd/inventory/installedComponents/").flush();
    }

    public void addUsableComponent(VersionedComponent vc) throws IOException {

        getNode("/com/syrerio/core/mmcd/inventory/usableComponents/").put(vc.getName(), Constants.EMPTY_STRING);

        getNode("/com/syrerio/core/mmcd/inventory/usableComponents/").flush();
    }

    public void clearNode(VersionedComponent vc) {

        Preferences prefs = getNode(vc);

        // When no node exists for the component, a message goes to standard output and nothing is
        // cleared.
        if (prefs == null) {

            System.out.println("node in " + getId() + " for " + vc.getName() + " not removed since it is null");

        } else {

            prefs.clear();

            try {

                // An IOException from flush is reported to standard output and not rethrown, so
                // callers cannot see the failure.
                prefs.flush();

            } catch (IOException e) {

                System.out.println("node in " + getId() + " for " + vc.getName() + " not removed since due to IOException");
            }
        }
    }

    protected VersionedComponent getCompatibleVersion(VersionedComponent vc, Collection vcList) {

        // Intersects every version of the component with the given list; for versions 1.0, 1.1 and
        // 2.0 against a list holding 1.1 and 2.0, only those two go to
        // getCompatibleMostRecentVersionFromList, and no overlap returns null.
        Component comp = vc.getComponent();

        Collection allcomps = comp.getVersions();

        // retainAll changes in place the collection that getVersions returned.
        allcomps.retainAll(vcList);

        if (allcomps.isEmpty()) {
            return null;
        }

        return vc.getCompatibleMostRecentVersionFromList(allcomps);
    }

    public VersionedComponent getDesiredCompatible(VersionedComponent vc) {

        return getCompatibleVersion(vc, getDesiredComponents());
    }

    public String getExtractDirectory() {

        return getOrbPref("extractDirectory");
    }

    public Collection getInstalledComponents() {

        Preferences pref = getNode("/com/syrerio/core/mmcd/inventory/installedComponents/");

        // Only the keys matter; each becomes a DeployedVersionedComponentConfigWrapper tied to
        // this orb, and a node with no keys gives an empty list.
        String[] installedComp = pref.keys();

        ArrayList answer = new ArrayList();

        for (int i = 0; i < installedComp.length; i++) {
            answer.add(new DeployedVersionedComponentConfigWrapper(installedComp[i], this));
        }

        return answer;
    }

    public boolean getRunAutomatically(VersionedComponent vc) {

        Preferences pref = getNode(vc);

        // Defaults to false when the setting was never stored.
        return pref.getBoolean("runAutomatically", false);
    }

    public VersionedComponent getUsableCompatible(VersionedComponent vc) {

        return getCompatibleVersion(vc, getUsableComponents());
    }

    public Collection getUsableComponents() {

        Preferences pref = getNode("/com/syrerio/core/mmcd/inventory/usableComponents/");

        String[] ucStrings = pref.keys();

        Collection answer = new ArrayList();

        for (int i = 0; i < ucStrings.length; i++) {
            answer.add(new DeployedVersionedComponentConfigWrapper(ucStrings[i], this));
        }

        return answer;
    }

    public boolean isDesired(VersionedComponent candidate) {

        // Membership rests on the equals of the objects that getDesiredComponents returns.
        return getDesiredComponents().contains(candidate);
    }

    protected void primPutUpgrade(VersionedComponent former, VersionedComponent later) throws IOException {

        Preferences prefs = getNode("/com/syrerio/core/mmcd/inventory/upgrades/");

        // Maps the former component's name to the later one's, so each former name holds one
        // upgrade.
        prefs.put(former.getName(), later.getName());

        prefs.flush();
    }

    public void removeComponentDepot(OrbInterface candidate) {

        Collection current = getComponentDepots();
        current.remove(candidate);
        setComponentDepots(current);
    }

    public void removeDesiredComponent(VersionedComponent candidate) throws IOException {

        Preferences prefs = getNode("/com/syrerio/core/mmcd/inventory/desiredComponents/");

        prefs.remove(candidate.getName());

        // Any exception from flush is dropped, so the deployment-target removal below still runs.
        try {
            prefs.flush();

        } catch (Exception e) {
        }

        VersionedComponentConfigWrapper vccw = new VersionedComponentConfigWrapper(candidate.toString());

        vccw.removeDeploymentTarget(this);
    }

    public void removeInstalledComponent(VersionedComponent remove) throws IOException {

        getNode("/com/syrerio/core/mmcd/inventory/installedComponents/").remove(remove.getName());

        getNode("/com/syrerio/core/mmcd/inventory/installedComponents/").flush();
    }

    protected void removeUpgradeToDestination(VersionedComponent destinationVc) {

        // Finds what was upgraded into the given component and drops that upgrade record, with no
        // flush here.
        VersionedComponent source = getUpgradeSourceFor(destinationVc);

        Preferences prefs = getNode("/com/syrerio/core/mmcd/inventory/upgrades/");

        prefs.remove(source.toString());
    }

    public void removeUsableComponent(VersionedComponent vc) throws IOException {

        getNode("/com/syrerio/core/mmcd/inventory/usableComponents/").remove(vc.getName());

        getNode("/com/syrerio/core/mmcd/inventory/usableComponents/").flush();
    }

    public void setComponentDepots(Collection newDepots) {

        Iterator it = newDepots.iterator();

        StringBuffer buffer = new StringBuffer();

        // Ids are joined with semicolons and no trailing one, so depots A and B store "A;B", and
        // an empty collection stores an empty string.
        if (it.hasNext()) {
            buffer.append(((OrbInterface) it.next()).getId());
        }

        while (it.hasNext()) {
            buffer.append(";");
            buffer.append(((OrbInterface) it.next()).getId());
        }

        // The put is not followed by a flush in this method.
        getNode("/com/syrerio/core/mmcd/inventory/").put("componentDepots", buffer.toString());
    }

    public void setExtractDirectory(String directoryName) throws IOException {

        putOrbPref("extractDirectory", directoryName);
    }

    public void setRunAutomatically(VersionedComponent vc, boolean b) throws IOException {

        Preferences pref = getNode(vc);

        pref.putBoolean("runAutomatically", b);

        // The flush follows straight after the put, so the setting is written out before
        // returning.
        pref.flush();
    }

    /**
     * record the upgrade from source to destination and make destination desired in place of source.
     */
    public synchronized void upgrade(VersionedComponent source, VersionedComponent destination) throws IOException {

        // Passing source clears the record of whatever had been upgraded into source, before the
        // new source-to-destination pair is written.
        removeUpgradeToDestination(source);

        primPutUpgrade(source, destination);

        // Destination becomes desired before source is removed, so a failure between the two
        // leaves both desired rather than neither.
        addDesiredComponent(destination);

        removeDesiredComponent(source);
    }
}
