package com.syrerio.core.mmcd;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Locale;

// Implementation of ICliBundle for the component distribution service commands
public class ComponentDistributionServiceCli implements ICliBundle {

    /**
     * Shared by every command in this class: each one installs this context for its own call and
     * then puts the caller's back, so a change here affects all commands.
     */
    protected static ISecurityContext secCtx = null;
    private static boolean perf = false;


    //
    // Gets the URL of a Versioned Component (where the JAR file lives)
    //
    public static int getJarfileURL(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {

        // In this command timing starts before the security context is switched, so the measured
        // time includes the context change.
        if (perf) {
            startTime("getJarfileURL");
        }

        int rc = 0;

        // Saved before the switch so the finally block can always put the caller's context back,
        // whether the command succeeds, prints usage or throws.
        ISecurityContext originalSecurityContext = SecurityContextUtils.getCurrentSecurityContext();

        // Return codes for every command here: 0 on success, 1 when the argument count or input is
        // rejected, 4 when any exception is caught. Exceptions are printed to err and not
        // rethrown.
        try {
            // Set our special security context
            SecurityContextUtils.setCurrentSecurityContext(secCtx);

            // Autoflush is on so each println reaches the caller's writer at once; nothing here
            // closes or flushes it afterwards.
            PrintWriter p = new PrintWriter(out, true);
            IComponentDistributionService cds = getCDService();

            // Is there one (and only one) argument, which is being used as
            //  the identifier of the VersionedComponent?
            if (args.length == 1 && validateNewVersionedComponent(args[0], p, l)) {
                rc = 0;
                // Get the jar file path if VersionedComponent exists
                VersionedComponent vc = cds.getVersionedComponent(args[0]);
                p.println(cds.getFullPath(vc));
                // Timing is only reported on the success path; usage and exception paths start the
                // timer but never end it.
                if (perf) {
                    endTime(args, p);
                }
            } else {
                // The localized message key is written first, then the fixed English usage lines
                // follow on the same output writer.
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                p.println("Usage:   cds getJarFileURL <VersionedComponentName>");
                p.println("Output:  url where the JarFile resides for a versioned component");
                rc = 1;
            }
        } catch (Exception e) {
            PrintWriter perr = new PrintWriter(err, true);
            perr.println(e);
            // Code 4 covers every exception inside the try, including failures to reach the
            // service and lookups of unknown components.
            rc = 4;
        } finally {
            // Restore the original security context
            SecurityContextUtils.setCurrentSecurityContext(originalSecurityContext);
        }

        // The finally block has already restored the caller's context by the time this value is
        // returned.
        return rc;
    }


    //
    // Gets the long name of a Versioned Component ( name@version-buildnumber )
    //
    public static int getLongName(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        int rc = 0;

        //Save the current security context
        ISecurityContext originalSecurityContext = SecurityContextUtils.getCurrentSecurityContext();

        try {
            // Set our special security context
            SecurityContextUtils.setCurrentSecurityContext(secCtx);
            // Here timing starts after the context switch, unlike getJarfileURL, getName and
            // getShortName.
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
                // The printed form is <name>@<version>-<build>, for example x@1-1 as the usage
                // text shows.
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
                // Printed as a dotted decimal version string, as the usage text describes.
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
        int rc = 0;

        // Timing starts before the original context is saved, so it covers the whole command.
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
                // Prints the start state number as held by the versioned component.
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
                // Prints the stop state number as held by the versioned component.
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
                rc = 0;
                //Get the ORB or OrbSet
                OrbInterface oi = cds.getOrbInterface(getOid(args[0], l));
                // An unknown Orb or OrbSet prints nothing and still returns 0, so callers that
                // need to detect a missing entry must check for empty output.
                if (oi != null) {
                    p.println(oi.getName());
                }
                if (perf) {
                    endTime(args, p);
                }
            } else {
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                // The accepted forms listed here match what getOid tries: first an Oid string,
                // then a name passed to the info service.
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
                // The short form drops the build number, for example x@1 rather than x@1-1.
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
                ret = getOidFromName(inputString);
            }

        } catch (Exception e) {
            // Name lookup failures end here as null, the same result as an unknown name.
            return null;
        }
        return ret;
    }

    /**
     * Unlike getOid, this lets info service exceptions reach the caller.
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


}
