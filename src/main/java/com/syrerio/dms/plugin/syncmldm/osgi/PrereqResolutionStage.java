package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

/** One stage of the prerequisite resolution.  The requirements of the stage are mapped to the bundles in the bundle cache that
 * fulfill them, and every combination of these bundles becomes a ResolutionStageFulfillmentOption.  The options are kept sorted
 * so that the best one is tried first; an option that does not work out is removed with removeCurrentPassAtResolution().
 */
public class PrereqResolutionStage {

   public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
	
   /** The needs that have not been fulfilled will be tracked here.
    */
   protected Needs stillNeeded = new Needs();
   /** a hash of all the prerequisits that still need to be fulfilled along with the list of possible bundles that could fuilfill the requirement.
    */
   protected HashMap requirementsToBundles = new HashMap();
   /** The combinational options available for resolving this stage, ordered by ResolutionStageFulfillmentOptionComparator.
    */
   protected TreeSet sortedResolutionStageFulfillmentOptions = null; 
   /** Provide services to resolver implementation.
    */
   protected AutoPrereqResolver autoPrereqResolver = null;
   /** The non optional requirements that could not be fulfilled by the bundle cache are added here.
    */
   private ArrayList unfulfilledRequirements = new ArrayList(); 	
	
   /**
    * The copy is shallow: the needs, map, option set and list are cloned, but the Requirement
    * keys, bundle lists and option objects are shared with this stage. autoPrereqResolver is not
    * copied and stays null in the clone.
    */
   public Object clone() {
   	  PrereqResolutionStage newObj = new PrereqResolutionStage();
   	  newObj.stillNeeded = (Needs) stillNeeded.clone();
   	  newObj.requirementsToBundles = (HashMap) requirementsToBundles.clone();
   	  // Throws NullPointerException if the option set was never built, which is the case for a
   	  // stage made with the no-argument constructor.
   	  newObj.sortedResolutionStageFulfillmentOptions = (TreeSet) sortedResolutionStageFulfillmentOptions.clone();


   	  newObj.unfulfilledRequirements = (ArrayList) unfulfilledRequirements.clone();
   	  return newObj;
   }	
   /** @return the optional requirements in a list.
    */
   public ArrayList getOptionalRequirements() {
   	  ArrayList returnList = new ArrayList();
   	  Iterator requirements = requirementsToBundles.keySet().iterator();
   	  while (requirements.hasNext()) {
   	  	Requirement req = (Requirement) requirements.next();
   	  	// The result of this first call is discarded; only the second call decides.
   	  	req.isOptional();
   	  	if (req.isOptional()) returnList.add(req);   	  	
   	  }   	  
   	  return returnList;
   	   
   }
    
   /** This constructor is needed for clone only.
    */
   protected PrereqResolutionStage() { }
   
   /** For the first pass only, the input is a single bundle to be installed.
    * @param bundleToLoad is the bundle that must be installed onto the device.
    * @param theAutoPrereqResolver is the resolver implementation.
    */
   public PrereqResolutionStage(OSGiBundleInfo bundleToLoad, AutoPrereqResolver theAutoPrereqResolver) {
   	  DMRASTraceLogger.entry(this, "ctor", 3, bundleToLoad);
      // Make this one bundle an array of bundles and pass to the init().
      ArrayList bundlesToLoad = new ArrayList();
      bundlesToLoad.add(bundleToLoad);
	  init_first_stage(bundlesToLoad, theAutoPrereqResolver);
      DMRASTraceLogger.exit(this, "ctor", 3);
   }
   /** For the first pass only, the input is a collection of bundles that need to be installed.
    * @param bundlesToLoad is a collection of bundles that need to be installed onto the device.
    * @param theAutoPrereqResolver is the resolver implementation.
    */
   public PrereqResolutionStage(ArrayList bundlesToLoad, AutoPrereqResolver theAutoPrereqResolver) {
   	   DMRASTraceLogger.entry(this, "ctor", 3, bundlesToLoad);
   	   init_first_stage(bundlesToLoad, theAutoPrereqResolver);
       DMRASTraceLogger.exit(this, "ctor", 3);
   }   
   /**
    * Maps the needed packages, services and bundles to the bundles that fulfill them, records the needs that could not be fulfilled,
    * and creates the sorted ResolutionStageFulfillmentOption objects for each combination of fulfilling bundles.
    * @param stillNeeded the collection of needs that are still to be fulfilled.
    * @param theAutoPrereqResolver is the resolver implementation.
    */
   public PrereqResolutionStage(Needs stillNeeded, AutoPrereqResolver theAutoPrereqResolver) {
   	  DMRASTraceLogger.entry(this, "ctor", 3, stillNeeded);
   	  this.autoPrereqResolver = theAutoPrereqResolver;
   	  this.stillNeeded = stillNeeded;
   	  addRequirementsToHash(stillNeeded.getNeededPackages());
   	  addRequirementsToHash(stillNeeded.getNeededServices());
   	  addRequirementsToHash(stillNeeded.getNeededBundles());
   	  init();
   	  DMRASTraceLogger.exit(this, "ctor", 3);
   }
   
