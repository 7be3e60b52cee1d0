package com.syrerio.dms.plugin.syncmldm.osgi.utilities;

import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.plugin.syncmldm.edgelet.EdgeletApplicationInfo;
import com.syrerio.dms.plugin.syncmldm.osgi.OSGiBundleInfo;
import com.syrerio.dms.plugin.syncmldm.osgi.OSGiPackage;
import com.syrerio.dms.plugin.syncmldm.osgi.OSGiService;
import com.syrerio.dms.ras.DMRASTraceLogger;
import com.syrerio.dms.ras.LocalizedException;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * These static helpers write bundle and edgelet metadata as literal SQL text and rebuild object
 * graphs from full-table reads. String values pass through adjustSingleQuote before they are
 * embedded.
 */
public class OsgiDatabaseAPI implements OsgiBundleConstants {

	public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
	private static final String className = "com.syrerio.dms.plugin.syncmldm.osgi.utilities.OsgiDatabaseAPI";


	/*
		storeEdgeletApplicationInfo

		Given an edgeletApplicationInfo object, stores all of that data to the database.
		It inserts new data only.  That means, if an edgeletApplicationInfo object with the
		same edglet name, edgelet version, and bundle arrays comprising the application versions
		exists, the data will be inserted creating a new row for an application that looks identical to
		the one in the database.

		Gets info from edgeletApplicationInfo object...
		edgeletName - required - must be defined
		edgeletVersionMajor  \__must be defined - can be any value
		edgeletVersionMinor  /  including empty strings or null values
		edgeletVersionServiceLevel _/
		edgeletDescription - must be defined
		ArrayList arraysOfBundleInfosComprisingApplication - must be defined


		Pass it...

		ArrayList deviceValues - the value for the device attributes.  ie. if deviceAttribute was
		"DEVICE_CLASS_ID", then possible deviceValues values could be 1 or an array of integers containing
		1 and 2.  The value(s) can be either Strings or Integers.

		String deviceAttribute - The name of the field in the database view SwTypeJobClassPlusParser that
		defines the attribute of the device that the edgelet can run on.

		String softwarePackageName - The name of the edgelet, could be the edgelet name or a descriptive name
		String softwarePackageVersion - free form, string, could be the edgelet version or some other value

		String softwarePackageDescription - free form, string, the application description

		URL urlOfEdgelet - points to the JAR file containing the edgelet to install

		String softwareType - the software type, required.


		returns nothing


	 */
	public static void storeEdgeletApplicationInfoInDatabase(EdgeletApplicationInfo edgeletApplicationInfo,ArrayList deviceValues, String deviceAttribute, String softwarePackageName, String softwarePackageVersion, String softwarePackageDescription, URL urlOfEdgelet, String softwareType) throws DMAPIException{
		// Statements are only collected until processBatch, so a failure during collection sends
		// nothing to the database.
		DMRASTraceLogger.entry(className,"storeEdgeletApplicationInfoInDatabase",3,edgeletApplicationInfo);
		// 1
		// Check incoming for validity
		// Needed: edgeletApplicationInfo, urlOfEdgelet, softwareType
		if(edgeletApplicationInfo == null){
			throw new DMAPIException("MissingInputForInsert","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",null);
		}

		if(urlOfEdgelet == null){
			throw new DMAPIException("MissingInputForInsert","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",null);
		}

		if(softwareType == null){
			throw new DMAPIException("SwTypeRequired","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",null);
		}


		// 2
		// Get Software Type Info
		ArrayList dcStuff = getDCstuff(softwareType,deviceAttribute,deviceValues);
		if (dcStuff == null || dcStuff.size() == 0){
			throw new DMAPIException("InvalidSwType","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",softwareType,null);
		}else{

			HashMap temp = (HashMap) dcStuff.get(0);

			// 2.1.  We don't care about the parser here since it only applies to bundles

			// 2.2 Now need to get unique Device Class ID's (legitimately could be multiple records in SwTypeJobClassPlusParser
			// because many JOB_CLASS_IDs may exist for one DEVICE_CLASS_ID)
			ArrayList dcNames = new ArrayList();
			ArrayList dcIDs = new ArrayList();
			ArrayList dcJavaClass = new ArrayList();

			// Also need to have the JOB_CLASS_ID's (all of them) to place in the database
			ArrayList jobClassIDs = new ArrayList();

			// Now go through results from SwTypeJobClassPlusParser and get information regarding device classes and
			// jobClassIDs
			for(int x=0;x<dcStuff.size();x++){
				HashMap hm = (HashMap) dcStuff.get(x);
				String dcName = (String)	hm.get("DEVICE_CLASS_NAME");
				// Device classes are deduplicated by name, so the first row for a name decides its
				// ID and Java class. The three lists stay index-aligned.
				if(!dcNames.contains(dcName)){
					dcNames.add(hm.get("DEVICE_CLASS_NAME"));
					dcIDs.add(hm.get("DEVICE_CLASS_ID"));
					dcJavaClass.add(hm.get("DEVICE_JAVA_CLASS"));
				}
				// Every row contributes its job class ID, and each entry below becomes one
				// SW_AVAILABILITY row.
				jobClassIDs.add(hm.get("JOB_CLASS_ID"));

			}

			// At this point in the code, we have mathched software type with software availability based
			// on jobClassIDs.

			// Now need to check to see if the matched records have all the device values to match those who were
			// passed in this method.
			// Let's say that originally there were three device values in deviceValue and deviceAttribute.  Now there should
			// be three matching Devices Classes.  If a device value in the deviceValues did not map to a Device Class,
			// the counts differ and an exception is thrown.
			if (deviceValues != null && deviceValues.size() > 0){
				// Distinct device class names must match the number of values given. For values
				// [1,2,3] where only classes 1 and 3 have rows, 2 differs from 3 and the call
				// fails. A repeated value such as [1,1] also fails, because it matches one class
				// against two values.
				if(dcNames.size() != deviceValues.size()){
					throw new DMAPIException("DeviceClassSwTypeInvalid","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",softwareType,null);
				}
			}


			// 3
			// Get data from insert argument variables
			edgeletApplicationInfo.getApplicationName();
			edgeletApplicationInfo.getApplicationVersion();

			// let's grab arraysOfBundleInsfosComprisingApplication
			ArrayList arraysOfBundleInfosComprisingApplication = edgeletApplicationInfo.getArraysOfBundleInfosComprisingApplication();

			// 4
			// Now, prepare INSERTS to Edgelet tables
			ArrayList sqlCommands = new ArrayList();
			try{
				// 5
				// Get IDs
				DBRequest dbRequest = new DBRequest();
				// Both IDs are drawn before any statement runs, because the statements below embed
				// them as literals.
				long edgeletID = dbRequest.getUniqueID("EDGELET_APPLICATION_ID_seq");
				long swID = dbRequest.getUniqueID("SW_ID_seq");


				// 6
				//  Software INSERT
				String swInsert = "INSERT INTO SOFTWARE (SW_NAME, SW_VERSION, SW_DESCRIPTION, SW_URL, SW_ID, SW_TYPE) VALUES ('"
				+adjustSingleQuote(softwarePackageName)+"',"
				+"'"+adjustSingleQuote(softwarePackageVersion)+"',"
				+"'"+adjustSingleQuote(softwarePackageDescription)+"',"
				+"'"+adjustSingleQuote(urlOfEdgelet.toString())+"',"
				+swID+","
				+"'"+adjustSingleQuote(softwareType)+"')";
				// The SOFTWARE row is queued first, and every later row carries its SW_ID.
				sqlCommands.add(swInsert);

				// 7
				// Software Availability INSERTs
				// we need to create records in the SwAvailability table based on JobClassIDs

				String swAvailInsert = "INSERT INTO SW_AVAILABILITY (SW_ID, JOB_CLASS_ID) VALUES ("+swID+", ";
				for(int x=0;x<jobClassIDs.size();x++){
					String sql = swAvailInsert;
					sql += jobClassIDs.get(x);
					sql += ")";
					sqlCommands.add(sql);
				}

				// 8
				// Edglet Application INSERT
				String edgeletInsert = "INSERT INTO EDGELET_APPLICATION (EDGELET_ID, EDGELET_NAME, EDGELET_VERSION_MAJOR, EDGELET_VERSION_MINOR, EDGELET_VERSION_SERVICELEVEL, EDGELET_DESCRIPTION, SW_ID) VALUES ("
				+edgeletID
				+", '"+adjustSingleQuote(edgeletApplicationInfo.getApplicationName())+"'"
				+",'"+adjustSingleQuote(edgeletApplicationInfo.getApplicationVersion_major())+"'"
				+",'"+adjustSingleQuote(edgeletApplicationInfo.getApplicationVersion_minor())+"'"
				+",'"+adjustSingleQuote(edgeletApplicationInfo.getApplicationVersion_serviceLevel())+"'"
				+",'"+adjustSingleQuote(edgeletApplicationInfo.getApplicationDescription())+"'"
				+","+swID
				+")";

				sqlCommands.add(edgeletInsert);



				// 9
				// Now, I need to get the bundle ID's for the bundes from bundleID to name and version - no other
				// helpful information is needed from BundleSoftwareView.
				HashMap bundleNameNVersionToBundleID = new HashMap();
				try{
					DBRequest bundleDBRequest = new DBRequest();
					// Only bundles stored under the same software type as this edgelet can join
					// one of its combinations.
					String sqlSelect = "SELECT * FROM BundleSoftwareView WHERE SW_TYPE='"+adjustSingleQuote(softwareType)
					+"' ORDER BY "
					+"BUNDLE_ID";

					// get DBRequest object and set timeout to default (-1)
					ArrayList bundleResults = bundleDBRequest.processSelect(sqlSelect,-1);
					for(int z=0;z<bundleResults.size();z++){
						HashMap bundles = (HashMap) bundleResults.get(z);
						Long bundleID = (Long) bundles.get("BUNDLE_ID");
						String bundleName = (String) bundles.get("BUNDLE_NAME");
						String bundleVersion = (String) bundles.get("BUNDLE_VERSION");
						// The key is name and version joined with no separator, so "ab"+"1.0" and
						// "a"+"b1.0" both give ab1.0. Rows arrive in BUNDLE_ID order, so on a
						// clash the largest BUNDLE_ID wins.
						bundleNameNVersionToBundleID.put(bundleName+bundleVersion,bundleID);
					}
				}catch(DMCommonException ex){
					ex.printStackTrace();
					throw new DMAPIException(ex);
				}

				// 10
				// Heavy Lifter -
				// The arraysOfBundleInfoComprisingApplication is an arrayList of arrayLists, each arraylist is a "combination" of
				// bundle infos.  For example, it is a combination arraylist of all the bundles which together compromise all the bundles
				// needed to do some work on the edglet.

				// combinationNumber1st in bundleCombo records and it should start with 1
				String edgeletComboInsert =  "INSERT INTO EDGELET_BUNDLE_COMBINATIONS (EDGELET_ID, COMBINATION_NUMBER, BUNDLE_ID) VALUES (";

				// Combination numbers start at 1 and follow the list position, and the loader
				// depends on that numbering.
				for(int bundleComboNumber=1;bundleComboNumber<=arraysOfBundleInfosComprisingApplication.size();bundleComboNumber++){
					ArrayList bundleCombo = (ArrayList) arraysOfBundleInfosComprisingApplication.get(bundleComboNumber-1);
					// now, have a particular bundle combination,  bundlecombo.  Each object is a OSGiBundleInfo

					// now step through the bundles and collect the bundle ID for this bundle
					Iterator bundles = bundleCombo.iterator();
					while(bundles.hasNext()){
						OSGiBundleInfo osgiBundleInfo = (OSGiBundleInfo) bundles.next();
						// get the bundle name and version for this bundle and look up the bundle ID
						String bundleName = (String) osgiBundleInfo.getGeneralAttributes().get("Bundle-Name");
						String bundleVersion = (String) osgiBundleInfo.getGeneralAttributes().get("Bundle-Version");
						// The key must be built exactly as in the map above, by plain
						// concatenation.
						Long bundleID = (Long) bundleNameNVersionToBundleID.get(bundleName+bundleVersion);

						// if the bundle ID for the generated name and version is valid, then add a combination record
						// otherwise, move off to next record
						if(bundleID != null){
							String edgeletCombo2Insert = edgeletComboInsert;
							edgeletCombo2Insert +=edgeletID;
							edgeletCombo2Insert+=", ";
							edgeletCombo2Insert+=bundleComboNumber;
							edgeletCombo2Insert+=", ";
							edgeletCombo2Insert +=bundleID;
							edgeletCombo2Insert += ")";
							sqlCommands.add(edgeletCombo2Insert);
						}

					}
				}

				// 11
				// now process batch

				// *** for debugging
				DMRASTraceLogger.debug(className,"storeEdgeletApplicationInfoInDatabase",3,"***sqlcmds = "+sqlCommands);
				// *** for debugging

				dbRequest.processBatch(sqlCommands);

				// 12
				// Record the software ID and URL for each device class

				for(int x=0;x<dcIDs.size();x++){
					// This runs only after processBatch returns, so the info object gains one
					// software entry per distinct device class only when the inserts have gone
					// through.
					edgeletApplicationInfo.addSoftwareInfoForDeviceClass((String) dcJavaClass.get(x),new Long(swID),urlOfEdgelet.toString());
				}


			} catch (DMCommonException ex) {
				ex.printStackTrace();
				throw new DMAPIException(ex);

			}
			DMRASTraceLogger.exit(className,"storeEdgeletApplicationInfoInDatabase",3);								
		}
	}

