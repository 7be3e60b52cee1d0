/*
 * Runs an OSGi software distribution job against a SyncML DM device. It first resolves the
 * prerequisites of the requested packages in rounds, querying the device's ./OSGi/SWDist tree.
 * Once nothing more is needed, it writes the bundle URLs and checksums and triggers the load. The
 * constructor waits for the shared bundle cache, and init builds the AutoPrereqResolver and queues
 * the first round through requestNeeds. Each round ends with a Get of the LAST_COMMAND leaf; when
 * that result reaches process, formNextCommand turns the answers into unmet Needs, feeds them to
 * the resolver and calls requestNeeds again. prereqResolutionComplete stops further rounds, and
 * complete turns the client's final status, or the server-side failure, into the job result.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.ibm.syncml.core.SmlCmd;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.plugin.base.URLKeywordParser;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceCommunicationManager;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceObject;
import com.syrerio.dms.plugin.syncmldm.osgi.utilities.OsgiBundleTool;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class DMSOSGiSoftwareDistributionJob extends BaseJob {

  public final static String copyright =

	"\n\n(C) Copyright Example Corp 2000, 2002\n\n";

  /**
   * Set once in the constructor by casting; an argument of any other type fails there with
   * ClassCastException.
   */
  protected SyncMLDMDeviceObject deviceObject = null;
  /**
   * Static, so every job in the JVM shares one cache manager and cache; each constructor blocks
   * until that cache no longer needs updating.
   */
  private static OSGiBundleCacheManager_n_Factory osgiBundleCacheManager_n_Factory = new OSGiBundleCacheManager_n_Factory(new DMSDBOSGiBundleCache());
  protected static final String SWDistNode = "./OSGi/SWDist";
  protected static final String HasNode = SWDistNode + "/Has";
  protected static final String RESOURCESNode = HasNode + "/Resources";
  protected static final String SERVICESNode = HasNode + "/Services";
  protected static final String PACKAGESNode = HasNode + "/Packages";
  
  protected static final String START_SOFTWARE = SWDistNode + "/StartSoftware";
  protected static final String URL_OF_SOFTWARE_PACKAGE_INTERIOR_NODE = SWDistNode + "/URLOfSoftwarePackage";
  protected static final String CHECKSUM_OF_SOFTWARE_PACKAGE_INTERIOR_NODE = SWDistNode + "/ChecksumOfSoftwarePackage";
  protected static final String LOAD_SOFTWARE_PACKAGE_URLS = SWDistNode + "/LoadSoftwarePackageURLs";
  protected static final String UPDATE_RESOURCE_INFORMATION = SWDistNode + "/UpdateResourceInformation";
  
  //The following node and associated leaves contain information back from the client
  // at the conclusion of the processing of the SyncML message/commands.
  protected static final String SOFTWARE_RESULTS_NODE = SWDistNode + "/Results";
  /**
   * The Status node holds the final Code and Message leaves and also LAST_COMMAND, whose Get
   * closes every round of requests.
   */
  protected static final String SOFTWARE_STATUS_NODE = SOFTWARE_RESULTS_NODE + "/Status";
  protected static final String SOFTWARE_STATUS_CODE_LEAF  = SOFTWARE_STATUS_NODE + "/Code";
  protected static final String SOFTWARE_STATUS_MESSAGE_LEAF  = SOFTWARE_STATUS_NODE + "/Message";
  protected static final String STATUS_PARMS_NODE = SOFTWARE_RESULTS_NODE + "/StatusParms";
  protected static final String SOFTWARE_STATUS_LAST_COMMAND_LEAF = SOFTWARE_STATUS_NODE + "/LAST_COMMAND";


  
  /**
   * Count of bundle URLs written in the load round; it also bounds the numbered URL and checksum
   * leaves, 0 to numberOfURLs-1.
   */
  protected int numberOfURLs=0;
  private AutoPrereqResolver autoPrereqResolver = null;
  private Needs needs = null;
  /**
   * Once true, formNextCommand starts no further round. It is set when the load commands are
   * queued, when resolution fails, or by jobFailedBeforeItStarted.
   */
  private boolean prereqResolutionComplete = false;
  /**
   * Defaults that complete uses when the client sends no status code; only
   * jobFailedBeforeItStarted and the prerequisite-failure handlers change them.
   */
  private int serverInitiatedStatusCode = 4;
  private String serverInitiatedStatusMessage = "Error Detected At Server";
  //Message keys used when logging job messages.
  public static final String PREREQS_COULD_NOT_BE_RESOLVED = "PREREQS_COULD_NOT_BE_RESOLVED";
  public static final String UNMET_RESOURCE = "UNMET_RESOURCE";
  public static final String UNMET_REQUIREMENT = "UNMET_REQUIREMENT";
  public static final String LEFTMOST_PATH_REQ  = "LEFTMOST_PATH_REQ";
  public static final String LEFTMOST_PATH_BUNDLE = "LEFTMOST_PATH_BUNDLE";
  public static final String PREREQ_NESTED_EXCEPTION_MSG = "PREREQ_NESTED_EXCEPTION_MSG";
  /**
   * Kept so complete can log the nested cause when the final message is
   * PREREQS_COULD_NOT_BE_RESOLVED.
   */
  private Exception savedPrereqException = null;
  private boolean jobFailedBeforeItStarted = false;

  /**
   * Filled at most once by complete, which only fills it while it is still null.
   */
  protected String message = null;
  protected String[] jobStatusParams;
  protected String statusFromClient = null;
  protected static final int MAX_MSG_PARM_SIZE = 4;
  
  /**
   * Sorted, duplicate-free names of the bundles asked about in the current round;
   * formNextCommandForNeededBundle keeps only client answers for these names, then clears the set.
   */
  private TreeSet bundleListToClient = new TreeSet();
   /** set in requestNeeds from autoPrereqResolver.getBundleInfosInOrderToBeLoaded **/
  private ArrayList osgiBundleInfosToBeLoaded = new ArrayList (); 
  /** set in requestNeeds when it does the    
   * autoPrereqResolver.getURLsOfBundlesInOrderToBeLoaded_asStrings command. **/
  private ArrayList  urlsOfBundlesToBeLoaded = new ArrayList(); 
  /**
   * Empty until init reads it from the device; it is then passed to the resolver and used to pick
   * the software info in getSoftwareIDByURLNumber.
   */
  private String deviceClassName = "" ;
  /**
   * Job parameter holding the comma-separated database IDs of the packages to distribute.
   */
  private static final String DMS__ID_OF_SOFTWARE_PACKAGE = "DMS__ID_OF_SOFTWARE_PACKAGE";
  private static final String SWID_DELIMITER = ",";
  

  /**
   * The constructor does not return until the shared bundle cache is loaded, so a job never
   * resolves against a cache that is still being filled.
   */
  public DMSOSGiSoftwareDistributionJob (Object deviceObject, DeviceJob dj){
		super (dj);
		this.deviceObject = (SyncMLDMDeviceObject)deviceObject;
		DMRASTraceLogger.debug (this, "ctor", 3, "DMS JobID=" + dj.getSubmittedJobID());
		waitForCacheToLoad();
  }
    
    public void waitForCacheToLoad(){
	// Polls once a second with no time limit. An InterruptedException is swallowed and polling
	// simply continues.
	while (getOsgiBundleCacheManager_n_Factory().getOSGiBundleCache().needsUpdating()){
		DMRASTraceLogger.debug(this, 
	    	    "waitForCacheToLoad", 
	    	    3, 
	    	    "Waiting for the cache to load....");
		try {
		    Thread.sleep(1000);
		} catch (InterruptedException e) {}
    }
    }

    /**
     * Marks the job as failed without any device exchange. init then does nothing, formNextCommand
     * starts no round, and complete reports the given code and message when the client sends none.
     * The status is also pushed to the client leaves if a correlator parameter exists.
     */
    protected void jobFailedBeforeItStarted(int serverStatusCode, String serverStatusMessage){
                 jobFailedBeforeItStarted = true;
	         serverInitiatedStatusCode = serverStatusCode;
		 serverInitiatedStatusMessage = serverStatusMessage;
		 prereqResolutionComplete = true;
                 setCLientInitiatedCommandStatusAndCorrelatorInformationAsNeeded(serverStatusCode, serverStatusMessage);
    }
    
	/**
	 * Read from configuration in init. When true, requestNeeds writes no checksum leaves.
	 */
	boolean disableOSGiChecksumsOnBundleRegistrationAndDownload = false;

	/**
	 * The server writes the needed bundle names to Args and then reads the client's answer from
	 * Results.
	 */
	private static final String BUNDLE_CMD = SWDistNode + "/BundleInfoCmd"; //OSGi/SWDist/BundleInfoCmd
	private static final String BUNDLE_GET_CMD = BUNDLE_CMD + "/Args"; //OSGi/SWDist/BundleInfoCmd/Args
	private static final String BUNDLE_CMD_RESULTS = BUNDLE_CMD + "/Results"; //OSGi/SWDist/BundleInfoCmd/Results
	/**
	 * A comma separates entries in the bundle list and the profiles inside one entry; a semicolon
	 * separates the version from the state within a profile.
	 */
	private static final String LIST_DELIMITER = ",";
	private static final String PARAMETER_DELIMITER = ";";
	public static final int MAX_MSG_SIZE = 30000; 

  /**
   * Queues the first round of commands: the UpdateResourceInformation trigger, then everything
   * requestNeeds adds. It does nothing at all if jobFailedBeforeItStarted ran first.
   */
  public void init(){
      DMRASTraceLogger.debug(this, 
                              "init",
                              3,
                              "");
     
      if (!jobFailedBeforeItStarted){

	    try{
              
              String packages = (String) getJobParameters().get(DMS__ID_OF_SOFTWARE_PACKAGE);
              ArrayList swIdList = new ArrayList();
              Long packageBeingDistributed;
              
              // A missing or empty parameter gives an empty list to the resolver. "12,40" becomes
              // [12, 40]. A token that is not a number makes Long.valueOf throw
              // NumberFormatException, which the catch at the end does not handle.
              if ((packages != null) && (!packages.equals(""))){
                        StringTokenizer tok = new StringTokenizer(packages, SWID_DELIMITER);
                        
			while (tok.hasMoreTokens()){
			      packageBeingDistributed = Long.valueOf(tok.nextToken());
			      swIdList.add(packageBeingDistributed);
			}
               }
               
               DMRASTraceLogger.debug(this, 
	                              "init",
	                              3,
	                              "swIdList = " + swIdList);
	 


	     deviceClassName = deviceObject.getDmsPervasiveDeviceID().getDeviceCommunicationManagerFullyQualifiedClassName();
	     // Building the resolver reads the ranking criteria from the database and may throw
	     // PrereqsCouldNotBeResolvedException. In that case only a trace line is written and no
	     // commands are queued.
	     this.autoPrereqResolver = createAutoPrereqResolver(swIdList, deviceClassName);
	 
	    //Checksums on bundle registration and download can be switched off by configuration.
	    disableOSGiChecksumsOnBundleRegistrationAndDownload= OsgiBundleTool.getDisableOSGiChecksumsOnBundleRegistrationAndDownload();

	    // The size argument "3" is the length of "GO!". The same value and size are used for
	    // LoadSoftwarePackageURLs.
	    addSyncMLDMCmd (deviceObject.replaceHandler.buildCmd(deviceObject, UPDATE_RESOURCE_INFORMATION, 
                              "GO!", 
                              "text/plain", 
                              "3", 
                              "chr"));

	     requestNeeds();
	     
             DMRASTraceLogger.debug(this, 
	                              "init",
	                              3,
	                              "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
	 

	}catch (PrereqsCouldNotBeResolvedException e){
		DMRASTraceLogger.debug(this, 
		    	                 "init",
		    	                 3,
		    	                 "NEED TO FAIL JOB _ NOT IMPLEMENTED YET!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!???QRS");
	    }




      }//end if (!jobFailedBeforeItStarted)

  }

  /** This method returns the ranking criteria for OSGi resources,
  * read from the OSGI_RESOURCE_PREREQ rows configured for this device class.
  */
  protected RankingCriteria getRankingCriteria(){
      // Each OSGI_RESOURCE_PREREQ row for the device's class adds one requirement: a resource
      // name, a float multiplier parsed from its string column, and an importance narrowed from
      // Long to byte. Values outside -128..127 wrap, so 300 becomes 44.
      RankingCriteria rankingCriteria = new RankingCriteria();

      ArrayList list = new ArrayList();
      HashMap cols = new HashMap();
    
      Long deviceClassID = new Long(this.deviceObject.getDmsPervasiveDeviceID().getDeviceClassID());

      // If DM_API.read throws DMAPIException, the exception is logged and the criteria built so
      // far, possibly none, are returned.
      try {
          list =  DM_API.read ("OSGI_RESOURCE_PREREQ",
                                                                       null, 
                                                                       "WHERE DEVICE_CLASS_ID = "+deviceClassID,
                                                                       null,
                                                                       -1L);

          Iterator itr = list.iterator();

          while (itr.hasNext()){
              cols =  (HashMap) itr.next();
              
              String res_str = (String) cols.get("OSGI_RESOURCE_NAME");
              float normalizationMultiplier = Float.parseFloat ((String) cols.get("MULTIPLIER"));
              byte importance = ((Long) cols.get("IMPORTANCE")).byteValue();
              
              DMRASTraceLogger.debug(this, 
                                  "getRankingCriteria",
                                  3,
                                  res_str +" =  " + normalizationMultiplier + ", " + importance);
              rankingCriteria.addRequirement(res_str, normalizationMultiplier, importance);
          }

      }catch (DMAPIException se) {DMRASTraceLogger.exception(this, "getRankingCriteria", 3, se);
      }
      
      return rankingCriteria;

  }

  /**
   * Protected factory for the resolver. It passes the shared cache manager, the package IDs, the
   * ranking criteria and the device class; exceptions from the resolver's constructor propagate to
   * init.
   */
  protected AutoPrereqResolver createAutoPrereqResolver(ArrayList packagesBeingDistributed, String deviceClassName) throws PrereqsCouldNotBeResolvedException{
      AutoPrereqResolver returnValue = new AutoPrereqResolver(getOsgiBundleCacheManager_n_Factory(), packagesBeingDistributed, getRankingCriteria(), deviceClassName);

      DMRASTraceLogger.debug(this, 
	                                       "createAutoPrereqResolver",
	                                       3,
	                                       "primaryPackageIsABundle = " + returnValue.primaryPackageIsABundle());
      return returnValue;
  }

  /**
   * Queues Gets for the Code and Message leaves and for StatusParms/0 to StatusParms/3. complete
   * reads these from results once the load finishes.
   */
  protected void requestCompletionInformation(){
        //get completion information back from client that signals that the
        //software package load attempt is complete.
        DMRASTraceLogger.debug(this, 
	                                   "requestCompletionInformation",
	                                    3, "");

	addSyncMLDMCmd (deviceObject.getHandler.buildCmd(SOFTWARE_STATUS_CODE_LEAF));
        addSyncMLDMCmd (deviceObject.getHandler.buildCmd(SOFTWARE_STATUS_MESSAGE_LEAF));
        
        // MAX_MSG_PARM_SIZE is 4, so four parameter leaves are requested, although complete keeps
        // at most three of them.
        for (int i = 0; (i < MAX_MSG_PARM_SIZE); i++){
             addSyncMLDMCmd (deviceObject.getHandler.buildCmd(STATUS_PARMS_NODE + "/"+i));

         }

  }




  /**
   * Returns -1 when the entry at that index is null. An index outside the list makes ArrayList.get
   * throw, and the lists stay empty until requestNeeds reaches the load round.
   */
  protected Long getSoftwareIDByURLNumber(int urlNumber){
      Long softwareID = new Long(-1);

      OSGiBundleInfo bundleInfo = getBundleInfoByURLNumber(urlNumber);

      if (bundleInfo != null){
        softwareID = bundleInfo.getSoftwareInfoForDeviceClass(deviceClassName).getDBIDOfSoftware();
      }

      return softwareID;
  }
  
      /** This method assume requestNeeds has been called so that 
      * autoPrereqResolver.getBundleInfosInOrderToBeLoaded is non-null
     **/
     protected OSGiBundleInfo getBundleInfoByURLNumber(int urlNumber){
                       // The index is the URL number used for the leaf names under
                       // URLOfSoftwarePackage, and it lines up with urlsOfBundlesToBeLoaded.
                       return (OSGiBundleInfo) osgiBundleInfosToBeLoaded.get(urlNumber);
     }
  
    
     /** This method assume requestNeeds has been called so that 
    * autoPrereqResolver.getURLsOfBundlesInOrderToBeLoaded_asStrings is non-null
    **/
    protected String getURLByURLNumber(int urlNumber){
                       return (String) this.urlsOfBundlesToBeLoaded.get(urlNumber);
    }
    
    /**
     * If no bundle is needed, the set stays empty and no command is queued, so the next round
     * finds no bundle answers to keep.
     */
    private void requestBundleNeeds(Iterator neededBundles){
	//Send the client the symbolic names of the needed bundles; it answers
	//with the version and state of each bundle it has.
	bundleListToClient = new TreeSet();

	while (neededBundles.hasNext()){
	    String bundleName = ((BundleRequirement)neededBundles.next()).getName();
	    bundleListToClient.add(bundleName);
	}

	if (!bundleListToClient.isEmpty()){

	    Iterator bundlesToClient = bundleListToClient.iterator();
	    int bundleNumber = 0;
	    String bundleNames = "";
	    String bundleName = null;
	    boolean first = true;
	    // Joins the sorted names with commas: needed bundles b, a, b give "a,b", and that string's
	    // length, 3, is sent as the size.
	    while (bundlesToClient.hasNext()){

		bundleName = (String) bundlesToClient.next();

		if (!first){
		    bundleNames += LIST_DELIMITER;
		}else{
		    first = false;
		}
		bundleNames += bundleName;

	    }
		        	           	
	           DMRASTraceLogger.debug(this, 
		                                    "requestNeeds",
		                                    3,
		                                    "BundleInfoGetCmd to client: " + bundleNames);
	           //Write the names to the Args leaf, then get the Results leaf.
	           addSyncMLDMCmd (deviceObject.replaceHandler.buildCmd(deviceObject, BUNDLE_GET_CMD, 
	                           		bundleNames, 
	                           		"text/plain", 
	                           		String.valueOf(bundleNames.length()),
	                           		"chr"));
	           // The Get of Results is queued after the Replace of Args, so it reads the answer to
	           // the names just written.
	           addSyncMLDMCmd (deviceObject.getHandler.buildCmd(BUNDLE_CMD_RESULTS));
	     
	}


    }


	/**
	 * Queues one round of commands. If the resolver still has needs, it queues Gets that ask about
	 * them; otherwise it queues everything that loads the bundles. Either way it ends with a
	 * status update and a Get of LAST_COMMAND, so process can detect the end of the round. Any
	 * resolver call here that throws PrereqsCouldNotBeResolvedException ends resolution with
	 * status 4.
	 */
	protected void requestNeeds(){

		try{
	           DMRASTraceLogger.debug(this, 
		                                    "requestNeeds",
		                                    3,
		                                    "");
	           needs = this.autoPrereqResolver.getNeeds();
	           
	           DMRASTraceLogger.debug(this, 
			                                    "requestNeeds",
			                                    3,
			                                    "Needs = " + needs.toString());
	           //has at least one <need> to get
	           if (!needs.isEmpty()){
	        	  // Each service is asked about twice, once for the node itself and once for its
	        	  // Version leaf. formNextCommand treats the service as unmet only when neither
	        	  // comes back.
	        	  Iterator neededServices = needs.getNeededServices().iterator();
	        	  Iterator neededPackages = needs.getNeededPackages().iterator();
	        	  Iterator neededResourceNames = needs.getNeededResources().keySet().iterator();
		      Iterator neededBundles = needs.getNeededBundles().iterator();

	        	  while (neededServices.hasNext()){
	        	         OSGiService neededService = (OSGiService)neededServices.next();

	        	         //get for existence
			addSyncMLDMCmd (deviceObject.getHandler.buildCmd(SERVICESNode + "/"+neededService.getName()));

			//and version
			addSyncMLDMCmd (deviceObject.getHandler.buildCmd(SERVICESNode + "/"+neededService.getName()+"/Version"));
	        	  }
	        	  
	        	  // Only the Version leaf is read for packages; formNextCommand treats a missing
	        	  // leaf, or a lower version, as unmet.
	        	  while (neededPackages.hasNext()){
	        	        OSGiPackage neededPackage = (OSGiPackage) neededPackages.next();
	        	        String packageName = neededPackage.getName();

				 //get version
			addSyncMLDMCmd (deviceObject.getHandler.buildCmd(PACKAGESNode + "/"+packageName+"/Version"));
	        	  }
	        	  
	        	  String neededResourceName = null;
	        	  // One Get of the Value leaf is queued per needed resource name; formNextCommand
	        	  // turns the answer into the amount the client can supply.
	        	  while (neededResourceNames.hasNext()){
	        	         neededResourceName = (String) neededResourceNames.next();

				  //get resource value
			addSyncMLDMCmd (deviceObject.getHandler.buildCmd(RESOURCESNode + "/"+neededResourceName+"/Value"));
	        	  }
	           	
	        	  // Bundle needs are queued last of the four kinds, after services, packages and
	        	  // resources.
	        	  requestBundleNeeds(neededBundles);

	           }else{ //requirement graph is loadable
	        	   //Get the URLs of the bundles in load order from the AutoPrereqResolver
	        	   //and tell the client to load them.
	        	   urlsOfBundlesToBeLoaded = this.autoPrereqResolver.getURLsOfBundlesInOrderToBeLoaded_asStrings();
	        	   //The bundle infos are needed to look up the bundle behind
	        	   //each URL number (0.. n).
	        	   osgiBundleInfosToBeLoaded = this.autoPrereqResolver.getBundleInfosInOrderToBeLoaded();
	        	   
	        	   DMRASTraceLogger.debug(this, 
		                  "requestNeeds",
		                  3,
		                  "URLS of BUNDLES TO BE LOADED = " + urlsOfBundlesToBeLoaded.toString());
	        	 
	        	   // Set before the load commands are queued, so the LAST_COMMAND result of this
	        	   // round leaves formNextCommand with nothing to do.
	        	   prereqResolutionComplete = true;
	        	   DMRASTraceLogger.debug(this, "requestNeeds", 3, "replace ACL ");
				      boolean serverHandleACL = true;
				      //make the URL and checksum node ACLs public
				      if (serverHandleACL){
					addSyncMLDMCmd (deviceObject.replaceHandler.buildCmd(
					deviceObject,
					URL_OF_SOFTWARE_PACKAGE_INTERIOR_NODE + "?prop=ACL",
					"Add=*&Get=*&Replace=*&Delete=*",
				        null,
				        null,
				        null,
			                true));
						addSyncMLDMCmd (deviceObject.replaceHandler.buildCmd(
							deviceObject,
							CHECKSUM_OF_SOFTWARE_PACKAGE_INTERIOR_NODE + "?prop=ACL",
							"Add=*&Get=*&Replace=*&Delete=*",
						        null,
						        null,
						        null,
					                true));				    
				    }
	        	   
	        	   //delete URL node and then recreate it, so that no URLs
				//from a prior operation are left behind
				addSyncMLDMCmd (deviceObject.deleteHandler.buildCmd(URL_OF_SOFTWARE_PACKAGE_INTERIOR_NODE));
				//then recreate interior node
				addSyncMLDMCmd (deviceObject.addHandler.buildCmd(deviceObject, URL_OF_SOFTWARE_PACKAGE_INTERIOR_NODE, 
                                          "", 
                                          "text/plain", 
                                          "0", 
                                          "node"));

				// The checksum node is cleared and recreated the same way, so the numbered
				// checksum leaves line up with the new URL leaves.
				addSyncMLDMCmd (deviceObject.deleteHandler.buildCmd(CHECKSUM_OF_SOFTWARE_PACKAGE_INTERIOR_NODE));
				//then recreate interior node
				addSyncMLDMCmd (deviceObject.addHandler.buildCmd(deviceObject, CHECKSUM_OF_SOFTWARE_PACKAGE_INTERIOR_NODE, 
                                          "", 
                                          "text/plain", 
                                          "0", 
                                          "node"));
	        	   numberOfURLs = urlsOfBundlesToBeLoaded.size();

	        	   // URL leaf i and checksum leaf i share the index. It is also the index
	        	   // getBundleInfoByURLNumber and getSoftwareIDByURLNumber use later.
	        	   for (int urlNumber=0; urlNumber < numberOfURLs; urlNumber++){
	        		   String urlOfSoftsarePackage = (String) urlsOfBundlesToBeLoaded.get(urlNumber);
			      String checksumOfSoftsarePackage = ((OSGiBundleInfo) osgiBundleInfosToBeLoaded.get(urlNumber)).getBundleChecksum();
	        		   
	        		   DMRASTraceLogger.debug(this, "requestNeeds", 3, "PRE PARSE URL IS: " + urlOfSoftsarePackage);
	        		   
	        		   // The parser expands keywords in the stored URL using the device locale,
	        		   // the remote HTTP user and the device user name, and may return several
	        		   // candidate URLs.
	        		   URLKeywordParser parser = new URLKeywordParser(deviceObject.getLocale(), null, 
	                               deviceObject.getHttpRemoteUser(), 
	                               deviceObject.getDmsPervasiveDeviceID().getUserName(), 
	                               null,
					       null);

				           //expand the URL keywords into candidate URLs
	        		   Vector urls = parser.parseURLKeys(urlOfSoftsarePackage);

	        		   
	        		   //Now, find the one url that works
	        		   for (int i = 0; i < urls.size(); i++){

	        		   	  try {
	        		   		  URL u = new URL((String)urls.elementAt(i));
	        		   		  DMRASTraceLogger.debug(this, "requestNeeds", 3, "TRYING URL: " + urls.elementAt(i));
	        		   		  URLConnection conn = u.openConnection();
	        		   		  conn.getContent();
	        		   		  DMRASTraceLogger.debug(this, "requestNeeds", 3, "URL EXISTS, GOING TO USE IT");
	        		   		  //found a URL that exists
	        		   		  urlOfSoftsarePackage=(String)urls.elementAt(i); 
	        		   		  break;
	        		   	  } catch(Exception e) {
	        		   		  DMRASTraceLogger.debug(this, "requestNeeds", 3, "URL DID NOT EXIST: " + e);
	        		   		  continue;
	        		   	  }
	        		   }        		
	        		   
				        DMRASTraceLogger.debug(this, "requestNeeds", 3, "**Change this to add in real implementation");

	        	         // The URL leaf is added with format chr, and its size is the character
	        	         // length of the chosen URL.
	        	         addSyncMLDMCmd (deviceObject.addHandler.buildCmd(deviceObject, 
	        		               URL_OF_SOFTWARE_PACKAGE_INTERIOR_NODE + "/" + urlNumber,
	        		                                                 urlOfSoftsarePackage,
	        		                                                 "text/plain",
	        		                                                 String.valueOf(urlOfSoftsarePackage.length()), 
	        	                                                         "chr"));                     

                                 //skip the checksum when checksums are disabled or it is unknown
  				 if ((!disableOSGiChecksumsOnBundleRegistrationAndDownload) && (!checksumOfSoftsarePackage.equals("UNKNOWN"))){
				        	   // The checksum leaf uses format bin, with its size taken from the
				        	   // length of the checksum string.
				        	   addSyncMLDMCmd (deviceObject.addHandler.buildCmd(deviceObject, 
	        		               									CHECKSUM_OF_SOFTWARE_PACKAGE_INTERIOR_NODE + "/" + urlNumber,
	        		                                                 checksumOfSoftsarePackage,
	        		                                                 "text/plain",
	        		                                                 String.valueOf(checksumOfSoftsarePackage.length()), 
	        	                                                         "bin"));                     

				  }  
		        	        }        		
	        	   

				//Send Autostart value
				String autoStart = (String) getJobParameters().get("AutoStart");
				DMRASTraceLogger.debug(1048576L, this, "requestNeeds", 3, "Autostart = " + autoStart);

                String AUTOSTART_TRUE = "TRUE";

				// The comparison is case-sensitive, so "true" or "yes" become "TRUE". "FALSE" is
				// kept, and a missing parameter also defaults to "TRUE".
				if (autoStart != null && (!autoStart.equals("TRUE") && !autoStart.equals("FALSE"))){

					autoStart = AUTOSTART_TRUE;

				}else if (autoStart == null){

					autoStart = AUTOSTART_TRUE;  //default we start software

				}


				   // StartSoftware is written before LoadSoftwarePackageURLs is triggered, and
				   // that trigger comes after all the URL and checksum leaves.
				   addSyncMLDMCmd (deviceObject.replaceHandler.buildCmd(deviceObject, START_SOFTWARE, 
	                                autoStart,
	                                "text/plain",
	                                String.valueOf(autoStart.length()), 
	                           				"chr"));                     

				   addSyncMLDMCmd (deviceObject.replaceHandler.buildCmd(deviceObject, LOAD_SOFTWARE_PACKAGE_URLS, 
                                                         "GO!",
                                                         "text/plain",
				   "3", 
                                                         "chr"));                     
				   
	                   //Get result when completed
                   	    requestCompletionInformation();
	        	   
	           }
                  // Status 1 goes to the client's correlator leaves after every round, whether it
                  // asked questions or loaded bundles. The Get of LAST_COMMAND that follows is the
                  // last command of the round.
                  setCLientInitiatedCommandStatusAndCorrelatorInformationAsNeeded(1, "So Far, So Good");
                  addSyncMLDMCmd (deviceObject.getHandler.buildCmd(SOFTWARE_STATUS_LAST_COMMAND_LEAF));


		}catch (PrereqsCouldNotBeResolvedException e){
		    DMRASTraceLogger.debug(1048576L, 
		    				                    this, 
		    				                    "requestNeeds",
		    				                    3,
		    				                    "PREREQS COULD NOT BE RESOLVED - " + e.getMessage());
				DMRASTraceLogger.debug(1048576L, 
							                     this, "requestNeeds",
							                     3,
		    				                    "NOT IMPLEMENTED - NEED TO FAIL JOB NO RETRY AND GET OUT");
		    				
                 // Resolution stops here: status 4 and the PREREQS_COULD_NOT_BE_RESOLVED key are
                 // stored for complete, the exception is kept for its nested message, and no
                 // further rounds start.
                 serverInitiatedStatusCode = 4;
         	 serverInitiatedStatusMessage = DMSOSGiSoftwareDistributionJob.PREREQS_COULD_NOT_BE_RESOLVED;
		 savedPrereqException = e;
                 prereqResolutionComplete = true;
                 setCLientInitiatedCommandStatusAndCorrelatorInformationAsNeeded(serverInitiatedStatusCode, serverInitiatedStatusMessage);
		 e.printStackTrace();

		 
		}
        
	}
	
	/**
	 * Every result, whether from a server-initiated or a client-initiated session, passes through
	 * here. A round is evaluated only once the LAST_COMMAND leaf appears in the inherited results
	 * map.
	 */
	public void process (SmlCmd cmd){
		super.process(cmd);
	    
		DMRASTraceLogger.debug(this, 
	                                   "process",
	                                    3, 
	                                                                 "**********************Results = " + results.toString());
		
		//Both client and server initiated commands are picked up here
		if (results.containsKey(SOFTWARE_STATUS_LAST_COMMAND_LEAF)){
		   formNextCommand();
	   }

    }

 /**
  * Parses the client's BundleInfoCmd Results answer into bundle name → (OSGiVersion →
  * BundleClientProfile), keeping only names asked about this round. It returns an empty map when
  * no answer is in results.
  */
 private HashMap formNextCommandForNeededBundle(Needs unmetDependenciesAndApplicableResourceLimitations){

     DMRASTraceLogger.debug(this,
			                     "formNextCommandForNeededBundle",
			                     3, 
			                     "ENTRY");

     Iterator neededBundles = needs.getNeededBundles().iterator();

     HashMap bundleNameToVersionProfileFromClient = new HashMap();

     
     Iterator bundlesToClient = bundleListToClient.iterator();

     //bundle name -> (version -> profile) for the bundles the client reported
     HashMap returnValue = new HashMap();

    DMRASTraceLogger.debug(this, "formNextCommandForNeededBundle",
			                     3, 
			                     "Bundle_CMD_RESULTS" + BUNDLE_CMD_RESULTS);
     if (results.containsKey(BUNDLE_CMD_RESULTS)){
	     String response = (String)results.get(BUNDLE_CMD_RESULTS);
	     DMRASTraceLogger.debug(this, "formNextCommandForNeededBundle",
			                     3, 
			                     "Response from client: "+response);
	     // Splitting on commas also splits an entry's profile list, so the loop below rejoins the
	     // pieces. "a[1.0;A],b[2.0;R,2.1]" gives "a[1.0;A]", "b[2.0;R" and "2.1]", and the last
	     // two are joined back into "b[2.0;R,2.1]".
	     StringTokenizer tok = new StringTokenizer(response, LIST_DELIMITER);
	     String bundleInfo = null;
	     String val = null;

	     //each entry looks like name[version;state,...]
	     BundleClientProfile profile = null;
	     String state = null;
	     OSGiVersion version = null;
	     HashMap bundleVersionToProfile = new HashMap();

	     while(tok.hasMoreTokens()){
		 bundleInfo = tok.nextToken().trim();
		 while (bundleInfo.indexOf("[") >= 0 && !bundleInfo.endsWith("]") && tok.hasMoreTokens()){
		     bundleInfo += LIST_DELIMITER + tok.nextToken().trim();
		 }
		 int at = bundleInfo.indexOf("[");
		 // An entry with no "[" makes indexOf return -1, so substring throws
		 // StringIndexOutOfBoundsException. Nothing here or in formNextCommand catches it.
		 String bundleNameFromClient = bundleInfo.substring(0, at);
		 version=null;
		 bundleInfo = bundleInfo.substring(at).trim();
		 // An entry with no closing bracket, such as a trailing "c[1.0", skips this block and adds
		 // nothing for that name.
		 if(bundleInfo.startsWith("[") && bundleInfo.endsWith("]")) {
		     bundleInfo = bundleInfo.substring(1, bundleInfo.length()-1);
		     // The outer tokenizer also splits on commas, but the pieces of an entry like
		     // "b[1.0;A,2.0;R]" are joined again above, so each entry keeps all its profiles.
		     StringTokenizer tok1 = new StringTokenizer(bundleInfo, LIST_DELIMITER);
		     //profile from client
		     //get version + state!

		     while (tok1.hasMoreTokens()){
			 // A profile that has only a version gets state "I". For "b[2.0;R,2.1]" this gives 2.0
			 // with state R and 2.1 with state I.
			 state = "I";
			 String profileInString = tok1.nextToken().trim();
			 StringTokenizer tok2 = new StringTokenizer(profileInString, PARAMETER_DELIMITER);
			 try {
			     int i = 0;
			     while (tok2.hasMoreTokens()){
			         val = tok2.nextToken().trim();
				   if (i==0){
					 // If a version string cannot be parsed, the catch below sets version to null,
					 // and that profile is not stored.
					 version = new OSGiVersion(val);
				  }else if (i==1){
					 state = val;
				  }
			     i++;
			 }
			 }catch (Exception e){
			      //invalid version
			     DMRASTraceLogger.debug(this, "formNextCommandForNeededBundle",
			                     3, 
			                     "Invalid Version from Client. Response ignore: "+response);

			      e.printStackTrace();
			      version = null;
			  }
			 
			  if (version != null){
			          profile = new BundleClientProfile(bundleNameFromClient, version, state, null);
				  //then keep it in HashMap
				  bundleVersionToProfile = (HashMap) bundleNameToVersionProfileFromClient.get(bundleNameFromClient);
				  if (bundleVersionToProfile == null){
				      bundleVersionToProfile = new HashMap();
				  }
				  bundleVersionToProfile.put(version, profile);
			   }
			 }
		     bundleNameToVersionProfileFromClient.put(bundleNameFromClient, bundleVersionToProfile);
		 }
	     }//end while(tok.hasMoreTokens())

	     DMRASTraceLogger.debug(this, "formNextCommandForNeededBundle",
			     3, 
			     "EXIT");

	  
 	     // Answers for names the server did not ask about in this round are dropped.
 	     while (bundlesToClient.hasNext()){

 		 String bundleName = (String) bundlesToClient.next();
 		 
 		 Object bundleInfo1 = (Object) bundleNameToVersionProfileFromClient.get(bundleName);
		 if (bundleInfo1 != null){
		     returnValue.put(bundleName, bundleInfo1);
		 }
 	     }
     }
	// Cleared even when the client sent no answer, so an unanswered round leaves no names behind
	// for the next one.
	bundleListToClient.clear();

	return returnValue;
 }


  /**
   * Evaluates the answers of the round just finished. It rebuilds the still-unmet services and
   * packages, collects the resource amounts and bundle profiles, gives them to the resolver, and
   * queues the next round through requestNeeds. After resolution is complete it does nothing.
   */
  private void formNextCommand(){
      DMRASTraceLogger.debug(this,
			     "formNextCommand",
			     3, 
			      "ENTRY");
	  if (!prereqResolutionComplete){
	      DMRASTraceLogger.debug(this,
				     "",
				     3, 
				     "");

      	      Needs unmetDependenciesAndApplicableResourceLimitations = new Needs();

	      //OK, so need to construct new Needs for the next round of needs!.
      	      Iterator neededServices = needs.getNeededServices().iterator();
	      Iterator neededPackages = needs.getNeededPackages().iterator();
	      Iterator neededResourceNames = needs.getNeededResources().keySet().iterator();
	      
	      OSGiService neededService;
          String leaf1, leaf2;
	      while (neededServices.hasNext()){
	          neededService = (OSGiService) neededServices.next();
	          leaf1 = SERVICESNode + "/"+neededService.getName();
	          leaf2 = SERVICESNode + "/"+neededService.getName()+"/Version";
		  // A service is unmet only when neither the node nor its Version leaf came back.
		  if (!results.containsKey(leaf1) && !results.containsKey(leaf2)){
		      unmetDependenciesAndApplicableResourceLimitations.getNeededServices().add(neededService);
		  }
	      }
	      
	      OSGiPackage neededPackage;
	      while (neededPackages.hasNext()){
	          neededPackage = (OSGiPackage) neededPackages.next();
	          String packageName = neededPackage.getName();
	          
	          //no version node means the package is missing
	          String leaf = PACKAGESNode + "/"+packageName + "/Version";
		  
		  // A package with no Version result counts as missing. Otherwise a negative compareTo
		  // against the needed package marks the client's version as not good enough.
		  if (!results.containsKey(leaf)){
        	             unmetDependenciesAndApplicableResourceLimitations.getNeededPackages().add(neededPackage);
                     
          	  }else{
		      //compare the client's version with the needed one
		      String version = (String) results.get(leaf);
		      OSGiPackage packageClientHas = new OSGiPackage(packageName, version);//get clients version
		      if (packageClientHas.compareTo(neededPackage) < 0){ //not good enough!
                                  unmetDependenciesAndApplicableResourceLimitations.getNeededPackages().add(neededPackage);
		      }

		      
                  }

	      }
	      
          // Each resource with no returned value, or an empty one, is passed on as unlimited
          // (Long.MAX_VALUE), as SimulatedClient leaves a resource it does not know out of its reply.
          Long resourceQuantityAvailable = new Long(Long.MAX_VALUE);
	      String neededResourceName = null;
	      while (neededResourceNames.hasNext()){
	              neededResourceName = (String) neededResourceNames.next();
	              String leaf = RESOURCESNode + "/"+neededResourceName+"/Value";
	              // Reset for each resource so that one resource's value does not carry over to
	              // the next. Every needed resource is always put into the new Needs, with
	              // MAX_VALUE when no usable value came back.
	              resourceQuantityAvailable = new Long(Long.MAX_VALUE);

		  if (results.containsKey(leaf) && !"".equals(results.get(leaf))){
	        	              String resourceQuantityAvailableAsString = (String) results.get(leaf);
	        	              // A value that is not a number makes Long.valueOf throw
	        	              // NumberFormatException here, outside the try below.
	        	              resourceQuantityAvailable = Long.valueOf(resourceQuantityAvailableAsString);

		      }

                  unmetDependenciesAndApplicableResourceLimitations.getNeededResources().put(neededResourceName, resourceQuantityAvailable);

	      }
	      try {

		  // Bundle answers are collected before stillNeed, and their map is passed with the unmet
		  // Needs so the resolver sees both together.
		  HashMap metBundleResponse = formNextCommandForNeededBundle(unmetDependenciesAndApplicableResourceLimitations);

               DMRASTraceLogger.debug(1048576L, this, "formNextCommand", 3, "unmetDependenciesAndApplicableResourceLimitations =" + unmetDependenciesAndApplicableResourceLimitations.toString() );
               DMRASTraceLogger.debug(1048576L, this, "formNextCommand", 3, "metBundleResponse =" + metBundleResponse.toString() );
	          //metBundleResponse maps each bundle symbolic name to its version -> profile map
	          this.autoPrereqResolver.stillNeed(metBundleResponse, unmetDependenciesAndApplicableResourceLimitations);
	          
	          // Starts the next round with whatever the resolver now reports as needed; an empty
	          // result moves straight to the load commands.
	          this.requestNeeds();
	      } catch (PrereqsCouldNotBeResolvedException exp){
			DMRASTraceLogger.debug(this, 
				                                     "formNextCommand",
				                                     3,
			    				                    "PREREQS COULD NOT BE RESOLVED - " + exp.getMessage());
			    				
	                // The same failure handling as in requestNeeds: status 4, the PREREQS key, the
	                // saved cause, and no further rounds.
	                serverInitiatedStatusCode = 4;
	        	serverInitiatedStatusMessage = DMSOSGiSoftwareDistributionJob.PREREQS_COULD_NOT_BE_RESOLVED;
		    savedPrereqException = exp;
	    		prereqResolutionComplete = true;
			    		exp.printStackTrace();
                                  setCLientInitiatedCommandStatusAndCorrelatorInformationAsNeeded(serverInitiatedStatusCode, serverInitiatedStatusMessage);

	      }

	      
          // Cleared so that answers from this round cannot be read again as answers to the next
          // one.
          results.clear();
      }
      
       DMRASTraceLogger.debug(this,
			     "formNextCommand",
			     3, 
			     "EXIT");
  }


      /**
       * Does nothing unless the job has a correlator parameter. Otherwise it writes the code,
       * message and correlator to the client leaves named by AlertCommandProcessor, with each size
       * given as its string length; code 4 is sent as "4" with size "1".
       */
      protected void setCLientInitiatedCommandStatusAndCorrelatorInformationAsNeeded(int serverStatusCode, String serverStatusMessage){
          //set server initiated status code and message if a correlater is given
          String correlater = (String) getJobParameters().get(AlertCommandProcessor.getCorrelaterJobParameterKey());

	  if (correlater != null){
		        String statusCode = Integer.toString(serverStatusCode);
                        addSyncMLDMCmd (deviceObject.replaceHandler.buildCmd(deviceObject, AlertCommandProcessor.getCLientCommandStatusCodeSyncMLDMClientLeaf(), statusCode, 
                                                          "text/plain",String.valueOf(statusCode.length()), "chr")); 
                        addSyncMLDMCmd (deviceObject.replaceHandler.buildCmd(deviceObject, AlertCommandProcessor.getCLientCommandStatusMessageSyncMLDMClientLeaf(), serverStatusMessage, 
                                                           "text/plain",String.valueOf(serverStatusMessage.length()), "chr")); 
                        addSyncMLDMCmd (deviceObject.replaceHandler.buildCmd(deviceObject, AlertCommandProcessor.getCorrelaterSyncMLDMClientLeaf(), correlater, 
                                                           "text/plain",String.valueOf(correlater.length()), "chr")); 
          }


      }

  /**
   * Turns the finished job into a final status and message, logs detailed unmet needs when
   * prerequisites failed, and hands the status to completeJob. It returns whatever completeJob
   * returns.
   */
  public boolean complete(int statusCode){
      DMRASTraceLogger.debug(this,
                             "complete",
                             3,
                             "statusCode=" + statusCode);

      // Only status 1 looks at the client's answers; any other incoming code goes straight to the
      // range check below.
      if (statusCode == 1){
          try{
              statusFromClient = (String) results.get(SOFTWARE_STATUS_CODE_LEAF);
              if (statusFromClient != null){
                  DMRASTraceLogger.debug(this, "complete", 3, "called from client");
                  // A code leaf that is not an integer throws NumberFormatException, which the
                  // catch below turns into status 4 with the exception text as the message, if
                  // none is set.
                  statusCode = Integer.parseInt((String) results.get(SOFTWARE_STATUS_CODE_LEAF));
                  if (message == null){
                      message = (String) results.get(SOFTWARE_STATUS_MESSAGE_LEAF);
                      if (message != null){
                          DMRASTraceLogger.debug(this, "complete", 3, "message=" + message);
                          String parm = null;
                          HashMap parmList = new HashMap();
                          // Reading stops at the first missing index, so if parameters 0 and 2
                          // came back, only parameter 0 is kept.
                          for (int i = 0; i < MAX_MSG_PARM_SIZE; i++){
                              parm = (String) results.get(STATUS_PARMS_NODE + "/" + i);
                              if (parm == null){
                                  break;
                              }
                              parmList.put(new Integer(i), parm);
                          }
                          DMRASTraceLogger.debug(this, "complete", 3, "jobparmList=" + parmList);
                          jobStatusParams = null;
                          if (parmList.size() > 0){
                              // There are three slots, so a fourth parameter is dropped and unused
                              // slots become "". Parameters "a" and "b" give ["a", "b", ""].
                              jobStatusParams = new String[3];
                              for (int i = 0; i < parmList.size() && i < jobStatusParams.length; i++){
                                  jobStatusParams[i] = (String) parmList.get(new Integer(i));
                              }
                              //pad the unused parameters
                              for (int i = parmList.size(); i < jobStatusParams.length; i++){
                                  jobStatusParams[i] = "";
                              }
                          }
                      }
                  }
              }else{
                  DMRASTraceLogger.debug(this, "complete", 3, "called from Server");
                  // No client code means the server's own values are used: 4 and "Error Detected
                  // At Server" by default, or what jobFailedBeforeItStarted or a prerequisite
                  // failure stored.
                  statusCode = serverInitiatedStatusCode;
                  if (message == null){
                      message = serverInitiatedStatusMessage;
                  }
              }
          }catch (Exception e){
              DMRASTraceLogger.debug(this, "complete", 3, e.toString());
              e.printStackTrace();
              statusCode = 4;
              if (message == null){
                  message = e.toString();
              }
          }
      }

      if (message == null){
          message = "";
      }

      //only the known status codes are passed on, anything else is a failure
      switch (statusCode){
          case 1:
          case 2:
          case 3:
          case 4:
          case 5:
              break;
          // Any code outside 1 to 5 becomes 4, so a client code of 7 is reported as 4.
          default:
              statusCode = 4;
              break;
      }

      DMRASTraceLogger.debug(this,
                             "complete",
                             3,
                             "statusCode = " + statusCode + " message=" + message);
      // Cleared before the status is handed on, so these leaves are not seen again by this job.
      results.clear();

      deviceObject.jobStatusMsg = message;
      // The device's parameters are only replaced when this call built new ones; otherwise earlier
      // values on the device object stay.
      if (jobStatusParams != null){
          deviceObject.jobStatusParams = jobStatusParams;
      }

      // This message is stored by the prerequisite-failure handlers, reaching here through the
      // server branch above.
      if (deviceObject.jobStatusMsg.equals(PREREQS_COULD_NOT_BE_RESOLVED)){
          ArrayList unmetNeeds = autoPrereqResolver.getUnmetNeedsFromEachStage();
          Needs firstStageUnmetNeeds = (Needs) unmetNeeds.get(0);
          if (firstStageUnmetNeeds != null){
              doJobProgressMessagesForUnmetNeeds(firstStageUnmetNeeds);
          }
          // A PrereqsOutOfOptionsException gets no nested-exception message; any other saved cause
          // is logged with its toString text.
          if (savedPrereqException != null && !(savedPrereqException instanceof PrereqsOutOfOptionsException)){
              Object[] msgParms = new Object[1];
              msgParms[0] = savedPrereqException.toString();
              SyncMLDMDeviceCommunicationManager.logMessageForJob(deviceObject, PREREQ_NESTED_EXCEPTION_MSG, msgParms);
          }
      }

      return SyncMLDMDeviceCommunicationManager.completeJob(deviceObject, statusCode);
  }

  /**
   * Caps a message at MAX_MSG_SIZE characters. A 30005-character message becomes its first 30000
   * characters plus " truncated!", 30011 characters in all.
   */
  private String trimMsg(String msg){
      String trimmed = msg;
      if (msg.length() > MAX_MSG_SIZE){
          trimmed = msg.substring(0, MAX_MSG_SIZE) + " truncated!";
      }
      return trimmed;
  }

  /**
   * Logs progress messages for one stage of unmet needs. It writes one message per unmet resource,
   * then the unfulfilled requirements of the leftmost leaf bundle, then the requirements and
   * fulfilled bundles at each step of the leftmost path.
   */
  void doJobProgressMessagesForUnmetNeeds(Needs unmetNeeds){
      String str = "";
      boolean first = true;

      Iterator namesOfResourcesWhichCannotBeSatisfiedByClient = unmetNeeds.getNeededResources().keySet().iterator();
      while (namesOfResourcesWhichCannotBeSatisfiedByClient.hasNext()){
          String nameOfResourceWhichCannotBeSatisfiedByClient = (String) namesOfResourcesWhichCannotBeSatisfiedByClient.next();
          HashMap neededResources = unmetNeeds.getNeededResources();
          if (neededResources.containsKey(nameOfResourceWhichCannotBeSatisfiedByClient)){
              // The required amount comes from the needs of the last round requested, while the
              // amount the client can supply comes from the unmet needs passed in.
              Long amountOfResourceRequired = (Long) needs.getNeededResources().get(nameOfResourceWhichCannotBeSatisfiedByClient);
              Long amountOfResourceClientCanSupply = (Long) unmetNeeds.getNeededResources().get(nameOfResourceWhichCannotBeSatisfiedByClient);
              Object[] msgParms = new Object[3];
              // Resource names are URL-decoded for the message, so an encoded name is shown in
              // readable form.
              msgParms[0] = URLDecoder.decode(nameOfResourceWhichCannotBeSatisfiedByClient);
              msgParms[1] = amountOfResourceRequired.toString();
              msgParms[2] = amountOfResourceClientCanSupply.toString();
              SyncMLDMDeviceCommunicationManager.logMessageForJob(deviceObject, UNMET_RESOURCE, msgParms);
          }
      }

      ArrayList unfulfilledList = autoPrereqResolver.getLeftMostLeafBundleUnfulfilledRequirements();
      if (!unfulfilledList.isEmpty()){
          Object[] msgParms = new Object[1];
          msgParms[0] = trimMsg(unfulfilledList.toString());
          SyncMLDMDeviceCommunicationManager.logMessageForJob(deviceObject, UNMET_REQUIREMENT, msgParms);
      }

      ArrayList reqList = autoPrereqResolver.getLeftMostPathBundleRequirements();
      ArrayList bundleList = autoPrereqResolver.getLeftMostPathFulfilledBundles();
      // The bundle list is read at the same index as the requirement list, so it must have at
      // least as many entries, or get throws.
      for (int i = 0; i < reqList.size(); i++){
          Object[] msgParms = new Object[2];
          msgParms[0] = "" + i;
          msgParms[1] = trimMsg("" + Requirement.sortRequirementsByType((ArrayList) reqList.get(i)));
          SyncMLDMDeviceCommunicationManager.logMessageForJob(deviceObject, LEFTMOST_PATH_REQ, msgParms);

          msgParms = new Object[2];
          msgParms[0] = "" + i;
          msgParms[1] = trimMsg("" + Requirement.sortRequirementsByType((ArrayList) bundleList.get(i)));
          SyncMLDMDeviceCommunicationManager.logMessageForJob(deviceObject, LEFTMOST_PATH_BUNDLE, msgParms);
      }
  }

  /**
   * Returns the single static factory that every job shares, the same one the constructor waits
   * on.
   */
  public static OSGiBundleCacheManager_n_Factory getOsgiBundleCacheManager_n_Factory(){
      return osgiBundleCacheManager_n_Factory;
  }

  static void initOSGiBundleCache() {
  }
  
  }
