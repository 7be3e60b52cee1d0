package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Determines which prerequisite OSGi bundles need to be loaded onto a device so that a primary software package
 * can be installed and resolved in the OSGi environment.
 * <p>Where there is a choice between several bundles, the ranking criteria given to the constructor (or the
 * default ranking criteria) decide which one is used.
 *
 * @see OSGiBundleInfo
 * @see OSGiBundleCache
 */
public class AutoPrereqResolver {
    public final static String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

    private final static String className = "com.syrerio.dms.plugin.syncmldm.osgi.AutoPrereqResolver";
    
	/**
	 * Stores the packages, services, resources and bundles known not to be satisfiable by the client.
	 */
	private Needs needsWeKnowCANNOTBeSatisfiedByClient = new Needs();
    
	/**
	 * Records the unfulfillable needs each time a resolution stage runs out of options.
	 */
	private ArrayList unmetNeedsFromEachStage = new ArrayList();
	
	private ResolutionTree savedResolutionTree = new ResolutionTree();
	
	/**
	 * Stores the packages, services, resources and bundles known to be satisfiable by the client.
	 */
	private Needs needsWeKnowCANBeSatisfiedByClient = new Needs();

	/**
	 * The current resolution stages, the first one being built from the primary bundle(s).
	 */
	private ArrayList resolutionStages = new ArrayList();

	/**
	 * The needs last returned to the client.
	 */
	private Needs needs = new Needs();

	private HashMap haveServices = new HashMap();
	private HashMap havePackages = new HashMap();
	
	/**
	 * The package that triggered this object is a bundle package.
	 */
	private boolean primaryPackageIsABundle = false;
	
	/** 
	 * The software package IDs this object was created for.
	 */
	private ArrayList softwareIds = new ArrayList();
		
	/**
	 * The ranking criteria to be used for resolving dependencies.	
	 */
	private RankingCriteria rankingCriteria = null;
		
	/**
	 * The fully qualified class name of the target device type.
	 * @see #getFullyQualifiedJavaClassNameOfDeviceClass()
	 */
	private String fullyQualifiedJavaClassNameOfDeviceClass = null;
		
	private OSGiBundleCache osgiBundleCache;
	private OSGiBundleCacheManager_n_Factory osgiBundleCacheManager_n_Factory;
	
	private static String DefaultRankingCriteriaPropertiesFilePath = "/DefaultOSGiAutoPrereqResolutionRankingCriteria.properties";
	private static RankingCriteria DefaultRankingCriteria = new RankingCriteria();


	/**
	 * Loads the DefaultRankingCriteria from the properties file specified by DefaultRankingCriteriaPropertiesFilePath,
	 * in format
	 * <br> requirement(name) = normalization_multiplier , importance
	 * <p>
	 * Entries without exactly two parameters or with an importance of 0 are ignored.
	 * If the file cannot be loaded, the previous DefaultRankingCriteria stays in use.
	 * @see #getDefaultRankingCriteria()
	 */
	public synchronized static void loadDefaultRankingCriteriaFromPropertiesFile() {
		RankingCriteria newDefaultRankingCriteria =  new RankingCriteria();
		Properties rankingProperties= new Properties();
		InputStream propInput;
		

		try {
			// The file is looked up as a classpath resource next to RankingCriteria. A missing
			// file gives a null stream, which makes load fail and lands in the catch below.
			propInput = DefaultRankingCriteria.getClass().getResourceAsStream(DefaultRankingCriteriaPropertiesFilePath);
			rankingProperties.load(propInput);
			propInput.close();
		} catch (Exception e) {
			DMRASTraceLogger.debug(className,"loadDefaultRankingCriteriaFromPropertiesFile",3,"ranking criteria config file not loaded. Exception - "+e.toString());
			DMRASTraceLogger.debug(className,"loadDefaultRankingCriteriaFromPropertiesFile",3,DefaultRankingCriteriaPropertiesFilePath);
			return; // We will continue to use previous DefaultRankingCriteria
		}
		
		// if i get here then Properties are loaded so try to add to DefaultRankingCriteria
		Enumeration requirementNames = rankingProperties.propertyNames();
		while(requirementNames.hasMoreElements()) {
			String requirementName = (String) requirementNames.nextElement();
			String requirementParameters = rankingProperties.getProperty(requirementName);
			StringTokenizer parameters = new StringTokenizer(requirementParameters,",");
			// Values must have exactly two comma-separated parts, for example "0.5,3". Anything
			// else skips that key without touching the other keys.
			if(parameters.countTokens() != 2)
				continue; // parameter missing or additional
			float normalizationMultiplier = Float.parseFloat(parameters.nextToken().trim());
			byte importance = Byte.parseByte(parameters.nextToken().trim());
			
			// An importance of 0 means the requirement plays no part in ranking, so it is left
			// out.
			if(importance==0)
				continue; // no need, not a criteria
			
			newDefaultRankingCriteria.addRequirement(requirementName.trim(), normalizationMultiplier, importance);
		}
		
		// The new criteria are built aside and swapped in at once, so readers never see a partly
		// filled set.
		DefaultRankingCriteria = newDefaultRankingCriteria;

		DMRASTraceLogger.debug(className,"loadDefaultRankingCriteriaFromPropertiesFile",3,"DefaultRankingCriteria = "+DefaultRankingCriteria);
	}
	