	/**
	 * Returns the new SW_ID. A null softwareType reports MissingInputForInsert here, whereas the
	 * edgelet method reports SwTypeRequired.
	 */
	public static Long storeBundleInfoInDatabase(OSGiBundleInfo osgiBundleInfo,ArrayList deviceValues, String deviceAttribute, String softwarePackageName, String softwarePackageVersion, String softwarePackageDescription, URL urlOfBundle, String softwareType) throws DMAPIException{
		DMRASTraceLogger.entry(className,"storeBundleInfoInDatabase",3);

		Long returnValue = null;


		// 1
		// Check incoming for validity
		// Needed: osgiBundleInfo, urlOfBundle, softwareType
		if(osgiBundleInfo == null){
			throw new DMAPIException("MissingInputForInsert","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",null);
		}

		if(urlOfBundle == null){
			throw new DMAPIException("MissingInputForInsert","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",null);
		}

		if(softwareType == null){
			throw new DMAPIException("MissingInputForInsert","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",null);
		}	

		// 2
		// Get Software Type Info
		ArrayList dcStuff = getDCstuff(softwareType,deviceAttribute,deviceValues);
		if (dcStuff == null || dcStuff.size() == 0){
			throw new DMAPIException("InvalidSwType","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",softwareType,null);
		}else{

			HashMap temp = (HashMap) dcStuff.get(0);

			// 2.1
			// We do care about the parser here since it is used for bundles
			String swTypeParser = (String) temp.get("SW_TYPE_PARSER_CLASS");

			// 2.2
			// Now need to get unique Device Class ID's (legitimately could be multiple records in SwTypeJobClassPlusParser
			// because many JOB_CLASS_IDs may exist for one DEVICE_CLASS_ID)
			ArrayList dcNames = new ArrayList();
			ArrayList dcIDs = new ArrayList();
			ArrayList dcJavaClass = new ArrayList();
			// Also need to have the JOB_CLASS_ID's (all of them) to place in the database
			ArrayList jobClassIDs = new ArrayList();

			// Now go through results from SwTypeJobClassPlusParser and get information regarding device classes and
			// jobClassIDs
			for(int x=0;x<dcStuff.size();x++){
				HashMap hm = (HashMap) dcStuff.get(x);
				String dcName = (String)	hm.get("DEVICE_CLASS_NAME");
				// only add to dcNames and dcIDs if not already in there
				if(!dcNames.contains(dcName)){
					dcNames.add(hm.get("DEVICE_CLASS_NAME"));
					dcIDs.add(hm.get("DEVICE_CLASS_ID"));
					dcJavaClass.add(hm.get("DEVICE_JAVA_CLASS"));
				}
				jobClassIDs.add(hm.get("JOB_CLASS_ID"));

			}

			// At this point in the code, we have mathched software type with software availability based
			// on jobClassIDs.

			// Now need to check to see if the matched records have all the device values to match those who were
			// passed in this method.
			// Let's say that originally there were three device values in deviceValue and deviceAttribute.  Now there should
			// be three matching Devices Classes.  If a device value in the deviceValues did not map to a Device Class,
			// the counts differ and an exception is thrown.
			if (deviceValues != null && deviceValues.size() > 0){
				if(dcNames.size() != deviceValues.size()){
					throw new DMAPIException("DeviceClassSwTypeInvalid","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",softwareType,null);
				}
			}

			// 3
			// Get data from insert argument variables
			returnValue = insertBundleData(osgiBundleInfo,softwarePackageName, softwarePackageVersion, softwarePackageDescription, urlOfBundle, softwareType, jobClassIDs,dcJavaClass);


			DMRASTraceLogger.exit(className,"storeBundleInfoInDatabase",3);								
		}
		return returnValue;
	}

