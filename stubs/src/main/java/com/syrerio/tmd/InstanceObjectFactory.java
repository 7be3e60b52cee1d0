/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import com.syrerio.tmd.schema.SchemaInstanceObjectFactory;
import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.spi.DirObjectFactory;

/**
 * Object factory (Context.OBJECT_FACTORIES) of the directory's instances of one object class: an
 * entry of that class, or of a class the schema derives from it (parentObjectClass), is handed out
 * as its directory context; other entries are left to the next factory (null).
 */
public class InstanceObjectFactory implements DirObjectFactory {
    private final String objClass;

    protected InstanceObjectFactory(String objClass) {
        this.objClass = objClass;
    }

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable env) throws Exception {
        return obj instanceof DirContext ? getObjectInstance(obj, name, nameCtx, env, ((DirContext) obj).getAttributes("")) : null;
    }

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable env, Attributes attrs) throws Exception {
        Attribute oc = attrs == null ? null : attrs.get("objectClass");
        if (!(obj instanceof DirContext) || oc == null || oc.size() == 0)
            return null;
        return isA(String.valueOf(oc.get()), (DirContext) obj) ? obj : null;
    }

    /** True when the class is this factory's class or derived from it. */
    protected boolean isA(String oc, DirContext entry) throws NamingException {
        DirContext schema = entry.getSchema("");
        String[] parent = { "parentObjectClass" };
        while (oc != null && !oc.equalsIgnoreCase(objClass)) {
            Attribute p;
            try {
                p = schema.getAttributes(SchemaInstanceObjectFactory.CLASSES + "/" + oc.toUpperCase(), parent).get(parent[0]);
            } catch (NameNotFoundException e) {
                return false;
            }
            oc = p == null ? null : String.valueOf(p.get());
        }
        return oc != null;
    }
}
