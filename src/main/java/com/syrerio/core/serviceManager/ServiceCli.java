/*
 * Implements the console handlers for an "ls" command that reports service manager state: services
 * on the local manager, services advertised by the distributed manager, the current and configured
 * primary connection, and the configured backups. ls requires exactly one argument and dispatches
 * on it case-insensitively to lsLSM, lsDSM, lsPRIMARY or lsBACKUPS, while help and list print
 * usage. Each handler builds an SMMessageCatalog for the caller's locale, so every localized text
 * is wrapped in square brackets, with D markers added when the bundle lacks the key. Results go to
 * out and problems to err, with return codes 0 for success, 1 for bad arguments and 5 when a
 * manager reference or lookup fails.
 */
package com.syrerio.core.serviceManager;

import com.ibm.logging.ILogger;
import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.service.ILocalServiceManager;
import com.syrerio.core.service.IService;
import com.syrerio.core.service.IServiceManagerConstants;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Locale;

public class ServiceCli implements ICliBundle, IServiceManagerConstants {

  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Vendor\n\n" +
    "5698-TKS\n" +
    "\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n" +
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

  private static final String sClassRevision =
    "$Revision: @(#)47 1.1 sm/src/com/syrerio/core/serviceManager/ServiceCli.java, mm_sm, tks_1.1.0 00/12/11 20:59:00 $";

  /**
   * Shared by every instance; trace calls are guarded by isLogging so nothing is built when
   * tracing is off.
   */
  private static ILogger message = LogManagerFactory.getMessageLogger("sm.msgLogger");
  private static ILogger trace = LogManagerFactory.getTraceLogger("sm.traceLogger");

  /**
   * Turns an object id into the first xurl the info service reports, with one trailing slash
   * removed, so "a/b/" becomes "a/b" and "a//" becomes "a/". Any exception, including an empty or
   * null result, is traced and yields null, which lsDSM treats as "print without a location".
   */
  public String decodeLocation(String oid) {
    String[] xurls = null;
    IInfoService infoService = InfoService.getInfoService();
    try {
      xurls = infoService.xurlFromId(oid);
      if(xurls[0].endsWith("/")) {
        xurls[0] = xurls[0].substring(0,xurls[0].length() - 1);
      }
    } catch(Exception e) {
      if (trace.isLogging())
        trace.exception(512L,this,"setLocation",e);
      return null;
    }
    return xurls[0];
  }

  /**
   * Looks up the AccessManager in the directory and asks it for component "lsm" with a null
   * version. When none is found it writes a note to out and returns null, leaving the caller to
   * report on err; exceptions from the lookup itself propagate.
   */
  private ILocalServiceManager getServiceManager(Writer out) throws Exception {
    ILocalServiceManager svcMgr = null;
    String msg = new String("\n");
    // get reference to service
    IAccessManager sm = (IAccessManager) Directory.lookup("AccessManager");
    svcMgr = (ILocalServiceManager) sm.getComponent("lsm",null);
    if (svcMgr == null) {
      msg += "Service Manager not found.\n\n";
      out.write(msg);
    }
    return svcMgr;
  }

  /**
   * Prints one line per ls subcommand, with the name padded to a fixed column and the bracketed
   * localized description after it, such as "ls lsm        [List all the services...]". The args
   * and in parameters are not read, and the result is always 0.
   */
  public int help(Locale l, String[] args, Reader in,  Writer out, Writer err) throws Exception {
    SMMessageCatalog cat = new SMMessageCatalog("com.syrerio.core.serviceManager.SMCliMessages", l);
    out.write("ls lsm        "+cat.getMessage("lslsm","List all the services running on the local ORB."));
    out.write("\n");
    out.write("ls dsm        "+cat.getMessage("lsdsm","List all the services advertised on the Distributed Service Manager the ORB is connected to"));
    out.write("\n");
    out.write("ls primary    "+cat.getMessage("primary_connection","List the primary DSM the LSM is connected to"));
    out.write("\n");
    out.write("ls backups    "+cat.getMessage("backup_connection","List the backup DSM the LSM can connect to"));
    out.write("\n");
    out.flush();

    return 0;
  }

