package com.syrerio.util.configuration;

import java.util.EventObject;

/**
 * A child of a Preferences node (the source) was added or removed.
 */
public class NodeChangeEvent extends EventObject {

    private final String nodeName;

    /**
     * The source is the parent node; EventObject rejects a null source with
     * IllegalArgumentException.
     */
    public NodeChangeEvent(Object source, String nodeName) {
        super(source);
        this.nodeName = nodeName;
    }

/** @return the relative name of the child */
    public String getNodeName() {
        return nodeName;
    }

    public String toString() {
        return getClass().getName() + "[" + getSource() + ", " + nodeName + "]";
    }
}