	/** Empty constructor for subclasses. */
	protected AutoPrereqResolver() {}

	/**
	 * Initializes a new auto prereq resolution context based on the designated primary bundle to be loaded,
	 * using the DefaultRankingCriteria.
	 * 
	 * @param theOSGiBundleCacheManager_n_Factory the bundle cache to be used in resolving all bundles
	 * @param softwarePackageIDOfPrimaryBundleToBeLoaded the OSGi bundle software package id that needs to be installed
	 * and that needs prereq resolution.
	 * @param theFullyQualifiedJavaClassNameOfDeviceClass the fully qualified java class name of the target device
	 * whose capabilities are to be checked while resolving prereqs.
	 */
	public AutoPrereqResolver(OSGiBundleCacheManager_n_Factory theOSGiBundleCacheManager_n_Factory,
			Long softwarePackageIDOfPrimaryBundleToBeLoaded, String theFullyQualifiedJavaClassNameOfDeviceClass) {
		init(theOSGiBundleCacheManager_n_Factory, softwarePackageIDOfPrimaryBundleToBeLoaded, DefaultRankingCriteria, theFullyQualifiedJavaClassNameOfDeviceClass);
	}


	/**
	 * Initializes a new auto prereq resolution context based on the designated primary bundles to be loaded,
	 * using the DefaultRankingCriteria.
	 * 
	 * @param theOSGiBundleCacheManager_n_Factory the bundle cache to be used in resolving all bundles
	 * @param  softwarePackageIDsOfPrimaryBundlesToBeLoaded the software package IDs of the OSGi bundles that need to
	 * be installed together with prereq resolution. If they cannot all be found as bundles, then a 
	 * {@link PrereqsCouldNotBeResolvedException PrereqsCouldNotBeResolvedException} will be thrown
	 * when {@link #getNeeds()} is called.
	 * @param theFullyQualifiedJavaClassNameOfDeviceClass the fully qualified java class name of the target device
	 */
	public AutoPrereqResolver(OSGiBundleCacheManager_n_Factory theOSGiBundleCacheManager_n_Factory,
			ArrayList softwarePackageIDsOfPrimaryBundlesToBeLoaded, 
			String theFullyQualifiedJavaClassNameOfDeviceClass) {
		init(theOSGiBundleCacheManager_n_Factory,softwarePackageIDsOfPrimaryBundlesToBeLoaded,DefaultRankingCriteria, theFullyQualifiedJavaClassNameOfDeviceClass);
	}

	/**
	 * Initializes a new auto prereq resolution context based on the designated primary bundle to be loaded.
	 * @param theOSGiBundleCacheManager_n_Factory the bundle cache to be used in resolving all bundles
	 * @param softwarePackageIDOfPrimaryBundleToBeLoaded the software package ID of the OSGi bundle that needs to be
	 * installed together with prereq resolution.
	 * @param theRankingCriteria the ranking criteria to be used for automatically resolving prereqs.
	 * @param theFullyQualifiedJavaClassNameOfDeviceClass the fully qualified java class name of the target device
	 * @see #AutoPrereqResolver(OSGiBundleCacheManager_n_Factory,Long,String)
	 * @see RankingCriteria
	 */
	public AutoPrereqResolver(OSGiBundleCacheManager_n_Factory theOSGiBundleCacheManager_n_Factory,
			Long softwarePackageIDOfPrimaryBundleToBeLoaded,
			RankingCriteria theRankingCriteria,
			String theFullyQualifiedJavaClassNameOfDeviceClass) {
		init(theOSGiBundleCacheManager_n_Factory, softwarePackageIDOfPrimaryBundleToBeLoaded, theRankingCriteria, theFullyQualifiedJavaClassNameOfDeviceClass);
	}


	/**
	 * Initializes a new auto prereq resolution context based on the designated primary bundles to be loaded.
	 * @param theOSGiBundleCacheManager_n_Factory the bundle cache to be used in resolving all bundles
	 * @param softwarePackageIDsOfPrimaryBundlesToBeLoaded the software package IDs of the OSGi bundles that need to
	 * be installed together with prereq resolution.
	 * @param theRankingCriteria the ranking criteria to be used for automatically resolving prereqs.
	 * @param theFullyQualifiedJavaClassNameOfDeviceClass the fully qualified java class name of the target device
	 * @see #AutoPrereqResolver(OSGiBundleCacheManager_n_Factory,ArrayList,String)
	 * @see RankingCriteria
	 */
	public AutoPrereqResolver(OSGiBundleCacheManager_n_Factory theOSGiBundleCacheManager_n_Factory,
			ArrayList softwarePackageIDsOfPrimaryBundlesToBeLoaded, 
			RankingCriteria theRankingCriteria,
			String theFullyQualifiedJavaClassNameOfDeviceClass) {
		init(theOSGiBundleCacheManager_n_Factory,softwarePackageIDsOfPrimaryBundlesToBeLoaded,theRankingCriteria, theFullyQualifiedJavaClassNameOfDeviceClass);
	}