   /** Initialize the data structures for the first pass only.
    * @param bundlesToLoad is a collection of bundles that need to be installed onto the device.
    * @param theAutoPrereqResolver is the resolver implementation.
    */
   private void init_first_stage(ArrayList bundlesToLoad, AutoPrereqResolver theAutoPrereqResolver) {	     
      autoPrereqResolver = theAutoPrereqResolver;
      
      // add the top level bundles to the hash.
      Set requirementsSet = new TreeSet();
      // The top-level bundles are used as requirements themselves, so each must be a Requirement.
      // A TreeSet also needs them to be mutually comparable, and it drops any that compare equal.
      requirementsSet.addAll(bundlesToLoad); 
      addRequirementsToHash(requirementsSet);
      init();
   }

   /** This utility method is used by both the first and subsequent pass to initialize the internal data structures.
    */
   private void init() {
   		 // The TreeSet needs the comparator to work correctly when stored in a TreeSet.
   	     sortedResolutionStageFulfillmentOptions = new TreeSet(new ResolutionStageFulfillmentOptionComparator());   	     
   	     // The option set must exist before this call, because calculatePossibleResolutions adds
   	     // into it.
   	     calculatePossibleResolutions();
   }
   
   private void addRequirementsToHash(Collection requirementCollection) {
   	   // Needs autoPrereqResolver to be set already; every constructor assigns it before reaching
   	   // here.
   	   OSGiBundleCache bundleCache = autoPrereqResolver.getOSGiBundleCache();
   	   String fullyQualifiedJavaClassNameOfDeviceClass = autoPrereqResolver.getFullyQualifiedJavaClassNameOfDeviceClass();
       Iterator requirements = requirementCollection.iterator();
       while (requirements.hasNext()) {
          Requirement requirement = (Requirement) requirements.next();
          ArrayList bundlesFulfillingRequirement =  requirement.getBundlesFulfillingRequirement(bundleCache, fullyQualifiedJavaClassNameOfDeviceClass);
          
          if (bundlesFulfillingRequirement.isEmpty()) {
          		DMRASTraceLogger.debug(this, "addRequirementsToHash", 3, "!!!!!!! requirement.getBundlesFulfillingRequirement(bundleCache) is empty. requirement=" + requirement);
          		// An optional requirement with no provider is not recorded as unfulfilled. Either
          		// way, its empty list is still put in the map below.
          		if (!requirement.isOptional()) unfulfilledRequirements.add(requirement);
          } else {
          		DMRASTraceLogger.debug(this, "addRequirementsToHash", 3, "requirement=" + requirement + " bundlesFulfillingRequirement=" + bundlesFulfillingRequirement);
          }
          // A requirement that equals an earlier key replaces that key's bundle list.
          requirementsToBundles.put(requirement, bundlesFulfillingRequirement);
          
          if (requirement.isMore()) { // there are more requirements
          		Map requirementMap = requirement.getMore();
          		Iterator newRequirements = requirementMap.keySet().iterator();
          		while (newRequirements.hasNext()) {
          			Requirement newRequirement = (Requirement) newRequirements.next();
          			// Follow-on requirements are stored with their own bundle lists as given. They
          			// are not passed through the bundle cache, so they are never recorded as
          			// unfulfilled.
          			requirementsToBundles.put(newRequirement, requirementMap.get(newRequirement));          			
          		}          	
          }           
       }   	
   }
   /** @return a list of the needs that could not be fulfilled by the bundle cache.
    */
   public ArrayList getUnfulfilledRequirements() { 
   	    return unfulfilledRequirements; 
   }
   
