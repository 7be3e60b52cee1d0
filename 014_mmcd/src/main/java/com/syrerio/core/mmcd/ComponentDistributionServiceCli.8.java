package com.syrerio.core.mmcd;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Each CLI command follows one pattern: swap in secCtx, parse args, print names, and map outcomes
 * to 0 (success), 1 (bad usage) or 4 (any exception, printed to err).
 */
public class ComponentDistributionServiceCli implements ICliBundle {

	/**
	 * This context is shared by every command and every thread calling them.
	 */
	protected static ISecurityContext secCtx = null;

        private static boolean perf = false;

	// Exit codes: 0 success, 1 bad usage, 4 failure.
	public static int listDesiredComponents(Locale l, String[] args, 
						Reader in, Writer out, 
						Writer err) throws Exception {
            // The caller's security context is saved first so the finally block can restore it on
            // every path, including the early returns and the catch.
            ISecurityContext priorSecCtx = SecurityContextUtils.getCurrentSecurityContext();
            try {
                // Service calls below run under the class-wide secCtx, not the caller's context;
                // while secCtx is null, that null is what gets installed.
                SecurityContextUtils.setCurrentSecurityContext(secCtx);
                if (perf) startTime("listDesiredComponents");
                // Autoflush is on, so each println reaches out right away; print alone does not
                // flush until the following println.
                PrintWriter p = new PrintWriter(out, true);
                IComponentDistributionService cds = getCDService();
                // args[0] is read before the length check, so an empty args array throws
                // ArrayIndexOutOfBoundsException here; the catch turns it into exit code 4, not
                // the usage exit code 1.
                if(args[0].equals("-i") && (args.length == 2)
                              && (validateORBString(args[1], p, l))) {
                  // With -i, output is one line of names each followed by ";", for example "a;b;"
                  // for two components.
                  OrbInterface oi = (OrbInterface)
                                   cds.getOrbInterface(ComponentDistributionServiceCli.getOid(args[1], l));
                  // Only this branch guards a null OrbInterface, printing nothing then; the plain
                  // branch below would throw and return 4.
                  if(oi != null) {
                    Collection  c =  oi.getDesiredComponents();
                    for(Iterator iter = c.iterator(); iter.hasNext();) {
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
                  // Without -i, each name goes on its own line with no separator.
                  Collection c=oi.getDesiredComponents();
                  for(Iterator iter = c.iterator(); iter.hasNext();) {
                    DeployedVersionedComponent dvc = (DeployedVersionedComponent)iter.next();
                    p.println(((VersionedComponent)dvc).getName());
                  }
                  if (perf) endTime(args, p);
                } else {
                  // The localized message and the hard-coded usage text both go to out, not err.
                  writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                  p.println("Usage:   cds listDesiredComponents [-i] {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
                  p.println("Output:  list of desired components on an ORB or ORBSet");
                  return 1;
    				}
	            // Reached only after the non -i branch, which does not return itself.
	            return 0;
						} catch(Exception e) {
            // Only the exception's toString is written; the stack trace is dropped.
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
                // As in listDesiredComponents, an empty args throws here and yields 4; unlike it,
                // a null OrbInterface is not checked in either branch.
                if(args[0].equals("-i") && (args.length == 2)
                              && (validateORBString(args[1], p, l))) {
                  OrbInterface oi = (OrbInterface)
                                    cds.getOrbInterface(ComponentDistributionServiceCli.getOid(args[1], l));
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
                // The argument is checked as a versioned component name, not as an ORB string.
                if(args[0].equals("-i") && (args.length == 2)
                              && (validateNewVersionedComponent(args[1], p, l))) {
                  VersionedComponent vc = (VersionedComponent)
                                          cds.getVersionedComponent(args[1]);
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
                  List prereq = vc.getPrerequisites();
                  for(int idx = 0; idx < prereq.size(); idx++)	{
                    VersionedComponent vc1 = (VersionedComponent)prereq.get(idx);
                    // This branch prints each name on its own line but still adds ";", then prints
                    // one extra blank line.
                    p.println(vc1.getName()+";");
                  }
                  p.println();
                  if (perf) endTime(args, p);
                } else {
                  writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                  // The usage text names getImmediatePrerequisites, not the method name
                  // listImmediatePrerequisites.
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
                  // Here timing starts before the context swap and outside the try, so it also
                  // covers the context work.
                  if (perf) startTime("ListInstallationParticipantNames");
		  ISecurityContext priorSecCtx = SecurityContextUtils.getCurrentSecurityContext();
		  try {
			  SecurityContextUtils.setCurrentSecurityContext(secCtx);
			  PrintWriter p = new PrintWriter(out, true);
			  IComponentDistributionService it = getCDService();
			  // No arguments means one name per line; this check comes first, so a null or empty
			  // args never reaches args[0].
			  if(args == null || args.length == 0) {
				  List names = it.getInstallationParticipantNames();
				  for(int idx = 0; idx < names.size(); idx++) {
					  p.println(names.get(idx));
				  }
				  if (perf) endTime(args, p);
				  return 0;
			  } else if (!args[0].equals("-i") || (args.length != 1))	{
				  p.println("Wrong number of arguments or bad input");
				  p.println("Usage:  cds listInstallationParticipantNames [-i]");
				  p.println("Output: names of installed participants");
				  return 1;
			  } 
			  // Reached only for the single argument "-i": names are joined with ";" on one line.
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
				// Same args rules as listInstallationParticipantNames: none, or exactly "-i".
				if(args == null || args.length == 0) {

					Collection col = it.getInstalledComponents();
					for (Iterator components = col.iterator() ; components.hasNext() ;  ) {
						// Each element must be a Component; anything else throws
						// ClassCastException and gives exit code 4.
						Component c = (Component)components.next();
						p.println(c.getName()); 
					}
                                        if (perf) endTime(args, p);
					return 0;
				} else if (!args[0].equals("-i") || (args.length != 1))	{
                                        writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
                                        // The usage text here comes from the localized bundle,
                                        // unlike the literal strings in
                                        // listInstalledTopLevelComponents.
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
		   // Same three outcomes as listInstalledComponents, with the usage text written as
		   // literal strings.
		   if(args == null || args.length == 0) {
			   Collection col = it.getInstalledTopLevelComponents();	
			   for (Iterator components = col.iterator() ; components.hasNext() ;  ){
				   Component c = (Component)components.next();
				   p.println(c.getName());
			   }
			   if (perf) endTime(args, p);
			   return 0;
		   } else if (!args[0].equals("-i") || (args.length != 1))	{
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

}
