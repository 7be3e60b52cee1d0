/*
 * Carries out the device management server's database work on the DEVICE, DEVICE_CLASS,
 * DMS_SERVER, SOFTWARE and INSTALLED_SW tables. Most methods create their own DBRequest, build the
 * SQL text and read each result row as a HashMap keyed by column name. Text values go through
 * adjustSingleQuote before they are placed inside quoted SQL literals. Device ownership is checked
 * through SubscriptionManager.canOwnDevice, which receives a one-entry map keyed DEVICE_OWNER,
 * both for single lookups and when the device cache is built. Failures are traced through
 * DMRASTraceLogger and mostly rethrown as DeviceManagementException under DMS_SERVEREXCEPTION_PARM
 * with the cause's message.
 */
package com.syrerio.dms.dmserver;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;
import com.syrerio.dms.sm.SubscriptionManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Vector;

class DeviceManagementAPIImplementation implements DeviceManagementAPI, DMAPIConstants, DMRASConstants {

	public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

	/**
	 * Static, so every instance shares the one catalog, and each new instance replaces it.
	 */
	private static MessageCatalog cat = null;
	
	/**
	*DeviceManagementAPIImplementation constructor.
	*/
	public DeviceManagementAPIImplementation() {
		// The constructor loads the message catalog, and a missing resource bundle is reported on
		// standard output rather than thrown. In that case cat keeps whatever value an earlier
		// construction left, which is null if none succeeded.
		try	{
			cat = new MessageCatalog("com.syrerio.dms.dmserver.DeviceManagementServlet");
		}
		catch (MissingResourceException e)	{
			System.out.println("The RAS message file, com.syrerio.dms.dmserver.DeviceManagementServlet, was not found.  Localized RAS messages cannot be displayed.\n");
		}
	}
	
	// check that the device exists and that its owner is allowed to own it
    public boolean pervasiveDeviceIDExists(PervasiveDeviceID pervasiveDeviceID) throws DeviceManagementException {
        // Returns true only when a DEVICE row matches both the device name and the device class
        // short name, the row has an owner, and SubscriptionManager lets that owner own it. As a
        // side effect it copies the row's ids, owner and flags into the passed PervasiveDeviceID
        // and clears its group list, even when the result is false.
        DMRASTraceLogger.entry(this, "getPervasiveDeviceIDExists", 0);

		boolean returnValue = false;
        String sql = null;
		DBRequest dbReq = new DBRequest();

        try {

			// Both values are quoted through adjustSingleQuote, so a null name or class name makes
			// indexOf throw, and the catch below rethrows that failure as
			// DMS_SERVEREXCEPTION_PARM.
			String deviceName = adjustSingleQuote(pervasiveDeviceID.getUniqueIdentifierWithinDeviceCommunicationManager());

			String devClassName = adjustSingleQuote(pervasiveDeviceID.getDeviceCommunicationManagerShortClassName());

			sql = "SELECT d.DEVICE_ID, USER_NAME, d.DEVICE_CLASS_ID, d.NEW_DEVICE, d.DEVICE_NAME_INUSE, d.JOB_PROFILE_IGNORED "
			    + "FROM DEVICE d, DEVICE_CLASS dc WHERE "
			    + " d.DEVICE_CLASS_ID=dc.DEVICE_CLASS_ID AND DEVICE_NAME='" 
			    + deviceName + "' AND "
			    + "DEVICE_CLASS_NAME='" 
			    + devClassName + "'";

			ArrayList list = dbReq.processSelect(sql, 1);

			if ((list == null) || (list.size() == 0)) {				
				returnValue = false;							
			}
			else {
			
				// Only the first matching row is read; any further rows for the same name and
				// class are ignored.
				HashMap rec = (HashMap)list.get(0);
					
				pervasiveDeviceID.setDeviceID((Long)rec.get("DEVICE_ID"));
				pervasiveDeviceID.setUserName((String)rec.get("USER_NAME"));
				pervasiveDeviceID.setDeviceClassID((Long)rec.get("DEVICE_CLASS_ID"));

                String ignoreJobProfile = (String)rec.get("JOB_PROFILE_IGNORED");
                DMRASTraceLogger.debug(this, "PervasiveDeviceIDExists", 0, "**** ignoreJobProfile = " + ignoreJobProfile);
                // Only the exact text "T" turns the flag on, so a null column or any other value
                // such as "t" leaves the job profile not ignored.
                if (( ignoreJobProfile != null ) && (ignoreJobProfile.equals("T")) ) {
                    pervasiveDeviceID.setJobProfileIgnored(true);
                }
                else {
                    pervasiveDeviceID.setJobProfileIgnored(false);
                }
				pervasiveDeviceID.setGroupList(null);
			
				String s = (String)rec.get("NEW_DEVICE");

				// This is the reverse of the job-profile rule: only "F" marks the device as not
				// new, and every other value marks it new.
				if (s.equals("F"))
					pervasiveDeviceID.setNewDevice(false);
				else
					pervasiveDeviceID.setNewDevice(true);

				if (pervasiveDeviceID.getUserName() == null) {
					DMRASTraceLogger.debug(this, "PervasiveDeviceIDExists", 0, "Owner not specified for the device " + pervasiveDeviceID.getDeviceID() + ".  This value is required.");
					returnValue = false;
				}
				else {
					SubscriptionManager sm = SubscriptionManager.getSubscriptionManager();
					HashMap owner = new HashMap();
					owner.put("DEVICE_OWNER", pervasiveDeviceID.getUserName());
					
					try
					{
						// The owner check runs only when USER_NAME is present. An exception here
						// is logged and treated as "cannot own" rather than thrown, so the caller
						// just sees false.
						if (sm.canOwnDevice(owner))
							returnValue = true;
						else {
							DMRASTraceLogger.debug(this, "PervasiveDeviceIDExists", 0, "SM.canOwnDevice false for uid = " + pervasiveDeviceID.getUserName());
							returnValue = false;
						}
					}
					catch (Exception ee)
					{
						DMRASTraceLogger.debug(this, "PervasiveDeviceIDExists", 0, "SM.canOwnDevice threw an Exception - " + ee.getMessage() + " User = " + pervasiveDeviceID.getUserName());
						returnValue = false;
					}
				}

				// The in-use flag is written only for devices that passed the owner check. It is
				// written only when the flag reads "F", so a second call on the same device issues
				// no further UPDATE.
				if (returnValue == true) {
					// set Device Name "in use" = true
					s = (String)rec.get("DEVICE_NAME_INUSE");
					if (s.equals("F")) {
						sql = "UPDATE DEVICE SET DEVICE_NAME_INUSE='T' WHERE DEVICE_ID = " + pervasiveDeviceID.getDeviceID();
						dbReq.processUpdate(sql);
					}
				}
			}
        }
        catch (Exception e) {
            DMRASTraceLogger.exception(this, "PervasiveDeviceIDExists", 0, e);
			// Every failure in the body, including one from the in-use UPDATE after ownership was
			// confirmed, is rethrown under this single code with the cause's message.
			throw new DeviceManagementException("DMS_SERVEREXCEPTION_PARM", "com.syrerio.dms.dmserver.DeviceManagementServlet", e.getMessage(), null);
        }
        DMRASTraceLogger.exit(this, "PervasiveDeviceIDExists", 0, new Boolean(returnValue).toString());
        return returnValue;
    }

