package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.sec.gui.IConstants;
import com.syrerio.core.console.sec.model.PersonHandle;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * com.syrerio.core.console.sec.fu.PersonFUImpl
 * is the Function Unit Implementation Class for a <code>Person</code>.
 *
 */
public
class PersonFUImpl extends PrincipalFUImpl {
/**
 * Static variable referencing the revision control module id.
 */
private static final String sClassRevision = "$Revision: @(#)48 1.1 mac/src/com/syrerio/core/console/sec/fu/PersonFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:56:23 $";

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

// ****************************************************************************************************
//								 PrincipalFUImpl Method Overrides
// ****************************************************************************************************


public
String
getEditorName() {
	return "PersonEditor";
}

public
String
getFUGUIName() {
	return "PersonFUGUI";
}


/**
 * Returns a <code>String</code> array representing the names of the extended attributes
 * for a <code>Person</code> to be shown in the Function Unit GUI when the
 * <b><i>Properties</i></b> option is selected for a particular <code>Person</code>.
 *
 * @return A Java <code>String </code> array which contains the names of the extended
 * attributes for a <code>Person</code>.
 * 
 * @see IConstants.IPerson#BrowserAttrs
 */
public
String[]
getInformationAttrNames() {
	// This returns the shared constant array, so callers that change it change it for every
	// caller.
	return IConstants.IPerson.BrowserAttrs; 
} // getInformationAttrNames

/**
 * Returns the object class name handled by this function unit.
 *
 * @return The object class name of a <code>Person</code>.
 */
public
String
getObjClassName() {
	// Must match the object class name the PERSON editor uses, PERSON.
	return "PERSON";
} // getObjClassName

public
String
getTitle() {
	return getSRBundle().getString("PERSON_PROPERTIES");
}

// ****************************************************************************************************
// Open Query Function Unit model production methods.
// ****************************************************************************************************

/**
 * Performs the <i>New</i> action: a new <code>Person</code> is created
 * and named using the passed string.
 *
 * @param dir is the TMD context the <i>new</i> action is to be performed on.
 * @param name specifies the name of the new object.
 *
 * @return The context of the new <code>Person</code>.
 *
 * @exception NamingException if a naming exception occurs when the <i>new</i> action is being
 * performed.
 */
protected
String
handleNew(DirContext dir, String name) throws NamingException {
	// Creates the entry directly in dir, unlike the editor, which only builds a cache object until
	// it is saved.
	return (new PersonHandle()).createNew(dir, name);
} // handleNew


}  // PersonFUImpl
