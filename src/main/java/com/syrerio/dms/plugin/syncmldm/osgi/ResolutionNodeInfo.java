package com.syrerio.dms.plugin.syncmldm.osgi;

/**
 * Information that is associated with a node in the resolution tree.
 */
class ResolutionNodeInfo {
   
   private PrereqResolutionStage stage;  // The prereq resolution stage associated with this node.
  
   // Constructor
   ResolutionNodeInfo(PrereqResolutionStage stage) {
	  this.stage = stage;
   }
   
   /**
	* Get the prereq resolution stage associated with this node.
	* @return PrereqResolutionStage.
	*/
   PrereqResolutionStage getStage() {
	  return this.stage;
   }
      
	public String toString() {
		
		// Builds fresh type-grouped maps on each call, so printing large trees repeats the
		// grouping work for every node.
		return "[Requirement=" +   Requirement.sortRequirementsByType(stage.getRequirements()) +
		   ", resolution=" +  stage.getSortedResolutoinStageFulfillmentOptoins() +
		   ", unfullfilledRequirement=" +  Requirement.sortRequirementsByType(stage.getUnfulfilledRequirements()) + "]";
	}
}
