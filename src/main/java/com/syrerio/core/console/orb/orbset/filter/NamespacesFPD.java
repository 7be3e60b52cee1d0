package com.syrerio.core.console.orb.orbset.filter;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.EditorNotFoundException;
import com.syrerio.core.console.orb.filter.NamespacesFilterablePropertyDescriptor;
import com.syrerio.core.console.orb.filter.NamespacesPropertyEditor;

import java.beans.PropertyEditor;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The <code>namespaces</code> property for an orbset.
 * 
 * @see NamespacesPropertyEditor 
 */
public class NamespacesFPD 
	extends NamespacesFilterablePropertyDescriptor {
	
	// Fields
	private String
		fAny;

	private static final String
		COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
	private static final String
		sClassRevision = "$Revision: @(#)98 1.1 mac/src/com/syrerio/core/console/orb/orbset/filter/NamespacesFPD.java, mm_mac, tks_1.1.0 00/12/11 16:31:11 $";
  
 	/**
	 * Setup this FPD instance.  This loads the localized "ANY"
	 * string used as the default value.
	 */
	public NamespacesFPD() {
		// Only the "ANY" text is loaded here; the display name and operators come from the
		// superclass.
		ResourceBundle bundle =
			ResourceLoader.getBundle(
				"com.syrerio.core.console.orb.orbset.filter.OrbsetFilterResourceBundle");  //$NON-NLS-0$
		try {
			fAny = bundle.getString("ANY");  //$NON-NLS-0$
		} catch (MissingResourceException e) {
			// Falls back to the untranslated key so the default value and the editor never receive
			// null.
			fAny = "ANY";  //$NON-NLS-0$
		}
	}

 	/**
	 * Returns the default value for this property 
	 *
	 * @return the default value for this property
	 */
	public Object createDefaultValue() {
		// Returns the same localized text that getPropertyEditor passes to the editor, keeping the
		// two in step.
		return fAny;
	}
			
	/**
	 * Returns the <code>PropertyEditor</code> that can be used to 
	 * edit the property for which this object is a descriptor.
	 *
	 * @return the <code>PropertyEditor</code> that can be used to 
	 *         edit the property for which this object is a descriptor
	 * @exception EditorNotFoundException the
	 *            <code>PropertyEditor</code> for this property
	 *            filter cannot be loaded or instantiated
	 */
	public PropertyEditor getPropertyEditor() 
		throws EditorNotFoundException {
		// A new editor is created on each call, built with this descriptor's localized "ANY" text.
		return new NamespacesPropertyEditor(fAny);
	}
	
}
