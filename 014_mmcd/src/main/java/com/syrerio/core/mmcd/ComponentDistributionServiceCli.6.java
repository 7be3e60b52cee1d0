package com.syrerio.core.mmcd;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Each public static command takes locale, arguments, reader, output and error writers, and
 * returns 0 on success, 1 on bad arguments (message and usage go to out) and 4 on any exception
 * (printed to errWriter). Timing only runs when perf is true.
 */
public class ComponentDistributionServiceCli  implements ICliBundle {
	
	private static boolean perf = false;
    /**
     * Shared by every command and swapped in for each call; while it is null, the commands run
     * with no current security context.
     */
    protected static ISecurityContext secCtx = null;

    /**
     *
     * do isUpgrade 
     *
     */
    public static int isUpgrade(Locale l, String[] args, Reader in, Writer out, Writer errWriter) throws Exception {
        int retCode = 0;
        ISecurityContext ctx = SecurityContextUtils.getCurrentSecurityContext();

        // Every command swaps in the shared secCtx for the call and puts the caller's context back
        // in finally, so the thread leaves with the context it came in with even on an early
        // return or exception. The old context is read before the try so the restore has a value
        // on every path.
        try {
            SecurityContextUtils.setCurrentSecurityContext(secCtx);
            if (perf) { startTime("isUpgrade"); }
            // Auto-flush is on, so each println reaches out as soon as it is written; the writer
            // is never closed, leaving out open for the caller.
            PrintWriter writer = new PrintWriter(out, true);
            IComponentDistributionService cds = getCDService();
        
            VersionedComponent vc = null;
        
            // Short-circuit order matters: the length check runs first, so args[0] and args[1] are
            // only read when exactly two arguments exist, and the ORB string is only validated if
            // the component name passed.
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
        
            // Prints the boolean result as the text true or false.
            writer.println(oi.isUpgrade(vc));

            // endTime runs only on the success path; a failed or rejected call leaves no timing
            // output.
            if (perf) { endTime(args, writer); }
        } catch(Exception e) {
            // The auto-flushing wrapper makes the error line appear at once without closing the
            // caller's writer.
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
            // This command takes exactly one argument, the component name, and no ORB.
            if (args.length != 1 || !validateNewVersionedComponent(args[0], writer, l)) {  
                writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                // usage message
                writer.println("Usage:    cds KillsOrbOnStartupFailure <VersionedComponentName>");
                writer.println("Output:   true if startup failure of component should result in killing ORB, false otherwise");
                return 1;
            }
        
            vc = cds.getVersionedComponent(args[0]);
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
       // Nothing from the arguments is read; every call writes the same message and returns 0.
       int retCode = 0;

       // create a print writer for output
       PrintWriter writer = new PrintWriter(out, true);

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
            vc = cds.getVersionedComponent(args[1]);
            
            // The set covers the component itself and the prerequisites of its prerequisites, so
            // the output is never only the direct prerequisites; the order follows the set's own
            // iteration order.
            Set prereqs = vc.withAllPrerequisites();            
            Iterator prereqiter = prereqs.iterator();
            while (prereqiter.hasNext()) {
                VersionedComponent prereqvc = (VersionedComponent)prereqiter.next();
                // Each name is followed by a semicolon, including the last, and the newline comes
                // after the loop. For example, with prerequisites a and b the line is a;b;
                writer.print(prereqvc.getName()+";");
            }                        
            writer.println();
	
            if (perf) { endTime(args, writer); }
    
            // If '-i' wasn't specified, print one name per line.
        } else if (args.length == 1 && !args[0].equals("-i") && validateNewVersionedComponent(args[0], writer, l)) {
            vc = cds.getVersionedComponent(args[0]);
            
            Set prereqs = vc.withAllPrerequisites();            
            Iterator prereqiter = prereqs.iterator();
            while (prereqiter.hasNext()) {
                VersionedComponent prereqvc = (VersionedComponent)prereqiter.next();
                writer.println(prereqvc.getName());
            }                        
            // The one-per-line form ends with an extra blank line; listCompatibleVersions below
            // does not add one.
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
                Collection CompatibleVersions = vc.getCompatibleVersions();
           
                //print out the list of compatible versions.
                Iterator versioniter = CompatibleVersions.iterator();
                while (versioniter.hasNext()) {
                    ComponentVersion version = (ComponentVersion)versioniter.next();
                    // The separator comes after every version, so an empty collection prints just
                    // an empty line.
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
                // Every element is cast to URL, so any other type in the collection throws and the
                // command returns 4.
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
    
}