	// Overloaded to accept jobClassIDs directly instead of the deviceValues, deviceAttribute
	public static Long storeBundleInfoInDatabase(OSGiBundleInfo osgiBundleInfo,ArrayList jobClassIDs, String softwarePackageName, String softwarePackageVersion, String softwarePackageDescription, URL urlOfBundle, String softwareType) throws DMAPIException{
		Long returnValue = null;
		if(jobClassIDs != null && jobClassIDs.size()>0){
			String where = "WHERE JOB_CLASS_ID IN (";
			for(int x=0;x<jobClassIDs.size();x++){
				if(x>0)
				where += ",";
				where+=jobClassIDs.get(x);
			}
			where += ")";

			// Get DCJavaClass (to create SoftwareInfoForDeviceClass associations in OsgiBundleInfo
			ArrayList dcJavaClassList = new ArrayList();
			ArrayList selection = new ArrayList();
			selection.add("DEVICE_CLASS_ID");
			selection.add("DEVICE_JAVA_CLASS");
			selection.add("JOB_CLASS_ID");
			// Only the Java class names are used, deduplicated below. The IDs are not checked
			// against the rows returned.
			ArrayList results = DM_API.read("JobClassView",selection,where,null,-1);
			if(results != null){
				for(int x=0;x<results.size();x++){
					HashMap hm = (HashMap) results.get(x);
					String javaClass = (String) hm.get("DEVICE_JAVA_CLASS");
					if(!dcJavaClassList.contains(javaClass)){
						dcJavaClassList.add(javaClass);
					}
				}

			}
			returnValue = insertBundleData(osgiBundleInfo,softwarePackageName, softwarePackageVersion, softwarePackageDescription, urlOfBundle, softwareType, jobClassIDs,dcJavaClassList);
		}else{
			// Without job class IDs, no SW_AVAILABILITY rows are written and no device class
			// entries are added to the bundle info.
			returnValue = insertBundleData(osgiBundleInfo,softwarePackageName, softwarePackageVersion, softwarePackageDescription, urlOfBundle, softwareType, null, null);			
		}
		return returnValue;
	}



