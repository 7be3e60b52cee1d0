package com.syrerio.core.console.common.gui.editors;

import com.syrerio.core.console.common.util.ResourceLoader;

import java.util.ResourceBundle;

/**
 * A class to manage access to the bundle of I18N messages
 */
final public class EditorNLS 
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\nCopyright Example Corp. All Rights Reserved\n";
	private static final String sClassRevision = "$Revision: @(#)35 1.1 mac/src/com/syrerio/core/console/common/gui/editors/EditorNLS.java, mm_mac, tks_1.1.0 00/12/11 13:28:38 $";

	/**
	 * The resource class name is looked up once, when the class is initialized. If it is missing,
	 * a NoClassDefFoundError is thrown and this class fails to load.
	 */
	private static final ResourceBundle bundle_ = ResourceLoader.getBundle((EditorNLS.editorResourcesClass != null ? EditorNLS.editorResourcesClass
			: (EditorNLS.editorResourcesClass = classForName("com.syrerio.core.console.common.gui.editors.EditorResources")))
			.getName());
	static Class editorResourcesClass;

	private EditorNLS() {
		// not to be instantiated
	}

	/**
	 * This wraps ClassNotFoundException as an Error so it can be used in the static initializer
	 * above.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Gets the bundle associated with this package
	 * 
	 * @return the message bundle for this package
	 */
	public static ResourceBundle getBundle() {
		return bundle_;
	}
}
