/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd.schema;

import com.syrerio.tmd.Relationship;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object class (OBJCLASSDEFINITION entry): its attributes and rights, and its parent class.
 * The effective attributes and rights are those of the parent classes followed by the class's own,
 * each name once (the class's own wins).
 */
public class ObjClass extends SchemaInstance {
    private final boolean isAbstract;
    private final boolean isFinal;
    private final ObjClass parent;
    private final List attributes;
    private final List rights;

    /** rights: object rights; referentRights: rights on the entries the class's entries refer to. */
    public ObjClass(SchemaName schemaName, boolean isAbstract, boolean isFinal, ObjClass parent,
                    ObjClassHasAttribute[] attributes, ObjClassHasRight[] rights, ObjClassHasRight[] referentRights) {
        super("OBJCLASSDEFINITION", schemaName);
        this.isAbstract = isAbstract;
        this.isFinal = isFinal;
        this.parent = parent;
        this.attributes = attributes == null ? new ArrayList() : Arrays.asList(attributes);
        this.rights = new ArrayList();
        if (rights != null)
            this.rights.addAll(Arrays.asList(rights));
        if (referentRights != null)
            this.rights.addAll(Arrays.asList(referentRights));
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public String getParentObjClassName() {
        return parent == null ? null : parent.getSchemaName().getName();
    }

    /** The class's own attributes, as ObjClassHasAttribute. */
    public Iterator getAttributeDefinitions() {
        return attributes.iterator();
    }

    public Iterator getEffectiveAttributeDefinitions() {
        return effective(true).values().iterator();
    }

    /** The class's own rights, as ObjClassHasRight. */
    public Iterator getRightDefinitions() {
        return rights.iterator();
    }

    public Iterator getEffectiveRightDefinitions() {
        return effective(false).values().iterator();
    }

    private Map effective(boolean ofAttributes) {
        Map m = parent == null ? new LinkedHashMap() : parent.effective(ofAttributes);
        for (Iterator i = ofAttributes ? getAttributeDefinitions() : getRightDefinitions(); i.hasNext();) {
            Relationship r = (Relationship) i.next();
            String key = r.getToInstance().toString();
            if (r instanceof ObjClassHasRight)
                key = ((ObjClassHasRight) r).getAccessType() + key;
            m.remove(key);
            m.put(key, r);
        }
        return m;
    }
}
