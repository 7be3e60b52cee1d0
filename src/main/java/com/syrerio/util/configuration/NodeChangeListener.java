package com.syrerio.util.configuration;

import java.util.EventListener;

/**
 * Receives notice of children added to or removed from a Preferences node.
 */
public interface NodeChangeListener extends EventListener {

    /**
     * The event's source is the parent node and its name is the child's relative name.
     */
    void childAdded(NodeChangeEvent nce);

    void childRemoved(NodeChangeEvent nce);
}