    public void registerDeviceClassVersion(String version, String DeviceClassClassName) throws DeviceManagementException {
        // Stores the given version on the DEVICE_CLASS row whose DEVICE_JAVA_CLASS matches, and
        // writes only when the stored value differs. For example, stored "1.0" with "1.1" passed
        // issues an UPDATE, and stored "1.1" with "1.1" passed does nothing.
        DMRASTraceLogger.entry(this, "registerDeviceClassVersion", 0);
        String sql = null;
		DBRequest dbReq = new DBRequest();

        try {		
			// The null check keeps adjustSingleQuote from throwing on a null name. String
			// concatenation then puts the text "null" into the literal, which is what the query
			// compares against.
			String className = DeviceClassClassName == null ? null : adjustSingleQuote(DeviceClassClassName);
			sql = "SELECT DEVICE_CLASS_VER FROM DEVICE_CLASS WHERE "
			    + "DEVICE_JAVA_CLASS='" 
			    + className + "'";				
			
			ArrayList list = dbReq.processSelect(sql, 1);

			if ((list == null) || (list.size() == 0)){
				// This not-found exception is thrown inside the try, so the catch below wraps it
				// again. Callers therefore receive DMS_SERVEREXCEPTION_PARM carrying this
				// exception's message, not DMS_DEVICE_CLASS_NOT_FOUND.
				throw new DeviceManagementException("DMS_DEVICE_CLASS_NOT_FOUND", "com.syrerio.dms.dmserver.DeviceManagementServlet", DeviceClassClassName, null);
			}
			else {			
				HashMap rec = (HashMap)list.get(0);
					
				String newVersion = (String)rec.get("DEVICE_CLASS_VER");
					
				// A null stored version always counts as different, so the first registration of a
				// class always writes.
				if ((newVersion == null) || (!newVersion.equals(version))) {
					// store the updated version
					String versionValue = version == null ? null : adjustSingleQuote(version);
					sql = "UPDATE DEVICE_CLASS SET DEVICE_CLASS_VER='" 
					+ versionValue 
					+ "' WHERE DEVICE_JAVA_CLASS='"
					+ className + "'";
					dbReq.processUpdate(sql);
				}
			}
        }
        catch (Exception e) {
            DMRASTraceLogger.exception(this, "registerDeviceClassVersion", 0, e);
			throw new DeviceManagementException("DMS_SERVEREXCEPTION_PARM", "com.syrerio.dms.dmserver.DeviceManagementServlet", e.getMessage(), null);
        }
        DMRASTraceLogger.exit(this, "registerDeviceClassVersion", 0);
    }
	
