package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.Preferences;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A node coalesced over a list of layers (one per resource of the coalescing
 * order, highest priority first). A value is read from the first layer that
 * holds it; <code>whence</code> names that layer's resource. The inherited
 * (<code>getCoalesced</code>) value skips the writable layer, which receives all
 * changes. Keys and children are the union over the layers.
 */
public class CoalescedPreferences extends BasePreferences {

    BasePreferences[] layers;
    int writeableIdx;

    public CoalescedPreferences(Preferences parent, String name, Object resource, String function,
                                List nexts, int writeableIdx) {
        super(parent, name, resource, function);
        // next is the writable layer, or null when writeableIdx is past the last layer, which
        // leaves this node read-only.
        this.layers = (BasePreferences[]) nexts.toArray(new BasePreferences[nexts.size()]);
        this.writeableIdx = writeableIdx;
        this.next = layers.length > writeableIdx ? layers[writeableIdx] : null;
    }

/** replace the layers of this node and of its cached descendants */
    public void setNexts(List nexts, int writeableIdx) {
        PreferencesLock.acquire();
        try {
            // Listeners are taken off the old layers before they are replaced and put on the new
            // ones afterwards. setHasListeners walks the current layers, so this order must hold
            // or the node keeps listening to layers it no longer reads.
            boolean listening = hasListeners();
            if (listening)
                setHasListeners(false);
            this.layers = (BasePreferences[]) nexts.toArray(new BasePreferences[nexts.size()]);
            this.writeableIdx = writeableIdx;
            this.next = layers.length > writeableIdx ? layers[writeableIdx] : null;
            if (listening)
                setHasListeners(true);
            // Each cached child gets its layers rebuilt from this node's new layers, recursively
            // down the cached subtree, all with the same writeableIdx.
            for (Iterator i = cache().getChildren(this).iterator(); i.hasNext();) {
                CoalescedPreferences c = (CoalescedPreferences) i.next();
                c.setNexts(childLayers(c.name()), writeableIdx);
            }
        } finally {
            PreferencesLock.release();
        }
    }

/** @return layer i of this node, looked up again if the node object in it was removed */
    BasePreferences layer(int i) {
        BasePreferences l = layers[i];
        // A removed layer node is replaced by the same-named child of the parent's layer i. The
        // root (no parent) keeps its removed layer. The cast requires the parent to be a
        // CoalescedPreferences.
        if (l.isRemoved() && parent != null) {
            l = (BasePreferences) ((CoalescedPreferences) parent).layer(i).child(name(), false);
            layers[i] = l;
            // Keeps next pointing at the current writable layer after a re-lookup.
            if (i == writeableIdx)
                next = l;
        }
        return l;
    }

    List childLayers(String name) {
        List l = new ArrayList(layers.length);
        for (int i = 0; i < layers.length; i++)
            l.add(layer(i).child(name, false));
        return l;
    }

    protected BasePreferences child2(String name) {
        return new CoalescedPreferences(this, name, resource, function, childLayers(name), writeableIdx);
    }

    BasePreferences writeable() {
        if (layers.length <= writeableIdx)
            throw new UnsupportedOperationException("no writable layer for " + resource);
        return layer(writeableIdx);
    }

/** @return the index of the first layer (from start, skipping skip) holding key, or -1 */
    int find(String key, int skip) {
        for (int i = 0; i < layers.length; i++) {
            // Example: with layers [A, W, B] and writeableIdx 1, a key held only in W and B gives
            // find(key, -1) = 1 and find(key, 1) = 2. So get returns W's value and getCoalesced
            // returns B's.
            if (i != skip && layer(i).getRaw(key) != null)
                return i;
        }
        return -1;
    }

    public String get(String key, String def) {
        int i = find(key, -1);
        return i < 0 ? def : layer(i).getRaw(key);
    }

    public String getRaw(String key) {
        return get(key, null);
    }

    public String getCoalesced(String key) {
        int i = find(key, writeableIdx);
        return i < 0 ? null : layer(i).getRaw(key);
    }

    protected Object whence(String key, int flags) {
        // With COALESCED, this names the layer that getCoalesced would read from, skipping the
        // writable layer.
        int i = find(key, (flags & COALESCED) != 0 ? writeableIdx : -1);
        return i < 0 ? null : layer(i).resource();
    }

    public String put(String key, String value) {
        return writeable().put(key, value);
    }

    public String remove(String key) {
        return writeable().remove(key);
    }

    public void clear() {
        writeable().clear();
    }

    public String[] keys() {
        // The TreeSet merges keys held by several layers and returns them sorted.
        Set s = new TreeSet();
        for (int i = 0; i < layers.length; i++)
            s.addAll(Arrays.asList(layer(i).keys()));
        return (String[]) s.toArray(new String[s.size()]);
    }

    protected boolean exists() {
        if (removed)
            return false;
        // The root always exists, even when no layer has data.
        if (parent == null)
            return true;
        for (int i = 0; i < layers.length; i++) {
            if (layer(i).exists())
                return true;
        }
        return false;
    }

    protected boolean isRemoved() {
        return removed;
    }

    protected boolean childExists(String name) {
        for (int i = 0; i < layers.length; i++) {
            if (layer(i).childExists(name))
                return true;
        }
        return false;
    }

    public String[] childNames() {
        Set s = new TreeSet();
        for (int i = 0; i < layers.length; i++)
            s.addAll(Arrays.asList(layer(i).childNames()));
        return (String[]) s.toArray(new String[s.size()]);
    }

    public void created() {
        isCreated = true;
        writeable().created();
    }

    protected void removeChild2() {
        writeable().removeChild2();
    }

    public boolean flush2() throws IOException {
        return writeable().flush2();
    }

    public void refresh() {
        for (int i = 0; i < layers.length; i++)
            layer(i).refresh();
    }

    protected void setHasListeners(boolean hasListeners) {
        Set done = new LinkedHashSet();
        for (int i = 0; i < layers.length; i++) {
            // The same layer object can appear more than once. It gets this node as listener only
            // once, so events are not doubled.
            if (!done.add(layers[i]))
                continue;
            if (hasListeners) {
                layers[i].addPropertyChangeListener(this);
                layers[i].addNodeChangeListener(this);
            } else {
                layers[i].removePropertyChangeListener(this);
                layers[i].removeNodeChangeListener(this);
            }
        }
    }

/** a change in a layer is passed on only if no layer before it holds the key */
    protected PropertyChangeEvent handlePropertyChange(PropertyChangeEvent pce) {
        String key = pce.getPropertyName();
        for (int i = 0; i < layers.length; i++) {
            // A change reaches listeners only if its source comes before every layer holding the
            // key. The new value is the coalesced one. Events from an unknown source are dropped.
            if (layers[i] == pce.getSource())
                return new PropertyChangeEvent(this, key, pce.getOldValue(), get(key, null));
            if (layers[i].getRaw(key) != null)
                return null;
        }
        return null;
    }

    public String toShortString() {
        StringBuffer sb = new StringBuffer(super.toShortString());
        sb.append(" [");
        for (int i = 0; i < layers.length; i++) {
            if (i > 0)
                sb.append(',');
            // '*' marks the writable layer.
            if (i == writeableIdx)
                sb.append('*');
            sb.append(layers[i].resource());
        }
        return sb.append(']').toString();
    }
}
