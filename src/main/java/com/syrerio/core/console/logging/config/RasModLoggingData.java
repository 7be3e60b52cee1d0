/*
 * Holds the editing state for the logging configuration of an orb, orb set, orb collection or
 * named resource, and creates or deletes logging elements in that orb's preference tree. A
 * constructor records the starting object and the framework implementation and decides whether
 * updates are allowed. setCurrentOrb must run before createLoggingElement or deleteLoggingElement,
 * because it sets the orb reference that owns the preference subtrees and the defaults node handed
 * to new elements. Element types 1, 2, 3 and 5 each map to a fixed subtree path. Successful
 * creates and deletes go to the message logger, and a failed delete opens a modal error dialog.
 */
package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.OrbMaintenanceFUImpl;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUImpl;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.awt.Window;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class RasModLoggingData
{
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String sClassRevision = "$Revision: @(#)65 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingData.java, mm_mac, tks_1.1.0 00/12/11 16:02:32 $";

  private static final String CLASS_NAME = RasModLoggingData.class.getName();

  private static final String MESSAGE_RBNAME = com.syrerio.core.console.logging.RasPfMessageResources.class
    .getName();

  /**
   * Message keys looked up in the MESSAGE_RBNAME bundle: the two success keys go to the message
   * logger, and DELETE_FAILED goes to the error dialog.
   */
  private static final String ADD_SUCCESS = "FNGMC0417I";

  private static final String DELETE_SUCCESS = "FNGMC0416I";

  private static final String DELETE_FAILED = "FNGMC0411E";

  private IFmkContext context_ = null;

  private JComponent mainGUI_ = null;

  private Orb initialOrb_ = null;

  private Orbset initialOrbset_ = null;

  private String resourceName_ = null;

  private ExtendedPreferences orbDefaults_ = null;

  /**
   * Set only by setCurrentOrb, together with orbName_, orbReference_ and orbDefaults_. All four
   * stay null until that call.
   */
  private Object orbInfo_ = null;

  private String orbName_ = null;

  private Object orbReference_ = null;

  private IFmkFUImpl ordinaryFUImpl_ = null;

  private OrbMaintenanceFUImpl orbMaintFUImpl_ = null;
  
  private IOrbCollection initialOrbCollection_ = null;

  /**
   * Only the String constructor can clear this flag. deleteLoggingElement checks it, but
   * createLoggingElement does not.
   */
  private boolean updateAllowed_ = true;

  private static final String CONSTRUCTOR = "Constructor";

  private static final String CREATELOGGINGELEMENT = "createLoggingElement";

  private static final String DELETELOGGINGELEMENT = "deleteLoggingElement";

  private static final String REFRESHNODE = "refreshNode";

  public RasModLoggingData(IOrbCollection orbCollection, IFmkFUImpl fuImpl)
  {
    // trace method entry
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L))
        RasPfLoggers.TraceLogger.entry(18432L,
          CLASS_NAME, CONSTRUCTOR, orbCollection);

    }

    initialOrbCollection_ = orbCollection;
    updateAllowed_ = true;
    ordinaryFUImpl_ = fuImpl;
    // If fuImpl is not an OrbMaintenanceFUImpl, orbMaintFUImpl_ stays null, so callers of
    // getOrbMaintFUImpl must allow for null.
    if (fuImpl instanceof OrbMaintenanceFUImpl)
    {
      orbMaintFUImpl_ = (OrbMaintenanceFUImpl)fuImpl;
    }

    // trace method exit
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L))
        RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME,
          CONSTRUCTOR);
    }
  }

  public RasModLoggingData(Orb orb, IFmkFUImpl fuImpl)
  {
    // trace method entry
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L))
        RasPfLoggers.TraceLogger.entry(18432L,
          CLASS_NAME, CONSTRUCTOR, orb);

    }

    initialOrb_ = orb;
    updateAllowed_ = true;
    ordinaryFUImpl_ = fuImpl;
    if (fuImpl instanceof OrbMaintenanceFUImpl)
    {
      orbMaintFUImpl_ = (OrbMaintenanceFUImpl)fuImpl;
    }
    // trace method exit
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L))
        RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME,
          CONSTRUCTOR);
    }
  }

  public RasModLoggingData(Orbset orbset, IFmkFUImpl fuImpl)
  {
    // trace method entry
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L))
        RasPfLoggers.TraceLogger.entry(18432L,
          CLASS_NAME, CONSTRUCTOR, orbset);

    }

    initialOrbset_ = orbset;
    updateAllowed_ = true;
    ordinaryFUImpl_ = fuImpl;
    if (fuImpl instanceof OrbMaintenanceFUImpl)
    {
      orbMaintFUImpl_ = (OrbMaintenanceFUImpl)fuImpl;
    }
    // trace method exit
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L))
        RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME,
          CONSTRUCTOR);
    }
  }

  /**
   * Unlike the other constructors, this one does no tracing and records no initial orb, orbset,
   * collection or resource name.
   */
  public RasModLoggingData(IFmkFUImpl fuImpl)
  {
    updateAllowed_ = true;
    ordinaryFUImpl_ = fuImpl;
    if (fuImpl instanceof OrbMaintenanceFUImpl)
    {
      orbMaintFUImpl_ = (OrbMaintenanceFUImpl)fuImpl;
    }
  }

  public RasModLoggingData(String resourceName, IFmkFUImpl fuImpl)
  {
    // trace method entry
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L))
        RasPfLoggers.TraceLogger.entry(18432L,
          CLASS_NAME, CONSTRUCTOR, resourceName);

    }

    resourceName_ = resourceName;
    // the orb defaults resource may not be updated
    if ((resourceName_ != null) && resourceName_.equals(".orbdefaults"))
    {
      updateAllowed_ = false;
    }
    else
    {
      updateAllowed_ = true;
    }

    ordinaryFUImpl_ = fuImpl;
    if (fuImpl instanceof OrbMaintenanceFUImpl)
    {
      orbMaintFUImpl_ = (OrbMaintenanceFUImpl)fuImpl;
    }
    // trace method exit
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L))
        RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME,
          CONSTRUCTOR);
    }
  }

  /**
   * Returns null and logs nothing for any type other than 1, 2, 3 or 5. For example, type 4 skips
   * every branch. The element receives orbInfo_ and orbDefaults_ as they stand, so setCurrentOrb
   * must have run first.
   */
  public RasModLoggingElement createLoggingElement(IFmkContext context,
    JComponent errorGUI, ExtendedPreferences elementPrefs, int type)
  {
    ExtendedPreferences orbHandlerPreferences;
    ExtendedPreferences orbFilterPreferences;
    ExtendedPreferences orbMsgPreferences;
    ExtendedPreferences orbTracePreferences;
    RasModLoggingElement loggingElement = null;

    if (type == 3)
    {
      // The owning orb's subtree for this element type is looked up with orbReference_ as the
      // preferences owner.
      orbHandlerPreferences = ExtendedPreferences.forName(orbReference_,
        "/com/syrerio/util/logging/handler/");
      loggingElement = new RasModLoggingHandlerElement(context, errorGUI,
        orbInfo_, orbDefaults_, orbHandlerPreferences, elementPrefs);
    }
    else if (type == 5)
    {
      orbFilterPreferences = ExtendedPreferences.forName(orbReference_,
        "/com/syrerio/util/logging/filter/");
      loggingElement = new RasModLoggingFilterElement(context, errorGUI,
        orbInfo_, orbDefaults_, orbFilterPreferences, elementPrefs);
    }
    else if (type == 1)
    {
      orbMsgPreferences = ExtendedPreferences.forName(orbReference_,
        "/com/syrerio/util/logging/message/");
      loggingElement = new RasModLoggingLoggerElement(context, errorGUI,
        orbInfo_, orbDefaults_, orbMsgPreferences, elementPrefs,
        1, "TYPE_MESSAGE_LOGGER");
    }
    else if (type == 2)
    {
      orbTracePreferences = ExtendedPreferences.forName(orbReference_,
        "/com/syrerio/util/logging/trace/");
      loggingElement = new RasModLoggingLoggerElement(context, errorGUI,
        orbInfo_, orbDefaults_, orbTracePreferences, elementPrefs,
        2, "TYPE_TRACE_LOGGER");
    }

    // A success message, carrying the element's node name and orb name, is logged only when an
    // element was actually built.
    if (loggingElement != null)
    {
      Object[] parms = new Object[2];
      parms[0] = loggingElement.getPrefNodeFullName();
      parms[1] = loggingElement.getOrbName();
      RasPfLoggers.MsgLogger.msg(1L, CLASS_NAME,
        CREATELOGGINGELEMENT, ADD_SUCCESS, MESSAGE_RBNAME,
        parms);
    }

    return (loggingElement);
  }

  /**
   * Removes the element's preference node and flushes the matching type subtree so the removal is
   * persisted. deleteElement must be non-null, and the context must supply an IFmkMessageService
   * for the failure path.
   */
  public void deleteLoggingElement(IFmkContext context, JComponent errorGUI,
    RasModLoggingElement deleteElement)
  {
    ExtendedPreferences ancestorNode = null;

    if (deleteElement.isDeletable() && updateAllowed_)
    {
      ExtendedPreferences prefNode;

      String ancestorPath = null;
      switch (deleteElement.getType())
      {
        case 1:
          ancestorPath = "/com/syrerio/util/logging/message/";
          break;
        case 2:
          ancestorPath = "/com/syrerio/util/logging/trace/";
          break;
        case 3:
          ancestorPath = "/com/syrerio/util/logging/handler/";
          break;
        case 5:
          ancestorPath = "/com/syrerio/util/logging/filter/";
          break;
      }
      // An unrecognized type leaves ancestorPath null, so no subtree is looked up and the failure
      // dialog is shown.
      if (ancestorPath != null)
        ancestorNode = ExtendedPreferences
          .forName(orbReference_,ancestorPath);
      if (ancestorNode != null)
      {
        prefNode = deleteElement.getNode();

        System.out.println("delete name="
          + deleteElement.getElementName());
        // The element's own node is removed before the flush. If the flush then throws, that
        // removal is not undone even though the failure dialog appears.
        prefNode.removeNode("");

        // Flush the ancestor node
        try
        {
          ((Preferences)ancestorNode).flush();

          Object[] parms = new Object[2];
          parms[0] = deleteElement.getPrefNodeFullName();
          parms[1] = deleteElement.getOrbName();
          RasPfLoggers.MsgLogger.msg(1L, CLASS_NAME,
            DELETELOGGINGELEMENT, DELETE_SUCCESS, MESSAGE_RBNAME,
            parms);
        }
        catch (IOException e1)
        {
          // Clearing the ancestor turns a failed flush into the failure path below.
          ancestorNode = null;
        }
      }
    }
    // Reached without a subtree node on every refused, unknown-type or unflushed delete; the dialog
    // is modal and owned by the window that holds errorGUI.
    if (ancestorNode == null)
    {
      Object[] parms = new Object[2];
      parms[0] = deleteElement.getPrefNodeFullName();
      parms[1] = deleteElement.getOrbName();
      // When errorGUI is not inside a window, windowForComponent returns null and the dialog has
      // no owner window.
      Window owner = SwingUtilities.windowForComponent(errorGUI);
      IFmkMessageService messageService = ((IFmkMessageService)context
        .getService(IFmkMessageService.class));
      messageService.showMessage(context, DELETE_FAILED,
        MESSAGE_RBNAME, owner, true, parms);
    }
  }

  public IFmkContext getContext()
  {
    return context_;
  }

  public Orb getInitialOrb()
  {
    return initialOrb_;
  }
  
  public IOrbCollection getInitialOrbCollection()
  {
    return initialOrbCollection_;
  }

  public Orbset getInitialOrbset()
  {
    return initialOrbset_;
  }

  public JComponent getMainGUI()
  {
    return mainGUI_;
  }

  public ExtendedPreferences getOrbDefaults()
  {
    return orbDefaults_;
  }

  public Object getOrbInfo()
  {
    return orbInfo_;
  }

  public OrbMaintenanceFUImpl getOrbMaintFUImpl()
  {
    return orbMaintFUImpl_;
  }

  public String getOrbName()
  {
    return orbName_;
  }

  public Object getOrbReference()
  {
    return orbReference_;
  }

  public IFmkFUImpl getOrdinaryFUImpl()
  {
    return ordinaryFUImpl_;
  }

  public String getResourceName()
  {
    return resourceName_;
  }

  public boolean isUpdateAllowed()
  {
    return updateAllowed_;
  }

  /**
   * Static helper that rereads a node from its backing store. It returns normally whether or not
   * refresh threw an IOException, so callers cannot tell if the reread happened.
   */
  public static void refreshNode(ExtendedPreferences node)
  {
    // method trace
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49280L))
        RasPfLoggers.TraceLogger.entry(49152L, CLASS_NAME,
          REFRESHNODE);
    }

    try
    {
      ((Preferences)node).refresh();
    }
    catch (IOException e1)
    { 

    }

    // method trace
    if (RasPfLoggers.TraceLogger.isLogging())
    {
      if (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49408L))
        RasPfLoggers.TraceLogger.exit(49152L, CLASS_NAME,
          REFRESHNODE);
    }

  }

  /**
   * The only place context_ and mainGUI_ are set. createLoggingElement and deleteLoggingElement
   * take their own context argument and do not read context_.
   */
  public void setContext(IFmkContext context, JComponent mainGUI)
  {
    context_ = context;
    mainGUI_ = mainGUI;
  }

  /**
   * For an Orb or an Orbset, the name and oid are taken from the object. Any other value is cast
   * to String and used as both name and reference, so an object of another type throws
   * ClassCastException.
   */
  public void setCurrentOrb(Object orbInfo)
  {
    orbInfo_ = orbInfo;
    if (orbInfo instanceof Orb)
    {
      orbName_ = ((Orb)orbInfo_).getName();
      orbReference_ = ((Orb)orbInfo_).getOid();
    }
    else if (orbInfo instanceof Orbset)
    {
      orbName_ = ((Orbset)orbInfo_).getName();
      orbReference_ = ((Orbset)orbInfo_).getOid();
    }
    else
    {
      orbName_ = (String)orbInfo_;
      orbReference_ = (String)orbInfo_;
    }
    // use the orb-specific defaults node when one exists
    orbDefaults_ = ExtendedPreferences.forName(".orbdefaults",
      "/");
    if (orbDefaults_.nodeExists(orbName_))
    {
      orbDefaults_ = ExtendedPreferences.forName(".orbdefaults", orbName_);
    }
  }
}
