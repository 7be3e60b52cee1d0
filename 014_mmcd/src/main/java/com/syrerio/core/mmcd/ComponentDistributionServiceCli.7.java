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
 * Each public static method is one CLI subcommand with the same signature; the int return is the
 * exit status: 0 success, 1 usage error, 4 exception, 5 argument not an OrbSet.
 */
public class ComponentDistributionServiceCli implements ICliBundle
{

  private static boolean perf = false;
  /**
   * Installed as the current security context for the duration of every command and replaced by
   * the caller's previous context afterwards.
   */
  protected static ISecurityContext secCtx = null;

  public static int listComponentDepots(
    final Locale l,
    final String[] args, 
    final Reader in, 
    final Writer out, 
    final Writer err)
  throws Exception
  {
  // Saved so the finally block can restore the caller's context on every exit path, including
  // returns from inside the branches and exceptions.
  ISecurityContext prevCtx = SecurityContextUtils.getCurrentSecurityContext();
  try {
  SecurityContextUtils.setCurrentSecurityContext(secCtx);
    // Timing is only taken when perf is set; endTime is reached only on successful paths, so usage
    // and error exits record no end time.
    if (perf)
    	startTime("listComponentDepots");
	  // Auto-flush is on, so each println reaches out immediately even though this writer is never
	  // closed.
	  PrintWriter p = new PrintWriter(out, true);
    // Fetched before argument checks, so a failure to obtain the service is reported on err with
    // code 4 even for bad arguments.
    final IComponentDistributionService cds = getCDService();
    OrbInterface orbInterface = null;
  	// case -i <orb oid string>
  	if (args[0].equals("-i") && args.length == 2
    && validateORBString(args[1], p, l))
  	{
	 		// The -i form prints all depot names on one line, each followed by ';', including
	 		// after the last one.
	 		orbInterface = cds.getOrbInterface(getOid(args[1], l));
	 		Collection depots = orbInterface.getComponentDepots();
	 		for (Iterator it = depots.iterator(); it.hasNext();) 
	   	{
      	OrbInterface orbObj = (OrbInterface)it.next();
	   		p.print(orbObj.getName() + ";");
	 		}
	 		// Ends the single ';'-separated line; with no depots this prints an empty line.
	 		p.println();
	    if (perf)
	    	endTime(args, p);
	    return 0;
  	}
  	//case orb name or oid
  	if (!args[0].equals("-i") && args.length == 1
   	&& validateORBString(args[0], p, l))
  	{
	 		// Without -i each depot name goes on its own line; with no depots nothing is printed.
	 		orbInterface = cds.getOrbInterface(getOid(args[0], l));
	 		Collection depots = orbInterface.getComponentDepots();
	 		for (Iterator it = depots.iterator(); it.hasNext();) 
	   	{
	    	OrbInterface orbObj = (OrbInterface)it.next();
	     	p.println(orbObj.getName());
	 		}
	 		if (perf)
	    	endTime(args, p);
	   	return 0;
  	}
  	//default case - usage
  	writeOutput(l, out, "WRONG_NUMBER_OF_ARGUMENTS_OR_BAD_INPUT");
	  p.println("Usage:   cds listComponentDepots [-i] {<Orb_Oid> | <Orbset_Oid> | Orb/<orb_name> | Orbset/<orbset_name>}");
	  p.println("Output:  list names of ComponentDepots ORBs that this Orb or OrbSet gets its code from");
	  return 1;
  }
  catch (Exception ex)
  {
    // Exceptions are printed via toString to err, not out, and mapped to exit code 4 rather than
    // rethrown.
    PrintWriter p = new PrintWriter(err, true);
    p.println(ex);
    return 4;
  }
  finally
  {
  SecurityContextUtils.setCurrentSecurityContext(prevCtx);
  }
  }
  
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
  		// Both checks must pass; a valid ORB string that is not an OrbSet is refused with code 5
  		// instead of the usage text.
  		if (isORBSetName(args[1], p) && isORBSetOid(args[1]))
  		{
	 			orbInterface = cds.getOrbInterface(getOid(args[1], l));
	 			// Unlike listComponentDepots, this asks for the depots of all ORBs in the set via
	 			// getOrbsComponentDepots.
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
      p.println("Must enter an Orbset OID or name !");
    	return 5;
  	}
  	//case orbset name or oid
  	if (!args[0].equals("-i") && args.length == 1
   	&& validateORBString(args[0], p, l))
  	{
  		if (isORBSetName(args[0], p) && isORBSetOid(args[0]))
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
    // Called only for its side effects or to fail early into the code-4 path; the result is unused
    // because versions come from ComponentConfigWrapper.
    getCDService();
    //case -i <component name>
	  if (args[0].equals("-i") && args.length == 2)
	  {
	 		// The component name is passed to ComponentConfigWrapper unvalidated, unlike the ORB
	 		// and versioned-component commands.
	 		Component component = new ComponentConfigWrapper(args[1]);
	 		List versions = component.getVersions();
	 		// Indexed access assumes getVersions returns a List with cheap get(i); versions print
	 		// by name, ';'-terminated here.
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
    // validateNewVersionedComponent runs only once the arity matches, so an invalid name falls
    // through to the usage text with code 1.
    if (args[0].equals("-i") && args.length == 2 &&
    	validateNewVersionedComponent(args[1], p, l))
  	{
	 		versionedComponent = cds.getVersionedComponent(args[1]);
	    targets = versionedComponent.getDeploymentTargets();
	    for (Iterator it = targets.iterator(); it.hasNext();)
	    {
	      OrbInterface orbObj = (OrbInterface)it.next();
	      // Targets are printed by id here; listDeploymentTargetOrbNames is identical except it
	      // prints getName.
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

  	// Usage text comes from localized resource keys, while the ORB commands print hard-coded
  	// English usage.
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
	      // Each name is followed by ';', so the line ends with a trailing separator.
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

};
