/*
 * Supplies the modal GUI of the account editor unit. It takes its title from the "ACCOUNT_STR"
 * entry of the string bundle and builds an AccountEditor from the implementation's object class
 * handle and cache.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.sec.gui.AccountEditor;
import com.syrerio.core.console.sec.gui.IInstanceEditor;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.pf.jc.external.JcTitleContribution;

import javax.naming.NamingException;

public class AccountEditorFUGUI extends InstanceEditorFUGUI 
{

  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
  private static final String sClassRevision =
    "$Revision: @(#)60 1.1 mac/src/com/syrerio/core/console/sec/fu/AccountEditorFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:58:56 $";

  private static final String className = AccountEditorFUGUI.class.getName();

/**
 * Build the title contribution for this GUI's global title blade
 * @return A non-null title contribution.
 */
public JcTitleContribution createTitleContribution() {
    // getString throws MissingResourceException if "ACCOUNT_STR" is absent, so the title depends
    // on that key existing in the bundle.
    return new JcTitleContribution(getSRBundle().getString("ACCOUNT_STR"));
}


public IAbstractJcFUGUI.PresentType getPresentMode() {
    return IAbstractJcFUGUI.PRESENT_MODAL;
}


  /**
   * Any Throwable while reading the handle or building the editor is shown to the user through
   * showThrowable and not rethrown. The method then returns null, so callers must handle a null
   * editor.
   */
  protected IInstanceEditor handleCreateEditor() throws NamingException
  {
    try
    {
      // Both values come from the paired implementation, so its object class handle and cache must
      // be set, as handleNew does, before this runs.
      ObjClassHandle och = getEditorFUImpl().getObjClassHandle();
      return new AccountEditor(och, getEditorFUImpl().getCache());
    }
    catch (Throwable ex)
    {
      showThrowable(ex);
    }
    return null;
  }


}
