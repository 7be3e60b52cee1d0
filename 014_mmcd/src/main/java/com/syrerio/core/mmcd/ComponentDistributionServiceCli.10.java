package com.syrerio.core.mmcd;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Each public static method taking (Locale, String[], Reader, Writer, Writer) is one CLI command.
 * It returns 0 on success, 1 on bad input or usage, 4 when an exception is caught and 5 when a
 * retract or rollback action reports failure.
 */
public class ComponentDistributionServiceCli implements ICliBundle {
    /**
     * This flag is static and has no synchronization, so a value set by printTimeToExecute affects
     * every later command run in the same JVM, not only the caller's.
     */
    private static boolean perf = false;

    protected static ISecurityContext secCtx = null;

    static final Object[] NO_ARGS = new Object[] {};

    public static int listUpgrades(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        // The caller's security context is saved before the CLI context is installed, and the
        // finally block puts it back, so the thread does not keep secCtx after the command
        // returns.
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
        try {
            SecurityContextUtils.setCurrentSecurityContext(ComponentDistributionServiceCli.secCtx);
            int ret = 0;
            if (ComponentDistributionServiceCli.perf) {
                ComponentDistributionServiceCli.startTime("listUpgrades");
            }
            PrintWriter p = new PrintWriter(out, true);
            IComponentDistributionService cds = ComponentDistributionServiceCli.getCDService();
            // The -i form prints the upgrade names on one line separated by ";", with a trailing
            // ";". The one-argument form prints one name per line. A single argument equal to "-i"
            // is rejected and goes to the usage branch.
            if ((args.length == 2) && args[0].equals("-i") && ComponentDistributionServiceCli.validateNewVersionedComponent(args[1], p, l)) {
                VersionedComponent vc;
                vc = cds.getVersionedComponent(args[1]);
                Collection upgrades = vc.getUpgrades();
                for (Iterator upgradeIt = upgrades.iterator(); upgradeIt.hasNext();) {

                    VersionedComponent vc1 = (VersionedComponent) upgradeIt.next();
                    p.print(vc1.getName() + ";");
                } // end of for ()

                // This ends the ";"-separated line. When there are no upgrades, only an empty line
                // is printed.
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
            // Any exception, including one from validation or lookup, is printed to err and mapped
            // to return code 4. The context is still restored in finally.
            PrintWriter p = new PrintWriter(err, true);
            p.println(ex);
            return 4; // RC_SYSTEM_ERROR
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
    }

    /**
     * The messages come from a resource bundle named after this class. MessageFormat still runs
     * with an empty argument array, so quoted and escaped text in the pattern is treated the same
     * way as in the one-argument overload.
     */
    static String localizeAndFormat(Locale l, String key) {
        String localizedString = ResourceBundle.getBundle("com.syrerio.core.mmcd.ComponentDistributionServiceCliMessages", l).getString(key);
        String answer = MessageFormat.format(localizedString, ComponentDistributionServiceCli.NO_ARGS);

        return answer;
    }

    static String localizeAndFormat(Locale l, String key, Object arg1) {
        String localizedString = ResourceBundle.getBundle("com.syrerio.core.mmcd.ComponentDistributionServiceCliMessages", l).getString(key);
        String answer = MessageFormat.format(localizedString, arg1);

        return answer;
    }

    private static void printProblems(List problems, PrintWriter p) {
        Iterator it = problems.iterator();

        while (it.hasNext()) {
            p.println(it.next());
        }
    }

    public static int printTimeToExecute(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
        try {
            SecurityContextUtils.setCurrentSecurityContext(ComponentDistributionServiceCli.secCtx);
            PrintWriter p = new PrintWriter(out, true);
            if (args.length == 1) {
                // new Boolean(String) is true only for "true", ignoring case. Any other word, such
                // as "yes" or "1", turns timing off and still returns 0.
                Boolean myBoolean = new Boolean(args[0]);
                ComponentDistributionServiceCli.perf = myBoolean.booleanValue();
                if (ComponentDistributionServiceCli.perf) {
                    p.println("Subsequent commands will print their time to execute.");

                } else {
                    p.println("Subsequent commands will NOT print their time to execute.");
                }
                return 0;
            }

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
     * This returns a list of readable problem strings, and an empty list means the string is
     * usable. An Oid is first tried as an ORB. Only if that lookup throws is it tried as an
     * Orbset. If both lookups throw, the Oid is reported as invalid.
     */
    private static List problemsWithOidString(String oidString, Locale l) {
        Oid oid = null;
        ORBOid orbOid = null;
        OrbsetOid orbsetOid = null;
        List answer = new ArrayList();

        /* Validate the oidString */
        oid = ComponentDistributionServiceCli.getOid(oidString, l);
        if (oid == null) {
            String formattedString = ComponentDistributionServiceCli.localizeAndFormat(l, "CLI_INVALID_OID_STRING", oidString);
            answer.add(formattedString);

        } else {
            // We know it's an Oid; is it an ORBOid or an OrbsetOid?
            try {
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
            if ((orbOid != null) && !ComponentDistributionServiceCli.getInfoService().doesOrbExist(orbOid)) {
                answer.add("The ORBOid '" + orbOid + "' is valid but the ORB " + "does not exist");

            }
        } catch (InfoException eInfo) {
            // A failed existence query is added as a problem instead of being rethrown, so the
            // caller treats an unreachable InfoService the same as a bad Oid.
            eInfo.printStackTrace();
            answer.add("Could not determine if ORBOid '" + orbOid + "' exists. " + "Failed asking InfoService");
        }
        /* Determine if the OrbsetOid exists */
        try {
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
     * An uninstalled component is reported, and the format checks still run, so every problem is
     * collected in one pass.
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

    public static int retract(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        // Timing starts before the arguments are checked. On the error paths endTime is never
        // called.
        if (ComponentDistributionServiceCli.perf) {
            ComponentDistributionServiceCli.startTime("retract");
        }

        VersionedComponent targetVc = null;
        PnDActionStatus status = null;
        // The authorization check runs under the caller's security context, before secCtx is
        // installed, and outside the try. An exception it throws reaches the caller directly
        // rather than becoming return code 4.
        ComponentDistributionServiceCli.isAuthorized();
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
        try {
            SecurityContextUtils.setCurrentSecurityContext(ComponentDistributionServiceCli.secCtx);
            PrintWriter p = new PrintWriter(out, true);
            IComponentDistributionService cds = ComponentDistributionServiceCli.getCDService();

            if ((args.length != 2) || !ComponentDistributionServiceCli.validateNewVersionedComponent(args[0], p, l)
                    || !ComponentDistributionServiceCli.validateORBString(args[1], p, l)) {

                ComponentDistributionServiceCli.writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                ComponentDistributionServiceCli.writeOutput(l, out, "CLI_RETRACT_USAGE");

                return 1;
            }

            targetVc = cds.getVersionedComponent(args[0]);

            if (!ComponentDistributionServiceCli.validateInstalledVersionedComponent(targetVc, p, l)) {
                return 1;
            }

            Oid tempOid = ComponentDistributionServiceCli.getOid(args[1], l);

            OrbInterface oi;
            oi = cds.getOrbInterface(tempOid);
            // Retract is only allowed for a component that is desired on the target ORB. Otherwise
            // the command stops with code 1 before any action is started.
            if (!oi.isDesired(targetVc)) {
                ComponentDistributionServiceCli.writeOutput(l, out, "CLI_NOT_DEPLOYED_CANNOT_RETRACT");
                return 1;
            }

            status = cds.retract(targetVc, oi);

            ComponentDistributionServiceCli.StatusListener listener = new ComponentDistributionServiceCli.StatusListener(l, in, out, err);

            // The listener is attached after retract has returned its status object. Completion is
            // then detected through isListenerDone, not by the return of cds.retract.
            status.addPnDActionStatusListener(listener);

            // wait until the listener reports the end of the action
            while (!ComponentDistributionServiceCli.isListenerDone(listener)) {
            }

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
     * This overload is for callers that already hold the component and OrbInterface objects. It is
     * synchronized on the class, so two such rollbacks never overlap. It has no finally, so secCtx
     * stays as the thread's current context after it returns.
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
                    p.println("Rollback OK for VCN=" + targetVc.getName() +
                            " on Orbset=" + targetOrbInterface.getName());
                    return 0;
                } else {
                    p.println("Rollback FAILED for VCN==" + targetVc.getName() +
                            " on Orbset=" + targetOrbInterface.getName());
                    return 5;
                }
            }
            // This is reached only when the component fails the installed check. Validation has
            // already written the reason to out.
            return 1;
        } catch (Exception ex) {
            PrintWriter p = new PrintWriter(err, true);
            p.println(ex);
            return 4;
        }
    }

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
            // The OrbInterface is looked up before the installed check. A lookup failure therefore
            // produces code 4 even when the component is not installed.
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
            if (listener.successful) {
                // Timing is printed only on success, and before the OK line. A failed rollback
                // prints no timing.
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
}
