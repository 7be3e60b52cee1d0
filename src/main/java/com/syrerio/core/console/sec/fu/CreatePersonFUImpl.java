package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.pf.fmk.external.IFmkActionResults;

import javax.naming.directory.DirContext;

/**
 * Creates and edits entries of object class "PERSON".
 */
public class CreatePersonFUImpl extends CreateInstanceFUImpl
{
  public CreatePersonFUImpl()
  {
    super("PERSON");
  }
  private static final String sClassRevision = "$Revision: @(#)74 1.1 mac/src/com/syrerio/core/console/sec/fu/CreatePersonFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:02:02 $";
  
  /**
   * Function launches an editor with the given DirContext for the given editor type
   * returns an IFmkActionResults object with the results of the given create
   */
  public IFmkActionResults create(DirContext dir) throws Throwable
  {
    // NEW makes the editor build a fresh entry under the placeholder "NONAME" name.
    return(launchEditor(dir,SecUtil.getResourceBundle().getString("NONAME"),
                        "MACImpl","5.1.2",
                        "PersonEditor","NEW"));
  }
  
  /**
   * Function launches an editor with the given DirContext, name, for the given editor type
   * returns an IFmkActionResults object with the results of the given edit
   */
  public IFmkActionResults edit(DirContext dir,String name) throws Throwable
  {
    // EDIT loads an existing entry by name; a different action ("PersonEditorEX") from the one
    // used by create is launched.
    return(launchEditor(dir,name,
                        "MACImpl","5.1.2",
                        "PersonEditorEX","EDIT"));
  }
}