    public void registerDeviceManagementServer(HostAndPort deviceManagementServer) throws DeviceManagementException {
        // Registers this server under its host name in DMS_SERVER and hands the resulting DMS_ID
        // to DeviceManagementServerServlet. Either path ends by setting that id, so it is only set
        // after the database row exists.
        DMRASTraceLogger.entry(this, "registerDeviceManagementServer", 0);
        String sql = null;
		DBRequest dbReq = new DBRequest();
		
        try {        	
       		String hostName = adjustSingleQuote(deviceManagementServer.getHost());

			sql = "SELECT PORT_NUMBER, DMS_ID FROM DMS_SERVER WHERE DMS_HOSTNAME='" 
			    + hostName + "'";

			ArrayList list = dbReq.processSelect(sql, 1);

			if ((list != null) && (list.size() > 0)) {
				HashMap rec = (HashMap)list.get(0);
				// For a known host only the port can change. For example, a stored 8080 with 9090
				// passed issues an UPDATE, and the existing DMS_ID is reused either way.
				if (((Long)rec.get("PORT_NUMBER")).longValue() != deviceManagementServer.getPort()) {
					sql = "UPDATE DMS_SERVER SET PORT_NUMBER=" 
					+ deviceManagementServer.getPort() 
					+ " WHERE DMS_HOSTNAME='" 
					+ hostName+"'";
					dbReq.processUpdate(sql);
				}
				DeviceManagementServerServlet.setDMS_Server_ID((Long) rec.get("DMS_ID"));						
			}
			else {
				long dmsID = -1;
				// For an unknown host a fresh id is drawn from the DMS_ID_SEQ sequence before the
				// INSERT, and that same value is then given to the servlet.
				dmsID = dbReq.getUniqueID("DMS_ID_SEQ");
				
				sql = "INSERT INTO DMS_SERVER(DMS_ID,DMS_HOSTNAME,PORT_NUMBER) VALUES(" 
				+ dmsID 
				+ ",'" 
				+ hostName 
				+ "'," 
				+ deviceManagementServer.getPort() 
				+ ")";
				dbReq.processInsert(sql);
				DeviceManagementServerServlet.setDMS_Server_ID(dmsID);				
			}
        }
        catch (Exception e) {
            DMRASTraceLogger.exception(this, "registerDeviceManagementServer", 0, e);
			throw new DeviceManagementException("DMS_SERVEREXCEPTION_PARM", "com.syrerio.dms.dmserver.DeviceManagementServlet", e.getMessage(), null);
        }
        DMRASTraceLogger.exit(this, "registerDeviceManagementServer", 0);
    } 

    public URL getEnrollmentServer(PervasiveDeviceID pervasiveDeviceID) throws DeviceManagementException {
        // Resolves the enrollment URL of the device's class by its short class name. A missing
        // class row and a null ENROLLMENT_URL each log their own message (number 1 and number 2)
        // before throwing, and the catch then rewraps both as DMS_SERVEREXCEPTION_PARM.
        DMRASTraceLogger.entry(this, "getEnrollmentServer", 0);
        String sql = null;
		DBRequest dbReq = new DBRequest();
		URL enrollmentServer = null;
					
        try {		
			String devClassName = adjustSingleQuote(pervasiveDeviceID.getDeviceCommunicationManagerShortClassName());
			sql = "SELECT ENROLLMENT_URL FROM DEVICE_CLASS WHERE "
			    + "DEVICE_CLASS_NAME='" 
			    + devClassName + "'";				
					
			ArrayList list = dbReq.processSelect(sql, 1);

			if ((list == null) || (list.size() == 0)){
				DeviceManagementServerServlet.getMessageLogger().message (1L, this, "getEnrollmentServer", "DMS_DEVICECLASS_NOT_FOUND", pervasiveDeviceID.getDeviceCommunicationManagerShortClassName());
				throw new DeviceManagementException("DMS_DEVICE_CLASS_NOT_FOUND", "com.syrerio.dms.dmserver.DeviceManagementServlet", pervasiveDeviceID.getDeviceCommunicationManagerShortClassName(), null);
			}

			HashMap rec = (HashMap)list.get(0);

			String enrollmentString = (String)rec.get("ENROLLMENT_URL");

			if (enrollmentString == null) {
				DeviceManagementServerServlet.getMessageLogger().message (2L, this, "getEnrollmentServer", "DMS_NO_ENROLLMENT_URL_EXISTS", pervasiveDeviceID.getDeviceCommunicationManagerShortClassName());
				throw new DeviceManagementException("DMS_NO_ENROLLMENT_URL", "com.syrerio.dms.dmserver.DeviceManagementServlet", pervasiveDeviceID.getDeviceCommunicationManagerShortClassName(), null);
			}
			
			// A stored value that is not a well-formed URL makes the URL constructor throw
			// MalformedURLException, which is also rethrown as DMS_SERVEREXCEPTION_PARM. The exit
			// trace below therefore only ever sees a non-null URL.
			enrollmentServer = new URL((String)rec.get("ENROLLMENT_URL"));
        }
        catch (Exception e) {
            DMRASTraceLogger.exception(this, "getEnrollmentServer", 0, e);
			throw new DeviceManagementException("DMS_SERVEREXCEPTION_PARM", "com.syrerio.dms.dmserver.DeviceManagementServlet", e.getMessage(), null);
        }
        DMRASTraceLogger.exit(this, "getEnrollmentServer", 0, enrollmentServer.toString());
        return enrollmentServer;
    }

