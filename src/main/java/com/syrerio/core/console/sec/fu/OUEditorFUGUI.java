/*
 * Organizational unit editor: it has its own title, is shown modally and builds an OUEditor from
 * the same handle and binding. If construction fails, the error is shown and null is returned, so
 * createJComponent ends up with no editor.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.sec.gui.IInstanceEditor;
import com.syrerio.core.console.sec.gui.OUEditor;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.pf.jc.external.JcTitleContribution;

import javax.naming.NamingException;

public class OUEditorFUGUI extends InstanceEditorFUGUI
{
  private static final String sClassRevision = "$Revision: @(#)55 1.1 mac/src/com/syrerio/core/console/sec/fu/OUEditorFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:57:52 $";
  private static final String className = OUEditorFUGUI.class.getName();

  public JcTitleContribution createTitleContribution()
  {
    return new JcTitleContribution(getSRBundle().getString("ORG_UNIT_STR"));
  }
  
  public IAbstractJcFUGUI.PresentType getPresentMode()
  {
    return(IAbstractJcFUGUI.PRESENT_MODAL);
  }
  
  protected IInstanceEditor handleCreateEditor() throws NamingException
  {
    try
    {
      ObjClassHandle och =
        getEditorFUImpl().getObjClassHandle();
      return (new OUEditor(
          och,
          getEditorFUImpl().getCache()));
    }
    catch (Throwable ex)
    {
      // The error is shown here because createJComponent catches only what is thrown, and this
      // method throws nothing; returning null leaves the component and editor empty.
      showThrowable(ex);
    }
    return null;
  }
}
