/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import javax.naming.Name;
import javax.naming.directory.Attributes;

/** A search result: the entry's full name and its attributes. */
public class NameObjAttrsTriple extends ObjAttrsPair {
    private final Name name;

    public NameObjAttrsTriple(Name name, Object obj, Attributes attrs) {
        super(obj, attrs);
        this.name = name;
    }

    public Name getName() {
        return name;
    }

    public String toString() {
        return name + ": " + getAttributes();
    }
}