    public Enumeration getDeviceCommunicationManagers() throws DeviceManagementException {
        // Lists the DEVICE_JAVA_CLASS of every device class in table order. An empty table gives
        // an empty enumeration, and a null column value is added as a null element.
        DMRASTraceLogger.entry(this, "getDeviceCommunicationManagers", 0);
        Vector deviceCommunicationManagers = new Vector();
        String sql = null;
		DBRequest dbReq = new DBRequest();
				
        try {			
			sql = "SELECT DEVICE_JAVA_CLASS FROM DEVICE_CLASS";
			ArrayList list = dbReq.processSelect(sql, -1);
			
			for (int i = 0; i < list.size(); i++) {
				HashMap rec = (HashMap)list.get(i);
				deviceCommunicationManagers.addElement((String)rec.get("DEVICE_JAVA_CLASS"));
			}
        }
        catch (Exception e) {
            DMRASTraceLogger.exception(this, "getDeviceCommunicationManagers", 0, e);
			throw new DeviceManagementException("DMS_SERVEREXCEPTION_PARM", "com.syrerio.dms.dmserver.DeviceManagementServlet", e.getMessage(), null);
        }
        DMRASTraceLogger.exit(this, "getDeviceCommunicationManagers", 0, deviceCommunicationManagers);
        return deviceCommunicationManagers.elements();
    }
	
    // Stores the inventory of the device
    public void updateInventoryOfDevice(PervasiveDeviceID pervasiveDeviceID, Object inventory, String type) throws DeviceManagementException {
		
		// Hands the whole job to a new DeviceInventory, with no tracing or exception wrapping at
		// this level.
		DeviceInventory d = new DeviceInventory();
		d.updateInventoryOfDevice(pervasiveDeviceID, inventory, type);			

    } 	
	
    // Records that a software package has been loaded on the device
    public void addPackageToListOfLoadedSoftware(PervasiveDeviceID pervasiveDeviceID, String urlOfSoftwarePackage, long softwareID) throws DeviceManagementException {
				
        // Records a (device, software) pair in INSTALLED_SW. Two sentinels select lookups: a
        // device id of -1 means resolve the device by name and class, and a software id of 0 means
        // resolve the software by its URL.
        String sql = null;
		DBRequest dbReq = new DBRequest();
		long deviceID;

		if (pervasiveDeviceID.getDeviceID() == -1) {
			try {
				String deviceName = adjustSingleQuote(pervasiveDeviceID.getUniqueIdentifierWithinDeviceCommunicationManager());

				String devClassName = adjustSingleQuote(pervasiveDeviceID.getDeviceCommunicationManagerShortClassName());

				sql = "SELECT DEVICE_ID FROM DEVICE,DEVICE_CLASS WHERE "
				+ "DEVICE.DEVICE_CLASS_ID=DEVICE_CLASS.DEVICE_CLASS_ID AND "
				+ "DEVICE.DEVICE_NAME='" 
				+ deviceName 
				+ "' AND "
				+ "DEVICE_CLASS.DEVICE_CLASS_NAME='" 
				+ devClassName
				+ "'";
			
				ArrayList list = dbReq.processSelect(sql, 1);

			if ((list == null) || (list.size() == 0)) {
					DeviceManagementServerServlet.getMessageLogger().message (1L, this, "addPackageToListOfLoadedSoftware", "DMS_DEVICE_NOT_FOUND", pervasiveDeviceID.getDeviceCommunicationManagerShortClassName(), pervasiveDeviceID.getUniqueIdentifierWithinDeviceCommunicationManager());
				// The catch just below wraps this exception too, so callers see
				// DMS_SERVEREXCEPTION_PARM with its message rather than DMS_DEVICE_NOT_FOUND.
				throw new DeviceManagementException("DMS_DEVICE_NOT_FOUND", "com.syrerio.dms.dmserver.DeviceManagementServlet", pervasiveDeviceID.getDeviceCommunicationManagerShortClassName(), pervasiveDeviceID.getUniqueIdentifierWithinDeviceCommunicationManager(), null);
				}			
				
				HashMap rec = (HashMap)list.get(0);

				deviceID = ((Long)rec.get("DEVICE_ID")).longValue();				
			} catch (Exception e) {
	            DMRASTraceLogger.exception(this, "addPackageToListOfLoadedSoftware", 0, e);
				throw new DeviceManagementException("DMS_SERVEREXCEPTION_PARM", "com.syrerio.dms.dmserver.DeviceManagementServlet", e.getMessage(), null);
			}
		} else {
			deviceID = pervasiveDeviceID.getDeviceID();
		}
		
		if (softwareID == 0) {		
			try {

				String swURL = adjustSingleQuote(urlOfSoftwarePackage);

				sql = "SELECT SW_ID FROM SOFTWARE WHERE SW_URL='"
				+ swURL
				+ "'";
			
				ArrayList list = dbReq.processSelect(sql, 1);

			if ((list == null) || (list.size() == 0)) {
					DMRASTraceLogger.debug(this, "addPackageToListOfLoadedSoftware", 0, "SW_ID not found in SOFTWARE TABLE for url - " + swURL);
					// An unknown package URL is not an error: the method traces it and returns
					// without touching INSTALLED_SW.
					return;
				}			
				
				HashMap rec = (HashMap)list.get(0);

				softwareID = ((Long)rec.get("SW_ID")).longValue();				
			} catch (Exception e) {
	            DMRASTraceLogger.exception(this, "addPackageToListOfLoadedSoftware", 0, e);
				throw new DeviceManagementException("DMS_SERVEREXCEPTION_PARM", "com.syrerio.dms.dmserver.DeviceManagementServlet", e.getMessage(), null);
			}			
		}
		
		try {		
			sql = "SELECT DEVICE_ID FROM INSTALLED_SW WHERE "
			+ "DEVICE_ID=" 
			+ deviceID 
			+ " AND SW_ID=" 
			+ softwareID;

			ArrayList list = dbReq.processSelect(sql, 1);

			// The UPDATE writes back the same DEVICE_ID it matches on, so the row's values stay as
			// they were. This branch only keeps an already recorded pair from being inserted a
			// second time.
			if ((list != null) && (list.size() != 0)) {
				sql = "UPDATE INSTALLED_SW SET DEVICE_ID=" 
				+ deviceID 
				+ " WHERE DEVICE_ID=" 
				+ deviceID 
				+ " AND SW_ID=" 
				+ softwareID;
					
					
				DMRASTraceLogger.debug(this, "addPackageToListOfLoadedSoftware", 0, "updating installed software with DeviceID = " + deviceID + " softwareIDs = " + softwareID);
				dbReq.processUpdate(sql);
			}
			else {
				sql = "INSERT INTO INSTALLED_SW(DEVICE_ID,SW_ID) VALUES(" 
				+ deviceID 
				+ "," 
				+ softwareID 
				+ ")";
				
				DMRASTraceLogger.debug(this, "addPackageToListOfLoadedSoftware", 0, "adding installed software with DeviceID = " + deviceID + " softwareIDs = " + softwareID);

				dbReq.processInsert(sql);
			}
		}
        catch (Exception e) {
            DMRASTraceLogger.exception(this, "addPackageToListOfLoadedSoftware", 0, e);
			throw new DeviceManagementException("DMS_SERVEREXCEPTION_PARM", "com.syrerio.dms.dmserver.DeviceManagementServlet", e.getMessage(), null);
        }
    }
	
