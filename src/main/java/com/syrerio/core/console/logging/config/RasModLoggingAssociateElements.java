package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.logging.IRasLogConstants;
import com.syrerio.core.console.logging.RasLoggingGUIErrorReporter;
import com.syrerio.core.logging.IDistributedLogManager;
import com.syrerio.core.logging.LogAuthorizationException;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Vector;

import javax.swing.JComponent;

/**
 *  Contains static methods for attaching and detaching logging elements.
 *  The attach and detach methods can deal with two different types:
 *
 *  a/ handlers
 *  b/ filters
 *
 */
public final class RasModLoggingAssociateElements implements IRasLogConstants
{
  private static final String COPYRIGHT=
    "\nLicensed Materials - Property of Sample Vendor Inc.\n\n5698-TKS"
    + "\n\nCopyright Sample Vendor Inc. 1999, 2001 All Rights Reserved\n\n"
    + "US Government Users Restricted Rights - Use, duplication or "
    + "disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n";

  private static final String sClassRevision = "$Revision: @(#)90 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingAssociateElements.java, mm_mac, tks_1.1.0 00/12/11 16:08:30 $";

  private static final String CLASS_NAME = RasModLoggingAssociateElements.classForName("com.syrerio.core.console.logging.config.RasModLoggingAssociateElements").getName();

    // message id reported when attaching or detaching fails
    private static final String MODLOG_ASSOCIATEFAIL = "FNGMC0418W";

    // method names
    private static final String DETACH = "detach";
    private static final String ATTACH = "attach";

  private static final String RESOURCE_BUNDLE_NAME = RasModLoggingAssociateElements.classForName("com.syrerio.core.console.logging.RasPfResources").getName();

  private static final String MESSAGE_RBNAME = RasModLoggingAssociateElements.classForName("com.syrerio.core.console.logging.RasPfMessageResources").getName();


    /**
     * private default constructor
     */
    private RasModLoggingAssociateElements()
    {
        return;
    }


    /**
     * Helper method -- updates the key with all the pieces put together
     * @param orgElement the element to be updated
     * @param attachElement the element containing the logging element that
     *    that should be attached to the element
     *    (i.e. handler to logger, filters to logger, etc)
     * @param attachName the name of the element or filter to attach
     * @param configListKey key name (contains a comma separated list of element
     *  names (i.e. handler names or filter names)
     */
    private static void actuallyAttach(RasModLoggingElement orgElement,
                            RasModLoggingElement attachElement,
                            String attachName,
                            String configListKey)
    {
        System.out.println("attach: key not null");

        // retrieve the existing value of the list (comma separated items)
        // (i.e. value of  handlerNames or filterNames keys)
        String nameList=orgElement.getKeyValue(configListKey);
        System.out.println("nameList= "+nameList);

        // append this item (i.e. handler or filter name)
        String newNameList=
            RasModLoggingPropertyElementLister.appendElement(nameList,
                        attachName);

        // A null result from appendElement leaves the stored key unchanged and nothing is sent to
        // the log manager.
        if (newNameList != null)
        {
            System.out.println("newNameList= "+newNameList);

            // we need to pass the key/value pair as an array
            IDistributedLogManager distributedLogManager = (IDistributedLogManager) LogManagerFactory.getLogManager();
            // setKeys takes alternating key and value entries, so one pair is a two element array.
            String keyValue[]={configListKey,
                                    newNameList};
            String fullPathName = orgElement.getPrefNodeFullName();
            Object resource = orgElement.getOrbReference();
            // A missing authorization is passed on to the caller, which reports it.
            try
            {
                distributedLogManager.setKeys(fullPathName, resource, keyValue);
            }
            catch (LogAuthorizationException e)
            {
                System.out.println("Not authorized to attach the log manager.");
                throw new RuntimeException(e.getMessage());
            }
        }
    }


    /**
     * Helper method -- updates the key with all the pieces put together
     * @param orgElement the element to be updated
     * @param detachElement the element containing the logging element that
     *    should be detached from the element.
     *    (i.e. handler to logger, filters to logger, etc)
     * @param detachName the name of the element or filter to detach.
     * @param configListKey key name (contains a comma separated list of element
     *  names (i.e. handler names or filter names)
     */
    private static void actuallyDetach(RasModLoggingElement orgElement,
                            RasModLoggingElement detachElement,
                            String detachName,
                            String configListKey)
      {
        // retrieve the existing value of the list (comma separated items)
        // (i.e. value of  handlerNames or filterNames keys)
        String nameList=orgElement.getKeyValue(configListKey);
        System.out.println("nameList= "+nameList);

        // remove this item (i.e. handler or filter name)
        String newNameList=
            RasModLoggingPropertyElementLister.removeElement(nameList,
                        detachName);

        // A null result from removeElement means no update is written.
        if (newNameList != null)
        {
            System.out.println("newNameList= "+newNameList);

            // we need to pass the key/value pair as an array
            IDistributedLogManager distributedLogManager = (IDistributedLogManager) LogManagerFactory.getLogManager();
            String keyValue[]={configListKey,
                                    newNameList};

            String fullPathName = orgElement.getPrefNodeFullName();
            Object resource = orgElement.getOrbReference();
            try
            {
                distributedLogManager.setKeys(fullPathName, resource, keyValue);
            }
            catch (LogAuthorizationException e)
            {
                System.out.println("Not authorized to attach the log manager.");
                throw new RuntimeException(e.getMessage());
            }
        }
    }