	private void init(OSGiBundleCacheManager_n_Factory theOSGiBundleCacheManager_n_Factory,
			Long softwarePackageIDOfPrimaryBundleToBeLoaded,
			RankingCriteria theRankingCriteria,
			String theFullyQualifiedJavaClassNameOfDeviceClass) {
		DMRASTraceLogger.entry(className,"init",3,"softwarePackageIDOfPrimaryBundleToBeLoaded="+
				softwarePackageIDOfPrimaryBundleToBeLoaded+
				" theFullyQualifiedJavaClassNameOfDeviceClass="+theFullyQualifiedJavaClassNameOfDeviceClass);

		osgiBundleCacheManager_n_Factory = theOSGiBundleCacheManager_n_Factory;
		osgiBundleCache = theOSGiBundleCacheManager_n_Factory.getOSGiBundleCache();
		
		rankingCriteria = theRankingCriteria;
		DMRASTraceLogger.debug(1048576L,this,"init",3,"rankingCriteria = "+rankingCriteria);

		fullyQualifiedJavaClassNameOfDeviceClass = theFullyQualifiedJavaClassNameOfDeviceClass;
				
		OSGiBundleInfo osgiBundleInfo = osgiBundleCache.getOsgiBundleInfo(softwarePackageIDOfPrimaryBundleToBeLoaded,fullyQualifiedJavaClassNameOfDeviceClass);
		
		// if not found then try to update the cache
		if(osgiBundleInfo==null&&osgiBundleCache.needsUpdating()){
			osgiBundleCacheManager_n_Factory.requestImmediateCacheUpdate();
			do{
				// Poll every 15 seconds until the cache manager reports that the immediate update
				// is done. The constructor's thread blocks for that whole time. An interrupt is
				// swallowed and the loop keeps polling.
				try { Thread.sleep(15 * 1000); } catch (InterruptedException e) {}
			}while(!osgiBundleCacheManager_n_Factory.immediateUpdateRequestsFulfilled());
			// Fetch the cache again after the update, because the manager may now hand out a
			// different cache object than the one read above.
			osgiBundleCache = theOSGiBundleCacheManager_n_Factory.getOSGiBundleCache();

			osgiBundleInfo = osgiBundleCache.getOsgiBundleInfo(softwarePackageIDOfPrimaryBundleToBeLoaded,fullyQualifiedJavaClassNameOfDeviceClass);
		} 
		
		// The ID is recorded even when no bundle is found, so the "primary package" exception can
		// name it later.
		softwareIds.add(softwarePackageIDOfPrimaryBundleToBeLoaded);
		
		if(osgiBundleInfo!=null){
			primaryPackageIsABundle = true;
			
			PrereqResolutionStage firstResolutionStage = new PrereqResolutionStage(osgiBundleInfo,this);
			resolutionStages.add(firstResolutionStage);

			// starting it off with the first node
			savedResolutionTree.addNode(firstResolutionStage);
		} else primaryPackageIsABundle = false;
		
		DMRASTraceLogger.exit(className,"init",3,"primaryPackageIsABundle="+primaryPackageIsABundle);
	}

	private void init(OSGiBundleCacheManager_n_Factory theOSGiBundleCacheManager_n_Factory,
			ArrayList softwarePackageIDsOfPrimaryBundlesToBeLoaded, 
			RankingCriteria theRankingCriteria,
			String theFullyQualifiedJavaClassNameOfDeviceClass) {

		
		DMRASTraceLogger.entry(className,"init",3,"softwarePackageIDsOfPrimaryBundlesToBeLoaded="+
				softwarePackageIDsOfPrimaryBundlesToBeLoaded+
				" theFullyQualifiedJavaClassNameOfDeviceClass="+theFullyQualifiedJavaClassNameOfDeviceClass);

		
		osgiBundleCacheManager_n_Factory = theOSGiBundleCacheManager_n_Factory;
		osgiBundleCache = theOSGiBundleCacheManager_n_Factory.getOSGiBundleCache();
		
		rankingCriteria = theRankingCriteria;
		DMRASTraceLogger.debug(1048576L,this,"init",3,"rankingCriteria = "+rankingCriteria);
		
		fullyQualifiedJavaClassNameOfDeviceClass = theFullyQualifiedJavaClassNameOfDeviceClass;

		primaryPackageIsABundle = false;
		ArrayList osgiBundleInfos = null;
		
		// The caller's list is kept as is rather than copied, so later changes by the caller show
		// up in the exception text.
		softwareIds = softwarePackageIDsOfPrimaryBundlesToBeLoaded;

		// The lookup is all or nothing. Any exception means at least one ID is not a bundle for
		// this device class. The cache is then refreshed once, but only if it reports that it
		// needs updating.
		try{
			// if no exception is thrown then they should all be bundles
			osgiBundleInfos = osgiBundleCache.getOsgiBundleInfos(softwarePackageIDsOfPrimaryBundlesToBeLoaded,fullyQualifiedJavaClassNameOfDeviceClass);
			primaryPackageIsABundle = true;
		} catch(Exception e) {
			if(osgiBundleCache.needsUpdating()){
				osgiBundleCacheManager_n_Factory.requestImmediateCacheUpdate();
				do{
					try { Thread.sleep(15 * 1000); } catch (InterruptedException ie) {}
				}while( !osgiBundleCacheManager_n_Factory.immediateUpdateRequestsFulfilled());
				osgiBundleCache = theOSGiBundleCacheManager_n_Factory.getOSGiBundleCache();
				try{
					// if no exception is thrown then they should all be bundles
					osgiBundleInfos = osgiBundleCache.getOsgiBundleInfos(softwarePackageIDsOfPrimaryBundlesToBeLoaded,fullyQualifiedJavaClassNameOfDeviceClass);
					primaryPackageIsABundle = true;
				} catch(Exception e2) {
					primaryPackageIsABundle = false;
				}	
			} 
		}		
		
		// An empty list of primary IDs is treated the same as "not a bundle", so every later
		// public call throws.
		if(primaryPackageIsABundle&&osgiBundleInfos.size()>0){
			PrereqResolutionStage firstResolutionStage = new PrereqResolutionStage(osgiBundleInfos,this);
			resolutionStages.add(firstResolutionStage);

			// starting it off with the first node
			savedResolutionTree.addNode(firstResolutionStage);
		} else primaryPackageIsABundle = false;

		DMRASTraceLogger.exit(className,"init",3,"primaryPackageIsABundle="+primaryPackageIsABundle);
	}

