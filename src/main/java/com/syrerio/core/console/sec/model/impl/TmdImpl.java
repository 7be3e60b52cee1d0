package com.syrerio.core.console.sec.model.impl;

import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.tmd.TmdInitialDirCtxFactory;
import com.syrerio.tmd.TmdNameParser;
import com.syrerio.tmd.schema.AttributeDefinition;
import com.syrerio.tmd.schema.ObjClass;
import com.syrerio.tmd.schema.ObjClassHasAttribute;
import com.syrerio.tmd.schema.ObjClassHasRight;
import com.syrerio.tmd.schema.SchemaInstance;
import com.syrerio.tmd.schema.SchemaName;
import com.syrerio.tmd.schema.SyntaxDefinition;
import com.syrerio.tmd.schema.TmdRightDefinition;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/** Implementation of TMD/SanDB data model.
 * <p>
 * Builds the schema model from the static object class and attribute lists.
 * </p>
 **/
public class TmdImpl implements TmdModelImpl {
    private static final String COPYRIGHT =
    "\n" +
    "Licensed Materials - Property of IBM\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private static final String sClassRevision =
    "$Revision: @(#)17 1.1 mac/src/com/syrerio/core/console/sec/model/impl/TmdImpl.java, mm_mac, tks_1.1.0 00/12/11 15:11:55 $";
    public static NameParser Parser = new TmdNameParser();
    private ArrayList objClassList;
    public static final String OWNING_PRINCIPAL = "OwningPrincipal";
    private DirContext root;
    private DirContext classes;
    private DirContext schema;
    private DirContext attrDefs;
    private DirContext syntaxDefs;
    private DirContext rightDefs;
    private DirContext associationDefs;
    private DirContext inst;
    private HashMap objClassMap;
    private HashMap ascDefMap;
    private HashMap attrDefMap;
    private HashMap syntaxDefMap;
    private HashMap syntaxMap;
    private HashMap rightMap;
    private HashMap internalRightMap;
    private HashMap childKeyParentMap;
    private HashMap parentKeyChildMap;
    private ArrayList accountsObjClassList;
    ObjClassHasRight[] MondoHasRights;
    /**
     * Built from the static getRights() at construction, so it holds ADD, MOD, DEL, VIEW, EDIT
     * parsed names, or an empty array if parsing failed; defineObjClass attaches it as the implied
     * set of the added ALL right.
     */
    Name[] ImpliedRights = getRights();

    /**
     * Default rights given to an object class that has no entry in ObjClassList.RIGHTS;
     * defineObjClass appends ALL after these.
     */
    String[] constant_rights = {"EDIT", "ADD", "MOD", "DEL", "VIEW"};

    public TmdImpl() {
        objClassList = new ArrayList();
        objClassMap = new HashMap();
        ascDefMap = new HashMap();
        attrDefMap = new HashMap();
        syntaxDefMap = new HashMap();
        syntaxMap = new HashMap();
        rightMap = new HashMap();
        accountsObjClassList = new ArrayList();
        childKeyParentMap = new HashMap();
        parentKeyChildMap = new HashMap();
    }

    /**
     Adds accounts objclasses to accountsObjClassList.
     **/
    protected void addAccountsToList() {
        String[] accounts = ObjClassList.Accounts;
        for (int i = 0; i < accounts.length; i++) {
            ObjClass objClass = (ObjClass) objClassMap.get(accounts[i]);
            if (objClass != null) accountsObjClassList.add(objClass);
        }
    }

    /**
     Adds attribute definition to schema model
     @param attrDef AttrDefParm definition to add.
     **/
    public void addAttribute(AttrDefParm attrDef) throws NamingException {
        AttributeDefinition adef = new AttributeDefinition(new SchemaName(attrDef.name), attrDef.name, attrDef.isMultivalued, false);
        attrDefMap.put(attrDef.name, adef);
        SyntaxDefinition sdef = new SyntaxDefinition(
                new SchemaName(attrDef.name), attrDef.type, attrDef.len, attrDef.prec, attrDef.scale, null);
        syntaxDefMap.put(attrDef.name, sdef);
        syntaxMap.put(attrDef.name, attrDef.cn);
    }

