/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import javax.naming.directory.Attributes;

/** An object and the attributes of a new directory entry (the directory keeps the attributes). */
public class ObjAttrsPair {
    private final Object obj;
    private final Attributes attrs;

    public ObjAttrsPair(Object obj, Attributes attrs) {
        this.obj = obj;
        this.attrs = attrs;
    }

    public Object getObject() {
        return obj;
    }

    public Attributes getAttributes() {
        return attrs;
    }
}
