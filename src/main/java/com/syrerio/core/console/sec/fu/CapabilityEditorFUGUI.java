/*
 * Supplies the modal GUI of the capability editor unit. It takes its title from the
 * "CAPABILITY_STR" string resource and builds a CapabilityEditor from the implementation's cache
 * and access condition.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.sec.gui.CapabilityEditor;
import com.syrerio.core.console.sec.gui.IInstanceEditor;
import com.syrerio.pf.jc.external.JcTitleContribution;

import javax.naming.NamingException;

public class CapabilityEditorFUGUI extends InstanceEditorFUGUI 
{

  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
  private static final String sClassRevision =
    "$Revision: @(#)66 1.1 mac/src/com/syrerio/core/console/sec/fu/CapabilityEditorFUGUI.java, mm_mac, tks_1.1.0 00/12/11 15:00:14 $";

  private static final String className = CapabilityEditorFUGUI.class.getName();

/**
 * Build the title contribution for this GUI's global title blade
 * @return A non-null title contribution.
 */


public JcTitleContribution createTitleContribution()
{
    return new JcTitleContribution(getSRBundle().getString("CAPABILITY_STR"));
}


public IAbstractJcFUGUI.PresentType getPresentMode()
{
    return IAbstractJcFUGUI.PRESENT_MODAL;
}


  /**
   * The paired implementation must be a CapabilityEditorFUImpl. Otherwise the cast fails, the
   * ClassCastException is caught and shown, and null is returned in place of an editor.
   */
  protected IInstanceEditor handleCreateEditor() throws NamingException
  {
    try
    {
      // Create and return
      CapabilityEditorFUImpl cefui = (CapabilityEditorFUImpl)getEditorFUImpl();
      // The access condition is set only by handleEdit, so for a newly created capability the
      // editor receives null here.
      CapabilityEditor ce = new CapabilityEditor( cefui.getCache(), cefui.getAccessCondition());

      return ce;
    }
    catch (Throwable ex)
    {
      showThrowable(ex);
    }
    return null;
  }


}