	// Bundle infos from the last load, keyed by bundle ID, so edgelets can refer to them
	private static HashMap bundleInfoHash = new HashMap();
	/**
	 * Combinations are built from bundleInfoHash, so loadBundleInfoFromDatabase must run first in
	 * this JVM. Without it, each lookup returns null and null is added to the combination.
	 */
	public static ArrayList loadEdgeletInfoFromDatabase() throws DMAPIException{
		DMRASTraceLogger.entry(className,"loadEdgeletInfoFromDatabase",3);
		try{

			// overkill of select, but we are trying to reduce select calls to speed up generation
			// of object relationships
			DBRequest dbRequest = new DBRequest();
			String sqlSelect = "SELECT * FROM EDGELET_APPLICATION ORDER BY EDGELET_ID";
			// get DBRequest object and set timeout to default (-1)
			ArrayList edgeletResults = dbRequest.processSelect(sqlSelect,-1);

			// need this to know which bundleinfo's to associate with an EdgeletApplicationInfo
			sqlSelect = "SELECT * FROM EDGELET_BUNDLE_COMBINATIONS ORDER BY EDGELET_ID, COMBINATION_NUMBER";
			// The combination grouping below requires this exact ordering, by EDGELET_ID and then
			// COMBINATION_NUMBER.
			ArrayList ebc = dbRequest.processSelect(sqlSelect,-1);
			// *** for debugging
			DMRASTraceLogger.debug(className,"loadEdgeletInfoFromDatabase",3,"ABC ebc = "+ebc);
			// *** for debugging


			sqlSelect = "SELECT * FROM EdgeletSoftwareView ORDER BY EDGELET_ID";
			ArrayList esv = dbRequest.processSelect(sqlSelect,-1);


			ArrayList edgeletApplicationInfoList = new ArrayList();
			ArrayList edgeletIDs = new ArrayList();
			for(int z=0;z<edgeletResults.size();z++){
				HashMap edgelets = (HashMap) edgeletResults.get(z);
				Long edgeletID = (Long) edgelets.get("EDGELET_ID");
				edgeletIDs.add(edgeletID);
				String edgeletName = (String) edgelets.get("EDGELET_NAME");
				String edgeletVersionMajor = (String) edgelets.get("EDGELET_VERSION_MAJOR");
				String edgeletVersionMinor = (String) edgelets.get("EDGELET_VERSION_MINOR");
				String edgeletVersionServiceLevel = (String) edgelets.get("EDGELET_VERSION_SERVICELEVEL");
				String edgeletDescription = (String) edgelets.get("EDGELET_DESCRIPTION");
				EdgeletApplicationInfo edgeletApplicationInfo = new EdgeletApplicationInfo(edgeletName,edgeletVersionMajor,edgeletVersionMinor,edgeletVersionServiceLevel,edgeletDescription);

				// SoftwareInfoForDeviceClass associations for this edgelet
				for(int x=0;x<esv.size();x++){
					HashMap hm = (HashMap) esv.get(x);
					
					DMRASTraceLogger.debug(className,"loadEdgeletInfoFromDatabase",3,hm.toString());
					Long eId = (Long) hm.get("EDGELET_ID");
					// if it has just beat me to the punch, then stop looking
					if(eId > edgeletID){
						break;
					}else if(eId.equals(edgeletID)){
						String dcJClass = (String) hm.get("DEVICE_JAVA_CLASS");
						String swURL = (String)hm.get("SW_URL");
						Long swId = (Long) hm.get("SW_ID");
						edgeletApplicationInfo.addSoftwareInfoForDeviceClass(dcJClass,swId,swURL);
					}
				}


				// bundle mappings to edgelet - there can be more than one record for one set of bundles
				// comprising an edglet; records are grouped by combination number
				ArrayList arrayOfBundleInfosComprisingApplication = new ArrayList();
				// Grouping starts at combination 1. For example, rows (5,1,b1), (5,1,b2), (5,2,b3)
				// give [[b1,b2],[b3]]. If an edgelet has no combination 1 rows, the first change
				// of number adds an empty list.
				long lastCombinationNumber = 1;
				for(int x=0;x<ebc.size();x++){
					HashMap hm = (HashMap) ebc.get(x);
					// if it has just beat me to the punch, then stop looking
					Long eId = (Long) hm.get("EDGELET_ID");
					if(eId > edgeletID){
						break;
					}else if(eId.equals(edgeletID)){
						// if the bundleCombolists have diverged based on combinationNumber, we need to add the
						// old arrayOfBundleInfosComprisingApplication to edgeletApplicationinfo and create a 
						// new arrayOfBundleInfosComprisingApplication for new one.
						Long combinationNumber = new Long (hm.get("COMBINATION_NUMBER").toString());
						// Both values are read through toString, so any numeric type from the
						// driver is accepted.
						Long bundleID = new Long (hm.get("BUNDLE_ID").toString());

						// Get osgiBundleInfo for bundle ID
						OSGiBundleInfo osgiBundleInfo = (OSGiBundleInfo) bundleInfoHash.get(bundleID);
						// *** for debugging
						DMRASTraceLogger.debug(className,"loadEdgeletInfoFromDatabase",3,"osgiBundleInfo = "+osgiBundleInfo);
						// *** for debugging


						// *** for debugging
						DMRASTraceLogger.debug(className,"loadEdgeletInfoFromDatabase",3,"lastCombinationNumber = "+lastCombinationNumber+"combinationNumber.longValue() = "+combinationNumber.longValue());;
						// *** for debugging
						if(lastCombinationNumber != combinationNumber.longValue()){
							// *** for debugging
							DMRASTraceLogger.debug(className,"loadEdgeletInfoFromDatabase",3,"");
							// *** for debugging

							lastCombinationNumber = combinationNumber.longValue();
							// add the finished combination to edgeletApplicationInfo
							edgeletApplicationInfo.addCombinationOfBundleInfosComprisingApplication(arrayOfBundleInfosComprisingApplication);

							// A new list is started so that the finished one, already handed over,
							// is not modified further.
							arrayOfBundleInfosComprisingApplication = new ArrayList();

						}
						// *** for debugging
						DMRASTraceLogger.debug(className,"loadEdgeletInfoFromDatabase",3,"arrayOfBundleInfosComprisingApplication.add(osgiBundleInfo);");;
						// *** for debugging

						arrayOfBundleInfosComprisingApplication.add(osgiBundleInfo);
					}
				}

				// at this point, we have final combination of bundle infos (one array) for this edgelet application instance
				if(!arrayOfBundleInfosComprisingApplication.isEmpty()){
					// *** for debugging
					DMRASTraceLogger.debug(className,"loadEdgeletInfoFromDatabase",3,"arrayOfBundleInfosComprisingApplication.isEmpty() == false)");;
					// *** for debugging
					edgeletApplicationInfo.addCombinationOfBundleInfosComprisingApplication(arrayOfBundleInfosComprisingApplication);
				}






				edgeletApplicationInfoList.add(edgeletApplicationInfo);


				// *** for debugging
				DMRASTraceLogger.debug(className,"loadEdgeletInfoFromDatabase",3,"edgeletApplicationInfo = "+edgeletApplicationInfo);;
				// *** for debugging


			}
			DMRASTraceLogger.exit(className,"loadEdgeletInfoFromDatabase",3);			
			return edgeletApplicationInfoList;
		}catch(DMCommonException ex){
			ex.printStackTrace();
			throw new DMAPIException(ex);
		}

	}

