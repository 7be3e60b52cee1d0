package com.syrerio.core.mmcd;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Locale;

/**
 * CLI commands for accessing the Component Distribution Service.
 *
 * Usage:    cds <cmd> <parm>...
 *
 * <cmd> is command
 *
 * <parm> is parameter value pair
 *
 * Each command returns 0 on success, 1 on wrong arguments or bad input
 * and 4 when an exception occurred.
 */
public class ComponentDistributionServiceCli implements ICliBundle
{
    /**
     * When true, each command calls startTime on entry and endTime just before a successful
     * return. Failure and usage paths do not call endTime.
     */
    private static boolean perf = false;
    /**
     * Shared by every command in this class. A null value is installed as is for the duration of a
     * command, and the saved context is put back afterwards.
     */
    protected static ISecurityContext secCtx = null;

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

        // Exit codes: 0 on success, 1 on a wrong argument count or failed validation, 4 on any
        // exception. The finally block runs on every one of these paths.
        try
        {
            // Install the shared context before any service lookup, so that getCDService and every
            // later call run under secCtx; the finally block restores the caller's context on
            // every exit path, including return and exception.
            SecurityContextUtils.setCurrentSecurityContext(secCtx);

            if (perf)
            {
                startTime("getSimpleJarOutputDir");
            }

            // With autoflush set to true, each println reaches out at once, so usage text and
            // results are not held back if the command returns early.
            PrintWriter p = new PrintWriter(out, true);

            IComponentDistributionService cds = getCDService();

            // The length check comes first, so args[0] is never read when no argument is given.
            // Validation may print to p before the usage text below.
            if ((args.length == 1)
                && (validateNewVersionedComponent(args[0], p, l)))
            {
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                p.println(vc.getSimpleJarOutputDir());
                if (perf)
                {
                    endTime(args, p);
                }
                return 0;
            } // end IF arg val ok

            // This is reached when the argument count is wrong or validation returns false. The
            // localized message goes to out, followed by the fixed English usage lines.
            writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
            p.println("Usage:    cds getSimpleJarOutputDir <VersionedComponentName>");
            p.println("Output:   destination directory of simple jar's contents");
            return 1;
        }
        catch (Exception e)
        {
            // Any exception, including one thrown by getCDService or during validation, is printed
            // to err as its toString and turns into exit code 4 rather than propagating.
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
     *  Queries the upgrade target of the versioned component on the given
     *  Orb or Orbset and prints the name of the versioned component.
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
            SecurityContextUtils.setCurrentSecurityContext(secCtx);

            if (perf)
            {
                startTime("getUpgradeSourceFor");
            }

            String VCName;

            PrintWriter p = new PrintWriter(out, true);

            IComponentDistributionService cds = getCDService();

            // Both arguments must pass validation. Because of short-circuit evaluation, args[1] is
            // never validated when args[0] fails, and it is never read unless the length is
            // exactly 2.
            if ((args.length == 2 &&
                (validateNewVersionedComponent(args[0], p, l)) &&
                (validateORBString(args[1], p, l))))
            {
                // args[1] may be an Oid or an Orb/ or Orbset/ form. getOid turns it into the
                // identifier that getOrbInterface expects.
                OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));
                VCName = args[0];
                VersionedComponent vc = cds.getVersionedComponent(VCName);

                // The result of this call is not used
                oi.getUpgradeTargetFor(vc);
                // The printed name comes from the looked-up component, not from the raw argument.
                VCName = vc.getName();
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
     * Orb or Orbset and prints the name of the versioned component.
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
            SecurityContextUtils.setCurrentSecurityContext(secCtx);

            if (perf)
            {
                startTime("getUpgradeTargetFor");
            }

            String VCName;

            PrintWriter p = new PrintWriter(out, true);

            IComponentDistributionService cds = getCDService();

            // This uses the same two-argument rule as getUpgradeSourceFor. The ORB string is
            // validated before getOid is asked to resolve it.
            if ((args.length == 2
                && (validateNewVersionedComponent(args[0], p, l))
                && (validateORBString(args[1], p, l))))
            {
                // Get the interface of the ORB
                OrbInterface oi = cds.getOrbInterface(getOid(args[1], l));

                VCName = args[0];
                VersionedComponent vc = cds.getVersionedComponent(VCName);
                // The result of this call is not used
                oi.getUpgradeTargetFor(vc);
                // The printed name is that of the component looked up from args[0].
                p.println(vc.getName());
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

            // Exactly one argument is accepted, and it must pass the versioned-component name
            // check.
            if ((args.length == 1) && (validateNewVersionedComponent(args[0], p,
                l)))
            {
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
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
            // The error writer is wrapped here because out's writer belongs to the try block and
            // is not in scope in catch.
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
                // The label passed to startTime is only a timing tag and is not compared with the
                // command name.
                startTime("getVendorOfMinJVMspecVersion");
            }

            PrintWriter p = new PrintWriter(out, true);

            IComponentDistributionService cds = getCDService();

            if ((args.length == 1)
                && (validateNewVersionedComponent(args[0], p, l)))
            {
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                // The value is printed with println, so a null result shows as "null" and still
                // returns 0.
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
                // Only components that wrap a jar have a wrapped file name. All others take the
                // separate exit path below.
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
                    // Exit code 5 is used only by this command. It means the arguments were valid
                    // but the component is not a jar file wrapper. endTime is not called on this
                    // path.
                    return 5;
                }
                // This is reached only after the wrapper branch has printed the file name.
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
     * Prints the installed state of the named versioned component.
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
                // The boolean is printed as "true" or "false" and the command returns 0.
                p.println(vc.isInstalled());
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

}
