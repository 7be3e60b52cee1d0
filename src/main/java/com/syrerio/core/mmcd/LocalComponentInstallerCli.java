package com.syrerio.core.mmcd;

import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <p>
 * LocalComponentInstallerCli implements the <code>ICliBundle</code> interface
 * of the CLI bundle service.
 * </p>
 */
public class LocalComponentInstallerCli implements com.syrerio.core.cli.ICliBundle
  {
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Corp\n" +
    "\n5698-TKS\n" +
    "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Corp.\n";
  private static final String sClassRevision =
    "$Revision: @(#)95 1.2 orb/src/com/syrerio/core/mmcd/LocalComponentInstallerCli.java, mm_pnd, tks_1.1.0 01/01/09 17:13:28 $";

  static final String LOG_NAME = "cds.LocalInstallerLog";
  static final String TRACE_NAME = "cds.LocalInstallerTrace";
  private static com.ibm.logging.ILogger logger;
  private static com.ibm.logging.ILogger trace = com.syrerio.util.logging.LogManagerFactory.getTraceLogger(TRACE_NAME);

  /** Location of CLI messsages when used as a resource bundle base name */
  private static final String CLI_TXT = "com.syrerio.core.mmcd.LocalCliResources";

  /**
   * checkDepots
   *
   * This method shows, for each component depot, which of the components
   * desired by this ORB the depot does not offer
   *
   * @param  locale
   * @param  args
   * @param  in
   * @param  out
   * @param  err
   * @exception  Exception
   * @return  int
   */
  public int checkDepots(java.util.Locale locale, java.lang.String[] args, java.io.Reader in, java.io.Writer out, java.io.Writer err) throws Exception
    {
    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.entry(128L, this, "checkDepots");
    // Each command loads its own bundle for the caller's locale, so one instance serves callers
    // with different locales; a missing key throws MissingResourceException out of the command.
    ResourceBundle bundle = ResourceBundle.getBundle(CLI_TXT, locale);
    // Autoflush is on, so each println reaches the caller's writer at once, even if a later step
    // throws.
    PrintWriter printer = new PrintWriter(out, true);

    OrbConfigWrapper orbConfig = new OrbConfigWrapper();
    Collection depots = orbConfig.getComponentDepots();
    Iterator it = depots.iterator();

    while (it.hasNext())
      {
      OrbConfigWrapper depot = (OrbConfigWrapper)it.next();
      // Each depot is compared against the same ORB configuration, so a component missing from
      // several depots is listed under each of them.
      Collection neededComponents = getDepotsNeededComponents(orbConfig, depot);

      // An empty difference means this depot offers every component the ORB desires.
      if (neededComponents.size() == 0)
        {
        String message = MessageFormat.format(bundle.getString("HAS_NEEDED"),
                                              new Object[] {depot.getName()});
        printer.println(message);
        }
      else
        {
        String message = MessageFormat.format(bundle.getString("DEPOT_NEEDS"),
                                              new Object[] {depot.getName()});
        printer.println(message);
        Iterator iter2 = neededComponents.iterator();
        while (iter2.hasNext())
          {
          VersionedComponent vc = (VersionedComponent)iter2.next();
          printer.println(vc.getName());
          }
        // The blank line separates one depot's list from the next depot's heading.
        printer.println("");
        }
      }
    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.exit(256L, this, "checkDepots");
    return 0;
    }

  /**
   * checkForEmptyQueue
   *
   *
   * @param  list
   * @param  printer
   * @param  bundle
   * @return  boolean
   */
  public boolean checkForEmptyQueue(Collection list, PrintWriter printer, ResourceBundle bundle)
    {
    // The caller's list is only inspected here; when it is empty the EMPTY_QUEUE message is
    // printed before the method returns.
    if (list.size() == 0)
      {
      printer.println(bundle.getString("EMPTY_QUEUE"));
      return true;
      }
    else
      return false;
    }

  /**
   * getDepotsNeededComponents
   *
   *
   * @param  orb
   * @param  depot
   * @return  java.util.Collection
   */
  private Collection getDepotsNeededComponents(OrbConfigWrapper orb, OrbConfigWrapper depot)
    {
    // The casts require the depot to be a DepotOrbConfigWrapper and the ORB to be a
    // BasicOrbConfigWrapper; any other wrapper throws ClassCastException.
    Collection depotComps = ((DepotOrbConfigWrapper)depot).getDesiredAvailableComponents();
    Collection orbComps = ((BasicOrbConfigWrapper)orb).getDesiredComponents();
    // Both collections are copied so that removeAll changes only the local list and never the
    // collections the wrappers returned.
    ArrayList serverComps = new ArrayList(depotComps);
    ArrayList clientComps = new ArrayList(orbComps);
    // removeAll relies on the elements' equals; for example desired {A, B, C} against offered {B}
    // leaves {A, C}. Duplicates in the desired list are all removed or all kept.
    clientComps.removeAll(serverComps);
    return clientComps;
    }

  /**
   * help
   *
   * Prints usage followed by the list of available commands
   *
   * @param  locale
   * @param  args
   * @param  in
   * @param  out
   * @param  err
   * @exception  Exception
   * @return  int
   */
  public int help(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
    ResourceBundle bundle = ResourceBundle.getBundle(CLI_TXT, locale);
    PrintWriter printer = new PrintWriter(out, true);

    printer.println("");
    // print rather than println, so the USAGE text supplies its own line ending and the next
    // println closes it.
    printer.print(bundle.getString("USAGE"));
    printer.println("");
    showInfo(printer);
    return 0;
    }

  /**
   * list
   *
   * Prints the list of available commands
   *
   * @param  locale
   * @param  args
   * @param  in
   * @param  out
   * @param  err
   * @exception  Exception
   * @return  int
   */
  public int list(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
    PrintWriter printer = new PrintWriter(out, true);

    showInfo(printer);
    return 0;
    }

  /**
   * listDeployedComponentNames
   *
   * This method prints the component names of the components currently deployed
   *
   * @param  locale
   * @param  args
   * @param  in
   * @param  out
   * @param  err
   * @exception  Exception
   * @return  int
   */
  public int listDeployedComponentNames(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.entry(128L, this, "listDeployedComponents");
    OrbConfigWrapper orbConfig = new OrbConfigWrapper();
    Collection usables = orbConfig.getUsableComponents();
    PrintWriter printer = new PrintWriter(out, true);
    Iterator it = usables.iterator();
    while (it.hasNext())
      {
      // The cast requires every usable component to be a DeployedVersionedComponentConfigWrapper;
      // this method prints getComponentName, while listDeployedComponents prints getName.
      com.syrerio.core.mmcd.DeployedVersionedComponentConfigWrapper vc = (com.syrerio.core.mmcd.DeployedVersionedComponentConfigWrapper)it.next();
      printer.println(vc.getComponentName());
      }
    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.exit(256L, this, "listDeployedComponents");
    return 0;
    }

  /**
   * listDeployedComponents
   *
   * This method prints the components currently deployed
   *
   * @param  locale
   * @param  args
   * @param  in
   * @param  out
   * @param  err
   * @exception  Exception
   * @return  int
   */
  public int listDeployedComponents(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.entry(128L, this, "listDeployedComponents");
    OrbConfigWrapper orbConfig = new OrbConfigWrapper();
    Collection usables = orbConfig.getUsableComponents();
    PrintWriter printer = new PrintWriter(out, true);
    Iterator it = usables.iterator();
    while (it.hasNext())
      {
      com.syrerio.core.mmcd.DeployedVersionedComponentConfigWrapper vc = (com.syrerio.core.mmcd.DeployedVersionedComponentConfigWrapper)it.next();
      printer.println(vc.getName());
      }
    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.exit(256L, this, "listDeployedComponents");
    return 0;
    }

  /**
   * listDiff
   *
   * This method will tell the user what the result of their next processQueue call will be.
   *
   * @param  locale
   * @param  args
   * @param  in
   * @param  out
   * @param  err
   * @exception  Exception
   * @return  int
   */
  public int listDiff(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.entry(128L, this, "listDiff");

    ResourceBundle bundle = ResourceBundle.getBundle(CLI_TXT, locale);
    PrintWriter printer = new PrintWriter(out, true);
    LocalComponentActionQueue queue = LocalComponentInstaller.getQueue();
    OrbReadWriteConfigWrapper orb = new OrbReadWriteConfigWrapper();
    // The change set is computed against the live queue but nothing is executed, so this only
    // previews what processQueue would apply.
    ComponentListChange clc = new ComponentListChange(1, queue);
    // The arguments go desired first, then usable; each change reports whether it is new, which is
    // printed as a deploy, otherwise as a retract.
    Collection changes = clc.findConfigChanges(orb.getDesiredComponents(), orb.getUsableComponents());
    if (changes.size() != 0)
      {
      Iterator components = changes.iterator();
      while (components.hasNext())
        {
        ComponentChange cc = (ComponentChange)components.next();
        if (cc.isNew())
          {
            String message = MessageFormat.format(bundle.getString("WILL_DEPLOY"), new Object[] {cc.getComponent()});
            printer.println(message);
          }
        else
          {
            String message = MessageFormat.format(bundle.getString("WILL_RETRACT"), new Object[] {cc.getComponent()});
            printer.println(message);
          }
        }
      }
    else
      printer.println(bundle.getString("NO_LIST_DIFF"));
    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.exit(256L, this, "listDiff");
    return 0;
    }

  /**
   * processQueue
   *
   * @param  locale
   * @param  args
   * @param  in
   * @param  out
   * @param  err
   * @exception  Exception
   * @return  int
   */
  public int processQueue(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.entry(128L, this, "LocalComponentInstallerCli.processQueue");
    ResourceBundle bundle = ResourceBundle.getBundle(CLI_TXT, locale);
    LocalComponentActionQueue queue = LocalComponentInstaller.getQueue();
    // The queue list is copied, so the empty check and the printing see one snapshot even if the
    // queue changes meanwhile.
    ArrayList list = new ArrayList(queue.getList());
    PrintWriter printer = new PrintWriter(out, true);
    if (checkForEmptyQueue(list, printer, bundle))
      // avoid the cost of processing if there is nothing to do
      {
      if (((com.ibm.logging.IGate)trace).isLogging())
        trace.exit(256L, this, "LocalComponentInstallerCli.processQueue");
      return 0;
      }
    printer.println(bundle.getString("PROCESSING"));
    // processActions runs only after the empty check, so PROCESSING and PROC_COMPLETE are printed
    // only when there were actions.
    queue.processActions(true);
    printer.println(bundle.getString("PROC_COMPLETE"));
    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.exit(256L, this, "LocalComponentInstallerCli.processQueue");
    return 0;
    }

  public int rebuild(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
    final String cName = "LocalComponentInstallerCli";
    final String mName = "rebuild";
    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.entry(128L, cName, mName);
    LocalComponentActionQueue queue = LocalComponentInstaller.getQueue();
    // The queue is emptied before the change is recomputed, so the rebuilt queue holds only
    // actions derived from the current configuration, not leftovers.
    queue.clearQueue();
    ComponentListChange clc = new ComponentListChange(1, queue);
    // A null event is passed to trigger a full recomputation directly, without any real property
    // change.
    clc.propertyChange(null);
    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.exit(256L, cName, mName);
    return 0;
    }
  /**
   * showInfo
   *
   * @param  printer
   */
  private void showInfo(PrintWriter printer)
    {
    printer.println("checkDepots");
    printer.println("listDiff");
    printer.println("listDeployedComponents");
    printer.println("listDeployedComponentNames");
    printer.println("processQueue");
    // This list omits rebuild and status, so help and list do not show those two commands.
    printer.println("showQueue");
    }

  /**
   * showQueue
   *
   * This method prints the current contents of the component queue
   *
   * @param  locale
   * @param  args
   * @param  in
   * @param  out
   * @param  err
   * @exception  Exception
   * @return  int
   */
  public int showQueue(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.entry(128L, this, "showQueue");
    ResourceBundle bundle = ResourceBundle.getBundle(CLI_TXT, locale);
    LocalComponentActionQueue queue = LocalComponentInstaller.getQueue();
    ArrayList list = new ArrayList(queue.getList());
    PrintWriter printer = new PrintWriter(out, true);
    if (checkForEmptyQueue(list, printer, bundle))
      // avoid the cost of printing the queue if there is nothing there
      {
      if (((com.ibm.logging.IGate)trace).isLogging())
        trace.exit(256L, this, "showQueue");
      return 0;
      }
    // we have pending actions
    Iterator it = list.iterator();
    while (it.hasNext())
      {
      DatedQueueElement element = (DatedQueueElement)it.next();
      LocalComponentAction action = element.getLocalComponentAction();
      // Retract and deploy actions are told apart only by the class name containing "Retract"; any
      // other action class is reported as a deploy.
      if (action.getClass().getName().indexOf("Retract") != -1)
        {
        String message = MessageFormat.format(bundle.getString("RETRACT_QUEUED"), new Object[] {action.getComponentName()});
        printer.println(message);
        }
      else
        {
        String message = MessageFormat.format(bundle.getString("DEPLOY_QUEUED"), new Object[] {action.getComponentName()});
        printer.println(message);
        }
      }
    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.exit(256L, this, "showQueue");
    return 0;
    }

  /**
   * Lists various status conditions for the node manager.
   * The status conditions include current queue contents and machine reboot status.
   * @param locale
   * @param args
   * @param in
   * @param out
   * @param err
   * @return int
   * @throws Exception
   */
  public int status(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.entry(0L, this, "showStatus");
    ResourceBundle bundle = ResourceBundle.getBundle(CLI_TXT, locale);
    PrintWriter printer = new PrintWriter(out, true);

    printer.println(bundle.getString("CURRENT_QUEUE"));
    // showQueue builds its own PrintWriter on the same writer; both autoflush, so the header,
    // queue lines and blank line come out in order.
    showQueue(locale, args, in, out, err);
    printer.println("");

    // The reboot flag is read from the ORB singleton, while the list of components needing a
    // reboot comes from LocalComponentInstaller; the list is printed only when the flag is set and
    // the list is not empty.
    boolean needReboot = com.syrerio.core.orb.Orb.getSingleton().getMachineNeedsReboot();
    if (needReboot)
      {
      // print rather than println, so the REBOOT_ORB text must supply its own line break before
      // the components heading.
      printer.print(bundle.getString("REBOOT_ORB"));
      java.util.Collection comps = LocalComponentInstaller.getRebootList();
      if (!comps.isEmpty())
        {
        printer.println(bundle.getString("COMPONENTS_REQUIRING_REBOOT"));
        java.util.Iterator components = comps.iterator();
        while (components.hasNext())
          {
          // Each entry is printed through toString, so entries must not be null.
          printer.println(components.next().toString());
          }
        }
      }
    else
      printer.print(bundle.getString("NO_REBOOT_ORB"));

    if (((com.ibm.logging.IGate)trace).isLogging())
      trace.exit(0L, this, "showStatus");
    return 0;
    }

  }