  public int list(Locale l, String[] args, Reader in,  Writer out, Writer err) throws Exception {
    return help(l,args,in,out,err);
  }

  /**
   * The help flags are checked before dispatch so that "-?" is not reported as unexpected.
   * Matching lowercases the argument, so "LSM" and "lsm" both run lsLSM.
   */
  public int ls(Locale locale, String[] args, Reader in,  Writer out, Writer err) throws Exception {
    SMMessageCatalog cat = new SMMessageCatalog("com.syrerio.core.serviceManager.SMCliMessages", locale);
    int ret = 0;
    if (args.length==1) {
      if (args[0].equals("-?") || args[0].equals("-help")) {
        help(locale,args,in,out,err);
        return 0;
      }
      try {
        if (args[0].toLowerCase().equals("dsm"))
          lsDSM(locale,args,in,out,err);
        else if (args[0].toLowerCase().equals("lsm"))
          lsLSM(locale,args,in,out,err);
        else if (args[0].toLowerCase().equals("primary"))
          lsPRIMARY(locale,args,in,out,err);
        else if (args[0].toLowerCase().equals("backups"))
          lsBACKUPS(locale,args,in,out,err);
        else {
          // An unknown argument is named through {0} in the message, usage follows on out, and the
          // result is 1.
          err.write(cat.getMessage("general_unexpectedArgument", args[0], "The argument {0} is unexpected."));
          err.write("\n");
          help(locale,args,in,out,err);
          err.flush();
          return 1;
        }
      } catch (Exception e) {
        // Any exception raised by a subcommand ends up here, including those from lsLSM and
        // lsPRIMARY, which have no handler of their own. The stack trace goes to err and the
        // result is 5.
        err.write(cat.getMessage("general_unexpectedException", e.toString(), "An unexpected exception was received: {0}"));
        err.write("\n");
        e.printStackTrace(new PrintWriter(err));
        err.flush();
        return 5;
      }
    }
    else {
      // Zero arguments and two or more arguments both take this path. The message has no newline
      // and is flushed before the usage text is written to out.
      err.write(cat.getMessage("general_incorrectNumArgs","Incorrect number of arguments."));
      err.flush();
      help(locale,args, in, out, err);
      return 1;
    }
    // ret is never changed, so a dispatch that completes without an exception returns 0 whatever
    // code the subcommand returned.
    return ret;
  }

  /**
   * Prints the DSMBackups value from the serviceManager preference node exactly as stored, after
   * the label and a space. When the key is missing, the empty default leaves only the label on the
   * line. The result is always 0.
   */
  public int lsBACKUPS(Locale locale, String[] args, Reader in,  Writer out, Writer err) throws Exception {
     SMMessageCatalog cat = new SMMessageCatalog("com.syrerio.core.serviceManager.SMCliMessages", locale);
    // get config param
    Preferences pref = ExtendedPreferences.forName("/com/syrerio/core/serviceManager/");
    String backups = pref.get("DSMBackups","");
    out.write(cat.getMessage("backup_list","Backups:")); out.write(" "); out.write(backups); out.write("\n");
    out.flush();
    return 0;
  }