    /**
     * Attaches the specified handler or filter to the logging element
     * by appending its name to the element's handler or filter list.
     * If the element is a logger, its child loggers are updated too.
     * @param mainGUI  main central GUI object. This parm is used
     * if errors need to be displayed.
     * @param context the current fmk context
     * @param orgElement  the element to be updated
     * @param attachElement the logging element that should be attached
     *    to the element (i.e. handler or filter to logger)
     */
    public static void attach(IFmkContext context,
                            JComponent mainGUI,
                            RasModLoggingElement orgElement,
                            RasModLoggingElement attachElement)
    {
        String attachName=attachElement.getElementName();
        int attachType=attachElement.getType();

        System.out.println("attach name="+attachName+" type="+attachType);

        // these keys are special in that they contain a comma separated
        // list of handler and filter names respectively
        String configListKey=null;

        // type 3 is a handler, type 5 a filter
        if (attachType == 3)
        {
            System.out.println("attach handler");
            configListKey="handlerNames";
        }
        else if (attachType == 5)
        {
            System.out.println("attach filter");
            configListKey="filterNames";
        }
        else
        {
            System.out.println("unsupported attach type?");
        }

        // update this element if the key is not null
        if (configListKey != null)
        {
          System.out.println("attach: key not null");
          try
          {
              // The element itself is updated first; if this throws, the outer catch reports it
              // and no child logger is touched.
              actuallyAttach(orgElement, attachElement, attachName, configListKey);

              /*
               * If above succeeded, and the element we just updated is a logger, then
               * we'll need to add this item to all related child loggers.
               */

              if ( (orgElement.getType() == 1) || (orgElement.getType() == 2) )
              {
                String fullPathName = "";
                Vector childLoggers = ((RasModLoggingLoggerElement)orgElement).getTotalChildLoggers();
                for (int j = 0; j < childLoggers.size(); j++)
                {
                  // Each child is handled alone so one failure is reported and the loop moves on
                  // to the remaining children.
                  try
                  {
                    RasModLoggingLoggerElement tempElement = (RasModLoggingLoggerElement)childLoggers.elementAt(j);
                    // Prefs are reloaded before reading the child's list so the append works on
                    // the current stored value.
                    tempElement.refreshPrefs();
                    actuallyAttach(tempElement, attachElement, attachName, configListKey);
                  }
                  catch (Throwable t1)
                  {
                    System.out.println("child update attach Errors occurred.");
                    t1.printStackTrace();
                    IFmkIntlService service = (IFmkIntlService) context.getService(IFmkIntlService.class);
                    String action = service.getString(context, RESOURCE_BUNDLE_NAME, "CAP_ATTACH");
                    // This call repeats the cast that may have failed in the try, so a bad element
                    // here throws out of the catch into the outer handler.
                    fullPathName = ((RasModLoggingLoggerElement)childLoggers.elementAt(j)).getPrefNodeFullName();
                    Object[] parms = {action, attachName, fullPathName, t1.getMessage()};

                    RasLoggingGUIErrorReporter.reportError(context,
                                                        mainGUI,
                                                        t1,
                                                        2L,
                                                        true,
                                                        CLASS_NAME,
                                                        "attach",
                                                        MODLOG_ASSOCIATEFAIL,
                                                        MESSAGE_RBNAME,
                                                        parms);
                  }
                }
              }
          }
          catch (Throwable t)
          {
              System.out.println("child update attach Errors occurred.");
              t.printStackTrace();
              IFmkIntlService service = (IFmkIntlService) context.getService(IFmkIntlService.class);
              String action = service.getString(context, RESOURCE_BUNDLE_NAME, "CAP_ATTACH");
              String fullPathName = orgElement.getPrefNodeFullName();
              Object[] parms = {action, attachName, fullPathName, t.getMessage()};

              RasLoggingGUIErrorReporter.reportError(context,
                                                  mainGUI,
                                                  t,
                                                  2L,
                                                  true,
                                                  CLASS_NAME,
                                                  "attach",
                                                  MODLOG_ASSOCIATEFAIL,
                                                  MESSAGE_RBNAME,
                                                  parms);
          }
        }

        return;
    }

/**
  * For a class name as a String, this method returns
  *   the corresponding Class, avoiding the need to catch ClassNotFoundException
  *
  * @param      className name of the <code>Class</code>
  *                desired
  * @return     the <code>Class</code> for the given name.
  * @throws     NoClassDefFoundError
  *                if the class was not found.
  */
  static Class classForName (String className)
  {
    try
    { return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

    /**
     * Removes the specified item from the logger element.  This item is a
     * handler or a filter.
     * This method removes the item from the element's list of items.
     * If the element is a logger, its child loggers are updated too.
     * @param mainGUI  main central GUI object. This parm is used
     * if errors need to be displayed.
     * @param context the current fmk context
     * @param orgElement  the element to be updated
     * @param detachElement the logging element that should be detached
     *    from the logger element (i.e. handler or filter from logger)
     */
    public static void detach(IFmkContext context,
                            JComponent mainGUI,
                            RasModLoggingElement orgElement,
                            RasModLoggingElement detachElement)
    {
        String detachName=detachElement.getElementName();
        int detachType=detachElement.getType();

        System.out.println("detach name="+detachName+" type="+detachType);

        // these keys are special in that they contain a comma separated
        // list of handler and filter names respectively
        String configListKey=null;

        // type 3 is a handler, type 5 a filter
        if (detachType == 3)
        {
            System.out.println("detach handler");
            configListKey="handlerNames";
        }
        else if (detachType == 5)
        {
            System.out.println("detach filter");
            configListKey="filterNames";
        }
        else
        {
            System.out.println("unsupported detach type?");
        }


        // update this element if the key is not null
        if (configListKey != null)
        {
          System.out.println("detach: key not null");
          try
          {
              // The parent is detached first; a failure here skips every child logger.
              actuallyDetach(orgElement, detachElement, detachName, configListKey);

              /*
               * If above succeeded, and the element we just updated is a logger, then
               * we'll need to remove this item from all related child loggers.
               */
              if ( (orgElement.getType() == 1) ||
                   (orgElement.getType() == 2) )
              {
                String fullPathName = "";
                Vector childLoggers = ((RasModLoggingLoggerElement)orgElement).getTotalChildLoggers();
                for (int j = 0; j < childLoggers.size(); j++)
                {
                  // Per child failure handling matches attach, so one bad child does not stop the
                  // rest.
                  try
                  {
                    RasModLoggingLoggerElement tempElement = (RasModLoggingLoggerElement)childLoggers.elementAt(j);
                    // Reload the child's prefs so the removal works on the stored list rather than
                    // a stale copy.
                    tempElement.refreshPrefs();
                    actuallyDetach(tempElement, detachElement, detachName, configListKey);
                  }
                  catch (Throwable t1)
                  {
                    System.out.println("child update detach Errors occurred.");
                    t1.printStackTrace();
                    IFmkIntlService service = (IFmkIntlService) context.getService(IFmkIntlService.class);
                    String action = service.getString(context, RESOURCE_BUNDLE_NAME, "CAP_DETACH");
                    fullPathName = ((RasModLoggingLoggerElement)childLoggers.elementAt(j)).getPrefNodeFullName();
                    Object[] parms = {action, detachName, fullPathName, t1.getMessage()};

                    RasLoggingGUIErrorReporter.reportError(context,
                                                        mainGUI,
                                                        t1,
                                                        2L,
                                                        true,
                                                        CLASS_NAME,
                                                        "detach",
                                                        MODLOG_ASSOCIATEFAIL,
                                                        MESSAGE_RBNAME,
                                                        parms);
                  }
                }
              }
          }
          catch (Throwable t)
          {
              System.out.println("child update detach Errors occurred.");
              t.printStackTrace();
              IFmkIntlService service = (IFmkIntlService) context.getService(IFmkIntlService.class);
              String action = service.getString(context, RESOURCE_BUNDLE_NAME, "CAP_DETACH");
              String fullPathName = orgElement.getPrefNodeFullName();
              Object[] parms = {action, detachName, fullPathName, t.getMessage()};

              RasLoggingGUIErrorReporter.reportError(context,
                                                  mainGUI,
                                                  t,
                                                  2L,
                                                  true,
                                                  CLASS_NAME,
                                                  "detach",
                                                  MODLOG_ASSOCIATEFAIL,
                                                  MESSAGE_RBNAME,
                                                  parms);
          }
        }
        return;
    }

}