	/**
	 * @return whether the primary package(s) of the prereq resolution were found as OSGi bundles
	 */
	public boolean primaryPackageIsABundle(){
		return primaryPackageIsABundle;
	}

	public ArrayList getUnmetNeedsFromEachStage() {
		return unmetNeedsFromEachStage;
	}

	/**
	 * Returns which services, packages, resources and bundles need to be present for the primary package
	 * that the object was constructed with to be resolved in the OSGi environment.
	 * 
	 * @return the current needs, or null if no further option could be found
	 * @see #stillNeed(Needs)
	 */
	public Needs getNeeds() throws PrereqsCouldNotBeResolvedException{
		throwExceptionIfPrimaryPackageIsNotAppropriateForAutoPrereqResolution();

		Needs needsFulfilledByResolutionStages = new Needs();
		Needs needsRequiredByResolutionStages = new Needs();

		DMRASTraceLogger.entry(this,"getNeeds",3);

		for (Iterator stages = resolutionStages.iterator(); stages.hasNext();){
			PrereqResolutionStage stage = (PrereqResolutionStage) stages.next();
			// The first call computes the stage's needs; the later calls reuse the result. If any
			// stage has nothing left to ask for, that stage's needs are returned at once and the
			// merging below is skipped.
			stage.getNeeds(); // calculate
			if ( stage.getNeeds().isEmpty()){
				if (DMRASTraceLogger.isLoggable(1048576L))
					DMRASTraceLogger.debug(1048576L,this,"getNeeds",3,"Need of this stage is empty return immediately. Needs="+needs);
				needs = (Needs)stage.getNeeds();
				return needs;
			}
			needsRequiredByResolutionStages.add(stage.getNeeds());
			needsFulfilledByResolutionStages.add(stage.getNeedsFulfilled());
		}

		DMRASTraceLogger.debug(1048576L,this,"getNeeds",3,
			"preRemove: noOfStages="+resolutionStages.size()+
			" needsRequiredByResolutionStages="+needsRequiredByResolutionStages);

		DMRASTraceLogger.debug(1048576L,this,"getNeeds",3,
			"needsFulfilledByResolutionStages="+needsFulfilledByResolutionStages);

		// Whatever one stage supplies through its own bundles, or the client has already
		// confirmed, is no longer asked of the client.
		needsRequiredByResolutionStages.remove(needsFulfilledByResolutionStages);
		needsRequiredByResolutionStages.remove(needsWeKnowCANBeSatisfiedByClient);

		DMRASTraceLogger.debug(1048576L,this,"getNeeds",3,
				"needsWeKnowCANBeSatisfiedByClient="+needsWeKnowCANBeSatisfiedByClient);
			
		DMRASTraceLogger.debug(1048576L,this,"getNeeds",3,
			"PostRemove: needsRequiredByResolutionStages="+needsRequiredByResolutionStages);
		
		// The result is the part of the remaining needs already known to be unavailable on the
		// client. If it is non-empty, the current combination of options cannot work.
		Needs stuffNeededThatClientDoesNotHave = needsRequiredByResolutionStages.checkForNeedsWhichCANNOTBeFulfilled(needsWeKnowCANNOTBeSatisfiedByClient);
		
		DMRASTraceLogger.debug(1048576L,this,"getNeeds",3,
				"stuffNeededThatClientDoesNotHave="+stuffNeededThatClientDoesNotHave);
		
		
		if(!stuffNeededThatClientDoesNotHave.isEmpty()){
			DMRASTraceLogger.debug(this, "getNeeds",3,
					"***********CAN'T FULLFIL THIS REQUEST WITH THIS COMBO - ON TO THE NEXT**************");
			
			// If no resources are involved, the unavailable packages and services are recorded as
			// known-unavailable, and the needs are recomputed with that knowledge. If resources
			// fall short, the resolver backtracks to the next option instead.
			if(stuffNeededThatClientDoesNotHave.getNeededResources().isEmpty()) {
				stillNeed0(stuffNeededThatClientDoesNotHave);
				// The return value is not used here. The recursive call stores its result in the
				// needs field, which is returned below.
				this.getNeeds(); //recursive regenerate new needs
					
			} else {
				// A false result leaves needs null, which tells the caller that no further option
				// was found. Running out of stages throws from moveToNextOption instead.
				boolean optionFound = moveToNextOption(stuffNeededThatClientDoesNotHave);
				if (optionFound)
					this.getNeeds(); //recursive regenerate new needs	
				else needs = null;
			}
		} else {
			needs = needsRequiredByResolutionStages;
		}
		DMRASTraceLogger.exit(this,"getNeeds",3,needs);
		return needs;
	}

