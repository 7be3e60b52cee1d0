package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.pf.fmk.external.IFmkActionResults;

import javax.naming.directory.DirContext;

/**
 * Creates and edits entries of object class "ROLE".
 */
public class CreateRoleFUImpl extends CreateInstanceFUImpl
{
  public CreateRoleFUImpl()
  {
    super("ROLE");
  }
  private static final String sClassRevision = "$Revision: @(#)73 1.1 mac/src/com/syrerio/core/console/sec/fu/CreateRoleFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:01:50 $";
  
  /**
   * Function creates the instance. Launches the Role Editor
   * returns an IFmkActionResults object with the results of the create 
   */
  public IFmkActionResults create(DirContext dir) throws Throwable
  {
    // NEW makes the editor build a fresh entry under the placeholder "NONAME" name.
    return(launchEditor(dir,SecUtil.getResourceBundle().getString("NONAME"),
                        "MACImpl","5.1.2",
                        "RoleEditor","NEW"));
  }
  
  /**
   * Function edits the instance. Launches the Role Editor
   * returns an IFmkActionResults object with the results of the edit 
   */
  public IFmkActionResults edit(DirContext dir,String name) throws Throwable
  {
    // EDIT reopens an existing entry by name through "RoleEditorEX", not the create action.
    return(launchEditor(dir,name,"MACImpl","5.1.2",
                        "RoleEditorEX","EDIT"));
  }
}
