/*
 * Backs the person editor: it names its GUI and the PERSON object class, and for a new entry
 * builds an in-memory cache object instead of writing to the directory. handleNew fully replaces
 * the inherited version, taking the object class handle and the cache from one PersonHandle; the
 * GUI later reads that cache to build its editor.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.sec.model.PersonHandle;

import javax.naming.NamingException;

public
class PersonEditorFUImpl extends InstanceEditorFUImpl { // PersonEditorFUImpl extends InstanceEditorFUImpl
/**
 * Static variable referencing the revision control module id.
 */
private static final String sClassRevision =
	"$Revision: @(#)54 1.1 mac/src/com/syrerio/core/console/sec/fu/PersonEditorFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:57:39 $";

/**
 * Copyright string.
 */
private static final String COPYRIGHT =
"\nLicensed Materials - Property of Example Vendor\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Vendor.\n";
/**
 * Constructor
 */
public 
PersonEditorFUImpl() { // PersonEditorFUImpl
}

public
String
getFUGUIName() {
	return "PersonEditorFUGUI";
}

public
String
getInputObjClassName() {
	return "PERSON";
}
/* (non-Javadoc)
 * @see com.syrerio.core.console.sec.fu.InstanceEditorFUImpl#handleNew(java.lang.String, java.lang.String)
 */
protected
void
handleNew(String objClassName,
		  String name) throws NamingException {
PersonHandle pHandle;
	pHandle = new PersonHandle();
	// Both values come from the same PersonHandle, so the handle and the cache describe the same
	// object class.
	setObjClassHandle(pHandle.getObjClassHandle());
	// The objClassName argument is not used and the inherited handleNew is not called; the cache
	// is created only in memory under the given name.
	setCache(pHandle.createCacheOnly(name));
}
} // PersonEditorFUImpl