	/*
		loadBundleInfoFromDatabase

		Retrieve all of the bundle information from the database and build bundleInfo 
		objects from it.  This primarily looks through the Bundle table and pulls up all the bundles
		found there.

		Pass it nothing.

		Returns an ArrayList of OSGiBundle objects which represents the bundle stored in the
		database.  Anything strange will cause an exception to be thrown.
	 */
	public static ArrayList loadBundleInfoFromDatabase() throws DMAPIException{
		DMRASTraceLogger.entry(className,"loadBundleInfoFromDatabase",3);
		try{

			// overkill of select, but we are trying to reduce select calls to speed up generation
			// of object relationships
			DBRequest dbRequest = new DBRequest();
			String sqlSelect = "SELECT * FROM BUNDLE ORDER BY BUNDLE_ID";
			// get DBRequest object and set timeout to default (-1)
			ArrayList bundleResults = dbRequest.processSelect(sqlSelect,-1);
			sqlSelect = "SELECT * FROM BUNDLE_RESOURCE_REQ ORDER BY BUNDLE_ID";
			ArrayList brr = dbRequest.processSelect(sqlSelect,-1);
			sqlSelect = "SELECT * FROM BUNDLE_GENERAL_ATTRI WHERE ATTRIBUTE_NAME IN ('Bundle-SymbolicName', 'Bundle-Name', 'Bundle-Version', 'Require-Bundle', 'Fragment-Host') ORDER BY BUNDLE_ID";
			ArrayList bga = dbRequest.processSelect(sqlSelect,-1);
			sqlSelect = "SELECT * FROM BUNDLE_IMPORT_SERVICES ORDER BY BUNDLE_ID";
			ArrayList bis = dbRequest.processSelect(sqlSelect,-1);
			sqlSelect = "SELECT * FROM BUNDLE_EXPORT_SERVICES ORDER BY BUNDLE_ID";
			ArrayList bes = dbRequest.processSelect(sqlSelect,-1);
			sqlSelect = "SELECT * FROM BUNDLE_IMPORT_PACKAGES ORDER BY BUNDLE_ID";
			ArrayList bip = dbRequest.processSelect(sqlSelect,-1);
			sqlSelect = "SELECT * FROM BUNDLE_EXPORT_PACKAGES ORDER BY BUNDLE_ID";
			ArrayList bep = dbRequest.processSelect(sqlSelect,-1);
			sqlSelect = "SELECT * FROM BundleSoftwareView ORDER BY BUNDLE_ID";
			ArrayList bsv = dbRequest.processSelect(sqlSelect,-1);

			// The shared map is replaced rather than cleared, which drops bundles from any earlier
			// load.
			ArrayList bundleInfoList = new ArrayList();
			// instantiate again
			bundleInfoHash = new HashMap();
			ArrayList bundleIDs = new ArrayList();
			for(int z=0;z<bundleResults.size();z++){
				HashMap bundles = (HashMap) bundleResults.get(z);
				Long bundleID = (Long) bundles.get("BUNDLE_ID");
				bundleIDs.add(bundleID);
				String bundleName = (String) bundles.get("BUNDLE_NAME");
				String bundleVersion = (String) bundles.get("BUNDLE_VERSION");
				String bundleDescription = (String) bundles.get("BUNDLE_DESCRIPTION");
				String bundleChecksum = (String) bundles.get("BUNDLE_CHECKSUM");
				OSGiBundleInfo bundleInfo = new OSGiBundleInfo();
				bundleInfo.setBundleChecksum(bundleChecksum);
				// The version is not set directly. It arrives with the Bundle-Version general
				// attribute when that row exists.
				bundleInfo.setBundleName(bundleName);

				// take care of linkage to Software by creating SoftwareInfoForDeviceClass objects and adding
				// them to the bundleInfo
				// Requires one sub-loop
				for(int x=0;x<bsv.size();x++){
					HashMap hm = (HashMap) bsv.get(x);
					Long bId = (Long) hm.get("BUNDLE_ID");
					// if it has just beat me to the punch, then stop looking
					if(bId > bundleID){
						break;
					}else if(bId.equals(bundleID)){
						String dcJClass = (String) hm.get("DEVICE_JAVA_CLASS");
						String swURL = (String)hm.get("SW_URL");
						Long swId = (Long) hm.get("SW_ID");
						bundleInfo.addSoftwareInfoForDeviceClass(dcJClass,swId,swURL);
					}
				}

				// now populate bundle info object - first the resource requirements
				for(int x=0;x<brr.size();x++){
					HashMap hm = (HashMap) brr.get(x);
					Long bId = (Long) hm.get("BUNDLE_ID");
					// if it has just beat me to the punch, then stop looking
					if(bId > bundleID){
						break;
					}else if(bId.equals(bundleID)){
						String bKey = (String) hm.get("RESOURCE_NAME");
						// The key is URL-encoded on load, so it differs from the stored
						// RESOURCE_NAME whenever that name holds spaces or reserved characters.
						bKey = URLEncoder.encode(bKey);
						Long bValue = new Long (hm.get("RESOURCE_VALUE").toString());
						bundleInfo.addResourceRequirement(bKey,bValue);
					}
				}

				// second part of bundle info object creation - general attributes
				for(int x=0;x<bga.size();x++){
					HashMap hm = (HashMap) bga.get(x);
					Long bId = (Long) hm.get("BUNDLE_ID");
					// if it has just beat me to the punch, then stop looking
					if(bId > bundleID){
						break;
					}else if(bId.equals(bundleID)){
						String bKey = (String) hm.get("ATTRIBUTE_NAME");
						String bValue = (String) hm.get("ATTRIBUTE_VALUE1");
						// VALUE2 holds the part of a value beyond 4000 characters, and the two
						// columns are joined back here.
						String bValue2 = (String) hm.get("ATTRIBUTE_VALUE2");
						// concat to strings - note, that we can't just have a null for bValue2 - must be string
						if(bValue2!=null){
							bValue += bValue2;
						}
						bundleInfo.addGeneralAttribute(bKey,bValue);
					}
				}

				// third part of bundle info object creation
				for(int x=0;x<bis.size();x++){
					HashMap hm = (HashMap) bis.get(x);
					Long bId = (Long) hm.get("BUNDLE_ID");
					// if it has just beat me to the punch, then stop looking
					if(bId > bundleID){
						break;
					}else if(bId.equals(bundleID)){
						String bKey = (String) hm.get("IMPORT_SERVICE_NAME");
						bundleInfo.addImportService(bKey);
					}
				}

				// fourth part of bundle info object creation
				for(int x=0;x<bes.size();x++){
					HashMap hm = (HashMap) bes.get(x);
					Long bId = (Long) hm.get("BUNDLE_ID");
					// if it has just beat me to the punch, then stop looking
					if(bId > bundleID){
						break;
					}else if(bId.equals(bundleID)){
						String bKey = (String) hm.get("EXPORT_SERVICE_NAME");
						bundleInfo.addExportService(bKey);
					}
				}

				// fifth part of bundle info object creation
				for(int x=0;x<bip.size();x++){
					HashMap hm = (HashMap) bip.get(x);
					Long bId = (Long) hm.get("BUNDLE_ID");
					// if it has just beat me to the punch, then stop looking
					if(bId > bundleID){
						break;
					}else if(bId.equals(bundleID)){
						String bKey = (String) hm.get("IMPORT_PACKAGE_NAME");
						String bValue = (String) hm.get("IMPORT_PACKAGE_VERSION");
						bundleInfo.addImportPackage(bKey,bValue);
					}
				}

				// sixth part of bundle info object creation
				for(int x=0;x<bep.size();x++){
					HashMap hm = (HashMap) bep.get(x);
					Long bId = (Long) hm.get("BUNDLE_ID");
					// if it has just beat me to the punch, then stop looking
					if(bId > bundleID){
						break;
					}else if(bId.equals(bundleID)){
						String bKey = (String) hm.get("EXPORT_PACKAGE_NAME");
						String bValue = (String) hm.get("EXPORT_PACKAGE_VERSION");
						bundleInfo.addExportPackage(bKey,bValue);
					}
				}



				// now need to set general depend data of bundle
				try{
					// This must follow the attribute loop, since it reads the general attributes.
					// Only the five names selected above are loaded for it to use.
					BundleManifestParser.loadBundleDependFrGeneralAttributes(bundleInfo);
				}catch(LocalizedException e){
					e.printStackTrace();
					throw new DMAPIException(e);
				}

				// add all of this to the list
				bundleInfoList.add(bundleInfo);

				// Also, we will hash the bundle object based on bundle ID so that 
				// the edgelets can refer to bundles
				bundleInfoHash.put(bundleID,bundleInfo);
			}
			DMRASTraceLogger.exit(className,"loadBundleInfoFromDatabase",3);			
			return bundleInfoList;
		}catch(DMCommonException ex){
			ex.printStackTrace();
			throw new DMAPIException(ex);
		}

	}



