/*
 * Describes the object-or-referent attribute of an object class with fixed names and localized
 * text, and hands out an editor bound to itself.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.meta.EditorNotFoundException;
import com.syrerio.core.console.sec.SecUtil;

import java.beans.PropertyEditor;

/**
 * The PropertyDescriptor for the object-or-referent attribute of an object
 * class
 */
public class TmdObjOrReferentPropertyDescriptor extends
		TmdPropertyDescriptor {

	public TmdObjOrReferentPropertyDescriptor() {
		// The two localized strings are static, so they are loaded when the class initializes,
		// before any instance is built.
		super("cis", "objectOrReferent", ACCESS_TYPE_STR, DESC, null);
	}

	/**
	 * Gets the PropertyEditor used to edit this property.
	 * 
	 * @return TmdObjOrReferentPropertyEditor bound to this descriptor
	 */
	public PropertyEditor getPropertyEditor()
			throws EditorNotFoundException {
		// Each call builds a new editor, so callers never share radio-button state.
		TmdObjOrReferentPropertyEditor editor = new TmdObjOrReferentPropertyEditor();
		editor.setPropertyDescriptor(this);
		return editor;
	}

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)40 1.1 "
			+ "mac/src/com/syrerio/core/console/sec/model/"
			+ "TmdObjOrReferentPropertyDescriptor.java, mm_mac, "
			+ "tks_1.1.0 00/12/11 15:16:49 $";

	/**
	 * Looked up once at class initialization; a missing key throws MissingResourceException, which
	 * stops the class from loading.
	 */
	public static final String ACCESS_TYPE_STR = SecUtil.getResourceBundle()
			.getString("ACCESS_TYPE");

	public static final String DESC = SecUtil.getResourceBundle().getString(
			"OBJ_OR_REF");
}
