package com.syrerio.core.mmcd;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All state is static, so every command invocation in the JVM shares the timing flag, the start
 * time, the last command name and the security context.
 */
public class ComponentDistributionServiceCli implements ICliBundle {
  /**
   * When true, a command records its start with startTime and, in uninstall, reports the elapsed
   * time through endTime after success.
   */
  private static boolean perf = false;
  private static long time = 0L;
  private static String command = null;
  /**
   * Context that each command installs as the current one while it talks to the service. The
   * caller's own context is restored in finally.
   */
  protected static ISecurityContext secCtx = null;

  /**
   * throws <code>Exception</code>
   */
  public static int rollbackAll(Locale l, String args[], Reader in, Writer out, Writer err) throws Exception   {
	  
	  if (perf) startTime("rollbackAll");
	  
	  int ret = 0;
	  
      // Checked before the current context is saved and replaced, so a failure here leaves the
      // caller's context untouched.
      isAuthorized();
      // Saved so the finally block can put it back whether the command returns normally, returns
      // early or fails.
      ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
      try
      {
    	  SecurityContextUtils.setCurrentSecurityContext(secCtx);
          PrintWriter p = new PrintWriter(out, true);
          IComponentDistributionService service = getCDService();
          // Both lists are validated before any rollback starts, so bad input causes no partial
          // work.
          if (args.length == 2 && validateListNewVersionedComponents(args[0], p, l) && validateListORBString(args[1], p, l)) {
         	 // All ORB strings are resolved before the first rollback, so an ORB that cannot be
         	 // resolved throws before any component is touched. That throw ends in return code 4.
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
                 // Every component is paired with every ORB. For 2 components and 3 ORBs this
                 // makes 6 rollback calls.
                 for(int x = 0; x <  orbList.size(); x++) {
                	 OrbInterface oi = (OrbInterface) orbList.get(x);
                	 int rc = rollback(targetVc, oi, l, in, out, err);
                	 // Later failures overwrite earlier codes and successes never reset ret. With
                	 // codes 0, 2, 0, 3, ret ends as 3.
                	 if ( rc !=  0 ) ret = rc;
                 }
        	 }	
          }
         else
         {
        	 // One argument means no ORB list was given, so the targets come from each component's
        	 // own deployment targets.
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
                 p.println("wcmd cds rollbackAll {VCN_list} {Orbset_list}");
                 // Usage errors return 1, kept apart from 4 (exception) so scripts can tell them
                 // apart.
                 return 1;
        	 }
         }
         // Printed whenever no exception escaped, even if ret holds a non-zero rollback code.
         p.println("RollbackAll command complete");
  	  }
  	  catch (Exception e2)    
  	  { PrintWriter p;
  	      p = new PrintWriter(err, true);
  	      p.println(e2);
  	      // Any exception, including one from a single rollback, stops the remaining pairs and
  	      // yields 4.
  	      return 4;
  	  }
  	  finally  {
  	      SecurityContextUtils.setCurrentSecurityContext(saved);
  	  }
  	  return ret;
  }
  
  
  private static Vector rollbackGetTargetOrbInterfaces(VersionedComponent targetVc, Locale l, Reader in, Writer out, Writer err) throws Exception 
  {
	     // The returned service is not used here.
	     getCDService();
    	 Vector orbInterfaces = null;
	     orbInterfaces = new Vector();
	     PrintWriter p = new PrintWriter(out, true);
	     try {
	         List targets = targetVc.getDeploymentTargets();
	         Iterator targetIt = targets.iterator();
	         while(targetIt.hasNext())
	         {	
	         	// Every element of the deployment-target list must be an OrbInterface, or the cast
	         	// throws and the partial vector is returned.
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
  
  private static void startTime(String command) {
	   time = System.currentTimeMillis();
	   ComponentDistributionServiceCli.command = command;
  }
    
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

        // The name was already checked by validateNewVersionedComponent. This lookup also checks
        // that the component is installed before anything is removed.
        VersionedComponent vc = service.getVersionedComponent(args[0]);
        if (!validateInstalledVersionedComponent(vc, p, l))
        {
            return 1;
        }
        
        PnDActionStatus pDActionStatus = service.uninstall(vc);
        StatusListener listener = new StatusListener(l, in, out, err);
        // The listener is attached after uninstall has started. It is polled below to learn when
        // the uninstall is done.
        pDActionStatus.addPnDActionStatusListener(listener);
        // wait until the listener reports that the uninstall has finished
        while (!isListenerDone(listener))
        {    
        }
        // Only a listener that reports success reaches the timing output and return code 0.
        if (listener.successful)
        {
        } else
        {
            return 5;
        }
        // Elapsed time is reported only on the success path. Failures return before this point.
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
  

}
