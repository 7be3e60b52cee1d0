package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
* Maintains a set of bundles and contains methods which maintain and perform operations on the ResolutionStageFullfillmentOption.
* It also keeps track of aggregate requirements satisfied and needed by the bundles collectively.
*/
public class ResolutionStageFulfillmentOption {
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	private ArrayList bundleInfos = new ArrayList();    // BundleInfo objects contained in this option 
	private Needs needs = new Needs();                  // Needs of all the bundles combined in this option
	private Needs needsFulfilled = new Needs();         // NeedsFulfillments of all the bundles combined in this option
	private long undesirability = 0;                    // Numerical indicator of how good it is to choose this option over other options
	private RankingCriteria rankingCriteria = null;     // ranking criteria used to compute the undesirability
    private AutoPrereqResolver resolver;

	/**
	 * Constructor
	 * @param theBundleInfos bundles from which this fulfillment option is constructed
	 * @param resolver A reference to the AutoPrereqResolver which contains information
	 *                 necessary to assist the bundleInfos to compute the resolutionStageFullfillmentOptions.
	 */
	public ResolutionStageFulfillmentOption(ArrayList theBundleInfos, AutoPrereqResolver resolver) {
        this.resolver = resolver;
		// resolver must be non-null; its ranking criteria are read immediately.
		init(theBundleInfos, resolver.getRankingCriteria());
	}

	/**
	 * Constructor
	 * @param theBundleInfos bundles from which this fulfillment option is constructed
	 * @param theRankingCriteria The ranking criteria used to rank this option.
	 */
	public ResolutionStageFulfillmentOption(ArrayList theBundleInfos, RankingCriteria theRankingCriteria) {
        // Without a resolver, init() skips the device-class fragment lookup, so fragments are
        // never counted as needs.
        resolver = null;
        init(theBundleInfos, theRankingCriteria);
	}
	
	/** 
	 * Add the specified bundles to the list of bundles for this
	 * solution. For each bundle, update the list of needs and needsFullfilled by doing a
	 * union with this bundle.
	 * 
	 * @param theBundleInfos - array list of bundles to add
	 * @param theRankingCriteria
	 */
   public void init(ArrayList theBundleInfos, RankingCriteria theRankingCriteria) {
	  rankingCriteria = theRankingCriteria;
	  for (Iterator<OSGiBundleInfo> bundles = theBundleInfos.iterator(); bundles.hasNext();) {
		 Needs needsOfBundle = new Needs();                // needs of a bundle
		 Needs needsFulfilledByBundle = new Needs();       // needsFulfilled by a bundle
		 OSGiBundleInfo bundle = (OSGiBundleInfo) bundles.next();
            
		 // Duplicate bundles, including ones already added by an earlier init call, are skipped so
		 // their needs are not counted twice.
		 if (!bundleInfos.contains(bundle)) {
			 bundleInfos.add(bundle);
    		ArrayList requiredBundleList = new ArrayList();
			requiredBundleList.addAll(bundle.getFragmentHosts());
			requiredBundleList.addAll(bundle.getRequireBundles());
		            //retrieve device class and get bundle's applicable fragments
            if(resolver != null) {
                // Fragments applicable to the resolver's device class are treated as required
                // bundles of this option.
                requiredBundleList.addAll(bundle.getFragments(resolver.getFullyQualifiedJavaClassNameOfDeviceClass()));
            }
            needsOfBundle = new Needs(
                    bundle.getImportServices(), 
                    bundle.getImportPackages(),
                    bundle.getResourceRequirements(),
                    requiredBundleList);
			   needsFulfilledByBundle = new Needs(
				      bundle.getExportServices(), 
				      bundle.getExportPackages(), 
				      new HashMap(),
				      bundle.getRequiredBundleFulfillment());
				   needs.add(needsOfBundle);
				   needsFulfilled.add(needsFulfilledByBundle);
			 }
		}
      // Recomputed from scratch after every init, so repeated calls leave undesirability matching
      // the combined needs.
      calculateUndesirability();
   }
    
	/** 
	 * Private constructor; do not call.
	 */
	private ResolutionStageFulfillmentOption() {
	}
	
	/**
	 * getNeeds
	 * @return Needs - the needs of all the bundles of this fulfillment option
	 */
	Needs getNeeds() {
	   return needs;
	}
		
	/**
	 * getNeedsFulfilled
	 * @return Needs - the needsFulfilled of all the bundles of this fulfillment option
	 */
	Needs getNeedsFulfilled() {
	   return needsFulfilled;
	}
	
	/** getUndesirability
	*   @return long - a numeric indicator of how undesirable is this sub-solution to be included in the final solution
	*/
   long getUndesirability() {
	  return undesirability;
   }

	/** calculateUndesirability
	*   Add the weighted contribution of each needed resource to the total 
	*   undesirability of this fulfillment option.
	*/
   private void calculateUndesirability() {
	  // Only resources that have a multiplier in the ranking criteria contribute. Example:
	  // multiplier 2.5 and a need of 4 add 10.
	  undesirability = 0;
	  Iterator resources =  rankingCriteria.getRequirementMultipliersKeyIterator_client();
	  HashMap neededResources = needs.getNeededResources();
	  while(resources.hasNext()) {
		 String resource = (String)resources.next();
		 if (neededResources.containsKey(resource)) {
	         // The neededResources values must be Long or the cast throws ClassCastException.
	         float weightedUndesirabilityContribution = rankingCriteria.getMultiplier(resource) * ((Long)neededResources.get(resource)).floatValue();
	         // The float is truncated to long by the compound assignment, so fractional parts of
	         // each contribution are dropped.
	         undesirability += weightedUndesirabilityContribution;
		 }
	  }
   }
	
	/**
	 * getRankingCriteria
	 * @return rankingCriteria
	 */
	RankingCriteria getRankingCriteria() {
	   return rankingCriteria;
	}
    
	/**
	 * getBundleInfos
	 * @return the list of bundle infos contained in this option
	 */
    ArrayList getBundleInfos() {
        return bundleInfos;
    }

    public String toString() {
        return "\n{Option: Bundles=" + bundleInfos +
            ", Needs=" + needs +
            ", needsFulfilled=" + needsFulfilled +
            ", undesirability=" + undesirability + "}";
    }
}
