/*
 * Serves as the common base of instance editor panels: subclasses report errors, list them and
 * save to the cache, and validateEditors combines the first two to decide whether the input
 * passes. A static helper builds a read-only modification history sheet from an entry's attributes
 * and adds it to a tree of property sheets.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import java.awt.BorderLayout;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.swing.JPanel;

public abstract class BaseEditor extends JPanel implements IInstanceEditor {
    private static final String COPYRIGHT = "\n" +
    	"Licensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)13 1.1 mac/src/com/syrerio/core/console/sec/gui/BaseEditor.java, mm_mac, tks_1.1.0 00/12/11 14:48:55 $";

    protected BaseEditor() {
    }

    public static void addModificationHistoryPanel(ObjClassHandle och, UilTreePropertiesPanel tabPane, 
	    UilPropertySheet parent, Attributes attrs)
	throws NamingException {
	// Uses the default modification attribute names from IConstants.IModification.
	addModificationHistoryPanel(och, tabPane, parent, IConstants.IModification.Attrs, attrs);
    }

    public static void addModificationHistoryPanel(ObjClassHandle och, UilTreePropertiesPanel tabPane, 
	    UilPropertySheet parent, String[] attrNames, Attributes attrs)
	throws NamingException {
	Attributes convertedAttrs = (Attributes) attrs.clone();

	// Init modification fields
	for(int i = 0; i < 3; i++) {
	    // Walks the first three ModificationAttrs names, so that array must hold at least three
	    // entries.
	    try{
		Attribute attr = attrs.get(IConstants.IPrincipal.ModificationAttrs[i]);
		if( attr != null && attr.size() > 0 ) {
		    // Turns the first value from the directory's date form into a Date; a value that fails
		    // to parse is left as it was, since the ParseException is ignored.
		    attr.set(0, TmdModel.getTmdModel().tmdDateToDate(attr.get(0)));
		    convertedAttrs.put(IConstants.IPrincipal.ModificationAttrs[i], attr);
		}
	    }catch(ParseException ex){}
	}

	AttributesEditor modHistPanel = new AttributesEditor(och.getDescriptors(attrNames), attrs);
	// Disabled so the history is shown read-only.
	modHistPanel.setEnabled(false);
	UilPropertySheet sheet =  new UilPropertySheet(SecUtil.getResourceBundle().getString(
		    "MODIFICATION_HISTORY"), "", null);
	JPanel pane = sheet.getContentPane();
	pane.setLayout(new BorderLayout());
	pane.add(modHistPanel, BorderLayout.CENTER);
	tabPane.addPropertySheet(parent, sheet, null);
    }

    public abstract void appendErrors(Collection theErrors);

    public Iterator getOwnedCacheBindings() {
	// Default reports no owned bindings, as an empty iterator rather than null.
	return new ArrayList().iterator();
    }

    public abstract boolean hasErrors();

    public abstract void saveToCache()
	throws NamingException;

    public boolean validateEditors() {
	boolean result = true;
	if( hasErrors() ) {
	    ArrayList formattedErrorList = new ArrayList();
	    appendErrors(formattedErrorList);
	    // hasErrors alone does not fail validation: if appendErrors adds nothing, the method still
	    // returns true and no error is signalled.
	    if( formattedErrorList.size() > 0 ) {
		result = false;
		ErrorHandler.signalError(this, formattedErrorList);
	    }
	}
	return result;
    }
}