	/**
	 * 
	 * @return ArrayList of the bundle requirements of each node on the leftmost path of the resolution tree.
	 * @see #getLeftMostPathFulfilledBundles()
	 */
	public ArrayList getLeftMostPathBundleRequirements(){
		ArrayList nodeList = savedResolutionTree.getLeftMostPath();	
		ArrayList list = new ArrayList();
		for(int i=0; i<nodeList.size(); i++){
			list.add(((ResolutionNode)nodeList.get(i)).getInfo().getStage().getRequirements());
		}
		
		return list;
	}
	
	/**
	 * 
	 * @return ArrayList of the bundle info lists of each node on the leftmost path of the resolution tree
	 * (as returned from {@link PrereqResolutionStage#getBundleInfos()}).
	 * @see #getLeftMostPathBundleRequirements()
	 * @see #getBundleInfosInOrderToBeLoaded()
	 */
	public ArrayList getLeftMostPathFulfilledBundles() {
		ArrayList nodeList = savedResolutionTree.getLeftMostPath();
		ArrayList retList = new ArrayList();
		for(int i=0; i<nodeList.size(); i++)
			retList.add(((ResolutionNode)nodeList.get(i)).getInfo().getStage().getBundleInfos());
		
		return retList;
	}
	
	/**
	 * 
	 * @return Unfulfilled requirements of the node at the leftmost leaf.
	 * @see #getLeftMostPathBundleRequirements()
	 */
	public ArrayList getLeftMostLeafBundleUnfulfilledRequirements(){
		return savedResolutionTree.getLeftMostLeaf().getInfo().getStage().getUnfulfilledRequirements();
	}
	
	
	public String getResolutionTree(){
		return savedResolutionTree.toString();
	}

	
	/**
	 * Returns the unfulfilled requirements of the leftmost leaf sorted by type, plus the unmet resources of the
	 * first recorded stage under the key "Resource" if there are any.
	 */
	public HashMap getAllUnresolvedForLeftMostPath(){
		HashMap map = Requirement.sortRequirementsByType(getLeftMostLeafBundleUnfulfilledRequirements());
		// This reads the first recorded stage failure, so it expects at least one entry in
		// unmetNeedsFromEachStage. moveToNextOption adds one before it calls this.
		HashMap resourceList = ((Needs) unmetNeedsFromEachStage.get(0)).getNeededResources();
		if(!resourceList.isEmpty()){
			map.put("Resource", resourceList);
		}
		return map;	
	}

