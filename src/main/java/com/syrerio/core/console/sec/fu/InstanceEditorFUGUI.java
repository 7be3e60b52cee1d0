/*
 * Swing front end for InstanceEditorFUImpl. The framework first calls setFUImpl, which stores the
 * implementation. createJComponent then builds the editor from the implementation's object class
 * handle and cache binding. Most calls after that, such as validation, error lists, owned bindings
 * and saving, are passed to that editor, so they rely on createJComponent having succeeded. OK
 * first validates, and moving data from the GUI to the local model writes the editor's contents
 * into the cache.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.sec.gui.IInstanceEditor;
import com.syrerio.core.console.sec.gui.InstanceEditor;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.util.Collection;
import java.util.Iterator;

import javax.naming.NamingException;
import javax.swing.JComponent;

public class InstanceEditorFUGUI extends TMDBaseJcFUGUI implements IInstanceEditorFUGUI
{
  private static final String sClassRevision = "$Revision: @(#)43 1.1 mac/src/com/syrerio/core/console/sec/fu/InstanceEditorFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:55:19 $";
  /**
   * Set only by setFUImpl; handleCreateEditor reads och and the binding from it, so it must
   * already have been set up by handleInitFromTMD.
   */
  private InstanceEditorFUImpl imp;
  /**
   * Null until createJComponent succeeds, and it stays null if creation fails; every method that
   * passes calls to the editor relies on it.
   */
  private IInstanceEditor editor;
  private JcButtonInfo okButton;
  private static final String className = InstanceEditorFUGUI.class.getName();

  /**
   * @see com.syrerio.core.console.sec.gui.IInstanceEditor#appendErrors(Collection)
   */
  public void appendErrors(
    Collection errorList)
  {
    editor.appendErrors(errorList);
  }

  /**
   * This function is called by the framework when if createComponent() is to return a JcButtonContribution object
   */
  public JcButtonContribution createButtonContribution()
  {
    JcButtonContribution buttonContribution = new JcButtonContribution();
    // The OK button is kept in a field as a side effect of building the contribution.
    JcButtonInfo[] theButtons = new JcButtonInfo[]
                                { okButton=createOKButton(),
                                  createCancelButton()
                                };
    buttonContribution.setButtons(theButtons);
    return(buttonContribution);
  }

  public JComponent createJComponent()
  {
    try
    {
      // On failure the error is shown and null is returned as the component, so the editor field
      // stays null.
      editor = handleCreateEditor();
      return (JComponent) editor;
    }
    catch (Throwable ex)
    {
      showThrowable(ex);
    }
    return null;
  }

  public JcMenuContribution createMenuContribution()
  {
    return (null);
  }

  public JcTitleContribution createTitleContribution()
  {
    return new JcTitleContribution(getSRBundle().getString("EDITTING"));
  }
  
  public InstanceEditorFUImpl getEditorFUImpl()
  {
    return(imp);
  }
  
  /**
   * @see com.syrerio.core.console.sec.gui.IInstanceEditor#getOwnedCacheBindings()
   */
  public Iterator getOwnedCacheBindings()
  {
    return(editor.getOwnedCacheBindings());
  }
  
  /**
   * Subclasses override this to supply a different editor over the same handle and binding.
   */
  protected IInstanceEditor handleCreateEditor() throws NamingException
  {
    ObjClassHandle och=imp.getObjClassHandle();
    CacheBinding binding=imp.getCache();
    return(new InstanceEditor(och,binding));
  }
  
  public void handleOK()
  {
    // The framework's OK handling runs only after all field editors pass validation; otherwise the
    // dialog stays open.
    if(validateEditors())
      super.handleOK();
  }

  /**
   * @see com.syrerio.core.console.sec.gui.IInstanceEditor#hasErrors()
   */
  public boolean hasErrors()
  {
    return(editor.hasErrors());
  }
  /**
   * @see com.syrerio.pf.jc.external.IJcSelectableContribution#isSelfScrolling()
   */
  public boolean isSelfScrolling()
  {
    return(true);
  }

  /**
   * Write changes in the editor to the cache
   */
  public void saveToCache() throws NamingException
  {
    if (AbstractLoggers.trace.isLogging())
    {
      AbstractLoggers.trace.entry(16384L, className, "saveToCache");
    }
    editor.saveToCache();
    if (AbstractLoggers.trace.isLogging())
    {
      AbstractLoggers.trace.exit(16384L, className, "saveToCache");
    }
  }

  protected void setFUImpl(IAbstractGUIFUImpl impl)
  {
    super.setFUImpl(impl);
    // The cast assumes the framework pairs this GUI only with an InstanceEditorFUImpl.
    imp = (InstanceEditorFUImpl) impl;
  }
  
  public void toLocalModelFromGUI() throws Throwable
  {
    // The local model is the cache binding, so the GUI data goes straight into it.
    saveToCache();
  }

  public boolean validateEditors()
  {
    return(editor.validateEditors());
  }
}
