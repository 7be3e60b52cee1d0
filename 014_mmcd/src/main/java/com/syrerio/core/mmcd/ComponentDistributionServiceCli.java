package com.syrerio.core.mmcd;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.List;
import java.util.Locale;

/**
 * Command line interface for the ComponentDistributionService.
 */
public class ComponentDistributionServiceCli implements ICliBundle
{
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Sample Vendor\n"+
    "\n5698-TKS\n" +
    "\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n"+
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with Sample Vendor.\n";

  private static final String sClassRevision =
    "$Revision: @(#)26 1.1 orb/src/com/syrerio/core/mmcd/ComponentDistributionServiceCli.java, mm_pnd, tks_1.1.0 00/12/11 20:19:42 $";

  private static boolean perf = false;
  private static long time = 0;
  private static String command = null;

  /**
   * The identity and the install right are shared by all commands for the life of the class.
   */
  private static ISecurityIdentity secID = new SecurityIdentity(1, "system/services/signOnTargets/KernelService");
  private static AccessRight install = new AccessRight("install");

  /**
   * Security state the commands run under; the current security context
   * is switched to secCtx for the duration of a command.
   */
  protected static boolean initializedSecurity = false;
  protected static ISecurityContext secCtx = null;
  protected static AuthenticationContext authContext = null;
  protected static ComponentDistributionServiceCli myself = null;

  public ComponentDistributionServiceCli()
  {
    // Each construction replaces the shared static instance and runs initSecurity again; the
    // static commands rely on the security fields it fills.
    myself = this;
    initSecurity();
  }

  /**
   * This is the name of the output bundle.
   */
  private static final String CLI_OUTPUT_BUNDLE =
    "com.syrerio.core.mmcd.ComponentDistributionServiceCliMessages";

  /**
   * This is the name of the error bundle.
   */
  private static final String CLI_MESSAGE_BUNDLE =
    "com.syrerio.core.mmcd.ComponentDistributionServiceCliMessages";

  /**
   * This is the empty Object array to pass to <code>Object[]</code> parameters.
   */
  static final Object[] NO_ARGS = new Object[0];

  /**
   * areComponentsCompatible()
   * Determines if two versioned components are compatible with each other
   * @param l locale to use for messages
   * @param args arguments to this method - two versioned component names
   * @param in the input reader
   * @param out the stream to write output regarding disposition of command
   * @param err the stream to write errors to
   */
  public static int areComponentsCompatible(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception
  {
    // The caller's security context is captured before switching so the finally block can restore
    // it on every exit path, including the early usage return and exceptions; every command
    // follows this save, switch, restore pattern.
    ISecurityContext origSecCtx = SecurityContextUtils.getCurrentSecurityContext();

    try
    {
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      if (perf) startTime("areComponentsCompatible");

      // The writer is created with autoflush, so each println reaches out immediately, even when
      // the command returns early.
      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService cds = getCDService();

      // Short-circuit evaluation means args[0] and args[1] are only validated after the count is
      // confirmed to be exactly two, which avoids an index error on short input.
      if ((args.length != 2) || (!validateNewVersionedComponent(args[0], p, l)) || (!validateNewVersionedComponent(args[1], p, l)))
      {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:    cds areComponentsCompatible <VersionedComponentName1> <VersionedComponentName2>");
        p.println("Output:   true if versioned components are compatible, false otherwise");
        return 1;
      }

      VersionedComponent vc1 = cds.getVersionedComponent(args[0]);
      VersionedComponent vc2 = cds.getVersionedComponent(args[1]);

      // Prints the boolean result as "true" or "false", matching the usage text below.
      p.println(vc1.isCompatibleWith(vc2));

      if (perf) endTime(args, p);

      return 0;
    }
    catch (Exception e)
    {
      // Errors go to err rather than out, so callers that parse the output stream never see
      // exception text mixed in.
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);

      return 4;
    }
    finally
    {
      SecurityContextUtils.setCurrentSecurityContext(origSecCtx);
    }
  }

  /**
   * deploy() deploys a versioned component to an Orb or OrbSet
   *
   *
   * @param l locale to use for messages
   * @param args a two element <code>String</code> array.
   *            args[0] is a versioned component name
   *            args[1] is a fully qualified ORB name
   * @param in the input reader
   * @param out the stream to write output regarding disposition of command
   * @param err the stream to write errors to
   */

