package com.syrerio.core.common.cache;

import java.util.Collection;
import java.util.Map;

/**
 * Thrown by a bulk lookup when the source of some entries cannot be reached; it carries the
 * entries found and the keys not resolved.
 */
public class PartiallyUnresolvedEntriesException extends Exception {

    /**
     * Both collections are stored as passed, not copied, so the getters return the very objects
     * the thrower built.
     */
    private final Map foundEntries;
    private final Collection unresolvedKeys;

    public PartiallyUnresolvedEntriesException(Map foundEntries, Collection unresolvedKeys) {
        // The unresolved keys enter the message through the collection's toString.
        super("entries for keys " + unresolvedKeys + " cannot be resolved");
        this.foundEntries = foundEntries;
        this.unresolvedKeys = unresolvedKeys;
    }

    public Map getFoundEntries() {
        return foundEntries;
    }

    public Collection getUnresolvedKeys() {
        return unresolvedKeys;
    }
}
