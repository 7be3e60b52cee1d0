package com.syrerio.core.console.sec.model;

import java.util.ArrayList;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;

public class RelationshipHandle {

/**
 * <P>RelationshipHandle encapsulates a relationship in the model.
 */

    private static final String COPYRIGHT = 
         "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)83 1.1 mac/src/com/syrerio/core/console/sec/model/RelationshipHandle.java, mm_mac, tks_1.1.0 00/12/11 15:04:02 $";

	private String attrName;
   
	private String objClassName;
	private ObjClassHandle och;

	/**
	 * Here the class name comes from the handle; with the other constructor the handle is looked
	 * up lazily by getObjClassHandle.
	 */
	public RelationshipHandle(String relAttrName, ObjClassHandle och) {
		attrName = relAttrName;
		this.och = och;
		objClassName = och.getObjClassName();
	}

	public RelationshipHandle(String relAttrName, String relObjClassName) {
		attrName = relAttrName;
		objClassName = relObjClassName;
	}
   
	public Attribute createAttribute() {
		return new BasicAttribute(getAttrName());
	}

	/**
	 * Each value becomes a name by toString. A value that fails to read is only printed and
	 * skipped, while a null value throws NullPointerException. The related object class name is
	 * passed on as the class name, and null is returned when attr is null.
	 */
	public ObjListDataProvider createToInstanceProvider(Attribute attr, TmdPropertyDescriptor[] descriptors) throws NamingException {
	   if (attr != null) {
		  ArrayList objList = new ArrayList();
		  for (int i=0; i<attr.size(); i++) {
			try {
				Object rel = attr.get(i);
				objList.add(rel.toString());

			} catch (NamingException ex) {
				ex.printStackTrace();

			} 
		  }		  
		  String[] objAr = new String[objList.size()];
		  objAr = (String[])objList.toArray(objAr); 
		  return new ObjListDataProvider(objAr, objClassName, descriptors);
	   } else {
		  return null;
	   }   
	}

	public String getAttrName() {
		return attrName;
	}

	public ObjClassHandle getObjClassHandle() throws NamingException {
		if (och == null) { och = TmdModel.getTmdModel().getObjClassHandle(objClassName); }
		return och;
	}

	public static void referenceObject(DirContext dir, Attribute relAttr, Object obj) throws NamingException {
	   String pathName = CacheBinding.getFullPathName(dir, obj);
	   // Adds the value at the end so that earlier members keep their order.
	   relAttr.add(relAttr.size(), pathName);
	}
}
