/*
 * Gives the console one shared entry point to the TMD schema and directory. getTmdModel builds it
 * lazily around a TmdModelImpl, and most schema lookups are delegated to that impl. It adds static
 * helpers for case-insensitive class-name tests and attribute reading, and keeps SoftReference
 * caches of ObjClassHandle objects in ochMap. It also holds an in-memory member table whose rows
 * the two NamingEnumeration classes copy. Finally, it maps object classes to resource names and
 * types, and converts TMD date strings for display.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.sec.model.impl.TmdModelImpl;
import com.syrerio.core.console.sec.model.impl.TmdModelImplFactory;
import com.syrerio.pf.common.external.PfTypeSafeList;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrResourceType;
import com.syrerio.tmd.Message;
import com.syrerio.tmd.Relationship;
import com.syrerio.tmd.TmdNameParser;
import com.syrerio.tmd.schema.AttributeDefinition;
import com.syrerio.tmd.schema.ComplexAttributeDefinition;
import com.syrerio.tmd.schema.ObjClass;
import com.syrerio.tmd.schema.ObjClassHasAttribute;
import com.syrerio.tmd.schema.ObjClassHasRight;
import com.syrerio.tmd.schema.SchemaInstance;
import com.syrerio.tmd.schema.SchemaName;
import com.syrerio.tmd.schema.SyntaxDefinition;
import com.syrerio.tmd.schema.TmdRightDefinition;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.swing.table.DefaultTableModel;

/*
 * Description:  This Singleton class provides access to the TMDServer. This
 * class is a wrapper and does not implement the TMD server; the work is
 * delegated to a TmdModelImpl.
 *
 */

/**
 * A facade for the TMD ObjectSpace that provides higher level functions and uses
 * the TMD API to access TMD.
 */

public class TmdModel
{
    private static final String sClassRevision =
        "$Revision: @(#)85 1.1 mac/src/com/syrerio/core/console/sec/model/TmdModel.java, mm_mac, tks_1.1.0 00/12/11 15:04:28 $";


    // LDAP standard syntaxes
    public static final String CIS = "cis";
    public static final String TEL = "tel";

    // LDAP standard attributes
    public static final String DN = "dn";
    public static final String CN = "cn";
    public static final String SN = "sn";

    // TMD syntaxes
    public static final String CRYPT = "crypt";
    public static final String BIN = "bin";

	/**
	 * Five-digit year and twenty-four-hour "HH" pattern; parsing is lenient and in GMT, both set in the
	 * constructor.
	 */
	private SimpleDateFormat df = new SimpleDateFormat( "yyyyy-MM-dd-HH.mm.ss.SSSS" );


    public static final String AttrID_STATIC_MEMBER = "staticMember";
    public static final String AttrID_STATIC_TARGET = "staticTarget";
    public static final String AttrID_FILTER_MEMBER = "filterMember";
    public static final String AttrID_FILTER_TARGET = "filterTarget";


    public static final String[] OBJ_CLASS_ATTR =
    {
	"objectClass" // CIS
    };

  public static final TmdPropertyDescriptor[] EMPTY_DESCRIPTORS =
      new TmdPropertyDescriptor[0];

    /**
     * Created by getTmdModel(String[]) on first use and kept for the life of the class; every
     * later call returns this same instance.
     */
    private static TmdModel tmdModel = null;
    public static final NameParser Parser = new TmdNameParser();

    private TmdModelImpl tmdModelImpl;
    /**
     * Filled on the first getConcreteObjClassList call and not rebuilt afterwards, so later calls
     * return the same array.
     */
    private ObjClass[] concreteObjClassArray;
    /**
     * Two descriptors in the order of cnAndDescriptionAttrNames, which is why CN_ELEM is 0 and
     * DESCRIPTION_ELEM is 1.
     */
    private static TmdPropertyDescriptor[] cnAndDescription;
    private static final String[] cnAndDescriptionAttrNames =
    {
        CN,
        "description"
    };

    /**
     * This is a derived standard syntax from the cis syntax.
     */
    public static SyntaxDefinition URL_SYNTAX =
        new SyntaxDefinition(new SchemaName( CIS, CIS ), SyntaxDefinition.Type.VARCHAR, 255, 0, 0, null);


