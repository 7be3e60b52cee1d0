package com.syrerio.core.mmcd;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Contains all known versions of a component.
 */
public class ComponentConfigWrapper implements Constants, Component {
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n5698-TKS\n\nCopyright Acme Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n";
    private static final String sClassRevision = "$Revision: @(#)52 1.2.1.1 orb/src/com/syrerio/core/mmcd/ComponentConfigWrapper.java, mm_pnd, tks_1.1.0 01/03/27 06:47:52 $";

    private String name = EMPTY_STRING;

    public ComponentConfigWrapper(String newName) {
        name = newName;
    }

    /**
     * Return all components in this config.
     */
    public static List getAllComponents() {
        ArrayList answer = new ArrayList();
        // Each child node name of the components root is taken as a component name.
        Preferences[] children = getComponentsNode().children();

        for (int i = 0; i < children.length; i++) {
            answer.add(new ComponentConfigWrapper(children[i].name()));
        }

        return answer;
    }

    protected static ExtendedPreferences getComponentsNode() {
        // Reads from the ".orbdefaults" store, not from a per-orb node.
        return ExtendedPreferences.forName(".orbdefaults", "/com/syrerio/core/mmcd/inventory/components/");
    }

    /**
     * Return all the installed components
     */
    public static List getInstalledComponents() {
        ArrayList answer = new ArrayList();
        Component each;

        Iterator allComps = getAllComponents().iterator();

        while (allComps.hasNext()) {
            each = (Component) allComps.next();

            // Components with no installed version are left out.
            if (each.isInstalled())
                answer.add(each);
        }

        return answer;
    }

    /**
     * Return the installed top-level components
     * regardless of installed component version.
     */
    public static Collection getInstalledTopLevelComponents() {
        ArrayList answer = new ArrayList();
        Component each;

        Iterator allComps = getAllComponents().iterator();

        while (allComps.hasNext()) {
            each = (Component) allComps.next();

            if (each.isInstalled() && each.isTopLevel())
                answer.add(each);
        }

        return answer;
    }

    /**
     * Return all the installed versioned components
     */
    public static List getInstalledVersionedComponents() {
        ArrayList answer = new ArrayList();
        Component eachComponent;

        Iterator components = getAllComponents().iterator();

        while (components.hasNext()) {
            eachComponent = (Component) components.next();
            // Only installed versions are added, since getVersions already filters them.
            answer.addAll(eachComponent.getVersions());
        }

        return answer;
    }

    public VersionedComponent getLastVersion() {
        List allVersions = getVersions();
        /* The "answer" is the last version */
        return (VersionedComponent) allVersions.get(allVersions.size() - 1);
    }

    public String getName() {
        return name;
    }

    protected Preferences getNode() {
        StringBuffer path = new StringBuffer("/com/syrerio/core/mmcd/inventory/components/");
        path.append(getName());
        return ExtendedPreferences.forName(".orbdefaults", path.toString());
    }

    /**
     * Return the versions after the given one.
     */
    public List getUpgrades(VersionedComponent vc) {
        return getVersionsAfter(vc);
    }


    /**
     * Return all the installed versions of this component.
     */
    public List getVersions() {
        Preferences[] children = getNode().children();
        ArrayList versions = new ArrayList();
        ComponentVersion version;
        VersionedComponentConfigWrapper vc;

        for (int i = 0; i < children.length; i++) {
            // Each child node name is parsed as "number[-build]".
            version = new ComponentVersion(children[i].name());
            vc = new VersionedComponentConfigWrapper(this, version);

            if (vc.isInstalled())
                versions.add(vc);
        }

        return versions;
    }


    /**
     * Return the versions newer than the given one, newest first.
     */

    public List getVersionsAfter(VersionedComponent vc) {
        // Throws ClassCastException unless the given component is a
        // VersionedComponentConfigWrapper.
        VersionedComponentConfigWrapper vccw = (VersionedComponentConfigWrapper) vc,
            compare;
        List answer = new ArrayList();
        List all = getVersions();
        /* We need to return these versions in reverse order */
        Collections.sort(all, Collections.reverseOrder());
        Iterator comps = all.iterator();

        while (comps.hasNext()) {
            compare = (VersionedComponentConfigWrapper) comps.next();

            if (vccw.compareTo(compare) >= 0)
                return answer;

            answer.add(compare);
        }

        return answer;
    }

    public boolean hasVersion(ComponentVersion candidate) {
        return getVersions().contains(new VersionedComponentConfigWrapper(this, candidate));
    }

    public boolean hasVersion(VersionedComponent candidate) {
        return candidate.isInstalled();
    }

    /**
     * True if any version of this component is installed.
     */

    public boolean isInstalled() {
        Iterator allVersions = getVersions().iterator();
        VersionedComponent each;

        while (allVersions.hasNext()) {
            each = (VersionedComponent) allVersions.next();

            if (each.isInstalled())
                return true;
        }

        return false;
    }

    /**
     * Whether this is a top-level component.
     * Answered based on the top-level
     * component of the latest version of the component.
     */

    public boolean isTopLevel() {
        VersionedComponent sample = getLastVersion();
        // Throws when nothing is installed, because getLastVersion needs at least one version.
        return sample.isTopLevel();
    }

    /**
     * getUpgrades(vc).size() > 0
     */

    public boolean isUpgradeSupported(VersionedComponent vc) {
        return getUpgrades(vc).size() > 0;
    }

    /**
     * Return the versions after the given one which are compatible with it.
     */

    public List otherVersionsCompatibleWith(VersionedComponent target) {
        ArrayList answer = new ArrayList();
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

    /**
     * Remove the node of the given version from this component's config
     * and flush it.
     */

    public void remove(VersionedComponent targetVc) throws IOException {
        System.out.println("About to remove from config: " + targetVc);

        Preferences node = getNode();
        // Removes the child node whose stored "number[-build]" name parses to the given version.
        Preferences[] children = node.children();

        for (int i = 0; i < children.length; i++) {
            if (new VersionedComponentConfigWrapper(this, new ComponentVersion(children[i].name())).equals(targetVc))
                node.removeNode(children[i].name());
        }
        node.flush();

        System.out.println("Done removing from config: " + targetVc);
    }
}