	/**
	 * Discards the current option of the last resolution stage, dropping stages that run out of options.
	 * 
	 * @param stuffNeededThatClientDoesNotHave the needs that the client cannot fulfill with the current option
	 * @throws PrereqsOutOfOptionsException if there are no more Prereq options
	 */
	private boolean moveToNextOption(Needs stuffNeededThatClientDoesNotHave) throws PrereqsCouldNotBeResolvedException{
		DMRASTraceLogger.entry(this,"moveToNextOption",3);

		boolean optionFound = false;
		
		// Backtracking. Drop the current option of the deepest stage. If that stage has no options
		// left, pop it and retry one level up, so the last stage always holds a live option.
		do{
			PrereqResolutionStage lastStage =
				(PrereqResolutionStage) resolutionStages.get(resolutionStages.size()-1);
			DMRASTraceLogger.debug(1048576L,this,"moveToNextOption",3,"\n*****Last Stage = "+lastStage);

			if(lastStage==null)
				break;

			lastStage.removeCurrentPassAtResolution();
			if(lastStage.outOfOptions()){
				resolutionStages.remove(resolutionStages.size()-1);
				// Keeps the saved tree's current position in step with the popped stage, so the
				// leftmost-path reports follow the stages.
				savedResolutionTree.upLevel();
				
				//now add that which is needed but cannot be fulfilled by client 
				unmetNeedsFromEachStage.add(stuffNeededThatClientDoesNotHave.clone());
				// When even the first stage is exhausted, no combination can satisfy the primary
				// bundles. The exception text carries the unresolved requirements of the leftmost
				// path.
				if(resolutionStages.isEmpty()){
					PrereqsOutOfOptionsException e = new PrereqsOutOfOptionsException(
							"EX_OUT_OF_OPTION","com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDMMsgs",
							""+getAllUnresolvedForLeftMostPath(),
							null);
					DMRASTraceLogger.debug(524288L,this,"moveToNextOption",3,"Exception thrown: "+e);
					DMRASTraceLogger.debug(524288L,this,"moveToNextOption",3,"FulfilledBundlesForLeftMostPath:"+getLeftMostPathFulfilledBundles());
					DMRASTraceLogger.debug(524288L,this,"moveToNextOption",3,"unmetNeedsOfFirstPath::"+unmetNeedsFromEachStage.get(0));
					DMRASTraceLogger.debug(524288L,this,"moveToNextOption",3,"Prereq Resolution Tree: "+getResolutionTree());
					throw e;
				}
			} else optionFound = true;

		} while(!optionFound);
		
		DMRASTraceLogger.exit(this,"moveToNextOption",3,""+optionFound);
		return optionFound;
	}

	
	/**
	 * Splits the bundles asked for last time into two groups, using the versions the client
	 * reported. Bundles the client reported learn their exact versions as known-satisfiable.
	 * Bundles it did not report, or for which no requirement matched, are added to stillNeed.
	 */
	private void calculateBundleRequirementForStillNeed(HashMap bundleResponses, Needs stillNeed){
		HashSet stillNeededBundleRequirements = new HashSet();
		BundleRequirement bundle;
			
		HashSet bundlesWeKnowCanBeSatisfiedByClient =
			needsWeKnowCANBeSatisfiedByClient.getNeededBundles();
		
		HashSet bundlesWeKnowNotExist =
			needsWeKnowCANNOTBeSatisfiedByClient.getNeededBundles();

		HashSet lastNeededBundles = needs.getNeededBundles();
		Iterator lastNeededBundleRequirements = lastNeededBundles.iterator();

			
		
		// With no bundle reply at all, every bundle asked for is marked unavailable at any
		// version, and all of them are still needed.
		if(bundleResponses==null||bundleResponses.isEmpty()){
			while(lastNeededBundleRequirements.hasNext()){
				bundle = (BundleRequirement) lastNeededBundleRequirements.next();
				BundleRequirement newBundle = (BundleRequirement) bundle.clone();
				// The maximum version range marks the bundle name as absent at every version, not
				// just the requested range.
				newBundle.setVersionRange(OSGiVersionRange.getMaxValue());
				bundlesWeKnowNotExist.add(newBundle);	
			}
			stillNeededBundleRequirements = (HashSet) lastNeededBundles.clone();
		} else while(lastNeededBundleRequirements.hasNext()){
			boolean met = false;
			bundle = (BundleRequirement) lastNeededBundleRequirements.next();
			BundleRequirement newBundle = null;
			
			if(bundle instanceof OSGiRequiredBundle)
				newBundle = (BundleRequirement)(((OSGiRequiredBundle) bundle).clone());	
			else newBundle = (BundleRequirement)(((OSGiFragmentHost) bundle).clone());

			// bundleResponses maps a bundle name to a map of version to BundleClientProfile.
			HashMap bundleVersionResponses = (HashMap)bundleResponses.get(bundle.getName()); // HashMap contains version -> BundleClientProfile 
			if(bundleVersionResponses==null||bundleVersionResponses.isEmpty()){
				newBundle.setVersionRange(OSGiVersionRange.getMaxValue());
				bundlesWeKnowNotExist.add(newBundle);
			} else for(Iterator bundleResponsesSentByClient = bundleVersionResponses.keySet().iterator(); bundleResponsesSentByClient.hasNext();){
				BundleClientProfile profile = (BundleClientProfile)bundleVersionResponses.get(bundleResponsesSentByClient.next());
				OSGiVersion version = profile.getVersion();
				// Each reported version becomes a requirement pinned to exactly that version, and
				// is recorded as present on the client.
				newBundle.setVersionRange(new OSGiVersionRange(version));
				bundlesWeKnowCanBeSatisfiedByClient.add(newBundle);
				// The requirement counts as met if it accepts at least one of the versions the
				// client reported.
				if(bundle.compareTo(newBundle)) met = true; 
			}
			
			if(!met) stillNeededBundleRequirements.add(bundle);
		}

		stillNeed.getNeededBundles().addAll(stillNeededBundleRequirements);
	}

	/**
	 * 
	 * With this method, the user can tell the auto prereqs resolver context 
	 * that some of the prerequisites it returned in the {@link #getNeeds()} method
	 * cannot be satisfied by this particular system.
	 * 
	 * @param bundlesCanBeSatisfied map of bundle name to a map of the BundleClientProfiles the client has for it
	 * @param stillNeedsWithRequestedResourceLimitations the needs the client still cannot satisfy
	 * @see #stillNeed(Needs)
	 */
	public void stillNeed(
			HashMap bundlesCanBeSatisfied, 
			Needs stillNeedsWithRequestedResourceLimitations) throws PrereqsCouldNotBeResolvedException {
		throwExceptionIfPrimaryPackageIsNotAppropriateForAutoPrereqResolution();
		DMRASTraceLogger.entry(this,"stillNeed",3,bundlesCanBeSatisfied,stillNeedsWithRequestedResourceLimitations);
		if(bundlesCanBeSatisfied!=null)
			DMRASTraceLogger.debug(1048576L,this,"stillNeed",3,"bundlesCanBeSatisfied="+bundlesCanBeSatisfied);
		
		calculateBundleRequirementForStillNeed(bundlesCanBeSatisfied, stillNeedsWithRequestedResourceLimitations);
		
		DMRASTraceLogger.debug(1048576L,this,"after calculation: stillNeed",3,"stillNeedsWithRequestedResourceLimitations="+stillNeedsWithRequestedResourceLimitations);
		
		stillNeed0(stillNeedsWithRequestedResourceLimitations);
		DMRASTraceLogger.exit(this,"stillNeed",3,"stillNeedsWithRequestedResourceLimitations="+stillNeedsWithRequestedResourceLimitations);
	}
	
