package com.syrerio.core.mmcd;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.ex.LocalizedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class ComponentDistributionServiceCli implements ICliBundle {
  private static boolean perf = false;

  protected static ISecurityContext secCtx = null;

  /**
   * Runs one upgrade of sourceVc to targetVc on one Orbset and prints an OK or FAILED line.
   * Returns 0 on success, 5 when the listener reports failure, and 4 on any exception. Being
   * static synchronized, only one such upgrade runs at a time across all callers of this class.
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
      // The listener is attached after upgrade() has already returned a status. Completion is seen
      // only through the events delivered to the listener after it is registered.
      status.addPnDActionStatusListener(listener);
      // wait until the listener reports completion or failure
      while (!isListenerDone(listener)) {
      }

      // This is read only after the wait loop has seen done set. The listener sets successful
      // before done, so the value read here is the final one.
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
      // If the exception is thrown before p is assigned, p is still null here. It is replaced with
      // a writer on err in either case.
      p = new PrintWriter(err, true);
      p.println(ex);
      return 4;
    }
  }

  /**
   * This is the CLI entry point for "upgrade". args must be exactly {sourceVC, targetVC, Orbset
   * oid}. Returns 1 on bad input, 0 on success, 5 on failure and 4 on an exception. The caller's
   * security context is restored in finally whatever the outcome.
   */
  public static int upgrade(Locale l, String[] args, Reader in, Writer out,
      Writer err) throws Exception {
    if (perf) {
      startTime("upgrade");
    }

    // The authorization check comes before the context swap, so it runs under the caller's own
    // security context rather than secCtx.
    isAuthorized();
    ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
    try {
      SecurityContextUtils.setCurrentSecurityContext(secCtx);
      PrintWriter p = new PrintWriter(out, true);
      IComponentDistributionService it = getCDService();

      // The || chain short-circuits. Once the argument count is wrong, no argument is looked up.
      // After the first validation failure, the later arguments are not checked or printed.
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

  /**
   * This is the CLI entry point for "upgradeAll". With two args, args[0] is a ';'-separated list
   * of target VCs and args[1] a ';'-separated list of Orbset oids. With one arg, the Orbsets come
   * from where the other versions are deployed. The nonzero code kept in ret is the one from the
   * last failed upgrade, not the first.
   */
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

      // validateListORBString checks every entry even after one fails, so all bad oids get
      // reported. validateListNewVersionedComponents stops at the first bad VC.
      if (args.length == 2
          && validateListNewVersionedComponents(args[0], p, l)
          && validateListORBString(args[1], p, l)) {
        // All Orbsets are resolved up front so that each target VC reuses the same list. For
        // example, "a;b" with "o1;o2" gives 2 x 2 calls to upgradeWithoutSourceVc.
        StringTokenizer o = new StringTokenizer(args[1], ";");
        Vector v = new Vector();
        while (o.hasMoreElements()) {
          String s = (String) o.nextElement();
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
            int upgradeRet = upgradeWithoutSourceVc(targetVc, oi, l, in, out,
                err);
            if (upgradeRet != 0) {
              ret = upgradeRet;
            }
          }
        }
      } else if (args.length == 1
          && validateListNewVersionedComponents(args[0], p, l)) {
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

      if (perf) {
        endTime(args, p);
      }
      // This line is printed even when some upgrades failed. The exit code in ret is what reports
      // those failures.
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
   * Returns every other version of targetVc's component, excluding the one whose name equals
   * targetVc's. If the component has only the target version, the result is empty and callers
   * perform no upgrades.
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
      // The boolean result is ignored. Format problems are only printed, and the version is still
      // added.
      validateNewVersionedComponent(each.getName(), p, l);
      String s1 = new String(targetVc.getName());
      String s2 = new String(each.getName());
      if (!s1.equals(s2)) {
        v.add(each);
      }
    }
    return v;
  }

  /**
   * Collects the deployment targets of every VC in vcs into one Vector without removing
   * duplicates. An Orbset shared by several versions therefore appears more than once. On an
   * exception, the targets gathered so far are returned.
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
   * Upgrades sourceVc to targetVc on each Orbset in oi. An exception stops the loop and is printed
   * to err, but the return value then reflects only the upgrades already attempted.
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
   * Every source VC is upgraded on the combined deployment targets of all the source VCs, not just
   * on its own.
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

  private static int upgradeWithoutSourceVcAndOrbInterface(
      VersionedComponent targetVc, Locale l, Reader in, Writer out, Writer err)
      throws Exception {
    new PrintWriter(out, true);
    Vector v = upgradeGetSourceVcsFromTargetVc(targetVc, l, in, out, err);
    int ret = 0;
    for (int x = 0; x < v.size(); x++) {
      VersionedComponent sourceVc = (VersionedComponent) v.get(x);
      // The whole vector v is passed, not sourceVc. Each pass of this loop therefore repeats the
      // full set of upgrades, v.size() times in all.
      int result = upgradeWithoutOrbInterface(targetVc, v, l, in, out, err);
      if (result != 0) {
        ret = result;
      }
    }
    return ret;
  }

  public static boolean validateInstalledVersionedComponent(
      VersionedComponent vc, PrintWriter p, Locale l) throws Exception {
    List problems = problemsWithVersionedComponent(vc, l);
    if (!problems.isEmpty()) {
      printProblems(problems, p);
      return false;
    }
    return true;
  }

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

  public static void validateNewVersionedComponent(VersionedComponent vc,
      PrintWriter p, Locale l) throws Exception {
    List problems = new ArrayList();
    findVersionedComponentFormatErrors(vc, problems, l);
    if (!problems.isEmpty()) {
      printProblems(problems, p);
    }
  }

  /**
   * Returns false and prints the problems when the name yields format errors. This overload
   * differs from the one above in that it also performs the lookup through the service.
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

  public static boolean validateORBString(String ORBString, PrintWriter p,
      Locale l) throws Exception {
    // This is true only when no oid problems were found. Any problems have already been printed to
    // p.
    return validateOidString(ORBString, p, l).isEmpty();
  }

  public static List validateOidString(String oidString, PrintWriter p,
      Locale l) throws Exception {
    List problems = problemsWithOidString(oidString, l);
    if (!problems.isEmpty()) {
      printProblems(problems, p);
    }
    return problems;
  }

  /**
   * Only probes whether the URL can be opened. Any failure is reported on p and never thrown.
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
   * Unlike the other overloads, this one loads the bundle directly. A missing key throws
   * MissingResourceException to the caller.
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
   * Bridges asynchronous status events to the waiting CLI thread. done and successful are volatile
   * so the spinning thread sees the writes. In each handler, successful is always written before
   * done.
   */
  static class StatusListener implements IPnDActionStatusListener {
    public volatile boolean done = false;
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

    public void errorOccurred(PnDActionStatusEvent event) {
      PnDActionStatus currentStatus = (PnDActionStatus) event.getSource();
      Exception currentException = currentStatus.getCurrentException();
      // Walks the chain of LocalizedException nested causes and prints each one. The walk stops at
      // the first exception that is not a LocalizedException.
      while (currentException != null) {
        // This PrintWriter has no autoflush and is never flushed. Its output reaches out only if
        // the writer is flushed elsewhere.
        new PrintWriter(out).println(currentException);
        if (currentException instanceof LocalizedException) {
          currentException = ((LocalizedException) currentException)
              .getNestedException();
        } else {
          currentException = null;
        }
      }
      writeOutput(l, out, "CLI_ACTION_ABORTED");
      successful = false;
      done = true;
    }

    public void statusChanged(PnDActionStatusEvent event) {
      PnDActionStatus currentStatus = (PnDActionStatus) event.getSource();
      int totalTaskCount = currentStatus.getTotalTaskCount();
      int completedTaskCount = currentStatus.getCompletedTaskCount();
      writeOutput(l, out, "CLI_X_OF_Y_TASKS_COMPLETE",
          String.valueOf(completedTaskCount), String.valueOf(totalTaskCount));
      // ">=" rather than "==" also ends the wait when the task counts are both 0.
      if (completedTaskCount >= totalTaskCount) {
        successful = true;
        done = true;
        writeOutput(l, out, "CLI_ACTION_COMPLETED");
      }
    }
  }
}
