/*
 * Loads device-management reference data from database tables into static maps shared by the
 * package, and fixes the job value lists in the static initializer. One call to setupCache runs a
 * series of selects through a single DBRequest. Each section groups the rows it reads, often by
 * spotting where a sorted key changes, and stores maps per device class, per job type or per
 * notification type. Later sections read maps that earlier ones filled: job parameter templates
 * walk DeviceClassJobTypes, and attribute templates walk DeviceClassByID. So the order of the
 * sections matters, and a DMCommonException in any section is rethrown as APIException and ends
 * the remaining loads.
 */
package com.syrerio.dms.api;

import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.dmapi.DM_Object;
import com.syrerio.dms.ras.DMRASConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class API_ManagerCache extends DM_Object implements ServerAPIConstants, DMRASConstants {

	private static final String copyrightText = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
	public static final String copyright = copyrightText;
	
	private final static String CLASS_NAME = "com.syrerio.dms.api.server.API_ManagerCache";

	// Store the Device class names as we need internally the IDs 
	// Static Map with DeviceClass name as key, and Device_Class_ID as recordID
	static HashMap DeviceClassByName = new HashMap();
	/**
	 * Reverse of DeviceClassByName, from class ID to name; setupCache later walks its keys to load
	 * attribute templates, so it must be filled first.
	 */
	static HashMap DeviceClassByID = new HashMap();
	/**
	 * Class ID to the DEVICE_JAVA_CLASS value read from Device_Class.
	 */
	static HashMap DeviceClassJavaClass = new HashMap();
	/**
	 * Per class ID, a map of job type to NOTIFICATION_POLICY; its keys decide which job parameter
	 * templates get loaded.
	 */
	static HashMap DeviceClassJobTypes = new HashMap();
	/**
	 * Per class ID, a map of job type to JOB_PARM_VALIDATION_CLASS, built in the same pass as
	 * DeviceClassJobTypes.
	 */
	static HashMap DeviceClassJobParmValidation = new HashMap();
	static HashMap DeviceClassNotificationTypes = new HashMap();
	/**
	 * Notification type to a two-entry map holding NOTIFICATION_HANDLER_CLASS and
	 * VALIDATION_CLASS.
	 */
	static HashMap NotificationTypeData = new HashMap();
	/**
	 * Keyed by NOTIFICATION_TYPE; this map keeps every NOTIFICATION_TEMPLATE row in TAB_INDEX
	 * order, while the validate, name, required and mask maps below leave out rows whose TAB_LABEL
	 * equals the attribute name.
	 */
	static HashMap NotificationTypeTemplate = new HashMap();
	static HashMap NotificationTypeValidateTemplate = new HashMap();
	static HashMap NotificationTypeAttributeNames = new HashMap();
	static HashMap NotificationTypeRequiredAttributes = new HashMap();
	static HashMap NotificationTypeMaskAttributes = new HashMap();
	/**
	 * The JobParm maps are keyed by device class ID, and each value is a map keyed by job type.
	 */
	static HashMap JobParmTemplate = new HashMap();
	static HashMap JobParmValidateTemplate = new HashMap();
	// used to validate job parms
	static HashMap JobParmKeys = new HashMap();
	static HashMap JobParmKeysMasked = new HashMap();
	static HashMap JobParmKeysRequired = new HashMap();
	
	/**
	 * Class ID to its list of DisplayViewJobTypeAssoc objects, in JOB_TYPE order.
	 */
	static HashMap DisplayViewJobTypeTableDataByDeviceClass = new HashMap();
	/**
	 * Class ID to the names of its display tables, in TABLE_NAME order.
	 */
	static HashMap InventoryTablesByDeviceClass = new HashMap();
	/**
	 * Class ID to a map of table name to that table's DISPLAY_VIEW rows.
	 */
	static HashMap InventoryTableDataByDeviceClass = new HashMap();
	/**
	 * Class ID to a map of inventory TYPE to the table names under that type.
	 */
	static HashMap InventoryTablesByType = new HashMap();

	/**
	 * Class ID to attribute labels from tabs other than "General".
	 */
	static HashMap DeviceClassSpecificAttributes = new HashMap();
	static HashMap DeviceClassSpecificAttributeMetaData = new HashMap();
	static HashMap DeviceClassAttributeMetaData = new HashMap();
	/**
	 * Unique attribute labels across all classes; the contains check keeps out duplicates, even
	 * over repeated setup calls.
	 */
	static ArrayList AllDeviceClassAttributes = new ArrayList();
	static ArrayList ValidIntervalUnits = new ArrayList();

	// valid job settings
	static HashMap ValidJobScope;
	static HashMap DefaultNotificationPolicy;

	// values for general job info
	static String[] JobCompletionValues;
	static String[] DeviceJobCompletionValues;
	static String[] JobIntervalUnits;
	static String[] JobEnrollmentValues;
	static String[] QueryOperators;
	
	// set up the fixed job values and query operators
	static {  
    	ValidIntervalUnits.add("HOURS");
    	ValidIntervalUnits.add("DAYS");
    	ValidIntervalUnits.add("WEEKS");
    	ValidIntervalUnits.add("MONTHS");
    	ValidIntervalUnits.add("CONNECT");

    	// Set up job scope
    	ValidJobScope = new HashMap();
    	ValidJobScope.put("NEW", new Integer(1));
        ValidJobScope.put("EXISTING", new Integer(0)); 
        ValidJobScope.put("BOTH", new Integer(2)); 
    	
    	// Set up notification policy
    	DefaultNotificationPolicy = new HashMap();
    	// NEVER and ALLOWED both give "F"; only ALWAYS gives "T".
    	DefaultNotificationPolicy.put("NEVER", "F");
    	DefaultNotificationPolicy.put("ALWAYS", "T");
    	DefaultNotificationPolicy.put("ALLOWED", "F");
  	
    	// Set up job status
    	JobCompletionValues = new String[]{
    		"PENDING", 
    		"EXECUTABLE", 
    		"COMPLETED",
    		"CANCELED",
    		"EXPIRED"}; 

        // Set up DeviceJob status
        DeviceJobCompletionValues = new String[]{
        	"OK",
        	"FAILED_RETRY",
        	"FAILED_NO_RETRY",
    		"DELAYED",
    		"DELAYED_BY_SERVER",
    		"CONDITION_NOT_MET",
    		"REJECTED",
    		"DELETED",
    		"JOB_SUBMITTED",
    		"CONDITION_NOT_MET",
    		"MESSAGE_LOGGED",
    		"STARTED",
    		"IN_PROGRESS"};
    		
       JobIntervalUnits = new String[]{
        	"HOURS", 
       		"DAYS", 
        	"WEEKS",
    		"MONTHS",
		    "CONNECT"};

        JobEnrollmentValues = new String[]{
		    "NEW", 
  		    "EXISTING",
		    "BOTH"};        		

		QueryOperators = new String[] 
		 						   {"=", 
								    "!=", 
								    ">", 
								 	">=", 
									"<", 
									"<="};
	}
	
	/**
	 * Synchronized on the class, so two concurrent calls cannot interleave their puts. The maps
	 * are added to and never cleared, so a repeat call overwrites matching keys and keeps entries
	 * for keys no longer returned.
	 */
	static synchronized void setupCache() throws APIException {

		// One DBRequest serves every select below.
		DBRequest dbRequest = new DBRequest();


		//////////////////////////
		// Setup DeviceClass Hashtable
		//////////////////////////
		try {
			String SQLstatement = "SELECT DEVICE_CLASS_NAME, DEVICE_CLASS_ID, DEVICE_JAVA_CLASS FROM Device_Class";
			ArrayList results = dbRequest.processSelect(SQLstatement, -1L); 

			// A null or empty result leaves the three class maps untouched.
			if ((results != null) && results.size() > 0 ) {
				for (int x = 0; x < results.size(); x++) {
					HashMap hm = (HashMap) results.get(x); 
					DeviceClassByName.put(hm.get("DEVICE_CLASS_NAME"), hm.get("DEVICE_CLASS_ID"));
					DeviceClassByID.put (hm.get("DEVICE_CLASS_ID"), hm.get("DEVICE_CLASS_NAME"));
					DeviceClassJavaClass.put (hm.get("DEVICE_CLASS_ID"), hm.get("DEVICE_JAVA_CLASS"));
				}
			} 

		} catch (DMCommonException ex) {
			throw new APIException(ex);
		}
		
		//////////////////////////
		// Populate DeviceClassJobTypes  : returns list of Valid JobTypes for each DeviceClassID
		//////////////////////////
		try {
			String SQLstatement = "SELECT DEVICE_CLASS_ID, JOB_TYPE, NOTIFICATION_POLICY, JOB_PARM_VALIDATION_CLASS FROM Job_Class ORDER BY DEVICE_CLASS_ID";
			ArrayList results = dbRequest.processSelect(SQLstatement, -1L); 
			
			if ((results != null) && results.size() > 0 ) {
				HashMap jobTypes = new HashMap();
				HashMap jobValidation = new HashMap();
				// The -1 sentinel marks that no group has started yet, so the first row does not
				// store an empty map.
				Long priorID = new Long("-1");
				Long dcID;
				for (int x = 0; x < results.size(); x++) {
					HashMap hm = (HashMap) results.get(x); 
					dcID = (Long) hm.get("DEVICE_CLASS_ID");
					
					// First time through or still processing the same DeviceClass_ID?
					if (!priorID.equals(dcID) && !priorID.toString().equals("-1")) {
						// A new class ID closes the previous group. For rows (1,A),(1,B),(2,C),
						// the map {A,B} is stored under 1 when the row for 2 arrives. This depends
						// on ORDER BY DEVICE_CLASS_ID: a class that showed up again later would
						// replace its earlier map.
						DeviceClassJobTypes.put(priorID, jobTypes);
						DeviceClassJobParmValidation.put(priorID, jobValidation);	
						jobTypes = new HashMap();
						jobValidation = new HashMap();
					} 
					priorID = dcID;
					jobTypes.put(hm.get("JOB_TYPE"), hm.get("NOTIFICATION_POLICY"));
					jobValidation.put(hm.get("JOB_TYPE"), hm.get("JOB_PARM_VALIDATION_CLASS"));
				}
				// The last group never meets a changed ID inside the loop, so it is stored here.
				DeviceClassJobTypes.put (priorID, jobTypes);
				DeviceClassJobParmValidation.put(priorID, jobValidation);
			} 
		} catch (DMCommonException ex) {
			throw new APIException(ex);
		}
			
		//////////////////////////
		// Setup DeviceClassNotificationTypes  : Sets up Valid Notification Types for each DeviceClass
		//////////////////////////
		try {
			String SQLstatement = "SELECT DEVICE_CLASS_ID, NOTIFICATION_TYPE FROM DEVICE_CLASS_NOTIFICATION ORDER BY DEVICE_CLASS_ID";
			ArrayList results = dbRequest.processSelect(SQLstatement, -1L); 
			if ((results != null) && results.size() > 0 ) {
				ArrayList notificationTypes = new ArrayList();
				Long priorID = new Long("-1");
				Long dcID;
				for (int x = 0; x < results.size(); x++) {
					HashMap hm = (HashMap) results.get(x); 
					dcID = (Long) hm.get("DEVICE_CLASS_ID");
					
					// First time through or still processing the same DeviceClass_ID?
					if (!priorID.equals(dcID) && !priorID.toString().equals("-1")) {
						// Same grouping as for job types: a list of NOTIFICATION_TYPE values per
						// class, stored when the class ID changes and once more after the loop.
						DeviceClassNotificationTypes.put (priorID,notificationTypes);
						notificationTypes = new ArrayList();
					} 
					priorID = dcID;
					notificationTypes.add (hm.get("NOTIFICATION_TYPE"));
				}
				DeviceClassNotificationTypes.put (priorID,notificationTypes);
			} 
		} catch (DMCommonException ex) {
			throw new APIException(ex);
		}
	
		//////////////////////////
		// Setup NotificationTypeData : returns the notification handler class and Validation Class for each notification type
		//////////////////////////

		try {
			String SQLstatement = "SELECT NOTIFICATION_TYPE, NOTIFICATION_HANDLER_CLASS, VALIDATION_CLASS FROM NOTIFICATION_HANDLER";
			ArrayList results = dbRequest.processSelect(SQLstatement, -1L); 

			if ((results != null)  && results.size() > 0 ) {
						HashMap hMap;
						HashMap nData;
						String nHandler;
						String nValidation;
						String nType;
						String sql;
						ArrayList attributes;
						ArrayList notificationAttributeNames;
						ArrayList notificationRequiredAttributes;
						ArrayList notificationMaskAttributes;
						HashMap validateTemplate;
								
						for (int z = 0; z < results.size(); z++) {
							hMap = (HashMap) results.get(z); 
							nHandler = (String) hMap.get("NOTIFICATION_HANDLER_CLASS");
							nValidation = (String) hMap.get("VALIDATION_CLASS");
							nType = (String) hMap.get("NOTIFICATION_TYPE");
							nData = new HashMap();
							nData.put("NOTIFICATION_HANDLER_CLASS",nHandler);
							nData.put("VALIDATION_CLASS",nValidation);
							NotificationTypeData.put(nType, nData);

							// One extra select per notification type, with rows in TAB_INDEX
							// order.
							sql = new StringBuffer().append("SELECT * FROM NOTIFICATION_TEMPLATE WHERE NOTIFICATION_TYPE='").append(nType).append("' ORDER BY TAB_INDEX").toString();
							attributes = dbRequest.processSelect(sql, -1L);
							validateTemplate = new HashMap();
							notificationAttributeNames = new ArrayList();						
							notificationRequiredAttributes = new ArrayList();
							notificationMaskAttributes = new ArrayList();
							
							HashMap hm;
							String tab;
							String attributeName;
							String required;
							String mask;
							
							for (int x = 0; x < attributes.size(); x++) {
								hm = (HashMap) attributes.get(x);
								tab = (String) hm.get("TAB_LABEL");
								attributeName = ((String) hm.get("ATTRIBUTE_NAME"));
								required = (String) hm.get("REQUIRED");
								mask = (String) hm.get("MASK");

								// A row whose TAB_LABEL equals its ATTRIBUTE_NAME stays only in
								// the full template list; it is not added as a name, required,
								// masked or validated attribute. REQUIRED and MASK are compared
								// with "T", so any other value counts as false.
								if (!tab.equals(attributeName)){		
									notificationAttributeNames.add (attributeName);
									
									// all required attributes
									if (required.equals("T"))  
										notificationRequiredAttributes.add (attributeName);

									// masked attributes 
									if (mask.equals("T"))  
										notificationMaskAttributes.add (attributeName);
									
									// Validation looks up the whole template row by attribute
									// name; if a name repeats, the later row wins.
									validateTemplate.put(attributeName, hm);
								}								
							}
							NotificationTypeValidateTemplate.put (nType, validateTemplate);
							NotificationTypeTemplate.put (nType, attributes);
							NotificationTypeAttributeNames.put (nType, notificationAttributeNames);
							NotificationTypeRequiredAttributes.put (nType, notificationRequiredAttributes);
							NotificationTypeMaskAttributes.put (nType, notificationMaskAttributes);
						}
					
			} 
		} catch (DMCommonException ex) {
			throw new APIException(ex);
		}
		
		//////////////////////////
		// Setup JobParmTemplate : returns the parameters associated with a specific job type
		//////////////////////////
		try {
			// Relies on DeviceClassJobTypes from the earlier section and issues one select per
			// class and job type pair.
			Set dcIDSet = DeviceClassJobTypes.keySet();
			Iterator dcIDIterator = dcIDSet.iterator(); 
			while (dcIDIterator.hasNext()) {
				Long dcID = (Long) dcIDIterator.next();
				HashMap hm = (HashMap) DeviceClassJobTypes.get(dcID);
				Set jobTypeSet = hm.keySet();
				String jobType;
				String SQLstatement;
				ArrayList results;
				// These per-class maps get one entry for each job type that has template rows. A
				// job type with no rows gets no entry, but the class is still stored below,
				// possibly with empty maps.
				HashMap attributes = new HashMap();
				HashMap validateAttributes = new HashMap();
				ArrayList parmKeys;
				HashMap validateKeys;
				HashMap template;
				HashMap parmKeysHM = new HashMap();
				HashMap maskedHM = new HashMap();
				HashMap requiredHM = new HashMap();
				ArrayList maskedKeys;
				ArrayList requiredKeys;
				String masked;
				String required;
				Iterator jobTypeIterator = jobTypeSet.iterator(); 
				while (jobTypeIterator.hasNext()) {
					jobType = (String) jobTypeIterator.next();
					// build the sql
					SQLstatement = new StringBuffer().append("SELECT * FROM JOB_PARM_TEMPLATE WHERE DEVICE_CLASS_ID=").append(dcID).append(" AND JOB_TYPE='").append(jobType).append("' ORDER BY TAB_INDEX").toString();
					results = dbRequest.processSelect(SQLstatement, -1L); 	
					parmKeys = new ArrayList();
					validateKeys = new HashMap();
					maskedKeys = new ArrayList();
					requiredKeys = new ArrayList();
					String tab;
					String key;
					
					if (results != null && results.size() > 0) {
						for (int x = 0; x < results.size(); x++) {
							template = (HashMap) results.get(x); 
							tab = (String) template.get("TAB_LABEL");
							key =  ((String) template.get("PARM_KEY"));
							
							// Unlike the notification templates, a row whose TAB_LABEL equals
							// PARM_KEY is left out of parmKeys only; it still goes into the
							// masked, required and validation collections.
							if (!tab.equals(key)){
								parmKeys.add(key);						
							}
					
							// masked keys
							masked = (String) template.get("MASK");
							if (masked.equals("T"))  
								maskedKeys.add(key);

							// all required attributes
							required = (String) template.get("REQUIRED");
							if (required.equals("T"))  
								requiredKeys.add(key);
									
							validateKeys.put(key, template);
						}
						attributes.put(jobType, results);
						validateAttributes.put(jobType, validateKeys);
						parmKeysHM.put(jobType, parmKeys);
						maskedHM.put(jobType, maskedKeys);
						requiredHM.put(jobType, requiredKeys);
					}
				}
				JobParmTemplate.put(dcID, attributes);
				JobParmValidateTemplate.put(dcID, validateAttributes);
				JobParmKeys.put(dcID, parmKeysHM);
				JobParmKeysMasked.put(dcID, maskedHM);
				JobParmKeysRequired.put(dcID, requiredHM);
			}
		} catch (DMCommonException ex) {
			throw new APIException(ex);
		} 
	
		//////////////////////////
		// Setup InventoryTableDataByDeviceClass and InventoryTablesByDeviceClass : Meta data corresponding to device class
		//////////////////////////
		try {
			// Two levels of grouping in one pass over rows sorted by class and then by table: rows
			// collect per table, and tables collect per class.
			String SQLstatement = "SELECT * FROM DISPLAY_VIEW ORDER BY DEVICE_CLASS_ID, TABLE_NAME" ;
			ArrayList results = dbRequest.processSelect(SQLstatement, -1L); 

			String priorTable = null;
			Long priorDC = new Long("-1");
			String tableName;
			ArrayList metaDataRows = new ArrayList();
			HashMap tableData = new HashMap();
			HashMap hm;
			Long dcID;
			ArrayList tableList = new ArrayList();
			
			if (results != null) {
				
				for (int x = 0; x < results.size(); x++) {
					hm = (HashMap) results.get(x); 

					dcID = (Long) hm.get("DEVICE_CLASS_ID");
					tableName = (String) hm.get("TABLE_NAME");
					
					// First time through or still processing the same Table?
					if (priorTable != null && (!priorTable.equals(tableName) || !priorDC.equals(dcID))) {
						tableData.put(priorTable, metaDataRows);
						metaDataRows = new ArrayList();		
						tableList.add(priorTable);
					} 
					priorTable = tableName;				
					metaDataRows.add (hm);
						
					// First time through or still processing the same DeviceClass_ID?
					if (priorDC != null && !priorDC.equals(dcID)) {
						InventoryTableDataByDeviceClass.put(priorDC, tableData);
						tableData = new HashMap();
						InventoryTablesByDeviceClass.put(priorDC, tableList);
						tableList = new ArrayList();
					} 
					priorDC = dcID;
				}
				// Closes the final table and class, which no row after them could trigger.
				tableData.put(priorTable, metaDataRows);
				InventoryTableDataByDeviceClass.put(priorDC, tableData);
				tableList.add(priorTable);
				InventoryTablesByDeviceClass.put(priorDC, tableList);
			}
		} catch (DMCommonException ex) {
			throw new APIException(ex);
		}

		//////////////////////////
		// Setup InventoryTablesByType : key - table type (value ASSET, MEMORY, NETWORK_INTERFACE, etc.) Value - list of all table names that fall under that type
		//////////////////////////
		try {
			String SQLstatement = "SELECT * FROM DEV_CLASS_INVENTORY ORDER BY DEVICE_CLASS_ID, TYPE" ;
			ArrayList results = dbRequest.processSelect(SQLstatement, -1L); 

			String priorType = null;
			Long priorDC = new Long("-1");
			String tableType;
			String tableName; 
			ArrayList typeTableList = new ArrayList();
			HashMap inventoryType = new HashMap();
			HashMap hm;
			Long dcID;

			if (results != null) {
				
				for (int x = 0; x < results.size(); x++) {
					hm = (HashMap) results.get(x); 

					dcID = (Long) hm.get("DEVICE_CLASS_ID");
					tableType = (String) hm.get("TYPE");
					tableName = (String) hm.get("TABLE_NAME");
					
					// First time through or still processing the same Table?
					if (priorType != null && (!priorType.equals(tableType) || !priorDC.equals(dcID))) {
						inventoryType.put(priorType, typeTableList);
						typeTableList = new ArrayList();		
					} 
					typeTableList.add(tableName);
					priorType = tableType;				
						
					// First time through or still processing the same DeviceClass_ID?
					if (priorDC != null && !priorDC.equals(dcID) ) {
						InventoryTablesByType.put(priorDC, inventoryType);
						inventoryType = new HashMap();
					} 
					priorDC = dcID;
				}
				// Stores the last type list and class map after the loop.
				inventoryType.put(priorType, typeTableList);
				InventoryTablesByType.put(priorDC, inventoryType);
			} 
		} catch (DMCommonException ex) {
			throw new APIException(ex);
		}
		
		//////////////////////////
		// Setup DeviceClassesSpecificAttributes
		//////////////////////////
		try {
			// Attribute labels come from the DEVICE_API table object; a column with no label keeps
			// its own name.
			ServerDBTable dbTableObj = ServerDBTableUtil.getTableObject("DEVICE_API");
			Iterator dcIterator = DeviceClassByID.keySet().iterator(); 
			// The count comes from the map size and the iterator supplies the keys, so each class
			// ID is visited once.
			for (int x = 0; x < DeviceClassByID.size(); x++) {
				Long dcID = (Long) dcIterator.next();
				String SQLstatement = new StringBuffer().append("SELECT * FROM DEVICE_ATTRIBUTE_TEMPLATE  WHERE DEVICE_CLASS_ID=").append(dcID).append(" ORDER BY TAB_INDEX").toString();
				ArrayList results2 = dbRequest.processSelect(SQLstatement, -1L); 
				if (results2 != null) {
					ArrayList nameList = new ArrayList();
					ArrayList metaDataList = new ArrayList();
					ArrayList metaDataSpecialList = new ArrayList();
					HashMap hm2;
					String attriName;
					String tab;
					String labelName;

					for (int z = 0; z < results2.size(); z++) {
						hm2 = (HashMap) results2.get(z); 
	
						attriName = (String) hm2.get("ATTRIBUTE_NAME");
						labelName = dbTableObj.getLabelForColumn(attriName);
						if (labelName == null) labelName = attriName;
						tab = (String) hm2.get("TAB_LABEL");
						
						if (!attriName.equals(tab)) {
							//Store Label instead of column name
							hm2.put("ATTRIBUTE_NAME", labelName);
							if(!AllDeviceClassAttributes.contains(labelName)) {
								AllDeviceClassAttributes.add(labelName);
							}					
						}
						
						// We add only specific Attributes
						if (!tab.equalsIgnoreCase("General")) {
							metaDataSpecialList.add(hm2);
							if (!attriName.equals(tab)) {
								//Store Label instead of column name
								nameList.add(labelName);
							}							
						}
						
						// We add all Attributes
						metaDataList.add(hm2);
					}
					DeviceClassSpecificAttributes.put (dcID, nameList); 
					DeviceClassAttributeMetaData.put (dcID, metaDataList); 
					DeviceClassSpecificAttributeMetaData.put (dcID, metaDataSpecialList); 
				}
			}
		} catch (DMCommonException ex) {
			throw new APIException(ex);
		} 

		//////////////////////////
		// Setup DisplayViewJobTypeTableDataByDeviceClass : Meta data corresponding to job types available for a view
		//////////////////////////
		try {
			String SQLstatement = "SELECT * FROM DISPLAY_VIEW_JOB_TYPE_ASSOC ORDER BY DEVICE_CLASS_ID, JOB_TYPE" ;
			ArrayList results = dbRequest.processSelect(SQLstatement, -1L); 

			Long priorDC = new Long("-1");
			String tableName;
			HashMap hm;
			Long dcID;
			String jobType;
			DisplayViewJobTypeAssoc dataObj;
			String tabLabel;
			ArrayList assocObj = new ArrayList();
			
			if (results != null) {
				
				for (int x = 0; x < results.size(); x++) {
					hm = (HashMap) results.get(x); 

					dcID = (Long) hm.get("DEVICE_CLASS_ID");
					jobType = (String) hm.get("JOB_TYPE");
					tableName = (String) hm.get("DISPLAY_VIEW_NAME");
					tabLabel = (String) hm.get("TAB_LABEL_KEY");
				
					// First time through or still processing the same DeviceClass_ID?
					if (priorDC != null && !priorDC.equals(dcID)) {
						DisplayViewJobTypeTableDataByDeviceClass.put(priorDC, assocObj);
						assocObj = new ArrayList();
					} 
				
					dataObj = new DisplayViewJobTypeAssoc(dcID.longValue(), jobType, tableName, tabLabel); 
					
					assocObj.add(dataObj);
					priorDC = dcID;
				}
				DisplayViewJobTypeTableDataByDeviceClass.put(priorDC, assocObj);
			}
		} catch (DMCommonException ex) {
			throw new APIException(ex);
		}
	} // End setupCache method
}
