/*
 * Runs confirmed delete and move operations on JNDI directory entries for a console GUI, using
 * decision dialogs from the GUI's message service. A batch method first asks the user to confirm,
 * then passes each NameClassPair in order to a single-item method that unbinds or renames it. On a
 * naming error a second dialog asks whether to continue, and a stop answer ends the batch. The
 * three DELETE_ codes carry that outcome for moves as well as deletes.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.tmd.TmdNameParser;

import java.awt.Window;
import java.util.Collection;

import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.swing.SwingUtilities;

public class TMDCommonUtil
{
  private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor " +
      "1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - " +
      "Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract " +
      "with Sample Vendor.\n";

  private static final String sClassRevision =
      "$Revision: @(#)68 1.1 mac/src/com/syrerio/core/console/sec/fu/TMDCommonUtil.java, mm_mac, tks_1.1.0 00/12/11 15:00:45 $";

  /**
   * Status codes returned by the single-item delete and move methods; the batch loops break only
   * on DELETE_FAILED_STOP.
   */
  public static final int DELETE_OK = 0;    // used to say delete completed OK
  public static final int DELETE_FAILED_CONTINUE = 1; // used to say delete failed for some reason, but continue to next delete
  public static final int DELETE_FAILED_STOP = 2; // used to say delete failed and stop even if there are more pending deletes

  private AbstractJcFUGUI gui = null;

  /**
   * TMD Common Util
   * @param gui AbstractJcFUGUI
   */
  public TMDCommonUtil(AbstractJcFUGUI gui)
  {
    super();
    this.gui = gui;
  }

  /**
   * Cached Class for the message resource, loaded by whichever dialog method runs first and reused
   * after that.
   */
  static Class securityMessagesClass;

  /**
   * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError, so
   * callers need not declare a checked exception.
   */
  static Class classForName ( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch( ClassNotFoundException e )
    {
      throw new NoClassDefFoundError( e.getMessage());
    }
  }

  /**
   * Unbinds one entry through CacheBinding.deepUnbind; an object that is not a NameClassPair is
   * ignored and reports DELETE_OK. A missing name brings up the not-found dialog and any other
   * NamingException the general error dialog, and the user's continue or stop answer becomes
   * DELETE_FAILED_CONTINUE or DELETE_FAILED_STOP.
   */
  public int delete(DirContext dir, Object obj) throws NamingException
  {
    int ret = DELETE_OK;
    if (obj instanceof NameClassPair)
    {
      NameClassPair pair = (NameClassPair) obj;
      try
      {
        CacheBinding.deepUnbind(dir, pair);
      }
      catch (NamingException ne)
      {
        boolean cont = false;
        if (ne instanceof NameNotFoundException)
          cont = nameNotFound(pair.getName());
        else
          cont = errorOccurred(ne, pair.getName());

        if (cont)
          ret = DELETE_FAILED_CONTINUE;
        else
          ret = DELETE_FAILED_STOP;
      }
    }

    return ret;
  }


  /**
   * delete everything on the collection
   * @param dir DirContext
   * @param objsToDelete Collection
   * @return boolean
   * @throws NamingException
   */
  public boolean delete(DirContext dir, Collection objsToDelete) throws NamingException
  {
    // Copies the collection into a NameClassPair array; toArray throws ArrayStoreException if any
    // element is not a NameClassPair, before any dialog appears.
    boolean ret = false;
    NameClassPair[] pairs = new NameClassPair[objsToDelete.size()];
    pairs = (NameClassPair[])objsToDelete.toArray(pairs);
    ret = delete(dir,pairs);
    return ret;
  }

  /**
   * delete all contents of delAr
   * @param dir DirContext
   * @param delAr NameClassPair[]
   * @return boolean
   * @throws NamingException
   */
  public boolean delete(DirContext dir, NameClassPair[] delAr) throws NamingException
  {
    // Nothing is deleted unless the user confirms, and an empty array returns false with no
    // dialog. The result reports only that confirmation, not whether each deletion succeeded,
    // since NamingExceptions are caught per item.
    boolean ret = deleteOk(delAr);
    if (ret)
    {
      for (int i = 0; i < delAr.length; i++)
      {
        // A stop answer leaves the remaining items untouched; with three items and stop chosen on
        // the second, the third is never unbound.
        if (delete(dir, delAr[i]) == DELETE_FAILED_STOP)
        {
          break;
        }
      }
      return ret;
    }
    return ret;
  }

  /**
   * are you sure you want to delete???????
   * @param objsToDelete Collection
   * @return boolean
   */
  public boolean deleteOk(Collection objsToDelete)
  {
    boolean ret = false;
    NameClassPair[] pairs = new NameClassPair[objsToDelete.size()];
    pairs = (NameClassPair[])objsToDelete.toArray(pairs);
    ret = deleteOk(pairs);
    return ret;
  }

  /**
   * are you sure you want to delete???????
   * @param selected NameClassPair[]
   * @return boolean
   */
  public boolean deleteOk(NameClassPair[] selected)
  {
    // Shows no dialog for an empty selection. One item uses a message whose token is the entry
    // name; several use a count message, so two selected items pass the Integer 2.
    int nbrSelected = selected.length;
    if (nbrSelected == 0)
      return false;

    Window window = SwingUtilities.windowForComponent(gui.getJComponent());
    IFmkMessageService messageService = gui.getMessageService();

    String key = null;
    Object token = null;
    if (nbrSelected == 1)
    {
      key = "FNGMC0700I";
      token = selected[0].getName();
    }
    else
    {
      key = "FNGMC0701I";
      token = new Integer(nbrSelected);
    }
    // The answer is compared below against the REMOVE key, so any other answer, including null,
    // counts as a refusal.
    FmkMessageServiceButtonInfo[] buttons =
        new FmkMessageServiceButtonInfo[]
        {
        new FmkMessageServiceButtonInfo("REMOVE", "REMOVE_MNEMONIC", true),
        new FmkMessageServiceButtonInfo("NO_REMOVE", "NO_REMOVE_MNEMONIC", false),
    };

    String answer = messageService.showDecisionMessage(gui.getContext(),
        key, (securityMessagesClass != null ? securityMessagesClass : (securityMessagesClass = classForName("com.syrerio.core.console.sec.SecurityMessages"))).getName(),
        buttons, window, token);

    return answer != null && answer.equals("REMOVE");
  }


  /**
   * handle error via a popup driven from the messageService
   * @param t Throwable
   * @param name String
   * @return boolean
   */
  public boolean errorOccurred(Throwable t, String name)
  {
    Window window = SwingUtilities.windowForComponent(gui.getJComponent());
    IFmkMessageService messageService = gui.getMessageService();

    // Passes the exception message and the entry name as the two tokens, and returns true only
    // when the answer is CONTINUE.
    String key = "FNGMC0709E";
    Object token[] = new Object[2];
    token[0] = t.getMessage();
    token[1] = name;

    FmkMessageServiceButtonInfo[] buttons =
        new FmkMessageServiceButtonInfo[]
        {
        new FmkMessageServiceButtonInfo("CONTINUE", "CONTINUE_MNEMONIC", true),
        new FmkMessageServiceButtonInfo("STOP", "STOP_MNEMONIC", false),
    };

    String answer = messageService.showDecisionMessage(gui.getContext(),
        key, (securityMessagesClass != null ? securityMessagesClass : (securityMessagesClass = classForName("com.syrerio.core.console.sec.SecurityMessages"))).getName(),
        buttons, window, token);

    boolean ret = false;

    if (answer != null && answer.equals("CONTINUE"))
      ret = true;

    return ret;
  }

  /**
   * Single-item counterpart of delete that renames within dir; it reuses the DELETE_ codes and the
   * same dialogs, so the batch move stops or continues the same way.
   */
  protected int move(DirContext dir, NameClassPair pair, String newName) throws NamingException
  {
    try
    {
      CacheBinding.rename(dir, pair, newName);
      return DELETE_OK;
    }
    catch (NamingException ne)
    {
      boolean cont = false;
      if (ne instanceof NameNotFoundException)
        cont = nameNotFound(pair.getName());
      else
        cont = errorOccurred(ne, pair.getName());

      if (cont)
        return DELETE_FAILED_CONTINUE;
      else
        return DELETE_FAILED_STOP;
    }
  }


  /**
   * move selected things
   * @param targetDir DirContext
   * @param srcDir DirContext
   * @param mvAr NameClassPair[]
   * @return boolean
   * @throws NamingException
   */
  public boolean move(DirContext targetDir, DirContext srcDir, NameClassPair[] mvAr) throws NamingException
  {
    boolean ret = moveOk(mvAr);
    if (! ret) return ret;
    TmdNameParser parser = new TmdNameParser();
    // Parses both context names and collects their shared leading components; for target r,a,b and
    // source r,a,c the common parent is r,a, with size 2.
    Name targetName = parser.parse(targetDir.getNameInNamespace());
    Name srcName = parser.parse(srcDir.getNameInNamespace());
    Name commonParent = parser.parse("");

    for (int i=0;
         i < targetName.size() &&
         i < srcName.size() &&
         targetName.get(i).equals(srcName.get(i));
         i++)
    {
      commonParent.add(targetName.get(i));
    }
    // get the naming context of the common parent from the TMD model
    DirContext commonParentDir = (DirContext)TmdModel.getTmdModel().getRootDir().lookup(commonParent);

    for (int i = 0; i < mvAr.length; i++)
    {

      // For an entry whose full path parses to r,a,c,x, getSuffix(2) leaves c,x; the target r,a,b
      // plus the base name x becomes b,x, so the rename moves c,x to b,x inside the common parent.
      Name mvSrcName = parser.parse(CacheBinding.getFullPathName(srcDir, mvAr[i].getName()));
      mvSrcName = mvSrcName.getSuffix(commonParent.size());
      // Cloned because add changes the Name, and targetName must stay the same for every later
      // item.
      Name mvTargetName = (Name)targetName.clone();
      mvTargetName.add(CacheBinding.getBaseName(mvAr[i].getName()));
      mvTargetName = mvTargetName.getSuffix(commonParent.size());

      NameClassPair mvPair = new NameClassPair(mvSrcName.toString(), mvAr[i].getClassName());
      if (move(commonParentDir, mvPair, mvTargetName.toString()) == DELETE_FAILED_STOP)
      {
        break;
      }
    }

    return ret;
  }

  /**
   * are you sure you want to move all selected items ???????
   * @param selected NameClassPair[]
   * @return boolean
   */
  public boolean moveOk(NameClassPair[] selected)
  {
    // Mirrors deleteOk with move messages: no dialog for zero items, the entry name for one, an
    // Integer count for more, and true only for the MOVE answer.
    int nbrSelected = selected.length;
    if (nbrSelected == 0)
      return false;

    Window window = SwingUtilities.windowForComponent(gui.getJComponent());
    IFmkMessageService messageService = gui.getMessageService();

    String key = null;
    Object token = null;
    if (nbrSelected == 1)
    {
      key = "FNGMC0712I";
      token = selected[0].getName();
    }
    else
    {
      key = "FNGMC0713I";
      token = new Integer(nbrSelected);
    }
    FmkMessageServiceButtonInfo[] buttons =
        new FmkMessageServiceButtonInfo[]
        {
        new FmkMessageServiceButtonInfo("MOVE", "MOVE_MNEMONIC", true),
        new FmkMessageServiceButtonInfo("NO_MOVE", "NO_MOVE_MNEMONIC", false),
    };

    String answer = messageService.showDecisionMessage(gui.getContext(),
        key, (securityMessagesClass != null ? securityMessagesClass : (securityMessagesClass = classForName("com.syrerio.core.console.sec.SecurityMessages"))).getName(),
        buttons, window, token);

    return answer != null && answer.equals("MOVE");
  }

  /**
   * the name was not found -- continue or stop ????????
   * @param name String
   * @return boolean
   */
  public boolean nameNotFound(String name)
  {
    Window window = SwingUtilities.windowForComponent(gui.getJComponent());
    IFmkMessageService messageService = gui.getMessageService();

    // Asks whether to go on after an entry was not found, with its name as the token; true only
    // for CONTINUE, so a null answer stops the batch.
    String key = "FNGMC0708E";
    Object token = name;

    FmkMessageServiceButtonInfo[] buttons =
        new FmkMessageServiceButtonInfo[]
        {
        new FmkMessageServiceButtonInfo("CONTINUE", "CONTINUE_MNEMONIC", true),
        new FmkMessageServiceButtonInfo("STOP", "STOP_MNEMONIC", false),
    };

    String answer = messageService.showDecisionMessage(gui.getContext(),
        key, (securityMessagesClass != null ? securityMessagesClass : (securityMessagesClass = classForName("com.syrerio.core.console.sec.SecurityMessages"))).getName(),
        buttons, window, token);

    boolean ret = false;

    if (answer != null && answer.equals("CONTINUE"))
      ret = true;

    return ret;
  }
}