	/**
	 * Returns the current change flag from the database, or null if there is none.
	 */
	public static Long getCurrentChangeFlag() throws Exception{
		DMRASTraceLogger.entry(className,"getCurrentChangeFlag",3);

		String sql = "SELECT CHANGE_FLAG FROM BUNDLE_CHANGE_FLAG";
		DBRequest dbRequest = new DBRequest();

		// get DBRequest object and set timeout to default (-1)
		ArrayList results = dbRequest.processSelect(sql,-1);
		Long returnValue = null;
		// Only the first row is read, and an empty table gives null.
		if( results != null && results.size() > 0 ){
			HashMap hm = (HashMap)results.get(0);
			Long id = (Long)hm.get("CHANGE_FLAG");
			returnValue = id;
		}
		DMRASTraceLogger.exit(className,"getCurrentChangeFlag",3);
		return returnValue;
	}

	/**
	 *  Deletes the bundle records for bundleName and bundleVersion when no software
	 *  record with that name and version exists.
	 */ 
	private static void checkForValidSoftware(String bundleName,String bundleVersion) throws DMAPIException{
		DMRASTraceLogger.entry(className,"checkForValidSoftware",3);
		// count Software where name and version match input
		String where = "WHERE SW_NAME='"+adjustSingleQuote(bundleName)+"' AND SW_VERSION='"+adjustSingleQuote(bundleVersion)+"'";
		// The bundle rows survive only if a SOFTWARE row exists with the bundle's name and version
		// as SW_NAME and SW_VERSION.
		long howMany = DM_API.count("Software",where);
		if(howMany ==0){
			// delete all bundle information to clean up database
			where = "WHERE BUNDLE_NAME='"+adjustSingleQuote(bundleName)+"' AND BUNDLE_VERSION='"+adjustSingleQuote(bundleVersion)+"'";
			DM_API.delete("BUNDLE",where);
		}

		DMRASTraceLogger.exit(className,"checkForValidSoftware",3);					
	}

	private static ArrayList getDCstuff(String softwareType,String deviceAttribute, ArrayList deviceValues) throws DMAPIException{
		// build database query
		// look through SwTypeJobClassPlusParser for a software type and device attribute and values
		String whereClause = "WHERE SW_TYPE='"+adjustSingleQuote(softwareType)+"'";

		// The device filter is added only when both the attribute and at least one value are
		// given. Otherwise every row for the software type is returned.
		if (deviceAttribute !=null && deviceValues != null && deviceValues.size()>0){

			// deviceAttribute goes into the clause as a column name as it stands. With one value,
			// a String is quoted and anything else is written through its toString.
			if(deviceValues.size()==1){
				// this means there is only one desired deviceAttribute value (like DEVICE_CLASS_ID = 1)
				Object v = deviceValues.get(0);
				if(v instanceof String){
					whereClause +=" AND "+deviceAttribute+"='"+adjustSingleQuote((String) v)+"'";
				}else{
					whereClause +=" AND "+deviceAttribute+"="+v;
				}
			}else{
				// Only the first value's type decides quoting for the whole IN list. For example,
				// ["1", 2] gives IN ('1','2'), while [2, "a"] gives IN (2,a) with no quotes.
				boolean instanceOfString = false;
				Object v = deviceValues.get(0);
				if(v instanceof String)
				instanceOfString = true;

				// If here, then we have multiple device values for the one attribute (like DEVICE_CLASS_ID IN (1,2)
				whereClause +=" AND "+deviceAttribute+" IN (";
				for(int x=0;x<deviceValues.size();x++){
					if(x>0)
					whereClause+=",";
					if(instanceOfString){
						whereClause+="'"+adjustSingleQuote(String.valueOf(deviceValues.get(x)))+"'";
					}else{
						whereClause+=deviceValues.get(x);
					}
				}
				whereClause+=")";
			}
		}
		String orderBy = "ORDER BY DEVICE_CLASS_NAME, JOB_TYPE";
		ArrayList dcStuff = DM_API.read("SwTypeJobClassPlusParser",null,whereClause,orderBy,-1);

		// An empty result raises DeviceClassSwTypeInvalid here, so the callers get this code
		// rather than InvalidSwType.
		if (dcStuff == null || dcStuff.size() == 0){
			throw new DMAPIException("DeviceClassSwTypeInvalid","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",softwareType,null);
		}
		return dcStuff;

	}

