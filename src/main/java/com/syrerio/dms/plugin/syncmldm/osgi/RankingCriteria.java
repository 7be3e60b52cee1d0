package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds weights that rank resolution options. Client-side criteria and criteria whose names start
 * with SERVER_ are kept in separate maps, and getMultiplier looks in both.
 */
public class RankingCriteria {

	public static final String copyright = "\n\n"+
	"(C) Copyright Sample Vendor 2000, 2002\n\n";
	
	/** For all multipliers with names that have this as a prefix, the parameter value is the server side value and not to be 
	 * retrieved from the osgi bundle or device conditions.
	 */
	protected static final String SERVER_FLAG = "SERVER_";

	public final static String BundleStorage = "BundleStorage";
	public final static String NewSpaceSize="NewSpaceSize";
	public final static String OldSpaceSize="OldSpaceSize";
	public final static String OpenFiles="OpenFiles";
	public final static String Quota="Quota";
	public final static String RAM="RAM";
	public final static String Sockets="Sockets";
	public final static String Threads="Threads";
	public final static String TotalRAM="TotalRAM";
	public final static String SERVER_BundleVersion = SERVER_FLAG + "BundleVersion";
	public final static String SERVER_PackageVersion = SERVER_FLAG + "PackageVersion";
	public final static String SERVER_BundleCombSize = SERVER_FLAG + "BundleCombinationSize";

	/**
	 * These normalization values bring raw quantities onto comparable scales. For example, a
	 * BundleStorage of 50000 times 0.0001 gives 5, while a count such as 3 Threads times 10 gives
	 * 30.
	 */
	public final static float RECOMMENDED_NORMALIZATION_MULTIPLIER_BundleStorage = (float) 0.0001;
	public final static float RECOMMENDED_NORMALIZATION_MULTIPLIER_NewSpaceSize = (float) 0.0001;
	public final static float RECOMMENDED_NORMALIZATION_MULTIPLIER_OldSpaceSize = (float) 0.0001;
	public final static float RECOMMENDED_NORMALIZATION_MULTIPLIER_OpenFiles = 10;
	public final static float RECOMMENDED_NORMALIZATION_MULTIPLIER_Quota = (float) 0.0001;
	public final static float RECOMMENDED_NORMALIZATION_MULTIPLIER_Sockets = 10;
	public final static float RECOMMENDED_NORMALIZATION_MULTIPLIER_Threads = 10;
	public final static float RECOMMENDED_NORMALIZATION_MULTIPLIER_TotalRAM = (float) 0.0001;
	public final static float RECOMMENDED_NORMALIZATION_MULTIPLIER_SERVER_BundleVersion = 10;
	public final static float RECOMMENDED_NORMALIZATION_MULTIPLIER_SERVER_PackageVersion = 10;
	public final static float RECOMMENDED_NORMALIZATION_MULTIPLIER_SERVER_BundleCombSize = 10;
	
	private HashMap requirementMultipliers = new HashMap();
	private HashMap serverMultipliers = new HashMap();
	public RankingCriteria() {
	    // The three server criteria start with a weight of 10, the normalization value times an
	    // implied importance of 1. addRequirement with the same key replaces the default.
	    this.serverMultipliers.put(SERVER_BundleVersion, new Float(RECOMMENDED_NORMALIZATION_MULTIPLIER_SERVER_BundleVersion));
	    this.serverMultipliers.put(SERVER_PackageVersion, new Float(RECOMMENDED_NORMALIZATION_MULTIPLIER_SERVER_PackageVersion));
	    this.serverMultipliers.put(SERVER_BundleCombSize, new Float(RECOMMENDED_NORMALIZATION_MULTIPLIER_SERVER_BundleCombSize));
	}	
	/** @param requirement is one of the above or a custom name; names starting with SERVER_ are stored as server side criteria.
	 * @param normalizationMultiplier is multiplied by importance to give the stored multiplier.  Providing a "0.0" here 
	 * for a requirement causes this requirement to be ignored.
	 * @param importance is the weight of this requirement.
	 */
	public void addRequirement(String requirement, float normalizationMultiplier, byte importance) {
	   // For example, a normalization of 0.0001 with importance 5 stores 0.0005. A byte importance
	   // may be negative, which gives a negative weight.
	   float multiplier = normalizationMultiplier * importance;
	   // A null requirement throws NullPointerException here.
	   if (!requirement.startsWith(SERVER_FLAG)) {
		    requirementMultipliers.put(requirement, new Float(multiplier));
	   } else {
	   	   serverMultipliers.put(requirement, new Float(multiplier));
	   }
	}
	/** @return the multiplier for the ranking calculations. This abstraction allows for multiplier lookup regardless of the client or server attributes.
	 */
	public float getMultiplier(String requirement) {
		float returnValue;
		
		// The client map is checked first, but addRequirement never puts a SERVER_ name into it,
		// so a name is found in at most one map.
		if (requirementMultipliers.containsKey(requirement)) { // non prefixed means that this comes from the osgi bundle info or the device capabilities
			returnValue = ((Float) requirementMultipliers.get(requirement)).floatValue();
		} else if (serverMultipliers.containsKey(requirement)) { // server attribute.
			returnValue = ((Float) serverMultipliers.get(requirement)).floatValue();
		} else returnValue = 0; // was not added as a ranking criterion.
		return returnValue;
	}

	Iterator getRequirementMultipliersKeyIterator_client() {
	   return requirementMultipliers.keySet().iterator();
	}
	
	Iterator getRequirementMultipliersKeyIterator_server() {
	   return serverMultipliers.keySet().iterator();
	}
	
	public String toString() {
	   return "requirementMultipliers = " + requirementMultipliers + " serverMultipliers = " + serverMultipliers;      	
	}
}
