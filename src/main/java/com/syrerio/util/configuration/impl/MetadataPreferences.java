package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.HashMap;
import java.util.Map;

/**
 * The layer seen by users of the Preferences API. It adds to its next layer:
 * <ul>
 * <li> <code>${VAR}</code> expansion in values read with <code>get</code> and
 *      <code>getCoalesced</code> (variables set with <code>setVariable</code>,
 *      then system properties; unknown variables stay as they are);
 * <li> vetoable changes: before a <code>put</code>, every metadata key of the
 *      key's metadata node named <code>vetoableChangeClass[.&lt;component&gt;@&lt;version&gt;]</code>
 *      names a VetoableChangeListener class that may veto the new value.
 * </ul>
 */
public class MetadataPreferences extends BasePreferences {

    static final String VCL_KEY = "vetoableChangeClass";

    /**
     * Shared by every node and function. Access is guarded by the map's own lock.
     */
    static Map variables = new HashMap();

    public MetadataPreferences(Preferences parent, String name, Object resource, String function) {
        super(parent, name, resource, function);
    }

    protected BasePreferences child2(String name) {
        return new MetadataPreferences(this, name, resource, function);
    }

/** define the value of ${name} */
    public static void setVariable(String name, String value) {
        synchronized (variables) {
            if (value == null)
                variables.remove(name);
            else
                variables.put(name, value);
        }
    }

/** @return raw with every known ${VAR} replaced */
    protected String expandVariables(String key, String raw) {
        if (raw == null || raw.indexOf("${") < 0)
            return raw;
        StringBuffer sb = new StringBuffer();
        int pos = 0;
        while (true) {
            int start = raw.indexOf("${", pos);
            // Example: with home=/u set, "${home}/x${z}${y" becomes "/u/x${z}${y". The unknown
            // ${z} and the unclosed "${y" stay as they are. Inserted values are not expanded
            // again.
            int end = start < 0 ? -1 : raw.indexOf('}', start + 2);
            if (end < 0) {
                sb.append(raw.substring(pos));
                break;
            }
            String var = raw.substring(start + 2, end);
            String val;
            synchronized (variables) {
                val = (String) variables.get(var);
            }
            if (val == null)
                val = System.getProperty(var);
            sb.append(raw.substring(pos, start));
            sb.append(val != null ? val : raw.substring(start, end + 1));
            pos = end + 1;
        }
        return sb.toString();
    }

    public String get(String key, String def) {
        String raw = getRaw(key);
        // def is returned without expansion.
        return raw == null ? def : expandVariables(key, raw);
    }

    public String getCoalesced(String key) {
        return expandVariables(key, super.getCoalesced(key));
    }

    public String put(String key, String value) {
        // Writes to the metadata resource itself are not offered to vetoers.
        if (!ResourceHandler.getDefaultHandler().resourceEquals(resource, METADATA_RESOURCE)) {
            try {
                pollVetoers(key, value);
            } catch (PropertyVetoException pve) {
                throw new IllegalConfigurationArgumentException("VALUE_VETOED", Logging.MSG_FILE, key + "=" + value, pve);
            }
        }
        return super.put(key, value);
    }

/** offer the change of key to newValue to the VetoableChangeListeners named in key's metadata */
    public void pollVetoers(String key, String newValue) throws PropertyVetoException, IllegalStateException {
        if (isRemoved())
            throw new IllegalStateException(fullName());
        String path = metadataPath(fullName(), key);
        ExtendedPreferences mroot = ExtendedPreferences.root(METADATA_RESOURCE);
        if (!mroot.nodeExists(path))
            return;
        Preferences meta = mroot.node(path);
        String[] mkeys = meta.keys();
        PropertyChangeEvent pce = null;
        for (int i = 0; i < mkeys.length; i++) {
            // Only the key vetoableChangeClass and keys starting with "vetoableChangeClass." name
            // listeners.
            if (!mkeys[i].equals(VCL_KEY) && !mkeys[i].startsWith(VCL_KEY + "."))
                continue;
            String className = meta.get(mkeys[i], null);
            if (className == null || className.length() == 0)
                continue;
            // The event is built once, on the first listener. Its old value is the current
            // expanded value.
            if (pce == null)
                pce = new PropertyChangeEvent(this, key, get(key, null), newValue);
            try {
                invokeVCL(instantiateVCL(mkeys[i], className), pce);
            } catch (PropertyVetoException pve) {
                throw pve;
            } catch (Exception e) {
                Logging.msgLogger.exception(2L, this, "pollVetoers", e);
            }
        }
    }

/** @return a new instance of the VetoableChangeListener class named by metadata key */
    protected VetoableChangeListener instantiateVCL(String key, String className) throws Exception {
        ClassLoader cl = getClass().getClassLoader();
        // A new instance is made on every poll, loaded and initialized through this class's
        // loader.
        return (VetoableChangeListener) Class.forName(className, true, cl).newInstance();
    }

    protected void invokeVCL(VetoableChangeListener vcl, PropertyChangeEvent pce) throws Exception {
        vcl.vetoableChange(pce);
    }
}
