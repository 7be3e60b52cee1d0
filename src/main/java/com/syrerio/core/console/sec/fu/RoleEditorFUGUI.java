/*
 * Presents the role instance editor as a modal window. Its title comes from the ROLE_STR resource,
 * and its editor is a RoleEditor built on the cache binding held by the editor impl.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.sec.gui.IInstanceEditor;
import com.syrerio.core.console.sec.gui.RoleEditor;
import com.syrerio.pf.jc.external.JcTitleContribution;

import javax.naming.NamingException;

public class RoleEditorFUGUI extends InstanceEditorFUGUI {

			
   private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n" + "\n" +
      "5698-TKS\n" +
 "\n" +
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

   private static final String sClassRevision = "$Revision: @(#)67 1.1 mac/src/com/syrerio/core/console/sec/fu/RoleEditorFUGUI.java, mm_mac, tks_1.1.0 00/12/11 15:00:27 $";
   
   private static final String className = RoleEditorFUGUI.class.getName();

	public JcTitleContribution createTitleContribution(){
		return new JcTitleContribution(getSRBundle().getString("ROLE_STR"));
	}

	public IAbstractJcFUGUI.PresentType getPresentMode(){
		// Role editing is shown modally.
		return IAbstractJcFUGUI.PRESENT_MODAL;
	}

	/**
	 * @return a new constructed instance editor
	 */
	protected IInstanceEditor handleCreateEditor() throws NamingException {
		try {
			// The context is unused. If fetching it fails, the error is shown and no editor is
			// built.
			getEditorFUImpl().getDirContext();
			// The editor works on the impl's cache binding, which RoleEditorFUImpl.handleNew sets
			// for new roles.
			IInstanceEditor editor = new RoleEditor(getEditorFUImpl().getCache());
			return editor;
		} catch(Throwable ex) {
			showThrowable(ex);
		}
		// Reached only after an error has been shown, so callers receive null, not an editor.
		return null;
	}
}
