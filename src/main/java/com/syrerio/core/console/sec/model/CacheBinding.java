/*
 * Caches one directory entry's attributes, keeps pending edits apart from the loaded values, and
 * writes them back to a DirContext by state: create for NEW, rename and modify for MODIFIED,
 * unbind for DELETED. Reads merge the pending set over the cache, and put and remove record edits
 * and mark the entry MODIFIED. saveChanges dispatches to handleNew or handleModify, which fire
 * added, renamed, changed or removed events through InternalEventContext. Static helpers copy
 * entries between contexts, retrying numbered names on a clash, test existence with a one-level
 * search, and build path names with TmdNameParser. validateAndSaveChanges runs validate before
 * saveChanges.
 */
package com.syrerio.core.console.sec.model;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.tmd.TmdNameParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

public class CacheBinding extends Binding
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)77 1.1 mac/src/com/syrerio/core/console/sec/model/CacheBinding.java, mm_mac, tks_1.1.0 00/12/11 15:02:40 $";

	static Class cacheBindingClass;

	/**
	 * Resolved once at class initialisation through classForName and used as the source class in
	 * every trace call.
	 */
	private static final String className = ((cacheBindingClass!=null)?cacheBindingClass:(cacheBindingClass=classForName("com.syrerio.core.console.sec.model.CacheBinding"))).getName();

	private boolean modified=false;

	/**
	 * State codes read by saveChanges: UNMODIFIED writes nothing, MODIFIED renames and modifies,
	 * NEW creates, DELETED unbinds.
	 */
	public static final int UNMODIFIED=0;
	public static final int MODIFIED=1;
	public static final int NEW=2;
	public static final int DELETED=3;

	private int state;
	/**
	 * Name as loaded or last saved. It is the unbind target, the base that getCurrentName alters,
	 * and the old name in events. syncToSavedName updates it.
	 */
	private String oldPathName;
	/**
	 * Attribute names passed to remove(), kept without duplicates; handleModify turns them into
	 * REMOVE_ATTRIBUTE items.
	 */
	private ArrayList removeAttrList;
	/**
	 * Pending edits that override cacheAttrs. It stays null until getModifiedAttributes or the NEW
	 * constructor sets it, and undoChanges nulls it again.
	 */
	private Attributes modAttrs;
	private Attributes cacheAttrs;

	/**
	 * Set only through setIsContext and false by default; it decides between createSubcontext and
	 * bind in handleNew.
	 */
	private boolean isContext;
	private boolean isOU;
	private boolean isPrincipal;
	public static final String DATE_FORMAT_STR="yyyy.MM.dd hh:mm:ss z";
	public static final SimpleDateFormat DATE_FORMAT=new SimpleDateFormat(DATE_FORMAT_STR);

	/**
	 * Set only through setParent.
	 */
	private DcCacheBinding parent;

    public CacheBinding(String name, Object inst, Attributes attrs)
    {
        this(name,inst,attrs,UNMODIFIED);
    }
    /**
     * For NEW the given attributes become pending edits over an empty cache, so handleNew writes
     * them all while getAttributes returns nothing; otherwise they are the cache.
     */
    public CacheBinding(String name, Object inst, Attributes attrs, int nstate)
    {
        super(name, inst);
        oldPathName=name;
        state=nstate;
        removeAttrList=new ArrayList();
        if (nstate==NEW)
        {
            cacheAttrs = new BasicAttributes();
            modAttrs = attrs;
        }
        else
            cacheAttrs = attrs;
        // If objectClass is missing, getObjClassName fails; the Throwable catch then leaves both
        // flags false, so the entry is named by cn.
        try
        {
			isOU=TmdModel.cisEquals(getObjClassName(),"OU");
			isPrincipal=TmdModel.getTmdModel().objClassIsA(getObjClassName(),"PRINCIPAL");
        }
        catch (Throwable ex)
        {
			isOU=false;
			isPrincipal=false;
            ex.printStackTrace();
        }
    }
	public CacheBinding(DirContext dir, NameClassPair pair)
	 throws NamingException
	{
		// Reads only the attributes listed for the pair's class, then sets the Binding class name
		// to the entry's objectClass value.
		this(pair.getName(),null,getAllAttributes(dir,pair),UNMODIFIED);
		
		if (((IGate)AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(18432L, className,"Constructor(DirContext, String)");
		
		setClassName(getObjClassName());
		if (((IGate)AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.exit(18432L,className,"Constructor(DirContext, String)");

	}

	/**
	 * Attributes.put replaces an attribute with the same ID, so when merging, a later source wins;
	 * a null source adds nothing.
	 */
	public static void addAttributes(Attributes from, Attributes to)
	 throws NamingException
	{
		if (from != null)
		{
			for (NamingEnumeration e=from.getAll();e.hasMore();)
				to.put((Attribute)e.next());
		}
	}
	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex)
		{
			// A missing class becomes an Error, so it surfaces during static initialisation rather
			// than as a checked exception.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	public Name copy(DirContext toDir)
	 throws NamingException
	{
		// Copies the merged current attributes, so unsaved edits go to the target as well.
		return copy(toDir,this,getCurrentAttributes());
	}
	public static Binding copy(DirContext fromDir, NameClassPair pair)
	 throws NamingException
	{
		// A context becomes a DcCacheBinding marked NEW so that saving it creates it. A leaf
		// becomes a plain Binding whose object is its Attributes, which is the form copy(fromDir,
		// toDir, pair) expects.
		if (TmdModel.isContext(pair.getClassName()))
		{
			DcCacheBinding cache=new DcCacheBinding(fromDir, pair);
			cache.setState(NEW);
			return cache;
		}
		else
		{
			Attributes attrs=getAllAttributes(fromDir,pair);
			return new Binding(pair.getName(),attrs);
		}
	}
	protected static Name copy(DirContext toDir, NameClassPair pair,
	 Attributes attrs)
	 throws NamingException
	{
		// Keeps only the attributes the model treats as mutable or required; attrs now refers to
		// this filtered set, which the clash loop edits.
		attrs=getCopyableAttributes(attrs);
		String objClassName=TmdModel.getObjClassName(attrs);
		boolean isContext=TmdModel.isContext(objClassName);
		String nameAttrName=getNameAttrName(objClassName);
		
		// For a name with components a, b, x: baseIndex is 2 and baseName is x. Retries then try
		// a, b, x1, then a, b, x2, and so on.
		Name name=new TmdNameParser().parse(pair.getName());
		int baseIndex=name.size()-1;
		String baseName=(String)name.get(baseIndex);
		Name newName=(Name)name.clone();
		
		// on a name clash, retry with the base name followed by a counter
		for (int count=1;;)
		{
			try
			{
				if (isContext)
					toDir.createSubcontext(newName,attrs);
				else
				{
					toDir.bind(newName,null,attrs);
				}
				fireObjectAdded(toDir,newName.toString(),objClassName,attrs);
				return newName;
			}
			catch (NameAlreadyBoundException ex)
			{
				// The naming attribute is changed together with the last component, so the stored
				// name value matches the new entry name.
				String sName=baseName+count++;
				attrs.put(nameAttrName,sName);
				newName.remove(baseIndex);
				newName.add(sName);
			}			
		}
	}
    public static void copy(DirContext fromDir, DirContext toDir,
		NameClassPair pair)
		throws NamingException
	{
		// CacheBinding must be tested before Binding because it is one. A plain Binding is taken
		// to carry Attributes as its object, as the static copy produces.
		if (pair instanceof CacheBinding)
		{
			((CacheBinding)pair).copy(toDir);
		}
		else if (pair instanceof Binding)
		{			
			Attributes attrs=(Attributes)((Binding)pair).getObject();			
			copy(toDir,pair,attrs);
		}
		else if (TmdModel.isContext(pair.getClassName()))
		{
			DcCacheBinding cache=new DcCacheBinding(fromDir, pair);
			cache.setState(NEW);
			cache.copy(toDir);
		}
		else
		{
            Attributes attrs=getAllAttributes(fromDir,pair);
			copy(toDir,pair,attrs);		
		}
    }
	/**
	 * For a name ending in New and a non-OU class, the result is objectClass plus cn=New; an OU
	 * class gets ou=New. If parsing fails, the whole string is used as the base name.
	 */
	public static Attributes createNewAttributes(String name,
	 String objClassName)
	{
		String baseName;
		TmdNameParser parser=new TmdNameParser();
		try
		{
			Name n=parser.parse(name);
			baseName=(String)n.get(n.size()-1);
		}
		catch (NamingException ex)
		{
			ex.printStackTrace();
			baseName=name;
		}

		Attributes attrs=new BasicAttributes();
		attrs.put("objectClass",objClassName);
		if (!TmdModel.cisEquals(objClassName,"OU"))
			attrs.put(new BasicAttribute("cn",baseName));
		else
			attrs.put(new BasicAttribute("ou",baseName));
		
		return attrs;
	}
	public static void deepUnbind(DirContext dir, NameClassPair pair)
		throws NamingException
	{
		// A context is removed through a DcCacheBinding in DELETED state via saveChanges. A leaf
		// is unbound directly; if it is already gone, the error is printed and no event fires.
		if (TmdModel.isContext(pair.getClassName()))
		{
			DcCacheBinding cache=new DcCacheBinding(dir,pair);
			cache.setState(DELETED);
			cache.saveChanges(dir);
		}
		else
		{
			try
			{
				dir.unbind(pair.getName());
				fireObjectRemoved(dir,pair.getName(),pair.getClassName());
			}
			catch (NameNotFoundException ex)
			{
				ex.printStackTrace();
			}
		}
	}
    public static boolean exists(DirContext dir, String pathName)
	{
    	try
        {
            return exists(dir,new TmdNameParser().parse(pathName));		
        }
        catch (NamingException e)
        {
            // An unparsable name counts as absent.
            return false;
        }
	}
	/**
	 * For components a, b this searches one level under a with (|(ou=b)(cn=b)), asking for no
	 * attributes and no objects. Any NamingException yields false.
	 */
	public static boolean exists(DirContext dir, Name name)
	{
		try
        {
			SearchControls controls=new SearchControls();
			controls.setReturningAttributes(new String[0]);
			controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			controls.setReturningObjFlag(false);
			String baseName=(String)name.get(name.size()-1);
			String filter="(|(ou="+baseName+")(cn="+baseName+"))";
			NamingEnumeration e;

			if (name.size()>1)
			{
				String parent=name.getPrefix(name.size()-1).toString();
				e=dir.search(parent,filter,controls);
			}
			else
				e=dir.search("",filter,controls);

			// A hit counts only when the search result's name equals this full path, which
			// includes the context's namespace name, not the name relative to dir.
			String fullPathName=getFullPathName(dir,name);

			while (e.hasMore())
			{
				NameClassPair pair=(NameClassPair)e.next();
				String pairName=pair.getName();
				if (pairName.equals(fullPathName))
					return true;
			}
			return false;
        }
        catch (NamingException e)
        {
            return false;
        }
	}
	protected void fireObjectAdded(DirContext dir)
	{
		try
		{
			// Uses the name derived from the naming attribute and the merged attributes; a failure
			// is only printed.
			fireObjectAdded(dir,getCurrentName().toString(),
			 getObjClassName(),getCurrentAttributes());
		}
		catch (NamingException ex)
		{
			ex.printStackTrace();
		}
	}
	protected static void fireObjectAdded(DirContext dir, String name,
	 String className, Attributes attrs)
	{
		InternalEventContext.fireObjectAdded(dir,new Binding(name,
		 className,attrs));
	}
	protected void fireObjectChanged(DirContext dir,String oldName,
	 String newName)
	{
		// The event bindings carry just names and the class name, with no attributes.
		Binding oldBinding=new Binding(oldName,getClassName(),null);
		Binding newBinding=new Binding(newName,getClassName(),null);
		InternalEventContext.fireObjectChanged(dir,oldBinding,newBinding);
	}	
	protected void fireObjectRemoved(DirContext dir)
	{
		// Reports oldPathName, the name as last saved, which is what was unbound.
		fireObjectRemoved(dir,getOldPathName(),getClassName());
	}
	protected static void fireObjectRemoved(DirContext dir,String name,
	 String className)
	{
		InternalEventContext.fireObjectRemoved(dir,new Binding(name,className,
		 null));
	}
	protected static void fireObjectRenamed(DirContext dir,String oldName,
	 String newName, String className)
	{
		Binding oldBinding=new Binding(oldName,className,null);
		Binding newBinding=new Binding(newName,className,null);
		InternalEventContext.fireObjectRenamed(dir,oldBinding,newBinding);
	}
	public static Attributes getAllAttributes(DirContext dir, String name)
	 throws NamingException
	{
		return getAllAttributes(dir,name,TmdModel.getObjClassName(dir,name));
	}
	public static Attributes getAllAttributes(DirContext dir,
	 String name, String objClassName)
	 throws NamingException
	{
		// Requests only the attribute names ObjClassHandle lists for the class; the first overload
		// looks up the class through TmdModel.
		return dir.getAttributes(name,
		 ObjClassHandle.getAttributeNames(objClassName));
	}
	public static Attributes getAllAttributes(DirContext dir,
	 NameClassPair pair)
	 throws NamingException
	{
		return getAllAttributes(dir,pair.getName(),pair.getClassName());
	}
	/**
	 * A pending attribute wins over the cached one. After remove(), both lookups miss, so this
	 * returns null.
	 */
	public Attribute getAttribute(String name)
	{
		Attribute attr=null;
		if (modAttrs!=null)
			attr=modAttrs.get(name);
		if (attr==null)
			attr=getAttributes().get(name);
		return attr;
	}
	public Object getAttributeValue(String name)
	 throws NamingException
	{
		Attribute attr=getAttribute(name);
		// First value only; null when the attribute is absent or has no values.
		return (attr!=null && attr.size()>0)?(attr.get(0)):null;
	}
	/**
	 * Only the cached values, without pending edits; for a NEW entry this is empty.
	 */
	public Attributes getAttributes()
	{
		return cacheAttrs;
	}
	/**
	 * Returns the last parsed component; if parsing fails, it prints the error and returns the
	 * input unchanged.
	 */
	public static String getBaseName(String strName)
	{
		String baseName;
		try
		{
			Name name=new TmdNameParser().parse(strName);
			baseName=(String)name.get(name.size()-1);
		}
		catch (NamingException ex)
		{
			ex.printStackTrace();
			baseName=strName;
		}
		return baseName;
	}
	public static String getBaseName(NameClassPair pair)
	{
		return getBaseName(pair.getName());
	}
	public String getCacheName() { return getName(); }
	private static Attributes getCopyableAttributes(Attributes attrs)
	 throws NamingException
	{
		TmdModel model=TmdModel.getTmdModel();
		Attributes ret=new BasicAttributes();
		for (NamingEnumeration e=attrs.getAll();e.hasMore();)
		{
			Attribute attr=(Attribute)e.next();
			if (model.isMutable(attr) || model.isRequired(attr))
				ret.put(attr);
		}
		return ret;
	}
	/**
	 * Builds a fresh set, cache first and pending edits second, so a pending value replaces a
	 * cached one with the same ID.
	 */
	public Attributes getCurrentAttributes()
	 throws NamingException
	{
		Attributes attrs=new BasicAttributes();
		addAttributes(cacheAttrs,attrs);
		addAttributes(modAttrs,attrs);
		return attrs;
	}
    public static String getCurrentDate()
    {
        return DATE_FORMAT.format(new Date());
    }
	/**
	 * Replaces the last component of oldPathName with the last component of the naming attribute's
	 * first value. With oldPathName a, b, old and cn=new, the result is a, b, new. A missing or
	 * empty value keeps oldPathName.
	 */
	public Name getCurrentName()
	 throws NamingException
	{
		TmdNameParser parser=new TmdNameParser();
		
		Name modifyName=parser.parse(oldPathName);

		Attribute nameAttr=getNameAttr();
		if (nameAttr!=null && nameAttr.size()>0)
		{
			String n=(nameAttr.get(0)).toString();
			if (n.length()>0)
			{
				Name nn=parser.parse(n);
				String baseName=(String)nn.get(nn.size()-1);
				modifyName=parser.parse(oldPathName);
				modifyName.remove(modifyName.size()-1);
				modifyName.add(baseName);
			}
		}
		
		return modifyName;
	}
    /**
     * Reads only DOID from dir at the given name; returns null when it is absent or has no values.
     */
    public static String getDOIDFromFullPathName(DirContext dir, Object obj)
        throws NamingException
    {
        String pathName = (obj instanceof NameClassPair )?
            ((NameClassPair)obj).getName() : obj.toString();
        String[] attrNames={"DOID"};
        Attributes attrs = dir.getAttributes(pathName,attrNames);
        Attribute doidAttr = attrs.get("DOID");
        String doid=null;
        if ( doidAttr != null && doidAttr.size()>0 )
            doid = (doidAttr.get(0)).toString();
        return doid;
    }

    /**
     * Everything except the last component. A one-component name gives an empty prefix, and a
     * parse failure gives an empty string.
     */
    public static String getDirName(String strName)
    {
    	TmdNameParser parser=new TmdNameParser();
    	String dirName;
        try
        {
            Name name=parser.parse(strName);
            dirName=name.getPrefix(name.size()-1).toString();
        }
        catch (NamingException ex)
        {
            ex.printStackTrace();
            dirName="";
        }
        return dirName;
    }

	public String getFullPathName(Context dir)
	 throws NamingException
	{
		return getFullPathName(dir,this);
	}
    public static String getFullPathName(Context dir, Object obj)
     throws NamingException
    {
		String pathName = (obj instanceof NameClassPair )?
		 ((NameClassPair)obj).getName() : obj.toString();
        // With namespace name /root/x and name y, the leading slash is dropped and the result is
        // root/x/y, normalised by a parse round trip; an empty namespace leaves the name alone.
        String dirName = dir.getNameInNamespace();
        if (dirName.startsWith("/")) dirName = dirName.substring(1);
        if ( !dirName.equals("") )
            pathName = new StringBuffer().append(dirName).append("/").append(pathName).toString();
        return (new TmdNameParser().parse(pathName)).toString();
    }
	/**
	 * Creates the pending set lazily without changing state; NEW entries already have one from the
	 * constructor.
	 */
	public Attributes getModifiedAttributes()
	{
		if (modAttrs==null)
			modAttrs = new BasicAttributes();
		return modAttrs;
	}
	public Attribute getNameAttr()
	{
		return getAttribute(getNameAttrName());
	}
	public String getNameAttrName()
	{
		// Decided by isOU from construction; a later change of objectClass does not change it.
		return isOU()?"ou":"cn";
	}
	public static String getNameAttrName(String objClassName)
	{
		return (TmdModel.cisEquals(objClassName,"OU"))?"ou":"cn";
	}
	public String getObjClassName()
		throws NamingException
	{
		// Fails with a NullPointerException when no objectClass value exists, because
		// getAttributeValue then returns null.
		return getAttributeValue("objectClass").toString();
	}
	/**
	 * Overrides Binding.getObject to return the merged attributes rather than the constructor's
	 * object; on failure it logs and returns an empty set.
	 */
	public Object getObject()
	{
		try
		{
			return getCurrentAttributes();
		}
		catch (NamingException ex)
		{
			AbstractLoggers.trace.exception(16384L,
			 className,"getObject",ex);
		}
		return new BasicAttributes();
	}		
	public String getOldPathName() { return oldPathName; }
	/**
	 * A newly created attribute is not stored; the caller must put it to make it pending.
	 */
	public Attribute getOrCreate(String attrName)
	{
		Attribute attr=getAttribute(attrName);
		if (attr==null)
			attr=new BasicAttribute(attrName);
		return attr;
	}
	public DcCacheBinding getParent() { return parent; }
	public int getState() { return state; }
	/**
	 * pathName is used only in the trace. The rename runs first so that modifyAttributes addresses
	 * the entry under its new name.
	 */
	protected void handleModify(String pathName, DirContext dir)
	 throws NamingException
	{
		TmdModel model=TmdModel.getTmdModel();
		if (((IGate)AbstractLoggers.trace).isLogging())
		{
			AbstractLoggers.trace.entry(18432L,className,"Modify pathName ="
			 + pathName +", dir = " + dir);
		}
		TmdNameParser parser=new TmdNameParser();
		Name modifyName=parser.parse(oldPathName);

		Attribute nameAttr=getNameAttr();
		if (nameAttr!=null && nameAttr.size()>0)
		{
			String n=(nameAttr.get(0)).toString();
			if (n.length()>0)
			{
				Name nn=parser.parse(n);
				String baseName=(String)nn.get(nn.size()-1);
				Name cname=parser.parse(oldPathName);
				cname.remove(cname.size()-1);
				cname.add(baseName);
				// Renames only when the naming attribute's last component differs from the saved
				// name's.
				if (!cname.equals(modifyName))
				{
					if (((IGate)AbstractLoggers.trace).isLogging())
					{
						AbstractLoggers.trace.entry(18432L,className,"Rename name="
						 + modifyName + ", new name=" + cname + ", dir=" + dir);
					}
					Name tmpOld=modifyName;
					modifyName=cname;
					dir.rename(tmpOld, modifyName);
					fireObjectRenamed(dir,tmpOld.toString(),modifyName.toString(),
					 getObjClassName());
				}
			}
		}
		
		ArrayList modItemsList = new ArrayList();
		
		for (Iterator remIt=removeAttrList.iterator();remIt.hasNext();)
		{
			String remAttrName=remIt.next().toString();
			// A name removed and later put back is found in the pending set, so no removal is sent
			// for it.
			if (getAttribute(remAttrName) == null)
				modItemsList.add(
					new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
					 new BasicAttribute(remAttrName)));
		}
		
		Attributes attrs=getModifiedAttributes();
		for (NamingEnumeration e=attrs.getAll();e.hasMore();)
		{
			Attribute attr=(Attribute)e.next();
			// Pending attributes the model does not treat as mutable are not written.
			if (model.isMutable(attr))
				modItemsList.add(
					new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr));
		}
		
		ModificationItem[] modItemsAr = new ModificationItem[modItemsList.size()];
		modItemsAr = (ModificationItem[])modItemsList.toArray(modItemsAr);
		
		if (((IGate)AbstractLoggers.trace).isLogging())
		{
			for (int i = 0; i < modItemsAr.length; i++)
			{
				AbstractLoggers.trace.entry(18432L,className,"Modifying " +
				 modItemsAr[i].getAttribute().getID() + ", op = " +
				 modItemsAr[i].getModificationOp());
			}
		}
		// When nothing is to be sent, no modify call or change event happens, though a rename may
		// already have been applied.
		if (modItemsAr.length > 0)
		{
			dir.modifyAttributes(modifyName, modItemsAr);
			// The event's old name is still the pre-save oldPathName, because syncToSavedName runs
			// after it.
			fireObjectChanged(dir,getOldPathName(),modifyName.toString());
		}
		// Later saves, events and getCurrentName work from the saved name. State, pending edits
		// and removeAttrList are left as they are.
		syncToSavedName(modifyName.toString());
	}
	protected void handleNew(String name, DirContext dir)
	 throws NamingException
	{
		// The merged attributes are filtered to mutable or required ones before they are written.
		Attributes attrs=getCopyableAttributes(getCurrentAttributes());
			
		if (((IGate)AbstractLoggers.trace).isLogging())
		{
			AbstractLoggers.trace.entry(18432L,className,
			 "New " + name + ", dir = " + dir);
		}		


		if (isContext())
		{
			dir.createSubcontext(name, attrs);
		}
		else
		{
			dir.bind(name, null, attrs);
		}
		
		// The name is synced before the added event because that event reads getCurrentName, which
		// builds on oldPathName.
		syncToSavedName(name);
		fireObjectAdded(dir);
		
	}
	public boolean isContext()
	{
		return isContext;
	}
	/**
	 * True for MODIFIED, NEW and DELETED.
	 */
	public boolean isModified() { return state!=UNMODIFIED; }
	public boolean isOU()
	{
		return isOU;
	}
	public boolean isPrincipal()
	{
		return isPrincipal;
	}
	public void modifyAttributes(Attributes attrs)
	 throws NamingException
	{
    	// Each attribute goes through put, so each becomes pending and replaces any pending
    	// attribute with the same ID.
    	for (NamingEnumeration e=attrs.getAll();e.hasMore();)
    	{
    		Attribute attr=(Attribute)e.next();
    		put(attr);
    	}
	}
	public void put(String attrName, Object value)
	{
		put(new BasicAttribute(attrName,value));
	}
	public void put(Attribute attr)
	{
		getModifiedAttributes().put(attr);
		setState(MODIFIED);
	}
	/**
	 * Drops the attribute from both sets, so reads miss at once, and records the name once so
	 * handleModify sends a removal.
	 */
	public void remove(String attrName)
	{
		setState(MODIFIED);
		if (modAttrs!=null)
			modAttrs.remove(attrName);
		if (cacheAttrs!=null)
		{
		    cacheAttrs.remove(attrName);
	    }

        if ( !removeAttrList.contains(attrName) )
            removeAttrList.add(attrName);
	}
	public static void rename(DirContext dir,NameClassPair pair,String newName)
	 throws NamingException
	{
		dir.rename(pair.getName(),newName);
		fireObjectRenamed(dir,pair.getName(),newName,pair.getClassName());
	}
	/**
	 * UNMODIFIED writes nothing. Errors from NEW or MODIFIED are logged and rethrown, while an
	 * unbind failure for DELETED is logged and swallowed. Every path that writes needs context to
	 * be a DirContext.
	 */
	public void saveChanges(Context context)
	 throws NamingException
	{
		if (((IGate)AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(16384L,className,"saveChanges");
		switch(getState())
		{
			case MODIFIED:
			case NEW:
        		getName();
                try
                {
        		    DirContext dir=(DirContext)context;
        		    if (getState()==NEW)
        		    {
            			if (((IGate)AbstractLoggers.trace).isLogging())
            				AbstractLoggers.trace.entry(16384L,className,
            				 "saveChanges.dir.bind");
        			    handleNew(getCurrentName().toString(),dir);
    	      	    }
                    else
                    {
            			if (((IGate)AbstractLoggers.trace).isLogging())
            				AbstractLoggers.trace.entry(16384L,className,
            				 "saveChanges.dir.modifyAttributes");
            			handleModify(getName(),dir);
                	}
                }
                catch (NamingException ex)
                {
                	AbstractLoggers.trace.exception(16384L,className,"saveChanges",ex);
                	throw (ex);
                }
                break;
            case DELETED:
			    if (((IGate)AbstractLoggers.trace).isLogging())
				    AbstractLoggers.trace.entry(16384L,className,
				     "saveChanges.unbind");
				try
				{
					context.unbind(oldPathName);
					fireObjectRemoved((DirContext)context);
				}
				catch (NamingException ex)
				{
					AbstractLoggers.trace.exception(16384L,className,
					 "saveChanges.unbind",ex);
					ex.printStackTrace();
				}
                break;
		}
		if (((IGate)AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.exit(16384L,className,"saveChanges");
	}
	public void setIsContext(boolean isContext)
	{
		this.isContext=isContext;
	}
	/**
	 * The naming attribute is updated through put, which marks the entry MODIFIED, so
	 * getCurrentName and handleModify then derive the new last component.
	 */
	public void setName(String newName)
	{
		setNameAttrValue(newName);
		super.setName(newName);
	}
	private void setNameAttrValue(String newName)
	{
		BasicAttribute attr=new BasicAttribute(getNameAttrName(),newName);
		put(attr);
	}
	public void setParent(DcCacheBinding parent) { this.parent = parent; }
	/**
	 * Only NEW to MODIFIED is blocked. Any other change, such as DELETED back to MODIFIED through
	 * put, is applied.
	 */
	public void setState(int nstate)
	{
		// a new entry stays new when it is modified before being saved
		if (state==NEW && nstate==MODIFIED)
			return;
		state=nstate;
	}
	/**
	 * Keeps the Binding name and oldPathName equal to what is now stored in the directory.
	 */
	private void syncToSavedName(String name)
	{
		super.setName(name);
		oldPathName=name;
	}
	/**
	 * Clears pending puts and the state; attributes already dropped by remove stay out of the
	 * cache, and removeAttrList is kept.
	 */
	public void undoChanges()
	{
		state=UNMODIFIED;
		modAttrs=null;
	}
	/**
	 * Only NEW and MODIFIED entries are validated; DELETED and UNMODIFIED pass unchecked.
	 */
	public void validate(ValidationContext vContext)
	 throws NamingException
	{
		if(getState()==NEW)
			validateNew(vContext);
		else if(getState()==MODIFIED)
			validateModify(vContext);
	}
	public void validateAndSaveChanges(DirContext context)
	 throws NamingException
	{
		ValidationContext vContext=new ValidationContext(context);
		validate(vContext);
		saveChanges(context);
	}
	protected void validateModify(ValidationContext vContext)
	 throws NamingException
	{
		Name cname=getCurrentName();
		Name oldName=new TmdNameParser().parse(this.oldPathName);
		// Validates the name only when the naming attribute changed the last component, so a pure
		// attribute edit is not checked.
		if (!cname.equals(oldName))
		{
			vContext.validateName(cname.toString());			
		}
	}
	protected void validateNew(ValidationContext vContext)
	 throws NamingException
	{
		vContext.validateName(getCurrentName().toString());
	}
}