    // Removes a software package from the list of software loaded on the device
    public void removePackageFromListOfLoadedSoftware(PervasiveDeviceID pervasiveDeviceID, String urlOfSoftwarePackage, long softwareID) throws DeviceManagementException {
   	// Mirrors addPackageToListOfLoadedSoftware, using the same -1 device id and 0 software id
   	// sentinels. It deletes the (device, software) pair instead of recording it.
   	long deviceID;

    String sql = null;
	DBRequest dbReq = new DBRequest();
			
	if (pervasiveDeviceID.getDeviceID() == -1) {
		try {
			String deviceName = adjustSingleQuote(pervasiveDeviceID.getUniqueIdentifierWithinDeviceCommunicationManager());

			String devClassName = adjustSingleQuote(pervasiveDeviceID.getDeviceCommunicationManagerShortClassName());

			sql = "SELECT DEVICE_ID FROM DEVICE,DEVICE_CLASS WHERE "
			+ "DEVICE.DEVICE_CLASS_ID=DEVICE_CLASS.DEVICE_CLASS_ID AND "
			+ "DEVICE.DEVICE_NAME='" 
			+ deviceName 
			+ "' AND "
			+ "DEVICE_CLASS.DEVICE_CLASS_NAME='" 
			+ devClassName
			+ "'";
		
			ArrayList list = dbReq.processSelect(sql, 1);

		if ((list == null) || (list.size() == 0)) {
				DeviceManagementServerServlet.getMessageLogger().message (1L, this, "removePackageFromListOfLoadedSoftware", "DMS_DEVICE_NOT_FOUND", pervasiveDeviceID.getDeviceCommunicationManagerShortClassName(), pervasiveDeviceID.getUniqueIdentifierWithinDeviceCommunicationManager());
			throw new DeviceManagementException("DMS_DEVICE_NOT_FOUND", "com.syrerio.dms.dmserver.DeviceManagementServlet", pervasiveDeviceID.getDeviceCommunicationManagerShortClassName(), pervasiveDeviceID.getUniqueIdentifierWithinDeviceCommunicationManager(), null);
			}			
				
			HashMap rec = (HashMap)list.get(0);

			deviceID = ((Long)rec.get("DEVICE_ID")).longValue();				
		} catch (Exception e) {
            DMRASTraceLogger.exception(this, "removePackageToListOfLoadedSoftware", 0, e);
			throw new DeviceManagementException("DMS_SERVEREXCEPTION_PARM", "com.syrerio.dms.dmserver.DeviceManagementServlet", e.getMessage(), null);
		}
	} else {
		deviceID = pervasiveDeviceID.getDeviceID();
	}
		
	if (softwareID == 0) {		
		try {

			String swURL = adjustSingleQuote(urlOfSoftwarePackage);

			sql = "SELECT SW_ID FROM SOFTWARE WHERE SW_URL='"
			+ swURL
			+ "'";
			
			ArrayList list = dbReq.processSelect(sql, 1);

		if ((list == null) || (list.size() == 0)) {
				// As when adding, an unknown package URL ends the call quietly after a debug
				// trace.
				DMRASTraceLogger.debug(this, "removePackageToListOfLoadedSoftware", 0, "SW_ID not found in SOFTWARE TABLE for url - " + swURL);
				return;
			}			
				
			HashMap rec = (HashMap)list.get(0);

			softwareID = ((Long)rec.get("SW_ID")).longValue();				
		} catch (Exception e) {
            DMRASTraceLogger.exception(this, "removePackageToListOfLoadedSoftware", 0, e);
			throw new DeviceManagementException("DMS_SERVEREXCEPTION_PARM", "com.syrerio.dms.dmserver.DeviceManagementServlet", e.getMessage(), null);
		}			
	}
		
	try {		
		sql = "SELECT DEVICE_ID FROM INSTALLED_SW WHERE "
		+ "DEVICE_ID=" 
		+ deviceID 
		+ " AND SW_ID=" 
		+ softwareID;

		ArrayList list = dbReq.processSelect(sql, 1);

		// The existence check decides between deleting the row and only tracing. Removing a pair
		// that is not recorded is therefore logged at debug level and not reported to the caller.
		if ((list != null) && (list.size() != 0)) {
			sql = "DELETE FROM INSTALLED_SW WHERE DEVICE_ID=" 
			+ deviceID 
			+ " AND SW_ID=" 
			+ softwareID;
					
					
			DMRASTraceLogger.debug(this, "removePackageToListOfLoadedSoftware", 0, "Removing installed software with DeviceID = " + deviceID + " softwareIDs = " + softwareID);
			dbReq.processDelete(sql);
		}
		else {
			DMRASTraceLogger.debug(this, "removePackageToListOfLoadedSoftware", 0, "Removal failed: unable to find installed software for DeviceID = " + deviceID + " softwareID = " + softwareID);
		}
	}
    catch (Exception e) {
        DMRASTraceLogger.exception(this, "removePackageToListOfLoadedSoftware", 0, e);
		throw new DeviceManagementException("DMS_SERVEREXCEPTION_PARM", "com.syrerio.dms.dmserver.DeviceManagementServlet", e.getMessage(), null);
    }
    } 
	