  /**
   * Lists each service the distributed manager advertises as type, version with its dash suffix
   * removed, and the decoded location when one can be found. Any failure during enumeration is
   * reported as dsm_not_found with the result 5.
   */
  public int lsDSM(Locale locale, String[] args, Reader in,  Writer out, Writer err) throws Exception {
    SMMessageCatalog cat = new SMMessageCatalog("com.syrerio.core.serviceManager.SMCliMessages", locale);
    IDistributedServiceManager dsm = null;

    ILocalServiceManager svcMgr = getServiceManager(out);
    if (svcMgr == null) {
      err.write(cat.getMessage("lsm_not_found","Local Service Manager reference not found"));
      err.write("\n");
      err.flush();
      return 5;
    }
    // A null reference is not checked here; the call on it inside the try below throws and is
    // reported as dsm_not_found.
    dsm = (IDistributedServiceManager)svcMgr.getDsmRef();

    try {
      Enumeration list = dsm.listLocalServices();
      out.write("\n");
      while (list.hasMoreElements()) {
        ServiceTemplate svcTemplate = (ServiceTemplate) list.nextElement();
        // A version such as "2.0-17" is printed as "2.0", cut at the first dash.
        String version = svcTemplate.getVersion();

        // strip off content after the dash if it exists
        if (version.indexOf("-") != -1)
          version = version.substring(0,version.indexOf("-"));

        // Convert the OID to an XURL
        String location = decodeLocation(svcTemplate.getLocation());

        // location is null whenever decodeLocation could not resolve the id, and then only type
        // and version are written.
        if (location != null) {
          out.write(svcTemplate.getType()+"  "+version+"  "+location);
        } else {
          out.write(svcTemplate.getType()+"  "+version);
        }
        out.write("\n");
      }
    } catch (Exception e) {
      err.write(cat.getMessage("dsm_not_found", "Distributed Service Manager reference not found"));
      err.write("\n");
      err.flush();
      return 5;
    }
    out.flush();
    return 0;
  }

  /**
   * Prints the name and dash-trimmed version of each service on the local manager, casting each
   * one to IComponent. Nothing here is caught, so failures reach ls, which reports them with the
   * result 5.
   */
  public int lsLSM(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
    SMMessageCatalog cat = new SMMessageCatalog("com.syrerio.core.serviceManager.SMCliMessages", locale);
    IService svc = null;
    String version = null;
    Enumeration list = null;

    ILocalServiceManager svcMgr = getServiceManager(out);
    if (svcMgr == null) {
      err.write(cat.getMessage("lsm_not_found","Local Service Manager reference not found"));
      err.write("\n");
      err.flush();
      return 5;
    }
    list = svcMgr.listLocalServices();
    out.write("\n");
    while (list.hasMoreElements()) {
      svc = (IService) list.nextElement();
      version = ((IComponent) svc).getVersion();

      // strip off content after the dash if it exists
      if (version.indexOf("-") != -1)
        version = version.substring(0,version.indexOf("-"));

      out.write(((IComponent) svc).getName()+"  "+version);
      out.write("\n");
    }
    out.flush();
    return 0;
  }

  /**
   * Shows the xurl of the ORB that hosts the current distributed manager next to the configured
   * DSMPrimary value, so the two can be compared. A null reference gives dsm_not_found and the
   * result 5.
   */
  public int lsPRIMARY(Locale locale, String[] args, Reader in,  Writer out, Writer err) throws Exception {
    SMMessageCatalog cat = new SMMessageCatalog("com.syrerio.core.serviceManager.SMCliMessages", locale);
    IDistributedServiceManager dsm = null;
    String[] xurls = null;

    ILocalServiceManager svcMgr = getServiceManager(out);
    if (svcMgr == null) {
      err.write(cat.getMessage("lsm_not_found","Local Service Manager reference not found"));
      err.write("\n");
      err.flush();
      return 5;
    }
    dsm = (IDistributedServiceManager)svcMgr.getDsmRef();

    if (dsm != null) {
      IInfoService infoService = InfoService.getInfoService();
      // Only the first xurl is used, with one trailing slash removed as in decodeLocation.
      // Exceptions from this lookup propagate to ls.
      xurls = infoService.xurlOfOrb(dsm.getDsmOrbOid());
      if(xurls[0].endsWith("/")) {
        xurls[0] = xurls[0].substring(0,xurls[0].length() - 1);
      }

      // get config param
      Preferences pref = ExtendedPreferences.forName("/com/syrerio/core/serviceManager/");
      String primary = pref.get("DSMPrimary","");

      out.write(cat.getMessage("local_connection","Current connection: ")); out.write(" "); out.write(xurls[0]); out.write("\n");
      out.write(cat.getMessage("config_connection","Expected connection: ")); out.write(" "); out.write(primary); out.write("\n");
    } else {
      err.write(cat.getMessage("dsm_not_found", "Distributed Service Manager reference not found"));
      err.write("\n");
      err.flush();
      return 5;
    }
    out.flush();
    return 0;
    }
}
