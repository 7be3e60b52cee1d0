package com.syrerio.core.mmcd;

import com.syrerio.core.oid.Oid;

import java.util.Iterator;
import java.util.Set;

public class MakeAvailableComponentAction
      extends PnDAction {
    
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n";
    private static final String sClassRevision =
        "$Revision: @(#)76 1.1 orb/src/com/syrerio/core/mmcd/MakeAvailableComponentAction.java, mm_pnd, tks_1.1.0 00/12/11 20:10:59 $";

	private VersionedComponentConfigWrapper targetVc;
	private DepotOrbConfigWrapper           targetDepot;
	
	public MakeAvailableComponentAction(VersionedComponent vc, DepotOrbConfigWrapper depot) {
		// The cast throws ClassCastException here, at construction, unless vc is a
		// VersionedComponentConfigWrapper.
		targetVc    = (VersionedComponentConfigWrapper)vc;
		targetDepot = depot;
	}
	
	public MakeAvailableComponentAction(String vcOid, String depotOrbOid) {
		targetVc = new VersionedComponentConfigWrapper(vcOid);
		targetDepot = new DepotOrbConfigWrapper((Oid)Oid.fromString(depotOrbOid));
	}
	
	/**
	 * Makes every prerequisite of the target available on the target depot and on each of its
	 * parent depots.
	 */
	public void run() {
		super.actionStatus.addTaskToBeCompleted("Building Prerequisite Tree", 1);
		super.actionStatus.addTaskToBeCompleted("Building Orb Tree", 1);
		
		Set componentsNeeded = targetVc.withAllPrerequisites();
		Set depotsToPopulate = targetDepot.getThisWithAllParentDepots();
		
		// One "Populating Depot" task per depot, so progress counts depots rather than components.
		super.actionStatus.addTaskToBeCompleted(depotsToPopulate.size(), "Populating Depot", 1);
		super.actionStatus.taskCompleted(); // Prerequisite tree is built
		super.actionStatus.taskCompleted(); // Orb tree is built
		
		Exception failure = null;
		for (Iterator depotIterator = depotsToPopulate.iterator();
		     depotIterator.hasNext();
		     ) {
		    // A failing depot does not stop the others, but its task is not counted as completed
		    // and the first failure is reported once every depot has been tried.
		    try {
		   	 ((DepotOrbConfigWrapper)depotIterator.next())
		   	   .addAllDesiredAvailableComponents(componentsNeeded);
		   	 super.actionStatus.taskCompleted();
		    } catch (Exception e) {
		    	// Remember the first failure and continue with the next depot.
		    	if (failure == null) failure = e;
		    }
		}
		if (failure != null) {
			super.actionStatus.errorOccurred(failure);
		}
		
	}
	
	
}