    public String getDeviceCommunicationManagerShortClassName(String deviceCommunicationManagerFullyQualifiedClassName) throws DeviceManagementException {
        // Translates a fully qualified device class name into its short DEVICE_CLASS_NAME through
        // the DEVICE_CLASS table. A null argument is allowed and ends up as the text "null" in the
        // query.
        DMRASTraceLogger.entry(this, "getDeviceCommunicationManagerShortClassName", 0);
        String sql = null;
				DBRequest dbReq = new DBRequest();
				String shortClassName;
        try {
				String className = deviceCommunicationManagerFullyQualifiedClassName == null ? null : adjustSingleQuote(deviceCommunicationManagerFullyQualifiedClassName);
				sql = "SELECT DEVICE_CLASS_NAME FROM DEVICE_CLASS WHERE "
				    + "DEVICE_JAVA_CLASS='" 
				    + className 
				    + "'";
				
				ArrayList list = dbReq.processSelect(sql, 1);
				
			if ((list == null) || (list.size() == 0)) {
					DeviceManagementServerServlet.getMessageLogger().message (1L, this, "getDeviceCommunicationManagerShortClassName", "DMS_DEVICECLASS_NOT_FOUND", deviceCommunicationManagerFullyQualifiedClassName);
					// Thrown inside the try, so it reaches the caller rewrapped as
					// DMS_SERVEREXCEPTION_PARM after the message has already been logged.
					throw new DeviceManagementException("DMS_DEVICECLASS_NOT_FOUND", "com.syrerio.dms.dmserver.DeviceManagementServlet", deviceCommunicationManagerFullyQualifiedClassName, null);
				}
				
				HashMap rec = (HashMap)list.get(0);
				
				shortClassName = (String)rec.get("DEVICE_CLASS_NAME");
        }
        catch (Exception e) {
            DMRASTraceLogger.exception(this, "getDeviceCommunicationManagerShortClassName", 0, e);
			throw new DeviceManagementException("DMS_SERVEREXCEPTION_PARM", "com.syrerio.dms.dmserver.DeviceManagementServlet", e.getMessage(), null);
        }
        DMRASTraceLogger.exit(this, "getDeviceCommunicationManagerShortClassName", 0, shortClassName);
        return shortClassName;
    }

	public String getDeviceCommunicationManagerFullyQualifiedClassName(String deviceCommunicationManagerShortClassName) throws DeviceManagementException {
        // The reverse lookup, from short class name to DEVICE_JAVA_CLASS. Unlike the method above
        // it does not guard against null, so a null name fails inside adjustSingleQuote and
        // surfaces as DMS_SERVEREXCEPTION_PARM.
        DMRASTraceLogger.entry(this, "getDeviceCommunicationManagerFullyQualifiedClassName", 0);
        String sql = null;
				DBRequest dbReq = new DBRequest();
				String javaClassName;

        try {				
				String devClassName = adjustSingleQuote(deviceCommunicationManagerShortClassName);
				sql = "SELECT DEVICE_JAVA_CLASS FROM DEVICE_CLASS WHERE "
				    + "DEVICE_CLASS_NAME='" 
				    + devClassName 
				    + "'";
				
				ArrayList list = dbReq.processSelect(sql, 1);
				
			if ((list == null) || (list.size() == 0)) {
					DeviceManagementServerServlet.getMessageLogger().message (1L, this, "getDeviceCommunicationManagerFullyQualifiedClassName", "DMS_DEVICECLASS_NOT_FOUND", deviceCommunicationManagerShortClassName);
					throw new DeviceManagementException("DMS_DEVICECLASS_NOT_FOUND", "com.syrerio.dms.dmserver.DeviceManagementServlet", deviceCommunicationManagerShortClassName, null);
				}
				
				HashMap rec = (HashMap)list.get(0);
				
				javaClassName = (String)rec.get("DEVICE_JAVA_CLASS");
        }
        catch (Exception e) {
            DMRASTraceLogger.exception(this, "getDeviceCommunicationManagerFullyQualifiedClassName", 0, e);
			throw new DeviceManagementException("DMS_SERVEREXCEPTION_PARM", "com.syrerio.dms.dmserver.DeviceManagementServlet", e.getMessage(), null);
        }
        DMRASTraceLogger.exit(this, "getDeviceCommunicationManagerFullyQualifiedClassName", 0, javaClassName);
        return javaClassName;
    }
	