    public static final int CN_ELEM = 0;
    public static final int DESCRIPTION_ELEM = 1;
    /**
     * Maps upper-cased object class names to SoftReferences of ObjClassHandle;
     * softRefGetDescriptor also reads this map, keyed by attribute schema name. A value cleared by
     * the garbage collector makes getObjClassHandle build a new handle.
     */
    private HashMap ochMap = new HashMap();

	private static String[] columnNames = { "value", "className" };
	/**
	 * Starts with zero rows; column 0 holds a member value and column 1 its class name, as written
	 * by hackAddMember and read by both enumerations.
	 */
	private DefaultTableModel tableModel = new DefaultTableModel((Object[][])(new Object[0][2]), columnNames);

	/**
	 * Order matters: both mapping methods stop at the first entry the class matches.
	 */
	private static String[] TMD_MCR_RESOURCES = { "PERSON", "ROLE", "PRINCIPAL",
		"CAPABILITY", "OU" };

	private HashMap propDescMap = new HashMap();

	/**
	 * Names of the attributes that can't be modified.
	 */
	private HashMap immutables;
	private static final String[] immutableAr = {
		"createDateTime",
		"DOID",
		"filterCapability",
		"filterMember",
		"filterRole",
		"filterTarget",
		"lastModDateTime",
		"lastModIdentity",
		"lastModPrincipal",
		"cn",
		"ou"
	};

	/**
	 * Lists every row of the member table as a NameClassPair. Rows are copied when the enumeration
	 * is constructed, so rows added or removed afterwards do not appear in it.
	 */
	public class AllEnumeration implements NamingEnumeration {

		private Iterator results;
		private int cursor;

		public AllEnumeration (DirContext dir) {
			ArrayList objs = new ArrayList();

			int rc = tableModel.getRowCount();
			for (int r = 0; r < rc; r++) {
				String name = (String) tableModel.getValueAt(r, 0);
				String className = (String) tableModel.getValueAt(r, 1);
				objs.add(new NameClassPair(name, className));
			}

			results = objs.iterator();
		}

		public void	close() throws NamingException {}

		public boolean hasMore() throws NamingException {
			return results.hasNext();
		}


		public boolean hasMoreElements() {
			return results.hasNext();
		}

		public Object next() throws NamingException {
			return results.next();
		}

		public Object nextElement() {
			return results.next();
		}
	};


	/**
	 * Like AllEnumeration, but keeps only rows whose class name matches objClassName ignoring
	 * case; for objClassName "role", a row with class "ROLE" is kept.
	 */
	public class AllOfObjClassEnumeration implements NamingEnumeration {
		private Iterator results;
		private int cursor;

		private String objClassName;

		public AllOfObjClassEnumeration(DirContext dir, String objClassName) {
			ArrayList objs = new ArrayList();

			int rc = tableModel.getRowCount();
			for (int r = 0; r < rc; r++) {
			    String name = (String) tableModel.getValueAt(r, 0);
			    String className = (String) tableModel.getValueAt(r, 1);
			   	if (cisEquals(className, objClassName)) {
			        objs.add(new NameClassPair(name, className));
				}
			}

			results = objs.iterator();
		}

		public void	close() throws NamingException {}

		public boolean hasMore() throws NamingException {
			return results.hasNext();
		}


		public boolean hasMoreElements() {
			return results.hasNext();
		}

		public Object next() throws NamingException {
			return results.next();
		}

		public Object nextElement() {
			return results.next();
		}
	};



    /** Protected constructor. Use getTmdModel instead */
    protected TmdModel(TmdModelImpl tmdModelImpl) {
        this.tmdModelImpl = tmdModelImpl;
        TimeZone tz = TimeZone.getTimeZone("GMT");
        df.setTimeZone(tz);
        df.setLenient(true);
    }

