package com.syrerio.dms.api;

import com.syrerio.dms.common.ClassInstantiator;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.SoftwareTypePackageParser;
import com.syrerio.dms.plugin.syncmldm.osgi.SimulatedClient;
import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Class for managing Software
 */
public class SoftwareManager extends API_Manager
		implements ServerAPIConstants, DMRASConstants {

	/**
	 * The constructor is protected. The static methods create instances only to reach inherited
	 * helpers such as createDataBaseWhere, countDataBaseEntries and adjustSingleQuote.
	 */
	protected SoftwareManager() throws APIException {
	}

	public static final String copyright =
		"\n\n(C) Copyright Example Corp 2000, 2002\n\n";

	private static final String CLASS_NAME = "com.syrerio.dms.api.SoftwareManager";
	private static final String DMCommonExceptionMsgs =
		"com.syrerio.dms.common.DMCommonExceptionMsgs";

	private static final String CREATE_SW = "CREATE";
	private static final String UPDATE_SW = "UPDATE";

	/**
	 * This is the column list for every getSoftware read. DISTINCT on SW_ID collapses the repeated
	 * rows that the joined views produce, one for each device class or job type.
	 */
	static ArrayList SoftwareSelectionList = new ArrayList();
	static {
		SoftwareSelectionList.add("DISTINCT SW_ID");
		SoftwareSelectionList.add("SW_NAME");
		SoftwareSelectionList.add("SW_VERSION");
		SoftwareSelectionList.add("SW_URL");
		SoftwareSelectionList.add("SW_DESCRIPTION");
		SoftwareSelectionList.add("LAST_MODIFIED");
		SoftwareSelectionList.add("SW_TYPE");
	}

	static ArrayList BundleSoftwareIDsList = new ArrayList();
	static {
		BundleSoftwareIDsList.add("DEVICE_CLASS_NAME");
		BundleSoftwareIDsList.add("BUNDLE_NAME");
		BundleSoftwareIDsList.add("BUNDLE_VERSION");
		BundleSoftwareIDsList.add("BUNDLE_SYMBOLIC_NAME");
	}


	/**
	 * returns the number of software entries which satisfy a given query<br>
	 *
	 * @param AbstractQuery query - the query class
	 * @return int: the number of software entries
	 * @exception throws an APIException when any error occurs
	 */
	public static int countSoftwareFromQuery(AbstractQuery query) throws APIException {
		final String mName = "countSoftwareFromQuery";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
		int retCode;

		SoftwareManager me = new SoftwareManager();
		String whereClause = me.createDataBaseWhere("SOFTWARE_API", query);
		retCode = countSoftware(whereClause);

		DMRASTraceLogger.debug(524288L, CLASS_NAME, mName, 11,
							   "count software " + whereClause + " returned " + retCode);
		DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
		return retCode;
	}


	/**
	 * Counts the number of pieces of Software specified by the WHERE clause<br>
	 *
	 * @param String whereClause - a string containing a valid SQL WHERE
	 *        clause used to specify selection criteria
	 * @return int - the number of Software instances which satisfy whereClause
	 * @exception throws an APIException when any error occurs
	 */
	public static int countSoftware(String whereClause) throws APIException {
		try {
			SoftwareManager me = new SoftwareManager();

			String viewName = "SOFTWARE";

			// check for device class input in the SQL WHERE clause
			if (whereClause != null) {
				String where = whereClause.toUpperCase();
				// This is a substring test on the uppercased text, so any occurrence of
				// DEVICE_CLASS_NAME, even inside a quoted value, switches the view. Unlike
				// getSoftware, JOB_TYPE and DEVICE_ID do not change the view here.
				if (where.indexOf("DEVICE_CLASS_NAME") >= 0) {
					// view with extra join for device class input
					viewName = "SwForDeviceClass";
				}
			}
			// count should only count distinct SW_ID
			long found = me.countDataBaseEntries(viewName, whereClause, "DISTINCT SW_ID");
			// A count above Integer.MAX_VALUE makes this parse throw NumberFormatException instead
			// of APIException.
			Integer howMany = new Integer(String.valueOf(found));
			return howMany.intValue();

		} catch (DMAPIException ex) {
			throw new APIException(ex);
		}
	}


	/**
	 * Retrieves the information about the Software identified by softwareID<br>
	 *
	 * @param long softwareID - software ID specifying the software instance
	 *        for which information is to be retrieved
	 * @return Software - a Software object containing information about the
	 *         Software instance
	 * @exception throws APIException if no Software instance matching softwareID<br>
	 */
	public static Software getSoftware(long softwareID) throws APIException {
		final String mName = "getSoftware";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 11);

		// Only zero is rejected here. A negative ID goes on to the read and fails the single-row
		// check below.
		if (softwareID == 0) {
			throw new APIException("InvalidSoftwareID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(softwareID).toString(), null);
		}

		String whereClause = "WHERE SW_ID=" + softwareID;

		DMRASTraceLogger.debug(524288L, CLASS_NAME, mName, 11, "get software " + whereClause);
		// A limit of 0 reads every matching row.
		Software[] listOfSoftware = getSoftware(whereClause,0);

		// Both no row and more than one row are reported as InvalidSoftwareID.
		if (listOfSoftware.length != 1) {
			throw new APIException("InvalidSoftwareID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(softwareID).toString(), null);
		}
		DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
		return listOfSoftware[0];
	}


	/**
	 * Retrieves software from based on a query that was built prior to the call<br>
	 *
	 * @param AbstractQuery query - the query class
	 * @param int max_records - the maximum number of records sought, 0 for all
	 * @return Software[] - the array of retrieved Software
	 * @exception throws an APIException when any error occurs
	 */
	public static Software[] getSoftwareFromQuery(AbstractQuery query, int max_records) throws APIException {
		final String mName = "getSoftwareFromQuery";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
		Software[] softwareList = null;

		SoftwareManager me = new SoftwareManager();
		String whereClause = me.createDataBaseWhere("SOFTWARE_API", query);

		DMRASTraceLogger.debug(524288L, CLASS_NAME, mName, 11, "get software " + whereClause);
		softwareList = getSoftware(whereClause, max_records);

		DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
		return softwareList;
	}


	/**
	 * Retrieves Software instances whose attributes match those specified in whereClause<br>
	 *
	 * @param String whereClause - a string containing a valid SQL WHERE clause
	 *        representing selection criteria
	 * @param int max_records - the maximum number of instances to retrieve
	 *        (a value of zero means retrieve all instances for which WHERE
	 *        WHERE clause applies)
	 * @return Software[] - an array of Software instances whose attributes
	 *         match the selection criteria specified in whereClause
	 * @exception throws an APIException when any error occurs
	 */
	public static Software[] getSoftware(String whereClause, int max_records) throws APIException {
		Software[] listOfSoftware = null;

		try {
			String viewName = "Software";

			// check for device class input or job_type input in the SQL WHERE clause
			if (whereClause != null) {
				String where = whereClause.toUpperCase();

				// Device class and job type take precedence over DEVICE_ID, so a clause naming
				// both reads from SwForDeviceClass.
				if ( (where.indexOf("DEVICE_CLASS_NAME") >=0) || (where.indexOf("JOB_TYPE") >= 0) ) {
					// view with extra join for device class or job type input
					viewName = "SwForDeviceClass";
				} else if (where.indexOf("DEVICE_ID") >= 0) {
					// select for get software by device id
					viewName = "InstalledSWView";
				}
			}

			ArrayList softwareRows = DM_API.read(viewName,
												 SoftwareSelectionList, whereClause, null, max_records);

			listOfSoftware = new Software[softwareRows.size()];

			for (int x = 0; x < softwareRows.size(); x++) {
				HashMap sw = (HashMap) softwareRows.get(x);
				// Each row costs a further read in createSoftwareObj to fetch its device class job
				// types, so n rows mean n+1 reads.
				listOfSoftware[x] = createSoftwareObj(sw);
			}
		} catch (DMAPIException ex) {
			throw new APIException(ex);
		}

		return listOfSoftware;
	}


	/**
	 * Deletes the piece of Software identified by softwareID<br>
	 *
	 * @param long softwareID - a valid software ID specifying the instance
	 *        of the software instance to delete
	 * @exception throws APIException when any database error occurs or if
	 *            unable to find a piece of software matching softwareID<br>
	 */
	public static void deleteSoftware(long softwareID) throws APIException {
		final String mName = "deleteSoftware";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 11);

		// Unlike getSoftware, this also rejects negative IDs before any database access.
		if (softwareID <= 0) {
			throw new APIException("InvalidSoftwareID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
								   new Long(softwareID).toString(), null);
		}

		// The check runs before the delete: software named by the package parameter of a PENDING
		// or EXECUTABLE job cannot be removed.
		if (doJobsUseSW(softwareID)) {
			throw new APIException("SoftwareInUse","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",new Long(softwareID),null);
		}

		String whereClause = "WHERE SW_ID= " + softwareID;
		DMRASTraceLogger.debug(524288L, CLASS_NAME, mName, 11, "delete software " + whereClause);

		try {
			int howMany = DM_API.delete("Software", whereClause);
			// Exit is traced before the row count is checked, so a not-found delete still logs an
			// exit.
			DMRASTraceLogger.exit(CLASS_NAME, mName, 11);

			// Zero rows deleted means no software had this ID.
			if (howMany <= 0) {
				throw new APIException("InvalidSoftwareID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(softwareID).toString(), null);
			}
		} catch (DMAPIException ex) {
			throw new APIException(ex);
		}
	}


	/**
	 * Creates a package of the software type identified in softwareObj
	 * software object.  The package is produced from the files referenced by the url in the
	 * software object and retrieved by fetchAndParse. <br>
	 *
	 * @param Software softwareObj - software object containing the software
	 *        attributes used to create the software package
	 * @param String userId - user id for SSW to use to connect to URL
	 * @param String password - password for SSW to use to connect to URL
	 * @return long - the software id (primary key) for the new piece of software
	 * @exception throws APIException when any error occurs
	 */
	public static long createSoftware(Software softwareObj, String userID, String password) throws APIException {
		final String  mName = "createSoftware";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 11);

		// perform parameter checks
		if (softwareObj == null) {
			throw new APIException("MissingSoftwareObj", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (Exception) null);
		}

		// The ID is assigned by the parser's createSoftware, so a caller-supplied positive ID is
		// refused.
		if (softwareObj.getSoftwareID() > 0) {
			throw new APIException("SoftwareIDNotAllowed", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (Exception) null);
		}

		String swType = softwareObj.getSoftwareType();
		if ((swType == null) || (swType.length() <= 0)) {
			throw new APIException("SwTypeRequired", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (Exception) null);
		}

		String swURLString = softwareObj.getSoftwareURL();
		if ((swURLString == null) || (swURLString.length() <= 0)) {
			throw new APIException("SoftwareURLRequired", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (Exception) null);
		}

		URL swURL;
		try {
			// The URL is only checked for syntax here. Fetching it is left to the parser's
			// fetchAndParse.
			swURL = new URL(swURLString);
		} catch (MalformedURLException e) {
			throw new APIException("SWMalformedURLForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", swURLString, null);
		}

		// ensure that swType is valid
		SoftwareManager me = new SoftwareManager();
		// The type is embedded between single quotes, so it passes through adjustSingleQuote
		// first.
		String whereClause = "WHERE SW_TYPE='" + me.adjustSingleQuote(swType) + "'";
		String orderBy = "ORDER BY DEVICE_CLASS_ID, JOB_TYPE";

		ArrayList swStuff = new ArrayList();
		try {
			// Each row is one device class/job type pairing of the type. The parser class is taken
			// from the first row only.
			swStuff = DM_API.read("SwTypeJobClassPlusParser", null, whereClause, orderBy, -1);
		} catch (DMAPIException ex) {
			throw new APIException(ex);
		}

		SoftwareTypePackageParser parserImplClass = null;
		HashMap parserResults = new HashMap();

		if ((swStuff == null) || (swStuff.size() <= 0)) {
			throw new APIException("InvalidSwType", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", swType, null);

		} else {
			HashMap hm1 = (HashMap)swStuff.get(0);

			// get parser class
			String parserClassName = (String)hm1.get("SW_TYPE_PARSER_CLASS");
			if (parserClassName == null) {
				throw new APIException("InvalidSwtype", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", swType, null);
			}

			// Instantiate parser implementor object

			Object parserClass = null;

			try {
				parserClass = ClassInstantiator.instantiate(parserClassName);
			} catch (Exception e) {
				throw new APIException("ErrorInstantiatingClass", DMCommonExceptionMsgs, parserClassName, e);
			}

			// A class that does not implement SoftwareTypePackageParser fails here with
			// ClassCastException, not APIException.
			parserImplClass = (SoftwareTypePackageParser)parserClass;

			// call parser
			try {
				parserResults =
				   parserImplClass.fetchAndParse(swType, swURL, userID, password);
			} catch (DeviceManagementException ex) {
				throw new APIException(ex);
			} // end try

		}

		// determine final values of attributes (use parser value only if Sw parameter null)
		String swName = softwareObj.getSoftwareName();
		String swVersion = softwareObj.getSoftwareVersion();
		String swDesc = softwareObj.getSoftwareDescription();

		if ((swName == null) || (swName.length() == 0)) {
			swName = (String) parserResults.get("SW_NAME");
		}

		if (swName == null || swName.length() == 0) {
			throw new APIException("SoftwareNameRequired", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (Exception) null);
		}

		if ((swVersion == null) || (swVersion.length() == 0)) {
			swVersion = (String) parserResults.get("SW_VERSION");
		}

		if (swVersion == null || swVersion.length() == 0) {
			throw new APIException("SoftwareVersionRequired", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (Exception) null);
		}

		if ((swDesc == null) || (swDesc.length() == 0)) {
			swDesc = (String) parserResults.get("SW_DESCRIPTION");
		}

		// validate device class job types
		String[] devClassJobTypesStrs = softwareObj.getDeviceClassJobTypes();

		ArrayList jobClassList = new ArrayList();

		// When no job types are given, or the first entry is null, the software is made available
		// to every job class of its type.
		if (devClassJobTypesStrs == null || devClassJobTypesStrs.length == 0 || devClassJobTypesStrs[0] == null) {
			for (int x = 0; x < swStuff.size(); x++) {
				HashMap hm = (HashMap)swStuff.get(x);
				jobClassList.add(hm.get("JOB_CLASS_ID"));
			}
		} else {
			validateDeviceClassJobTypes(swStuff, devClassJobTypesStrs, jobClassList);
		}

		// create software

		HashMap swInput = new HashMap();
		swInput.put("SW_TYPE", swType);
		swInput.put("SW_NAME", swName);
		swInput.put("SW_VERSION", swVersion);
		swInput.put("SW_URL", swURLString);
		swInput.put("SW_DESCRIPTION", swDesc);

		// The duplicate check runs on the final name, version and type, so it also catches a name
		// that came from the package.
		if (doesSWexist(swInput)) {

			Object[] parms = new Object[3];
			parms[0] = swInput.get("SW_NAME");
			parms[1] = swInput.get("SW_VERSION");
			parms[2] = swInput.get("SW_TYPE");
			throw new APIException("SoftwareAlreadyExists", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", parms, null);
		}

		DMRASTraceLogger.debug(524288L, CLASS_NAME, mName, 11,
							   "creating software " + swName + " " + swVersion +
							   " for type " + swType);

		DMRASTraceLogger.debug(524288L, CLASS_NAME, mName, 11,
							   "software made available to: " + jobClassList);

		try {
			// The parser performs the insert and owns the new ID; a null ID is treated as an
			// internal error.
			Long swID = parserImplClass.createSoftware(swInput, jobClassList);

			if (swID == null) {
				throw new APIException("InternalError", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", "SoftwareManager.createSoftware - swID not returned", null);
			}
			DMRASTraceLogger.exit(CLASS_NAME, mName, 11);

			return swID.longValue();

		} catch (DeviceManagementException ex) {
			throw new APIException(ex);
		}   // end try/catch
	}


	/**
	 * Updates the piece of Software instance identified in softwareObj.
	 * software attributes. <br>
	 *
	 * @param Software softwareObj - software object containing the software
	 *        instance and modifications to be applied to it
	 * @exception throws APIException when any error occurs
	 */
	public static void updateSoftware(Software softwareObj) throws APIException {
		final String mName = "updateSoftware";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 11);

		// perform input error checks
		if (softwareObj == null) {
			throw new APIException("MissingSoftwareObj", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (Exception) null);
		}

		long swID = softwareObj.getSoftwareID();
		// Only zero is rejected; every other value is checked by the update's row count.
		if (swID == 0) {
			throw new APIException("SoftwareIDRequired", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (Exception) null);
		}

		// Attribute validation happens before any database read, so an attempt to change the type
		// or URL fails without touching the database.
		HashMap swAttributes = validateSoftwareUpdate(softwareObj);

		// validate device class job types
		String[] swDeviceClassJobTypes = softwareObj.getDeviceClassJobTypes();
		ArrayList jobClassMaps = new ArrayList();

		// Availability is revalidated only when job types are supplied. A null or empty array
		// leaves SW_AVAILABILITY as it is.
		if (swDeviceClassJobTypes != null && swDeviceClassJobTypes.length > 0) {
			ArrayList jobClassList = new ArrayList();

			// ensure that sw exists
			String whereClause = "WHERE SW_ID=" + swID;
			ArrayList swStuff = new ArrayList();
			try {
				swStuff = DM_API.read("Software", null, whereClause, null, -1);
			} catch (DMAPIException ex) {
				throw new APIException(ex);
			}
			if ((swStuff == null) || (swStuff.size() <= 0)) {
				throw new APIException("InvalidSoftwareID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(swID), null);
			}
			HashMap hm = (HashMap)swStuff.get(0);
			String swType = (String)hm.get("SW_TYPE");

			// get software information for swType to validate user input
			// ensure that swType is valid
			SoftwareManager me = new SoftwareManager();
			whereClause = "WHERE SW_TYPE='" + me.adjustSingleQuote(swType) + "'";
			String orderBy = "ORDER BY DEVICE_CLASS_ID, JOB_TYPE";

			swStuff = new ArrayList();
			try {
				swStuff = DM_API.read("SwTypeJobClassPlusParser", null, whereClause, orderBy, -1);
			} catch (DMAPIException ex) {
				throw new APIException(ex);
			}

			if ((swStuff == null) || (swStuff.size() <= 0)) {
				throw new APIException("InvalidSwType", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", swType, null);
			}
			validateDeviceClassJobTypes(swStuff,swDeviceClassJobTypes,jobClassList);
			for (int i=0;i<jobClassList.size();i++) {
				HashMap jcmap = new HashMap();
				jcmap.put("SW_ID",new Long(swID));
				jcmap.put("JOB_CLASS_ID",jobClassList.get(i));
				jobClassMaps.add(jcmap);
			}
		}

		String whereClause = "WHERE SW_ID=" + swID;

		// SW_ID is kept out of the SET list so the key itself is never rewritten.
		swAttributes.remove("SW_ID");

		DMRASTraceLogger.debug(524288L, CLASS_NAME,mName, 11,
							   "updating software " + whereClause);

		try {
			// When only job types change, the Software row is not updated and its existence rests
			// on the read above.
			if (swAttributes.size() > 0) {
				int howMany = DM_API.update("Software", swAttributes, whereClause);

				// Anything other than exactly one updated row is reported as InvalidSoftwareID.
				if (howMany != 1) {

					throw new APIException("InvalidSoftwareID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(swID).toString(), null);
				}
			}

			if (jobClassMaps.size() > 0) {
				// The where clause selects this software's availability rows, which are replaced
				// by the newly validated job class list.
				DM_API.replace("SW_AVAILABILITY", jobClassMaps, whereClause);
			}

			DMRASTraceLogger.exit(CLASS_NAME, mName, 11);

		} catch (DMAPIException ex) {
			throw new APIException(ex);
		}
	}


	/**
	 * Gets all the software types supported by ssw<br>
	 *
	 * @return String[] - software type
	 * @exception throws APIException when any error occurs
	 */
	public static String[] getSoftwareTypes() throws APIException {
		final String mName = "getSoftwareTypes";
		String[] swTypes;
		DMRASTraceLogger.entry(CLASS_NAME, mName, 11);

		try {

			ArrayList selection = new ArrayList();
			selection.add("SW_TYPE");
			ArrayList results = DM_API.read("SW_TYPE", selection, null, "ORDER BY SW_TYPE", -1);

			if (results != null) {
				swTypes = new String[results.size()];

				for (int x = 0; x < results.size(); x++) {
					HashMap hm = (HashMap)results.get(x);
					swTypes[x] = (String)hm.get("SW_TYPE");
				}
				DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
				return swTypes;
			} else {
				DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
				return new String[0];   // empty string array
			}
		} catch (DMAPIException ex) {
			throw new APIException(ex);
		}
	}


	/**
	 * Gets the device classes supported for a software type<br>
	 *
	 * @return String[] - device classes
	 * @exception throws APIException when any error occurs
	 */
	public static String[] getDeviceClassesForSoftwareType(String swType) throws APIException {
		final String mName = "getDeviceClassesForSoftwareType";
		String[] dcList;
		DMRASTraceLogger.entry(CLASS_NAME, mName, 11);

		if ((swType == null) || (swType.length() == 0)) {
			throw new APIException("NullInput", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (Exception) null);
		}

		try {
			SoftwareManager me = new SoftwareManager();
			String whereClause = "WHERE SW_TYPE='" + me.adjustSingleQuote(swType) + "'";

			ArrayList selection = new ArrayList();
			selection.add("DISTINCT DEVICE_CLASS_NAME");
			String orderBy = "ORDER BY DEVICE_CLASS_NAME";
			ArrayList results = DM_API.read("SwTypeJobClassView", selection, whereClause, orderBy, -1);

			if (results != null) {
				dcList = new String[results.size()];

				for (int x = 0; x < results.size(); x++) {
					HashMap hm = (HashMap)results.get(x);
					dcList[x] = (String)hm.get("DEVICE_CLASS_NAME");
				}
				DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
				return dcList;
			} else {
				DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
				// This returns null, not an empty array, when the read yields null;
				// getSoftwareTypes returns an empty array in the same case.
				return null;
			}
		} catch (DMAPIException ex) {
			throw new APIException(ex);
		}
	}


	/**
	 * Attribute names that can be used to qualify software queries<br>
	 */
	static final String[] QueryAttributes = new String[]
											{
											"SOFTWARE_ID",
											"SOFTWARE_NAME",
											"SOFTWARE_VERSION",
											"SOFTWARE_URL",
											"SOFTWARE_DESCRIPTION",
											"SOFTWARE_TYPE",
											"LAST_MODIFIED",
											"DEVICE_CLASS_NAME"};

	public static String[] getQueryAttributeNames() {
		return QueryAttributes;
	}

	public static HashMap getBundleAttributes(long software_id) throws APIException {

		// retrieve list of attribute names (keys) and attribute values (values) for a specified bundle identified
		// by the software id which was returned as a result of the software query (aka software selection)

		final String mName = "getBundleAttributes";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 11);

		if (software_id == 0) {
			throw new APIException("InvalidSoftwareID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(software_id).toString(), null);
		}

		String whereClause = "WHERE SW_ID=" + software_id;
		ArrayList selectedCols = new ArrayList();
		selectedCols.add("BUNDLE_ID");
		long bundle_id;
		try {
			ArrayList bundleRows = DM_API.read("BUNDLE", selectedCols, whereClause, null, -1);
			// Exactly one bundle must belong to the software; zero rows or several rows both raise
			// InvalidSoftwareID.
			if (bundleRows == null || bundleRows.size() != 1) {
				throw new APIException("InvalidSoftwareID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(software_id).toString(), null);
			}
			HashMap row = (HashMap)bundleRows.get(0);
			bundle_id = ((Long)row.get("BUNDLE_ID")).longValue();
		} catch (DMAPIException dme) {
			throw new APIException(dme);
		}

		HashMap bundle_attributes = new HashMap();

		whereClause = "WHERE BUNDLE_ID=" + bundle_id;
		selectedCols = new ArrayList();
		selectedCols.add("ATTRIBUTE_NAME");
		selectedCols.add("ATTRIBUTE_VALUE1");
		selectedCols.add("ATTRIBUTE_VALUE2");
		try {
			ArrayList bundleRows = DM_API.read("BUNDLE_GENERAL_ATTRI", selectedCols, whereClause, null, -1);
			if (bundleRows != null && bundleRows.size() > 0) {
				for (int i=0;i<bundleRows.size();i++) {
				HashMap row = (HashMap)bundleRows.get(i);
				String attribute_value = (String)row.get("ATTRIBUTE_VALUE1");
				// A value can span two columns, and the second is appended when present, e.g.
				// "abc" + "def" gives "abcdef".
				if (row.get("ATTRIBUTE_VALUE2") != null) {
					attribute_value = attribute_value + (String)row.get("ATTRIBUTE_VALUE2");
				}
				// If several rows share an attribute name, the last one read wins.
				bundle_attributes.put(row.get("ATTRIBUTE_NAME"),attribute_value);
				}
			}
		} catch (DMAPIException dme) {
			throw new APIException(dme);
		}
		DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
		return bundle_attributes;
	}

	public static long[] getBundleSoftwareIDsToLoad(HashMap deviceAttributes,
													long[] softwareIDs) throws APIException {

		final String mName = "getBundleSoftwareIDsToLoad";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 11);

		// The device class is read from the "DeviceClass" key of the attribute map.
		String deviceClass = (String) deviceAttributes.get("DeviceClass");
		SimulatedClient simulatedClient = new SimulatedClient(deviceClass);
		long[] results = null;
		try {
			results = simulatedClient.getSoftwareIDsOfBundlesToBeDistributed(
							softwareIDs);
		} catch (Exception e) {
			// Every failure, checked or unchecked, is reported as PreReqFailed with the cause
			// attached.
			throw new APIException("PreReqFailed", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
								   e);

		}

		DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
		return results;
	}


	/**
	 * Gets the job types for a particular software type<br>
	 *
	 * @param String sw_type - software type desired
	 * @return String[] - list of job types for software type
	 * @exception throws APIException when any error occurs
	 */
	public static String[] getJobTypesForSoftwareType(String sw_type) throws APIException {

		// Only null is rejected. An empty type reaches the count and raises InvalidSwType if no
		// type matches.
		if (sw_type == null) {
			throw new APIException("SwTypeRequired", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (Exception) null);
		}

		SoftwareManager me = new SoftwareManager();
		String whereClause = "WHERE SW_TYPE='" + me.adjustSingleQuote(sw_type) + "'";

		try {
			// The existence check comes first so an unknown type raises InvalidSwType. A known
			// type with no device class rows returns an empty array.
			long howMany = DM_API.count("SW_TYPE", whereClause);

			if (howMany > 0) {
				ArrayList sw_type_info = new ArrayList();
				sw_type_info.add("DEVICE_CLASS_NAME");
				sw_type_info.add("JOB_TYPE");
				String orderBy = "ORDER BY DEVICE_CLASS_NAME, JOB_TYPE";
				ArrayList softwareRows = DM_API.read("SwTypeJobClassView", sw_type_info, whereClause, orderBy, -1);
				String[] listOfDeviceClassJobTypes = new String[softwareRows.size()];

				for (int x = 0; x < softwareRows.size(); x++) {
					HashMap map = (HashMap) softwareRows.get(x);
					// Entries use the "deviceClass:jobType" form that validateDeviceClassJobTypes
					// parses, e.g. "dc1:install".
					listOfDeviceClassJobTypes[x] = map.get("DEVICE_CLASS_NAME") + ":" + map.get("JOB_TYPE");
				}

				return listOfDeviceClassJobTypes;
			} else {
				throw new APIException("InvalidSwType", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", sw_type, null);
			}
		} catch (DMAPIException ex) {
			throw new APIException(ex);
		}
	}


	/**
	 * Gets the software types for a particular device class<br>
	 *
	 * @param String device_class - device class desired
	 * @return String[] software types for device class
	 * @exception throws APIException when any error occurs
	 */
	public static String[] getSoftwareTypesForDeviceClass(String device_class) throws APIException {
		// Gets the software types for a particular device class
		if (device_class == null) {
			throw new APIException("DeviceClassNameRequiredInput", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (Exception) null);
		}

		SoftwareManager me = new SoftwareManager();
		String deviceClassValue = me.adjustSingleQuote(device_class);
		String whereClause1 = "WHERE DEVICE_CLASS_NAME='" + deviceClassValue + "'";
		// whereClause1 only confirms the class exists in DEVICE_CLASS. The second clause also
		// drops view rows that have no software type.
		String whereClause = "WHERE DEVICE_CLASS_NAME='" + deviceClassValue + "'" + " AND SW_TYPE IS NOT NULL";

		try {
			long howMany = DM_API.count("DEVICE_CLASS", whereClause1);

			if (howMany > 0) {
				ArrayList sw_type_info = new ArrayList();
				sw_type_info.add("DISTINCT SW_TYPE");
				ArrayList softwareRows = DM_API.read("SwTypeJobClassView", sw_type_info, whereClause, null, -1);
				String[] listOfSWTypes = new String[softwareRows.size()];

				for (int x = 0; x < softwareRows.size(); x++) {
					HashMap map = (HashMap) softwareRows.get(x);
					listOfSWTypes[x] = (String)map.get("SW_TYPE");
				}

				return listOfSWTypes;
			} else {
				throw new APIException("DeviceClassDoesNotExist", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", device_class, null);
			}
		} catch (DMAPIException ex) {
			throw new APIException(ex);
		}
	}


	/********************************************************************
	 *                         Helper Methods                            *
	 *******************************************************************/

	/**
	 * helper method which ensures all update data are correct
	 *
	 * @param Software softwareObj - software object containing the software
	 *        instance and modifications to be applied to it
	 * @exception throws APIException when any errors occur
	 */
	private static HashMap validateSoftwareUpdate(Software softwareObj) throws APIException {

		// perform input error checks
		HashMap swAttributes = new HashMap();

		String swType = softwareObj.getSoftwareType();

		// Any non-null type is rejected, even one equal to the stored value, so callers must leave
		// the type null on update.
		if (swType != null) {
			throw new APIException("SwTypeCannotBeChanged", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (Exception) null);
		}

		String swName = softwareObj.getSoftwareName();
		if (swName != null) {
			if (swName.length() == 0) {
				throw new APIException("SwNameCannotBeNull", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (Exception) null);
			} else {
				swAttributes.put("SW_NAME", swName);
			}
		}

		String swVersion = softwareObj.getSoftwareVersion();
		if (swVersion != null) {
			if (swVersion.length() == 0) {
				throw new APIException("SwVersionCannotBeNull", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (Exception) null);
			} else {
				swAttributes.put("SW_VERSION", swVersion);
			}
		}

		String swURL = softwareObj.getSoftwareURL();

		if (swURL != null) {
			throw new APIException("SwURLCannotBeChanged", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (Exception) null);
		}

		String swDesc = softwareObj.getSoftwareDescription();
		// The description may be set to an empty string, unlike name and version.
		if (swDesc != null) {
			swAttributes.put("SW_DESCRIPTION", swDesc);
		}

		return swAttributes;
	}


	/**
	 * helper method - creates a Software object from the info in software stuff<br>
	 *
	 * @param HashMap softwareStuff
	 * @return Software
	 * @exception throws APIException when any errors occur
	 */
	private static Software createSoftwareObj(HashMap softwareStuff) throws APIException {
		Software sw = new Software();

		sw.setSoftwareName((String)softwareStuff.get("SW_NAME"));

		sw.setSoftwareVersion((String)softwareStuff.get("SW_VERSION"));

		sw.setSoftwareURL((String)softwareStuff.get("SW_URL"));

		sw.setSoftwareDescription((String)softwareStuff.get("SW_DESCRIPTION"));

		sw.setSoftwareType((String)softwareStuff.get("SW_TYPE"));

		sw.setLastModifiedDate((Date)softwareStuff.get("LAST_MODIFIED"));

		Calendar cal = new GregorianCalendar();

		// The calendar holds the same instant as the date, in the default time zone.
		cal.setTime(sw.getLastModifiedDate());

		sw.setLastModifiedTime(cal);

		Long swID = (Long)softwareStuff.get("SW_ID");

		// SW_ID is always in SoftwareSelectionList, so it is null here only if the row lacks that
		// column.
		if (swID != null) {
			sw.setSoftwareID(swID.longValue());

			// get all device class job types for sw id
			String whereClause = "WHERE SW_ID=" + swID.longValue();

			ArrayList sw_type_info = new ArrayList();
			sw_type_info.add("DEVICE_CLASS_NAME");
			sw_type_info.add("JOB_TYPE");

			try {
				ArrayList softwareRows = DM_API.read("SwForDeviceClass", sw_type_info, whereClause, null, -1);
				String[] listOfDeviceClassJobTypes = new String[softwareRows.size()];

				for (int x = 0; x < softwareRows.size(); x++) {
					HashMap map = (HashMap) softwareRows.get(x);
					listOfDeviceClassJobTypes[x] = map.get("DEVICE_CLASS_NAME") + ":" + map.get("JOB_TYPE");
				}

				// Device class job types are set only when at least one exists; otherwise the
				// Software object keeps its own default.
				if (listOfDeviceClassJobTypes.length > 0)
					sw.setDeviceClassJobTypes(listOfDeviceClassJobTypes);
				return sw;
			} catch (DMAPIException ex) {
				throw new APIException(ex);
			}

		} else {
			// programming error
			throw new APIException("InternalError", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", "SoftwareManager.createSoftwareobj has null swID", null);
		}

	}


	/**
	 * helper method - determines whether software exists.
	 *
	 * @param HashMap softwareStuff
	 * @return boolean - true if software exists, false otherwise
	 * @exception throws APIException when any errors occur
	 */
	private static boolean doesSWexist(HashMap softwareStuff) throws APIException {

		SoftwareManager me = new SoftwareManager();
		String swName = (String)softwareStuff.get("SW_NAME");
		swName = me.adjustSingleQuote(swName);
		String swVersion = (String)softwareStuff.get("SW_VERSION");
		swVersion = me.adjustSingleQuote(swVersion);
		String swType = (String)softwareStuff.get("SW_TYPE");
		swType = me.adjustSingleQuote(swType);
		// This is an exact text match on all three columns.
		String whereClause = "WHERE SW_NAME='" + swName+"' AND SW_VERSION='"+swVersion+"' AND SW_TYPE='"+swType+"'";

		try {
			long howMany = DM_API.count("Software", whereClause);

			if (howMany != 0) {
				return true;
			} else {
				return false;
			}
		} catch (DMAPIException ex) {
			throw new APIException(ex);
		}
	}


	/**
	 * helper method - checks the status of jobs to determine whether the
	 * software name, version, type is being used by any job which has a status
	 * of pending or executable.
	 *
	 * @param long swID - the software id to check
	 * @return boolean - true if software is used or pending in an executable/
	 *         pending job, false if not
	 * @exception throws APIException when any error occurs
	 */
	protected static boolean doJobsUseSW(long swID) throws APIException {
		// PARM_VALUE is compared as text, so the ID must be stored as its decimal string. Jobs in
		// any other status do not block deletion.
		String whereClause = "WHERE JOB_STATUS IN ('PENDING','EXECUTABLE') AND PARM_KEY='DMS__ID_OF_SOFTWARE_PACKAGE' AND PARM_VALUE='"+swID+"'";
		try {
			long howMany = DM_API.count("JobHistoryJobParmView", whereClause);

			if (howMany <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (DMAPIException ex) {
			throw new APIException(ex);
		}

	}

	/**
	 * Validates device class job types inputs.<br>
	 *
	 * @param ArrayList swStuff
	 * @param String[] devClassJobTypesStrs
	 * @param ArrayList jobClassList if any match exists,the job class id of the match will be added to the list
	 * @exception throws APIException when any errors occur.
	 */
	protected static void validateDeviceClassJobTypes(ArrayList swStuff, String[] devClassJobTypesStrs,
													  ArrayList jobClassList) throws APIException
	{
		final String mName = "validateDeviceClassJobTypes";
		ArrayList devClassJobTypes = new ArrayList(Arrays.asList(devClassJobTypesStrs));

		for (int x = 0; x < devClassJobTypes.size(); x++) {
			String devClassJobType = (String)devClassJobTypes.get(x);

			// types are in device class name:job type format
			String device_class_name = null;
			String job_type = null;

			// Accepted forms: "dc" sets the class only, untrimmed. ":jt" sets the job type only,
			// untrimmed. "dc:jt" sets both, trimmed. "dc:" gives an empty job type, which matches
			// only an empty JOB_TYPE.
			if (devClassJobType.indexOf(":") == -1) {
				// only device class name is specified

				device_class_name = devClassJobType;

			} else {

				// device class name could be null or job type could be null or neither is null
				if (devClassJobType.startsWith(":")) {
					// device class name is null
					job_type = devClassJobType.substring(1);
				} else {
					device_class_name = devClassJobType.substring(0, devClassJobType.indexOf(":")).trim();
					job_type = devClassJobType.substring(devClassJobType.indexOf(":") + 1).trim();
				}
			}

			DMRASTraceLogger.debug(524288L, CLASS_NAME, mName, 11,
								   "device class name/job type  = " +
								   device_class_name + ":"+ job_type);

			if (device_class_name == null && job_type == null) {

				DMRASTraceLogger.debug(524288L, CLASS_NAME, mName, 11,
									   "invalid device class name and/or job type  - " +
									   device_class_name + " " + job_type);
				throw new APIException("InvalidDevClassJobType", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", device_class_name + ":"+ job_type,
									   null);
			}

			boolean match = false;
			// An entry matches every row that fits the parts it gives, so "dc" alone adds every
			// job class of that device class. IDs already in the list are not added twice.
			for (int xx = 0; xx < swStuff.size(); xx++) {
				HashMap hm = (HashMap)swStuff.get(xx);
				if (((device_class_name == null) || (device_class_name.equals((String)hm.get("DEVICE_CLASS_NAME")))) &&
					((job_type == null) || (job_type.equals((String)hm.get("JOB_TYPE"))))) {

					if (!jobClassList.contains(hm.get("JOB_CLASS_ID"))) {
						jobClassList.add(hm.get("JOB_CLASS_ID"));
					}

					match = true;
				}
			}

			// One entry without a match aborts the whole call, even though IDs from earlier
			// entries may already be in jobClassList.
			if (!match) {
				DMRASTraceLogger.debug(524288L, CLASS_NAME, mName, 11,
									   "invalid device class name and/or job type  - " +
									   device_class_name + " " + job_type);
				throw new APIException("InvalidDevClassJobType", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", (device_class_name == null ? "" : device_class_name) + ":"+ (job_type == null ? "" : job_type),
									   null);
			}
		}

	}

}