    // Builds a cache of all devices whose owner is allowed to own them
    public Hashtable getNewPervasiveDeviceIDCache() throws DeviceManagementException {
        // Builds a fresh table of every device whose owner passes canOwnDevice. Each
        // PervasiveDeviceID is stored as both key and value, so lookups with another
        // PervasiveDeviceID depend on that class's equals and hashCode.
        DMRASTraceLogger.entry(this, "getNewPervasiveDeviceIDCache", 0);
        // 10000 is only the Hashtable's starting capacity; the table still grows past it if more
        // devices qualify.
        Hashtable newPervasiceDeviceIDCache = new Hashtable(10000);
		String sql = null;
		DBRequest dbReq = new DBRequest();

        try {
			sql = "SELECT d.DEVICE_ID, DEVICE_NAME, USER_NAME, d.DEVICE_CLASS_ID, DEVICE_CLASS_NAME, "
			+ "DEVICE_JAVA_CLASS, NEW_DEVICE FROM DEVICE d, DEVICE_CLASS dc WHERE "
			+" d.DEVICE_CLASS_ID=dc.DEVICE_CLASS_ID";
				
			ArrayList list = dbReq.processSelect(sql, -1);
			
						
			for (int i = 0; i < list.size(); i++) {
				HashMap rec = (HashMap)list.get(i);
						
				long deviceID = ((Long)rec.get("DEVICE_ID")).longValue();
						
				String deviceName = (String)rec.get("DEVICE_NAME");
						
				String userName = (String)rec.get("USER_NAME");
				
				HashMap owner = new HashMap();
				owner.put("DEVICE_OWNER", userName);

				long deviceClassID = ((Long)rec.get("DEVICE_CLASS_ID")).longValue();
						
				String deviceClassName = (String)rec.get("DEVICE_CLASS_NAME");
						
				String deviceJavaClass = (String)rec.get("DEVICE_JAVA_CLASS");

				String new_device_flag = (String)rec.get("NEW_DEVICE");

				boolean returnValue = false;

				// devices without an owner are left out of the cache
				if (userName != null) {
					// Unlike pervasiveDeviceIDExists, an exception from canOwnDevice here aborts
					// the whole build. The outer catch wraps it once more as DMS_DEVICE_CACHE, so
					// no partial table is returned.
					SubscriptionManager sm = SubscriptionManager.getSubscriptionManager();
					try
					{
						if (sm.canOwnDevice(owner))
							returnValue = true;
						else
							returnValue = false;
					}
					catch (Exception ee)
					{
						DMRASTraceLogger.debug(this, "getNewPervasiveDeviceIDCache", 0, "SM.canOwnDevice threw an Exception - " + ee.getMessage());
						throw new DeviceManagementException("DMS_DEVICE_CACHE", "com.syrerio.dms.dmserver.DeviceManagementServlet", ee);
					}
						
					if (returnValue == true) {
						PervasiveDeviceID pervasiveDeviceID = new PervasiveDeviceID(
		                deviceID, 
		                deviceName, 
		                userName, 
		                deviceClassID, 
		                deviceClassName, 
		                deviceJavaClass);
						
						// Same rule as for single lookups: only "F" marks the device as not new.
						if (new_device_flag.equals("F"))
							pervasiveDeviceID.setNewDevice(false);
						else
							pervasiveDeviceID.setNewDevice(true);
							
						newPervasiceDeviceIDCache.put(pervasiveDeviceID, pervasiveDeviceID);
					}
				}
			}			
        }
        catch (Exception e) {
            DMRASTraceLogger.exception(this, "getNewPervasiveDeviceIDCache", 0, e);
			throw new DeviceManagementException("DMS_DEVICE_CACHE", "com.syrerio.dms.dmserver.DeviceManagementServlet", e);
        }
        DMRASTraceLogger.exit(this, "getNewPervasiveDeviceIDCache", 0);
        return newPervasiceDeviceIDCache;
    }

    // Maps each device java class name to its short device class name
    public Hashtable getNewJavaClassNameToShortClassNameMappingCache() throws DeviceManagementException {
        // Maps each DEVICE_JAVA_CLASS to its DEVICE_CLASS_NAME. If two rows share a java class,
        // the later row overwrites the earlier one.
        DMRASTraceLogger.entry(this, "getNewJavaClassNameToShortClassNameMappingCache", 0);
        Hashtable newJavaClassNameToShortClassNameMappingCache = new Hashtable();
		String sql = null;
		DBRequest dbReq = new DBRequest();

        try {
				sql = "SELECT DEVICE_CLASS_NAME,DEVICE_JAVA_CLASS FROM DEVICE_CLASS";
				
				ArrayList list = dbReq.processSelect(sql, -1);

				for (int i = 0; i < list.size(); i++) {
					HashMap rec = (HashMap)list.get(i);
					// Hashtable rejects null keys and values with a NullPointerException, so a
					// class row with either column null makes the catch below fail the whole build
					// as DMS_DEVICEJAVACLASS_NOT_FOUND.
					newJavaClassNameToShortClassNameMappingCache.put(
					(String)rec.get("DEVICE_JAVA_CLASS"), 
					(String)rec.get("DEVICE_CLASS_NAME"));
				}			
        }
        catch (Exception e) {
            DMRASTraceLogger.exception(this, "getNewJavaClassNameToShortClassNameMappingCache", 0, e);
			throw new DeviceManagementException("DMS_DEVICEJAVACLASS_NOT_FOUND", "com.syrerio.dms.dmserver.DeviceManagementServlet", null);
        }
        DMRASTraceLogger.exit(this, "getNewJavaClassNameToShortClassNameMappingCache", 0, newJavaClassNameToShortClassNameMappingCache);
        return newJavaClassNameToShortClassNameMappingCache;
    }
	
