package com.syrerio.core.console.sec.model;

import java.util.Collection;
import java.util.Iterator;

import javax.naming.Binding;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;

/**
 * The binding's name is the attribute that points back to the owner, and its object is a
 * Collection of CacheBinding children.
 */
public class OwnedInstanceCacheBinding extends Binding {
	private static final String COPYRIGHT = 
		 "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)38 1.1 mac/src/com/syrerio/core/console/sec/model/OwnedInstanceCacheBinding.java, mm_mac, tks_1.1.0 00/12/11 15:16:24 $";

	/**
	 * Make a new OwnedInstanceCacheBinding object
	 *
	 * @param  instanceAttrName The name of the attribute referring to the owner.
	 * @param  ownedInstances The owned instances' cache bindings.
	 */
	 public OwnedInstanceCacheBinding(String instanceAttrName, Collection ownedInstances) {
		super(instanceAttrName, ownedInstances);
	 }
	
	 /**
	  * Save this binding's changes on to the specified
	  * context, using the fully qualified name of the owner.
	  *
	  * @param dir The context containing the saved changes.
	  * @param ownerPathName The fully qualified name of the
	  * object owning all these children.
	  */    
	 public void saveChanges(
		 DirContext dir,
		 String ownerPathName)
		 throws NamingException {

		 DirContext rootDir =
			 TmdModel.getTmdModel().getRootDir();
		 
		 Collection col = (Collection)getObject();
		 Iterator i = col.iterator();
		 while (i.hasNext()) {
			 CacheBinding oCache = (CacheBinding) i.next();
			 DirContext saveDir = rootDir;
			 // New children (state 2) are saved to the given context, while every other child is
			 // saved to the root context. States 1 and 2 both get the owner reference written;
			 // other states are saved without it.
			 switch (oCache.getState()) {
				case 2 :
					// new instances are saved to dir; falls through to set the owner reference
					saveDir = dir;
				case 1 :
					oCache.put(
						new BasicAttribute(
							getName(),
							ownerPathName));
					break;
				default :
					break;
			 }
			 // Every child gets saveChanges called, whatever its state.
			 oCache.saveChanges(saveDir);
		 }	
	 }
	
	 public void validate(ValidationContext vContext) throws NamingException {
       
		DirContext vDir = vContext.getDir();
		TmdModel.getTmdModel().getRootDir();
		
        Collection col = (Collection)getObject();
		Iterator i = col.iterator();

		try {
		 while (i.hasNext()) {
		  CacheBinding oCache = (CacheBinding) i.next();
		  // Both branches reset the context to the caller's directory before each child, so a
		  // child's validate cannot change the directory seen by the next child.
		  switch (oCache.getState()) {
			 case 2 :
				vContext.setDir(vDir);
				break;
			 default :
				vContext.setDir(vDir);
				break;
		  }
		  oCache.validate(vContext);
		 }
		} finally {
		   // Restores the caller's directory even if a child's validation throws.
		   vContext.setDir(vDir);
		}
	 }
}
