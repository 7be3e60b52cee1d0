/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd.schema;

import com.syrerio.tmd.Message;
import java.io.Serializable;

/** The name of a schema entry, with the texts that show its name and its description. */
public class SchemaName implements Serializable {
    private final String name;
    private final Message nameMessage;
    private final Message descriptionMessage;

    public SchemaName(String name) {
        this(name, name);
    }

    public SchemaName(String name, String displayName) {
        this(name, new Message(null, null, displayName), new Message(null, null, ""));
    }

    public SchemaName(String name, Message nameMessage, Message descriptionMessage) {
        this.name = name;
        this.nameMessage = nameMessage;
        this.descriptionMessage = descriptionMessage;
    }

    public String getName() {
        return name;
    }

    public Message getNameMessage() {
        return nameMessage;
    }

    public Message getDescriptionMessage() {
        return descriptionMessage;
    }

    public String toString() {
        return name;
    }
}