	/**
	* Looks up the device with the given ID and returns a PervasiveDeviceID
	* holding its java class, short class name and device name.
	*/		
 	public PervasiveDeviceID getDeviceCommunicationManagerShortClassNameFromDeviceID(long device_id) throws DeviceManagementException {
    	
	// Looks up the device and then its class in two separate queries, so the DEVICE row and the
	// DEVICE_CLASS row are read in turn.
	String sql = null;
	DBRequest dbReq = new DBRequest();
	String deviceClassName = null;	
	String deviceJavaClass = null;
	String deviceName = null;
	
	DMRASTraceLogger.entry(this, "getDeviceCommunicationManagerShortClassNameFromDeviceID", 0, new Long(device_id));		
	    
	try	{
		// Obtain DEVICE_NAME and DEVICE_CLASS from DEVICE table in order to 
		// initialize a pervasiveDeviceID object
		
		sql = "SELECT DEVICE_NAME,DEVICE_CLASS_ID FROM DEVICE  WHERE DEVICE_ID="+device_id;
			
		// The result list is used without a null check, so a null from processSelect fails at
		// size() and ends up as DMS_SERVEREXCEPTION_PARM.
		ArrayList list = dbReq.processSelect(sql, 1);
					
		if (list.size() != 0) {						
			HashMap rec = (HashMap)list.get(0);	

			deviceName = (String) rec.get("DEVICE_NAME");
			
			// The Long from the row is auto-unboxed here, so a null DEVICE_CLASS_ID throws
			// NullPointerException and takes the generic error path.
			long deviceClassID = (Long)rec.get("DEVICE_CLASS_ID");
			
			sql = "SELECT DEVICE_CLASS_NAME, DEVICE_JAVA_CLASS FROM DEVICE_CLASS  WHERE DEVICE_CLASS_ID="+deviceClassID;
			
			list = dbReq.processSelect(sql, 1);
								
			if (list.size() != 0) {
				rec = (HashMap)list.get(0);		
					
				deviceClassName = (String) rec.get("DEVICE_CLASS_NAME");
				
				deviceJavaClass = (String) rec.get("DEVICE_JAVA_CLASS");
				
				PervasiveDeviceID p = new PervasiveDeviceID(deviceJavaClass, deviceClassName, deviceName);
				
				DMRASTraceLogger.exit(this, "getDeviceCommunicationManagerShortClassNameFromDeviceID", 0, p);
				
				return p;	
			}					
				// A device whose class row is missing ends here, and the catch below passes this
				// exception on as it is.
				throw new DeviceManagementException("DMS_DEVICE_NOT_FOUND", "com.syrerio.dms.dmserver.DeviceManagementServlet", "", deviceName, null);
		}
					
			// Reached only when no DEVICE row has this id. The id itself is passed as the message
			// argument, where the class-row case passes the device name.
			throw new DeviceManagementException("DMS_DEVICE_NOT_FOUND", "com.syrerio.dms.dmserver.DeviceManagementServlet", "", new Long(device_id), null);		
	}
	catch (DeviceManagementException e) {
		// Rethrown unchanged so the not-found codes thrown above keep their own codes instead of
		// being wrapped as DMS_SERVEREXCEPTION_PARM.
		throw e;
	}
	catch (Exception e) {
		DMRASTraceLogger.exception(this, "getDeviceCommunicationManagerShortClassNameFromDeviceID", 0, e);
		throw new DeviceManagementException("DMS_SERVEREXCEPTION_PARM", "com.syrerio.dms.dmserver.DeviceManagementServlet", e.getMessage(), null);
	}
				
    } 
	
    // Doubles every single quote so the value can be placed inside an SQL string literal
    private String adjustSingleQuote(String str) {
    	
		// Copies str piece by piece: each pass appends the text up to and including the next
		// quote, then one extra quote. For example, "it's" finds the quote at 2, builds "it''",
		// moves j to 3, and the tail adds "s" to give "it''s". A null str throws at indexOf.
		String s = "";
		
		int i = 0;
		
		int j = 0;
		
		while ((i = str.indexOf('\'', j)) != -1)
		{
			s = s+str.substring(j, i + 1)+"'";		
			j = i + 1;		
			// When the quote is the last character nothing is left to copy, so the method returns
			// early. For example, "a'" returns "a''" here.
			if (j == str.length()) 
				return s;		
		}
				
			// Appends whatever follows the last quote, or the whole string when it contains no
			// quote at all.
			s += str.substring(j);
	
		return s;		
	}
	
}
