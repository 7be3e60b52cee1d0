/*
 * Supplies a naming enumeration built from a fixed array of names instead of a directory read.
 * handleCreateResults turns each name into a Binding whose attributes are newly created for the
 * given object class, plus one naming attribute. The bindings are then wrapped in
 * ObjListEnumeration. getObjList is the single source of names, so subclasses can change the list
 * by overriding it.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.hf.IReadEngine;

import java.util.ArrayList;
import java.util.Iterator;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class ObjListDataProvider extends AbstractNamingEnumerationDataProvider {

/**
 * <P>ObjListDataProvider iterates over a list of names
 */

    private static final String COPYRIGHT = 
         "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)24 1.1 mac/src/com/syrerio/core/console/sec/model/ObjListDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:13:28 $";

	private String[] objList;
	private String objClassName;
   
	/**
	 * Leaves objList and objClassName null, so a subclass using this constructor must supply names
	 * through getObjList.
	 */
	protected ObjListDataProvider() {
	}

	public ObjListDataProvider(String[] objList, String objClassName, TmdPropertyDescriptor[] descriptors) throws NamingException {
		this.objList = objList;
		this.objClassName = objClassName;
	}
    
    protected String[] getObjList() throws NamingException {
       return objList;
    }
	
	protected NamingEnumeration handleCreateResults(IReadEngine engine) throws Throwable {
	    String[] list = getObjList();
	    ArrayList ret = new ArrayList(list.length);
	    String name;
	    // When TmdModel.cisEquals matches the class name against "OU", the naming attribute is
	    // "ou"; for any other class it is "cn".
	    String nameAttrName = TmdModel.cisEquals(objClassName, "OU") ? "ou" : "cn";
	    for (int i=0; i<list.length; i++) {
		   // an empty name stands for the root
		   name = (list[i].length() == 0) ? "root" : list[i];
		   Attributes attrs = CacheBinding.createNewAttributes(name, objClassName);
		   // The naming attribute holds CacheBinding.getBaseName of the name.
		   attrs.put(nameAttrName, CacheBinding.getBaseName(name));
		   ret.add(new Binding(name, objClassName, attrs));		
        }
        return new ObjListEnumeration(ret.iterator());
	}
    
	/**
	 * A plain adapter over the iterator: close does nothing, and calling next past the end throws
	 * the iterator's NoSuchElementException.
	 */
	public class ObjListEnumeration implements NamingEnumeration {
		private Iterator results;
		
		public ObjListEnumeration(Iterator results) {
		   this.results = results;
		}
		
		public void close() throws NamingException { }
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

    }
}