	/**
	 * @see #stillNeed(HashMap,Needs)
	 */
	public void stillNeed(Needs stillNeedsWithRequestedResourceLimitations) throws PrereqsCouldNotBeResolvedException {
		stillNeed(new HashMap(),stillNeedsWithRequestedResourceLimitations);
	}

	private void stillNeed0(Needs stillNeedsWithRequestedResourceLimitations) throws PrereqsCouldNotBeResolvedException { 
		throwExceptionIfPrimaryPackageIsNotAppropriateForAutoPrereqResolution();

		DMRASTraceLogger.debug(1048576L,this,"stillNeed",3,"stillNeedsWithRequestedResourceLimitations="+stillNeedsWithRequestedResourceLimitations);
		
		// Unavailable packages, services and resources are recorded before the empty check below,
		// so they count even on the first report.
		needsWeKnowCANNOTBeSatisfiedByClient.getNeededPackages().addAll(stillNeedsWithRequestedResourceLimitations.getNeededPackages());
		needsWeKnowCANNOTBeSatisfiedByClient.getNeededServices().addAll(stillNeedsWithRequestedResourceLimitations.getNeededServices());
		needsWeKnowCANNOTBeSatisfiedByClient.getNeededResources().putAll(stillNeedsWithRequestedResourceLimitations.getNeededResources());


		// Nothing was asked last time, so there is no earlier request to compare this reply
		// against.
		if ( needs.isEmpty())
			return; 

		Needs lastNeeds = (Needs)needs.clone();
		Needs newNeeds = (Needs) stillNeedsWithRequestedResourceLimitations.clone();

		// Everything asked for last time, minus what the client says it still lacks, is taken as
		// present on the client.
		needsWeKnowCANBeSatisfiedByClient.getNeededPackages().addAll(lastNeeds.getNeededPackages());
		removeFromList(needsWeKnowCANBeSatisfiedByClient.getNeededPackages(),stillNeedsWithRequestedResourceLimitations.getNeededPackages());

		needsWeKnowCANBeSatisfiedByClient.getNeededServices().addAll(lastNeeds.getNeededServices());
		removeFromList(needsWeKnowCANBeSatisfiedByClient.getNeededServices(),stillNeedsWithRequestedResourceLimitations.getNeededServices());

		needsWeKnowCANBeSatisfiedByClient.getNeededResources().putAll(stillNeedsWithRequestedResourceLimitations.getNeededResources());

		// Rule: the client may report at most as many resource shortfalls as resources were
		// requested. More than that is treated as an invalid reply.
		if(stillNeedsWithRequestedResourceLimitations.getNeededResources().size()>lastNeeds.getNeededResources().size()){
			// the client may not report more needed resources than were asked for last time
			DMRASTraceLogger.debug(1048576L,this,"stillNeed",3,"\nLAST NEEDS"+lastNeeds+"\nSTILL NEEDS"+stillNeedsWithRequestedResourceLimitations);
			throw
				new PrereqsCouldNotBeResolvedException("EX_CLIENT_NOT_RESPONSE",
						"com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDMMsgs",
						""+lastNeeds.getNeededResources(),
						""+stillNeedsWithRequestedResourceLimitations.getNeededResources(),
						null);
		}

		// From here on, needs holds the client's reply, so the next getNeeds call starts from the
		// current stages rather than from this reply.
		needs = newNeeds;
		Needs stuffNeededThatClientDoesNotHave = lastNeeds.checkForNeedsWhichCANNOTBeFulfilled(stillNeedsWithRequestedResourceLimitations);
		DMRASTraceLogger.debug(1048576L,this,"stillNeed",3,"stuffNeededThatClientDoesNotHave =  "+stuffNeededThatClientDoesNotHave );
		
		// Resource shortfalls cannot be fixed by adding bundles, so the resolver backtracks.
		// Missing packages, services or bundles instead open a new stage whose bundles try to
		// supply them.
		if(!stuffNeededThatClientDoesNotHave.getNeededResources().isEmpty())
			moveToNextOption(stuffNeededThatClientDoesNotHave);
		else if(!stuffNeededThatClientDoesNotHave.isEmpty()){
			// this gives a new stage
			PrereqResolutionStage nextResolutionStage = new PrereqResolutionStage(stillNeedsWithRequestedResourceLimitations, this);
			// The node is added to the tree even when the stage has no options, so the failed
			// branch stays visible in the tree dump. upLevel below undoes the step into it.
			savedResolutionTree.addNode(nextResolutionStage);
			if(!nextResolutionStage.outOfOptions())
				resolutionStages.add(nextResolutionStage);
			else {
				DMRASTraceLogger.debug(1048576L,this,"stillNeed",3,"nextResolutionStage OUT OF OPTIONS");
				savedResolutionTree.upLevel();
				// A new stage with no candidates means the current option cannot be completed, so
				// the previous stage moves on to its next option.
				moveToNextOption(stuffNeededThatClientDoesNotHave);
			}
		}
	}

	private void removeFromList(Set list, Set listOfItemsToBeRemoved) {
		list.removeAll(listOfItemsToBeRemoved);
	}
	
