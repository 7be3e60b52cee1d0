package com.syrerio.core.mmcd;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.util.StringTokenizer;

/**
 * Implements core orb config wrapper functionality.
 */
public abstract class AbstractOrbConfigWrapper implements Constants, java.io.Serializable {
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n5698-TKS\n\nCopyright Acme Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n";
    private static final String sClassRevision = "$Revision: @(#)10 1.1 orb/src/com/syrerio/core/mmcd/AbstractOrbConfigWrapper.java, mm_pnd, tks_1.1.0 00/12/11 20:16:54 $";

    /**
     * Return the current OID.
     */
    public abstract com.syrerio.core.oid.Oid getId();

    /**
     * Generate a config node for the given component/version.
     */
    protected Preferences getNode(VersionedComponent vc) {
        // Component nodes live under this root as <componentName>/<version>, so every versioned
        // component gets its own child node.
        StringBuffer buffer = new StringBuffer("/com/syrerio/core/mmcd/inventory/components/");

        buffer.append(vc.getComponentName());
        buffer.append("/");
        // The version's toString() is used, so a version with a build becomes "1.2-5" and one
        // without becomes "1.2".
        buffer.append(vc.getVersion().toString());

        return getNode(buffer.toString());
    }

    /**
     * Conversion method.
     */
    protected Preferences getNode(String nodeName) {
        // A null id reads the unqualified node; otherwise the node is looked up for that specific
        // orb or orbset id.
        if (getId() == null) {
             return ExtendedPreferences.forName(nodeName);
        } else
            return ExtendedPreferences.forName(getId(), nodeName);
    }

    /**
     * Return the orb-specific node.
     */
    protected Preferences getOrbNode() {
        return getNode("/com/syrerio/core/mmcd/inventory/");
    }

    /**
     * Generic pref getter.
     */
    String getOrbPref(String key) {
        return getOrbNode().get(key, EMPTY_STRING);
    }

    /**
     * Generate tokenizer for the given key.
     * (All orb-specific pref strings are ';'-delimited.)
     */
    protected StringTokenizer getTokenizerForOrbPref(String key) {
        // An empty or missing pref yields a tokenizer with no tokens; empty segments between
        // consecutive ';' are skipped.
        return new StringTokenizer(getOrbPref(key), ";");
    }

    /**
     * Generic pref setter.
     */
    void putOrbPref(String key, String value) throws java.io.IOException {
        getOrbNode().put(key, value);
        // Each put is flushed right away, so every call writes to the backing store once.
        getOrbNode().flush();
    }
}
