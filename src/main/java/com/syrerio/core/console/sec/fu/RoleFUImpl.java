/*
 * Backs the role properties panel with directory operations. On init it finds the role named by
 * the "Name" transient, or creates one whose default name comes from the resource bundle. It then
 * adds static members and static targets from optional input iterators and records the final role
 * name as the input name. It also looks up the role's context and opens the role editor for the
 * GUI. The directory that holds members and targets is resolved once and cached.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.CapabilityHandle;
import com.syrerio.core.console.sec.model.RoleHandle;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.pf.common.external.APfResponder;

import java.util.Iterator;
import java.util.ResourceBundle;

import javax.naming.NameClassPair;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class RoleFUImpl extends TMDBaseFUImpl
{

  public static final String DEFAULT_CAPABILITY_NAME = "DefaultCapabilityName";
  public static final String DEFAULT_CAPABILITY_OBJ_CLASS = "DefaultCapabilityObjClass";
  public static final String MEMBER_TARGET_INPUT_DIR = "MemberTargetInputDir";

  private String defaultCapabilityName;
  private String defaultCapabilityObjClass;
  public static final String EDIT_ACTION = "EDIT_ACTION";
  public static final String NEW = "NEW";
  public static final String EDIT = "EDIT";

  public static final String TARGET_ITERATOR = "TARGET_ITERATOR";
  public static final String MEMBER_ITERATOR = "MEMBER_ITERATOR";
  
  /**
   * Cached by getMemberTargetInputDir; once set, it is never resolved again.
   */
  private DirContext memberTargetInputDir;
    
  public RoleFUImpl()
  {
    super(RoleFUGUI.class);
  }
  /**
   * Does nothing when no MEMBER_ITERATOR transient is supplied. Otherwise it wraps the role in a
   * CacheBinding, adds members read from the member/target directory, and validates and saves the
   * changes under rootDir.
   */
  public void addStaticMembers(DirContext rootDir, String roleName) throws NamingException
  {
      
    DirContext mtDir = getMemberTargetInputDir();
    
    Iterator memberIt = (Iterator) getInputTransientValue(MEMBER_ITERATOR);
    
	if (memberIt == null)
		return;		
		
    	
    CacheBinding role = new CacheBinding(rootDir, new NameClassPair(roleName, "ROLE"));
    RoleHandle.addStaticMembers(role, mtDir, memberIt);
    
    role.validateAndSaveChanges(rootDir);    
  }

  /**
   * Does nothing without a TARGET_ITERATOR. The default capability name and object class come from
   * input properties, may be null, and are passed on unchanged.
   */
  public void addStaticTargets(DirContext rootDir, String roleName) throws NamingException
  {
         
    Iterator targetIt = (Iterator) this.getInputTransientValue(TARGET_ITERATOR);
    
	if (targetIt == null)
		return;		
		
    DirContext mtDir = this.getMemberTargetInputDir(); 
    DirContext roleDir = (DirContext) rootDir.lookup(roleName);
	
	String defaultCapabilityName = (String)this.getInputPropertyValue(DEFAULT_CAPABILITY_NAME);
	String defaultCapabilityObjClass = (String) this.getInputPropertyValue(DEFAULT_CAPABILITY_OBJ_CLASS);

    CapabilityHandle.addStaticTargets(mtDir, roleDir, defaultCapabilityName, defaultCapabilityObjClass, targetIt);     
  }

  public void doEditRole(APfResponder aPfResponder) throws Throwable
  {
    // Listing the role first makes a name that does not resolve fail with NamingException before
    // the editor is launched.
    getDirContext().list(getInputName());
    
    TmdLauncher launcher = new TmdLauncher(getInputName(), 
      getDirContext(), "ROLE", this);
    launcher.launchEditor(
      "EDIT", 
      null, 
      null, 
      "MACImpl",
      "5.1.2",
      "RoleEditor",
      aPfResponder);
  }
  public String getFUGUIName()
  {
    return "RoleFUGUI";
  }
  /**
   * Resolution order: a DirContext transient is used as is. Any other non-null value is treated as
   * a name under the TMD root, and a failed lookup is only printed. In every other case the
   * panel's own context is used.
   */
  protected DirContext getMemberTargetInputDir() throws NamingException
  {
    if (memberTargetInputDir == null)
    {
      Object obj = getInputTransientValue(MEMBER_TARGET_INPUT_DIR);

      if (obj instanceof DirContext)
        memberTargetInputDir = (DirContext) obj;
      else if (obj != null)
      {
        try
        {
          TmdModel tmd = TmdModel.getTmdModel();
          memberTargetInputDir = (DirContext) tmd.getRootDir().lookup(obj.toString());
        }
        catch (Throwable ex)
        {
          ex.printStackTrace();
        }
      }

      if (memberTargetInputDir == null)
        memberTargetInputDir = getDirContext();
    }

    return memberTargetInputDir;
  }
  public DirContext getRole() throws NamingException
  {
      return (DirContext)this.getDirContext().lookup(getInputName());
  }
  public void handleInitFromTMD(javax.naming.directory.DirContext rootDir) throws Throwable
  {
    ResourceBundle bundle = getSRBundle();
    
    // Any action other than null or NEW means edit: the lookup only checks that the role exists
    // and throws if it does not. A null or NEW action creates the role, and handleNew's returned
    // name replaces the requested one.
    String action = (String) getInputPropertyValue(EDIT_ACTION);

    String roleName = (String) this.getInputTransientValue("Name");
    if(roleName == null)
        roleName = bundle.getString("NEW_ROLE_NAME");
        
    if ((action != null) && (!action.equals(NEW)))
      this.getDirContext().lookup(roleName);
    else
      roleName = handleNew(rootDir, roleName);
  
    // Members and targets are added under the final name, which may be the one handleNew returned.
    addStaticMembers(rootDir, roleName);
    addStaticTargets(rootDir, roleName);
  
    // Set last so the GUI reads the role that was found or just created.
    setInputName(roleName);
  }
  protected String handleNew(DirContext rootDir, String roldeName) throws NamingException
  {    
    RoleHandle rh = new RoleHandle();
    return rh.createNew(rootDir, roldeName);
  }

  public void handleSaveToTMD(javax.naming.directory.DirContext rootDir) throws Throwable
  {
  }
  /**
   * Reports only whether a target iterator was supplied, not whether it has any elements.
   */
  protected boolean hasTargetsToAdd()
  {
	Iterator itTargets = (Iterator) getInputTransientValue(TARGET_ITERATOR);
  	return (itTargets != null); 
  }
  public boolean isDirty ()
  {
    return false;
  }
  public boolean isLocalModelDirty()
  {
    return false;
  }
}