  public static int deploy(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception
  {
    if (perf) startTime("deploy");

    isAuthorized();
    // Unlike the other commands, deploy starts timing and runs isAuthorized() before the context
    // switch and outside the try, so an exception thrown there propagates to the caller instead of
    // being turned into exit code 4.
    ISecurityContext origSecCtx = SecurityContextUtils.getCurrentSecurityContext();

    try
    {
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService it = getCDService();

      if ((args.length != 2) || (!validateNewVersionedComponent(args[0], p, l)) || (!validateORBString(args[1],p,l)))
      {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        writeOutput(l, out, "CLI_DEPLOY_USAGE");
        return 1;
      }

      VersionedComponent vc = it.getVersionedComponent(args[0]);

      // The name has passed the format check, but deployment also requires the component to be
      // installed; otherwise the command exits with 1.
      if (!validateInstalledVersionedComponent(vc,p,l)) return 1;

      OrbInterface oi = it.getOrbInterface(getOid(args[1], l));
      PnDActionStatus status = it.deploy(vc, oi);
      StatusListener listener = new StatusListener(l, in, out, err);
      // The listener is attached after deploy() has already returned its status object; the loop
      // below relies on isListenerDone eventually reporting true, because there is no timeout and
      // this thread spins until then.
      status.addPnDActionStatusListener(listener);

      while (!isListenerDone(listener)) /* busy-wait until the listener reports completion */ ;

      // Exit codes used by the commands: 0 success, 1 bad arguments or an uninstalled component, 4
      // any exception, 5 the deployment finished but the listener reports failure.
      if (listener.successful)
      {
        // Timing is reported only on success; a failed deploy returns 5 without printing the
        // elapsed time.
        if (perf) endTime(args, p);

        return 0;
      }
      else
      {
        return 5;
      }
    }
    catch (Exception e)
    {
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);

      return 4;
    }
    finally
    {
      SecurityContextUtils.setCurrentSecurityContext(origSecCtx);
    }
  }

  private static void endTime(String[] args, PrintWriter p) throws Exception
  {
    p.println();
    // The printed command comes from the static field, not from a parameter, so it shows whatever
    // name was recorded when timing last started; the arguments follow, separated by single
    // spaces.
    p.print("             wcmd cds " + command);
    if (args.length > 0)
    {
      for (int i=0;i<args.length;i++)
      {
        p.print(" " + args[i]);
      }
    }
    // Integer division truncates to whole seconds, so a command taking 1999 ms reports "took 1
    // seconds" and anything under 1000 ms reports 0.
    long delta = (System.currentTimeMillis() - time) / 1000;
    p.print(" took " + delta + " seconds");
    p.println();
  }

  /**
   * Adds one localized message to errors for each empty part of the name, so an entry with both
   * parts empty yields two messages and a well-formed entry adds nothing.
   */
  private static void findVersionedComponentFormatErrors(VersionedComponent vc, List errors, Locale l)
	{

    if (vc.getComponentName().equals(""))
    {
    	String formattedString = localizeAndFormat(l, "CLI_INVALID_VC_NAME", vc.getName());
      errors.add(formattedString);
    }

    // The version is compared through its string form, so an empty check depends on how the
    // version object renders itself.
    if (vc.getVersion().toString().equals(""))
    {
      String formattedString = localizeAndFormat(l, "CLI_INVALID_VC_VERSION", vc.getName());
      errors.add(formattedString);
    }
  }

  /**
   * getBaseClassName() returns the baseClassName of a VersionedComponent
   *
   *
   * @param l locale to use for messages
   * @param args  a single versioned component name <code>String</code>
   * @param in the input reader
   * @param out the stream to write output regarding disposition of command
   * @param err the stream to write errors to
   */
  public static int getBaseClassName(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception
  {
    ISecurityContext origSecCtx = SecurityContextUtils.getCurrentSecurityContext();

    try
    {
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      if (perf)
        startTime("getBaseClassName");

      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService cds = getCDService();

      if ((args.length != 1) || (!validateNewVersionedComponent(args[0], p, l)))
      {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:   cds getBaseClassName <VersionedComponentName>");
        p.println("Output:  base class of component");
        return 1;
      }

      VersionedComponent vc = cds.getVersionedComponent(args[0]);

      p.println(vc.getBaseClassName());

      if (perf)
        endTime(args, p);
      return 0;

    }
    catch (Exception e)
    {
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);
      return 4;
    }
    finally
    {
      SecurityContextUtils.setCurrentSecurityContext(origSecCtx);
    }
  }

  /**
   * The service is looked up again on every call through the directory's AccessManager; the cast
   * fails with an exception, reported as exit code 4, if a different type is registered.
   */
  static protected IComponentDistributionService getCDService() throws Exception
  {
    IAccessManager sm = (IAccessManager) Directory.lookup("AccessManager");
    return (IComponentDistributionService) sm.getService("ComponentDistributionService", null);
  }

