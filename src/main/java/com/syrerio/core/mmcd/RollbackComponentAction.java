package com.syrerio.core.mmcd;

/**
 * Rolls a versioned component on an orb back by reusing the inherited upgrade action. sourceVc is
 * the component currently in place, and targetVc becomes the component that the orb reports as the
 * upgrade source for it. runAndThrow resolves that target first and then runs the inherited flow,
 * which gains one extra status task for the rollback.
 */
public class RollbackComponentAction 
  extends AbstractUpgradeComponentAction
{

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n";
	private static final String sClassRevision =
		"$Revision: @(#)23 1.1 orb/src/com/syrerio/core/mmcd/RollbackComponentAction.java, mm_pnd, tks_1.1.0 00/12/11 20:19:11 $";

	private static String MSG_FILE = "com.syrerio.core.mmcd.CDSLabelsBundle";

	public RollbackComponentAction(VersionedComponent currentVc, OrbInterface targetOrb)
	{
		sourceVc  = currentVc;
		// A plain orb interface is wrapped so the inherited fields always hold a read-write
		// wrapper.
		this.targetOrb = new OrbReadWriteConfigWrapper(targetOrb);
	}

	public RollbackComponentAction(VersionedComponent currentVc, OrbReadWriteConfigWrapper targetOrb)
	{
		sourceVc  = currentVc;
		this.targetOrb = targetOrb;
	}	
  
  protected void addTasksToActionStatus()
  {
    super.addTasksToActionStatus();
	  actionStatus.addTaskToBeCompleted("Rolling-back on desired orb", 1);
  }
	
	public void runAndThrow()
		throws ComponentDistributionServiceException 
	{
    setTargetVcBasedOnSourceVc();
    super.runAndThrow();
  }

  protected void setTargetVcBasedOnSourceVc()
    throws ComponentDistributionServiceException
  {  
  	targetVc = ((BasicOrbConfigWrapper)targetOrb).getUpgradeSourceFor( sourceVc );
  	
  	// An isNull result means the orb reports no upgrade source, so there is nothing to roll back
  	// to and the action fails with INVALID_ROLLBACK_SOURCE.
  	if (targetVc.isNull())
      throw new ComponentDistributionServiceException(
        "INVALID_ROLLBACK_SOURCE",
  			MSG_FILE,
  			new InstallException()
  		);
        	
  }
  
  
  
}
