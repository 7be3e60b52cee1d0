package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.Preferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Copies a tree of Preferences nodes into another.
 */
public class Synchronize {

    /** copy keys missing in the destination */
    public static final int ADD_KEYS = 1;
    /** overwrite keys whose value differs */
    public static final int CHANGE_KEYS = 2;
    /** remove keys missing in the source */
    public static final int REMOVE_KEYS = 4;
    /** create children missing in the destination (when recursive) */
    public static final int ADD_NODES = 8;
    /** remove children missing in the source (when recursive) */
    public static final int REMOVE_NODES = 16;

/** make dst like src as flags say (31: an exact copy), for the whole tree if recursive */
    public static void synchronize(Preferences src, Preferences dst, int flags, boolean recursive) {
        // One lock hold for the whole copy; the lock is re-entrant, so the node calls and the
        // recursion take it again.
        PreferencesLock.acquire();
        try {
            String[] keys = src.keys();
            Set srcKeys = new HashSet(Arrays.asList(keys));
            for (int i = 0; i < keys.length; i++) {
                String v = src.get(keys[i], null);
                String old = dst.get(keys[i], null);
                // A key whose value is null or already equal is skipped, so it causes no write and
                // no event.
                if (v == null || v.equals(old))
                    continue;
                // Flags 3 (ADD_KEYS | CHANGE_KEYS) make every source key present and equal but
                // remove nothing.
                if ((old == null && (flags & ADD_KEYS) != 0) || (old != null && (flags & CHANGE_KEYS) != 0))
                    dst.put(keys[i], v);
            }
            if ((flags & REMOVE_KEYS) != 0) {
                String[] dkeys = dst.keys();
                for (int i = 0; i < dkeys.length; i++) {
                    if (!srcKeys.contains(dkeys[i]))
                        dst.remove(dkeys[i]);
                }
            }
            if (!recursive)
                return;
            // src must be a BasePreferences for its children to be listed.
            String[] kids = ((BasePreferences) src).childNames();
            Set srcKids = new HashSet(Arrays.asList(kids));
            for (int i = 0; i < kids.length; i++) {
                boolean there = dst.nodeExists(kids[i]);
                // Children present in both trees are always synchronized; missing ones only with
                // ADD_NODES.
                if (!there && (flags & ADD_NODES) == 0)
                    continue;
                synchronize(src.node(kids[i]), dst.node(kids[i]), flags, true);
            }
            if ((flags & REMOVE_NODES) != 0) {
                // Listed after the adds, and a child just added is in srcKids, so it is kept.
                String[] dkids = ((BasePreferences) dst).childNames();
                for (int i = 0; i < dkids.length; i++) {
                    if (!srcKids.contains(dkids[i]))
                        dst.removeNode(dkids[i]);
                }
            }
        } finally {
            PreferencesLock.release();
        }
    }
}