  /**
   * getComponentName() returns the ComponentName of a VersionedComponent
   *
   *
   * @param l locale to use for messages
   * @param args  a single versioned component name <code>String</code>
   * @param in the input reader
   * @param out the stream to write output regarding disposition of command
   * @param err the stream to write errors to
   */
  public static int getComponentName(Locale l, String[] args,
		                               Reader in, Writer out,
		                               Writer err) throws Exception
  {
    ISecurityContext origSecCtx = SecurityContextUtils.getCurrentSecurityContext();

    try
    {
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      if (perf)
        startTime("getComponentName");

      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService cds = getCDService();

      if ((args.length != 1) || (!validateNewVersionedComponent(args[0], p, l)))
      {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:  cds getComponentName <VersionedComponentName>");
        p.println("Output: component name of component " );
        return 1;
      }

      VersionedComponent vc = cds.getVersionedComponent(args[0]);

      p.println(vc.getComponentName());

      if (perf)
        endTime(args, p);
      return 0;

    }
    catch (Exception e)
    {
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);
      return 4;
    }
    finally
    {
      SecurityContextUtils.setCurrentSecurityContext(origSecCtx);
    }
  }


  /**
   * getDescription() returns the version of a VersionedComponent
   *
   *
   * @param l locale to use for messages
   * @param args  a single versioned component name <code>String</code>
   * @param in the input reader
   * @param out the stream to write output regarding disposition of command
   * @param err the stream to write errors to
   */
  public static int getDescription(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception
  {
    ISecurityContext origSecCtx = SecurityContextUtils.getCurrentSecurityContext();

    try
    {
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      if (perf)
        startTime("getDescription");

      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService cds = getCDService();

      if ((args.length != 1) || (!validateNewVersionedComponent(args[0], p, l)))
      {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:  cds getDescription <VersionedComponentName>");
        p.println("Output: user readable description");
        return 1;
      }

      VersionedComponent vc = cds.getVersionedComponent(args[0]);

      // This prints the version, not a separate description field, which is what the method's own
      // header comment states.
      p.println(vc.getVersion());

      if (perf)
        endTime(args, p);
      return 0;

    }
    catch (Exception e)
    {
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);
      return 4;
    }
    finally
    {
      SecurityContextUtils.setCurrentSecurityContext(origSecCtx);
    }
  }

  /**
   * getID() returns the ID for an Orb or OrbSet
   *
   *
   * @param l locale to use for messages
   * @param args a single Orb or OrbSet identifier
   * @param in the input reader
   * @param out the stream to write output regarding disposition of command
   * @param err the stream to write errors to
   */
  public static int getID(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception
  {
    ISecurityContext origSecCtx = SecurityContextUtils.getCurrentSecurityContext();

    try
    {
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      if (perf) startTime("getID");
      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService cds = getCDService();

      if ((args.length != 1) || (!validateORBString(args[0],p,l)))
      {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:   cds getID {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
        p.println("Output:  ID of the Orb or OrbSet");
        return 1;
      }

      OrbInterface oi = cds.getOrbInterface(getOid(args[0], l));

      // A null interface prints nothing yet still returns 0, so an empty output with success
      // status means no Orb or OrbSet was found for the given identifier.
      if (oi != null)
      {
        p.println(oi.getId());
      }

      if (perf) endTime(args, p);
      return 0;

    }
    catch (Exception e)
    {
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);
      return 4;
    }
    finally
    {
      SecurityContextUtils.setCurrentSecurityContext(origSecCtx);
    }
  }

  private static IInfoService getInfoService()
  {
    return InfoService.getInfoService();
  }

  /**
   * getInstallationDepot() prints the ID of the installation depot
   *
   *
   * @param l locale to use for messages
   * @param args  empty args array
   * @param in the input reader
   * @param out the stream to write output regarding disposition of command
   * @param err the stream to write errors to
   */
  public static int getInstallationDepot(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception
  {
    // As in deploy, timing starts before the try, so its cost is included in the measured time.
    if (perf) startTime("getInstallationDepot");
    ISecurityContext origSecCtx = SecurityContextUtils.getCurrentSecurityContext();

    try
    {

      SecurityContextUtils.setCurrentSecurityContext(secCtx);
      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService it = getCDService();

      // This command takes no arguments; any argument at all is treated as a usage error.
      if ((args.length != 0))
      {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        writeOutput(l, out, "CLI_GET_INSTALLATION_DEPOT_USAGE");
        return 1;
      }

      DepotOrbConfigWrapper dep = it.getInstallationDepot();
      // Assumes the service always returns a depot; a null result becomes a NullPointerException,
      // which is reported as exit code 4.
      p.println(dep.getId());

      if (perf)
        endTime(args, p);

      return 0;
    }
    catch (Exception e)
    {
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);
      return 4;
    }
    finally
    {
      SecurityContextUtils.setCurrentSecurityContext(origSecCtx);
    }
  }

}