   /** Get the best set of needs resolved in the resolver.
    */
   Needs getNeeds() {
   	    Needs returnValue;
        // first() on an empty TreeSet throws NoSuchElementException, which becomes a null return
        // here.
        try {
    	     ResolutionStageFulfillmentOption resolutionStageFulfillmentOption = (ResolutionStageFulfillmentOption) sortedResolutionStageFulfillmentOptions.first();
    	     returnValue = resolutionStageFulfillmentOption.getNeeds();
        } catch (NoSuchElementException e) {
    	     returnValue = null;
        }
	    return returnValue;
   }
   
   /** Get the needs fulfilled from amongst the best set of needs resolved in the resolver.
    */
   Needs getNeedsFulfilled() {
   	  Needs returnValue = null;
      // Unlike getNeeds, there is no catch: an empty option set throws NoSuchElementException
      // here. So the null check below never applies.
      ResolutionStageFulfillmentOption resolutionStageFulfillmentOption = (ResolutionStageFulfillmentOption) sortedResolutionStageFulfillmentOptions.first();
      if (resolutionStageFulfillmentOption != null) returnValue =  resolutionStageFulfillmentOption.getNeedsFulfilled();
		
	  ArrayList requirements = getOptionalRequirements();
	  if (!requirements.isEmpty()) { // if this list is not empty, these additional bundles will have to be sent for install as part of the needsfulfilled
	  	  // When returnValue is null and optional requirements exist, this throws
	  	  // NullPointerException. The optional requirements themselves are added to the needed
	  	  // bundles, which mutates the Needs object held by the best option.
	  	  returnValue.getNeededBundles().addAll(requirements);
	  }
      return returnValue;
   }
   