	/**
	 * Returns an ArrayList of OSGiBundleInfo objects of all resolution stages in the order in which they are to be
	 * loaded; the bundles of later stages come before those of earlier stages.
	 * 
	 * @return the OSGiBundleInfos in the order to be loaded
	 * @see #getNeeds()
	 * @see #stillNeed(Needs)
	 * @see PrereqResolutionStage#getBundleInfos()
	 * @throws PrereqsCouldNotBeResolvedException if the primary package is not a bundle
	 */
	public ArrayList getBundleInfosInOrderToBeLoaded() throws PrereqsCouldNotBeResolvedException {
		throwExceptionIfPrimaryPackageIsNotAppropriateForAutoPrereqResolution();
		
		ArrayList bundlesInfosInOrderToBeLoaded = new ArrayList();
		
		for (Iterator stages = resolutionStages.iterator(); stages.hasNext();){
			PrereqResolutionStage stage = (PrereqResolutionStage) stages.next();
			ArrayList bundleInfosForStage = stage.getBundleInfos();
				
			// Each later stage supplies prerequisites of the earlier ones, so its bundles go in
			// front. For example, stages [A] then [B, C] give the load order [B, C, A].
			bundlesInfosInOrderToBeLoaded.addAll(0,bundleInfosForStage); // new at the beginning of the load order
		}
		
		return bundlesInfosInOrderToBeLoaded;
	}

	/**
	 * Convenience method to directly get the installation URLs of the bundles returned by
	 * {@link #getBundleInfosInOrderToBeLoaded()}, in the same order.
	 * 
	 * @see #getBundleInfosInOrderToBeLoaded()
	 * @see OSGiBundleInfo
	 */
	public ArrayList getURLsOfBundlesInOrderToBeLoaded_asStrings() throws PrereqsCouldNotBeResolvedException {
		ArrayList urlsOfBundlesInOrderToBeLoaded = new ArrayList();
		ArrayList bundlesInfosInOrderToBeLoaded = getBundleInfosInOrderToBeLoaded();
		
		for (Iterator bundleInfos = bundlesInfosInOrderToBeLoaded.iterator(); bundleInfos.hasNext();){
			OSGiBundleInfo bundleInfo = (OSGiBundleInfo) bundleInfos.next();
			String urlOfSoftware = bundleInfo.getSoftwareInfoForDeviceClass(fullyQualifiedJavaClassNameOfDeviceClass).getURLOfSoftware();
			urlsOfBundlesInOrderToBeLoaded.add(urlOfSoftware);
		}
		
		return urlsOfBundlesInOrderToBeLoaded;
	}

	/**
	 * Prereq resolution is only possible if the primary package(s) this object was initialized with were found
	 * as OSGi bundles.
	 * @throws PrereqsCouldNotBeResolvedException if the primary package is not a bundle
	 */
	protected void throwExceptionIfPrimaryPackageIsNotAppropriateForAutoPrereqResolution() throws PrereqsCouldNotBeResolvedException {
		if (!primaryPackageIsABundle)
			throw new
				PrereqsCouldNotBeResolvedException("EX_ERROR_PRIMARY_PACKAGE",
						"com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDMMsgs", softwareIds,fullyQualifiedJavaClassNameOfDeviceClass,
						null);
	}

	/**
	 * @return DefaultRankingCriteria that is used when {@link #AutoPrereqResolver(OSGiBundleCacheManager_n_Factory, Long, String)}
	 * or {@link #AutoPrereqResolver(OSGiBundleCacheManager_n_Factory, ArrayList,String)} are used.
	 * 
	 * @see #loadDefaultRankingCriteriaFromPropertiesFile()
	 * @see #getRankingCriteria()
	 */
	public static RankingCriteria getDefaultRankingCriteria(){
		return DefaultRankingCriteria;
	}
	
	public OSGiBundleCache getOSGiBundleCache(){
		return osgiBundleCache;	
	}

	/**
	 * The fully qualified class name of the target device type.
	 */
	public String getFullyQualifiedJavaClassNameOfDeviceClass() {
		return fullyQualifiedJavaClassNameOfDeviceClass;
	}
	/**
	 * @return the ranking criteria with which to automatically resolve prereqs.
	 * @see #getDefaultRankingCriteria()
	 */
	public RankingCriteria getRankingCriteria() {
		return rankingCriteria;
	}

	protected void setFirstPrereqResolutionStage(PrereqResolutionStage firstResolutionStage) throws PrereqsCouldNotBeResolvedException {
		// Only one first stage is allowed. A resolution already in progress is refused with an
		// exception.
		if(resolutionStages.isEmpty())
			resolutionStages.add(firstResolutionStage);
		else throw new PrereqsCouldNotBeResolvedException("EX_ALREADY_IN_PROGRESS",
				"com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDMMsgs", null);
	}

	public String toString(){
		String str = "<needsCANNOTBeSatisfiedByClient=" 
			+needsWeKnowCANNOTBeSatisfiedByClient
			+"\nunmetNeedsFromEachStage("+unmetNeedsFromEachStage.size()+")="+unmetNeedsFromEachStage
			+"\nneedsWeKnowCANBeSatisfiedByClient="+needsWeKnowCANBeSatisfiedByClient
			+"\nneeds="+needs
			+"\nresolutionStages("+resolutionStages.size()+")=";
		for(int i=0; i<resolutionStages.size(); i++){
			str += "\nStage:"+i+" "+resolutionStages.get(i);
		}
		str +=">";
		return str;
	}
}
