package com.syrerio.util.cache;

import java.util.Collection;
import java.util.Map;

/**
 * Thrown by a bulk lookup when entries were found for some of the keys only; it carries
 * the entries found and the keys not found.
 */
public class PartiallyFoundEntriesException extends Exception {

    private final Map foundEntries;
    private final Collection unfoundKeys;

    /**
     * The map and collection are held as given, not copied.
     */
    public PartiallyFoundEntriesException(Map foundEntries, Collection unfoundKeys) {
        super("no entries for keys " + unfoundKeys);
        this.foundEntries = foundEntries;
        this.unfoundKeys = unfoundKeys;
    }

    public Map getFoundEntries() {
        return foundEntries;
    }

    public Collection getUnfoundKeys() {
        return unfoundKeys;
    }
}