   /** Calculates the possible BundleInfo combinations with a CombinationGenerator, using the requirementsToBundles member to prepare the input.
    * Each resulting combination of bundles becomes a ResolutionStageFulfillmentOption stored in the sorted options treeset.
    */
    private void calculatePossibleResolutions() {
       DMRASTraceLogger.entry(this, "calculatePossibleResolutions", 3);

       CombinationGenerator combinationGenerator = new CombinationGenerator();
       ArrayList bundleCollections =  new ArrayList();
	   DMRASTraceLogger.debug(1048576L,this, "calculatePossibleResolutions", 3, "XXXRequirementsToBundles=" + requirementsToBundles); 	   
       // The values list and the flag list below are built by two separate walks over the same
       // unmodified HashMap, so their positions line up index for index.
       bundleCollections.addAll(requirementsToBundles.values());

       ArrayList rawBundleCombinations = new ArrayList();
       ArrayList optionalCollections = new ArrayList();
       
       Iterator requirements = requirementsToBundles.keySet().iterator();
       while (requirements.hasNext()) {
       	  boolean optional = ((Requirement) requirements.next()).isOptional();
       	  optionalCollections.add(new Boolean(optional));
       }       
       
	   combinationGenerator.setFilter(new BundleInfoCombinationFilter(optionalCollections));
       DMRASTraceLogger.debug(1048576L,this, "calculatePossibleResolutions", 3, "BundleCollections = " + bundleCollections +" optionalCollections=" + optionalCollections);
       // Each entry added to rawBundleCombinations must be an ArrayList; the cast in the loop
       // below depends on this.
       combinationGenerator.optionalCombinations(bundleCollections, optionalCollections, rawBundleCombinations);
	   DMRASTraceLogger.debug(1048576L,this, "calculatePossibleResolutions", 3, "before combo: size=" + optionalCollections.size() + " after combo=" + rawBundleCombinations.size());
	   DMRASTraceLogger.debug(1048576L,this, "calculatePossibleResolutions", 3, "rawBundleCombinations=" + rawBundleCombinations);
       
       // convert each combination of bundles to its own resolutionstagefulfillmentoption
       Iterator rawBundleCombinationsInterator = rawBundleCombinations.iterator();
       while (rawBundleCombinationsInterator.hasNext()) {
          ArrayList rawBundleCombination =  (ArrayList) rawBundleCombinationsInterator.next();
          ResolutionStageFulfillmentOption resolutionStageFulfillmentOption = new ResolutionStageFulfillmentOption(rawBundleCombination, autoPrereqResolver);
          // Options the comparator ranks as equal collapse into one, so the set can hold fewer
          // options than there are combinations.
          sortedResolutionStageFulfillmentOptions.add(resolutionStageFulfillmentOption);
       }
       DMRASTraceLogger.exit(this, "calculatePossibleResolutions", 3,"sortedOptions=" + sortedResolutionStageFulfillmentOptions);
    }

    
   /** Takes the current head of the set of options and removes it from the sorted map (ordered set).
    */
   public void removeCurrentPassAtResolution() {
   	  // An empty option set throws NoSuchElementException here; callers should check
   	  // outOfOptions() first.
   	  ResolutionStageFulfillmentOption optionToBeRemoved  = (ResolutionStageFulfillmentOption) sortedResolutionStageFulfillmentOptions.first();
   
   	  DMRASTraceLogger.debug(1048576L, this, "removeCurrentPassAtResolution", 3, "remove= " + optionToBeRemoved.toString() + " from sortedOptoins=" + sortedResolutionStageFulfillmentOptions);
   	  sortedResolutionStageFulfillmentOptions.remove(optionToBeRemoved);
   	  DMRASTraceLogger.debug(1048576L, this, "removeCurrentPassAtResolution", 3, "" + sortedResolutionStageFulfillmentOptions);
   }
   /** @return true if no fulfillment options remain.
    */
   public boolean outOfOptions() {
   	  DMRASTraceLogger.debug(1048576L, this, "outOfOptions", 3, "");   	  
   	  return sortedResolutionStageFulfillmentOptions.isEmpty();
   }
    
    /** @return the best resolution set if one exists
     */
    ArrayList getBundleInfos() {
       ArrayList retList = new ArrayList();
       
       // The empty check gives an empty list instead of an exception when no options remain.
       if (!sortedResolutionStageFulfillmentOptions.isEmpty()) {
          ResolutionStageFulfillmentOption bestFulfillmentOption = (ResolutionStageFulfillmentOption) sortedResolutionStageFulfillmentOptions.first();
          retList = bestFulfillmentOption.getBundleInfos();
       }
       return retList;
    }
    
    /** @return a list of the prereqs
     */
    public ArrayList getRequirements() {
    	return new ArrayList(requirementsToBundles.keySet());
    }
    
    public ArrayList getSortedResolutoinStageFulfillmentOptoins() {
    	// Returns a copy in comparator order, so the caller cannot change the stage's options
    	// through it.
    	return new ArrayList(sortedResolutionStageFulfillmentOptions);
    }
    
    public String toString() {
    	String returnValue = "";
    	returnValue = returnValue + "\n*Requirements=" + getRequirements();
    	if (unfulfilledRequirements!=null && !unfulfilledRequirements.isEmpty()) returnValue = returnValue + "\n*UnfulfilledByRepository=" + unfulfilledRequirements;
    	if (sortedResolutionStageFulfillmentOptions!=null) {
    		returnValue = returnValue + "\n*Resolution size=" + sortedResolutionStageFulfillmentOptions.size() + ":" + sortedResolutionStageFulfillmentOptions.toString();
    	}
    	return returnValue;
    }

}
