/*
 * Retracts a versioned component from an orb's desired components and then prunes those of its
 * prerequisites that the orb no longer needs. runAndThrow registers three tasks, finds the
 * target's prerequisites in postfix order and retracts the target through simplyRetract.
 * retractAll then repeats passes of retractAllUnrequired until a pass retracts nothing. run wraps
 * all of this and turns a ComponentDistributionServiceException into an error on the action
 * status. Because the tasks are completed step by step, a failure leaves the later tasks open.
 */
package com.syrerio.core.mmcd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class RetractComponentAction
  extends PnDAction
  implements Constants
{

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n";
	private static final String sClassRevision =
		"$Revision: @(#)15 1.2 orb/src/com/syrerio/core/mmcd/RetractComponentAction.java, mm_pnd, tks_1.1.0 01/01/17 16:45:18 $";

  private VersionedComponent targetVc;
	private OrbReadWriteConfigWrapper targetOrb;
	
	
	private static String MSG_FILE = "com.syrerio.core.mmcd.CDSLabelsBundle";
	
	public RetractComponentAction(VersionedComponent targetVc,
	  OrbReadWriteConfigWrapper targetOrb) 
	{
		this.targetVc       = targetVc;
		this.targetOrb      = targetOrb;
	}
	


	
	protected void addTasksToActionStatus() 
	{
	  super.actionStatus.addTaskToBeCompleted("Determine prerequisites", 1);
	  super.actionStatus.addTaskToBeCompleted("removing component from orb", 1);
	  super.actionStatus.addTaskToBeCompleted("removing prerequisites from orb", 1);
	  
	}
	
	public void clearConfiguration( VersionedComponent candidate )
	{
		System.out.println( "clearConfiguration for orb: " );
		System.out.println( "...orb: " + ( (BasicOrbConfigWrapper)targetOrb ).getId() );
		System.out.println( "...versionedComponent: " + candidate.getName() );
		
		// The node is cleared only when the orb does not list the candidate's underlying component
		// as desired.
		if ( !((BasicOrbConfigWrapper)targetOrb).isDesired( candidate.getComponent() ) )
		  targetOrb.clearNode( candidate );
	}
	
	protected void confirmValidity()
		throws ComponentDistributionServiceException
	{
		// Fails with NOT_DEPLOYED_CANNOT_RETRACT, carrying the orb id and the component name, when
		// the target is not among the orb's desired components.
		if (!targetOrb.isDesired( targetVc ) )
      throw new ComponentDistributionServiceException(
        "NOT_DEPLOYED_CANNOT_RETRACT",
        MSG_FILE,
        ((BasicOrbConfigWrapper)targetOrb).getId(),
        targetVc.getName(),
        null);
    
	}
  
  protected void retractAll( Collection currentList )
		throws ComponentDistributionServiceException
	{
		System.out.println("retractAll" );
		Collection retractedList;
		
		// Repeats until a pass retracts nothing, because retracting one component can stop it from
		// holding others as prerequisites. For example, with remaining prerequisites A and B where
		// only A needs B, the first pass retracts A and skips B, and the second pass retracts B.
		do
		{
			retractedList = retractAllUnrequired( currentList );		
			currentList.removeAll( retractedList );
		}
		while ( !retractedList.isEmpty() );
	}
  
	
	protected List retractAllUnrequired( Collection currentList )
		throws ComponentDistributionServiceException
	{
		System.out.println("retractAllUnrequired" );
		List removedList = new ArrayList();
		
		// Recomputed on every call so that the previous pass's retractions are reflected; this
		// copy is searched with contains once for each candidate.
		List orbPrerequisites = new ArrayList(
		  ( (BasicOrbConfigWrapper)targetOrb ).getPrerequisiteStaticDesiredComponents()
		);
		
		for ( Iterator it = currentList.iterator(); it.hasNext(); )
		{
			VersionedComponent candidate = (VersionedComponent)it.next();
			
			if ( orbPrerequisites.contains( candidate ) )
				continue;
			
			// Top-level components stay on the orb even when nothing else requires them.
			if ( candidate.isTopLevel() )
				continue;
			
			simplyRetract( candidate );
			
			removedList.add( candidate );
		}
		
		return removedList;
	}
	
	public void run() {
		try {
			runAndThrow();
		} catch (ComponentDistributionServiceException cdse) {
			cdse.printStackTrace();
			super.actionStatus.errorOccurred();
		}
	}
	
	public void runAndThrow() throws ComponentDistributionServiceException
	{
	  
	  addTasksToActionStatus();
	  
	  List targetPrerequisites = targetVc.withAllPrerequisitesPostfixOrder();
		targetPrerequisites.remove( targetVc ); // the target itself is retracted by simplyRetract below
		
    super.actionStatus.taskCompleted(); // Prereqs found
		
		simplyRetract( targetVc );
		
    super.actionStatus.taskCompleted(); // target retracted
    
		retractAll( targetPrerequisites );
		
    super.actionStatus.taskCompleted(); // prereqs retracted
    
	}
	
	public void simplyRetract( VersionedComponent candidate )
	 throws ComponentDistributionServiceException
	{
	  
    // I'm going to try and retract 
    System.out.println( "simplyRetract " + candidate.toString() );
    
		try 
		{
      System.out.println( "targetOrb.removeDesiredComponent( " + candidate.toString() + " )" );
		  targetOrb.removeDesiredComponent( candidate );
      
		} 
    catch (IOException e) 
    {
      // Only an IOException from the orb becomes COULD_NOT_RETRACT, with the candidate, the orb
      // and the overall target as message arguments. Throwing it aborts the rest of runAndThrow,
      // so later tasks stay uncompleted.
      String[] exArgs = new String[3];
      
      exArgs[0] = candidate.toString(); 
      exArgs[1] = ((BasicOrbConfigWrapper)targetOrb).toString();
      exArgs[2] = targetVc.toString();
      
      System.out.println(
        "warning, could not retract " + candidate + 
        " from " + targetOrb +
        " during retraction of " + targetVc
      );
      
      throw new ComponentDistributionServiceException("COULD_NOT_RETRACT",
			  MSG_FILE, exArgs, e);
		}  
	}
}
