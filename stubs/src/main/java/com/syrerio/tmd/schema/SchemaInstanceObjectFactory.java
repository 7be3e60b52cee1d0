/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd.schema;

import com.syrerio.tmd.Message;
import com.syrerio.tmd.TmdNameParser;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.spi.DirObjectFactory;

/**
 * Object factory (Context.OBJECT_FACTORIES) that turns the schema's entries into ObjClass,
 * AttributeDefinition, SyntaxDefinition and TmdRightDefinition objects; the subclasses take one of
 * those object classes only. An object class brings its parent class and the rights its rights
 * imply, read from the schema (the entry context's getSchema). Other entries are left to the next
 * factory (null).
 */
public class SchemaInstanceObjectFactory implements DirObjectFactory {
    public static final String CLASSES = "Class Definition";
    public static final String RIGHTS = "Right Definition";
    private static final TmdNameParser parser = new TmdNameParser();
    private final String objClass;

    public SchemaInstanceObjectFactory() {
        this(null);
    }

    protected SchemaInstanceObjectFactory(String objClass) {
        this.objClass = objClass;
    }

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable env) throws Exception {
        return obj instanceof DirContext ? getObjectInstance(obj, name, nameCtx, env, ((DirContext) obj).getAttributes("")) : null;
    }

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable env, Attributes attrs) throws Exception {
        String oc = attrs == null ? null : value(attrs, "objectClass");
        if (!(obj instanceof DirContext) || oc == null || objClass != null && !objClass.equalsIgnoreCase(oc))
            return null;
        oc = oc.toUpperCase();
        if (oc.equals("OBJCLASSDEFINITION"))
            return objClass(attrs, ((DirContext) obj).getSchema(""));
        if (oc.equals("ATTRDEFINITION"))
            return new AttributeDefinition(schemaName(attrs), value(attrs, "syntaxName"), !isTrue(attrs, "isSingleValue"), isTrue(attrs, "isHidden"));
        if (oc.equals("SYNTAXDEFINITION")) {
            String type = value(attrs, "sqlType");
            return new SyntaxDefinition(schemaName(attrs), type == null ? SyntaxDefinition.Type.UNKNOWN : SyntaxDefinition.Type.valueOf(type),
                                        number(attrs, "sqlLength"), number(attrs, "sqlPrecision"), number(attrs, "sqlScale"), null);
        }
        if (oc.equals("RIGHTDEFINITION"))
            return new TmdRightDefinition(schemaName(attrs));
        return null;
    }

    private static ObjClass objClass(Attributes attrs, DirContext schema) throws NamingException {
        String parent = value(attrs, "parentObjectClass");
        List has = new ArrayList();
        for (int must = 1; must >= 0; must--) {
            List names = values(attrs, must == 1 ? "mustContainAttribute" : "mayContainAttribute");
            for (int i = 0; i < names.size(); i++)
                has.add(new ObjClassHasAttribute(parser.parse((String) names.get(i)), must == 1));
        }
        return new ObjClass(schemaName(attrs), isTrue(attrs, "isAbstract"), isTrue(attrs, "isFinal"),
                            parent == null ? null : objClass(schema.getAttributes(CLASSES + "/" + parent.toUpperCase()), schema),
                            (ObjClassHasAttribute[]) has.toArray(new ObjClassHasAttribute[has.size()]),
                            rights(attrs, "objectRight", ObjClassHasRight.OBJECT, schema),
                            rights(attrs, "referentRight", ObjClassHasRight.REFERENT, schema));
    }

    /** The rights an object class names, each with the rights its definition says it implies. */
    private static ObjClassHasRight[] rights(Attributes attrs, String id, int accessType, DirContext schema) throws NamingException {
        List names = values(attrs, id);
        ObjClassHasRight[] rights = new ObjClassHasRight[names.size()];
        for (int i = 0; i < rights.length; i++) {
            Attributes def = schema.getAttributes(RIGHTS + "/" + ((String) names.get(i)).toUpperCase());
            List implied = values(def, "impliesRight");
            Name[] impliedNames = new Name[implied.size()];
            for (int n = 0; n < impliedNames.length; n++)
                impliedNames[n] = parser.parse((String) implied.get(n));
            rights[i] = new ObjClassHasRight(parser.parse(value(def, "cn")), accessType, impliedNames);
        }
        return rights;
    }

    /** The entry's cn, shown as it is or through cnMsgCat/cnMsgKey; its description likewise. */
    private static SchemaName schemaName(Attributes attrs) throws NamingException {
        String cn = value(attrs, "cn"), description = value(attrs, "description");
        return new SchemaName(cn, new Message(value(attrs, "cnMsgCat"), value(attrs, "cnMsgKey"), cn),
                              new Message(value(attrs, "descriptionMsgCat"), value(attrs, "descriptionMsgKey"), description == null ? "" : description));
    }

    private static boolean isTrue(Attributes attrs, String id) throws NamingException {
        return "true".equalsIgnoreCase(value(attrs, id));
    }

    private static int number(Attributes attrs, String id) throws NamingException {
        String v = value(attrs, id);
        return v == null ? 0 : Integer.parseInt(v);
    }

    private static String value(Attributes attrs, String id) throws NamingException {
        Attribute a = attrs.get(id);
        return a == null || a.size() == 0 ? null : String.valueOf(a.get());
    }

    private static List values(Attributes attrs, String id) throws NamingException {
        List l = new ArrayList();
        Attribute a = attrs.get(id);
        for (NamingEnumeration e = a == null ? null : a.getAll(); e != null && e.hasMore();)
            l.add(String.valueOf(e.next()));
        return l;
    }
}