    /**
     * Compares value with the toString form of each attribute value, skipping null values, and
     * stops at the first match; a null attribute or no match yields false.
     */
    public static boolean attributeContainsString(String value, Attribute attr)
        throws NamingException {
        boolean ret = false;
        if (attr != null) {
            for (int i = 0; i < attr.size(); i++) {
                Object obj = attr.get(i);
                if (obj != null) {
                    obj = obj.toString();
                }
                // The assignment inside the condition records the match result, and the loop
                // breaks only when it is true.
                if ((obj != null) && ((ret = obj.equals(value)) == true)) {
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * CIS equality (without regard to case) - LDAP likes it that way any other way might not work.
     * @param s1 the first string to compare.
     * @param s2 the second string to compare.
     * @return true if s1 "equals" s2 according to CIS.
     */
    public static boolean cisEquals(String s1, String s2) {
        // Both arguments must be non-null, since compareToIgnoreCase is called on s1 and reads s2.
        return s1.compareToIgnoreCase(s2) == 0;
    }

    /**
     * getObjClassName falls back to MANAGEDELEMENT, so a missing or unreadable entry is tested as
     * a MANAGEDELEMENT.
     */
    public static boolean dirIsA(DirContext dir, String objClassName, String pathName) {
        return isA(objClassName, getObjClassName(dir, pathName));
    }

    public static String formatMessage(Message msg) {
        return msg.getDefaultFormat();
    }

    /**
     * Each call takes a fresh snapshot of the member table rows; see AllEnumeration.
     */
    public NamingEnumeration getAll() {
		return new AllEnumeration(null);
    }

    public Iterator getAllAccountObjClasses() {
        return tmdModelImpl.getAllAccountObjClasses();
    }

    public ArrayList getAllDerivedClasses(String objClassName) {
        return tmdModelImpl.getAllDerivedClasses(objClassName);
    }

   public NamingEnumeration getAllOfObjClass(String objClassName) {
		return new AllOfObjClassEnumeration(null, objClassName);
	}

    /**
     * hasAttr must be a Relationship at runtime; its target instance names the attribute
     * definition that tmdModelImpl looks up.
     */
    AttributeDefinition getAttributeDef(ObjClassHasAttribute hasAttr)
        throws NamingException {
        return tmdModelImpl.getAttributeDef(((Relationship)hasAttr).getToInstance());
    }

    AttributeDefinition getAttributeDef(String fqname) throws NamingException {
        return tmdModelImpl.getAttributeDef(fqname);
    }

    public ArrayList getClassHierarchy(String objClassName) {
        return tmdModelImpl.getClassHierarchy(objClassName);
    }

    /**
     * Built once from the MANAGEDELEMENT handle and held in a static field shared by every caller.
     */
    public static TmdPropertyDescriptor[] getCnAndDescription()
        throws NamingException {
        if (cnAndDescription == null) {
            ObjClassHandle och = getTmdModel().getObjClassHandle("MANAGEDELEMENT");
                cnAndDescription = och.getDescriptors(cnAndDescriptionAttrNames);
        }
        return cnAndDescription;
    }

    /**
     * Only non-abstract classes from getObjClasses are kept, and only on the first call; the
     * result is then cached in concreteObjClassArray.
     */
    public ObjClass[] getConcreteObjClassList() {
        if (concreteObjClassArray == null ) {
            ArrayList list = new ArrayList();
            Iterator i = this.getObjClasses();
            while (i.hasNext()) {
                ObjClass objClass = (ObjClass) i.next();
                if (!objClass.isAbstract()) {
                    list.add(objClass);
                }
            }
            concreteObjClassArray = new ObjClass[list.size()];
            concreteObjClassArray = (ObjClass[]) list.toArray(concreteObjClassArray);
        }
        return concreteObjClassArray;
    }

    public static TmdPropertyDescriptor getDescription()
        throws NamingException {
        return getCnAndDescription()[DESCRIPTION_ELEM];
    }

    /**
     * Looks first in ochMap under the attribute's schema name; if nothing is found or the
     * reference was cleared, syncGetDescriptor builds a new descriptor with the given required
     * flag. A descriptor found in the map keeps the required flag it already has.
     */
    public TmdPropertyDescriptor getDescriptor(
        AttributeDefinition attrDef, boolean isRequired)
        throws NamingException {
        TmdPropertyDescriptor desc = softRefGetDescriptor(attrDef);
        if (desc == null) {
            desc = syncGetDescriptor(attrDef, isRequired);
        }
        return desc;
    }


    private HashMap getImmutables() {
		if (immutables == null) {
			immutables = new HashMap();
			for(int i = 0; i < immutableAr.length; i++) {
				immutables.put(immutableAr[i], immutableAr[i]);
			}
		}
		return immutables;
	}

    public ObjClass getObjClassDef(String fqname) throws NamingException {
        return tmdModelImpl.getObjClassDef(fqname);
    }

    public ObjClass getObjClassDef(Name name) throws NamingException {
        return tmdModelImpl.getObjClassDef(name);
    }

    /**
     * This method provides an object class handle.
     * The object class handle provides access to all object class
     * attributes and rights.
     * @param objClassName The TMD object class name. E.g. MANAGEDELEMENT.
     * @return The object class handle.
     * @exception NamingException
    */
    public ObjClassHandle getObjClassHandle(String objClassName)
        throws NamingException
    {
            // Upper-casing makes the cache key case-insensitive, so "role" and "ROLE" share one
            // handle.
            objClassName = objClassName.toUpperCase();
            // Unsynchronized fast path; syncGetObjClassHandle repeats the lookup under the
            // instance lock before it creates a handle.
            ObjClassHandle handle = softRefGetObjClassHandle(objClassName);
            if (handle == null)
            {
                handle = syncGetObjClassHandle(objClassName);
            }

            return handle;
    }

    /**
     * Unlike getConcreteObjClassList, this builds a fresh array on every call and includes
     * abstract classes.
     */
    public ObjClass[] getObjClassList() {
	    ArrayList list = new ArrayList();
	    Iterator i = this.getObjClasses();
	    while (i.hasNext()) {
		    list.add(i.next());
	    }
	    ObjClass[] ret = new ObjClass[list.size()];
	    ret = (ObjClass[])list.toArray(ret);
	    return ret;
    }

    /**
     * Find the class name of the given arg.
     * @param attrs - Attributes.
     * @return class name.
    **/
    public static String getObjClassName(Attributes attrs) throws NamingException {
	    // Returns the string form of the first value of objectClass.
	    return attrs.get(TmdModel.OBJ_CLASS_ATTR[0]).get().toString();
    }


    /**
     * Falls back to MANAGEDELEMENT when the entry has no objectClass attribute or the lookup
     * throws NamingException; the exception is only printed.
     */
    public static String getObjClassName(DirContext dir, String pathName) {
        String objClassName = "MANAGEDELEMENT";
        String[] attrNames = { "objectClass" };
        try {
            Attributes attrs = dir.getAttributes(pathName, attrNames);
            Attribute attr = attrs.get(OBJ_CLASS_ATTR[0]);
            if (attr != null) {
                objClassName = attr.get(0).toString();
            }
        } catch (NamingException ex) {
            ex.printStackTrace();
        }
        return objClassName;
    }

    public Iterator getObjClasses() {
    	return tmdModelImpl.getObjClasses();
    }


    public static Name getParentName(Name name) throws NamingException {
        // The clone keeps all of the caller's Name components; since the last component is
        // removed, name needs at least one.
        Name parentName = (Name)(name.clone());
        parentName.remove(parentName.size()-1);
        return parentName;
    }

    public Context getRoot() throws NamingException {
        return tmdModelImpl.getRoot();
    }

    public DirContext getRootDir() throws NamingException {
        // Casts the impl's root context, so that context must be a DirContext.
        return (DirContext)getRoot();
    }

    String getSyntax(AttributeDefinition attrDef)
        throws NamingException {
        return tmdModelImpl.getSyntax(attrDef.getSyntax());
    }

    SyntaxDefinition getSyntaxDef(AttributeDefinition attrDef)
        throws NamingException {
        return tmdModelImpl.getSyntaxDef(attrDef.getSyntax());
    }

    public static TmdModel getTmdModel() throws NamingException {
        return getTmdModel(null);
    }

    /**
     * argv reaches TmdModelImplFactory.create only on the first call; later calls ignore it and
     * return the existing instance.
     */
    private static TmdModel getTmdModel(String[] argv) throws NamingException {
        if (tmdModel == null) {
                tmdModel = new TmdModel(TmdModelImplFactory.create(argv));
        }
        return tmdModel;
    }

    public TmdRightDefinition getTmdRightDef(ObjClassHasRight objClassHasRight) throws NamingException {
        return tmdModelImpl.getTmdRightDef(
            ((Relationship)objClassHasRight).getToInstance());
    }

    public TmdRightDefinition getTmdRightDef(Name name) throws NamingException {
        return tmdModelImpl.getTmdRightDef(name);
    }

	public void hackAddMember(Object obj, Object className) {
		Object[] row = { obj, className };
		tableModel.addRow(row);
	}

	public DefaultTableModel hackGetMembers() {
		return tableModel;
	}

	/**
	 * Removes only the first row whose column-0 value equals obj; obj must be non-null because
	 * equals is called on it.
	 */
	public void hackRemoveMember(Object obj) {
        int rc = tableModel.getRowCount();
        out:
        for (int r = 0; r < rc; r++) {
	        Object value = tableModel.getValueAt(r, 0);
			if (obj.equals(value)) {
	        	tableModel.removeRow(r);
				break out;
			}
		}
	}

    /**
     * Only CacheBinding objects can match; a NamingException while reading their class name is
     * printed and counts as no match.
     */
    public static boolean isA(String objClassName, Object obj) {
        if (!(obj instanceof CacheBinding)) {
            return false;
        }
        try {
            String hisObjClassName = ((CacheBinding)obj).getObjClassName();
            return (hisObjClassName != null && cisEquals(hisObjClassName, objClassName));
        } catch (NamingException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /*
     * isA adds the equivalence that two null class names are both members of
     * an unknown class. Note that isA(null, "some class") returns false.
     */

    public static boolean isA(String objClassName, String otherName) {
        // Two null names count as the same unknown class, a single null gives false, and otherwise
        // the comparison ignores case.
        if (objClassName == null && otherName == null) {
            return true;
        } else if (objClassName != null && otherName != null) {
            return cisEquals(objClassName, otherName );
        } else {
            return false;
        }
    }

    /**
     * Compares the first objectClass value ignoring case; a NamingException while reading it
     * counts as no match.
     */
    public static boolean isA(String objClassName, Attributes attrs) {
        try {
            Attribute attr = attrs.get(OBJ_CLASS_ATTR[0]);
            Object value = attr.get();
            return (value != null && cisEquals(value.toString(), objClassName) );
        } catch (NamingException e) {
            return false;
        }
    }

    /**
     * True for OU, ROLE and CAPABILITY in any letter case.
     */
    public static boolean isContext(String objClassName) {
        return (isA(objClassName, "OU")
             || isA(objClassName, "ROLE")
             || isA(objClassName, "CAPABILITY") );
    }

    public boolean isMutable(String attrName){
        // A name is mutable when it is absent from the immutables map; HashMap keys compare
        // case-sensitively, so "cn" is immutable but "CN" is not.
        boolean isMutable = getImmutables().get(attrName) == null;
        return isMutable;
    }

    public boolean isMutable(Attribute attr){
        return isMutable(attr.getID());
    }

    public boolean isRequired(String attrName) {
        // Only cn and ou are required, and both are compared case-sensitively.
        return attrName.equals("cn") ||
            attrName.equals("ou");
    }

    public boolean isRequired(Attribute attr) {
        return isRequired(attr.getID());
    }

    public static void listAttributes(DirContext context, String n)
        throws NamingException {

        Name name = Parser.parse(n);
        Attributes attrs = context.getAttributes(name);

        NamingEnumeration attrEnum = attrs.getIDs();
        NamingEnumeration valueEnum = null;
        Attribute currentAttr = null;
        String attrID = null;

        System.out.println(n + " Attributes:");
        while (attrEnum.hasMore()) {
            attrID = (String)attrEnum.next();
            System.out.print(attrID + " = ");

            currentAttr = attrs.get(attrID);
            // For values a, b, c this prints "id = a" on one line and ", b, c" on the next, which
            // the println below then ends.
            if (currentAttr.size() > 1) {
                valueEnum = currentAttr.getAll();
                // Print first element

                System.out.println(valueEnum.next());

                // print rest of the elements in a single line
                while (valueEnum.hasMore())
                    System.out.print(", " + valueEnum.next());
            } else if (currentAttr.size() > 0) {
                System.out.println(currentAttr.get());
            }
            System.out.println("");
        }
        // Leaves one blank line after the last attribute.
        System.out.println("");
    }

	/**
	 * Checks TMD_MCR_RESOURCES in order and keeps only the first one objClassIsA accepts, so the
	 * array has zero or one entry; a class accepted for ROLE yields {"ROLE/TMD"}.
	 */
	public static String[] mapObjClassToMimeType(String objClassName) throws NamingException {
		TmdModel model = TmdModel.getTmdModel();
		ArrayList results = new ArrayList();
        for (int i = 0; i < TMD_MCR_RESOURCES.length; i++) {
  			if (model.objClassIsA(objClassName, TMD_MCR_RESOURCES[i])) {
				results.add(TMD_MCR_RESOURCES[i] + "/TMD");
				break;
			}
        }
		String[] ret = new String[results.size()];
		ret = (String[])results.toArray(ret);
		return ret;
	}

	/**
	 * Uses the same first-match search as mapObjClassToMimeType, returning a list with at most one
	 * McrResourceType whose McrID carries the matched resource name.
	 */
	public static PfTypeSafeList mapObjClassToResourceTypes(String objClassName) throws NamingException {
		TmdModel model = TmdModel.getTmdModel();
		PfTypeSafeList results = new PfTypeSafeList(McrResourceType.class);
        for (int i = 0; i < TMD_MCR_RESOURCES.length; i++) {
  			if (model.objClassIsA(objClassName, TMD_MCR_RESOURCES[i])) {
				McrID mcrID = new McrID("MACImpl", "5.1.2", TMD_MCR_RESOURCES[i],
					"ResourceType");
				results.add(
					new McrResourceType(mcrID)
				);
				break;
			}
        }
		return results;
	}

    public boolean objClassIsA(String thisObjClassName, String objClassName) {
        return tmdModelImpl.objClassIsA(thisObjClassName, objClassName);
    }

    private TmdPropertyDescriptor softRefGetDescriptor(AttributeDefinition attrDef)
        throws NamingException {
        TmdPropertyDescriptor desc = null;
        // attrDef must be a SchemaInstance; its schema name is the key into the same map that
        // holds object class handles.
        SoftReference ref = (SoftReference)ochMap.get(((SchemaInstance)attrDef).getSchemaName().getName());
        if (ref != null) {
            desc = (TmdPropertyDescriptor)ref.get();
        }
        return desc;
    }

    private ObjClassHandle softRefGetObjClassHandle(String objClassName) throws NamingException
    {
            ObjClassHandle handle = null;
            SoftReference ref = (SoftReference)ochMap.get(objClassName);
            if (ref != null)
            {
                handle = (ObjClassHandle)ref.get();
            }
            return handle;
    }

    /**
     * Static synchronized, so it locks on the class, separate from the instance lock of
     * syncGetObjClassHandle. Complex definitions get a TmdComplexPropertyDescriptor; others get a
     * TmdPropertyDescriptor built from the syntax name and definition fetched through the
     * singleton.
     */
    private static synchronized TmdPropertyDescriptor syncGetDescriptor(
        AttributeDefinition attrDef, boolean required) throws NamingException {
        TmdPropertyDescriptor propDesc;

            if (attrDef instanceof ComplexAttributeDefinition) {
                propDesc = new TmdComplexPropertyDescriptor(
                    (ComplexAttributeDefinition)attrDef);
            } else {
                String cn = getTmdModel().getSyntax(attrDef);
                SyntaxDefinition syntaxDef =
                    getTmdModel().getSyntaxDef(attrDef);
                propDesc = new TmdPropertyDescriptor(
                    cn, attrDef, syntaxDef);
            }
            propDesc.setRequired(required);
        return propDesc;
    }

    private synchronized ObjClassHandle syncGetObjClassHandle
        (String objClassName) throws NamingException
    {
            // Second check under the lock, so callers that missed the fast path at the same time
            // reuse one handle instead of each creating its own.
            ObjClassHandle handle = softRefGetObjClassHandle(objClassName);
            if (handle == null)
            {
                handle = new ObjClassHandle(getObjClassDef(objClassName), true);
                // A SoftReference lets the handle be collected under memory pressure; the next
                // lookup then rebuilds it from getObjClassDef.
                ochMap.put(objClassName, new SoftReference(handle));
            }
            return handle;
    }

    public Object tmdDateToDate( Object tmdDate ) throws ParseException
    {
		// tmdDate must be a String in df's pattern and is read as GMT; the parsed Date is then
		// formatted by the intl service for the current context.
		return ResourceLoader.getIntlService().formatDateTime( ResourceLoader.getContext(), df.parse( (String) tmdDate ) );
    }
}
