/*
 * Base class for functional units that create a directory entry with one editor action and then
 * open the new entry with a second editor action. Subclasses supply create and edit; the person
 * and role subclasses do so by calling launchEditor with their own action names. launchEditor
 * passes the name and the JNDI context as transients, and passes the edit action and the
 * constructor's object class as properties, before it calls performAction. initTMD chains the two
 * steps: it picks a context, runs create, reads the "Name" output transient and runs edit on that
 * entry. fromBackendModelToLocalModel reports any failure through ErrorHandler instead of throwing
 * it.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.gui.ErrorHandler;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.mcr.external.McrProperty;
import com.syrerio.pf.mcr.external.McrPropertyMap;
import com.syrerio.pf.mcr.external.McrPropertyName;

import javax.naming.directory.DirContext;

public abstract class CreateInstanceFUImpl extends AbstractFUImpl
{
  /**
   * objClassName is sent as the "objectClass" property by every launchEditor call, so the object
   * class is fixed for each instance.
   */
  protected CreateInstanceFUImpl(String objClassName)
  {
    if (AbstractLoggers.trace.isLogging())
    {
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
      AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }
    this.objClassName = objClassName;
  }
  private static final String sClassRevision = "$Revision: @(#)72 1.1 mac/src/com/syrerio/core/console/sec/fu/CreateInstanceFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:01:37 $";
  private static final String className = CreateInstanceFUImpl.class.getName();
  private String objClassName;
  
  /**
   * Function launches an editor with the given DirContext for the given editor type
   * returns an IFmkActionResults object with the results of the given create
   */
  public abstract IFmkActionResults create(DirContext dir) throws Throwable;
  
  /**
   * Function launches an editor with the given DirContext, name, for the given editor type
   * returns an IFmkActionResults object with the results of the given edit
   */
  public abstract IFmkActionResults edit(DirContext dir,String name) throws Throwable;
  
  /**
   * Given the information in the backend should populate the model
   */
  public void fromBackendModelToLocalModel() throws Throwable
  {
    try
    {
      initTMD();

    }
    catch (Throwable t)
    {
      // Any failure from either editor run ends here, so callers of fromBackendModelToLocalModel
      // never see the Throwable.
      ErrorHandler.showError(t, getContext());
    }
  }
  
  
  public void initTMD() throws Throwable
  {
    if (AbstractLoggers.trace.isLogging())
    {
      AbstractLoggers.trace.entry(16384L, className, "toBackendModelFromLocalModel");
    }

    try
    {
      DirContext dir=null;
      DirContext JNDIContext = null;
      Object o = getInputTransientResourceValue();
      // A DirContext given as the transient resource takes precedence over the "Context" transient
      // when choosing the context that is passed to create and edit.
      if (o instanceof DirContext)
      {
        JNDIContext = (DirContext) o;
        dir = (DirContext)getInputTransientValue("Context");
      } 
      else 
      {
        JNDIContext = (DirContext) getInputTransientValue("Context");
      }
      if (JNDIContext == null)
      {
        // When neither input supplies a context, the TMD root directory is used, so create always
        // receives a context from this method.
        JNDIContext = TmdModel.getTmdModel().getRootDir();
      }
      if(dir==null)
        dir=JNDIContext;
      String inputName = (String) getInputTransientValue("Name");
      IFmkActionResults dialogResult = create(JNDIContext);
      Throwable t = dialogResult.getThrowable();
      // The results object carries failures rather than throwing them, so they are rethrown here
      // to stop the edit step from running after a failed create.
      if (t != null)
      {
        // need to pass this error along
        throw t;
      }
      FmkTransientMap vars = dialogResult.getOutputTransients();
      McrPropertyName name = new McrPropertyName(
          "Name",
          "java.lang.String");
      FmkTransient fmkTrans = vars.get(name);
      // If the create dialog set no name (for example, when it was cancelled without output), the
      // method returns without opening the edit step.
      if (fmkTrans != null && fmkTrans.getValue() != null)
      {
        // getBaseName reduces the returned name before it is looked up and edited; a null result
        // also skips the edit step.
        String theName = CacheBinding.getBaseName((String)fmkTrans.getValue());
        if (theName != null)
        {
          // The listing result is discarded, so this call only checks that the name resolves; any
          // NamingException it throws propagates and the edit is not launched.
          JNDIContext.list(theName);
          IFmkActionResults theResults = edit(JNDIContext,theName);
          t = theResults.getThrowable();
          if (t != null) 
          {
            // need to pass this error along
            throw t;
          }
        }
      }

    } 
    finally
    {
      if (AbstractLoggers.trace.isLogging())
      {
        AbstractLoggers.trace.exit(16384L, className, "toBackendModelFromLocalModel");
      }
    }
  }
  
  
  
  
  public boolean isLocalModelDirty()
  {
    if (AbstractLoggers.trace.isLogging())
    {
      AbstractLoggers.trace.entry(16384L, className, "isLocalModelDirty");
      AbstractLoggers.trace.exit(16384L, className, "isLocalModelDirty", true);
    }
    // Always reports the model as dirty.
    return (true);
  }

  
  /**
   * The callers shown pass "NEW" for create and "EDIT" for edit as editAction;
   * InstanceEditorFUImpl reads this value to decide between a new entry and an existing one.
   */
  protected IFmkActionResults launchEditor(DirContext context,String name,String mcrPackage,String mcrVersion,
                                           String mcrAction,String editAction)  
      throws Throwable
  {
    McrPropertyMap inProps=new McrPropertyMap();
    FmkTransientMap transMap=new FmkTransientMap();
    McrPropertyName theName=new McrPropertyName("Name",
                                                "java.lang.String");
    if (name == null) 
    {
      // A null name becomes the bundle's NONAME string, so the "Name" transient is never null.
      name = SecUtil.getResourceBundle().getString("NONAME");
    }
    FmkTransient aTrans=new FmkTransient(theName,name);                                            
    transMap.put(aTrans);
    theName=new McrPropertyName("EDIT_ACTION",
                                "java.lang.String");
    McrProperty theProp=new McrProperty(theName,editAction);
    inProps.put(theProp);
    theName=new McrPropertyName("objectClass",
                                "java.lang.String");
    theProp=new McrProperty(theName,objClassName);
    inProps.put(theProp);
    theName=new McrPropertyName("Context",
                                "java.lang.Object");
    // The context is declared as java.lang.Object, so the receiving unit must check its type
    // itself.
    FmkTransient theTrans=new FmkTransient(theName,context);
    transMap.put(theTrans);
    return(performAction(mcrPackage,
                         mcrVersion,
                         mcrAction,
                         false,
                         inProps,
                         transMap));
                
  }
}