	/**
	 * Inserts the software, availability and bundle records for a bundle.  Single quotes in
	 * the values are escaped; if the first batch fails and a value holds a single quote,
	 * the batch is retried once.
	 */
	private static Long insertBundleData(OSGiBundleInfo osgiBundleInfo,String softwarePackageName, String softwarePackageVersion, 
		String softwarePackageDescription, 
		URL urlOfBundle, String softwareType, 
		ArrayList jobClassIDs,ArrayList dcJavaClassList) throws DMAPIException{

		Long returnValue = null; // return this on success


		// get information needed to perform all insertions
		String bundleName = osgiBundleInfo.getBundleName();
		String bundleVersion = (String) osgiBundleInfo.getGeneralAttributes().get("Bundle-Version");
		String bundleDescription = (String) osgiBundleInfo.getGeneralAttributes().get("Bundle-Description");
		String bundleChecksum = osgiBundleInfo.getBundleChecksum();

		HashMap resourceRequirements = osgiBundleInfo.getResourceRequirements();
		HashMap generalAttributes = osgiBundleInfo.getGeneralAttributes();
		ArrayList importS = osgiBundleInfo.getImportServices();
		ArrayList exportS = osgiBundleInfo.getExportServices();
		ArrayList importServices = new ArrayList();
		ArrayList exportServices = new ArrayList();
		// Services are reduced to their names, and that name is all that gets stored.
		for(int x=0;x<importS.size();x++){
			OSGiService os = (OSGiService) importS.get(x);
			importServices.add(os.getName());
		}
		for(int x=0;x<exportS.size();x++){
			OSGiService os = (OSGiService) exportS.get(x);
			exportServices.add(os.getName());
		}
		ArrayList importPackageList = osgiBundleInfo.getImportPackages();
		ArrayList exportPackageList = osgiBundleInfo.getExportPackages();
		HashMap importPackageMap = new HashMap();
		HashMap exportPackageMap = new HashMap();
		// The maps are keyed by package name, so a repeated name keeps only its last version and
		// yields a single row.
		for(int x=0;x<importPackageList.size();x++){
			OSGiPackage opack = (OSGiPackage) importPackageList.get(x);
			importPackageMap.put(opack.getName(),opack.getVersion());
		}
		for(int x=0;x<exportPackageList.size();x++){
			OSGiPackage opack = (OSGiPackage) exportPackageList.get(x);
			exportPackageMap.put(opack.getName(),opack.getVersion());
		}



		// re-run capability
		boolean firstTime=true;
		DMCommonException savedException = null;
		// The loop runs at most twice. The second pass happens only when the first batch failed
		// and a checked value holds a single quote.
		while(true){

			if (!firstTime){
				// This means that firstTime has been around before and was an exception gen.
				// for every string, we need to check for ' and retry only when one is present

				boolean reRun = false;
				// Only the package name and description, the bundle name and description, and the
				// general attribute values are checked. Versions, the URL, the type and the keys
				// are not.
				if(softwarePackageName != null){
					if(softwarePackageName.indexOf("'")!=-1){
						reRun = true; // only if there is an ' in the string
					}
				}

				if(softwarePackageDescription != null){
					if(softwarePackageDescription.indexOf("'")!=-1){
						reRun = true;
					}
				}

				if(bundleName != null){
					if(bundleName.indexOf("'")!=-1){
						reRun = true;
					}
				}
				// bundleVersion should be fine
				if(bundleDescription != null){
					if(bundleDescription.indexOf("'")!=-1){
						reRun = true;
					}
				}

				// generalAttributes
				if(generalAttributes != null && generalAttributes.size()>0){
					// will have to check for ' in values of generalAttributes
					Iterator i = generalAttributes.keySet().iterator();
					while(i.hasNext()){
						String key = (String)i.next();
						String v = (String) generalAttributes.get(key);
						if(v.indexOf("'")!=-1){
							reRun = true;
						}

					}
				}

				// With no quote found, the first failure is the one rethrown.
				if(!reRun){
					// Don't' rerun, not an ' issue
					savedException.printStackTrace();
					throw new DMAPIException(savedException);
				}
			}
			// Normal processing, should be the first time here...
			ArrayList sqlCommands = new ArrayList();



			try{
				// 1
				// Get IDs
				DBRequest dbRequest = new DBRequest();
				// Each pass draws fresh IDs, so the retry never reuses the IDs of the failed pass.
				long bundleID = dbRequest.getUniqueID("BUNDLE_ID_seq");
				long swID = dbRequest.getUniqueID("SW_ID_seq");


				// 3
				//  Software INSERT
				if(softwarePackageDescription == null) softwarePackageDescription = "";
				// A null description has by now been replaced with an empty string, and the
				// replacement carries over into a retry.
				String swInsert = "INSERT INTO SOFTWARE (SW_NAME, SW_VERSION, SW_DESCRIPTION, SW_URL, SW_ID, SW_TYPE) VALUES ('"
				+adjustSingleQuote(softwarePackageName)+"',"
				+"'"+adjustSingleQuote(softwarePackageVersion)+"',"
				+"'"+adjustSingleQuote(softwarePackageDescription)+"',"
				+"'"+adjustSingleQuote(urlOfBundle.toString())+"',"
				+swID+","
				+"'"+adjustSingleQuote(softwareType)+"')";


				sqlCommands.add(swInsert);

				// 4
				// Software Availability INSERTs
				// we need to create records in the SwAvailability table based on JobClassIDs
				// unless they are not here - and then it is OK because it is just a query based on
				// swId

				if(jobClassIDs != null && jobClassIDs.size()>0){
					String swAvailInsert = "INSERT INTO SW_AVAILABILITY (SW_ID, JOB_CLASS_ID) VALUES ("+swID+", ";
					for(int x=0;x<jobClassIDs.size();x++){
						String sql = swAvailInsert;
						sql += jobClassIDs.get(x);
						sql += ")";
						sqlCommands.add(sql);
					}
				}

				// 5
				// Bundle Entity Insert
				if(bundleDescription == null) bundleDescription = "";
				// The bundle row reuses the swID of the SOFTWARE row queued above.
				String bundleInsert = "INSERT INTO BUNDLE (BUNDLE_ID, BUNDLE_NAME, BUNDLE_VERSION, BUNDLE_DESCRIPTION, BUNDLE_CHECKSUM, SW_ID) VALUES ("+
				bundleID+", '"+adjustSingleQuote(bundleName)+"', '"+adjustSingleQuote(bundleVersion)+"', '"+adjustSingleQuote(bundleDescription)+"', '"+adjustSingleQuote(bundleChecksum)+"', "+swID+")";
				sqlCommands.add(bundleInsert);

				// 6
				// Bundle resource req info - have to locate the key
				if(resourceRequirements != null && resourceRequirements.size()>0){
					String inputData = "INSERT INTO BUNDLE_RESOURCE_REQ (BUNDLE_ID, RESOURCE_NAME, RESOURCE_VALUE) VALUES ("+
					bundleID+", '";
					Iterator i = resourceRequirements.keySet().iterator();
					while(i.hasNext()){
						String key = (String) i.next();
						Object value = resourceRequirements.get(key);
						// The resource value is written without quotes, as a number, and the
						// loader parses it back with new Long.
						String sqlInput = inputData;
						sqlInput += adjustSingleQuote(key)+"', ";
						sqlInput += value+")";
						sqlCommands.add(sqlInput);
					}
				}
				// general attributes info

				if(generalAttributes!=null && generalAttributes.size()>0){
					String inputData = "INSERT INTO BUNDLE_GENERAL_ATTRI (BUNDLE_ID, ATTRIBUTE_NAME, ATTRIBUTE_VALUE1, ATTRIBUTE_VALUE2) VALUES ("+
					bundleID+", '";
					Iterator i = generalAttributes.keySet().iterator();
					while(i.hasNext()){
						String key = (String) i.next();

						Object v = generalAttributes.get(key);
						String value = v.toString();
						String v1 = "";
						String v2 = "";
						// values over 4000 characters are split across two columns; anything
						// past 8000 characters is dropped

						if(value.length()>4000){
							v1 = value.substring(0,4000);
							int endLength = value.length();
							int maxLength = 8000;
							if(value.length() > maxLength){
								endLength = maxLength;
							}
							v2 = value.substring(4000,endLength);
						}else{
							v1 = value;
						}


						String sqlInput = inputData;
						sqlInput += adjustSingleQuote(key)+"', '";
						sqlInput += adjustSingleQuote(v1) + "', '"+adjustSingleQuote(v2)+"')";
						sqlCommands.add(sqlInput);
					}
				}


				// now we need to process the translations of packages to versions
				if(importPackageMap != null && importPackageMap.size()>0){
					String inputData = "INSERT INTO BUNDLE_IMPORT_PACKAGES (BUNDLE_ID, IMPORT_PACKAGE_NAME, IMPORT_PACKAGE_VERSION) VALUES ("+
					bundleID+", '";
					Iterator i = importPackageMap.keySet().iterator();
					while(i.hasNext()){
						String key = (String) i.next();
						Object value = importPackageMap.get(key);
						String sqlInput = inputData;
						sqlInput += adjustSingleQuote(key)+"', '";
						sqlInput += adjustSingleQuote(value.toString())+"')";
						sqlCommands.add(sqlInput);
					}
				}

				if(exportPackageMap != null && exportPackageMap.size()>0){
					String inputData = "INSERT INTO BUNDLE_EXPORT_PACKAGES (BUNDLE_ID, EXPORT_PACKAGE_NAME, EXPORT_PACKAGE_VERSION) VALUES ("+
					bundleID+", '";
					Iterator i = exportPackageMap.keySet().iterator();
					while(i.hasNext()){
						String key = (String) i.next();
						Object value = exportPackageMap.get(key);
						String sqlInput = inputData;
						sqlInput += adjustSingleQuote(key)+"', '";
						sqlInput += adjustSingleQuote(value.toString())+"')";
						sqlCommands.add(sqlInput);
					}
				}

				if(importServices != null && importServices.size()>0){
					String inputData = "INSERT INTO BUNDLE_IMPORT_SERVICES (BUNDLE_ID, IMPORT_SERVICE_NAME) VALUES ("+
					bundleID+", '";
					for(int i=0;i<importServices.size();i++){
						String key = (String) importServices.get(i);
						String sqlInput = inputData;
						sqlInput += adjustSingleQuote(key)+"')";
						sqlCommands.add(sqlInput);
					}
				}	

				if(exportServices != null && exportServices.size()>0){
					String inputData = "INSERT INTO BUNDLE_EXPORT_SERVICES (BUNDLE_ID, EXPORT_SERVICE_NAME) VALUES ("+
					bundleID+", '";
					for(int i=0;i<exportServices.size();i++){
						String key = (String) exportServices.get(i);
						String sqlInput = inputData;
						sqlInput += adjustSingleQuote(key)+"')";
						sqlCommands.add(sqlInput);
					}
				}	



				// Software info is added to the bundle only after the batch returns, so a failed
				// pass leaves the object unchanged.
				dbRequest.processBatch(sqlCommands);
				// Record the software ID and URL for each device class on the bundle info
				if(dcJavaClassList != null && dcJavaClassList.size()>0){
					for(int x=0;x<dcJavaClassList.size();x++){
						osgiBundleInfo.addSoftwareInfoForDeviceClass((String) dcJavaClassList.get(x),new Long(swID),urlOfBundle.toString());
					}
				}

				// The SW_ID is returned, not the BUNDLE_ID.
				returnValue = new Long(swID);
			} catch (DMCommonException ex) {
				// The first failure is kept and the loop restarts. A second failure throws that
				// second exception and discards the first.
				if (firstTime){
					// it is first time - means first exception, let's try again
					firstTime = false;
					savedException = ex;
					continue;

				}else{
					// Second time around - exception a failure of the system to handle this object
					ex.printStackTrace();
					throw new DMAPIException(ex);
				}
			}
			// if we made it here, we must have succeeded - we are done!
			break;
		} // [end of while loop]

		DMRASTraceLogger.exit(className,"insertBundleData",3);			

		return returnValue;

	}

	/**
	 *	Single quote in SQL is used to denote the start of a character
	 *	string.  In order to recognize a single quote as an actual character
	 *	and not a termination quote, a single quote literal is represented
	 *	by two consecutive single quotes in the string.
	 */
	public static String adjustSingleQuote(String str){
		// A null input returns null, and string concatenation at the call sites then writes the
		// four letters null between the quotes. Every other input comes back with each single
		// quote doubled, for example O'Brien becomes O''Brien.
		if(str == null) return null;
		String result = "";
		int quoteIndex = 0;
		int start = 0;
		// Each pass copies the text up to and including the found quote, then adds one more quote.
		// The search resumes just past the original quote, so the added quote is never matched
		// again.
		while((quoteIndex = str.indexOf('\'',start))!=-1){
			result = result + str.substring(start,quoteIndex+1)+"'";
			start = quoteIndex+1;
			// A quote as the last character ends the work here, for example it' becomes it''. The
			// tail copied below would be empty anyway.
			if(start==str.length()) return result;
		}
		// If here, then no more '...
		result = result + str.substring(start);
		return result;
	}

}
