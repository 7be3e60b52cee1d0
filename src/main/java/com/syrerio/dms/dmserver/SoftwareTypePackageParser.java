/*
 * Base for package parsers: a subclass implements fetchAndParse, and createSoftware merges changed
 * values into softwarePackageInfo, looks up the job classes for the package's SW_TYPE and the
 * given device classes, and inserts a Software record through DM_API with them as SW_AVAILABILITY.
 * The four SW_ fields start as empty strings. urlOfSoftwarePackage must be set before that path
 * runs. A helper adds fetch credentials through a process-wide Authenticator and, for FTP, in the
 * URL itself.
 */
package com.syrerio.dms.dmserver;

import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class SoftwareTypePackageParser {
	public static final String copyright = "\n\n(C) Copyright Example Software Ltd 2000, 2002\n\n";
	public final static String NAME = "SW_NAME";
	public final static String VERSION = "SW_VERSION";
	public final static String TYPE = "SW_TYPE";
	public final static String DESCRIPTION = "SW_DESCRIPTION";
	public final static String ERROR_MESSAGE = "ERROR_MESSAGE";
	public final static String ADDITIONAL_INFO = "ADDITIONAL_INFO";

	protected HashMap softwarePackageInfo = new HashMap();
	protected URL urlOfSoftwarePackage = null;

	public SoftwareTypePackageParser() {
		softwarePackageInfo.put(NAME, "");
		softwarePackageInfo.put(VERSION, "");
		softwarePackageInfo.put(TYPE, "");
		softwarePackageInfo.put(DESCRIPTION, "");
	}

	public abstract HashMap fetchAndParse(String encryptionKey, final URL urlOfSoftwarePackage, String deviceID, String deviceIPAddress)  throws DeviceManagementException;

	/**
	 * With both credentials set, this installs a JVM-wide default Authenticator that answers only
	 * the package's host and port; for FTP it also puts them in the URL.
	 */
	protected URL generateURLWithUserAuthenticationInformationAsNeeded(URL theUrlOfSoftwarePackage, String userID, String password) throws MalformedURLException {
		URL returnValue = theUrlOfSoftwarePackage;

		if (userID != null && password != null) {
			SoftwareTypesPackageParserAuthenticator authenticator = new SoftwareTypesPackageParserAuthenticator();
			authenticator.setUserIDAndPassword(theUrlOfSoftwarePackage, userID, password.toCharArray());
			// Replaces any default Authenticator already installed, for every connection in the
			// JVM.
			Authenticator.setDefault(authenticator);
			if (returnValue.getProtocol().equalsIgnoreCase("FTP")) {
				String urlAsString = theUrlOfSoftwarePackage.toExternalForm();
				String host = theUrlOfSoftwarePackage.getHost();
				int hostIndex = urlAsString.indexOf(host);
				String urlWithUserInfo = new StringBuffer()
					.append(urlAsString.substring(0, hostIndex))
					.append(new StringBuffer()
						.append(encodeUserInfo(userID))
						.append(":").append(encodeUserInfo(password))
						.toString())
					.append("@").append(urlAsString.substring(hostIndex)).toString();
				returnValue = new URL(urlWithUserInfo);
			}
		}

		return returnValue;
	}

	// percent-encodes a value for the user info part of a URL
	private static String encodeUserInfo(String value) {
		try {
			// URLEncoder does form encoding, turning a space into '+', which URL user info would
			// read literally; so "a b@c" becomes "a%20b%40c".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex.getMessage());
		}
	}

	/**
	 * Copies every entry of updatedValues into softwarePackageInfo, overwriting equal keys and
	 * adding new ones; null leaves it unchanged, and a non-String key fails the cast.
	 */
	protected void updateSoftwarePackageInfoWithChangedValues(HashMap updatedValues) {
		String key;
		Object updatedValue;

		if (updatedValues != null) {
			Set keySet = updatedValues.keySet();
			Iterator keys = keySet.iterator();
			while (keys.hasNext()) {
				key = (String)keys.next();
				updatedValue = updatedValues.get(key);
				softwarePackageInfo.put(key, updatedValue);
			}
		}
	}
	
	/**
	 * Device class names are quoted in the lookup; the new SW_ID is dropped.
	 */
	public void createSoftwareForDeviceClassNames(HashMap updatedValues,  ArrayList deviceClassNames) throws DeviceManagementException{
		createSoftware(updatedValues, deviceClassNames, "DEVICE_CLASS_NAME");
	}
	
	/**
	 * IDs go into the lookup unquoted, as their toString text.
	 */
	public void createSoftwareForDeviceClassIDs(HashMap updatedValues,  ArrayList deviceClassIDs) throws DeviceManagementException {
		createSoftware(updatedValues, deviceClassIDs, "DEVICE_CLASS_ID");
	}
	
	/**
	 * Skips the job class lookup and softwarePackageInfo: inserts inputValues as given, after
	 * adding SW_AVAILABILITY to the caller's map when the list is non-empty, and returns the new
	 * SW_ID.
	 */
	public Long createSoftware(HashMap inputValues,  ArrayList jobClassIDs) throws DeviceManagementException {
		Long swID=null;
		try {
			if (jobClassIDs != null  &&  jobClassIDs.size() > 0)
				inputValues.put("SW_AVAILABILITY", jobClassIDs );

			HashMap modifiedEntry = DM_API.insert("Software",  inputValues);
			swID = (Long)modifiedEntry.get("SW_ID");
		} catch (DMAPIException ex) {
			throw new DeviceManagementException ( "ERROR creating software : " + ex.getMessage());
		}
		return swID;
	}

	// doubles single quotes so a value cannot end a quoted SQL literal
	private static String escapeSqlLiteral(Object value) {
		// A null value becomes the text null, so an unset type is matched as 'null'.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Throws DeviceManagementException when the lookup errors or returns no rows, so nothing is
	 * inserted unless the type is supported for the given device classes.
	 */
	protected Long createSoftware(HashMap updatedValues, ArrayList deviceValues, String deviceAttribute) throws DeviceManagementException {
		Long returnValue=null;

		updateSoftwarePackageInfoWithChangedValues(updatedValues);
		HashMap softwareEntry = new HashMap();
		softwareEntry.put("SW_NAME", softwarePackageInfo.get("SW_NAME"));
		softwareEntry.put("SW_VERSION", softwarePackageInfo.get("SW_VERSION"));
		softwareEntry.put("SW_TYPE", softwarePackageInfo.get("SW_TYPE"));
		softwareEntry.put("SW_DESCRIPTION", softwarePackageInfo.get("SW_DESCRIPTION"));
		softwareEntry.put("SW_URL", urlOfSoftwarePackage.toExternalForm());

		//---- lets find the job classes
		String swType = (String) softwarePackageInfo.get("SW_TYPE");
		String where = "WHERE SW_TYPE='" + escapeSqlLiteral(swType) + "'";
		// Names A and B'C give WHERE SW_TYPE='t' AND DEVICE_CLASS_NAME IN ('A', 'B''C'); IDs 3 and
		// 7 give DEVICE_CLASS_ID IN (3, 7). A null or empty list filters by type alone.
		if ( deviceValues != null  &&  deviceValues.size() > 0 ) {
			where += " AND " + deviceAttribute + " IN (";
			int z=0;
			Iterator dcValues = deviceValues.iterator();
			while ( dcValues.hasNext() ) {
				if ( z>0  ) 
					where += ", ";
				if( deviceAttribute.equals("DEVICE_CLASS_NAME") )
					where += "'" + escapeSqlLiteral(dcValues.next()) +"'";
				else
					where += dcValues.next();
				z+=1;
			}
			where += ")";
		}
		String orderBy = "ORDER BY DEVICE_CLASS_ID, JOB_TYPE";
		ArrayList swStuff = new ArrayList();
		try {
			swStuff = DM_API.read("SwTypeJobClassPlusParser", null, where, orderBy, -1L);
		} catch (DMAPIException ex) {
			throw new DeviceManagementException ("error creating sw " + ex.getMessage() ) ;
		}
		if ( swStuff == null || swStuff.size() == 0 ) {
			throw new DeviceManagementException ("sw type not supported by device class") ;
		} else {
			ArrayList jobClassList = new ArrayList();
			// One JOB_CLASS_ID per returned row, in DEVICE_CLASS_ID then JOB_TYPE order; repeats
			// are kept.
			for ( int x=0; x < swStuff.size(); x++ ) {
				HashMap hm = (HashMap) swStuff.get(x);
				jobClassList.add(hm.get("JOB_CLASS_ID") );
			}
			softwareEntry.put("SW_AVAILABILITY", jobClassList );
		}

		try {
			HashMap newSwEntry = DM_API.insert("Software",  (HashMap)softwareEntry.clone());
			Long swID = (Long)newSwEntry.get("SW_ID");
			returnValue = swID;
		} catch (DMAPIException ex) {
  			DMRASTraceLogger.exception(this, "createSoftware", 0, ex);
			// The DMAPIException appears only in the trace log; the thrown message carries none of
			// its text.
			throw new DeviceManagementException ("ERROR - blowing off rollback for now until s/w types stuff actually implemented in DM API's");
		}
		return returnValue;
	}
	
}
