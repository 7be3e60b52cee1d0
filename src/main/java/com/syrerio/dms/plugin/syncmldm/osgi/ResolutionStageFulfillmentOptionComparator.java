package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;

/**
* Comparison of the undesirability between two options. If these differ, twice this "difference" is the returned result of the comparison
* Otherwise if the difference is 0, return 1 if the first object has a greater hashCode than the second object; return -1 otherwise.
*/
public class ResolutionStageFulfillmentOptionComparator implements Comparator {
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

   /**
    * When true, a nonzero difference is doubled so it can never be confused with the ±1 hashCode
    * tie-break.
    */
   public static final boolean LONG_PATH_FIRST = true;
   
   public int compare(Object o1, Object o2) {
      int returnValue = 0;
	  // Equal options compare as 0; otherwise the result is never 0, as a zero difference falls
	  // back to hashCode ordering.
	  if (!o1.equals(o2)) {
	     /**
		 * Right now a lot of things are being compared
		 * 1. Just a resource comparison - undesirabilityDifference_resources
		 * 2. Difference in bundle version numbers - undesirabilityDifference_bundleVersion
		 * 3. Difference in package version numbers - undesirabilityDifference_packageVersion
		 * 4. Difference in bundle combinations sizes - 
		 *    undesirabilityDifference_bundleCombSize
		 * 
		 * These are 4 different numbers that get added together to achieve the aggregate
		 * undesirabilityDifference. Each one has a value which is multiplied by a weight
		 * which represents its relative importance.
		 */
		 
		 ResolutionStageFulfillmentOption fulfillmentOption1 = (ResolutionStageFulfillmentOption)o1;
	     ResolutionStageFulfillmentOption fulfillmentOption2 = (ResolutionStageFulfillmentOption)o2;
		 long undesirability1, undesirability2, undesirabilityDifference = 0;
		 
			// USE FULFILLMENT LEVEL UNDESIRABILITY VALUES
			undesirability1 = fulfillmentOption1.getUndesirability();
			undesirability2 = fulfillmentOption2.getUndesirability();
			long undesirabilityDifference_resources = undesirability1 - undesirability2;
			
			// Now do all the other undesirablity calculations which take place at the bundle level
			RankingCriteria rankingCriteria = fulfillmentOption1.getRankingCriteria();
			float multiplierBV = rankingCriteria.getMultiplier("SERVER_BundleVersion");
			float multiplierPV = rankingCriteria.getMultiplier("SERVER_PackageVersion");
			float multiplierBCS = rankingCriteria.getMultiplier("SERVER_BundleCombinationSize");
			long undesirabilityDifference_bundleVersion = 0;
			long undesirabilityDifference_packageVersion = 0;
			long undesirabilityDifference_bundleCombSize = 0;
				
 
			/**
			 * ComparisonResult = a - b
			 *                     > 0 => a > b => undesirability contribution = -1
			 *                     = 0 => a = b => undesirability contribution = 0
			 *                     < 0 => a < b => undesirability contribution = 1
			 */
         if (multiplierBCS != 0) {
   			   int size1 = fulfillmentOption1.getBundleInfos().size();
   			   int size2 = fulfillmentOption2.getBundleInfos().size();
   			   int bundleCombSizeComparison = (size1 - size2);
				   // Example: sizes 3 vs 2 give comparison 1, normalized to -1, so the larger
				   // combination scores lower by multiplierBCS.
				   undesirabilityDifference_bundleCombSize = (long)(normalizeComparisonResult(bundleCombSizeComparison) * multiplierBCS);
			}
			
         if (multiplierBV != 0) {
			      // Check bundleVersion contribution
				  // Do a comparison of the version of bundles with the same name
			      Iterator bundlesFulfillmentOption1 =  fulfillmentOption1.getBundleInfos().iterator();
			      while (bundlesFulfillmentOption1.hasNext()) {
				      OSGiBundleInfo bundle = (OSGiBundleInfo)bundlesFulfillmentOption1.next();
				      String bundleName = bundle.getBundleName();
				      String bundleVersion = bundle.getBundleVersion();
                 // Every pair of same-named bundles is compared, so several versions of one name
                 // in either option each add a term.
                 Iterator bundlesFulfillmentOption2 =  fulfillmentOption2.getBundleInfos().iterator();
				     while (bundlesFulfillmentOption2.hasNext()) {
					    OSGiBundleInfo bundleToCompare = (OSGiBundleInfo)bundlesFulfillmentOption2.next();
					    if(bundleName.equals(bundleToCompare.getBundleName())) {
  					           int bundleVersionComparison = new OSGiVersion(bundleVersion).compareTo(new OSGiVersion(bundleToCompare.getBundleVersion()));
					    // The float product is truncated to long by +=; a multiplier below 1 in
					    // magnitude adds nothing.
					    undesirabilityDifference_bundleVersion += normalizeComparisonResult(bundleVersionComparison) * multiplierBV;
					    }
			     	}
				  }

  			}	
  			if (multiplierPV != 0) {			
				// Check packageVersion contribution
				// Do a comparison of the versions of packages 
				Set packagesFulfillmentOption1 = fulfillmentOption1.getNeedsFulfilled().getNeededPackages();
				Set packagesFulfillmentOption2 = fulfillmentOption2.getNeedsFulfilled().getNeededPackages();
				Iterator packages = packagesFulfillmentOption1.iterator();
				while (packages.hasNext()) {
					OSGiPackage osgipackage = (OSGiPackage)packages.next();
					String packageName = osgipackage.getName();
					Iterator packagesToCompare = packagesFulfillmentOption2.iterator();
					while (packagesToCompare.hasNext()) {
						OSGiPackage packageToCompare = (OSGiPackage)packagesToCompare.next();
						if(packageName.equals(packageToCompare.getName())) {
  				            int packageVersionComparison = osgipackage.getVersion().compareTo(packageToCompare.getVersion());
  				            undesirabilityDifference_packageVersion += normalizeComparisonResult(packageVersionComparison) * multiplierPV;
  					    }
			     	}
				}
			}
						
			// Now combine all the undesirabilityDifferences
			DMRASTraceLogger.debug(1048576L, this, "compare", 3,
							"undesirabilityDifference_resources = " + undesirabilityDifference_resources +
			               " undesirabilityDifference_bundleVersion = " + undesirabilityDifference_bundleVersion +
					       " undesirabilityDifference_packageVersion = " + undesirabilityDifference_packageVersion +
					       " undesirabilityDifference_bundleCombSize = " + undesirabilityDifference_bundleCombSize);
			undesirabilityDifference =
				undesirabilityDifference_resources +
				undesirabilityDifference_bundleVersion +
				undesirabilityDifference_packageVersion +
				undesirabilityDifference_bundleCombSize;

			if (undesirabilityDifference != 0) {
				if (LONG_PATH_FIRST) {
			       // The cast to int happens before the multiply; large long differences wrap, and
			       // doubling can overflow int.
			       returnValue = (int)undesirabilityDifference * 2;
				} else {
			       returnValue = (int)undesirabilityDifference;
				}
         } else {
	        // Equal hash codes still return -1, so compare(a,b) and compare(b,a) can both be -1
	        // for distinct objects.
	        if (o1.hashCode() > o2.hashCode()) {
               returnValue = 1;
			} else {
               returnValue = -1;
			}
		 }    
	  } else {
         returnValue = 0;
	  }
      return returnValue;
   }
	
	/**
    * normalizeComparisonResult
    * @param result - the result from a comparison of two entities.
    * @return 0 if equal, 1 if the first is lower, -1 if the first is higher.
	*/
	private int normalizeComparisonResult(int result) {
        // A lower first value counts as more undesirable
		int comparisonContribution = 0;
		// Maps any comparison result to -1, 0 or 1, so a version gap of 1 or 10 weighs the same.
		if (result == 0) {
		   comparisonContribution = 0;
		} else {
		   if (result < 0) {
			  comparisonContribution = 1;
		   } else {
			  comparisonContribution = -1;
		   }
		}
	    return comparisonContribution;
	}
}
