package com.syrerio.core.mmcd;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Locale;

/**
 * CLI for the component distribution service.
 *
 */

public class ComponentDistributionServiceCli implements ICliBundle {

    /**
     * When false, every entry point skips startTime and endTime, so nothing extra is written to
     * out.
     */
    private static boolean perf = false;

    /**
     * Security Context
     */
    protected static ISecurityContext secCtx   = null;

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
            // The outer try/finally always restores the caller's security context, including on
            // early return 1, on return 4 and when an exception escapes the inner catch; dropping
            // it would leave the recorded context installed on this thread for whatever runs next.
            try {
                // The inner try turns any Exception raised while validating, resolving or querying
                // into exit code 4, with the exception text on err; the caller sees 0 for success,
                // 1 for bad input and 4 for a failure at run time.
                try {
                    // Set the security context in the thread
                    SecurityContextUtils.setCurrentSecurityContext(secCtx);
                    if(perf){
                        startTime("isDeployed");
                    }
                    PrintWriter p = new PrintWriter(out, true);
                    // The service is looked up before the arguments are checked, so a failing
                    // lookup returns 4 even when the arguments are also wrong.
                    IComponentDistributionService cds = getCDService();
                    // Short-circuit order matters: args[0] and args[1] are indexed only after the
                    // length check passes, so a short argument list yields the usage text rather
                    // than an ArrayIndexOutOfBoundsException. Validation of the component name
                    // runs before the ORB string, so for a bad name the ORB string is never
                    // checked.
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
                    // The ORB argument is resolved to an Oid before the component is fetched;
                    // either lookup throwing ends in exit code 4.
                    OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
                    VersionedComponent vc = cds.getVersionedComponent(args[0]);
                    // Prints the boolean result as "true" or "false" on out; this is the whole
                    // output of a successful call.
                    p.println(oi.isDesired(vc));
                    // Timing is reported only on success, because the usage and exception paths
                    // return before reaching it.
                    if(perf){
                        endTime(args, p);
                    }
                }
                catch (Exception ex)
                {
                    // A new PrintWriter with auto-flush over err, so the exception text is flushed
                    // at once by println.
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
                    // The writer is created with auto-flush on, so each println reaches out at
                    // once, even when the method returns early.
                    PrintWriter p = new PrintWriter(out, true);
                    IComponentDistributionService cds = getCDService();
                    if(
                        (args.length != 1) ||
                        ( ! validateNewVersionedComponent(args[0], p, l))
                      )
                    {
                        // Unlike most of the other entry points, the usage text here also comes
                        // from a message key looked up through writeOutput, rather than from fixed
                        // English strings.
                        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                        writeOutput(l, out, "CLI_IS_INSTALLED_USAGE");
                        return 1;
                    }
                    VersionedComponent vc = cds.getVersionedComponent(args[0]);
                    // The answer depends only on the component, so no ORB argument is taken.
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
                    // A single argument is expected; a second argument, even a valid one, fails
                    // the length check and returns 1.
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

            // Returns false at most once per call after a pause of about 300 ms, so a polling loop
            // that calls this repeatedly waits about 300 ms between checks instead of spinning. An
            // interrupt cuts the pause short and is swallowed, so the thread's interrupt flag
            // stays cleared and the method still returns false.
            if(!listener.done){
                try{
                    Thread.sleep(300);
                }catch(InterruptedException ie)
                {                }
                return(false);
            }

            // A finished listener returns true at once, with no pause.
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
            // Any failure in the name lookup, and a null result, both give false, so the caller
            // cannot tell an unknown name from an Oid that is not an orbset.
            boolean oidIsORBSet = false;
            try {
                Oid oid = getOidFromName(nameString);
                // The instanceof test is already false for null; the null check adds nothing to
                // the result.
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
            try {
                // An unparsable string makes fromString throw, and that is reported as false
                // instead of propagating.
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
                    // Same lookup order as isDeployed: the ORB is resolved first, then the
                    // component, and the answer comes from the ORB interface because support can
                    // differ from one ORB to another.
                    OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
                    VersionedComponent vc = cds.getVersionedComponent(args[0]);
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
                    // Rollback support is asked of the ORB interface for this component, so the
                    // same component can print different answers for different ORB arguments.
                    OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
                    VersionedComponent vc = cds.getVersionedComponent(args[0]);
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
                    // Prints the flag of the component itself; no ORB is involved.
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


}
