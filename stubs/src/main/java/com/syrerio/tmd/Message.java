/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import java.io.Serializable;

/** A text of the directory: its key in a message catalog, and the text shown without the catalog. */
public class Message implements Serializable {
    private final String catalog;
    private final String number;
    private final String defaultFormat;

    public Message(String catalog, String number, String defaultFormat) {
        this.catalog = catalog;
        this.number = number;
        this.defaultFormat = defaultFormat;
    }

    public String getMsgCatalog() {
        return catalog;
    }

    public String getMsgNumber() {
        return number;
    }

    public String getDefaultFormat() {
        return defaultFormat;
    }

    public String toString() {
        return defaultFormat;
    }
}
