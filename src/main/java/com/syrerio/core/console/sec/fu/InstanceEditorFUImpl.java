/*
 * Model side of the instance editor. handleInitFromTMD reads the EDIT_ACTION property and the
 * input transients. From them it sets up an object class handle and a cache binding, either for a
 * new entry or for an existing one. The GUI builds its editor from these. handleSaveToTMD first
 * validates the main binding and every owned binding. Only then does it save the main binding,
 * save the owned bindings beneath the main binding's full path, and return the entry name as the
 * "Name" output transient.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.IAbstractFUGUI;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.OwnedInstanceCacheBinding;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.ValidationContext;

import java.util.Iterator;

import javax.naming.Binding;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

public class InstanceEditorFUImpl extends TMDBaseFUImpl
{
  private static final String sClassRevision = "$Revision: @(#)44 1.1 mac/src/com/syrerio/core/console/sec/fu/InstanceEditorFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:55:32 $";
  
  public static final String EDIT_ACTION="EDIT_ACTION";
  public static final String NEW="NEW";
  public static final String EDIT="EDIT";
  
  private ObjClassHandle och;
  private CacheBinding binding;
  /**
   * Set when the framework adds the main GUI; handleSaveToTMD asks it for the owned bindings.
   */
  private IInstanceEditorFUGUI editor;

  public InstanceEditorFUImpl()
  {
    super(InstanceEditorFUGUI.class);
  }
    
  protected void addMainFUGUI(IAbstractFUGUI FUGUI)
  {
    super.addMainFUGUI(FUGUI);
    editor = (IInstanceEditorFUGUI) FUGUI;
  }

  public CacheBinding getCache()
  {
    return(binding);
  }
  
  public String getFUGUIName()
  {
    return("InstanceEditorFUGUI");
  }
  
  public String getInputObjClassName()
  {
    return((String)getInputPropertyValue("objectClass"));
  }
  
  public ObjClassHandle getObjClassHandle()
  {
    return(och);
  }
  
  protected void handleEdit(CacheBinding binding) throws NamingException
  {
    this.binding=binding;
    this.och=TmdModel.getTmdModel().getObjClassHandle(binding.getObjClassName());
  }
  
  protected void handleEdit(String name, Object obj, Attributes props)
      throws NamingException
  {
    this.binding = new CacheBinding(name, obj, props);
    this.och = TmdModel.getTmdModel().getObjClassHandle(binding.getObjClassName());
  }
  
  public void handleInitFromTMD(DirContext dir) throws Throwable
  {
    // given the action then populate the editor then whenever save is pushed
    // store the results in the dir
    String action=(String)getInputPropertyValue(EDIT_ACTION);
    Object input=getInputTransientResourceValue();
    String name=(String)getInputTransientValue("Name");
    
    // A missing action is treated as EDIT, so only an explicit "NEW" creates an entry.
    if(action==null)
      action=EDIT;
    if(action.equals(NEW))
    {
      String objClassName=getInputObjClassName();
      if(objClassName==null)
        return;
      if(input instanceof DirContext)
      {
        // A DirContext input becomes the target context for the new entry.
        setDirContext((DirContext)input);
      }
      handleNew(objClassName);
    }
    else
    {
      // editting so find the type of object
      if(input instanceof CacheBinding)
        handleEdit((CacheBinding)input);
      else
        if(input instanceof Binding)
        {
          try
          {
            Binding b=(Binding)input;
            // The bound object is cast to Attributes. If a NamingException occurs, it is printed
            // and swallowed, so the binding and handle stay unset.
            handleEdit(b.getName(),null,(Attributes)b.getObject());
          }
          catch (NamingException ne)
          {
            ne.printStackTrace();
          }
        }
        else
        {
          // otherwise look the entry up by name, using a default name if none was given
          if (name == null)
          {
            name = getSRBundle().getString("NONAME");
          }
          
          // Otherwise the attributes are read from dir under the given name, or under the NONAME
          // placeholder when no name was given.
          Attributes props = CacheBinding.getAllAttributes(dir, name);
          // It already exists so do the edit
          handleEdit(name,null,props);
        }
      
    }
  }
  
  protected void handleNew(String objClassName) throws NamingException
  {
    String editName=getSRBundle().getString("NONAME");
    handleNew(objClassName,editName);
  }
  
  protected void handleNew(String objClassName, String editName)
      throws NamingException
  {
    this.och = TmdModel.getTmdModel().getObjClassHandle(objClassName);
    // The new binding comes from the object class handle and starts with the placeholder name that
    // the user is expected to replace.
    this.binding = och.createNew(editName);
    
  }
  
  public void handleSaveToTMD(DirContext dir) throws Throwable
  {
    // 1. validate all
    ValidationContext vContext = new ValidationContext(dir);
    // All validation finishes before anything is written, so an exception thrown while validating
    // leaves the directory unchanged.
    binding.validate(vContext);
    Iterator iter=editor.getOwnedCacheBindings();
    while(iter.hasNext())
    {
      OwnedInstanceCacheBinding o=(OwnedInstanceCacheBinding)iter.next();
      o.validate(vContext);
    }
    
    // 2. save all
    binding.saveChanges(dir);
    // Computed after the main entry is saved; the owned bindings are stored beneath this path.
    String parentFullName =binding.getFullPathName(dir);
    iter=editor.getOwnedCacheBindings();
    while(iter.hasNext())
    {
      OwnedInstanceCacheBinding o=(OwnedInstanceCacheBinding)iter.next();
      o.saveChanges(dir, parentFullName);
    }

    // report the saved name back as an output transient
    setOutputTransientValue("Name","java.lang.String",binding.getName());
  }
  
  public void setCache(CacheBinding binding)
  {
    // Keeps the input name in step with the binding that is supplied directly.
    this.setInputName(binding.getName());
    this.binding=binding;
  }
  
  public void setObjClassHandle(ObjClassHandle och)
  {
    this.och=och;
  }
}