    public String baseName(String name) {
        int i = name.lastIndexOf('/');
        if (i == -1) return name;
        return name.substring(i + 1);
    }

    /**
     Creates the TMD root context and the schema definitions.
     @exception NamingException if naming error occurs.
     **/
    protected void createDirectoryStructure() throws NamingException {
        // Order matters: the root context is opened first, then the right tables are built, and
        // createSystemDefs needs internalRightMap filled by createObjectClassList.
        getRoot();
        createObjectClassList();
        try {
            createSystemDefs();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Creates the right definitions and the per-objClass right lists.
     **/
    protected void createObjectClassList() {
        try {
            //Right key, right name, implied rights...
            String[][] rightAr =
            {
                {"ADDREMARKSTOPROB", "AddRemarksToProb"},
                {"BILLINGSERVICE", "BillingService"},
                {"CHANGEPROBLEMOWNER", "ChangeProblemOwner"},
                {"CHANGEPROBLEMSEV", "ChangeProblemSev"},
                {"CHANGEPROBLEMSTATE", "ChangeProblemState"},
                {"CREATEPROBLEM", "CreateProblem"},
                {"CREATESUMMARYEVENT", "CreateSummaryEvent"},
                {"MONITORSERVICE", "MonitorService"},
                {"READREALM", "ReadRealm"},
                {"SEM", "SEM"},
                {"SLASERVICE", "SLAService"},
                {"SERVICEDEFSERVICE", "ServiceDefService"},
                {"SERVICEORDERSVC", "ServiceOrderSvc"},
                {"SUBSCRIPTIONSVC", "SubscriptionSvc"},
                {"WORKFLOWSERVICE", "WorkflowService"},
                {"WRITEREALM", "WriteRealm"},
                {"ACCESSAGENT", "accessAgent"},
                {"ACCESSSANDB", "accessSANDB"},
                {"CANINITIATE", "canInitiate"},
                {"CONTROL", "control"},
                {"EXAMINE", "examine"},
                {"EXECUTE", "execute"},
                {"EXECUTEACTIVATOR", "executeActivator"},
                {"EXECUTEALL", "executeAll"},
                {"EXECUTEDELETEAPI", "executeDeleteAPI"},
                {"EXECUTEIPDRIVER", "executeIPDriver"},
                {"EXECUTENEL", "executeNEL"},
                {"EXECUTEPROPERTY", "executeProperty"},
                {"EXECUTESMARTSET", "executeSmartSet"},
                {"EXECUTETESTAPI", "executeTestAPI"},
                {"FISHING", "fishing"},
                {"FRY", "fry"},
                {"KILL", "kill"},
                {"LAUNCHAPPS", "launchApps"},
                {"LOGAUDIT", "logAudit"},
                {"LOGCONFIGURE", "logConfigure"},
                {"LOGDELETE", "logDelete"},
                {"LOGREAD", "logRead"},
                {"PRIVILEDGED", "priviledged"},
                {"PUBLISH", "publish"},
                {"QUERY", "query"},
                {"READ", "read"},
                {"READASSIGNMENTS", "readAssignments"},
                {"READPOLICY", "readPolicy"},
                {"RETRIEVE_SERVICE", "retrieve_service"},
                {"SUBSCRIBE", "subscribe"},
                {"UPDATE_SERVICE", "update_service"},
                {"VIEWRESOURCES", "viewResources"},
                {"WRITE", "write"},
                {"WRITEASSIGNMENTS", "writeAssignments"},
                {"WRITEPOLICY", "writePolicy"},
                {"CLI", "CLI"},
                {"VPNSERVLET", "VPNServlet"},
                {"ADD", "Add"},
                {"MOD", "Modify"},
                {"DEL", "Delete"},
                {"VIEW", "View"},
                {"EDIT", "Modify"},
                {"ALL", "All", "ADD", "MOD", "DEL", "VIEW", "EDIT"},
                {"NONE", "None"},
            };
            MondoHasRights = new ObjClassHasRight[rightAr.length];
            for (int i = 0; i < rightAr.length; i++) {
                TmdRightDefinition rd = new TmdRightDefinition(
                        new SchemaName(rightAr[i][0], rightAr[i][1]));
                Name[] implied = null;
                // Columns past the key and display name are implied rights; only the ALL row has
                // any, so only it gets a non-null implied array. For ALL, implen = 7 - 2 = 5.
                int implen = rightAr[i].length - 2;
                if (implen > 0) {
                    implied = new Name[implen];
                    for (int imp = 0; imp < implied.length; imp++)
                        implied[imp] = Parser.parse(rightAr[i][imp + 2]);
                }
                ObjClassHasRight hasRight = new ObjClassHasRight(
                        Parser.parse(rightAr[i][0]), 0, implied);
                MondoHasRights[i] = hasRight;
                // Keyed by the schema name's getName(), which getTmdRightDef later looks up by the
                // last component of a Name.
                rightMap.put(((SchemaInstance) rd).getSchemaName().getName(), rd);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Rebuilt on every call; createSystemDefs sets it back to null once object classes are
        // defined, so it only lives during setup.
        internalRightMap = new HashMap();
        Object[][] rightList = ObjClassList.RIGHTS;
        for (int i = 0; i < rightList.length; i++) {
            String objClassName = (String) rightList[i][0];
            // Row layout is object class name then its right names; a row of length 1 yields an
            // empty array, which defineObjClass treats as explicit (no defaults, no ALL), unlike a
            // missing row which gives null.
            String[] rightNames = new String[rightList[i].length - 1];
            for (int r = 1; r < rightList[i].length; r++)
                rightNames[r - 1] = (String) rightList[i][r];
            internalRightMap.put(objClassName, rightNames);
        }
    }

    /**
     Defines the object classes and the list of account object classes.
     @exception NamingException if naming error occurs.
     **/
    protected void createSystemDefs() throws NamingException {
        defineObjClasses();
        // Must follow defineObjClasses because it reads objClassMap; account names not defined
        // there are skipped silently.
        addAccountsToList();
        // Only needed during defineObjClasses; dropped afterwards, so defineObjClasses cannot be
        // run again without rebuilding it.
        internalRightMap = null;
        System.gc();
    }

    /**
     Defines data model for an attribute defined for an objClass.
     @param objClassName Name of objClass defining the attribute.
     @param attrDef      AttrDefParm definition to use.
     **/
    public ObjClassHasAttribute defineAttribute(String objClassName, AttrDefParm attrDef) throws NamingException {
        // The attribute definition records the class-qualified path, e.g. "Account/name", but the
        // maps are keyed by the bare attribute name, so the same attribute name on two classes
        // keeps only the last definition.
        String relName = objClassName + "/" + attrDef.name;
        AttributeDefinition adef = new AttributeDefinition(
                new SchemaName(attrDef.name), relName, attrDef.isMultivalued, false);
        attrDefMap.put(attrDef.name, adef);
        SyntaxDefinition sdef = new SyntaxDefinition(
                new SchemaName(attrDef.name), attrDef.type, attrDef.len, attrDef.prec, attrDef.scale, null);
        syntaxDefMap.put(attrDef.name, sdef);
        syntaxMap.put(attrDef.name, attrDef.cn);
        return new ObjClassHasAttribute(Parser.parse(relName), true);
    }

    /**
     Defines the attributes listed in AttributeList.
     **/
    public void defineAttributes() throws NamingException {
        Object[][] attrs = AttributeList.list;
        for (int i = 0; i < attrs.length; i++) {
            String name = attrs[i][0].toString();
            String type = attrs[i][1].toString();
            int len = ((Integer) attrs[i][2]).intValue();
            AttrDefParm parm;
            // Only the type string "bin" becomes a long binary; every other type string is passed
            // through to a string definition.
            if (type.equals("bin"))
                parm = new AttrDefParm._LongVarBinary(name, len);
            else
                parm = new AttrDefParm._String(type, name, len);
            addAttribute(parm);
        }
    }

    /**
     Defines data model for an objClass.
     @param objClassName Name of objClass.
     @param parent       Parent objClass.
     @param attrs        Collection of attributes to include.
     @param rights       Right names; if null the default rights plus ALL are used.
     @return data model of created objClass.
     **/
    public ObjClass defineObjClass(String objClassName, String parent, ArrayList attrs, String[] rights) throws NamingException {
        boolean implied = false;
        // A null rights array means "use defaults": EDIT, ADD, MOD, DEL, VIEW plus an extra ALL
        // slot carrying ImpliedRights, so 6 entries in all.
        if (rights == null) {
            rights = constant_rights;
            implied = true;
        }
        ObjClassHasAttribute[] attrDefAr = new ObjClassHasAttribute[attrs.size()];
        for (int ai = 0; ai < attrs.size(); ai++) {
            String attrName = attrs.get(ai).toString();
            attrDefAr[ai] = new ObjClassHasAttribute(Parser.parse(attrName), true);
        }
        ObjClassHasRight[] hasRights;
        if (implied)
            hasRights = new ObjClassHasRight[rights.length + 1];
        else
            hasRights = new ObjClassHasRight[rights.length];
        int i;
        for (i = 0; i < rights.length; i++)
            hasRights[i] = new ObjClassHasRight(Parser.parse(rights[i]), 0);
        // After the loop i equals rights.length, the extra slot reserved above.
        if (implied)
            hasRights[i] = new ObjClassHasRight(Parser.parse("ALL"), 0, ImpliedRights);
        ObjClass objClass = new ObjClass(
                new SchemaName(objClassName), false, false, null, attrDefAr, hasRights, null);
        objClassList.add(objClass);
        objClassMap.put(objClassName, objClass);
        // Each class keeps one parent; redefining a class overwrites the parent link but leaves it
        // listed under the old parent's children.
        childKeyParentMap.put(objClassName, parent);
        // Children are grouped by parent name; the parent need not be a defined class itself.
        ArrayList childList = (ArrayList) parentKeyChildMap.get(parent);
        if (childList == null) {
            childList = new ArrayList();
            parentKeyChildMap.put(parent, childList);
        }
        childList.add(objClassName);
        return objClass;
    }

    /**
     Defines the object classes listed in ObjClassList.
     The first row of each object class names its parent,
     the following rows name its attributes.
     **/
    public void defineObjClasses() throws NamingException {
        defineAttributes();
        // ObjClassList.list is read as consecutive runs: the first row of a run gives class name
        // and parent, later rows with the same name add attributes. A class is flushed when the
        // name changes, so rows of one class must be adjacent.
        String currentOC = "";
        String parent = "";
        ArrayList attrs = null;
        Object[][] list = ObjClassList.list;
        for (int i = 0; i < list.length; i++) {
            String ocName = list[i][0].toString();
            String ocAttr = list[i][1].toString();
            if (!currentOC.equals(ocName)) {
                if (attrs != null)
                    defineObjClass(currentOC, parent, attrs, (String[]) internalRightMap.get(currentOC));
                currentOC = ocName;
                parent = ocAttr;
                attrs = new ArrayList();
            } else
                attrs.add(ocAttr);
        }
        // Flushes the last run. With an empty list, attrs is still null here and defineObjClass
        // fails on attrs.size().
        defineObjClass(currentOC, parent, attrs, (String[]) internalRightMap.get(currentOC));
    }

    /**
     Return all account object classes.
     **/
    public Iterator getAllAccountObjClasses() {
        return accountsObjClassList.iterator();
    }

    /**
     Get all derived classes for the requested object class type.
     @param objClassName Name of object class to resolve derivations for.
     @return Collection of derived class names.
     **/
    public ArrayList getAllDerivedClasses(String objClassName) {
        ArrayList ret = new ArrayList();
        getAllDerivedClasses(objClassName, ret);
        return ret;
    }

    /**
     Get all derived classes for the requested object class type.
     @param objClassName Name of object class to resolve derivations for.
     @param addParents   Collection of derived parents.
     **/
    protected void getAllDerivedClasses(String objClassName, Collection addParents) {
        // Includes the starting class itself; descendants follow depth first. A cycle in the
        // parent links would recurse without end.
        addParents.add(objClassName);
        ArrayList childList = (ArrayList) parentKeyChildMap.get(objClassName);
        if (childList == null) return;
        for (Iterator i = childList.iterator(); i.hasNext();)
            getAllDerivedClasses(i.next().toString(), addParents);
    }

    /**
     @return associationDefs_Impl DirContext for association definitions.
     **/
    public DirContext getAssociationDefs() {
        return associationDefs;
    }

    /**
     Get association definitions for a fully qualified objclass.
     @param objClassName Fully qualified name of object class.
     @return NamingEnumeration of association definitions.
     **/
    public javax.naming.NamingEnumeration getAssociationDefs(String objClassName) throws NamingException {
        // Only the part after the last '/' is used as key, so "a/b/Role" and "Role" look up the
        // same entry; unknown names give an empty enumeration, never null.
        ArrayList list = (ArrayList) ascDefMap.get(baseName(objClassName));
        if (list == null) list = new ArrayList();
        return new InternalEnum(list);
    }

    /**
     Get attribute definition model
     @param name Fully qualified name of attribute definition.
     @return attribute definition
     **/
    public AttributeDefinition getAttributeDef(String name) throws NamingException {
        return (AttributeDefinition) attrDefMap.get(baseName(name));
    }

    /**
     Get attribute definition model.
     @param name Fully qualified name of attribute definition.
     @return attribute definition.
     **/
    public AttributeDefinition getAttributeDef(Name name) throws NamingException {
        // Uses the last component of the Name as key, matching baseName for string names.
        return (AttributeDefinition) attrDefMap.get(name.get(name.size() - 1));
    }

    /**
     @return attributeDefs_Impl DirContext for attribute definitions.
     **/
    public DirContext getAttributeDefs() {
        return attrDefs;
    }

    /**
     Returns complete class hierarchy from base object to
     object for name.  Top is last element.
     @param objClassName Name of object class to use as starting point.
     @return Collection of object class names from starting point to top.
     **/
    public ArrayList getClassHierarchy(String objClassName) {
        ArrayList ret = new ArrayList();
        // Walks parent links until a class has no recorded parent, so the result starts with the
        // given name even if unknown and ends at the top.
        while (objClassName != null) {
            ret.add(objClassName);
            objClassName = (String) childKeyParentMap.get(objClassName);
        }
        return ret;
    }


    /**
     Get object class definition model from cache,
     falling back to ManagedElement for unknown names.
     @param objClassName Fully qualified name of object class definition.
     @return object class definition
     **/
    public ObjClass getKnownObjClass(String objClassName) throws NamingException {
        ObjClass ret = (ObjClass) objClassMap.get(objClassName);
        // Unknown names fall back to the ManagedElement definition; null is returned only when
        // ManagedElement itself is undefined.
        if (ret == null)
            ret = (ObjClass) objClassMap.get("ManagedElement");
        return ret;
    }


    /**
     Get object class definition model
     @param name Fully qualified name of object class definition.
     @return object class definition
     **/
    public ObjClass getObjClassDef(String name) throws NamingException {
        return getKnownObjClass(baseName(name));
    }

    /**
     Get object class definition model.
     @param name Fully qualified name of object class definition.
     @return object class definition
     **/
    public ObjClass getObjClassDef(Name name) throws NamingException {
        return getKnownObjClass(name.get(name.size() - 1));
    }

    /**
     @return objClassesDefs_Impl DirContext for object class definitions.
     **/
    public DirContext getObjClassDefs() {
        return classes;
    }

    /**
     Get collection of ObjClass structures.
     **/
    public Iterator getObjClasses() {
        return objClassList.iterator();
    }

    /**
     @return rightDefs_Impl DirContext for right definitions.
     **/
    public DirContext getRightDefs() {
        return rightDefs;
    }

    /**
     @return Right names (ADD, MOD, DEL, VIEW, EDIT), or an empty array if parsing fails.
     **/
    static Name[] getRights() {
        TmdNameParser parser = new TmdNameParser();
        try {
            Name[] tmp =
            {
                parser.parse("ADD"),
                parser.parse("MOD"),
                parser.parse("DEL"),
                parser.parse("VIEW"),
                parser.parse("EDIT")
            };

            return tmp;
        } catch (NamingException ex) {
            ex.printStackTrace();
        }
        return new Name[0];
    }

    /**
     @return root DirContext for TMD.
     **/
    public DirContext getRoot() throws NamingException {
        // Opened once and cached; later calls reuse the same context.
        if (root == null) {
            Hashtable env = new Hashtable();
            env.put("com.syrerio.tmd.DirFactory",
                    "com.syrerio.tmd.SecurityDirFactory");
            // Colon-separated list of object factories, as the JNDI object factory property
            // expects.
            env.put("java.naming.factory.object",
                    "com.syrerio.tmd.AccessConditionObjectFactory:com.syrerio.tmd.AccountObjectFactory:com.syrerio.tmd.CapabilityObjectFactory:com.syrerio.tmd.OrgUnitObjectFactory:com.syrerio.tmd.PrincipalObjectFactory:com.syrerio.tmd.RoleObjectFactory:com.syrerio.tmd.TopOrgUnitObjectFactory");
            root = (DirContext)
                    (new TmdInitialDirCtxFactory()).getInitialContext(env);
        }
        return root;
    }

    /**
     @return schema_Impl DirContext for schema model.
     **/
    public DirContext getSchema() {
        return schema;
    }

    /**
     Get syntax model.
     @param name Fully qualified name of syntax structure.
     @return syntax model.
     **/
    public String getSyntax(String name) throws NamingException {
        return (String) syntaxMap.get(baseName(name));
    }

    /**
     Get syntax definition model.
     @param name Fully qualified name of syntax definition.
     @return syntax definition.
     **/
    public SyntaxDefinition getSyntaxDef(String name) throws NamingException {
        return (SyntaxDefinition) syntaxDefMap.get(baseName(name));
    }

    /**
     @return syntaxDefs_Impl DirContext for syntax definitions.
     **/
    public DirContext getSyntaxDefs() {
        return attrDefs;
    }

    /**
     Get right definition model.
     @param name Fully qualified name of right definition.
     @return right definition.
     **/
    public TmdRightDefinition getTmdRightDef(Name name) throws NamingException {
        return (TmdRightDefinition) rightMap.get(name.get(name.size() - 1));
    }

    /**
     Intialize implementation
     @exception NamingException if naming exception occurs.
     **/
    public void init(String[] argv) throws NamingException {
        createDirectoryStructure();
    }

    public static void list(NamingEnumeration enumeration) throws NamingException {
        while (enumeration.hasMore()) {
            Object obj = enumeration.next();
            System.out.println(obj);
        }
    }

    public static void listAttributes(DirContext context, String path) throws NamingException {
        Name name = Parser.parse(path);
        Attributes attrs = context.getAttributes(name);
        NamingEnumeration attrEnum = attrs.getIDs();
        NamingEnumeration valueEnum = null;
        Attribute currentAttr = null;
        String attrID = null;
        System.out.println(path + " Attributes:");
        while (attrEnum.hasMore()) {
            attrID = (String) attrEnum.next();
            System.out.print(attrID + " = ");
            currentAttr = attrs.get(attrID);
            // With several values the first is printed on its own line and the rest follow after
            // it separated by commas.
            if (currentAttr.size() > 1) {
                valueEnum = currentAttr.getAll();
                System.out.println(valueEnum.next());
                while (valueEnum.hasMore())
                    System.out.print(", " + valueEnum.next());
            } else
                System.out.println(currentAttr.get());
            System.out.println("");
        }
        System.out.println("");
    }

    public static SyntaxDefinition.Type mapJDBCToTMD(int jdbcType, int len, int prec, int scale) {
        SyntaxDefinition.Type map;
        switch (jdbcType) {
            case Types.VARCHAR:
                map = SyntaxDefinition.Type.VARCHAR;
                break;
            case Types.CHAR:
                map = SyntaxDefinition.Type.CHAR;
                break;
            case Types.INTEGER:
                map = SyntaxDefinition.Type.INTEGER;
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                // A numeric or decimal column with a positive scale maps to DOUBLE, otherwise
                // INTEGER; e.g. scale 2 gives DOUBLE, scale 0 gives INTEGER. len and prec are not
                // consulted.
                if (scale > 0)
                    map = SyntaxDefinition.Type.DOUBLE;
                else
                    map = SyntaxDefinition.Type.INTEGER;
                break;
            case Types.DOUBLE:
                map = SyntaxDefinition.Type.DOUBLE;
                break;
            case Types.DATE:
                map = SyntaxDefinition.Type.DATE;
                break;
            case Types.TIME:
                map = SyntaxDefinition.Type.TIME;
                break;
            case Types.TIMESTAMP:
                map = SyntaxDefinition.Type.TIMESTAMP;
                break;
            case Types.LONGVARBINARY:
                map = SyntaxDefinition.Type.LONGVARBINARY;
                break;
            case Types.VARBINARY:
                map = SyntaxDefinition.Type.VARBINARY;
                break;
            case Types.BINARY:
                map = SyntaxDefinition.Type.BINARY;
                break;
            case Types.LONGVARCHAR:
                map = SyntaxDefinition.Type.LONGVARCHAR;
                break;
            default:
                map = SyntaxDefinition.Type.UNKNOWN;
                // Unmapped JDBC types still return UNKNOWN; the stack dump only reports the call
                // site.
                Thread.dumpStack();
        }
        return map;
    }

    public static String nameToString(Name name) throws NamingException {
        int size = name.size();
        StringBuffer res = new StringBuffer();
        for (int i = 0; i < size; i++) {
            String part = name.get(i);
            // An empty component is written as "/", other components are joined with no separator.
            if (part.equals(""))
                res.append("/");
            else
                res.append(part);
        }
        return res.toString();
    }

    /**
     Return true if thisObjClassName is equal
     or is a derivative of objClassName.
     @param thisObjClassName Name of object class to be tested.
     @param objClassName Name of object class to compare to.
     @return true if thisObjClassName is equal
       or is a derivative of objClassName.
     **/
    public boolean objClassIsA(String thisObjClassName, String objClassName) {
        Object current = thisObjClassName;
        // Compares with TmdModel.cisEquals while walking up parent links; true if the class or any
        // ancestor matches, false once the top is passed.
        while (current != null && !TmdModel.cisEquals(current.toString(), objClassName))
            current = (Object) childKeyParentMap.get(current);
        return current != null;
    }

    /**
     * Class to encapsulate iterator.
     */
    class InternalEnum implements NamingEnumeration {
        Iterator it;

        public InternalEnum(ArrayList list) {
            it = list.iterator();
        }

        public void close() {
        }

        public boolean hasMore() {
            return it.hasNext();
        }

        public boolean hasMoreElements() {
            return hasMore();
        }

        public Object next() {
            return it.next();
        }

        public Object nextElement() {
            return it.next();
        }
    }
}
