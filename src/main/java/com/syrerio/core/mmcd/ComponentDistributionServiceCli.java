/*
 * Runs the component distribution service from the command line through static command handlers.
 * Each handler takes a locale, an argument array, a reader and output and error writers, and
 * returns an exit code: 0 on success, 1 for bad arguments or failed validation, 4 for any caught
 * exception and 5 when an action or a specific check fails. Each handler that talks to the service
 * saves the thread's security context, installs the shared secCtx from initSecurity, and restores
 * the saved context in a finally block. The validate methods check arguments and print each
 * problem to the output writer; action commands pass isAuthorized first, then start an
 * asynchronous action and poll a StatusListener until it reports completion or error. The static
 * perf flag, set by printTimeToExecute, makes commands bracket their work with startTime and
 * endTime.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.UnauthorizedRuntimeException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.ex.LocalizedException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.security.AccessController;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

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

  /**
   * Shared by every command in the process: printTimeToExecute sets it, and while it is true each
   * command calls startTime near its start and endTime just before a successful return, so failed
   * or refused runs print no timing line.
   */
  private static boolean perf = false;
  /**
   * Start of the current timing in milliseconds, written by startTime and read by endTime; there
   * is one static slot, so a second startTime before endTime replaces the first start.
   */
  private static long time = 0;
  /**
   * Label written by startTime and echoed by endTime; it is whatever string the command passes to
   * startTime, which is not always spelled the same as the command the user typed.
   */
  private static String command = null;

  /**
   * Fixed identity that isAuthorized asks SecurityServiceManager about; it is built once when the
   * class loads and is the same for every action command, regardless of which command is running.
   */
  private static ISecurityIdentity secID = new SecurityIdentity(1, "system/services/signOnTargets/KernelService");
  /**
   * The right named "install" that isAuthorized requires; the same single right gates deploy,
   * retract, rollback, rollbackAll, uninstall, upgrade and upgradeAll as well as install.
   */
  private static AccessRight install = new AccessRight("install");

  /**
   * Security state the commands run under; the current security context
   * is switched to secCtx for the duration of a command.
   */
  protected static boolean initializedSecurity = false;
  /**
   * Context that each command puts on the thread around its work; it stays null until a
   * constructor call gets through initSecurity, so a command run before that installs a null
   * context.
   */
  protected static ISecurityContext secCtx = null;
  /**
   * Authentication context that initSecurity creates, initializes under doPrivileged and then logs
   * in through to obtain secCtx.
   */
  protected static AuthenticationContext authContext = null;
  protected static ComponentDistributionServiceCli myself = null;

  /**
   * Each construction records the new instance and calls initSecurity; only the first successful
   * call logs in, and later constructions find initializedSecurity true and keep the existing
   * secCtx.
   */
  public ComponentDistributionServiceCli()
  {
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
    // The caller's context is captured before the try, so the finally block can put it back
    // whether the command returns normally, returns early with code 1, or ends in the catch.
    ISecurityContext origSecCtx = SecurityContextUtils.getCurrentSecurityContext();

    try
    {
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      // Timing starts after the context switch here; several other commands start the clock before
      // the switch, so their printed times also cover it.
      if (perf) startTime("areComponentsCompatible");

      PrintWriter p = new PrintWriter(out, true);
      // The service is fetched before the arguments are checked, so a failed lookup ends in the
      // catch with code 4 even when the arguments are also wrong.
      IComponentDistributionService cds = getCDService();

      // The length test comes first, so args[0] and args[1] are read only when exactly two exist.
      // Each validation resolves the name through the service and prints its own problems, so a
      // bad name shows those lines before the generic message; a failure on the first name skips
      // checking the second.
      if ((args.length != 2) || (!validateNewVersionedComponent(args[0], p, l)) || (!validateNewVersionedComponent(args[1], p, l)))
      {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:    cds areComponentsCompatible <VersionedComponentName1> <VersionedComponentName2>");
        p.println("Output:   true if versioned components are compatible, false otherwise");
        return 1;
      }

      // The names are resolved a second time here; validation only confirmed that each has
      // non-empty component and version parts, not that the components are installed.
      VersionedComponent vc1 = cds.getVersionedComponent(args[0]);
      VersionedComponent vc2 = cds.getVersionedComponent(args[1]);

      // Prints the boolean result as the text true or false on the output writer, which flushes at
      // once because it was built with auto-flush on.
      p.println(vc1.isCompatibleWith(vc2));

      if (perf) endTime(args, p);

      return 0;
    }
    catch (Exception e)
    {
      // Any exception from the lookup, validation, the comparison or a missing bundle key is
      // printed by its toString on the error writer and mapped to code 4.
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);

      return 4;
    }
    finally
    {
      // Runs after the return value in the try or catch has been computed, so the caller's context
      // is back in place before the code reaches the caller.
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
    // Timing starts before authorization, so the printed time includes the rights check and the
    // service lookup.
    if (perf) startTime("deploy");

    // Authorization runs outside the try: a refusal throws UnauthorizedRuntimeException straight
    // to whoever invoked the command, without a return code and before any context switch has
    // happened.
    isAuthorized();
    ISecurityContext origSecCtx = SecurityContextUtils.getCurrentSecurityContext();

    try
    {
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService it = getCDService();

      // Both the component name and the ORB string are validated before anything starts; a bad ORB
      // string prints the messages collected by problemsWithOidString, and the length test keeps
      // short arrays from being indexed.
      if ((args.length != 2) || (!validateNewVersionedComponent(args[0], p, l)) || (!validateORBString(args[1],p,l)))
      {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        // The usage text comes from the message bundle here, whereas most query commands print
        // hard-coded English usage lines.
        writeOutput(l, out, "CLI_DEPLOY_USAGE");
        return 1;
      }

      VersionedComponent vc = it.getVersionedComponent(args[0]);

      // Deploy also needs the component installed and well formed;
      // validateInstalledVersionedComponent prints the reasons and the command returns 1 without
      // contacting the ORB.
      if (!validateInstalledVersionedComponent(vc,p,l)) return 1;

      // getOid turns the ORB string, either a literal Oid or a name, into an Oid; validation above
      // already showed it resolves, but it is resolved again here.
      OrbInterface oi = it.getOrbInterface(getOid(args[1], l));
      // The service call returns a status object while the work goes on elsewhere; progress and
      // errors arrive through listener callbacks rather than as a return value.
      PnDActionStatus status = it.deploy(vc, oi);
      StatusListener listener = new StatusListener(l, in, out, err);
      // Attaching the listener is what lets the loop below finish: done and successful are set
      // only by its callbacks, and nothing else ends the wait.
      status.addPnDActionStatusListener(listener);

      while (!isListenerDone(listener)) /* busy-wait until the listener reports completion */ ;

      // Each pass of the wait loop sleeps 300 ms inside isListenerDone while the action runs, so
      // completion is noticed within about that interval; successful is true only when
      // statusChanged saw the completed count reach the total.
      if (listener.successful)
      {
        if (perf) endTime(args, p);

        return 0;
      }
      else
      {
        // Code 5 means the action reported an error through errorOccurred; the listener has
        // already printed the exception chain and the aborted message, and no timing line is
        // printed.
        return 5;
      }
    }
    catch (Exception e)
    {
      // Exceptions here include failures to start the action and missing bundle keys; they go to
      // the error writer, separate from the progress lines already written to out.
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
   * Prints a timing line for the label recorded by startTime, echoing each argument after it.
   * Elapsed time uses integer division, so 12,400 ms since startTime prints 12 and anything under
   * one second prints 0.
   */
  private static void endTime(String[] args, PrintWriter p) throws Exception
  {
    p.println();
    // The prefix reproduces the shell form of the command, so the line reads like the command that
    // was run followed by its duration.
    p.print("             wcmd cds " + command);
    if (args.length > 0)
    {
      for (int i=0;i<args.length;i++)
      {
        p.print(" " + args[i]);
      }
    }
    // Seconds are truncated rather than rounded: 1,999 ms gives 1 and 59,999 ms gives 59.
    long delta = (System.currentTimeMillis() - time) / 1000;
    p.print(" took " + delta + " seconds");
    p.println();
  }

  /**
   * Appends one localized message per empty part of the parsed name, so a name with both parts
   * missing adds two. Nothing is removed from errors, which lets problemsWithVersionedComponent
   * pass a list that already holds a not-installed message.
   */
  private static void findVersionedComponentFormatErrors(VersionedComponent vc, List errors, Locale l)
	{

    // Only a zero-length component name fails this test; a name made of spaces counts as present.
    if (vc.getComponentName().equals(""))
    {
    	String formattedString = localizeAndFormat(l, "CLI_INVALID_VC_NAME", vc.getName());
      errors.add(formattedString);
    }

    // The version object is compared through its string form, so the test depends on how the
    // version renders as text.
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

      // Exactly one argument is accepted; a second argument is treated as bad input rather than
      // ignored, and the length test comes first so args[0] is read only when it exists.
      if ((args.length != 1) || (!validateNewVersionedComponent(args[0], p, l)))
      {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:   cds getBaseClassName <VersionedComponentName>");
        p.println("Output:  base class of component");
        return 1;
      }

      VersionedComponent vc = cds.getVersionedComponent(args[0]);

      // The base class name is printed as the component reports it; a null value prints the text
      // null.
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
   * Resolves the service afresh on every call: looks up the access manager registered in the
   * Directory under "AccessManager" and asks it for the service by name with null as the second
   * argument. A lookup failure, or a ClassCastException when an object is of another type,
   * propagates to the caller; commands call this inside their try, so it becomes code 4.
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

      // The argument check both counts the arguments and validates the one name, so an unparseable
      // name and a wrong argument count lead to the same usage output.
      if ((args.length != 1) || (!validateNewVersionedComponent(args[0], p, l)))
      {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:  cds getComponentName <VersionedComponentName>");
        p.println("Output: component name of component " );
        return 1;
      }

      VersionedComponent vc = cds.getVersionedComponent(args[0]);

      // Prints only the component part of the parsed name, the same part
      // findVersionedComponentFormatErrors requires to be non-empty, so a validated name never
      // prints an empty line here.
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

      // One argument, which must parse into non-empty component and version parts before anything
      // is printed.
      if ((args.length != 1) || (!validateNewVersionedComponent(args[0], p, l)))
      {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:  cds getDescription <VersionedComponentName>");
        p.println("Output: user readable description");
        return 1;
      }

      VersionedComponent vc = cds.getVersionedComponent(args[0]);

      // The value printed is the component's version object, written through println and so
      // through its toString.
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

      // Only the ORB string is validated; validateORBString prints each problem from
      // problemsWithOidString, such as an unresolvable string or an ORB or OrbSet that does not
      // exist.
      if ((args.length != 1) || (!validateORBString(args[0],p,l)))
      {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:   cds getID {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
        p.println("Output:  ID of the Orb or OrbSet");
        return 1;
      }

      // getOid runs again after validation, so the string is parsed or looked up through the info
      // service a second time.
      OrbInterface oi = cds.getOrbInterface(getOid(args[0], l));

      // A null interface prints nothing but still returns 0.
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

  /**
   * Returns the info service from InfoService's static accessor; getOidFromName uses it to parse
   * names and problemsWithOidString uses it to classify Oids and check that they exist.
   */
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
    // Timing starts before the context switch and the service lookup, so both count in the printed
    // time.
    if (perf) startTime("getInstallationDepot");
    ISecurityContext origSecCtx = SecurityContextUtils.getCurrentSecurityContext();

    try
    {

      SecurityContextUtils.setCurrentSecurityContext(secCtx);
      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService it = getCDService();

      // Takes no arguments; any argument at all gives the generic message and the bundle's usage
      // text for this command.
      if ((args.length != 0))
      {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        writeOutput(l, out, "CLI_GET_INSTALLATION_DEPOT_USAGE");
        return 1;
      }

      // The depot's id is printed, not its name; the returned wrapper is used directly without a
      // null test, so a missing depot would end in the catch with code 4.
      DepotOrbConfigWrapper dep = it.getInstallationDepot();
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



    //
    // Gets the URL of a Versioned Component (where the JAR file lives)
    //
    public static int getJarfileURL(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {

        if (perf) {
            startTime("getJarfileURL");
        }

        // rc carries the result past the finally block; this command has a single return at the
        // end instead of returning from each branch.
        int rc = 0;

        ISecurityContext originalSecurityContext = SecurityContextUtils.getCurrentSecurityContext();

        try {
            // Set our special security context
            SecurityContextUtils.setCurrentSecurityContext(secCtx);

            PrintWriter p = new PrintWriter(out, true);
            IComponentDistributionService cds = getCDService();

            // Is there one (and only one) argument, which is being used as
            //  the identifier of the VersionedComponent?
            if (args.length == 1 && validateNewVersionedComponent(args[0], p, l)) {
                // rc is already 0 here; the assignment keeps each branch's result explicit.
                rc = 0;
                // Get the jar file path if VersionedComponent exists
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                // The full path is asked of the service rather than of the component, and its
                // result is printed as returned.
                p.println(cds.getFullPath(vc));
                if (perf) {
                    endTime(args, p);
                }
            } else {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:   cds getJarFileURL <VersionedComponentName>");
                p.println("Output:  url where the JarFile resides for a versioned component");
                rc = 1;
            }
        } catch (Exception e) {
            PrintWriter perr = new PrintWriter(err, true);
            perr.println(e);
            // Setting rc instead of returning lets control leave through the finally to the single
            // return below.
            rc = 4;
        } finally {
            // Restore the original security context
            SecurityContextUtils.setCurrentSecurityContext(originalSecurityContext);
        }

        return rc;
    }


    //
    // Gets the long name of a Versioned Component ( name@version-buildnumber )
    //
    public static int getLongName(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        // Unlike getJarfileURL, this command starts its clock after the context switch.
        int rc = 0;

        //Save the current security context
        ISecurityContext originalSecurityContext = SecurityContextUtils.getCurrentSecurityContext();

        try {
            // Set our special security context
            SecurityContextUtils.setCurrentSecurityContext(secCtx);
            if (perf) {
                startTime("getLongName");
            }

            PrintWriter p = new PrintWriter(out, true);
            IComponentDistributionService cds = getCDService();

            // Is there one (and only one) argument, which is being used as
            //  the identifier of the VersionedComponent?
            if (args.length == 1 && validateNewVersionedComponent(args[0], p, l)) {
                rc = 0;
                // Get the long name of the versioned component, if the component exists
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                // The long name joins the component name, version and build number, as the usage
                // text below describes.
                p.println(vc.getLongName());
                if (perf) {
                    endTime(args, p);
                }
            } else {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:  cds getLongName <VersionedComponentName>");
                p.println("Output: long name of versioned component <componentname>@<verison number>-<build number> (ie. x@1-1) ");
                rc = 1;
            }
        } catch (Exception e) {
            PrintWriter perr = new PrintWriter(err, true);
            perr.println(e);
            rc = 4;
        } finally {
            //Restore the original security context
            SecurityContextUtils.setCurrentSecurityContext(originalSecurityContext);
        }

        return rc;
    }

    //
    // Gets the minimum JVM spec of a Versioned Component
    //
    public static int getMinJVMSpecVersion(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {

        // Same single-return shape as getJarfileURL: every branch sets rc and the method returns
        // it after the finally.
        int rc = 0;

        //Save the current security context
        ISecurityContext originalSecurityContext = SecurityContextUtils.getCurrentSecurityContext();

        try {
            // Set our special security context
            SecurityContextUtils.setCurrentSecurityContext(secCtx);
            if (perf) {
                startTime("getMinJVMSpecVersion");
            }

            PrintWriter p = new PrintWriter(out, true);
            IComponentDistributionService cds = getCDService();

            // Is there one (and only one) argument, which is being used as
            //  the identifier of the VersionedComponent?
            if (args.length == 1 && validateNewVersionedComponent(args[0], p, l)) {
                rc = 0;
                // Get the min JVM spec versioned component, if the componet exists
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                // Prints whatever the component records as its minimum Java specification version,
                // without interpreting it.
                p.println(vc.getMinJVMSpecVersion());
                if (perf) {
                    endTime(args, p);
                }
            } else {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:    cds getMinJVMSpecification <VersionedComponentName>");
                p.println("Output:   dotted decimal version of required JVM by versioned component");
                rc = 1;
            }
        } catch (Exception e) {
            PrintWriter perr = new PrintWriter(err, true);
            perr.println(e);
            rc = 4;
        } finally {
            //Restore the original security context
            SecurityContextUtils.setCurrentSecurityContext(originalSecurityContext);
        }

        return rc;
    }


    //
    // Gets the name of a Versioned Component (just the name, no details)
    //
    public static int getName(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        // The clock starts here, before the caller's context is saved, so the timing includes the
        // context switch.
        int rc = 0;

        if (perf) {
            startTime("getName");
        }

        //Save the current security context
        ISecurityContext originalSecurityContext = SecurityContextUtils.getCurrentSecurityContext();

        try {
            // Set our special security context
            SecurityContextUtils.setCurrentSecurityContext(secCtx);

            PrintWriter p = new PrintWriter(out, true);
            IComponentDistributionService cds = getCDService();

            // Is there one (and only one) argument, which is being used as
            //  the identifier of the VersionedComponent?
            if (args.length == 1 && validateNewVersionedComponent(args[0], p, l)) {
                rc = 0;
                // Get the name of the versioned component, if the component exists
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                // Prints the component's full name, the same form given on the command line, so
                // this command echoes a validated and resolved name back.
                p.println(vc.getName());
                if (perf) {
                    endTime(args, p);
                }
            } else {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:  cds getName <VersionedComponentName>");
                p.println("Output: name of versioned component");
                rc = 1;
            }
        } catch (Exception e) {
            PrintWriter perr = new PrintWriter(err, true);
            perr.println(e);
            rc = 4;
        } finally {
            //Restore the original security context
            SecurityContextUtils.setCurrentSecurityContext(originalSecurityContext);
        }

        return rc;
    }


    //
    // Gets the ORB Start State Versioned Component
    //
    public static int getORBStartState(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        // The ORB start and stop state commands share this structure and differ only in the getter
        // and the usage text.
        int rc = 0;

        //Save the current security context
        ISecurityContext originalSecurityContext = SecurityContextUtils.getCurrentSecurityContext();

        try {
            // Set our special security context
            SecurityContextUtils.setCurrentSecurityContext(secCtx);
            if (perf) {
                startTime("getOrbStartState");
            }

            PrintWriter p = new PrintWriter(out, true);
            IComponentDistributionService cds = getCDService();

            // Is there one (and only one) argument, which is being used as
            //  the identifier of the VersionedComponent?
            if (args.length == 1 && validateNewVersionedComponent(args[0], p, l)) {
                rc = 0;
                // Get the ORB start state of the versioned component, if the component exists
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                // Prints the start state value as the component reports it; the number is not
                // checked or translated here.
                p.println(vc.getStartState());
                if (perf) {
                    endTime(args, p);
                }
            } else {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:   cds getORBStartState <VersionedComponentName>");
                p.println("Output:  ORB start state number of versioned component");
                rc = 1;
            }
        } catch (Exception e) {
            PrintWriter perr = new PrintWriter(err, true);
            perr.println(e);
            rc = 4;
        } finally {
            //Restore the original security context
            SecurityContextUtils.setCurrentSecurityContext(originalSecurityContext);
        }

        return rc;
    }


    //
    // Gets the ORB Stop State Versioned Component
    //
    public static int getORBStopState(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        int rc = 0;

        //Save the current security context
        ISecurityContext originalSecurityContext = SecurityContextUtils.getCurrentSecurityContext();

        try {
            // Set our special security context
            SecurityContextUtils.setCurrentSecurityContext(secCtx);
            if (perf) {
                startTime("getOrbStopState");
            }

            PrintWriter p = new PrintWriter(out, true);
            IComponentDistributionService cds = getCDService();

            // Is there one (and only one) argument, which is being used as
            //  the identifier of the VersionedComponent?
            if (args.length == 1 && validateNewVersionedComponent(args[0], p, l)) {
                rc = 0;
                // Get the ORB stop state of the versioned component, if the component exists
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                // Prints the stop state value counterpart to getORBStartState, with no
                // translation.
                p.println(vc.getStopState());
                if (perf) {
                    endTime(args, p);
                }
            } else {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:   cds getORBStopState <VersionedComponentName>");
                p.println("Output:  ORB stop state number of versioned component");
                rc = 1;
            }
        } catch (Exception e) {
            PrintWriter perr = new PrintWriter(err, true);
            perr.println(e);
            rc = 4;
        } finally {
            //Restore the original security context
            SecurityContextUtils.setCurrentSecurityContext(originalSecurityContext);
        }

        return rc;
    }


    //
    // Gets the Orb or OrbSet Name from the Oid or the display name
    //
    public static int getOrbName(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        int rc = 0;

        //Save the current security context
        ISecurityContext originalSecurityContext = SecurityContextUtils.getCurrentSecurityContext();

        try {
            // Set our special security context
            SecurityContextUtils.setCurrentSecurityContext(secCtx);
            if (perf) {
                startTime("getOrbName");
            }

            PrintWriter p = new PrintWriter(out, true);
            IComponentDistributionService cds = getCDService();

            // Is there one (and only one) argument, which is being used as
            //  the identifier of the Orb or OrbSet?
            if (args.length == 1 && validateORBString(args[0], p, l)) {
                // Validation already printed any problems with the ORB string, so reaching this
                // branch means the string resolved and the ORB or OrbSet exists.
                rc = 0;
                //Get the ORB or OrbSet
                OrbInterface oi = cds.getOrbInterface(getOid(args[0], l));
                // As in getID, a null interface prints nothing and the command still returns 0.
                if (oi != null) {
                    p.println(oi.getName());
                }
                if (perf) {
                    endTime(args, p);
                }
            } else {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:   cds getORBName {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
                p.println("Output:  Name of the Orb or OrbSet");
                rc = 1;
            }
        } catch (Exception e) {
            PrintWriter perr = new PrintWriter(err, true);
            perr.println(e);
            rc = 4;
        } finally {
            //Restore the original security context
            SecurityContextUtils.setCurrentSecurityContext(originalSecurityContext);
        }

        return rc;
    }


    //
    // Gets the short name (no build number) of a component (name@version)
    //
    public static int getShortName(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        // Timing starts before the context is saved, as in getName.
        int rc = 0;
        if (perf) {
            startTime("getShortName");
        }

        //Save the current security context
        ISecurityContext originalSecurityContext = SecurityContextUtils.getCurrentSecurityContext();

        try {
            // Set our special security context
            SecurityContextUtils.setCurrentSecurityContext(secCtx);

            PrintWriter p = new PrintWriter(out, true);
            IComponentDistributionService cds = getCDService();

            // Is there one (and only one) argument, which is being used as
            //  the identifier of the VersionedComponent?
            if (args.length == 1 && validateNewVersionedComponent(args[0], p, l)) {
                rc = 0;
                // Get the short name of the versioned component, if the component exists
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                // The short name drops the build number, giving the component name and version
                // only.
                p.println(vc.getShortName());
                if (perf) {
                    endTime(args, p);
                }
            } else {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:  cds getShortName <VersionedComponentName>");
                p.println("Output: short name of versioned component, <componentname>@<verison number>.  i.e. x@1");
                rc = 1;
            }
        } catch (Exception e) {
            PrintWriter perr = new PrintWriter(err, true);
            perr.println(e);
            rc = 4;
        } finally {
            // Restore the original security context
            SecurityContextUtils.setCurrentSecurityContext(originalSecurityContext);
        }

        return rc;
    }

    //
    // Gets the Oid from a Orb/OrbSet Name or an Orb/OrbSet Oid
    //
    public static Oid getOid(String inputString, Locale l) {
        // Tries the string as a literal Oid first and falls back to resolving it as a display name
        // through the info service. A string that Oid.fromString accepts is returned as parsed;
        // anything it rejects, or for which it returns null, goes to getOidFromName. Any exception
        // from the name lookup makes the method return null rather than throw.
        Oid ret = null;
        try {
            //We should test for Oid before we assume name
            try {
                //OID of the string.  Check whether it's an Oid
                ret = Oid.fromString(inputString);
            } catch (Exception e) {
                //ignore - it's not an OID - try it as a display name
            }

            //Is it a string?
            if (ret == null) {
                // Reached both when fromString threw and when it returned null without throwing.
                ret = getOidFromName(inputString);
            }

        } catch (Exception e) {
            // Name-resolution failures are swallowed here; problemsWithOidString turns the
            // resulting null into its invalid-string message.
            return null;
        }
        // The result is either the parsed Oid, the Oid resolved from the name, or null when the
        // name lookup returned null.
        return ret;
    }

    /**
     * Delegates parsing of a display name to the info service; unlike getOid it lets exceptions
     * through, and isORBSetName and getOidStringFromName catch them themselves.
     */
    public static Oid getOidFromName(String nameString) throws Exception {
        IInfoService iis = getInfoService();
        Oid ret = iis.parseOid(nameString);
        return ret;
    }

    //
    // Gets the Orb/OrbSet Oid from the Orb/OrbSet Name
    //
    public static String getOidStringFromName(String nameString, PrintWriter p) {
        // Returns the Oid's string form for a resolvable name, and null both when the lookup
        // returns null and when it throws; the PrintWriter argument is never written to.
        Oid o = null;
        try {
            o = getOidFromName(nameString);
            if (o != null) {
                return o.toString();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     *  CLI command getSimpleJarOutputDir
     *  <VCname> java.lang.String The name of the versioned component.
     *  Prints the directory that the simple jar is expanded into.
     */
    public static int getSimpleJarOutputDir(
        Locale l,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception
    {
        // Save current security context, and set new one
        ISecurityContext savedSecurityContext =
            SecurityContextUtils.getCurrentSecurityContext();

        try
        {
            // From here until the finally runs, every service call in this command is made under
            // secCtx.
            SecurityContextUtils.setCurrentSecurityContext(secCtx);

            if (perf)
            {
                startTime("getSimpleJarOutputDir");
            }

            PrintWriter p = new PrintWriter(out, true);

            IComponentDistributionService cds = getCDService();

            // Valid input takes the early-return branch; anything that falls out of this if goes
            // on to the usage text below.
            if ((args.length == 1)
                && (validateNewVersionedComponent(args[0], p, l)))
            {
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                // Prints the directory into which the simple jar is expanded, as recorded on the
                // component.
                p.println(vc.getSimpleJarOutputDir());
                if (perf)
                {
                    endTime(args, p);
                }
                // Returning from inside the try still runs the finally that restores the saved
                // context.
                return 0;
            } // end IF arg val ok

            writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
            p.println("Usage:    cds getSimpleJarOutputDir <VersionedComponentName>");
            p.println("Output:   destination directory of simple jar's contents");
            // Bad input returns 1 from inside the try, so the finally still restores the context.
            return 1;
        }
        catch (Exception e)
        {
            PrintWriter perr = new PrintWriter(err, true);
            perr.println(e);
            return 4;
        }
        finally
        {
            // Reset the saved security context
            SecurityContextUtils.setCurrentSecurityContext(
                savedSecurityContext);
        }
    }

    /**
     *   CLI command getUpgradeSourceFor
     *   <VCName>   java.lang.String   The versioned component.
     *   <orb>      Oid of the Orb or Orbset, or Orb/<orb_name>,
     *              Orbset/<orbset_name>.
     *
     *  Queries the upgrade source of the versioned component on the given
     *  Orb or Orbset and prints the name of the source versioned component.
     */
    public static int getUpgradeSourceFor(
        Locale l,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception
    {
        // Save current security context, and set new one
        ISecurityContext savedSecurityContext =
            SecurityContextUtils.getCurrentSecurityContext();

        try
        {
            // The caller's context, saved just above, is restored by the finally on every exit.
            SecurityContextUtils.setCurrentSecurityContext(secCtx);

            if (perf)
            {
                startTime("getUpgradeSourceFor");
            }

            // VCName first holds the command-line name and is later reused for the name of the
            // upgrade source.
            String VCName;

            PrintWriter p = new PrintWriter(out, true);

            IComponentDistributionService cds = getCDService();

            // The length test short-circuits before args[0] or args[1] is read, and the ORB string
            // is validated only after the component name passed.
            if ((args.length == 2 &&
                (validateNewVersionedComponent(args[0], p, l)) &&
                (validateORBString(args[1], p, l))))
            {
                // The ORB is resolved before the component; a service failure on either one ends
                // in code 4.
                OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
                VCName = args[0];
                VersionedComponent vc = cds.getVersionedComponent(VCName);

                // The printed name is that of the source recorded for the component ("@" when none is).
                VCName = oi.getUpgradeSourceFor(vc).getName();
                // At this point VCName holds the source's name, no longer the name typed on the
                // command line.
                p.println(VCName);
                if (perf)
                {
                    endTime(args, p);
                }
                return 0;
            }
            else
            {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:    cds getUpgradeSourceFor <VersionedComponentName> {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
                p.println("Output:   name of the source versioned component that was upgraded to the target versioned component");
                return 1;
            }
        }
        catch (Exception e)
        {
            PrintWriter perr = new PrintWriter(err, true);
            perr.println(e);
            return 4;
        }
        finally
        {
            // Reset the saved security context
            SecurityContextUtils.setCurrentSecurityContext(
                savedSecurityContext);
        }
    }

    /**
     * CLI command getUpgradeTargetFor
     * Queries the upgrade target of the versioned component on the given
     * Orb or Orbset and prints the name of the target versioned component.
     *
     * Usage:    cds <vcName> <orb/orbset>
     */
    public static int getUpgradeTargetFor(
        Locale l,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception
    {
        // Save current security context, and set new one
        ISecurityContext savedSecurityContext =
            SecurityContextUtils.getCurrentSecurityContext();

        try
        {
            // From here every call runs under secCtx until the finally restores the saved context.
            SecurityContextUtils.setCurrentSecurityContext(secCtx);

            if (perf)
            {
                startTime("getUpgradeTargetFor");
            }

            String VCName;

            PrintWriter p = new PrintWriter(out, true);

            IComponentDistributionService cds = getCDService();

            // Two arguments, the versioned component first and the ORB or OrbSet second; a failure
            // in either validation prints its own problems before the usage text.
            if ((args.length == 2
                && (validateNewVersionedComponent(args[0], p, l))
                && (validateORBString(args[1], p, l))))
            {
                // Get the interface of the ORB
                OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));

                // The component is resolved after the ORB interface, so an ORB lookup failure is
                // reported before any component lookup happens.
                VCName = args[0];
                VersionedComponent vc = cds.getVersionedComponent(VCName);
                // The printed name is that of the target recorded for the component ("@" when none is).
                p.println(oi.getUpgradeTargetFor(vc).getName());
                if (perf)
                {
                    endTime(args, p);
                }
                return 0;
            }
            else
            {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:    cds getUpgradeTargetFor <VersionedComponentName> {Orb/<orb_name> | <OrbOid> | Orbset/<Orbset_name> | <OrbsetOid>}");
                p.println("Output:   name of the target versioned component to which the source versioned component was upgraded to");
                return 1;
            }
        }
        catch (Exception e)
        {
            PrintWriter perr = new PrintWriter(err, true);
            perr.println(e);
            return 4;
        }
        finally
        {
            // Reset the saved security context
            SecurityContextUtils.setCurrentSecurityContext(
                savedSecurityContext);
        }
    }

    /**
     *  CLI command getVendor
     *  Usage:   getVendor <VCname>
     */
    public static int getVendor(
        Locale l,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception
    {
        // Save current security context, and set new one
        ISecurityContext savedSecurityContext =
            SecurityContextUtils.getCurrentSecurityContext();

        try
        {
            SecurityContextUtils.setCurrentSecurityContext(secCtx);

            if (perf)
            {
                startTime("getVendor");
            }

            PrintWriter p = new PrintWriter(out, true);

            IComponentDistributionService cds = getCDService();

            // A single versioned component name is accepted; the validation call resolves it
            // through the service and prints any format problems.
            if ((args.length == 1) && (validateNewVersionedComponent(args[0], p,
                l)))
            {
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                // Prints the vendor recorded on the component, unformatted.
                p.println(vc.getVendor());
                if (perf)
                {
                    endTime(args, p);
                }
                return 0;
            }
            else
            {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:   cds getVendor <VersionedComponentName>");
                p.println("Output:  vendor name");
                return 1;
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
            // Reset the saved security context
            SecurityContextUtils.setCurrentSecurityContext(
                savedSecurityContext);
        }
    }

    /**
     *  CLI command getVendorOfMinJVMSpecVersion
     *  Usage: getVendorOfMinJVMSpecVersion <VCname>
     */
    public static int getVendorOfMinJVMSpecVersion(
        Locale l,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception
    {
        // Save current security context, and set new one
        ISecurityContext savedSecurityContext =
            SecurityContextUtils.getCurrentSecurityContext();

        try
        {
            SecurityContextUtils.setCurrentSecurityContext(secCtx);

            if (perf)
            {
                startTime("getVendorOfMinJVMspecVersion");
            }

            PrintWriter p = new PrintWriter(out, true);

            IComponentDistributionService cds = getCDService();

            if ((args.length == 1)
                && (validateNewVersionedComponent(args[0], p, l)))
            {
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                // Prints the vendor of the minimum Java specification the component names, as
                // distinct from the component's own vendor printed by getVendor.
                p.println(vc.getVendorOfMinJVMSpecVersion());
                if (perf)
                {
                    endTime(args, p);
                }
                return 0;
            }
            else
            {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                // Usage text shown when the argument count or the component name is wrong.
                p.println("Usage:    cds getMinJVMSpecVersion <VersionedComponentName>");
                p.println("Output:   vendor of minimum required JVM Specification versions by a versioned component");
                return 1;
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
            // Reset the saved security context
            SecurityContextUtils.setCurrentSecurityContext(
                savedSecurityContext);
        }
    }

    /**
     *  CLI command getVersion
     *  Usage:  getVersion <VCname>
     */
    public static int getVersion(
        Locale l,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception
    {
        // Save current security context, and set new one
        ISecurityContext savedSecurityContext =
            SecurityContextUtils.getCurrentSecurityContext();

        try
        {
            SecurityContextUtils.setCurrentSecurityContext(secCtx);

            if (perf)
            {
                startTime("getVersion");
            }

            PrintWriter p = new PrintWriter(out, true);

            IComponentDistributionService cds = getCDService();

            if ((args.length == 1) && (validateNewVersionedComponent(args[0], p,
                l)))
            {
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                // Prints the version object through println, the same value
                // findVersionedComponentFormatErrors checks for emptiness.
                p.println(vc.getVersion());
                if (perf)
                {
                    endTime(args, p);
                }
                return 0;
            }
            else
            {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:  cds getVersion <VersionedComponentName>");
                p.println("Output: version of component ");
                return 1;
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
            // Reset the saved security context
            SecurityContextUtils.setCurrentSecurityContext(
                savedSecurityContext);
        }
    } // end of getVersion

    /**
    * CLI command getWrappedJarFileName
    * Get the name of the jar file that the versioned component of this name
    * wraps. Returns 5 if the versioned component is not a jar file wrapper.
    */
    public static int getWrappedJarFileName(
        Locale l,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception
    {
        // Save current security context, and set new one
        ISecurityContext savedSecurityContext =
            SecurityContextUtils.getCurrentSecurityContext();

        try
        {
            SecurityContextUtils.setCurrentSecurityContext(secCtx);

            if (perf)
            {
                startTime("getwrappedJarFileName");
            }

            PrintWriter p = new PrintWriter(out, true);

            IComponentDistributionService cds = getCDService();

            if ((args.length == 1)
                && (validateNewVersionedComponent(args[0], p, l)))
            {
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                // A component that is not a jar file wrapper gets a plain English message on the
                // output writer and code 5, distinct from the 1 used for bad arguments; no timing
                // line is printed on that path.
                if (vc.isJarFileWrapper())
                {
                    p.println(vc.getWrappedJarFileName());
                    if (perf)
                    {
                        endTime(args, p);
                    }
                }
                else
                {
                    p.println((vc.getName()) + " is not a jar file wrapper");
                    return 5;
                }
                // Reached only after the wrapper branch printed its file name.
                return 0;
            }
            else
            {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:    cds cds getWrappedJarFileName <VersionedComponentName>");
                p.println("Output:   name of jar file this versioned comnponent wraps");
                return 1;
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
            // Reset the saved security context
            SecurityContextUtils.setCurrentSecurityContext(
                savedSecurityContext);
        }
    }

    /**
     * CLI command hasMoreRecentVersions
     * Prints whether a more recent version of the named versioned component is installed.
     *
     * Usage:    cds hasMoreRecentVersions <VersionedComponentName>
     */
    public static int hasMoreRecentVersions(
        Locale l,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception
    {
        // Save current security context, and set new one
        ISecurityContext savedSecurityContext =
            SecurityContextUtils.getCurrentSecurityContext();

        try
        {
            SecurityContextUtils.setCurrentSecurityContext(secCtx);

            if (perf)
            {
                startTime("hasMoreRecentVersions");
            }

            PrintWriter p = new PrintWriter(out, true);

            IComponentDistributionService cds = getCDService();

            if ((args.length == 1) && (validateNewVersionedComponent(args[0], p,
                l)))
            {
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                // true exactly when getUpgrades returns a non-empty collection, which is the same
                // collection listUpgrades prints.
                p.println(!vc.getUpgrades().isEmpty());
                if (perf)
                {
                    endTime(args, p);
                }
                return 0;
            }
            else
            {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:    cds hasMoreRecentVersions <VersionedComponentName>");
                p.println("Output:   true if a more recent version of the component exists, false otherwise");
                return 1;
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
            // Reset the saved security context
            SecurityContextUtils.setCurrentSecurityContext(
                savedSecurityContext);
        }
    }

  /**
   * This method will run the hasPreparationsForDeployAndRetract method of the
   * VersionedComponent class. This method determines whether the versioned
   * component has a deploy and retract interface class.
   * 
   */
  public static int hasPreparationsForDeployAndRetract(Locale l, String[] args,
      Reader in, Writer out, Writer err) throws Exception {
    // The caller's context is kept here and put back in the finally even though the success path
    // returns only after the try completes.
    ISecurityContext secCtxSave = SecurityContextUtils.getCurrentSecurityContext();
    try {
      // put the security context on the thread
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      if (perf) startTime("hasPreparationsForDeployAndRetract");

      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService cds = getCDService();
      // The count test comes first, so args[0] is read only when exactly one argument exists.
      if (args.length != 1 || !validateNewVersionedComponent(args[0], p, l)) {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:   cds hasPreparationsForDeployAndRetract <VersionedComponentName>");
        p.println("Output:  true if versioned component has deployretract interface class, false otherwise");
        return 1;
      }
      VersionedComponent vc = cds.getVersionedComponent(args[0]);
      // Prints whether the component has the preparations the method name refers to, as a boolean.
      p.println(vc.hasPreparationsForDeployAndRetract());
      if (perf) endTime(args, p);
    } catch (Exception e) {
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);
      return 4;
    } finally {
      // now put the security context back
      SecurityContextUtils.setCurrentSecurityContext(secCtxSave);
    }
    // Reached only on the success path: the usage branch and the catch both return before this
    // point.
    return 0;
  }

  /**
   * This is a simple help function that displays usage getting started
   * information for this bundle.
   * 
   */
  public static int help(Locale l, String[] args, Reader in, Writer out,
      Writer err) throws Exception {
    // No security context is set and no service is contacted; both texts come from the message
    // bundle, and with no try here a missing key throws MissingResourceException straight to the
    // caller.
    writeOutput(l, out, "CLI_LIST");
    writeOutput(l, out, "CLI_HELP");
    out.flush();
    return 0;
  }

  /**
   * Logs in once: creates an AuthenticationContext, runs AcnInitializeAction under doPrivileged
   * with the principal path, then stores the context from loginNoThread in secCtx. The flag is set
   * only after all three steps succeed, so a failure prints its stack trace, leaves the flag false
   * and lets the next constructor call try again.
   */
  protected static void initSecurity() {
    if (!initializedSecurity) {
      try {
        authContext = new AuthenticationContext();
        // doPrivileged runs the initialization with this class's own permissions instead of
        // requiring every caller on the stack to hold them.
        AccessController.doPrivileged(new AcnInitializeAction(
            authContext,
            "system/services/principals/ComponentDistributionService"));
        // The context stored here is not installed on any thread by this method; each command
        // installs it around its own work.
        secCtx = authContext.loginNoThread();
        initializedSecurity = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Installs a VersionedComponent (cds install <ComponentName>:<VersionName>
   * {URL}).
   * 
   */
  public static int install(Locale l, String[] args, Reader in, Writer out,
      Writer err) throws Exception {
    // Timing starts before authorization, as in deploy.
    if (perf) startTime("install");

    isAuthorized();
    ISecurityContext secCtxSave = SecurityContextUtils.getCurrentSecurityContext();
    try {
      // put the security context on the thread
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService cds = getCDService();
      // Only the first argument is validated; the second is used as a URL string, and a malformed
      // one makes new URL throw MalformedURLException, which ends in code 4.
      if (args.length != 2 || !validateNewVersionedComponent(args[0], p, l)) {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        writeOutput(l, out, "CLI_INSTALL_USAGE");
        return 1;
      }

      VersionedComponent vc = cds.getVersionedComponent(args[0]);
      String urlString = args[1];
      // Forces a trailing slash: ".../depot" becomes ".../depot/", while ".../depot/" is left
      // unchanged.
      if (!urlString.endsWith("/")) {
        urlString += "/";
      }
      URL url = new URL(urlString);
      // validateUrl only prints a line when the URL cannot be opened; the install still proceeds
      // to the service call.
      validateUrl(url, p);

      // Unlike deploy and uninstall, install does not require the component to be installed
      // already, only that its name parses.
      PnDActionStatus status = cds.install(vc, url);
      StatusListener statusL = new StatusListener(l, in, out, err);
      status.addPnDActionStatusListener(statusL);

      // wait until the install has finished
      while (!isListenerDone(statusL)) {
        ;
      }
      // successful reflects the final listener callback: true after the last task completed, false
      // after an error.
      if (statusL.successful) {
        if (perf) endTime(args, p);
        return 0;
      } else {
        return 5;
      }
    } catch (Exception e) {
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);
      return 4;
    } finally {
      // now put the security context back
      SecurityContextUtils.setCurrentSecurityContext(secCtxSave);
    }
  }

  /**
   * Returns without effect when SecurityServiceManager grants the install right to secID, and
   * throws otherwise. Action commands call it before saving their context and outside their try,
   * so a refusal leaves the command as an exception rather than a return code.
   */
  protected static void isAuthorized() throws Exception {
    if (!SecurityServiceManager.isAuthorized(install, secID)) {
      throw new UnauthorizedRuntimeException("unauthorized", install, secID,
          null);
    }
  }

  public static int isAvailableOnID(Locale l, String[] args, Reader in,
      Writer out, Writer err) throws Exception {
    ISecurityContext secCtxSave = SecurityContextUtils.getCurrentSecurityContext();
    try {
      // put the security context on the thread
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      if (perf) startTime("isAvailableOnID");
      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService cds = getCDService();
      // The usage text for this command comes from the message bundle rather than from hard-coded
      // lines.
      if (args.length != 1 || !validateNewVersionedComponent(args[0], p, l)) {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        writeOutput(l, out, "CLI_IS_AVAILABLE_ON_ID_USAGE");
        return 1;
      }
      VersionedComponent vc = cds.getVersionedComponent(args[0]);
      // Prints the literal text true or false according to the service's check of the installation
      // depot for this component.
      if (cds.isAvailableOnInstallationDepot(vc))
        p.println("true");
      else
        p.println("false");
      if (perf) endTime(args, p);
      return 0;
    } catch (Exception e) {
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);
      return 4;
    } finally {
      // now put the security context back
      SecurityContextUtils.setCurrentSecurityContext(secCtxSave);
    }

  }

  /**
   * This method will run the isCompatibleWithVersion method of the
   * VersionedComponent class. This method checks whether the versioned
   * component is compatible with the given version.
   * 
   */
  public static int isCompatibleWithVersion(Locale l, String[] args,
      Reader in, Writer out, Writer err) throws Exception {
    ISecurityContext secCtxSave = SecurityContextUtils.getCurrentSecurityContext();
    try {
      // put the security context on the thread
      SecurityContextUtils.setCurrentSecurityContext(secCtx);
      if (perf) startTime("isCompatibleWithVersion");
      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService cds = getCDService();
      // Only the component name is validated; the second argument goes straight to the
      // ComponentVersion constructor, and any exception it raises for a malformed version ends in
      // code 4.
      if (args.length != 2 || !validateNewVersionedComponent(args[0], p, l)) {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p
            .println("Usage:    cds isCompatiblewithVersion <VersionedComponentName> {Version}");
        p
            .println("Output:   true if versioned component is compatible with version, false otherwise");
        return 1;
      }
      // The version is parsed before the component is resolved, so a bad version fails before the
      // component lookup.
      ComponentVersion v = new ComponentVersion(args[1]);
      VersionedComponent vc = cds.getVersionedComponent(args[0]);
      p.println(vc.isCompatibleWith(v));
      if (perf) endTime(args, p);
    } catch (Exception e) {
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);
      return 4;
    } finally {
      // now put the security context back
      SecurityContextUtils.setCurrentSecurityContext(secCtxSave);

    }
    return 0;
  }

  /**
   * This method will run the isInstalled method of the Component class. This
   * method will determine whether a component is installed. A Component passes
   * if any of its versions are installed.
   * 
   */
  public static int isComponentInstalled(Locale l, String[] args, Reader in,
      Writer out, Writer err) throws Exception {
    ISecurityContext secCtxSave = SecurityContextUtils.getCurrentSecurityContext();
    try {
      // put the security context on the thread
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      if (perf) startTime("isComponentInstalled");

      PrintWriter p = new PrintWriter(out, true);
      // The service handle is discarded; the call's only effect is that a failed lookup ends the
      // command with code 4 before anything is printed.
      getCDService();
      if (args.length != 1) {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:   cds isComponentInstalled  { ComponentName }");
        p
            .println("Output:  true if at least one of the components versions is installed");
        return 1;
      }
      // The bare component name is wrapped directly, with no version part and no validation, so
      // any string is accepted here.
      Component c = new ComponentConfigWrapper(args[0]);
      p.println(c.isInstalled());
      if (perf) endTime(args, p);
    } catch (Exception e) {
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);
      return 4;
    } finally {
      // now put the security context back
      SecurityContextUtils.setCurrentSecurityContext(secCtxSave);

    }
    return 0;
  }

  /**
   * This method will run the isTopLevel method of the Component class. This
   * method will determine whether a component is top level.
   * 
   */
  public static int isComponentTopLevel(Locale l, String[] args, Reader in,
      Writer out, Writer err) throws Exception {
    ISecurityContext secCtxSave = SecurityContextUtils.getCurrentSecurityContext();
    try {
      // put the security context on the thread
      SecurityContextUtils.setCurrentSecurityContext(secCtx);
      if (perf) startTime("isComponentTopLevel");
      PrintWriter p = new PrintWriter(out, true);
      // As in isComponentInstalled, the service is looked up only so that an unreachable service
      // fails the command early.
      getCDService();
      Component c = null;
      if (args.length != 1) {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:   cds isComponentTopLevel   { ComponentName }");
        p.println("Output:  true if component is a top level component");
        return 1;
      }
      // The component name is taken as typed and wrapped without validation.
      c = new ComponentConfigWrapper(args[0]);
      p.println(c.isTopLevel());
      if (perf) endTime(args, p);
    } catch (Exception e) {
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);
      return 4;
    } finally {
      // now put the security context back
      SecurityContextUtils.setCurrentSecurityContext(secCtxSave);

    }
    return 0;
  }

  /**
   * This method will determine whether a versioned component can be deployed.
   * 
   */
  public static int isDeployable(Locale l, String[] args, Reader in,
      Writer out, Writer err) throws Exception {
    ISecurityContext secCtxSave = SecurityContextUtils.getCurrentSecurityContext();
    try {
      // put the security context on the thread
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      if (perf) startTime("isDeployable");
      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService cds = getCDService();
      if (args.length != 1 || !validateNewVersionedComponent(args[0], p, l)) {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:    cds isDeployable <VersionedComponentName>");
        p
            .println("Output:   true if versioned component can be deployed, false otherwise");
        return 1;
      }
      VersionedComponent vc = cds.getVersionedComponent(args[0]);
      // Prints whether the service considers the component deployable; this does not check any
      // particular ORB.
      p.println(vc.isDeployable());
      if (perf) endTime(args, p);
    } catch (Exception e) {
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);
      return 4;
    } finally {
      // now put the security context back
      SecurityContextUtils.setCurrentSecurityContext(secCtxSave);

    }
    return 0;
  }

        /**
         * cli entry point
         *
         * @param l              locale
         * @param args           the args
         * @param in             stdin
         * @param out            stdout
         * @param err            stderr
         * @return               value of 0 used for valid execution.
         * @throws Exception     on exception
         */
        public static int isDeployed(final Locale l, final String[] args, final Reader in, final Writer out,
            final Writer err) throws Exception {

            // Save the caller's security context and set the recorded security context.
            ISecurityContext savedCtx = SecurityContextUtils.getCurrentSecurityContext();
            // The inner try converts exceptions to code 4, while the outer try exists only for the
            // finally that restores the context; both returns pass through it.
            try {
                try {
                    // Set the security context in the thread
                    SecurityContextUtils.setCurrentSecurityContext(secCtx);
                    if(perf){
                        startTime("isDeployed");
                    }
                    PrintWriter p = new PrintWriter(out, true);
                    IComponentDistributionService cds = getCDService();
                    if(
                        (args.length != 2) ||
                        ( ! validateNewVersionedComponent(args[0], p, l)) ||
                        ( ! validateORBString(args[1], p, l))
                      )
                    {
                        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                        p.println("Usage:    cds isDeployed <VersionedComponentName> {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>} ");
                        p.println("Output:   true if versioned component is deployed to orb or orbset, false otherwise");
                        return 1;
                    }
                    OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
                    VersionedComponent vc = cds.getVersionedComponent(args[0]);
                    // Deployment is judged by isDesired on the ORB interface, the same test
                    // retract uses before it will start.
                    p.println(oi.isDesired(vc));
                    if(perf){
                        endTime(args, p);
                    }
                }
                catch (Exception ex)
                {
                    PrintWriter p = new PrintWriter(err, true);
                    p.println(ex);
                    return 4;
                }
                return 0;
            } finally {
                // reinstate the first saved security context
                SecurityContextUtils.setCurrentSecurityContext(savedCtx);
            }
        }

        /**
         * cli entry point
         *
         * @param l              locale
         * @param args           the args
         * @param in             stdin
         * @param out            stdout
         * @param err            stderr
         * @return               value of 0 used for valid execution.
         * @throws Exception     on exception
         */
        public static int isInstalled(final Locale l, final String[] args, final Reader in, final Writer out,
            final Writer err) throws Exception {
            ISecurityContext savedCtx = SecurityContextUtils.getCurrentSecurityContext();
            try {
                try {
                    // Set the security context in the thread
                    SecurityContextUtils.setCurrentSecurityContext(secCtx);
                    if(perf){
                        startTime("isInstalled");
                    }
                    PrintWriter p = new PrintWriter(out, true);
                    IComponentDistributionService cds = getCDService();
                    if(
                        (args.length != 1) ||
                        ( ! validateNewVersionedComponent(args[0], p, l))
                      )
                    {
                        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                        writeOutput(l, out, "CLI_IS_INSTALLED_USAGE");
                        return 1;
                    }
                    VersionedComponent vc = cds.getVersionedComponent(args[0]);
                    // Checks installation of this exact version, unlike isComponentInstalled,
                    // which works on a bare component name.
                    p.println(vc.isInstalled());
                    if(perf){
                        endTime(args, p);
                    }
                }
                catch (Exception ex)
                {
                    PrintWriter p = new PrintWriter(err, true);
                    p.println(ex);
                    return 4;
                }
                return 0;
            } finally {
                // reinstate the first saved security context
                SecurityContextUtils.setCurrentSecurityContext(savedCtx);
            }
        }

        /**
         * cli entry point
         *
         * @param l              locale
         * @param args           the args
         * @param in             stdin
         * @param out            stdout
         * @param err            stderr
         * @return               value of 0 used for valid execution.
         * @throws Exception     on exception
         */
        public static int isJarFileWrapper(final Locale l, final String[] args, final Reader in, final Writer out,
            final Writer err) throws Exception {
            ISecurityContext savedCtx = SecurityContextUtils.getCurrentSecurityContext();
            try {
                try {
                    // Set the security context in the thread
                    SecurityContextUtils.setCurrentSecurityContext(secCtx);
                    if(perf){
                        startTime("isJarFileWrapper");
                    }
                    PrintWriter p = new PrintWriter(out, true);
                    IComponentDistributionService cds = getCDService();
                    if(
                        (args.length != 1) ||
                        ( ! validateNewVersionedComponent(args[0], p, l))
                      )
                    {
                        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                        p.println("Usage:   cds isJarFileWrapper <VersionedComponentName>");
                        p.println("Output:  true if versioned component is a jar file wrapper, false otherwise");
                        return 1;
                    }
                    VersionedComponent vc = cds.getVersionedComponent(args[0]);
                    // Prints whether the component wraps a jar file; getWrappedJarFileName uses
                    // the same test to choose between printing the name and returning 5.
                    p.println(vc.isJarFileWrapper());
                    if(perf){
                        endTime(args, p);
                    }
                }
                catch (Exception ex)
                {
                    PrintWriter p = new PrintWriter(err, true);
                    p.println(ex);
                    return 4;
                }
                return 0;
            } finally {
                // reinstate the first saved security context
                SecurityContextUtils.setCurrentSecurityContext(savedCtx);
            }
        }

        /**
         * Checks whether the listener has finished; if not, waits briefly before returning.
         */
        public static boolean isListenerDone(StatusListener listener){

            // Polls done once; when the action is still running it sleeps 300 ms before returning
            // false, so the empty wait loops in the action commands check about three times a
            // second instead of spinning.
            if(!listener.done){
                try{
                    // An interrupt during the sleep is swallowed and clears the thread's interrupt
                    // status, so interrupting the waiting thread only cuts one sleep short and the
                    // loop keeps polling.
                    Thread.sleep(300);
                }catch(InterruptedException ie)
                {                }
                return(false);
            }

            // Returns at once when done, so no extra delay follows completion.
            return (true);
        }

        /**
         * cli entry point
         *
         * @param l              locale
         * @param args           the args
         * @param in             stdin
         * @param out            stdout
         * @param err            stderr
         * @return               value of 0 used for valid execution.
         * @throws Exception     on exception
         */
        public static int isNativeCode(final Locale l, final String[] args, final Reader in, final Writer out,
            final Writer err) throws Exception {
            ISecurityContext savedCtx = SecurityContextUtils.getCurrentSecurityContext();
            try {
                try {
                    // Set the security context in the thread
                    SecurityContextUtils.setCurrentSecurityContext(secCtx);
                    if(perf){
                        startTime("isNativeCode");
                    }
                    PrintWriter p = new PrintWriter(out, true);
                    IComponentDistributionService cds = getCDService();
                    if(
                        (args.length != 1) ||
                        ( ! validateNewVersionedComponent(args[0], p, l))
                      )
                    {
                        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                        p.println("Usage:    cds isNativeCode <VersionedComponentName>");
                        p.println("Output:   true if versioned component is native code, false otherwise");
                        return 1;
                    }
                    VersionedComponent vc = cds.getVersionedComponent(args[0]);
                    // Prints whether the component is native code, as a boolean.
                    p.println(vc.isNativeCode());
                    if(perf){
                        endTime(args, p);
                    }
                }
                catch (Exception ex)
                {
                    PrintWriter p = new PrintWriter(err, true);
                    p.println(ex);
                    return 4;
                }
                return 0;
            } finally {
                // reinstate the first saved security context
                SecurityContextUtils.setCurrentSecurityContext(savedCtx);
            }
        }


        /**
         * See if a string is an OID name that corresponds to an orbset.
         *
         * @param nameString the name to look up
         * @param p printwriter (not used)
         * @return true if the name resolves to the OID of an orbset
         */
        public static boolean isORBSetName(String nameString, PrintWriter p) {
            // Resolves the name through the info service and answers true only for an OrbsetOid;
            // an ORB name, an unresolvable name and a lookup exception all give false.
            boolean oidIsORBSet = false;
            try {
                Oid oid = getOidFromName(nameString);
                if(oid != null && oid instanceof OrbsetOid) {
                    oidIsORBSet = true;
                }
            }
            catch (Exception ex) {
                // lookup failures are reported silently as "not an orbset"
            }
            return oidIsORBSet;
        }


        /**
         * See if a string (presumably acquired from the command line) is an OID
         * that property corresponds to an orbset.
         *
         * @param rawOidString the string to validate
         * @return true if the string is the OID of an orbset
         */
        public static boolean isORBSetOid(String rawOidString)
        {
            // Parses the string as a literal Oid only, without any name lookup, and answers true
            // only for an OrbsetOid; a parse exception gives false.
            try {
                Oid oid = Oid.fromString(rawOidString);
                if(oid != null && oid instanceof OrbsetOid) return(true);
                else return(false);
            }
            catch (Exception ex)
            {
                return(false);
            }
        }

        /**
         * cli entry point
         *
         * @param l              locale
         * @param args           the args
         * @param in             stdin
         * @param out            stdout
         * @param err            stderr
         * @return               value of 0 used for valid execution.
         * @throws Exception     on exception
         */
        public static int isRetractedSupported(final Locale l, final String[] args, final Reader in, final Writer out,
            final Writer err) throws Exception {
            ISecurityContext savedCtx = SecurityContextUtils.getCurrentSecurityContext();
            try {
                try {
                    // Set the security context in the thread
                    SecurityContextUtils.setCurrentSecurityContext(secCtx);
                    if(perf){
                        startTime("isRetractedSupported");
                    }
                    PrintWriter p = new PrintWriter(out, true);
                    IComponentDistributionService cds = getCDService();
                    if(
                        (args.length != 2) ||
                        ( ! validateNewVersionedComponent(args[0], p, l)) ||
                        ( ! validateORBString(args[1], p, l))
                      )
                    {
                        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                        p.println("Usage:   cds isRetractedSupported <VersionedComponentName> {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>} ");
                        p.println("Output:  true if this versioned component can be retracted on this ORB");
                        return 1;
                    }
                    OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
                    VersionedComponent vc = cds.getVersionedComponent(args[0]);
                    // Asks the ORB interface whether this component can be retracted there; the
                    // answer does not depend on whether it is currently deployed.
                    p.println(oi.isRetractSupported(vc));
                    if(perf){
                        endTime(args, p);
                    }
                }
                catch (Exception ex)
                {
                    PrintWriter p = new PrintWriter(err, true);
                    p.println(ex);
                    return 4;
                }
                return 0;
            } finally {
                // reinstate the first saved security context
                SecurityContextUtils.setCurrentSecurityContext(savedCtx);
            }
        }

        /**
         * cli entry point
         *
         * @param l              locale
         * @param args           the args
         * @param in             stdin
         * @param out            stdout
         * @param err            stderr
         * @return               value of 0 used for valid execution.
         * @throws Exception     on exception
         */
        public static int isRollbackSupported(final Locale l, final String[] args, final Reader in, final Writer out,
            final Writer err) throws Exception {
            ISecurityContext savedCtx = SecurityContextUtils.getCurrentSecurityContext();
            try {
                try {
                    // Set the security context in the thread
                    SecurityContextUtils.setCurrentSecurityContext(secCtx);
                    if(perf){
                        startTime("isRollbackSupported");
                    }
                    PrintWriter p = new PrintWriter(out, true);
                    IComponentDistributionService cds = getCDService();
                    if(
                        (args.length != 2) ||
                        ( ! validateNewVersionedComponent(args[0], p, l)) ||
                        ( ! validateORBString(args[1], p, l))
                      )
                    {
                     writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                        p.println("Usage:   cds isRollbackSupported <VersionedComponentName> {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
                        p.println("Output:  true if this versioned component can be rolled-back on this ORB");
                        return 1;
                    }
                    OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
                    VersionedComponent vc = cds.getVersionedComponent(args[0]);
                    // Asks the ORB interface whether a rollback of this component is supported
                    // there, printed as a boolean.
                    p.println(oi.isRollbackSupported(vc));
                    if(perf){
                        endTime(args, p);
                    }
                }
                catch (Exception ex)
                {
                    PrintWriter p = new PrintWriter(err, true);
                    p.println(ex);
                    return 4;
                }
                return 0;
            } finally {
                // reinstate the first saved security context
                SecurityContextUtils.setCurrentSecurityContext(savedCtx);
            }
        }

        /**
         * cli entry point
         *
         * @param l              locale
         * @param args           the args
         * @param in             stdin
         * @param out            stdout
         * @param err            stderr
         * @return               value of 0 used for valid execution.
         * @throws Exception     on exception
         */
        public static int isTopLevel(final Locale l, final String[] args, final Reader in, final Writer out,
            final Writer err) throws Exception {
            ISecurityContext savedCtx = SecurityContextUtils.getCurrentSecurityContext();
            try {
                try {
                    // Set the security context in the thread
                    SecurityContextUtils.setCurrentSecurityContext(secCtx);
                    if(perf){
                        startTime("isTopLevel");
                    }
                    PrintWriter p = new PrintWriter(out, true);
                    IComponentDistributionService cds = getCDService();
                    if(
                        (args.length != 1) ||
                        ( ! validateNewVersionedComponent(args[0], p, l))
                      )
                    {
                        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                        p.println("Usage:    cds isTopLevel <VersionedComponentName>");
                        p.println("Output:   true if versioned component is a top level component, false otherwise");
                        return 1;
                    }
                    VersionedComponent vc = cds.getVersionedComponent(args[0]);
                    // Prints whether this versioned component is top level, the per-version
                    // counterpart of isComponentTopLevel.
                    p.println(vc.isTopLevel());
                    if(perf){
                        endTime(args, p);
                    }
                }
                catch (Exception ex)
                {
                    PrintWriter p = new PrintWriter(err, true);
                    p.println(ex);
                    return 4;
                }
                return 0;
            } finally {
                // reinstate the first saved security context
                SecurityContextUtils.setCurrentSecurityContext(savedCtx);
            }
        }

    /**
     *
     * do isUpgrade 
     *
     */
    public static int isUpgrade(Locale l, String[] args, Reader in, Writer out, Writer errWriter) throws Exception {
        // Every failure path returns early, so falling through the try returns the 0 held in
        // retCode.
        int retCode = 0;
        ISecurityContext ctx = SecurityContextUtils.getCurrentSecurityContext();

        try {
            SecurityContextUtils.setCurrentSecurityContext(secCtx);
            if (perf) { startTime("isUpgrade"); }
            PrintWriter writer = new PrintWriter(out, true);
            IComponentDistributionService cds = getCDService();
        
            VersionedComponent vc = null;
        
            // The count test guards the indexing, then the component name and the ORB string are
            // validated in that order.
            if (args.length != 2 || !validateNewVersionedComponent(args[0], writer, l) ||
                !validateORBString(args[1], writer, l)) {  
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                // usage message
                writer.println("Usage:    cds isUpgrade <VersionedComponentName> {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
                writer.println("Output:   true if versioned component is desired because of an upgrade on a Orb or Orbset ");
                return 1;
            }
        
            // get the OrbInterface object for the given ORB or ORB set
            OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
      
            vc = cds.getVersionedComponent(args[0]);
        
            // Prints whether the ORB's wish for this component comes from an upgrade.
            writer.println(oi.isUpgrade(vc));

            if (perf) { endTime(args, writer); }
        } catch(Exception e) {
            PrintWriter errWriter2 = new PrintWriter(errWriter , true);
            errWriter2.println(e);
            return 4;
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(ctx);
        }
  
        return retCode;     
  }
    
  /**
     *
     * do isUpgradeSupported 
     *
     */
    public static int isUpgradeSupported(Locale l, String[] args, Reader in, Writer out, Writer errWriter) throws Exception {
        int retCode = 0;
        ISecurityContext ctx = SecurityContextUtils.getCurrentSecurityContext();

        try {
            SecurityContextUtils.setCurrentSecurityContext(secCtx);
            if (perf) { startTime("isUpgradeSupported"); }
            PrintWriter writer = new PrintWriter(out, true);
            IComponentDistributionService cds = getCDService();
        
            VersionedComponent vc = null;
        
            if (args.length != 2 || !validateNewVersionedComponent(args[0], writer, l) ||
                !validateORBString(args[1], writer, l)) {  
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                // usage message
                writer.println("Usage:   cds isUpgradeSupported <VersionedComponentName> {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
                writer.println("Output:  true if this versioned component can be upgraded on this ORB");
                return 1;
            }
        
            // get the OrbInterface object for the given ORB or ORB set
            OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
      
            vc = cds.getVersionedComponent(args[0]);
        
            // Prints whether the ORB interface allows this component to be upgraded there.
            writer.println(oi.isUpgradeSupported(vc));

            if (perf) { endTime(args, writer); }
        } catch(Exception e) {
            PrintWriter errWriter2 = new PrintWriter(errWriter , true);
            errWriter2.println(e);
            return 4;
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(ctx);
        }
  
        return retCode;     
  }
    /**
     *
     * do killsORBOnstartupfailure
     *
     */
    public static int killsORBOnStartupFailure(Locale l, String[] args, Reader in, Writer out, Writer errWriter) throws Exception {
        int retCode = 0;
        ISecurityContext ctx = SecurityContextUtils.getCurrentSecurityContext();

        try {
            SecurityContextUtils.setCurrentSecurityContext(secCtx);
            if (perf) { startTime("killsORBOnstartupFailure"); }
            PrintWriter writer = new PrintWriter(out, true);
            IComponentDistributionService cds = getCDService();
             
            VersionedComponent vc = null;
            // One argument, the versioned component name, checked for count before it is read.
            if (args.length != 1 || !validateNewVersionedComponent(args[0], writer, l)) {  
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                // usage message
                writer.println("Usage:    cds KillsOrbOnStartupFailure <VersionedComponentName>");
                writer.println("Output:   true if startup failure of component should result in killing ORB, false otherwise");
                return 1;
            }
        
            vc = cds.getVersionedComponent(args[0]);
            // Prints the component's flag for killing the ORB when the component fails to start.
            writer.println(vc.getKillOrbOnStartupFailure());

            if (perf) { endTime(args, writer); }
        } catch(Exception e) {
            PrintWriter errWriter2 = new PrintWriter(errWriter , true);
            errWriter2.println(e);
            return 4;
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(ctx);
        }
  
        return retCode;     
    }
    
    /**
     * Writes the CLI_LIST message.
     */
    public static int list(Locale l, String[] args, Reader in, Writer out, Writer errWriter) throws Exception {
       int retCode = 0;

       // create a print writer for output
       PrintWriter writer = new PrintWriter(out, true);

       // Writes only the command list, without the help text that help adds, and contacts no
       // service.
       writeOutput(l, out, "CLI_LIST");

	   return retCode;     
   }

  /**
   * Recturns all prerequisites for the specified VersionedComponent.
   */
  public static int listAllPrerequisites(Locale l, String[] args, Reader in, Writer out, Writer errWriter) throws Exception {
    int retCode = 0;
    ISecurityContext ctx = SecurityContextUtils.getCurrentSecurityContext();

    try {
        SecurityContextUtils.setCurrentSecurityContext(secCtx);
        if (perf) { startTime("listallPrerequisites"); }
        PrintWriter writer = new PrintWriter(out, true);        
        IComponentDistributionService cds = getCDService();        
    
        VersionedComponent vc = null;
    
        // If '-i' was specified, print the names on one line, separated by semicolons.
        if (args.length == 2 && args[0].equals("-i") && validateNewVersionedComponent(args[1], writer, l)) {
            // In the -i form the name is the second argument; the length test precedes args[0], so
            // an empty array falls to the usage branch rather than throwing.
            vc = cds.getVersionedComponent(args[1]);
            
            // Names are printed in the iteration order of the returned set, each followed by a
            // semicolon, then one line break ends the list.
            Set prereqs = vc.withAllPrerequisites();            
            Iterator prereqiter = prereqs.iterator();
            while (prereqiter.hasNext()) {
                VersionedComponent prereqvc = (VersionedComponent)prereqiter.next();
                writer.print(prereqvc.getName()+";");
            }                        
            writer.println();
	
            if (perf) { endTime(args, writer); }
    
            // If '-i' wasn't specified, print one name per line.
        } else if (args.length == 1 && !args[0].equals("-i") && validateNewVersionedComponent(args[0], writer, l)) {
            // A single argument of "-i" is excluded so it is not taken as a component name; it
            // falls to the usage branch.
            vc = cds.getVersionedComponent(args[0]);
            
            Set prereqs = vc.withAllPrerequisites();            
            Iterator prereqiter = prereqs.iterator();
            while (prereqiter.hasNext()) {
                VersionedComponent prereqvc = (VersionedComponent)prereqiter.next();
                writer.println(prereqvc.getName());
            }                        
            // The one-per-line form also ends with an empty line.
            writer.println();
             
            if (perf) { endTime(args, writer); }
        } else {
            writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
            // usage message
            writer.println("Usage:    cds getAllPrerequisites [-i] <VersionedComponentName>  ");
            writer.println("Output:   Recursively list names of all prerequisites of immediate prerequisites and itself");
            return 1;
        }

    } catch(Exception e) {
        PrintWriter errWriter2 = new PrintWriter(errWriter , true);
        errWriter2.println(e);
        return 4;
    } finally {
        SecurityContextUtils.setCurrentSecurityContext(ctx);
    }
  
    return retCode;     
  }


    /**
     * Recturns list of compatible versions for the specified VersionedComponent.
     */
    public static int listCompatibleVersions(Locale l, String[] args, Reader in, Writer out, Writer errWriter) throws Exception {
        int retCode = 0;
        ISecurityContext ctx = SecurityContextUtils.getCurrentSecurityContext();

        try {
            SecurityContextUtils.setCurrentSecurityContext(secCtx);
      
            if (perf) { startTime("listCompatibleVersions"); }
            PrintWriter writer = new PrintWriter(out, true);
            IComponentDistributionService cds = getCDService();
        
            VersionedComponent vc = null;
        
            // If '-i' was specified, print the versions on one line, separated by semicolons.
            if (args.length == 2 && args[0].equals("-i") && validateNewVersionedComponent(args[1], writer, l)) {
                vc = cds.getVersionedComponent(args[1]);
                // Versions print through ComponentVersion.toString, so each entry is a version,
                // not a full component name.
                Collection CompatibleVersions = vc.getCompatibleVersions();
           
                //print out the list of compatible versions.
                Iterator versioniter = CompatibleVersions.iterator();
                while (versioniter.hasNext()) {
                    ComponentVersion version = (ComponentVersion)versioniter.next();
                    writer.print(version.toString()+";");
                }                        
                writer.println();

                if (perf) { endTime(args, writer); }
    
                // If '-i' wasn't specified, print one version per line.
            } else if (args.length == 1 && !args[0].equals("-i") && validateNewVersionedComponent(args[0], writer, l)) {
                vc = cds.getVersionedComponent(args[0]);

                Collection CompatibleVersions = vc.getCompatibleVersions();
                //print out the list of compatible versions.
                Iterator versioniter = CompatibleVersions.iterator();
                while (versioniter.hasNext()) {
                    ComponentVersion version = (ComponentVersion)versioniter.next();
                    // One version per line in the collection's iteration order, with no trailing
                    // empty line.
                    writer.println(version.toString());
                }                        
             
                if (perf) { endTime(args, writer); }
            } else {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                // usage message
                writer.println("Usage:   cds listCompatibleVersions [-i] <VersionedComponentName>");
                writer.println("Output:  list of versions a component version is compatible with");
                return 1;
            }


        } catch(Exception e) {
            PrintWriter errWriter2 = new PrintWriter(errWriter , true);
            errWriter2.println(e);
            return 4;
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(ctx);
        }
  
        return retCode;     
    }

    
    /**
     *
     * list ComponentDepotURLs 
     *
     */
    public static int listComponentDepotURLs(Locale l, String[] args, Reader in, Writer out, Writer errWriter) throws Exception {
        int retCode = 0;
        ISecurityContext ctx = SecurityContextUtils.getCurrentSecurityContext();

        try {
            SecurityContextUtils.setCurrentSecurityContext(secCtx);
      
    
            if (perf) { startTime("listComponentDepotURLs"); }
            PrintWriter writer = new PrintWriter(out, true);
            IComponentDistributionService cds = getCDService();
 
            // If '-i' was specified, print the URLs on one line, separated by semicolons.
            if (args.length == 2 && args[0].equals("-i") && validateORBString(args[1], writer, l)) {
                // get the OrbInterface object for the given ORB or ORB set
                OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
                // Each URL is printed through URL.toString; the elements are cast to URL, so
                // another type ends in a ClassCastException and code 4.
                Collection ComponentDepotURLs = oi.getComponentDepotURLs();
                //print out the list of URLS
                Iterator urliter = ComponentDepotURLs.iterator();
                while (urliter.hasNext()) {
                    URL url = (URL)urliter.next();
                    writer.print(url.toString()+";");
                }                        
                writer.println();
	
                if (perf) { endTime(args, writer); }
    
                // If '-i' wasn't specified, print one URL per line.
            } else if (args.length == 1 && !args[0].equals("-i") && validateORBString(args[0], writer, l)) {
                // get the OrbInterface object for the given ORB or ORB set
                OrbInterface oi = cds.getOrbInterface(getOid(args[0], l));
                Collection ComponentDepotURLs = oi.getComponentDepotURLs();
           
                //print out the list of URLS
                Iterator urliter = ComponentDepotURLs.iterator();
                while (urliter.hasNext()) {
                    URL url = (URL)urliter.next();
                    writer.println(url.toString());
                }                        
           
                if (perf) { endTime(args, writer); }
            } else {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                // usage message
                writer.println("Usage:   cds listComponentDepotURLs{<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
                writer.println("Output:  list component depot URLs for Orb or OrbSet");
                return 1;
            }

        } catch(Exception e) {
            PrintWriter errWriter2 = new PrintWriter(errWriter , true);
            errWriter2.println(e);
            return 4;
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(ctx);
        }
  
        return retCode;     
    }

  /**
   * Lists the names of the component depot ORBs configured for an ORB or OrbSet, one per line or,
   * with -i, semicolon-separated on one line. This command reads args[0] before checking
   * args.length, so an empty argument array throws inside the try and ends with code 4 instead of
   * the usage text.
   */
  public static int listComponentDepots(
    final Locale l,
    final String[] args, 
    final Reader in, 
    final Writer out, 
    final Writer err)
  throws Exception
  {
  ISecurityContext prevCtx = SecurityContextUtils.getCurrentSecurityContext();
  try {
  SecurityContextUtils.setCurrentSecurityContext(secCtx);
    if (perf)
    	startTime("listComponentDepots");
	  PrintWriter p = new PrintWriter(out, true);
    final IComponentDistributionService cds = getCDService();
    OrbInterface orbInterface = null;
  	// case -i <orb oid string>
  	if (args[0].equals("-i") && args.length == 2
    && validateORBString(args[1], p, l))
  	{
	 		// The string was validated above, so it resolves; each depot is itself an OrbInterface
	 		// and is printed by name.
	 		orbInterface = cds.getOrbInterface(getOid(args[1], l));
	 		Collection depots = orbInterface.getComponentDepots();
	 		for (Iterator it = depots.iterator(); it.hasNext();) 
	   	{
      	OrbInterface orbObj = (OrbInterface)it.next();
	   		p.print(orbObj.getName() + ";");
	 		}
	 		p.println();
	    if (perf)
	    	endTime(args, p);
	    return 0;
  	}
  	//case orb name or oid
  	if (!args[0].equals("-i") && args.length == 1
   	&& validateORBString(args[0], p, l))
  	{
	 		orbInterface = cds.getOrbInterface(getOid(args[0], l));
	 		Collection depots = orbInterface.getComponentDepots();
	 		for (Iterator it = depots.iterator(); it.hasNext();) 
	   	{
	    	// Same elements as the -i branch, printed one name per line with no trailing
	    	// semicolons.
	    	OrbInterface orbObj = (OrbInterface)it.next();
	     	p.println(orbObj.getName());
	 		}
	 		if (perf)
	    	endTime(args, p);
	   	return 0;
  	}
  	//default case - usage
  	writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
	  // Reached when neither form matched, including a lone "-i" and a name that failed
	  // validation.
	  p.println("Usage:   cds listComponentDepots [-i] {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
	  p.println("Output:  list names of ComponentDepots ORBs that this Orb or OrbSet gets its code from");
	  return 1;
  }
  catch (Exception ex)
  {
    PrintWriter p = new PrintWriter(err, true);
    p.println(ex);
    return 4;
  }
  finally
  {
  SecurityContextUtils.setCurrentSecurityContext(prevCtx);
  }
  }
  
  /**
   * Lists depots for an OrbSet only, through getOrbsComponentDepots, in the same two output forms
   * as listComponentDepots. As there, args[0] is read before the length check, so an empty array
   * ends in code 4.
   */
  public static int listComponentDepotsForOrbSet(
    final Locale l,
    final String[] args, 
    final Reader in, 
    final Writer out, 
    final Writer err)
  throws Exception
  {
  ISecurityContext prevCtx = SecurityContextUtils.getCurrentSecurityContext();
  try {
  SecurityContextUtils.setCurrentSecurityContext(secCtx);
    if (perf)
    	startTime("listComponentDepotsForOrbset");
	  PrintWriter p = new PrintWriter(out, true);
    final IComponentDistributionService cds = getCDService();
    OrbInterface orbInterface = null;
  	// case -i <orbset oid or name>
  	if (args[0].equals("-i") && args.length == 2
    && validateORBString(args[1], p, l))
  	{
  		// Either an orbset name or an orbset Oid is accepted; a valid ORB string that is not an
  		// OrbSet is refused with code 5 instead of the usage text.
  		if (isORBSetName(args[1], p) || isORBSetOid(args[1]))
  		{
	 			orbInterface = cds.getOrbInterface(getOid(args[1], l));
	 			Collection depots = orbInterface.getOrbsComponentDepots();
	 			for (Iterator it = depots.iterator(); it.hasNext();) 
	   		{
      		OrbInterface orbObj = (OrbInterface)it.next();
	   			p.print(orbObj.getName() + ";");
	 			}
	 			p.println();
	    	if (perf)
	    		endTime(args, p);
	    	return 0;
      }
      // This refusal text is hard-coded English, while the usage text below starts with a
      // localized message.
      p.println("Must enter an Orbset OID or name !");
    	return 5;
  	}
  	//case orbset name or oid
  	if (!args[0].equals("-i") && args.length == 1
   	&& validateORBString(args[0], p, l))
  	{
  		// The one-per-line form applies the same OrbSet test before resolving the interface.
  		if (isORBSetName(args[0], p) || isORBSetOid(args[0]))
  		{
	 			orbInterface = cds.getOrbInterface(getOid(args[0], l));
	 			Collection depots = orbInterface.getOrbsComponentDepots();
	 			for (Iterator it = depots.iterator(); it.hasNext();) 
	   		{
	    		OrbInterface orbObj = (OrbInterface)it.next();
	     		p.println(orbObj.getName());
	 			}
	 			if (perf)
	    		endTime(args, p);
	   		return 0;
   		}
   		// Code 5 marks a valid ORB string that does not name an OrbSet; code 1 is kept for input
   		// that fails validation.
   		p.println(" must enter an Orbset !");
   		return 5;
  	}
  	//default case - usage
  	writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
	  p.println("Usage:   cds listComponentDepotsForOrbSet [-i] { OrbSetName | OrbSetOid  }");
	  p.println("Output:  list names of ComponentDepots ORBs that all the ORBs in this OrbSet gets their code from");
	  return 1;
  }
  catch (Exception ex)
  {
    PrintWriter p = new PrintWriter(err, true);
    p.println(ex);
    return 4;
  }
  finally
  {
  SecurityContextUtils.setCurrentSecurityContext(prevCtx);
  }
  }
  
  /**
   * Prints the versions of a plain component name read through ComponentConfigWrapper; the name is
   * not validated, and args[0] is read before the length check, so an empty array ends in code 4.
   */
  public static int listComponentVersions(
    final Locale l,
    final String[] args, 
    final Reader in, 
    final Writer out, 
    final Writer err)
  throws Exception
  {
  ISecurityContext prevCtx = SecurityContextUtils.getCurrentSecurityContext();
  try {
  	SecurityContextUtils.setCurrentSecurityContext(secCtx);
    if (perf)
    	startTime("listComponentVersions");
    PrintWriter p = new PrintWriter(out, true);
    getCDService();
    //case -i <component name>
	  if (args[0].equals("-i") && args.length == 2)
	  {
	 		Component component = new ComponentConfigWrapper(args[1]);
	 		// The versions come back as a list and are read by index in list order.
	 		List versions = component.getVersions();
	 		for (int i=0; i < versions.size(); i++)
	   	{
	    		VersionedComponent c = (VersionedComponent)versions.get(i);
	    		p.print(c.getName() + ";");
	   	}
	 		p.println();
	 		if (perf)
	    	endTime(args, p);
	   	return 0;
   	}
  	//case <component name>
	  if (!args[0].equals("-i") && args.length == 1)
 		{
 			Component component = new ComponentConfigWrapper(args[0]);
	 		List versions = component.getVersions();
	 		for (int i=0; i < versions.size(); i++)
	   	{
	     	VersionedComponent c = (VersionedComponent)versions.get(i);
	     	p.println(c.getName());
	   	}
	 		if (perf)
	    	endTime(args, p);
	 		return 0;
   	}
  	//case default usage
 		writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
  	// The usage text for this command comes from the message bundle.
  	writeOutput(l, out, "CLI_LIST_COMPONENT_VERSIONS_USAGE");
  	return 1;
  }
  catch (Exception ex)
  {
    PrintWriter p = new PrintWriter(err, true);
    p.println(ex);
    return 4;
  }
  finally
  {
  	SecurityContextUtils.setCurrentSecurityContext(prevCtx);
  }
  }

  /**
  * Lists the ids of the deployment target ORBs of a versioned component.
  * There are 2 arg combinations
  *        - <versioned component>      -> one id per line
  *        - -i <versioned component>   -> ids on one line, separated by ';'
  */
  public static int listDeploymentTargetOrbIDs(
    final Locale l,
    final String[] args, 
    final Reader in, 
    final Writer out, 
    final Writer err)
  throws Exception
  {
  	ISecurityContext prevCtx = SecurityContextUtils.getCurrentSecurityContext();
  try {
  SecurityContextUtils.setCurrentSecurityContext(secCtx);
    if (perf)
    	startTime("listDeploymentTargetOrbIDs");
    PrintWriter p = new PrintWriter(out, true);
    final IComponentDistributionService cds = getCDService();
    VersionedComponent versionedComponent = null;
    List targets = null;
    // args[0] is read before args.length is checked, so an empty array throws inside the try and
    // ends in code 4.
    if (args[0].equals("-i") && args.length == 2 &&
    	validateNewVersionedComponent(args[1], p, l))
  	{
	 		versionedComponent = cds.getVersionedComponent(args[1]);
	    // The deployment targets are OrbInterface objects; this command prints their ids, while
	    // listDeploymentTargetOrbNames prints names from the same list.
	    targets = versionedComponent.getDeploymentTargets();
	    for (Iterator it = targets.iterator(); it.hasNext();)
	    {
	      OrbInterface orbObj = (OrbInterface)it.next();
	      p.print(orbObj.getId() + ";");
	    }
	 		p.println();
	    if (perf)
	    	endTime(args, p);
	    return 0;
   	}

    if (!args[0].equals("-i") && args.length == 1 &&
    	validateNewVersionedComponent(args[0], p, l))
 		{
   		versionedComponent = cds.getVersionedComponent(args[0]);
	    targets = versionedComponent.getDeploymentTargets();
	    for (Iterator it = targets.iterator(); it.hasNext();)
	    {
	      OrbInterface orbObj = (OrbInterface)it.next();
	      p.println(orbObj.getId());
	    }
	    if (perf)
	    	endTime(args, p);
	    return 0; 
  	}

  	writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
    writeOutput(l, out, "CLI_LIST_DEPLOYMENT_TARGET_ORB_IDS_USAGE");
    return 1; 
  }
  catch (Exception ex)
  {
    PrintWriter p = new PrintWriter(err, true);
    p.println(ex);
    return 4;
  }
  finally
  {
  	SecurityContextUtils.setCurrentSecurityContext(prevCtx);
  }
  }

  /**
  * Lists the names of the deployment target ORBs of a versioned component.
  * There are 2 arg combinations
  *        - <versioned component>      -> one name per line
  *        - -i <versioned component>   -> names on one line, separated by ';'
  */
  public static int listDeploymentTargetOrbNames(
    final Locale l,
    final String[] args, 
    final Reader in, 
    final Writer out, 
    final Writer err)
  throws Exception
  {
  	ISecurityContext prevCtx = SecurityContextUtils.getCurrentSecurityContext();
  try {
  SecurityContextUtils.setCurrentSecurityContext(secCtx);
    if (perf)
    	startTime("listDeploymentTargetOrbNames");
    PrintWriter p = new PrintWriter(out, true);
    final IComponentDistributionService cds = getCDService();
    VersionedComponent versionedComponent = null;
    List targets = null;
    if (args[0].equals("-i") && args.length == 2 &&
    	validateNewVersionedComponent(args[1], p, l))
  	{
	 		versionedComponent = cds.getVersionedComponent(args[1]);
	    targets = versionedComponent.getDeploymentTargets();
	    for (Iterator it = targets.iterator(); it.hasNext();)
	    {
	      OrbInterface orbObj = (OrbInterface)it.next();
	      // Names rather than ids are taken from the same deployment target list that
	      // listDeploymentTargetOrbIDs uses.
	      p.print(orbObj.getName() + ";");
	    }
	 		p.println();
	    if (perf)
	    	endTime(args, p);
	    return 0; 
   	}

    if (!args[0].equals("-i") && args.length == 1 &&
    	validateNewVersionedComponent(args[0], p, l))
 		{
   		versionedComponent = cds.getVersionedComponent(args[0]);
	    targets = versionedComponent.getDeploymentTargets();
	    for (Iterator it = targets.iterator(); it.hasNext();)
	    {
	      OrbInterface orbObj = (OrbInterface)it.next();
	      p.println(orbObj.getName());
	    }
	    if (perf)
	    	endTime(args, p);
	    return 0; 
  	}
  	writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
    writeOutput(l, out, "CLI_LIST_DEPLOYMENT_TARGET_ORB_NAMES_USAGE");
    return 1; 
  }
  catch (Exception ex)
  {
    PrintWriter p = new PrintWriter(err, true);
    p.println(ex);
    return 4;
  }
  finally
  {
  	SecurityContextUtils.setCurrentSecurityContext(prevCtx);
  }

  }

	// Exit codes: 0 success, 1 bad usage, 4 failure.
	public static int listDesiredComponents(Locale l, String[] args, 
						Reader in, Writer out, 
						Writer err) throws Exception {
            ISecurityContext priorSecCtx = SecurityContextUtils.getCurrentSecurityContext();
            try {
                SecurityContextUtils.setCurrentSecurityContext(secCtx);
                if (perf) startTime("listDesiredComponents");
                PrintWriter p = new PrintWriter(out, true);
                IComponentDistributionService cds = getCDService();
                // args[0] is read before the length check, so an empty argument array throws and
                // ends in code 4.
                if(args[0].equals("-i") && (args.length == 2)
                              && (validateORBString(args[1], p, l))) {
                  OrbInterface oi = (OrbInterface)
                                   cds.getOrbInterface(ComponentDistributionServiceCli.getOid(args[1], l));
                  // When no interface is found, the -i branch prints nothing, not even a line
                  // break, and still returns 0.
                  if(oi != null) {
                    Collection  c =  oi.getDesiredComponents();
                    for(Iterator iter = c.iterator(); iter.hasNext();) {
                      // Each element is cast to DeployedVersionedComponent and then to
                      // VersionedComponent for its name, so it must be both; another type ends in
                      // a ClassCastException and code 4.
                      DeployedVersionedComponent dvc = (DeployedVersionedComponent)iter.next();
                      p.print(((VersionedComponent)dvc).getName()+";");
                    }
                    p.println();
                  }
                  if (perf) endTime(args, p);
                  return 0;
                } else if((!args[0].equals("-i")) && (args.length==1)
				     && (validateORBString(args[0], p, l))) {
                  OrbInterface oi = (OrbInterface)
                                    cds.getOrbInterface(ComponentDistributionServiceCli.getOid(args[0], l));
                  // The one-per-line branch reads the collection without a null test on the
                  // interface.
                  Collection c=oi.getDesiredComponents();
                  for(Iterator iter = c.iterator(); iter.hasNext();) {
                    DeployedVersionedComponent dvc = (DeployedVersionedComponent)iter.next();
                    p.println(((VersionedComponent)dvc).getName());
                  }
                  if (perf) endTime(args, p);
                } else {
                  writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                  p.println("Usage:   cds listDesiredComponents [-i] {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
                  p.println("Output:  list of desired components on an ORB or ORBSet");
                  return 1;
    				}
	            return 0;
						} catch(Exception e) {
            PrintWriter perr = new PrintWriter(err, true);
            perr.println(e);
						return 4;
					}
          finally {
           SecurityContextUtils.setCurrentSecurityContext(priorSecCtx);
        }
        }

	public static int listDesiredTopLevelComponents(Locale l, String[] args, 
							Reader in, Writer out, 
							Writer err) throws Exception {
            ISecurityContext priorSecCtx = SecurityContextUtils.getCurrentSecurityContext();
            try {
                SecurityContextUtils.setCurrentSecurityContext(secCtx);
                if (perf) startTime("listDesiredTopLevelComponents");
                PrintWriter p = new PrintWriter(out, true);
                IComponentDistributionService cds = getCDService();
                if(args[0].equals("-i") && (args.length == 2)
                              && (validateORBString(args[1], p, l))) {
                  OrbInterface oi = (OrbInterface)
                                    cds.getOrbInterface(ComponentDistributionServiceCli.getOid(args[1], l));
                  // Same shape as listDesiredComponents but restricted to top-level components on
                  // the ORB or OrbSet.
                  Collection c=oi.getDesiredTopLevelComponents();
                  for(Iterator iter = c.iterator(); iter.hasNext();) {
                    DeployedVersionedComponent dvc = (DeployedVersionedComponent)iter.next();
                    p.print(((VersionedComponent)dvc).getName()+";");
                  }
                  p.println();
                  if (perf) endTime(args, p);
                  return 0; 
                } else if((!args[0].equals("-i")) && (args.length == 1)
                               && (validateORBString(args[0], p, l))) {
                  OrbInterface oi = (OrbInterface)
                                    cds.getOrbInterface(ComponentDistributionServiceCli.getOid(args[0], l));
                  Collection c=oi.getDesiredTopLevelComponents();
                  for(Iterator iter = c.iterator(); iter.hasNext();) {
                    DeployedVersionedComponent dvc = (DeployedVersionedComponent)iter.next();
                    p.println(((VersionedComponent)dvc).getName());
                  }
                  if (perf) endTime(args, p);
                } else {
                  writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                  p.println("Usage:   cds listDesiredTopLevelComponents [-i] {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
                  p.println("Output:  list of desired top level components on an ORB or ORBSet");
                  return 1;
                }
                return 0;
            } catch(Exception e) {
                PrintWriter perr = new PrintWriter(err, true);
                perr.println(e);
                return 4;
            }
          finally {
           SecurityContextUtils.setCurrentSecurityContext(priorSecCtx);
        }
	}

	public static int listImmediatePrerequisites (Locale l, String[] args,
						Reader in, Writer out, Writer err) throws Exception {
            ISecurityContext priorSecCtx = SecurityContextUtils.getCurrentSecurityContext();
            try {
                SecurityContextUtils.setCurrentSecurityContext(secCtx);
                if (perf) startTime("listImmediatePrerequisites");
                PrintWriter p = new PrintWriter(out, true);
                IComponentDistributionService cds = getCDService();
                if(args[0].equals("-i") && (args.length == 2)
                              && (validateNewVersionedComponent(args[1], p, l))) {
                  VersionedComponent vc = (VersionedComponent)
                                          cds.getVersionedComponent(args[1]);
                  // getPrerequisites gives only the direct prerequisites, in list order;
                  // listAllPrerequisites covers prerequisites of prerequisites as well.
                  List prereq = vc.getPrerequisites();
                  for(int idx = 0; idx < prereq.size(); idx++)	{
                    VersionedComponent vc1 = (VersionedComponent)prereq.get(idx);
                    p.print(vc1.getName()+";");
                  }
                  p.println();
                  if (perf) endTime(args, p);
                  return 0;
                } else if(((!args[0].equals("-i"))) && (args.length == 1)
                              && (validateNewVersionedComponent(args[0], p, l))) {
                  VersionedComponent vc = cds.getVersionedComponent(args[0]);
                  // The one-per-line form reads the same direct prerequisite list by index.
                  List prereq = vc.getPrerequisites();
                  for(int idx = 0; idx < prereq.size(); idx++)	{
                    VersionedComponent vc1 = (VersionedComponent)prereq.get(idx);
                    p.println(vc1.getName()+";");
                  }
                  p.println();
                  if (perf) endTime(args, p);
                } else {
                  writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                  p.println("Usage:  cds getImmediatePrerequisites [-i] <VersionedComponentName>  ");
                  p.println("Output: list of immediate prerequistic versioned components");
                  return 1;
                }
                return 0;
            } catch(Exception e) {
                PrintWriter p = new PrintWriter(err, true);
                p.println(e);
                return 4;
            }
         finally {
           SecurityContextUtils.setCurrentSecurityContext(priorSecCtx);
        }							
        }	

	public static int listInstallationParticipantNames (Locale l,
						String[] args, Reader in, Writer out, Writer err) throws Exception {
                  // Timing starts before the context switch.
                  if (perf) startTime("ListInstallationParticipantNames");
		  ISecurityContext priorSecCtx = SecurityContextUtils.getCurrentSecurityContext();
		  try {
			  SecurityContextUtils.setCurrentSecurityContext(secCtx);
			  PrintWriter p = new PrintWriter(out, true);
			  IComponentDistributionService it = getCDService();
			  // A null or empty argument array selects the plain one-per-line form; testing null
			  // first keeps args[0] from being read.
			  if(args == null || args.length == 0) {
				  List names = it.getInstallationParticipantNames();
				  for(int idx = 0; idx < names.size(); idx++) {
					  p.println(names.get(idx));
				  }
				  if (perf) endTime(args, p);
				  return 0;
			  } else if (!args[0].equals("-i") || (args.length != 1))	{
				  // Anything other than exactly "-i" is refused; this usage text is hard-coded
				  // English rather than taken from the bundle.
				  p.println("Wrong number of arguments or bad input");
				  p.println("Usage:  cds listInstallationParticipantNames [-i]");
				  p.println("Output: names of installed participants");
				  return 1;
			  } 
			  // Reaching here means the single argument was "-i", so the names go on one line.
			  List names = it.getInstallationParticipantNames();
			  for(int idx = 0; idx < names.size(); idx++) {
				  p.print((names.get(idx)) +";");
			  }
			  p.println();
                          if (perf) endTime(args, p);
				return 0;
		  } catch (Exception e) {
			  PrintWriter p = new PrintWriter(err, true);
			  p.println(e);
			  return 4;
		  }
           finally {
           SecurityContextUtils.setCurrentSecurityContext(priorSecCtx);
		}	
	}

	
	/**
	 * listInstalledComponents - return a list of installed components
	 */
   public static int listInstalledComponents(Locale l, String[] args,
								Reader in, Writer out, Writer err) throws Exception {
			if (perf) startTime("listInstalledComponents");
			ISecurityContext priorSecCtx = SecurityContextUtils.getCurrentSecurityContext();
			try {
				SecurityContextUtils.setCurrentSecurityContext(secCtx);
				PrintWriter p = new PrintWriter(out, true);
				IComponentDistributionService it = getCDService();
				// As in listInstallationParticipantNames, null or empty arguments select one name
				// per line.
				if(args == null || args.length == 0) {

					Collection col = it.getInstalledComponents();
					for (Iterator components = col.iterator() ; components.hasNext() ;  ) {
						// The installed items are components, not versioned components, so each
						// name has no version part.
						Component c = (Component)components.next();
						p.println(c.getName()); 
					}
                                        if (perf) endTime(args, p);
					return 0;
				} else if (!args[0].equals("-i") || (args.length != 1))	{
                                        // Here the refusal uses bundle texts, unlike the
                                        // hard-coded lines in listInstalledTopLevelComponents.
                                        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                                        writeOutput(l, out, "CLI_LIST_INSTALLED_COMPONENTS_USAGE"); 

					return 1;
				} 
                                
				Collection col = it.getInstalledComponents();
				for (Iterator components = col.iterator() ; components.hasNext() ;  ) {
					Component c = (Component)components.next();
					p.print(c.getName()+";");	
				}
				p.println();
                                if (perf) endTime(args, p);
				return 0;

			} catch(Exception e) {
				PrintWriter perr = new PrintWriter(err, true);
				perr.println(e);
				return 4;
			}
                        finally {
           SecurityContextUtils.setCurrentSecurityContext(priorSecCtx);
        }	
   }

   public static int listInstalledTopLevelComponents(Locale l, String[] args,Reader in, Writer out,
		Writer err) throws Exception {
	   if (perf) startTime("listInstalledTopLevelComponents");
	   ISecurityContext priorSecCtx = SecurityContextUtils.getCurrentSecurityContext();
	   try {
		   SecurityContextUtils.setCurrentSecurityContext(secCtx);
		   PrintWriter p = new PrintWriter(out, true);
		   IComponentDistributionService it = getCDService();
		   // No arguments gives one name per line; exactly "-i" gives the semicolon form.
		   if(args == null || args.length == 0) {
			   Collection col = it.getInstalledTopLevelComponents();	
			   for (Iterator components = col.iterator() ; components.hasNext() ;  ){
				   Component c = (Component)components.next();
				   p.println(c.getName());
			   }
			   if (perf) endTime(args, p);
			   return 0;
		   } else if (!args[0].equals("-i") || (args.length != 1))	{
			   // Hard-coded English usage, printed for any argument other than a lone "-i".
			   p.println("Wrong number of arguments or bad input");
			   p.println("Usage:  cds listInstalledTopLevelComponents  [-i]");
			   p.println("Output: names of installed top level components");
			   return 1;
		   } 

		   Collection col = it.getInstalledTopLevelComponents();
		   for (Iterator components = col.iterator() ; components.hasNext() ;  ){
			   Component c = (Component)components.next();
			   p.print(c.getName()+";");
		   }
		   p.println();
		   if (perf) endTime(args, p);
		   return 0;
	   } catch(Exception e) {
		   PrintWriter perr = new PrintWriter(err, true);
		   perr.println(e);
		   return 4;
	   }
	   finally {
			   SecurityContextUtils.setCurrentSecurityContext(priorSecCtx);
		   }	
   }
    

  
   public static int listInstalledVersionedComponents(java.util.Locale l, String[] args,
                                                    java.io.Reader in,
                                                    java.io.Writer out,
                                                    java.io.Writer err
                                                    )
    throws Exception
    {
        // Timing starts before the context switch, under a label that differs from this command's
        // name.
        if (perf) startTime("getInstalledVersionedComponents");
        ISecurityContext origCtx = SecurityContextUtils.getCurrentSecurityContext();
        try
        {
          SecurityContextUtils.setCurrentSecurityContext(secCtx);
          PrintWriter p = new PrintWriter(out, true);
          IComponentDistributionService cds = getCDService();
          
          // A null array skips both nested checks and falls through to the one-per-line form
          // below, as does an empty one; only exactly "-i" selects the semicolon form.
          if (args != null)
          {
            if (args.length > 0)
            {
              if (args[0].equals("-i")&&args.length == 1)
              {
                List list = cds.getInstalledVersionedComponents();
                for (int i = 0; i < list.size(); i++)
                {
                   VersionedComponent vc = (VersionedComponent)list.get(i);
                   p.print(vc.getName() + ";");
                } // for each VC
                p.println();
                if (perf) endTime(args, p);
                return 0; 
              }
              else
              {
                // Any argument other than a lone "-i" gets this hard-coded usage and code 1.
                p.println("Wrong number of arguments or bad input");
                p.println("Usage:  cds listInstalledVersionedComponents [-i]");
                p.println("Output: names of installed versioned components");
                return 1;
              }
            } // args > 0
          }
          
          // individual output format
          List list = cds.getInstalledVersionedComponents();
          // The list is read by index in the order the service returns it.
          for (int i = 0; i < list.size(); i++)
          {
             VersionedComponent vc = (VersionedComponent)list.get(i);
             p.println(vc.getName() + ";");
          } // for each VC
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
          SecurityContextUtils.setCurrentSecurityContext( origCtx );
        }
    }
    
    public static int listRelativePaths(java.util.Locale l, String[] args,
                                            java.io.Reader in,
                                            java.io.Writer out,
                                            java.io.Writer err
                                            )
        throws Exception
        {
            ISecurityContext origCtx = SecurityContextUtils.getCurrentSecurityContext();
            try
            {
                SecurityContextUtils.setCurrentSecurityContext(secCtx);
                if (perf) startTime("listRelativePaths");
                PrintWriter p = new PrintWriter(out, true);
                IComponentDistributionService cds = getCDService();
                // args[0] is read before the length check, so an empty array ends in code 4.
                if (args[0].equals("-i") && args.length ==2 && validateNewVersionedComponent(args[1], p, l))
                {
                      VersionedComponent vc = cds.getVersionedComponent(args[1]);
                      // Each entry is a String relative path; the -i form joins them with
                      // semicolons on one line.
                      List relpath = vc.getRelativePath();
                      Iterator listItem = relpath.iterator();
                      while (listItem.hasNext()){
                          p.print(((String)listItem.next()) + ";");
                      }
                      p.println();
                      if (perf) endTime(args, p);
                      return 0;
                } else if (!args[0].equals("-i") && args.length == 1 && validateNewVersionedComponent(args[0], p, l))
                  {
                          VersionedComponent vc = cds.getVersionedComponent(args[0]);
                          List relpath = vc.getRelativePath();
                          Iterator listItem = relpath.iterator();
                          while (listItem.hasNext()) p.println((String)listItem.next());
                          if (perf) endTime(args, p);
                          return 0;
                    } else
                    {
                        writeOutput(l, out ,"WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                        p.println("Usage:    cds getRelativePaths [-i] <VersionedComponentName>  ");
                        p.println("Output:   list relative path for each jarfile which together with the URL of ORB comprises the classpath");
                        return 1;          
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
                SecurityContextUtils.setCurrentSecurityContext( origCtx );
               }
    }
   


     public static int listRollbackCandidates(java.util.Locale l, String[] args,
                                              java.io.Reader in,
                                              java.io.Writer out,
                                              java.io.Writer err
                                              )
      throws Exception
      {
          ISecurityContext origCtx = SecurityContextUtils.getCurrentSecurityContext();
          try
          {
              SecurityContextUtils.setCurrentSecurityContext(secCtx);
              if (perf) startTime("listRollbackCandidates");
              PrintWriter p = new PrintWriter(out, true);
              IComponentDistributionService cds = getCDService();
              if (args[0].equals("-i") && args.length ==2 && validateORBString(args[1], p, l))
              {
                    OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
                    // The rollback candidates are deployed components on the ORB or OrbSet and are
                    // printed by name.
                    Collection c = oi.getRollbackCandidates();
                    Iterator it = c.iterator();
                    while (it.hasNext()){
                        DeployedVersionedComponent dvc = (DeployedVersionedComponent)it.next();
                        p.print(((VersionedComponent)dvc).getName() + ";");
                    }
                    p.println();
                    if (perf) endTime(args, p);
                    return 0;
              } else if (!args[0].equals("-i") && args.length == 1 && validateORBString(args[0], p, l))
                {
                        OrbInterface oi = cds.getOrbInterface(getOid(args[0], l));
                        Collection c = oi.getRollbackCandidates();
                        Iterator it = c.iterator();
                        while (it.hasNext()){
                            DeployedVersionedComponent dvc = (DeployedVersionedComponent)it.next();
                            p.println(((VersionedComponent)dvc).getName());
                        }
                        if (perf) endTime(args, p);
                        return 0;
                } else
                {
                    writeOutput(l, out ,"WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                    p.println("Usage:   cds listRollbackCandidates  [-i]  {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
                    p.println("Output:  list names of versioned components that are canidates for rollback ");        
                    return 1;
                }
          } // try
          catch (Exception e)
            {
              PrintWriter p = new PrintWriter(err, true);
              p.println(e);
              return 4;
            }
            finally
            {
                SecurityContextUtils.setCurrentSecurityContext( origCtx );
            }
      }
    
      public static int listSimpleJarFileEntries(java.util.Locale l, String[] args,
                                            java.io.Reader in,
                                            java.io.Writer out,
                                            java.io.Writer err
                                            )
       throws Exception
       {
           ISecurityContext origCtx = SecurityContextUtils.getCurrentSecurityContext();
           try
           {
               SecurityContextUtils.setCurrentSecurityContext(secCtx);
               if (perf) startTime("listSimpleJarFileEntries");
               PrintWriter p = new PrintWriter(out, true);
               IComponentDistributionService cds = getCDService();
               // As in the other two-form listers, args[0] is read before the length check.
               if (args[0].equals("-i") && args.length ==2 && validateNewVersionedComponent(args[1], p, l))
               {
                      VersionedComponent vc = cds.getVersionedComponent(args[1]);
                      // Entries are ComponentVersion objects and are printed through toString.
                      Collection col= vc.getSimpleJarEntries();
                      Iterator it = col.iterator();
                      while (it.hasNext()){
                          ComponentVersion cv = (ComponentVersion)it.next();
                          p.print(cv.toString() + ";");
                      }  
                      p.println();  
                      if (perf) endTime(args, p);
                      return 0;
               } else if (!args[0].equals("-i") && args.length == 1 && validateNewVersionedComponent(args[0], p, l))
                 {
                         VersionedComponent vc = cds.getVersionedComponent(args[0]);
                         Collection col = vc.getSimpleJarEntries();
                         Iterator it = col.iterator();
                         while (it.hasNext()){
                             ComponentVersion cv = (ComponentVersion)it.next();
                             p.println(cv.toString());
                         }
                         if (perf) endTime(args, p);
                         return 0;
                    } else
                    {
                        writeOutput(l, out ,"WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                        p.println("Usage:   cds listSimpleJarFileEntries [-i] <VersionedComponentName>");
                        p.println("Output:  list names of Jar Entries in a simpleJar type");
                        return 1;
                    }
      
           } // try
           catch (Exception e)
             {
               PrintWriter p = new PrintWriter(err, true);
               p.println(e);
               return 4;
             }
             finally
             {
               SecurityContextUtils.setCurrentSecurityContext( origCtx );
             }    
         }
       
    
    
   public static int listUnsupported(java.util.Locale l, String[] args,
                                         java.io.Reader in,
                                         java.io.Writer out,
                                         java.io.Writer err
                                        )
    throws Exception
    {
          // Prints a fixed listing of command syntax, contacts no service and always returns 0.
          PrintWriter p = new PrintWriter(out, true);
          showUnsupportedSyntax(p);
          return 0;
    }
    
    public static int listUpgradeSources(java.util.Locale l, String[] args,
                                     java.io.Reader in,
                                     java.io.Writer out,
                                     java.io.Writer err
                                     )
    throws Exception
    {
          ISecurityContext origCtx = SecurityContextUtils.getCurrentSecurityContext();
          try
          {
                SecurityContextUtils.setCurrentSecurityContext(secCtx);
                if (perf) startTime("listUpgradeSources");
                PrintWriter p = new PrintWriter(out, true);
                IComponentDistributionService cds = getCDService();
                if (args[0].equals("-i") && args.length ==2 && validateORBString(args[1], p, l))
                {
                      OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
                      // Upgrade sources are the deployed components on this ORB that were upgraded
                      // from; each element is cast twice before its name is read.
                      Collection c = oi.getUpgradeSources();
                      Iterator it = c.iterator();
                      while (it.hasNext()){
                          DeployedVersionedComponent dvc = (DeployedVersionedComponent)it.next();
                          p.print(((VersionedComponent)dvc).getName() + ";");
                      }
                      p.println();
                      if (perf) endTime(args, p);
                      return 0;
                } else if (!args[0].equals("-i") && args.length == 1 && validateORBString(args[0], p, l))
                  {
                          OrbInterface oi = cds.getOrbInterface(getOid(args[0], l));
                          Collection c = oi.getUpgradeSources();
                          Iterator it = c.iterator();
                          while (it.hasNext()){
                              DeployedVersionedComponent dvc = (DeployedVersionedComponent)it.next();
                              p.println(((VersionedComponent)dvc).getName());
                          }
                          if (perf) endTime(args, p);
                          return 0;
                    } else
                    {
                        writeOutput(l, out ,"WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                        p.println("Usage:    cds listUpgradeSources [-i]  {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
                        p.println("Output:   list names of deployed versioned components that were sources in an upgrade");
                        return 1;
                    }
              } // try
          catch (Exception e)
          {
            PrintWriter p = new PrintWriter(err, true);
            p.println(e);
            return 4;
          }
          finally
          {
             SecurityContextUtils.setCurrentSecurityContext( origCtx );
          }
          
      }
    
    public static int listUpgradeTargets(java.util.Locale l, String[] args,
                                             java.io.Reader in,
                                             java.io.Writer out,
                                             java.io.Writer err
                                             )
       throws Exception
       {
            ISecurityContext origCtx = SecurityContextUtils.getCurrentSecurityContext();
            try
            {
                     SecurityContextUtils.setCurrentSecurityContext(secCtx);
                     if (perf) startTime("listUpgradeTargets");
                     PrintWriter p = new PrintWriter(out, true);
                     IComponentDistributionService cds = getCDService();
                     if (args[0].equals("-i") && args.length ==2 && validateORBString(args[1], p, l))
                     {
                           OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
                           // Upgrade targets are the deployed components this ORB was upgraded to,
                           // printed in the collection's order.
                           Collection c = oi.getUpgradeTargets();
                           Iterator it = c.iterator();
                           while (it.hasNext()){
                               DeployedVersionedComponent dvc = (DeployedVersionedComponent)it.next();
                               p.print(((VersionedComponent)dvc).getName() + ";");
                           }
                           p.println();
                           if (perf) endTime(args, p);
                           return 0;
                    } else if (!args[0].equals("-i") && args.length == 1 && validateORBString(args[0], p, l))
                       {
                               OrbInterface oi = cds.getOrbInterface(getOid(args[0], l));
                               Collection c = oi.getUpgradeTargets();
                               Iterator it = c.iterator();
                               while (it.hasNext()){
                                   DeployedVersionedComponent dvc = (DeployedVersionedComponent)it.next();
                                   p.println(((VersionedComponent)dvc).getName());
                               }
                               if (perf) endTime(args, p);
                               return 0;
                         } else
                         {
                             writeOutput(l, out ,"WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                             p.println("Usage:    cds listUpgradeSources [-i]  {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
                             p.println("Output:   list names of deployed versioned components that were targets in an upgrade");
                             return 1;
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
                SecurityContextUtils.setCurrentSecurityContext( origCtx );
           }
            
      }

    public static int listUpgrades(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
        try {
            SecurityContextUtils.setCurrentSecurityContext(ComponentDistributionServiceCli.secCtx);
            // ret is set only on the usage branch, since both listing branches return 0 directly.
            int ret = 0;
            if (ComponentDistributionServiceCli.perf) {
                ComponentDistributionServiceCli.startTime("listUpgrades");
            }
            PrintWriter p = new PrintWriter(out, true);
            IComponentDistributionService cds = ComponentDistributionServiceCli.getCDService();
            // Here the length test comes before args[0], so an empty array reaches the usage
            // branch rather than throwing.
            if ((args.length == 2) && args[0].equals("-i") && ComponentDistributionServiceCli.validateNewVersionedComponent(args[1], p, l)) {
                VersionedComponent vc;
                vc = cds.getVersionedComponent(args[1]);
                // The same collection hasMoreRecentVersions tests for emptiness.
                Collection upgrades = vc.getUpgrades();
                for (Iterator upgradeIt = upgrades.iterator(); upgradeIt.hasNext();) {

                    VersionedComponent vc1 = (VersionedComponent) upgradeIt.next();
                    p.print(vc1.getName() + ";");
                } // end of for ()

                p.println();

                if (ComponentDistributionServiceCli.perf) {
                    ComponentDistributionServiceCli.endTime(args, p);
                }
                return 0;
            } else if ((args.length == 1) && !args[0].equals("-i") && ComponentDistributionServiceCli.validateNewVersionedComponent(args[0], p, l)) {
                VersionedComponent vc;

                vc = cds.getVersionedComponent(args[0]);
                Collection upgrades = vc.getUpgrades();

                for (Iterator upgradeIt = upgrades.iterator(); upgradeIt.hasNext();) {

                    VersionedComponent vc1 = (VersionedComponent) upgradeIt.next();
                    p.println(vc1.getName());
                }

                if (ComponentDistributionServiceCli.perf) {
                    ComponentDistributionServiceCli.endTime(args, p);
                }
                return 0;

            } else {
                /* WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT */
                ComponentDistributionServiceCli.writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:   cds listUpgrades [-i] <VersionedComponentName>");
                p.println("Output:  list of versioned components that "
                        + "the given version component can be upgraded to");
                ret = 1;
            }
            return ret;

       } catch (Exception ex) {
            PrintWriter p = new PrintWriter(err, true);
            p.println(ex);
            return 4; // RC_SYSTEM_ERROR
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
    }

    /**
     * Loads the bundle for the locale on each call, looks up key and formats it with no arguments;
     * ResourceBundle.getBundle falls back through parent locales to the base bundle, and a missing
     * key throws MissingResourceException.
     */
    static String localizeAndFormat(Locale l, String key) {
        String localizedString = ResourceBundle.getBundle("com.syrerio.core.mmcd.ComponentDistributionServiceCliMessages", l).getString(key);
        String answer = MessageFormat.format(localizedString, ComponentDistributionServiceCli.NO_ARGS);

        return answer;
    }

    /**
     * Formats with one argument that fills {0}: a pattern such as "Not installed: {0}" with arg1
     * "x@1" gives "Not installed: x@1".
     */
    static String localizeAndFormat(Locale l, String key, Object arg1) {
        String localizedString = ResourceBundle.getBundle("com.syrerio.core.mmcd.ComponentDistributionServiceCliMessages", l).getString(key);
        String answer = MessageFormat.format(localizedString, arg1);

        return answer;
    }

    /**
     * Writes each problem on its own line through toString, in list order; an empty list writes
     * nothing.
     */
    private static void printProblems(List problems, PrintWriter p) {
        Iterator it = problems.iterator();

        while (it.hasNext()) {
            p.println(it.next());
        }
    }

    /**
     * Turns timing on or off for later commands by setting perf; this command does not time
     * itself.
     */
    public static int printTimeToExecute(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
        try {
            SecurityContextUtils.setCurrentSecurityContext(ComponentDistributionServiceCli.secCtx);
            PrintWriter p = new PrintWriter(out, true);
            if (args.length == 1) {
                // Boolean parsing ignores case: "true" or "TRUE" turns timing on, and any other
                // text, such as "yes" or "1", turns it off rather than being rejected.
                Boolean myBoolean = new Boolean(args[0]);
                ComponentDistributionServiceCli.perf = myBoolean.booleanValue();
                if (ComponentDistributionServiceCli.perf) {
                    p.println("Subsequent commands will print their time to execute.");

                } else {
                    p.println("Subsequent commands will NOT print their time to execute.");
                }
                return 0;
            }

            // Wrong argument count gets hard-coded English usage and code 1; perf keeps its
            // previous value.
            p.println("Wrong number of arguments or bad input");
            p.println("Usage:  cds printTimeToExecute <true|false>");
            p.println("Output: user readable description");
            return 1;

        } catch (Exception ex) {
            PrintWriter p = new PrintWriter(err, true);
            p.println(ex);
            return 4;
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
    }

    /**
     * Collects every reason an ORB string is unusable. A null from getOid adds the invalid-string
     * message. A resolved Oid is classified with getOrbOf and, only if that throws, getOrbsetOf;
     * if both throw, the invalid-Oid message is added. Whichever of the two was found is then
     * checked for existence.
     */
    private static List problemsWithOidString(String oidString, Locale l) {
        Oid oid = null;
        ORBOid orbOid = null;
        OrbsetOid orbsetOid = null;
        List answer = new ArrayList();

        /* Validate the oidString */
        oid = ComponentDistributionServiceCli.getOid(oidString, l);
        // Null here means both the literal parse and the name lookup failed or returned null.
        if (oid == null) {
            String formattedString = ComponentDistributionServiceCli.localizeAndFormat(l, "CLI_INVALID_OID_STRING", oidString);
            answer.add(formattedString);

        } else {
            // We know it's an Oid; is it an ORBOid or an OrbsetOid?
            try {
                // A successful getOrbOf leaves orbsetOid null, so only the ORB existence check
                // below can run.
                orbOid = ComponentDistributionServiceCli.getInfoService().getOrbOf(oid);

            } catch (Exception orbEx) {
                try {
                    orbsetOid = ComponentDistributionServiceCli.getInfoService().getOrbsetOf(oid);

                } catch (Exception orbsetEx) {
                    String formattedString = ComponentDistributionServiceCli.localizeAndFormat(l, "CLI_INVALID_OID", oidString);
                    answer.add(formattedString);
                }
            }
        }
        /* Determine if the ORBOid exists */
        try {
            // Runs only for an ORB; an ORB that does not exist adds a hard-coded English message.
            if ((orbOid != null) && !ComponentDistributionServiceCli.getInfoService().doesOrbExist(orbOid)) {
                answer.add("The ORBOid '" + orbOid + "' is valid but the ORB " + "does not exist");

            }
        } catch (InfoException eInfo) {
            // The stack trace goes to standard error, not the err writer, and the problem is still
            // recorded so validation fails.
            eInfo.printStackTrace();
            answer.add("Could not determine if ORBOid '" + orbOid + "' exists. " + "Failed asking InfoService");
        }
        /* Determine if the OrbsetOid exists */
        try {
            // Runs only when the string was classified as an OrbSet.
            if ((orbsetOid != null) && !ComponentDistributionServiceCli.getInfoService().doesOrbsetExist(orbsetOid)) {
                answer.add("The OrbsetOid '" + orbsetOid + "' is valid but the Orbset " + "does not exist");
            }
        } catch (InfoException eInfo) {
            eInfo.printStackTrace();
            answer.add("Could not determine if OrbsetOid '" + orbsetOid + "' exists. " + "Failed asking InfoService");
        }

        return answer;
    }

    /**
     * Adds a not-installed message before the format checks, so a component that is uninstalled
     * and has both parts empty yields three messages in that order.
     */
    private static List problemsWithVersionedComponent(VersionedComponent vc, Locale l) {
        List answer = new ArrayList();

        /* Now see if the VersionedComponent installed */
        if (!vc.isInstalled()) {
            String formattedString = ComponentDistributionServiceCli.localizeAndFormat(l, "CLI_NOT_INSTALLED", vc.getName());
            answer.add(formattedString);
        }

        ComponentDistributionServiceCli.findVersionedComponentFormatErrors(vc, answer, l);

        return answer;
    }

    /**
     * Timing starts before authorization, as in the other action commands.
     */
    public static int retract(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        if (ComponentDistributionServiceCli.perf) {
            ComponentDistributionServiceCli.startTime("retract");
        }

        VersionedComponent targetVc = null;
        PnDActionStatus status = null;
        ComponentDistributionServiceCli.isAuthorized();
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
        try {
            SecurityContextUtils.setCurrentSecurityContext(ComponentDistributionServiceCli.secCtx);
            PrintWriter p = new PrintWriter(out, true);
            IComponentDistributionService cds = ComponentDistributionServiceCli.getCDService();

            // Both arguments are validated; on failure the bundle's retract usage follows the
            // generic message.
            if ((args.length != 2) || !ComponentDistributionServiceCli.validateNewVersionedComponent(args[0], p, l)
                    || !ComponentDistributionServiceCli.validateORBString(args[1], p, l)) {

                ComponentDistributionServiceCli.writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                ComponentDistributionServiceCli.writeOutput(l, out, "CLI_RETRACT_USAGE");

                return 1;
            }

            targetVc = cds.getVersionedComponent(args[0]);

            // Retract needs the component installed and well formed, the same test deploy uses.
            if (!ComponentDistributionServiceCli.validateInstalledVersionedComponent(targetVc, p, l)) {
                return 1;
            }

            Oid tempOid = ComponentDistributionServiceCli.getOid(args[1], l);

            OrbInterface oi;
            oi = cds.getOrbInterface(tempOid);
            // A component the ORB does not desire is refused with a bundle message and code 1
            // before any action starts; isDeployed reports the same test.
            if (!oi.isDesired(targetVc)) {
                ComponentDistributionServiceCli.writeOutput(l, out, "CLI_NOT_DEPLOYED_CANNOT_RETRACT");
                return 1;
            }

            // Starts the retraction and returns a status object; the listener attached next
            // reports its progress.
            status = cds.retract(targetVc, oi);

            ComponentDistributionServiceCli.StatusListener listener = new ComponentDistributionServiceCli.StatusListener(l, in, out, err);

            status.addPnDActionStatusListener(listener);

            // wait until the listener reports the end of the action
            while (!ComponentDistributionServiceCli.isListenerDone(listener)) {
            }

            // Timing is printed only after the success test.
            if (!listener.successful) {
                return 5;
            }

            if (ComponentDistributionServiceCli.perf) {
                ComponentDistributionServiceCli.endTime(args, p);
            }
            return 0;
        } catch (Exception ex) {
            PrintWriter p = new PrintWriter(err, true);
            p.println(ex);
            return 4; // RC_SYSTEM_ERROR
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
    }

    /**
     * Rolls back one component on one ORB interface for the rollbackAll helpers. It installs
     * secCtx, checks the component is installed, starts the rollback and waits on a
     * StatusListener, printing an OK or FAILED line. Being static synchronized, it holds the class
     * lock for the whole wait, shared with the private upgrade helper. Returns 0, 5, 1 when the
     * installed check fails, or 4.
     */
    public static synchronized int rollback(VersionedComponent targetVc,
            OrbInterface targetOrbInterface,
            Locale l,
            Reader in,
            Writer out,
            Writer err) throws Exception {
        try {
            SecurityContextUtils.setCurrentSecurityContext(ComponentDistributionServiceCli.secCtx);
            PrintWriter p = new PrintWriter(out, true);
            IComponentDistributionService cds = ComponentDistributionServiceCli.getCDService();

            boolean ans = ComponentDistributionServiceCli.validateInstalledVersionedComponent(targetVc, p, l);
            if (ans) {
                PnDActionStatus status = null;
                status = cds.rollback(targetVc, targetOrbInterface);

                ComponentDistributionServiceCli.StatusListener listener = new ComponentDistributionServiceCli.StatusListener(l, in, out, err);

                status.addPnDActionStatusListener(listener);

                while (!ComponentDistributionServiceCli.isListenerDone(listener)) {
                }
                if (listener.successful) {
                    // The OK line names the component and the ORB interface; the label says Orbset
                    // whichever kind it is.
                    p.println("Rollback OK for VCN=" + targetVc.getName() +
                            " on Orbset=" + targetOrbInterface.getName());
                    return 0;
                } else {
                    p.println("Rollback FAILED for VCN==" + targetVc.getName() +
                            " on Orbset=" + targetOrbInterface.getName());
                    return 5;
                }
            }
            return 1;
        } catch (Exception ex) {
            PrintWriter p = new PrintWriter(err, true);
            p.println(ex);
            return 4;
        }
    }

    /**
     * Rolls back one named component on one ORB: both arguments are validated for form, the
     * component and the ORB are resolved, and the component must be installed before the rollback
     * starts.
     */
    public static int rollback(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        if (ComponentDistributionServiceCli.perf) {
            ComponentDistributionServiceCli.startTime("rollback");
        }

        VersionedComponent targetVc = null;
        OrbInterface targetOrbInterface = null;
        ComponentDistributionServiceCli.isAuthorized();
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
        try {
            SecurityContextUtils.setCurrentSecurityContext(ComponentDistributionServiceCli.secCtx);
            PrintWriter p = new PrintWriter(out, true);
            IComponentDistributionService cds = ComponentDistributionServiceCli.getCDService();

            if ((args.length != 2) || !ComponentDistributionServiceCli.validateNewVersionedComponent(args[0], p, l)
                    || !ComponentDistributionServiceCli.validateORBString(args[1], p, l)) {

                ComponentDistributionServiceCli.writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                ComponentDistributionServiceCli.writeOutput(l, out, "CLI_ROLLBACK_USAGE");

                return 1;
            }

            targetVc = cds.getVersionedComponent(args[0]);
            // The ORB is resolved before the installed check, so an ORB lookup failure ends in
            // code 4 even for an uninstalled component.
            targetOrbInterface = cds.getOrbInterface(ComponentDistributionServiceCli.getOid(args[1], l));

            if (!ComponentDistributionServiceCli.validateInstalledVersionedComponent(targetVc, p, l)) {
                return 1;
            }

            PnDActionStatus status = null;
            status = cds.rollback(targetVc, targetOrbInterface);

            ComponentDistributionServiceCli.StatusListener listener = new ComponentDistributionServiceCli.StatusListener(l, in, out, err);

            status.addPnDActionStatusListener(listener);

            while (!ComponentDistributionServiceCli.isListenerDone(listener)) {
            }
            // Here the timing line is printed before the OK line.
            if (listener.successful) {
                if (ComponentDistributionServiceCli.perf) {
                    ComponentDistributionServiceCli.endTime(args, p);
                }
                p.println("Rollback OK for VCN=" + targetVc.getName() +
                        " on Orbset=" + targetOrbInterface.getName());
                return 0;
            } else {
                p.println("Rollback FAILED for VCN==" + targetVc.getName() +
                        " on Orbset=" + targetOrbInterface.getName());
                return 5;
            }
        } catch (Exception ex) {
            PrintWriter p = new PrintWriter(err, true);
            p.println(ex);
            return 4;
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
    }

  /**
   * throws <code>Exception</code>
   */
  public static int rollbackAll(Locale l, String args[], Reader in, Writer out, Writer err) throws Exception   {
	  
	  // Timing starts before authorization and covers every rollback in the batch.
	  if (perf) startTime("rollbackAll");
	  
	  int ret = 0;
	  
      isAuthorized();
      ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
      try
      {
    	  SecurityContextUtils.setCurrentSecurityContext(secCtx);
          PrintWriter p = new PrintWriter(out, true);
          IComponentDistributionService service = getCDService();
          // With two arguments both are semicolon-separated lists; all names and all ORB strings
          // are validated, and every ORB interface is resolved before the first rollback starts.
          if (args.length == 2 && validateListNewVersionedComponents(args[0], p, l) && validateListORBString(args[1], p, l)) {
         	 // StringTokenizer skips empty tokens, so "Orbset/a;;Orbset/b" gives two ORB strings.
         	 StringTokenizer st = new StringTokenizer(args[1], ";");
         	 Vector orbList = new Vector();
        	 while(st.hasMoreElements())
             {
        		String orbString = (String) st.nextElement();
        		OrbInterface oi = service.getOrbInterface(getOid( orbString, l));
        		orbList.add(oi);
             }	
             StringTokenizer st2 = new StringTokenizer(args[0], ";");
             while(st2.hasMoreElements())
        	 {
                 String vcString = (String) st2.nextElement();
                 VersionedComponent targetVc = service.getVersionedComponent(vcString );
                 // Each component is rolled back on every listed ORB through the synchronized
                 // helper: two components and three ORBs give six rollbacks.
                 for(int x = 0; x <  orbList.size(); x++) {
                	 OrbInterface oi = (OrbInterface) orbList.get(x);
                	 int rc = rollback(targetVc, oi, l, in, out, err);
                	 // ret keeps the last non-zero code: results 5, 0, 4 leave 4, and 5 then 0
                	 // leave 5; the loops never stop early.
                	 if ( rc !=  0 ) ret = rc;
                 }
        	 }	
          }
         else
         {
        	 // With one argument, each component is rolled back on every ORB it is deployed to,
        	 // found from its deployment targets.
        	 if (args.length == 1 && validateListNewVersionedComponents(args[0], p, l)) {
            	 StringTokenizer st = new StringTokenizer(args[0], ";");
                 while(st.hasMoreElements())
            	 {
                     String vcString = (String) st.nextElement();
                     VersionedComponent targetVc = service.getVersionedComponent(vcString );
                     int rc = rollbackWithoutOrbInterface(targetVc, l, in, out, err);
                     if ( rc !=  0 ) ret = rc;
                 } 
             } 
        	 else
        	 {
                 writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                 writeOutput(l, out, "CLI_ROLLBACK_ALL_USAGE");
                 // This extra syntax line is hard-coded English printed after the bundle usage
                 // text.
                 p.println("wcmd cds rollbackAll {VCN_list} {Orbset_list}");
                 return 1;
        	 }
         }
         // Printed after all rollbacks, even when some failed; failure shows only in the returned
         // code.
         p.println("RollbackAll command complete");
  	  }
  	  catch (Exception e2)    
  	  { PrintWriter p;
  	      p = new PrintWriter(err, true);
  	      p.println(e2);
  	      return 4;
  	  }
  	  finally  {
  	      SecurityContextUtils.setCurrentSecurityContext(saved);
  	  }
  	  return ret;
  }
  
  
  /**
   * Copies the component's deployment targets into a new Vector; if reading them throws, the error
   * is printed to both writers and the targets gathered so far are returned, possibly none.
   */
  private static Vector rollbackGetTargetOrbInterfaces(VersionedComponent targetVc, Locale l, Reader in, Writer out, Writer err) throws Exception 
  {
	     // The service handle is discarded; an unreachable service throws here, before any target
	     // is read.
	     getCDService();
    	 Vector orbInterfaces = null;
	     orbInterfaces = new Vector();
	     PrintWriter p = new PrintWriter(out, true);
	     try {
	         List targets = targetVc.getDeploymentTargets();
	         Iterator targetIt = targets.iterator();
	         while(targetIt.hasNext())
	         {	
	         	OrbInterface oi = (OrbInterface) targetIt.next();
	         	orbInterfaces.add(oi);
	         }
	     } 
	     catch (Exception e)  
	     { PrintWriter pe;
	     	pe = new PrintWriter(err, true);
	     	pe.println(e);
	     	p.println("upgradeGetTargetOrbInterfaces: exception=" + e);
	     }
	     return orbInterfaces;
  }

  /**
   * Rolls targetVc back on each interface in the vector, in order, keeping the last non-zero code.
   * An exception inside the loop is printed to err and the code gathered so far is returned
   * instead of 4.
   */
  private static int rollbackWithOrbInterfaceVector(Vector oi, VersionedComponent targetVc, Locale l, Reader in, Writer out, Writer err) throws Exception   {
	  int ret = 0;
      try
      {
    	 new PrintWriter(out, true);
    	 getCDService();
         
    	 for(int x = 0; x < oi.size(); x++) {
             OrbInterface orb = (OrbInterface) oi.elementAt(x);
             int rc = rollback(targetVc, orb, l, in, out, err);
             if ( rc !=  0 ) ret = rc;
    	 }
    	 return ret;
      }
      catch (Exception e2)    
      { PrintWriter p2;
          p2 = new PrintWriter(err, true);
          p2.println(e2);
      }
      return ret;
  } 

  /**
   * Finds every ORB the component is deployed to, then rolls it back on each; a component with no
   * deployment targets gets no rollbacks and code 0.
   */
  private static int rollbackWithoutOrbInterface(VersionedComponent targetVc, Locale l, Reader in, Writer out, Writer err) throws Exception   {

      Vector orbInterfaces = rollbackGetTargetOrbInterfaces( targetVc, l, in, out, err );
      new PrintWriter(out, true);
      return rollbackWithOrbInterfaceVector( orbInterfaces, targetVc, l, in, out,err); 
  } 
  
  
  
  private static void showSyntaxAndDescription(PrintWriter p) {
  
	p.println( "Syntax and Description of \"wcmd cds ...\" CLI commands:");
    p.println( "  cds help    - list syntax and descriptions.");
    p.println( "  cds list    - list syntax");
    p.println();
    p.println(" cds printTimeToExecute  <true|false>   - appends to normal output of subsequent commands the time it took to execute");
    p.println( "ACTIONS on Versioned Components");
    p.println( "  cds deploy       <VCN>   <ORB>" );      
    p.println( "  cds install      <VCN>   <root_source_URL}" );
    p.println( "  cds retract      <VCN>     <ORB>" );    
    p.println( "  cds rollback     <VCN>     <ORB>" );  
    p.println( "  cds rollbackAll  <VCN_list>  [<ORB_list>]" );        
    p.println( "  cds uninstall    <VCN>" );              
    p.println( "  cds upgrade      {old_VCN} {new_VCN} <ORB>" );
    p.println( "  cds upgradeAll   {new_VCN_list} [<ORB_list>]");
    p.println();         
    p.println( "QUERIES about ORBs");                                                            			
    p.println( "  cds getID                                <ORB>    - id for Orb or OrbSet" ); 
    p.println( "  cds getORBName                           <ORB>    - name for Orb or OrbSet" ); 
    p.println( "  cds listComponentDepots           [-i]   <ORB>    - names of ComponentDepots ORBs that Orb or OrbSet uses"); 
    p.println( "  cds listComponentDepotsForOrbset  [-i]   <ORBSet> - names of ComponentDepots ORBs that OrbSet uses" );       
    p.println( "  cds listComponentDepotURLs        [-i]   <ORB>    - component depot URLs for Orb or OrbSet" ); 
    p.println( "  cds listDesiredComponents         [-i]   <ORB>    - names of desired components on an Orb or OrbSet"); 
    p.println( "  cds listDesiredTopLevelComponents [-i]   <ORB>    - names of desired top level components on a Orb or OrbSet"); 
    p.println( "  cds listRollbackCandidates        [-i]   <ORB>    - deployed versioned components that can be rolled back"); 
    p.println( "  cds listUpgradeSources            [-i]   <ORB>    - deployed versioned components that were upgrade sources"); 
    p.println( "  cds listUpgradeTargets            [-i]   <ORB>    - deployed versioned components that were upgrade targets"); 
    p.println();
    p.println( "QUERIES about Installation (All Components on All ORBs)");                                                               
    p.println( "  cds getInstallationDepot                   - Oid of ID ORB"); 
    p.println( "  cds listInstallationParticipantNames [-i]  - names of installed participants");        
    p.println( );
    p.println( "QUERIES about Versioned Components on a particular ORB or ORBSet");                                                              
    p.println( "  cds getUpgradeSourceFor           <VCN>  <ORB>    - name of the source versioned component that was upgraded to the target versioned component" ); 
    p.println( "  cds getUpgradeTargetFor           <VCN>  <ORB>    - name of the target versioned component to which the source versioned component was upgraded to"); 
    p.println( "  cds isDeployed                    <VCN>  <ORB>    - true if versioned component has been deployed to this Orb or Orbset ."); 
    p.println( "  cds isRetractedSupported          <VCN>  <ORB>    - true if this versioned component can be retracted on this ORB "); 
    p.println( "  cds isRollbackSupported           <VCN>  <ORB>    - true if this versioned component can be rolled-back on this ORB "); 
    p.println( "  cds isUpgrade                     <VCN>  <ORB>    - true if versioned component is desired because of an upgrade on a Orb or Orbset "); 
    p.println( "  cds isUpgradeSupported            <VCN>  <ORB>    - true if this versioned component can be upgraded on this ORB ");
    p.println( );
    p.println( "QUERIES about Versioned Components Deployment Independent of ORB");                                                               
    p.println( "  cds areComponentsCompatible      <VCN1> <VCN2>     - true if two VCNs are compatible "); 
    p.println( "  cds isJarfileWrapper                    <VCN>      - true if VCN is a jar file wrapper");
    p.println( "  cds hasPreparationsForDeployAndRetract  <VCN>      - true if VCN can deploy and retract");
    p.println( "  cds listSimpleJarFileEntries     [-i]   <VCN>      - names of Jar Entries in a simpleJar type");
    p.println( "  cds getBaseClassName             <VCN>             - name of base class of VCN");
    p.println( "  cds getComponentName             <VCN>             - name of VCN (ie. x)");
    p.println( "  cds getDescription               <VCN>             - user readable description of VCN");
    p.println( "  cds getJarfileURL                <VCN>             - url where the JarFile resides for a VCN");
    p.println( "  cds getLongName                  <VCN>             - long name of VCN (ie. x@1-1) " ); 
    p.println( "  cds getMinJVMSpecVersion         <VCN>             - minimum JVM version required by VCN"); 
    p.println( "  cds getName                      <VCN>             - name of versioned component");
    p.println( "  cds getORBStartState             <VCN>             - start state number of VCN" ); 
    p.println( "  cds getORBStopState              <VCN>             - stop state number of VCN");
    p.println( "  cds getShortName                 <VCN>             - short name of VCN (i.e. x@1) " );  
    p.println( "  cds getSimpleJarOutputDir        <VCN>             - destination directory of simple jar's contents");
    p.println( "  cds getVersion                   <VCN>             - dotted decimal version of VCN");
    p.println( "  cds getVendor                    <VCN>             - vendor of VCN");
    p.println( "  cds getVendorOfMinJVMSpecVersion <VCN>             - JVM vendor required by VCN");         
    p.println( "  cds getWrappedJarFileName        <VCN>             - name of jar file this VCN wraps");
    p.println( "  cds hasMoreRecentVersions        <VCN>             - true if a more recent version exists of a VCN");
    p.println( "  cds isAvailableOnID              <VCN>             - true if VCN is completely installed on any installation depot");
    p.println( "  cds isCompatibleWithVersion      <VCN>  <Version>  - true if VCN is compatible with the version ");
    p.println( "  cds isDeployable                 <VCN>             - true if VCN can be deployed ");
    p.println( "  cds isInstalled                  <VCN>             - true if VCN is completely installed ");
    p.println( "  cds isNativeCode                 <VCN>             - true if VCN is native code ");
    p.println( "  cds isTopLevel                   <VCN>             - true if top level component ");
    p.println( "  cds KillsOrbOnStartupFailure     <VCN>             - true if ORB will abort if VCN has a startup failure");
    p.println( "  cds listAllPrerequisites         [-i]   <VCN>      - list all prerequisites of VCN");
    p.println( "  cds listCompatibleVersions       [-i]   <VCN>      - versions compatible with VCN");
    p.println( "  cds listDeploymentTargetOrbIDs   [-i]   <VCN>      - Orb IDs where VCN has been deployed");
    p.println( "  cds listDeploymentTargetOrbNames [-i]   <VCN>      - Orb names where VCN has been deployed");
    p.println( "  cds listImmediatePrerequisites   [-i]   <VCN>      - list names of immediate prerequisites VCNs" );          
    p.println( "  cds listInstalledVersionedComponents    [-i]       - installed VCNs");
    p.println( "  cds listRelativePaths            [-i]   <VCN>      - list relative path for each jarfile for a VCN");
    p.println( "  cds listUpgrades                 [-i]   <VCN>      - names of VCNs which can be used as an upgrade to VCN");
    p.println( );
    p.println( "QUERIES about Components independent of Version");
    p.println( "  cds isComponentTopLevel              <CN>            - true if component is a top level component");   
    p.println( "  cds listComponentVersions            [-i]   <CN>     - list installed versions of component");
    p.println( "  cds isComponentInstalled             <CN>            - true if component is installed");
    p.println( "  cds listInstalledComponents          [-i]            - list names of installed components");
    p.println( "  cds listInstalledTopLevelComponents  [-i]            - names of installed top level components");
  }
  
  /**
   * Writes a fixed English listing of query syntax with the full ORB argument forms; nothing is
   * localized and no service is contacted.
   */
  private static void showUnsupportedSyntax(PrintWriter p)
  {

	p.println( "QUERIES about ORBs:");
    p.println( "  cds getID {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>} " ); 
    p.println( "  cds getORBName {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}" ); 
    p.println( "  cds listComponentDepots [-i]   {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}"); 
    p.println( "  cds listComponentDepotsForOrbset [-i] {<Orbset_Oid> | Orbset/<orbset_name>}");        
    p.println( "  cds listComponentDepotURLs [-i]   {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}" ); 
    p.println( "  cds listDesiredComponents [-i] {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}"); 
    p.println( "  cds listDesiredTopLevelComponents [-i]{<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}"); 
    p.println( "  cds listRollbackCandidates [-i]   {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}"); 
    p.println( "  cds listUpgradeSources [-i]   {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}"); 
    p.println( "  cds listUpgradeTargets [-i]   {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>} "); 
    p.println();
    p.println( "QUERIES about Installation:");  
    p.println( "  cds listInstallationParticipantNames [-i]");        
    p.println();
    p.println( "QUERIES about Versioned Components on a particular ORB or ORBSet:");                                                              
    p.println( "  cds getUpgradeTargetFor <VCN>  {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}"); 
    p.println( "  cds getUpgradeSourceFor <VCN> {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}" ); 
    p.println( "  cds isDeployed <VCN> {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");  
    p.println( "  cds isRetractedSupported <VCN> {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>} ");  
    p.println( "  cds isRollbackSupported <VCN> {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");  
    p.println( "  cds isUpgrade <VCN>  {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}"); 
    p.println( "  cds isUpgradeSupported <VCN> {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
    p.println();
    p.println( "QUERIES about Versioned Components Independent of ORB:"); 
    p.println( "  cds areComponentsCompatible <VCN_1> <VCN_2>"); 
    p.println( "  cds getBaseClassName <VCN>"); 
    p.println( "  cds getComponentName <VCN> ");  
    p.println( "  cds getDescription <VCN>"); 
    p.println( "  cds getJarfileURL <VCN>"); 
    p.println( "  cds getLongName <VCN>");
    p.println( "  cds getMinJVMSpecVersion <VCN>"); 
    p.println( "  cds getName <VCN>");   
    p.println( "  cds getORBStartState <VCN> "); 
    p.println( "  cds getORBStopState <VCN>");  
    p.println( "  cds getShortName <VCN>" );  
    p.println( "  cds getSimpleJarOutputDir <VCN>");
    p.println( "  cds getVersion <VCN> ");   
    p.println( "  cds getVendor <VCN> "); 
    p.println( "  cds getVendorOfMinJVMSpecVersion <VCN>");          
    p.println( "  cds getWrappedJarFileName <VCN>"); 
    p.println( "  cds hasMoreRecentVersions  <VCN>");  
    p.println( "  cds hasPreparationsForDeployAndRetract <VCN>");  
    p.println( "  cds isCompatibleWithVersion <VCN> <Version>"); 
    p.println( "  cds isDeployable <VCN> "); 
    p.println( "  cds isJarfileWrapper <VCN>"); 
    p.println( "  cds isNativeCode <VCN>"); 
    p.println( "  cds isTopLevel <VCN>"); 
    p.println( "  cds killsOrbOnStartupFailure <VCN>");    
    p.println( "  cds listAllPrerequisites [-i] <VCN>");     
    p.println( "  cds listCompatibleVersions [-i] <VCN>");     
    p.println( "  cds listImmediatePrerequisites [-i]   <VCN>" );          
    p.println( "  cds listInstalledVersionedComponents [-i]");   
    p.println( "  cds listRelativePaths [-i] <VCN>");    
    p.println( "  cds listSimpleJarFileEntries [-i] <VCN>");    
    p.println( "  cds listUpgrades [-i] <VCN>");  
    p.println(); 
    p.println( "QUERIES about Components independent of Version:");    
    p.println( "  cds isComponentInstalled <CN>");   
    p.println( "  cds isComponentTopLevel <CN>");      
    p.println( "  cds listInstalledTopLevelComponents [-i]");       
  }
  
  /**
   * Records the start time and label for endTime; a later call overwrites both.
   */
  private static void startTime(String command) {
	   time = System.currentTimeMillis();
	   ComponentDistributionServiceCli.command = command;
  }
    
  /**
   * Uninstalls one versioned component after authorization, format validation and the installed
   * check, then waits for the listener.
   */
  public static int uninstall(Locale l, String args[], Reader in, Writer out, Writer err) throws Exception
    {

	if (perf) startTime("uninstall");
	  
    isAuthorized();
    ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

    try
    {


        SecurityContextUtils.setCurrentSecurityContext(secCtx);

        PrintWriter p = new PrintWriter(out, true);

        IComponentDistributionService service = getCDService();

        if (args.length != 1
        || !validateNewVersionedComponent(args[0], p, l))
        {
            writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
            writeOutput(l, out, "CLI_UNINSTALL_USAGE");
            return 1;
        }

        VersionedComponent vc = service.getVersionedComponent(args[0]);
        // Only an installed, well-formed component may be uninstalled; otherwise the reasons are
        // printed and the command returns 1.
        if (!validateInstalledVersionedComponent(vc, p, l))
        {
            return 1;
        }
        
        PnDActionStatus pDActionStatus = service.uninstall(vc);
        StatusListener listener = new StatusListener(l, in, out, err);
        pDActionStatus.addPnDActionStatusListener(listener);
        // wait until the listener reports that the uninstall has finished
        while (!isListenerDone(listener))
        {    
        }
        // On success the empty branch lets control fall through to the timing line and the final
        // return 0.
        if (listener.successful)
        {
        } else
        {
            return 5;
        }
        if (perf) endTime(args, p);
    }
    catch (Exception e)
    {	PrintWriter p = new PrintWriter(err, true);
    	p.println(""+e);
        return 4;        
    }
    finally
    {
        SecurityContextUtils.setCurrentSecurityContext(saved);
    }
    return 0;
  }

  /**
   * Runs one upgrade from sourceVc to targetVc on one ORB interface for the upgradeAll helpers and
   * waits for it, printing an OK or FAILED line with both names and the ORB. It neither checks
   * authorization nor changes the security context, so it runs under whatever the caller
   * installed. As a static synchronized method it shares the class lock with the rollback helper.
   */
  private static synchronized int upgrade(VersionedComponent sourceVc,
      VersionedComponent targetVc, OrbInterface targetOrbInterface, Locale l,
      Reader in, Writer out, Writer err) throws Exception {
    PrintWriter p = null;
    try {
      p = new PrintWriter(out, true);
      IComponentDistributionService it = getCDService();

      PnDActionStatus status = it.upgrade(sourceVc, targetVc, targetOrbInterface);
      StatusListener listener = new StatusListener(l, in, out, err);
      status.addPnDActionStatusListener(listener);
      // wait until the listener reports completion or failure
      while (!isListenerDone(listener)) {
      }

      if (listener.successful) {
        p.println("Upgrade OK for newVCN=" + targetVc.getName() + " oldVCN="
            + sourceVc.getName() + " Orbset=" + targetOrbInterface.getName());
        return 0;
      } else {
        p.println("Upgrade FAILED for newVCN=" + targetVc.getName()
            + " oldVCN=" + sourceVc.getName() + " Orbset="
            + targetOrbInterface.getName());
        return 5;
      }
    } catch (Exception ex) {
      // p is replaced with a writer on err, so the exception goes to the error stream.
      p = new PrintWriter(err, true);
      p.println(ex);
      return 4;
    }
  }

  /**
   * Upgrades one named source to one named target on one ORB; all three arguments are checked for
   * form only before the service call.
   */
  public static int upgrade(Locale l, String[] args, Reader in, Writer out,
      Writer err) throws Exception {
    if (perf) {
      startTime("upgrade");
    }

    isAuthorized();
    ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
    try {
      SecurityContextUtils.setCurrentSecurityContext(secCtx);
      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService it = getCDService();

      if (args.length != 3
          || !validateNewVersionedComponent(args[0], p, l)
          || !validateNewVersionedComponent(args[1], p, l)
          || !validateORBString(args[2], p, l)) {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        writeOutput(l, out, "CLI_UPGRADE_USAGE");
        return 1;
      }

      VersionedComponent sourceVc = it.getVersionedComponent(args[0]);
      VersionedComponent targetVc = it.getVersionedComponent(args[1]);
      // The ORB is resolved after both components, so an ORB lookup failure comes last.
      OrbInterface targetOrbInterface = it.getOrbInterface(getOid(args[2], l));
      PnDActionStatus status = it.upgrade(sourceVc, targetVc,
          targetOrbInterface);
      StatusListener listener = new StatusListener(l, in, out, err);
      status.addPnDActionStatusListener(listener);
      // wait until the listener reports completion or failure
      while (!isListenerDone(listener)) {
      }

      if (listener.successful) {
        if (perf) {
          endTime(args, p);
        }
        return 0;
      } else {
        return 5;
      }

    } catch (Exception ex) {
      PrintWriter p = new PrintWriter(err, true);
      p.println(ex);
      return 4;
    } finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
  }

  public static int upgradeAll(Locale l, String[] args, Reader in, Writer out,
      Writer err) throws Exception {
    if (perf) {
      startTime("upgradeAll");
    }
    isAuthorized();
    ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
    int ret = 0;
    try {
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService it = getCDService();

      // With two arguments both are semicolon-separated lists; ORB strings are all checked,
      // printing every problem, while component names stop at the first bad one.
      if (args.length == 2
          && validateListNewVersionedComponents(args[0], p, l)
          && validateListORBString(args[1], p, l)) {
        StringTokenizer o = new StringTokenizer(args[1], ";");
        Vector v = new Vector();
        while (o.hasMoreElements()) {
          String s = (String) o.nextElement();
          // All ORB interfaces are resolved before any upgrade, so one failing lookup ends the
          // command with code 4 before any upgrade has started.
          OrbInterface oi = it.getOrbInterface(getOid(s, l));
          v.add(oi);
        }
        // Each target VC requested will be upgraded once for each Orbset
        // requested
        // regardless of what source VC it is upgraded from
        StringTokenizer t = new StringTokenizer(args[0], ";");
        while (t.hasMoreElements()) {
          String s = (String) t.nextElement();
          VersionedComponent targetVc = it.getVersionedComponent(s);
          for (int x = 0; x < v.size(); x++) {
            OrbInterface oi = (OrbInterface) v.get(x);
            // Each target is upgraded on this ORB from every other version of its component, not
            // from one named source.
            int upgradeRet = upgradeWithoutSourceVc(targetVc, oi, l, in, out,
                err);
            if (upgradeRet != 0) {
              ret = upgradeRet;
            }
          }
        }
      } else if (args.length == 1
          && validateListNewVersionedComponents(args[0], p, l)) {
        // With one argument, each target is upgraded from the other versions of its component on
        // the ORBs those versions are deployed to.
        StringTokenizer t = new StringTokenizer(args[0], ";");
        while (t.hasMoreElements()) {
          // Each target VC requested will be upgraded once for each source VC
          // and once for each Orbset it is deployed to.
          String s = (String) t.nextElement();
          VersionedComponent targetVc = it.getVersionedComponent(s);
          int upgradeRet = upgradeWithoutSourceVcAndOrbInterface(targetVc, l, in, out, err);
          if (upgradeRet != 0) {
            ret = upgradeRet;
          }
        }

      } else {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        writeOutput(l, out, "CLI_UPGRADE_ALL_USAGE");
        return 1;
      }

      // Timing and the completion line print even when some upgrades failed; the failure survives
      // only in ret.
      if (perf) {
        endTime(args, p);
      }
      p.println("UpgradeAll command complete");
    } catch (Exception ex) {
      PrintWriter p = new PrintWriter(err, true);
      p.println(ex);
      return 4;
    } finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
    return ret;
  }

  /**
   * Builds the upgrade sources for a target as every other version of the same component: with
   * versions x@1, x@2 and x@3 and target x@3, the result holds x@1 and x@2.
   */
  private static Vector upgradeGetSourceVcsFromTargetVc(
      VersionedComponent targetVc, Locale l, Reader in, Writer out, Writer err)
      throws Exception {
    Vector v = new Vector();
    PrintWriter p = new PrintWriter(out, true);
    getCDService();
    Component c = new ComponentConfigWrapper(targetVc.getComponentName());
    Iterator allVersions = c.getVersions().iterator();
    while (allVersions.hasNext()) {
      VersionedComponent each = (VersionedComponent) allVersions.next();
      // Only prints format problems for each version; the boolean result does not affect which
      // versions are kept.
      validateNewVersionedComponent(each.getName(), p, l);
      // Versions are matched by name, so the target is excluded by string equality; the new String
      // copies do not change the comparison.
      String s1 = new String(targetVc.getName());
      String s2 = new String(each.getName());
      if (!s1.equals(s2)) {
        v.add(each);
      }
    }
    return v;
  }

  /**
   * Concatenates the deployment targets of every component in vcs and keeps duplicates: sources
   * x@1 on A and B and x@2 on B give [A, B, B]. An exception stops collection and the partial list
   * is returned after the error is printed to both writers.
   */
  private static Vector upgradeGetTargetOrbInterfaces(Vector vcs,
      Locale l, Reader in, Writer out, Writer err) throws Exception {

    getCDService();
    ArrayList list = null;
    Vector v = new Vector();
    PrintWriter p = new PrintWriter(out, true);
    try {
      for (int x = 0; x < vcs.size(); x++) {
        VersionedComponent vc = (VersionedComponent) vcs.elementAt(x);
        List targets = vc.getDeploymentTargets();
        Iterator orbs = targets.iterator();
        while (orbs.hasNext()) {
          OrbInterface oi = (OrbInterface) orbs.next();
          v.add(oi);
        }
      }

    } catch (Exception e) {
      PrintWriter pe = new PrintWriter(err, true);
      pe.println(e);
      p.println("upgradeGetTargetOrbInterfaces: exception=" + e);
    }
    return v;
  } // upgradeGetTargetOrbInterfaces

  /**
   * Calls the single upgrade for each interface in order, keeping the last non-zero result; an
   * exception is printed to err and the code so far is returned.
   */
  private static int upgradeWithOrbInterfaceVector(Vector oi,
      VersionedComponent targetVc, VersionedComponent sourceVc, Locale l,
      Reader in, Writer out, Writer err) throws Exception {
    int ret = 0;
    try {
      new PrintWriter(out, true);
      getCDService();
      for (int x = 0; x < oi.size(); x++) {
        OrbInterface o = (OrbInterface) oi.elementAt(x);
        int result = upgrade(sourceVc, targetVc, o, l, in, out, err);
        if (result != 0) {
          ret = result;
        }
      }
    }catch (Exception e) {
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);
    }
    return ret;
  }

  /**
   * Upgrades the target from each source on every ORB any source is deployed to: two sources and
   * the three-entry list [A, B, B] give six upgrade calls.
   */
  private static int upgradeWithoutOrbInterface(VersionedComponent targetVc,
      Vector sourceVcVector, Locale l, Reader in, Writer out, Writer err)
      throws Exception {

    Vector v2 = upgradeGetTargetOrbInterfaces(sourceVcVector, l, in, out,
        err);
    int ret = 0;
    for (int x = 0; x < sourceVcVector.size(); x++) {
      VersionedComponent sourceVc = (VersionedComponent) sourceVcVector
          .get(x);
      int result = upgradeWithOrbInterfaceVector(v2, targetVc, sourceVc, l,
          in, out, err);
      if (result != 0) {
        ret = result;
      }
    }

    return ret;
  }

  /**
   * Upgrades the target on one given ORB from every other version of its component, one upgrade
   * per source, keeping the last non-zero code.
   */
  private static int upgradeWithoutSourceVc(VersionedComponent targetVc,
      OrbInterface oi, Locale l, Reader in, Writer out, Writer err)
      throws Exception {
    new PrintWriter(out, true);
    Vector v = upgradeGetSourceVcsFromTargetVc(targetVc, l, in, out, err);
    int ret = 0;
    for (int x = 0; x < v.size(); x++) {
      VersionedComponent sourceVc = (VersionedComponent) v.get(x);
      int result = upgrade(sourceVc, targetVc, oi, l, in, out, err);
      if (result != 0) {
        ret = result;
      }
    }
    return ret;
  }

  /**
   * Gathers the other versions of the target's component and passes the whole list to
   * upgradeWithoutOrbInterface inside a loop over that list, keeping the last non-zero code.
   */
  private static int upgradeWithoutSourceVcAndOrbInterface(
      VersionedComponent targetVc, Locale l, Reader in, Writer out, Writer err)
      throws Exception {
    new PrintWriter(out, true);
    Vector v = upgradeGetSourceVcsFromTargetVc(targetVc, l, in, out, err);
    int ret = 0;
    for (int x = 0; x < v.size(); x++) {
      VersionedComponent sourceVc = (VersionedComponent) v.get(x);
      int result = upgradeWithoutOrbInterface(targetVc, v, l, in, out, err);
      if (result != 0) {
        ret = result;
      }
    }
    return ret;
  }

  /**
   * Returns true only when problemsWithVersionedComponent finds nothing; otherwise prints every
   * problem and returns false. deploy, retract, rollback and uninstall use it because they need
   * the component installed.
   */
  public static boolean validateInstalledVersionedComponent(
      VersionedComponent vc, PrintWriter p, Locale l) throws Exception {
    List problems = problemsWithVersionedComponent(vc, l);
    if (!problems.isEmpty()) {
      printProblems(problems, p);
      return false;
    }
    return true;
  }

  /**
   * Checks each semicolon-separated name and stops at the first one that fails, so later bad names
   * are not reported. Empty tokens are skipped: "x@1;;y@2" checks two names, and an empty string
   * checks none and returns true.
   */
  public static boolean validateListNewVersionedComponents(String vcString,
      PrintWriter p, Locale l) throws Exception {
    StringTokenizer t = new StringTokenizer(vcString, ";");
    while (t.hasMoreElements()) {
      String s = (String) t.nextElement();
      boolean b = validateNewVersionedComponent(s, p, l);
      if (!b) {
        return false;
      }
    }
    return true;
  }

  /**
   * Checks every ORB string even after one fails, printing the problems of each, and returns false
   * if any failed.
   */
  public static boolean validateListORBString(String ORBString, PrintWriter p,
      Locale l) throws Exception {
    StringTokenizer t = new StringTokenizer(ORBString, ";");
    boolean ret = true;
    while (t.hasMoreElements()) {
      String s = (String) t.nextElement();
      boolean b = validateORBString(s, p, l);
      if (!b) {
        ret = false;
      }
    }
    return ret;
  }

  /**
   * Prints the format problems of a component that is already resolved; it returns nothing, so
   * callers cannot branch on the result.
   */
  public static void validateNewVersionedComponent(VersionedComponent vc,
      PrintWriter p, Locale l) throws Exception {
    List problems = new ArrayList();
    findVersionedComponentFormatErrors(vc, problems, l);
    if (!problems.isEmpty()) {
      printProblems(problems, p);
    }
  }

  /**
   * Resolves the name through a fresh service lookup and checks only that its component and
   * version parts are non-empty, not that it is installed. A lookup failure propagates as an
   * exception, which the calling command turns into code 4.
   */
  public static boolean validateNewVersionedComponent(String vcString,
      PrintWriter p, Locale l) throws Exception {
    IComponentDistributionService it = getCDService();
    VersionedComponent vc = it.getVersionedComponent(vcString);
    List problems = new ArrayList();
    findVersionedComponentFormatErrors(vc, problems, l);
    if (!problems.isEmpty()) {
      printProblems(problems, p);
      return false;
    }
    return true;
  }

  /**
   * true when problemsWithOidString found nothing; any problems were already printed by
   * validateOidString.
   */
  public static boolean validateORBString(String ORBString, PrintWriter p,
      Locale l) throws Exception {
    return validateOidString(ORBString, p, l).isEmpty();
  }

  /**
   * Prints the problems as a side effect and also returns them, so callers can test for emptiness
   * or show them again.
   */
  public static List validateOidString(String oidString, PrintWriter p,
      Locale l) throws Exception {
    List problems = problemsWithOidString(oidString, l);
    if (!problems.isEmpty()) {
      printProblems(problems, p);
    }
    return problems;
  }

  /**
   * Opens and closes a stream to the URL as a reachability check; any failure only prints a line
   * on p, so the method returns normally either way.
   */
  public static void validateUrl(URL url, PrintWriter p) throws Exception {
    try {
      InputStream is = url.openStream();
      is.close();
    } catch (Exception e) {
      p.println("The url " + url.toString() + " can not found.");
    }
  }

  static void writeError(Locale l, Writer err, String key, Object arg1)
      throws MissingResourceException, IOException {
    err.write(MessageFormat.format(ResourceBundle.getBundle(
        "com.syrerio.core.mmcd.ComponentDistributionServiceCliMessages", l)
        .getString(key)
        + "\n", arg1));
  }

  /**
   * Formats the bundle text for key and prints it on a new auto-flushing PrintWriter over out, so
   * the line reaches out at once and stays in order with the command's own writer on the same out.
   */
  static void writeOutput(Locale l, Writer out, String key) {
    String formattedLocalizedString = localizeAndFormat(
        l, key);
    PrintWriter p = new PrintWriter(out, true);
    p.println(formattedLocalizedString);
  }

  static void writeOutput(Locale l, Writer out, String key, Object arg1)
      throws MissingResourceException {
    String formattedLocalizedString = localizeAndFormat(
        l, key, new Object[] {arg1});
    PrintWriter p = new PrintWriter(out, true);
    p.println(formattedLocalizedString);
  }

  /**
   * Formats a two-argument message; statusChanged passes the counts as strings, so for 2 of 5
   * tasks {0} and {1} receive "2" and "5" with no number formatting applied.
   */
  static void writeOutput(Locale l, Writer out, String key, Object arg1, Object arg2)
      throws MissingResourceException {
    PrintWriter p = new PrintWriter(out, true);
    String localizedString = ResourceBundle.getBundle(
        "com.syrerio.core.mmcd.ComponentDistributionServiceCliMessages", l)
        .getString(key);
    String formattedLocalizedString = MessageFormat.format(localizedString, arg1, arg2);
    p.println(formattedLocalizedString);
  }

  /**
   * Connects an asynchronous action's status to the polling loops: each action command creates
   * one, attaches it to the returned status and polls done through isListenerDone. The callbacks
   * write progress and error text to the same out writer the command uses.
   */
  static class StatusListener implements IPnDActionStatusListener {
    /**
     * volatile so that a write by the thread delivering events is seen by the command thread
     * polling it.
     */
    public volatile boolean done = false;
    /**
     * Meaningful only once done is true; both callbacks set it before setting done, and both
     * fields are volatile, so a poller that sees done also sees the final value.
     */
    public volatile boolean successful;
    Locale l;
    Reader in;
    Writer out;
    Writer err;

    public StatusListener(Locale l, Reader in, Writer out, Writer err) {
      this.l = l;
      this.in = in;
      this.out = out;
      this.err = err;
    }

    /**
     * Prints the status's current exception, then follows nested exceptions while each link is a
     * LocalizedException, stopping at another type or a null nested exception; then marks the
     * action failed and finished.
     */
    public void errorOccurred(PnDActionStatusEvent event) {
      PnDActionStatus currentStatus = (PnDActionStatus) event.getSource();
      Exception currentException = currentStatus.getCurrentException();
      while (currentException != null) {
        new PrintWriter(out).println(currentException);
        if (currentException instanceof LocalizedException) {
          currentException = ((LocalizedException) currentException)
              .getNestedException();
        } else {
          // A non-localized exception ends the walk, since only LocalizedException exposes a
          // nested exception here.
          currentException = null;
        }
      }
      writeOutput(l, out, "CLI_ACTION_ABORTED");
      successful = false;
      // done is written last, so the waiting command reads successful as false.
      done = true;
    }

    /**
     * Reports progress on each status change and treats the action as successful once the
     * completed count reaches the total: with 5 tasks, events at 1 to 4 only print progress, and 5
     * of 5 sets success. A total of 0 counts as complete at the first event.
     */
    public void statusChanged(PnDActionStatusEvent event) {
      PnDActionStatus currentStatus = (PnDActionStatus) event.getSource();
      int totalTaskCount = currentStatus.getTotalTaskCount();
      int completedTaskCount = currentStatus.getCompletedTaskCount();
      writeOutput(l, out, "CLI_X_OF_Y_TASKS_COMPLETE",
          String.valueOf(completedTaskCount), String.valueOf(totalTaskCount));
      // Uses greater-or-equal, so a completed count that passes the total still ends the wait.
      if (completedTaskCount >= totalTaskCount) {
        successful = true;
        done = true;
        writeOutput(l, out, "CLI_ACTION_COMPLETED");
      }
    }
  }
}
