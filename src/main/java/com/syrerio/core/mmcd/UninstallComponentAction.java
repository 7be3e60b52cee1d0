/*
 * Uninstalls a versioned component from this installation and, if asked, its prerequisites.
 * runAndThrow first checks that the component is neither deployed nor a static prerequisite. It
 * then unlinks the component from dynamic prerequisite resources and resets its installed flag.
 * Next it opens the component's jar and lets configuration, security and each named installation
 * participant uninstall it, logging rather than failing on their errors, and finally drops it from
 * the installation depot's desired components. uninstallPrerequisites repeats this flow for each
 * installed, non-top-level prerequisite through fresh instances with non-fatal checks.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.component.LsmNotRunningException;
import com.syrerio.core.configuration.OrbUtilities;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarFile;

import javax.naming.NamingException;

public class UninstallComponentAction
	extends PnDAction
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n";
	private static final String sClassRevision =
		"$Revision: @(#)89 1.1.1.1 orb/src/com/syrerio/core/mmcd/UninstallComponentAction.java, mm_pnd, tks_1.1.0 01/03/07 22:19:10 $";

	private VersionedComponentConfigWrapper targetVc;
	private DepotOrbConfigWrapper           depotOrb;

	/**
	 * Opened by initializeJarFile and closed in the finally block of includeParticipants, so the
	 * participants receive it open.
	 */
	private JarFile jarFile;
	private static String MSG_FILE = "com.syrerio.core.mmcd.CDSLabelsBundle";

	public UninstallComponentAction(VersionedComponent targetVc)
	{
		this.targetVc = new VersionedComponentConfigWrapper( targetVc );
	}


  public void check()
	 throws InstallException
	{
		System.out.println( "check " + targetVc.getName() );
		
		// The deployed test comes first, so a component that is both deployed and a prerequisite
		// is reported as COULD_NOT_UNINSTALL_DEPLOYED.
		if ( targetVc.isDeployed() )
		{
			System.out.println( targetVc.toString() + " can not be uninstalled since it is deployed to: " + targetVc.getDeploymentTargets() );
			throw new InstallException( "COULD_NOT_UNINSTALL_DEPLOYED", MSG_FILE, targetVc.toString(), null );
		}

		if (targetVcIsPrerequisite())
		{
			System.out.println( targetVc.toString() + " can not be uninstalled since it is a prerequisite" );
			throw new InstallException( "COULD_NOT_UNINSTALL_PREREQUISITE", MSG_FILE, targetVc.toString(), null );
		}  

		System.out.println( "check " + targetVc.getName() + " done" );
		
	}

  private void disableDynamicPrerequisites()
    throws IOException
  {
    System.out.println( "disable dynamic prerequisites for " + targetVc );
    Collection usedBy = targetVc.getUsedByEntries();
    Collection users  = targetVc.getUserEntries();
    
    // Entries from getUsedByEntries are unlinked with removeUsedByVersionedComponent, and entries
    // from getUserEntries with removeUserVersionedComponent. An IOException on any entry stops the
    // remaining entries.
    disableDynamicPrerequisites( usedBy, true );
    disableDynamicPrerequisites( users, false );

    System.out.println( "disable dynamic prerequisites for " + targetVc + " done" );
  }
  
  
  
  private void disableDynamicPrerequisites( Collection coll, boolean usedBy )
    throws IOException
  {
    for ( Iterator iterator = coll.iterator(); iterator.hasNext(); )
    {
      // Each entry is identified by its toString value, which is passed to the resource wrapper's
      // constructor.
      DynamicPrerequisiteResourceConfigWrapper dprcw =
        new DynamicPrerequisiteResourceConfigWrapper( iterator.next().toString() );
      
      if ( usedBy )
        dprcw.removeUsedByVersionedComponent( targetVc );
      
      else
        dprcw.removeUserVersionedComponent( targetVc );
    }
  }
  
	private DepotOrbConfigWrapper getInstallationDepot()
	  throws ComponentDistributionServiceException 
	{
  	try
	  {
		  IComponentDistributionService cds =
		    getComponentDistributionService();
		  return cds.getInstallationDepot();
	  }
	  
  	catch (Exception e)
		{
		  // Any failure to reach the service or to read the depot becomes
		  // COULD_NOT_DETERMINE_INSTALLATION_DEPOT, with the original exception kept as the cause.
		  throw new ComponentDistributionServiceException(
		    "COULD_NOT_DETERMINE_INSTALLATION_DEPOT",
			  MSG_FILE,
			  e
		  );
	  }
	  
	}
  

  

  protected List getInstallationParticipantNames()
    throws InstallException
  {
    try
    {
      // Each of the four checked lookup failures maps to COULD_NOT_GET_PARTICIPANT; unchecked
      // exceptions pass through unchanged.
      return getComponentDistributionService().getInstallationParticipantNames();
    }
    catch (InvalidServiceRequestException e)
    {
      throw new InstallException("COULD_NOT_GET_PARTICIPANT", MSG_FILE, e);
    }
    catch (NamingException e)
    {
      throw new InstallException("COULD_NOT_GET_PARTICIPANT", MSG_FILE, e);
    }
    catch (LsmNotRunningException e)
    {
      throw new InstallException("COULD_NOT_GET_PARTICIPANT", MSG_FILE, e);
    }
    catch (NoServiceAvailableException e)
    {
      throw new InstallException("COULD_NOT_GET_PARTICIPANT", MSG_FILE, e);
    }
  }

  protected IInstallationParticipant getParticipantByName( String participantName )
    throws InstallException
  {
    try
    {
      return (IInstallationParticipant)super.getService( participantName, null );
    }
    catch (Exception e)
    {
      // A participant may be registered either as a service or as a component, so the component
      // lookup is the fallback. If both lookups fail, the thrown exception carries the service
      // lookup's exception as its cause.
      try
      {
        return (IInstallationParticipant)super.getComponent( participantName, null );
      }
      catch (Exception e1)
      {
        throw new InstallException(
          "COULD_NOT_GET_PARTICIPANT", 
          MSG_FILE,
          participantName,
          e
        );
      }
    }
  }	
	
	private void includeConfiguration()
	{
    try
    {
      // Configuration removal is keyed by the component name and the version string. Any exception
      // is logged and swallowed so that the remaining participants still run.
      OrbUtilities.uninstallComponent(
        targetVc.getComponentName(),
        targetVc.getVersion().toString() );	  
    }
    catch (Exception e)
    {
      System.out.println(
        "Configuration failed uninstall for " + targetVc.getName()
      );              
      
      // if configuration fails to uninstall we should ignore the failure
      // and continue with the uninstall.
      
      System.out.println( "Ignoring failure and continuing with uninstall." );
      System.out.println(e);      
    }
	}
	
	private void includeGeneralParticipant( String participantName )
	{
    Exception localException = null;
	  boolean success = false;

    try
    {
      IInstallationParticipant currentParticipant =
        getParticipantByName(participantName);
      success = currentParticipant.uninstall(targetVc, jarFile);      
    } 
    catch (Exception e)
    {
      success = false;
      localException = e;
    }
    
    // A false return and an exception both count as failure. Either way the failure is only
    // logged, so one participant cannot stop the others or the depot update.
    if (!success)
    {
      System.out.println(
        participantName + " failed uninstall for " + targetVc.getName()
      );
      
      // if the participant fails to uninstall we should ignore the failure
      // and continue with the uninstall.
      
      System.out.println( "Ignoring failure and continuing with uninstall." );
      System.out.println(localException);      
    }
	}

	private void includeGeneralParticipants()
    throws InstallException
  {
    // A failure to fetch the participant list does abort the uninstall, unlike a failure of a
    // single participant.
    List   participantNames = getInstallationParticipantNames();
    Iterator iterator        = participantNames.iterator();
    String   participantName;
    
    while (iterator.hasNext())
    {
      participantName = (String)iterator.next();
      includeGeneralParticipant( participantName );
    }
  }
	
	private void includeParticipants()
		throws InstallException
	{
    System.out.println("include participants for " + targetVc );
		// The jar must be open before any participant runs. The finally block closes it even when
		// opening it or a participant throws. Participants run in this order: configuration,
		// security, then the general participants.
		try
		{
			initializeJarFile();
      
      includeConfiguration();
      includeSecurity();
      includeGeneralParticipants();
		}
		finally
		{
			tryToCloseJarFile();
		}
            
    System.out.println( "include participants for " + targetVc + " done" );
	}
  
	private void includeSecurity()
	  throws InstallException
	{
    Exception localException = null;
	  boolean success = false;

    try
    {
      success = SecurityServiceManager.uninstall( targetVc, jarFile );
    } 
    catch (Exception e)
    {
      success = false;
      localException = e;
    }
    
    if (!success)
    {
      System.out.println( "Security failed uninstall for " + targetVc.getName());
      
      // if security fails to uninstall we should ignore the failure
      // and continue with the uninstall.
      
      System.out.println( "Ignoring failure and continuing with uninstall." );
      System.out.println(localException);      
    }	  
	}	
	
	protected void initializeJarFile()
    throws InstallException 
  {
	  try
	  {
	    // The jar path joins the depot repository directory with the first entry of the
	    // component's relative path list. For example, directory /repo and entry lib/x.jar give
	    // /repo/lib/x.jar. An empty list throws an unchecked IndexOutOfBoundsException, which is
	    // not wrapped.
	    String repositoryDir = 
	      new DepotOrbConfigWrapper().getRepositoryDirName();
	    System.out.println(targetVc + " repositoryDir = " + repositoryDir);	      
	    String relativePath = (String)targetVc.getRelativePath().get(0);
	    System.out.println(targetVc + " relativePath = " + relativePath );
		  File filename = new File(repositoryDir, relativePath);
      System.out.println(targetVc + " filename = " + filename );		  
      jarFile = new JarFile(filename);
	  }
    catch (IOException e)
    {
      // An IOException from this block becomes COULD_NOT_GET_JAR_FILE_FOR_VERSIONED_COMPONENT.
      throw new InstallException(
        "COULD_NOT_GET_JAR_FILE_FOR_VERSIONED_COMPONENT", 
        MSG_FILE, 
        targetVc, 
        e
      );
	  }
	}	

	/**
	 * This is the non-throwing form of check. It also returns false when the prerequisite status
	 * cannot be determined, because that failure is an InstallException too.
	 */
	public boolean passesChecks()
	{
		try
		{
			check();
			return true;
		}
		catch (InstallException e)
		{
			return false;
		}
	}

  protected void removeFromInventory()
    throws InstallException
  {
    System.out.println("remove " + targetVc.getName() + " from the inventory" );
    
    try
    {
      targetVc.remove();
    }
    catch (IOException e)
    {
      throw new InstallException(
        "COULD_NOT_REMOVE_FROM_CFG", 
        MSG_FILE,
        targetVc.toString(),
        e
      );
    }
    
    System.out.println( "remove " + targetVc.getName() + " from the inventory done" );
  }
  
  protected void resetInstalled() throws IOException
  {
    System.out.println( "reset installed for " + targetVc );    
    targetVc.resetInstalled();
    System.out.println( "reset installed for " + targetVc + " done" );    
  }
  
	public void run()
	{
		// One status task covers the whole uninstall, including prerequisites, and is completed
		// only if runAndThrow returns normally.
		super.actionStatus.addTaskToBeCompleted("remove component from depot", 1);
		
		try 
		{
		  runAndThrow(true, true);
		} catch (Exception e) {
			// Log it
			e.printStackTrace();
			// Any exception, checked or not, is passed to the status and leaves the task
			// uncompleted.
			super.actionStatus.errorOccurred(e);
			return;
		}
		
		super.actionStatus.taskCompleted(); // Component is removed from Depot
		
	}  
  
  /**
   * Uninstalls the target component. With fatalChecking a failed check
   * throws, otherwise the uninstall is silently skipped; with
   * includePrerequisites the prerequisites are uninstalled as well.
   */
  public void runAndThrow(boolean fatalChecking, boolean includePrerequisites)
    throws InstallException
  {          
    System.out.println( "simplyRunAndThrow uninstall for " + targetVc.getName() );
    
    // With fatalChecking, a failed check throws InstallException; otherwise the method returns
    // quietly. Prerequisite uninstalls use the quiet form to skip components that are still
    // deployed or still required.
    if (fatalChecking)
      check();
		
    else
    if (!passesChecks())
  		return;
  
  	
  
    try
    {
      // Unlinking comes before the reset. If unlinking fails, resetInstalled is skipped and the
      // error is reported as COULD_NOT_MARK_UNINSTALLED before any participant has run.
      disableDynamicPrerequisites();
      resetInstalled();        
    }
    catch (IOException e)
    {
      throw new InstallException(
        "COULD_NOT_MARK_UNINSTALLED", 
        MSG_FILE, 
        targetVc.toString(), 
        e
      );
    }
  
  	includeParticipants();
    // The depot goal is updated only after the participants. A failed jar open or participant list
    // lookup therefore throws first and leaves the goal in place.
    setInstallationDepotGoals();
  
    if ( includePrerequisites )
      uninstallPrerequisites();
    
  	System.out.println( "simplyRunAndThrow uninstall for " + targetVc.getName() + " done" );
  }  
  


  private void setInstallationDepotGoals()
    throws InstallException
	{
    System.out.println( "set installation depot goals for " + targetVc );
		try
		{
      // The installation depot is looked up through the service on each call. Failures of the
      // lookup and of the removal both become COULD_NOT_SET_UNINSTALL_GOALS.
      getInstallationDepot()
        .removeDesiredAvailableComponent( targetVc );
    }
		catch (IOException e)
		{
		  throw new InstallException( "COULD_NOT_SET_UNINSTALL_GOALS", MSG_FILE, e );
	  }
	  
	  catch (ComponentDistributionServiceException e)
	  {
		  throw new InstallException( "COULD_NOT_SET_UNINSTALL_GOALS", MSG_FILE, e );
	  }

    System.out.println( "set installation depot goals for " + targetVc + " done" );

  }
  
	
	public boolean targetVcIsPrerequisite()
	  throws InstallException
	{
		try
		{
			// Only static prerequisite relations block the uninstall; dynamic ones are unlinked
			// later in runAndThrow.
			return targetVc.isStaticPrerequisite();
		}
		catch (ComponentDistributionServiceException e)
		{
			throw new InstallException(
			  "COULD_NOT_DETERMINE_PREREQUISITES", 
			  MSG_FILE, 
			  targetVc.toString(), 
			  e
			);
		}
	}
	
	protected void tryToCloseJarFile() 
	{
		try
		{
			// Setting the field to null after closing lets a later call skip the close. If close
			// throws, the field keeps the old JarFile and the failure is only logged.
			if ( jarFile != null )
				jarFile.close();		  
			jarFile = null;
		}
		catch ( IOException e )
		{
			System.out.println( "failed closing jarfile " + jarFile);
		}
	}
  

  // Take all the prereqs of the target component.
  // If they are installed, then attempt to remove them.
  // Also attempt to remove them from the installation depot
  public void uninstallPrerequisites()
    throws InstallException
  {
    System.out.println( "uninstall prerequisites for " + targetVc.getName() );
    // find all the prerequisites that we want to remove the package from
    List prerequisites = targetVc.withAllPrerequisitesPostfixOrder();
    
    // The target is dropped from its own list so that it is not uninstalled twice.
    prerequisites.remove( targetVc );
    
    // Reversing the postfix order puts dependents before their prerequisites. For target T needing
    // A, and A needing B, postfix order gives B, A, T; removing T leaves B, A, and reversing it
    // uninstalls A before B.
    Collections.reverse( prerequisites );
    
    for ( Iterator iterator = prerequisites.iterator(); iterator.hasNext(); )
    {
      VersionedComponent candidate = (VersionedComponent)iterator.next();
      
      // top-level components are never uninstalled as prerequisites
      
      if (candidate.isTopLevel())
        continue;
      
      if (!candidate.isInstalled())
        continue;
          
      // Each prerequisite gets its own action with non-fatal checks and no further recursion,
      // since the list already holds all prerequisites. A prerequisite that fails its check stays
      // installed.
      new UninstallComponentAction(candidate).runAndThrow(false, false);
      
    }
    
    System.out.println( "uninstall prerequisites for " + targetVc.getName() + " done" );
  }

}
