package com.syrerio.core.mmcd;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.UnauthorizedRuntimeException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.security.AccessController;
import java.util.Locale;

/**
 * The command line interface portion of the component distribution service
 * bundle.
 */
public class ComponentDistributionServiceCli implements ICliBundle {
  /**
   * Timing output is off by default; no code shown here changes it, so every startTime and endTime
   * call is skipped.
   */
  static private boolean perf = false;
  /**
   * Identity checked against the install right in isAuthorized; only the install command consults
   * it.
   */
  private static ISecurityIdentity secID = new SecurityIdentity(
      1,
      "system/services/signOnTargets/KernelService");
  private static AccessRight install = new AccessRight("install");
  protected static boolean initializedSecurity = false;
  protected static ISecurityContext secCtx = null;
  protected static AuthenticationContext authContext = null;

  /**
   * This method will run the hasPreparationsForDeployAndRetract method of the
   * VersionedComponent class. This method determines whether the versioned
   * component has a deploy and retract interface class.
   * 
   */
  public static int hasPreparationsForDeployAndRetract(Locale l, String[] args,
      Reader in, Writer out, Writer err) throws Exception {
    // Saves the caller's context so the finally block can restore it on every exit path, including
    // the early usage return and the exception path.
    ISecurityContext secCtxSave = SecurityContextUtils.getCurrentSecurityContext();
    try {
      // put the security context on the thread
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      if (perf) startTime("hasPreparationsForDeployAndRetract");

      PrintWriter p = new PrintWriter(out, true);
      // Fetched before the arguments are checked, so a missing service is reported as an exception
      // with code 4 even when the arguments are also wrong.
      IComponentDistributionService cds = getCDService();
      // The length check comes first, so args[0] is never read when the array is empty.
      if (args.length != 1 || !validateNewVersionedComponent(args[0], p, l)) {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:   cds hasPreparationsForDeployAndRetract <VersionedComponentName>");
        p.println("Output:  true if versioned component has deployretract interface class, false otherwise");
        return 1;
      }
      VersionedComponent vc = cds.getVersionedComponent(args[0]);
      p.println(vc.hasPreparationsForDeployAndRetract());
      // Timing is reported only on success; error paths return before reaching it.
      if (perf) endTime(args, p);
    } catch (Exception e) {
      // Any exception becomes its toString on err and return code 4; the stack trace is not
      // printed.
      PrintWriter p = new PrintWriter(err, true);
      p.println(e);
      return 4;
    } finally {
      // now put the security context back
      SecurityContextUtils.setCurrentSecurityContext(secCtxSave);
    }
    // Reached only after the try completes normally, because the usage path returns 1 and the
    // catch returns 4.
    return 0;
  }

  /**
   * This is a simple help function that displays usage getting started
   * information for this bundle.
   * 
   */
  public static int help(Locale l, String[] args, Reader in, Writer out,
      Writer err) throws Exception {
    writeOutput(l, out, "CLI_LIST");
    writeOutput(l, out, "CLI_HELP");
    // writeOutput may buffer, so the flush makes sure the help text is visible before returning.
    out.flush();
    return 0;
  }

  protected static void initSecurity() {
    // The check and the assignments are not synchronized, so two threads entering together can
    // both log in.
    if (!initializedSecurity) {
      try {
        authContext = new AuthenticationContext();
        AccessController.doPrivileged(new AcnInitializeAction(
            authContext,
            "system/services/principals/ComponentDistributionService"));
        // secCtx stays null until this login succeeds; the CLI commands then install a null
        // context on the thread.
        secCtx = authContext.loginNoThread();
        // Set only after a successful login, so a failed attempt is retried on the next call; a
        // failure is printed and swallowed rather than thrown.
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
    if (perf) startTime("install");

    // Runs before the security context is swapped onto the thread, so the check uses the caller's
    // context; its exception is thrown outside the try and is never turned into a return code.
    isAuthorized();
    ISecurityContext secCtxSave = SecurityContextUtils.getCurrentSecurityContext();
    try {
      // put the security context on the thread
      SecurityContextUtils.setCurrentSecurityContext(secCtx);

      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService cds = getCDService();
      if (args.length != 2 || !validateNewVersionedComponent(args[0], p, l)) {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        writeOutput(l, out, "CLI_INSTALL_USAGE");
        return 1;
      }

      VersionedComponent vc = cds.getVersionedComponent(args[0]);
      String urlString = args[1];
      if (!urlString.endsWith("/")) {
        urlString += "/";
      }
      // A malformed string throws here and ends in the catch, which returns 4.
      URL url = new URL(urlString);
      validateUrl(url, p);

      PnDActionStatus status = cds.install(vc, url);
      StatusListener statusL = new StatusListener(l, in, out, err);
      // The listener is attached after install() has started, so it relies on the status object
      // reporting completion that happens before registration.
      status.addPnDActionStatusListener(statusL);

      // wait until the install has finished
      while (!isListenerDone(statusL)) {
        ;
      }
      // Return code 5 means the install ran and reported failure, as distinct from 4 for an
      // exception and 1 for bad arguments.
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

  protected static void isAuthorized() throws Exception {
    if (!SecurityServiceManager.isAuthorized(install, secID)) {
      throw new UnauthorizedRuntimeException("unauthorized", secID, install,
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
      if (args.length != 1 || !validateNewVersionedComponent(args[0], p, l)) {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        writeOutput(l, out, "CLI_IS_AVAILABLE_ON_ID_USAGE");
        return 1;
      }
      VersionedComponent vc = cds.getVersionedComponent(args[0]);
      if (cds.isAvailableOnInstallationDepot(vc))
        p.println("true");
      else
        p.println("false");
      if (perf) endTime(args, p);
      // Unlike the sibling commands, success returns from inside the try; the finally still
      // restores the saved context.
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
      if (args.length != 2 || !validateNewVersionedComponent(args[0], p, l)) {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p
            .println("Usage:    cds isCompatiblewithVersion <VersionedComponentName> {Version}");
        p
            .println("Output:   true if versioned component is compatible with version, false otherwise");
        return 1;
      }
      // The version is parsed before the component lookup, so a bad version string fails with code
      // 4 before any lookup.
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
      // Called only for its side effects or failure; the result is discarded because
      // ComponentConfigWrapper is built directly from the name.
      getCDService();
      // Component names are not passed through validateNewVersionedComponent, unlike the
      // versioned-component commands.
      if (args.length != 1) {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:   cds isComponentInstalled  { ComponentName }");
        p
            .println("Output:  true if at least one of the components versions is installed");
        return 1;
      }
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
      getCDService();
      Component c = null;
      if (args.length != 1) {
        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
        p.println("Usage:   cds isComponentTopLevel   { ComponentName }");
        p.println("Output:  true if component is a top level component");
        return 1;
      }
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
}
