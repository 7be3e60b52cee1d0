/*
 * Removes one versioned component from a depot orb's desired available components and reports
 * progress through the inherited action status. Either constructor fixes the component and the
 * depot. run registers a single task and completes it only when the removal call returns without
 * an exception.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.oid.Oid;

public class MakeUnavailableComponentAction
      extends PnDAction {
    
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n";
    private static final String sClassRevision =
        "$Revision: @(#)77 1.1 orb/src/com/syrerio/core/mmcd/MakeUnavailableComponentAction.java, mm_pnd, tks_1.1.0 00/12/11 20:11:10 $";

	private VersionedComponent targetVc;
	private DepotOrbConfigWrapper depotOrb;
	
	public MakeUnavailableComponentAction(
	  VersionedComponent vc, 
	  DepotOrbConfigWrapper depotOrb) 
	{
		targetVc = vc;
		this.depotOrb = depotOrb;
	}
	
	public MakeUnavailableComponentAction(String vcOid, String depotOrbOid) {
		targetVc = new VersionedComponentConfigWrapper(vcOid);
		// The depot string is parsed by Oid.fromString before being wrapped, while the component
		// wrapper is built straight from its string.
		Oid id = Oid.fromString(depotOrbOid);
		depotOrb = new DepotOrbConfigWrapper(id);
	}
	
	public void run() {
		super.actionStatus.addTaskToBeCompleted("remove component from depot", 1);
		
		try {
			depotOrb.removeDesiredAvailableComponent(targetVc);
		} catch (Exception e) {
			// Report the failure and stop.
			super.actionStatus.errorOccurred();
			// Returning here leaves the task uncompleted, so the status shows the failure rather
			// than a finished removal.
			return;
		}
		
		super.actionStatus.taskCompleted(); // Component is removed from Depot
		
	}
	
	
}
