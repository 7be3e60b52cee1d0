/*
 * Static facade over device records: it counts, reads, creates, updates and deletes devices
 * through DM_API, and serves inventory, notification status, attribute metadata, user groups and
 * event registrations. Reads pass the row maps from DM_API.read through createDeviceObj to build
 * Device objects. Writes first run validateDeviceObj, which turns a Device into a column map
 * checked against the device class and notification metadata before DM_API.insert or DM_API.update
 * runs. Many methods build a short-lived DeviceManager to reach inherited API_Manager members,
 * such as the device class maps keyed by name and by ID. XML results are built as a Xerces DOM
 * document whose root element is returned, and DMAPIException failures are rethrown as
 * APIException.
 */
package com.syrerio.dms.api;

import com.syrerio.dms.common.ClassInstantiator;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.common.SimpleParser;
import com.syrerio.dms.common.TargettingInfo;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmserver.DeviceManagementServerServlet;
import com.syrerio.dms.dmserver.JobParmInterface;
import com.syrerio.dms.dmserver.notification.NotificationException;
import com.syrerio.dms.dmserver.notification.NotificationHandlerValidation;
import com.syrerio.dms.ras.DMRASTraceLogger;
import com.syrerio.dms.sm.SubscriptionManager;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeviceManager extends API_Manager implements ServerAPIConstants
{
  public static final String copyright =  "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

  private static final String COPYRIGHT_NOTICE= "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  /**
   * Passed as the class name to every DMRASTraceLogger call here, so trace records from this
   * facade can be told apart.
   */
  private static final String CLASS_NAME = "com.syrerio.dms.api.DeviceManager";
  /**
   * Message bundle for the exceptions this class raises itself (INTERNAL_ERROR,
   * XML_GENERATE_EXCEPTION, SUBSCRIPTIONMGR_ERROR); the device and notification rule errors name
   * the dmapi bundle inline instead.
   */
  private static final String API_MSG_FILE = "com.syrerio.dms.api.APIExceptionMsgs";
  /**
   * Action tags handed to validateDeviceObj, which compares them with equals to choose between the
   * create rules and the update rules.
   */
  private static final String CREATE_DEVICE = "CREATE";
  private static final String UPDATE_DEVICE = "UPDATE";

  /**
   * Columns requested from DM_API.read for every device read in getDevices and
   * getDevicesFromQuery; createDeviceObj then reads most of these names back as keys of each
   * returned row. The first entry carries the DISTINCT prefix ahead of DEVICE_ID.
   */
  static ArrayList DeviceSelectionList = new ArrayList ();

  static {
    DeviceSelectionList.add ("DISTINCT DEVICE_ID");
    DeviceSelectionList.add ("DEVICE_NAME");
    DeviceSelectionList.add ("DEVICE_CLASS_ID");
    DeviceSelectionList.add ("DEVICE_CLASS_NAME");
    DeviceSelectionList.add ("FRIENDLY_NAME");
    DeviceSelectionList.add ("DEV_DESCRIPTION");
    DeviceSelectionList.add ("USER_NAME");
    DeviceSelectionList.add ("SERIAL_NUMBER");
    DeviceSelectionList.add ("MAKE");
    DeviceSelectionList.add ("MODEL");
    DeviceSelectionList.add ("BOOTSTRAPPED");
    DeviceSelectionList.add ("NEW_DEVICE");
    DeviceSelectionList.add ("DEVICE_USERNAME");
    DeviceSelectionList.add ("DEVICE_PASSWORD");
    DeviceSelectionList.add ("DEVICE_NONCE");
    DeviceSelectionList.add ("SERVER_ID");
    DeviceSelectionList.add ("SERVER_PASSWORD");
    DeviceSelectionList.add ("SERVER_NONCE");
    DeviceSelectionList.add ("NOTIFICATION");
    DeviceSelectionList.add ("JOB_PROFILE_IGNORED");
    DeviceSelectionList.add ("CREATION_TIMESTAMP");

  }
  /**
   * Attribute names reported to callers as usable in device queries. They are query vocabulary,
   * not column names: for example DEVICE_OWNER here corresponds to nothing spelled that way in
   * DeviceSelectionList, which uses USER_NAME. The NOTIFICATION.<attributeName> entry is a
   * pattern, not a literal name.
   */
  final static String[] QueryAttributes = { "DEVICE_ID",
					    "DEVICE_NAME",
					    "DEVICE_CLASS_NAME",
					    "DEVICE_FRIENDLY_NAME",
					    "DEVICE_DESCRIPTION",
					    "DEVICE_OWNER",
					    "DEVICE_SERIAL_NUMBER",
					    "DEVICE_MAKE",
					    "DEVICE_MODEL",
					    "DEVICE_USERNAME",
					    "SERVER_ID",
					    "DEVICE_BOOTSTRAPPED",
					    "NEW_DEVICE",
					    "DEVICE_JOB_PROFILE_IGNORED",
					    "DEVICE_NOTIFICATION_TYPE",
					    "NOTIFICATION.<attributeName>",
					    "DEVICE_CREATION_TIME"
											};


  /**
   * Constructor. This class is meant to be used through its static methods.
   */
  protected DeviceManager () throws APIException
  {
    // The superclass constructor may throw APIException, so every static method that builds a
    // throwaway DeviceManager can fail at that step before doing any work.
    super ();
  }

  /**
   * Counts devices matching a structured query. The query is first passed through the inherited
   * restructureDeviceQuery, then counted against the Device table with DM_API.count;
   * DMAPIException becomes APIException.
   */
  public static int countDevicesFromQuery (AbstractQuery query)
	    throws APIException
  {
    String mName = "countDevicesFromQuery";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    // A null query is rejected with NullInput before any instance is built or the database is
    // touched.
    if (query == null)
      throw new APIException ("NullInput", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    try {
      DeviceManager me = new DeviceManager ();

      // see if query is a query that needs to be restructured for use in where clause
      AbstractQuery q = me.restructureDeviceQuery (query);

      // The restructured query, not the caller's original, is what DM_API counts, so the count
      // agrees with what getDevicesFromQuery would return for the same input.
      long found = DM_API.count ("Device", q);
      // The long count goes through its decimal text into an Integer; a count beyond int range
      // would raise NumberFormatException here instead of an APIException.
      Integer howMany = new Integer (String.valueOf (found));

      DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
      				"devices counted = " + howMany);
      DMRASTraceLogger.exit (CLASS_NAME, mName, 11);

      return howMany.intValue ();
    }
    catch (DMAPIException ex) {
      throw new APIException (ex);
    }
  }


  /**
   * Counts devices for a raw SQL where clause. The view counted against depends on whether the
   * clause mentions notification attribute columns, and the inherited countDataBaseEntries counts
   * distinct device IDs in that view.
   */
  public static int countDevices (String whereClause) throws APIException
  {
    try {
      DeviceManager me = new DeviceManager ();
      String viewName = "ExtendedDeviceView";
      // A null where clause keeps the default view and counts everything in it.
      if (whereClause!=null) {
        String where = whereClause.toUpperCase();
        // The test is on the upper-cased clause, so "WHERE attribute_name='PORT'" also switches
        // the view to ExtendDeviceNotification.
        if (where.indexOf("ATTRIBUTE_NAME")>=0||
            where.indexOf("ATTRIBUTE_VALUE")>=0) {
          viewName = "ExtendDeviceNotification";
        }
      }
      // Counting DISTINCT DEVICE_ID means repeated rows for one device in the chosen view add only
      // one to the total.
      long found = me.countDataBaseEntries (viewName, whereClause, "DISTINCT DEVICE_ID");
      Integer howMany = new Integer (String.valueOf (found));

      return howMany.intValue ();
    }
    catch (DMAPIException ex) {
      throw new APIException (ex);
    }
  }

  /**
   * Fetches one device by its numeric ID through getDevices, and raises InvalidDeviceID when no
   * row matches.
   */
  public static Device getDevice (long deviceID) throws APIException
  {
    String mName = "getDevice";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);
    DeviceManager me = new DeviceManager ();
    // The ID is a long, so concatenating it straight into the clause gives e.g. "WHERE
    // DEVICE_ID=42" with no quoting.
    String whereClause = "WHERE DEVICE_ID=" + deviceID;
    DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
    				"get device " + whereClause);
    // getDevices returns null rather than an empty array when nothing matches, which is why the
    // check below tests for null as well as length.
    Device[] devices = DeviceManager.getDevices (whereClause);

    // return the first device on the list if any
    if (devices == null || devices.length < 1)
      throw new APIException ("InvalidDeviceID",
    		"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    		new Long (deviceID).toString (), null);
    // The exit trace is written only on success; the exception path above leaves the entry
    // unmatched.
    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    return devices [0];
  }

  /**
   * Looks up a device by name within a device class. A name is only meaningful together with its
   * class (doesDeviceExist checks the same pair), so both go into the query.
   */
  public static Device getDeviceFromName (
    String deviceName,
    String deviceClassName
    ) throws APIException
  {
    String mName = "getDevicesFromName";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    QueryItem qi1 = new QueryItem ();
    qi1.setAttribute ("DEVICE_CLASS_NAME");
    qi1.setValue (deviceClassName);

    QueryItem qi2 = new QueryItem ();
    qi2.setAttribute ("DEVICE_NAME");
    qi2.setValue (deviceName);

    QueryCondition qc = new QueryCondition ();
    qc.addCriteria (qi1);
    qc.addCriteria (qi2);

    // Both query items go into one QueryCondition and are read with maxRecords 0; because
    // getDevicesFromQuery orders by DEVICE_ID, the device returned is the matching one with the
    // lowest ID.
    Device [] devices = DeviceManager.getDevicesFromQuery (qc, 0);

    // return the first device on the list if any
    if (devices == null || devices.length < 1) {
      throw new APIException ("DeviceDoesNotExist",
    			      					"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    			      					deviceName,
    			      					deviceClassName,
    			      					null);
    }
    return devices [0];
  }

  /**
   * Reads devices matching a structured query, ordered by DEVICE_ID, turning each row into a
   * Device with createDeviceObj. maxRecords is passed through to DM_API.read unchanged. Returns
   * null, not an empty array, when no row matches.
   */
  public static Device [] getDevicesFromQuery (AbstractQuery query, int maxRecords)
    throws APIException
  {
    String mName = "getDevicesFromQuery";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);
    DeviceManager me = new DeviceManager ();
    // see if query is a query that needs to be restructured for use in where clause
    AbstractQuery aQuery = me.restructureDeviceQuery (query);
    try {
      String orderBy = "ORDER BY DEVICE_ID";
      // DeviceSelectionList fixes which columns come back, and createDeviceObj expects the keys it
      // names; adding a field to Device needs a column here too.
      ArrayList deviceRows = DM_API.read ("Device", DeviceSelectionList, aQuery, orderBy, maxRecords);
      // No rows gives null so callers such as getDeviceInventoryFromQuery must substitute an empty
      // array themselves.
      if (deviceRows == null || deviceRows.size() <= 0) {
        DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
        return null;
      }

      Device[] listOfDevices=new Device[deviceRows.size()];

      // Array positions follow row order, so devices stay in ascending DEVICE_ID order.
      for (int x=0; x< deviceRows.size(); x++) {
        HashMap oneDeviceRow=(HashMap)deviceRows.get(x);
        Device oneDevice = DeviceManager.createDeviceObj (oneDeviceRow);
        listOfDevices[x]=oneDevice;
      }
      DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
    					"number of devices returned = " + deviceRows.size());

      DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
      return listOfDevices;
    }
    catch (DMAPIException ex) {
      throw new APIException (ex);
    }
  }

  /**
   * Same conversion as getDevicesFromQuery but for a caller-built SQL where clause, read without a
   * record limit (-1L) and without tracing. Returns null when nothing matches.
   */
  public static Device [] getDevices (String whereClause) throws APIException
  {
  		try {
  			String orderBy = "ORDER BY DEVICE_ID";
  			ArrayList deviceRows = DM_API.read ("Device", DeviceSelectionList, whereClause, orderBy, -1L);
  			if (deviceRows == null || deviceRows.size() <= 0) {
  				return null;
  			}
  			Device[] listOfDevices = new Device[deviceRows.size ()];

  			for (int x=0; x < deviceRows.size (); x++)
  			{
  				HashMap oneDeviceRow = (HashMap)deviceRows.get (x);
  				Device oneDevice = DeviceManager.createDeviceObj (oneDeviceRow);
  				listOfDevices [x] = oneDevice;
  			}

  		return listOfDevices;
  		}
  		catch (DMAPIException ex)
  		{
  			throw new APIException (ex);
  		}
  }

  /**
   * Returns the IDs of devices owned by any user in the named group. The group's users come from
   * the SubscriptionManager, and devices are read from the Device table by USER_NAME, in batches
   * so the IN list stays bounded. An empty group gives an empty array without any device read.
   */
  public static long[] getDevicesInGroup(String groupName) throws APIException {
      String mName = "getDevicesInGroup";
      DMRASTraceLogger.entry(CLASS_NAME, mName, 11);

      try {
		  // This APIException is thrown inside the try but is not a DMAPIException, so it passes
		  // through the catch below unchanged.
		  if (groupName == null) {
		    throw new APIException("SUBSCRIPTIONMGR_ERROR1", "com.syrerio.dms.api.APIExceptionMsgs",
						       null);
		  }

		  // A DMAPIException from the subscription manager is caught below and rewrapped like the
		  // device reads.
		  ArrayList userList = SubscriptionManager.getSubscriptionManager().listUsersInGroup(groupName);
		  if (userList == null || userList.size() == 0) {
		      DMRASTraceLogger.debug(524288L, CLASS_NAME, mName, 11,
					     "no users for group " + groupName);
		      DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
		      return new long[0];
		  }

		  // Only DEVICE_ID is selected, since just the IDs are returned.
		  ArrayList selection = new ArrayList();
		  selection.add("DEVICE_ID");
		  String whereClause = "WHERE USER_NAME IN (";
		  ArrayList deviceList = new ArrayList();

		  // build where clause no more than 800 entries at a time
		  int processNum = 0;
		  // The counter starts a new batch once it passes 800. With 1000 users, indices 0 to 799
		  // fill the first clause, index 800 triggers a read of that clause and then starts the
		  // second clause, which ends up holding indices 800 to 999.
		  for (int x=0; x < userList.size(); x++) {
		      processNum++;
		      if (processNum <= 800) {
					// not processing maximum
					if (x > 0) {
					    // more than one user
					    whereClause += ",";
					}
					// Quotes inside a user name are doubled so the name stays one SQL string
					// literal: O'Neil becomes 'O''Neil'.
					whereClause += "'" + String.valueOf (userList.get(x)).replace ("'", "''") + "'";
		      }
		      else {
					// process the maximum collected so far
					whereClause += ")";
					DMRASTraceLogger.debug(524288L, CLASS_NAME, mName, 11,
								   "looking for devices " + whereClause);
					// Reads the batch collected so far; a null result just adds nothing.
					ArrayList tempList = DM_API.read("Device", selection, whereClause, null, -1L);
					if (tempList != null) {
					    for (int z=0; z < tempList.size(); z++) {
					HashMap hm = (HashMap)tempList.get (z);
					// DEVICE_ID comes back from DM_API as a Long, which this cast and the later
					// longValue rely on.
					Long deviceID = (Long)hm.get("DEVICE_ID");
					deviceList.add(deviceID);
					    }
					}
					// done processing this time, now set for next time around
					processNum = 0;
					// The current user has not been added to any clause yet, so it opens the new
					// clause instead of being lost; no leading comma is written because it is the
					// first entry.
					whereClause = "WHERE USER_NAME IN (";
					whereClause += "'" + String.valueOf (userList.get(x)).replace ("'", "''") + "'";
		      }
		  }

		  // terminate where clause
		  whereClause += ")";
		  DMRASTraceLogger.debug(524288L, CLASS_NAME, mName, 11,
					 "looking for devices " + whereClause);

		  // This final read covers whatever the loop left unflushed, which is every user when the
		  // group has 800 or fewer.
		  ArrayList tempList = DM_API.read("Device", selection, whereClause, null, -1L);
		  if (tempList != null) {
		      for (int z=0; z < tempList.size(); z++) {
					HashMap hm = (HashMap)tempList.get (z);
					Long deviceID = (Long)hm.get("DEVICE_ID");
					deviceList.add(deviceID);
		      }
		  }

		  // Copied into a primitive array in collection order: batch by batch, and row order
		  // within each batch read.
		  long[] deviceIDs = new long[deviceList.size()];
		  for (int z=0; z < deviceList.size(); z++) {
		      deviceIDs[z] = ((Long)deviceList.get(z)).longValue();
		  }

		  DMRASTraceLogger.debug(524288L, CLASS_NAME, mName, 11,
					 "return " + deviceList);
		  DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
		  return deviceIDs;
      }
      catch (DMAPIException ex) {
		  throw new APIException(ex);
      }
  }

	/**
	 * Returns the selectable values for one device class attribute as "value|label" strings. The
	 * device class metadata and its Java class (used as the translation bundle) are fetched here
	 * and handed to getChoices.
	 */
	public static String[] getDeviceAttributeChoices (String parmKey,
  																										String deviceClassName,
  																										long device_id,
  																										Locale locale)
  	throws APIException
	{
  	String mName = "getDevicesAttributeChoices";
  	DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

  	// target device, if one was given
  	TargettingInfo target = new TargettingInfo ();
		// A device_id of -1 means no particular device, and the TargettingInfo is left without a
		// device ID; any other value, 0 included, is set as the target.
		if (device_id != -1) {
		  target.setDeviceID (new Long (device_id));
  	}

  	ArrayList metaData = DeviceManager.getDeviceClassAttributeMetaData (deviceClassName);
  	String javaClass = DeviceManager.getDeviceClassJavaClass (deviceClassName);
  	return getChoices (parmKey, deviceClassName, metaData, javaClass, target, locale);
	}

	/**
	 * Notification-type counterpart of getDeviceAttributeChoices; metadata and the translation
	 * bundle come from the notification handler, and no device class name is passed on.
	 */
	public static String[] getNotificationAttributeChoices (String parmKey,
  																													String notificationType,
  																													long device_id,
  																													Locale locale)
  	throws APIException
	{
  	String mName = "getNotificationAttributeChoices";
  	DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

  	// target device, if one was given
  	TargettingInfo target = new TargettingInfo ();
		if (device_id != -1) {
		  target.setDeviceID (new Long (device_id));
  	}

  	ArrayList metaData = DeviceManager.getNotificationAttributeMetaData (notificationType);
  	String javaClass = DeviceManager.getNotificationHandlerClass (notificationType);
  	return getChoices (parmKey, null, metaData, javaClass, target, locale);
	}

	/**
	 * Scans the metadata rows for the one named parmKey and builds "value|label" strings from it.
	 * A row naming a choices class gets its values from that JobParmInterface implementation;
	 * otherwise a CHOICES string is parsed and its labels translated. No match gives an empty
	 * array.
	 */
	private static String[] getChoices (String parmKey,
	                                    String deviceClassName,
	                                    ArrayList metaData,
	                                    String javaClass,
	                                    TargettingInfo target,
	                                    Locale locale)
  	throws APIException
	{
		ArrayList parmValues = new ArrayList ();
   	String choicesClassName = null;
		String choices = null;
		try {
  		Iterator i = metaData.iterator ();
  		while (i.hasNext ()) {
  			HashMap hField = (HashMap)(i.next ());
  			String ptype = (String) hField.get ("TYPE");
  			String pKey = (String) hField.get ("ATTRIBUTE_NAME");
  			// TAB rows only mark the start of a tab in the metadata, so they are skipped even if
  			// their ATTRIBUTE_NAME equals parmKey.
  			if (pKey.equals (parmKey) && !ptype.equals ("TAB")) {
  				choicesClassName = (String) hField.get ("PARM_JAVA_CLASS");
  				choices = (String) hField.get ("CHOICES");
  				// When a row names both a choices class and a CHOICES string, the class wins and
  				// the string is ignored.
  				if (choicesClassName != null) {
  					JobParmInterface choicesClass = null;
  					Object instanceOfNewClass = null;
  					try {
  						// Instantiation failures are reported with the class name, so a
  						// misconfigured PARM_JAVA_CLASS shows up as ERROR_INST_CHOICES_CLASS.
  						instanceOfNewClass = ClassInstantiator.instantiate (choicesClassName);
  					} catch (Exception e) {
  						throw new APIException("ERROR_INST_CHOICES_CLASS",
  								"com.syrerio.dms.api.APIExceptionMsgs",
  								choicesClassName,
  								e);
  					}
  					try {
  						// A class that does not implement JobParmInterface fails this cast with
  						// ClassCastException, which the catch turns into CHOICES_CLASS_INTERFACE.
  						choicesClass = (JobParmInterface)instanceOfNewClass;
  					} catch (Exception e) {
  						throw new APIException("CHOICES_CLASS_INTERFACE",
  								"com.syrerio.dms.api.APIExceptionMsgs",
  								choicesClassName,
  								e);
  					}	// end of catch
  					// The selections list is built for the target device and locale, so the
  					// offered choices may differ per device.
  					Vector vChoices = new Vector (Arrays.asList (choicesClass.getListofSelections (parmKey,
  																																												 deviceClassName,
  																																												 null,
  																																												 locale,
  																																												 target)));
  					for (int y = 0; y < vChoices.size (); y++) {
  						Object[] selection = {vChoices.get (y)};
  						// Each entry puts the value derived from a selection before the bar and
  						// the raw selection after it; a selection "High" mapping to "3" yields
  						// "3|High".
  						parmValues.add (choicesClass.getValuefromSelections (parmKey,
  																																								 deviceClassName,
  																																								 null,
  																																								 selection,
  																																								 locale,
  																																								 null) + "|" + vChoices.get (y));
  					}
  				}
     		else if (choices != null) {
   	 				// Each parsed choice is a two-element array: the stored value, then the label
   	 				// key.
   	 				Vector parsedChoices = SimpleParser.parseChoice (choices);
   	 				Enumeration e = parsedChoices.elements ();
   	 				while (e.hasMoreElements ()) {
   	 					String[] choice = (String[]) e.nextElement ();
   	 					// The label is translated through the java class bundle with the key
   	 					// itself as fallback, so a parsed pair {"1","Low"} gives "1|Low" when the
   	 					// bundle has no entry for Low.
   	 					parmValues.add (choice[0] +
   	 																"|" +
   	 																ServiceUtils.translate (javaClass,
   	 																												locale,
   	 																												choice[1],
   	 																												choice[1]));
   	 				}
       }
  			}
  		}
			// No matching row, or a row with neither choices class nor CHOICES, gives a
			// zero-length array rather than null.
			if (parmValues.size () == 0) {
				return (new String[]{});
			}
			String[] strValues = new String[parmValues.size ()];
			for (int idx = 0; idx < parmValues.size (); idx ++) {
				strValues [idx] = (String) parmValues.get (idx);
			}
			return strValues;
		}
		catch (Exception ee) {
      ee.printStackTrace ();
      // The catch covers everything in the try, including the APIExceptions thrown above, so
      // callers always see INTERNAL_ERROR with the original as its cause.
      throw new APIException ("INTERNAL_ERROR", API_MSG_FILE, "", ee);
		}
  }

  /**
   * Deletes one device by ID and insists that exactly one row went away.
   */
  public static void deleteDevice (long deviceID) throws APIException
  {
    String mName = "deleteDevice";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);
    String whereClause = "WHERE DEVICE_ID= " + deviceID;

    // IDs of zero or below are rejected before any database call.
    if (deviceID <= 0)
    throw new APIException ("InvalidDeviceID",
    		"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    		new Long( deviceID ).toString(), null);
    // call server API
    try {
      // Deletion runs through DM_API against the Device table with the ID-only where clause built
      // above.
      int howMany = DM_API.delete ("Device", whereClause);
      DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
    				"number of devices deleted = " + howMany);

    // Zero rows means no such device; more than one would mean the ID is not unique. Both report
    // InvalidDeviceID.
    if (howMany != 1)
      throw new APIException ("InvalidDeviceID",
	      		"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
	      		new Long(deviceID).toString(), null);
    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    }
    catch (DMAPIException ex) {

      throw new APIException (ex);
    }
  }

  /**
   * Creates a device and returns the generated DEVICE_ID. The Device is validated and converted to
   * a column map, refused if a device with the same name and class exists, and then inserted.
   */
  public static long createDevice (Device deviceObj) throws APIException
  {
    String mName = "createDevice";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    long id = deviceObj.getDeviceID ();

    // Only a positive preset ID is refused here; validateDeviceObj then refuses any other non-zero
    // ID, so only an ID of 0 can reach the insert.
    if (id > 0) {
      throw new APIException ("DeviceIDNotAllowed",
    	"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
      	 null);
    }

    DeviceManager me = new DeviceManager ();
    // Throws on the first rule broken; on success the map holds column names as keys plus a
    // NOTIFICATION entry when notification data was given.
    HashMap deviceAttributes = DeviceManager.validateDeviceObj (deviceObj, CREATE_DEVICE);

    // does device already exist
    if (DeviceManager.doesDeviceExist (deviceAttributes)) {
      // The name and class come from the validated map, so they are exactly the values the
      // existence check used.
      String dName = (String)deviceAttributes.get ("DEVICE_NAME");
      String dcName = (String)deviceAttributes.get ("DEVICE_CLASS_NAME");
      throw new APIException ("DeviceAlreadyExists",
    			      					"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    			      					dName,
    			      					dcName,
    			      					null);
    }

    // add device to db
    try {
      // DM_API.insert returns the inserted values with the generated DEVICE_ID added.
      HashMap modifiedHashMap = DM_API.insert ("Device", deviceAttributes);
      Long deviceID = (Long)modifiedHashMap.get ("DEVICE_ID");

      DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
      				"created device id " + deviceID);

      // A missing generated ID is reported as InternalError naming this method, rather than
      // returning a bogus ID.
      if (deviceID == null) {
        String tmp="DeviceManager.createDevice";
        throw new APIException ("InternalError",
	      				"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
	      				tmp, null);
      }

      DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
      return deviceID.longValue ();
    }
    catch (DMAPIException ex) {
      throw new APIException (ex);
    }
  }

  /**
   * Updates an existing device from the fields set in deviceObj. The ID is required, name and
   * class may not be changed, and validateDeviceObj applies the modification rules before
   * DM_API.update keys the write on the ID.
   */
  public static void updateDevice (Device deviceObj) throws APIException
  {
    String mName = "updateDevice";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    long deviceID = deviceObj.getDeviceID ();

    // Only zero is refused here; a negative ID goes on and fails later if the update does not
    // change exactly one row.
    if (deviceID == 0) {
      throw new APIException ("InvalidDeviceID",
    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
	      new Long(deviceID).toString(), null);
    }

    DeviceManager me = new DeviceManager ();
    // The validated map contains DEVICE_ID because it is non-zero, which is why it is removed
    // before the update.
    HashMap deviceAttributes = DeviceManager.validateDeviceObj (deviceObj, UPDATE_DEVICE);

    //remove id attribute so don't try to update it
    deviceAttributes.remove ("DEVICE_ID");

    // perform update
    try {
      DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
		    		"updating device " + deviceID);
      // The ID is passed separately as the row key, so DEVICE_ID itself is never written.
      int howMany = DM_API.update ("Device", deviceAttributes, new Long (deviceID));

      // No row updated means no device with that ID.
      if (howMany != 1) {
        throw new APIException ("InvalidDeviceID",
	      				"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
	      				new Long( deviceID ).toString(), null);
      }
      DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    }
    catch (DMAPIException ex) {
      throw new APIException (ex);
    }
  }

  /**
   * Reads all inventory rows for a device, across every inventory table of its device class. The
   * result maps each table name to its rows, as later consumed by the XML form of this method.
   */
  public static HashMap getDeviceInventory (long deviceID) throws APIException
  {
    String mName = "getDeviceInventory";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);


    // Only zero is refused up front; other unknown IDs are caught by the class lookup below.
    if( deviceID == 0 ) {
      throw new APIException ("InvalidDeviceID",
    	"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
	new Long(deviceID).toString(), null);
    }

    try {
      // find device class for device passed in
      DeviceManager me = new DeviceManager ();
      // The device class name selects which inventory tables to read.
      String dcName = me.getDeviceClassNameForDevice (deviceID);

      if( dcName == null || dcName.length() == 0 ) {
      	// could not find device class name for this device id
      	// guess that means the device id passed in does not exist
        throw new APIException ("InvalidDeviceID",
        		"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
        		new Long(deviceID).toString(), null);
      }

      // get list of tables for this device class
      String[] tableList = API_Manager.getInventoryTableNames (dcName);

      // convert array to list so can call read API
      ArrayList tableNames = new ArrayList ();
      // The table names are copied into an ArrayList because that is the form DM_API.read takes
      // for the Inventory read.
      for (int x=0; x < tableList.length; x++) {
        tableNames.add (tableList[x]);
      }

      // obtain inventory for device
      String whereClause = "WHERE DEVICE_ID=" + deviceID;

      DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
	"getting inventory " + whereClause + " for tables " + tableNames);
      // For the Inventory target DM_API.read returns a HashMap keyed by table name, hence the
      // cast; no selection list is given.
      HashMap deviceInventory = (HashMap)DM_API.read ("Inventory", null,
						      whereClause,
						      tableNames,
						      null,	// do not sort
						      -1L);	// return all entries that match

      DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
      return deviceInventory;
    } catch (DMAPIException ex) {
      throw new APIException (ex);
    }
  }

  /**
   * XML form of the full inventory: DEVICE_INVENTORY contains one element per table, each holding
   * a Record element per row whose children are the table's metadata columns in metadata order.
   */
  public static Element getDeviceInventory (long device_id, Locale locale)
  	throws APIException
  {
    String mName = "getDeviceInventory";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    try {
      // The inventory read and the device read both look the device up; an unknown ID fails in the
      // first one.
      HashMap inventory = getDeviceInventory (device_id);
      Device device = getDevice (device_id);

      // Column definitions per table come from the device class metadata, not from the keys of the
      // rows.
      HashMap metaData = getInventoryTableMetaData (device.getDeviceClassName ());

      try {
				// Each call builds its own Xerces document; only the root element is handed back.
				Document doc = (Document)new DocumentImpl ();
				Element root = (Element)doc.createElement ("DEVICE_INVENTORY");
				doc.appendChild (root);

				Iterator itr = inventory.entrySet ().iterator ();
				while (itr.hasNext ()) {
					Map.Entry table = (Map.Entry)itr.next ();
		   		String table_name = (String)table.getKey ();

					// create element for this table
					Element table_element = (Element)doc.createElement (table_name);
					// The table name becomes an element name, so it must be a legal XML name or
					// createElement throws DOMException.
					root.appendChild (table_element);

					// get meta data for table
					ArrayList display_view_cols = (ArrayList)metaData.get (table_name);

					// Rows are HashMaps from column name to value; a table whose name is absent
					// from metaData has no column list, and the resulting failure ends as
					// INTERNAL_ERROR.
					ArrayList rows = (ArrayList)table.getValue ();
					// for each record
					for (int i = 0 ; i < rows.size () ; i ++) {

						// create record element
						Element record_element = (Element)doc.createElement ("Record");
						table_element.appendChild (record_element);

						HashMap inv_cols = (HashMap)rows.get (i);
						// Only columns listed in the metadata are written, in metadata order;
						// extra keys in a row are left out.
						Iterator j = display_view_cols.iterator ();
						while (j.hasNext ()) {
	            HashMap column_def = (HashMap)j.next ();

	            // add each column, with its value if not null
	            String column_name = (String)column_def.get ("COLUMN_NAME");
	            // A column definition without a name cannot become an element, so it is traced and
	            // skipped instead of aborting the document.
	            if (column_name == null) {
		  					DMRASTraceLogger.debug ( 262144L,
  															 CLASS_NAME,
  															 "getDeviceInventory",
  															 11,
  															 "missing column name - internal error - " + column_name);
	           		continue;
	            }
	            Object column_value = inv_cols.get (column_name);
							Element element = (Element)doc.createElement (column_name);
	            // A null value still produces an empty element, so every Record has the same set
	            // of children.
	            if (column_value != null) {
								element.appendChild (doc.createTextNode (column_value.toString ()));
	            }
	            record_element.appendChild (element);
						}
					}
				}
				// getDocumentElement returns the root created above.
				return (Element)doc.getDocumentElement ();
      }
      catch (Exception ex) {
      	// This exception is itself caught by the outer catch below, so callers receive it wrapped
      	// inside INTERNAL_ERROR.
      	throw new APIException ("XML_GENERATE_EXCEPTION",
      													API_MSG_FILE,
      													new Long (device_id),
      													new Long (device_id), ex);
      }
    }
    catch (Exception ee) {
      ee.printStackTrace ();
      // Every failure, including InvalidDeviceID from the lookups above, surfaces as
      // INTERNAL_ERROR with the original as its cause.
      throw new APIException ("INTERNAL_ERROR", API_MSG_FILE, "", ee);
    }
  }

	/**
	 * Reads the stored notification status rows of one existing device, oldest modification first.
	 */
	private static ArrayList getNotificationStatus (long deviceID) throws APIException {

		String mName = "getNotificationStatus";
		DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    //check device specified
		if(deviceID <= 0) {
			// IDs of zero or below are refused before any lookup.
			throw new APIException ("InvalidDeviceID",
			                        "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			                        new Long(deviceID).toString(), null);
		}

		try {
			DeviceManager me = new DeviceManager ();
			// The class name is fetched only to prove the device exists; it is not used
			// afterwards.
			String dcName = me.getDeviceClassNameForDevice (deviceID);

			if (dcName == null || dcName.length() == 0) {
	      	// could not find device class name for this device id
	      	// guess that means the device id passed in does not exist
			throw new APIException ("InvalidDeviceID",
			                        "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			                        new Long(deviceID).toString(), null);
      }

      String whereClause = "WHERE DEVICE_ID=" + deviceID;

      // With no direction given the database sorts ascending, so records come out oldest
      // LAST_MODIFIED first.
      String sort = "ORDER BY LAST_MODIFIED";

			DMRASTraceLogger.debug(CLASS_NAME,
                             mName,
                             11,
                             "getting Notification Status");

			// No selection list is passed, so whole status rows come back.
			ArrayList notificationStatus = (ArrayList)DM_API.read("NOTIFICATION_STATUS",
						      null,
						      whereClause,
						      sort,
						      -1L);

			DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
			return notificationStatus;
	     } catch (DMAPIException ex) {
			throw new APIException(ex);
		}
  }

  /**
   * XML form of notification status: NOTIFICATION_STATUS wraps a DEVICE element holding DEVICE_ID
   * and one Record per status row, each with STATUS text and a localized MESSAGE. A device with no
   * status rows still gets the DEVICE element with its ID.
   */
  public static Element getNotificationStatus (long device_id, Locale locale) throws APIException {

  	String notification_status = "";
  	String message_key = "";
  	String messageString = "";
  	String mName = "getNotificationStatus";
  	DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

  	try {
  		// Invalid or unknown IDs throw here and end as INTERNAL_ERROR through the outer catch.
  		ArrayList list = getNotificationStatus (device_id);
  		list.trimToSize ();
  		try {
	  		Document doc = (Document)new DocumentImpl ();
				Element root = (Element)doc.createElement ("NOTIFICATION_STATUS");
				doc.appendChild (root);
				Element device = (Element)doc.createElement ("DEVICE");
				root.appendChild (device);

				Element deviceid = (Element)doc.createElement ("DEVICE_ID");
				// The device ID is written even when no status rows exist.
				deviceid.appendChild(doc.createTextNode (new Long(device_id).toString ()));
	      device.appendChild(deviceid);


	  		if (list != null && list.size () > 0) {
	  			for (int i = 0; i < list.size (); i++) {
    				// create record element
    				Element record = (Element)doc.createElement ("Record");
    				device.appendChild (record);

    				HashMap device_notification_status = (HashMap)list.get (i);
						// MESSAGE_KEY names a message; MESSAGE_PARMS holds its parameters in
						// stored form and is decoded by createCompletionMessage.
						notification_status = (String)device_notification_status.get ("NOTIFICATION_STATUS");
						message_key = (String)device_notification_status.get ("MESSAGE_KEY");
						Object message_params = device_notification_status.get ("MESSAGE_PARMS");

		  			// A null key, an empty key and the literal text "null" all mean no message, so
		  			// the MESSAGE element is left empty.
		  			if (message_key != null && message_key.length() > 0 && !message_key.equals ("null")) {
							// use common if lookup fails
							String msgFile = "Common";

							// lookup notification type using device id
							ArrayList selection = new ArrayList ();
							selection.add ("NOTIFICATION_TYPE");
							// The lookup runs per status record, although each one asks for the
							// same device.
							String where = "WHERE DEVICE_ID=" + device_id;

							// The device's notification type decides which handler's message
							// bundle holds the key.
							ArrayList results = DM_API.read("Device",
											selection,
											where,
											null,
											-1L);

							// If either lookup finds nothing, msgFile stays "Common" and the
							// common bundle is used.
							if (results != null && results.size () > 0) {
							  HashMap hm = (HashMap)results.get (0);
							  String notification_type = (String)hm.get ("NOTIFICATION_TYPE");

							  // lookup notification handler class name using
							  // notification type
							  selection = new ArrayList ();
							  selection.add ("NOTIFICATION_HANDLER_CLASS");
							  where = "WHERE NOTIFICATION_TYPE='"+notification_type + "'";
							  // Second lookup: the handler class configured for that notification
							  // type.
							  results=DM_API.read("NOTIFICATION_HANDLER",
							  selection,
							  where,
							  null,
							  -1L);

								if (results != null && results.size () > 0) {
									hm = (HashMap)results.get (0);
									// The handler class name becomes the bundle base;
									// createCompletionMessage appends "Msgs" to it.
									msgFile = (String)hm.get ("NOTIFICATION_HANDLER_CLASS");
									}
								}
								// Parameters are substituted and the message localized for the
								// requested locale.
								messageString = createCompletionMessage (msgFile, message_key, message_params, locale);
								// A failed decode or formatting returns null, which becomes an
								// empty MESSAGE element.
								if (messageString == null) {
									messageString = "";
								}

					  } else {
							// A record without a message key is traced with its one-based
							// position, e.g. the first row as record 1.
							DMRASTraceLogger.debug (1048576L,
			 																CLASS_NAME,
			 																"getNotificationStatus",
			 																11,
			 																"messageKey is null for record : " + (i+1) +
			 																" for " + device_id);
							messageString = "";
					  }
							Element status = (Element)doc.createElement ("STATUS");
							// STATUS and MESSAGE are always both written, so every Record has the
							// same shape.
							status.appendChild(doc.createTextNode (notification_status));
							record.appendChild (status);
							Element message = (Element)doc.createElement ("MESSAGE");
							message.appendChild (doc.createTextNode (messageString));
							record.appendChild (message);
    				}
  				} else if (list == null || list.size () == 0) {
  					// Nothing is added for an empty list; the document still holds the device and
  					// its ID.
  					DMRASTraceLogger.debug (524288L,
    																	CLASS_NAME,
    																	"getNotificationStatus",
    																	11,
    																	"No status for device" + device_id);
  				}
  				return (Element)doc.getDocumentElement ();
				} catch (Exception ex) {
					throw new APIException ("XML_GENERATE_EXCEPTION",
															API_MSG_FILE,
															new Long (device_id),
															new Long (device_id),
															ex);
				}
  		} catch (Exception ee) {
  			// XML_GENERATE_EXCEPTION from the inner catch is caught here as well, so callers
  			// always see INTERNAL_ERROR.
  			throw new APIException ("INTERNAL_ERROR", API_MSG_FILE, "", ee);
  		}
  }

  /**
   * Like the full inventory XML, but limited to one display view table, which must belong to the
   * device's class.
   */
  public static Element getDeviceInventoryView (long device_id, String displayView, Locale locale)
  	throws APIException
  {
    String mName = "getDeviceInventoryView";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    try {
      // INVALID_DISPLAY_VIEW or InvalidDeviceID from here ends as INTERNAL_ERROR through the outer
      // catch.
      HashMap inventory = getDeviceInventoryView (device_id, displayView);
      Device device = getDevice (device_id);

      // Column order and names come from the class metadata, keyed by the table name the inventory
      // read returned.
      HashMap metaData = getInventoryTableMetaData (device.getDeviceClassName ());

      try {
				Document doc = (Document)new DocumentImpl ();
				Element root = (Element)doc.createElement ("DEVICE_INVENTORY");
				doc.appendChild (root);

				Iterator itr = inventory.entrySet ().iterator ();
				while (itr.hasNext ()) {
					Map.Entry table = (Map.Entry)itr.next ();
		   		String table_name = (String)table.getKey ();

					// create element for this table
					Element table_element = (Element)doc.createElement (table_name);
					root.appendChild (table_element);

					// get meta data for table
					ArrayList display_view_cols = (ArrayList)metaData.get (table_name);

					ArrayList rows = (ArrayList)table.getValue ();
					// for each record
					for (int i = 0 ; i < rows.size () ; i ++) {

						// create record element
						Element record_element = (Element)doc.createElement ("Record");
						table_element.appendChild (record_element);

						HashMap inv_cols = (HashMap)rows.get (i);
						Iterator j = display_view_cols.iterator ();
						while (j.hasNext ()) {
	            HashMap column_def = (HashMap)j.next ();

	            // add each column, with its value if not null
	            String column_name = (String)column_def.get ("COLUMN_NAME");
	            if (column_name == null) {
		  					DMRASTraceLogger.debug ( 262144L,
  															 CLASS_NAME,
  															 mName,
  															 11,
  															 "missing column name - internal error - " + column_name);
	           		continue;
	            }
	            Object column_value = inv_cols.get (column_name);
							Element element = (Element)doc.createElement (column_name);
	            if (column_value != null) {
								element.appendChild(doc.createTextNode(column_value.toString()));
	            }
	            record_element.appendChild(element);
						}
					}
				}

				// The root is DEVICE_INVENTORY even though only one table is present.
				return (Element)doc.getDocumentElement();
      } catch (DOMException ex) {
      	// Only DOM failures get this code here; any other exception from the loop goes straight to
      	// the outer catch.
      	throw new APIException ("XML_GENERATE_EXCEPTION",
      													API_MSG_FILE,
      													new Long (device_id),
      													"", ex);
      }
    } catch (Exception ee) {
      ee.printStackTrace();
      // All non-DOM failures, including errors in the lookups above, become INTERNAL_ERROR.
      throw new APIException ("INTERNAL_ERROR", API_MSG_FILE, "", ee);
    }
  }

  /**
   * Builds one inventory document for all devices matching a query, holding one DEVICE element per
   * device with its ID, name, class name and the rows of the named display view.
   */
  public static Element getDeviceInventoryFromQuery(Query queryParm, String displayView, Locale locale)
  	throws APIException
  {
    String mName = "getDeviceInventoryFromQuery";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 11);

    try {
      // The caller's Query is converted before the device read, which then restructures it again
      // inside getDevicesFromQuery.
      AbstractQuery query=QueryUtils.convertQueryParmToQuery(queryParm);
      // maxRecords 0 is passed through unchanged.
      Device [] devices = getDevicesFromQuery (query, 0);
      // No match gives a document with an empty DEVICE_INVENTORY root rather than an error.
      if (devices == null) {
				devices = new Device [0];
      }
      try {
				Document doc = (Document)new DocumentImpl ();
				Element root = (Element)doc.createElement ("DEVICE_INVENTORY");
				doc.appendChild (root);

				// for each device, get inventory
				for (int k = 0; k < devices.length; k ++) {
				  Device device = devices [k];
				  // Every matching device must have the display view in its class; one device
				  // without it aborts the whole call with INTERNAL_ERROR.
				  HashMap inventory = getDeviceInventoryView (device.getDeviceID (), displayView);
					Element device_element = (Element)doc.createElement ("DEVICE");
					root.appendChild (device_element);
				  Element element = (Element)doc.createElement ("DEVICE_ID");
				  // Basic device fields are written before the tables so each DEVICE element
				  // starts with its identity.
				  element.appendChild (doc.createTextNode (Long.toString (device.getDeviceID ())));
					device_element.appendChild (element);
				  element = (Element)doc.createElement ("DEVICE_NAME");
				  element.appendChild (doc.createTextNode (device.getDeviceName ()));
					device_element.appendChild (element);
				  element = (Element)doc.createElement ("DEVICE_CLASS_NAME");
				  element.appendChild (doc.createTextNode (device.getDeviceClassName ()));
					device_element.appendChild (element);

				  // Metadata is fetched per device because devices of different classes can match
				  // the same query.
				  HashMap metaData = getInventoryTableMetaData (device.getDeviceClassName ());

					Iterator itr = inventory.entrySet ().iterator ();
					while (itr.hasNext ()) {
						Map.Entry table = (Map.Entry)itr.next ();
			   		String table_name = (String)table.getKey ();

						// create element for this table
						Element table_element = (Element)doc.createElement (table_name);
						// Tables nest under their device element here, not under the root as in
						// the single-device form.
						device_element.appendChild (table_element);

						// get meta data for table
						ArrayList display_view_cols = (ArrayList)metaData.get (table_name);

						ArrayList rows = (ArrayList)table.getValue ();
						// for each record
						for (int i = 0 ; i < rows.size () ; i ++) {

							// create record element
							Element record_element = (Element)doc.createElement ("Record");
							table_element.appendChild (record_element);

							HashMap inv_cols = (HashMap)rows.get (i);
							Iterator j = display_view_cols.iterator ();
							while (j.hasNext ()) {
		            HashMap column_def = (HashMap)j.next ();

		            // add each column, with its value if not null
		            String column_name = (String)column_def.get ("COLUMN_NAME");
		            if (column_name == null) {
			  					DMRASTraceLogger.debug ( 262144L,
  															 CLASS_NAME,
  															 mName,
  															 11,
  															 "missing column name - internal error - " + column_name);
		           		continue;
		            }
		            Object column_value = inv_cols.get (column_name);
		            element = (Element)doc.createElement (column_name);
		            if (column_value != null) {
	  							element.appendChild (doc.createTextNode(column_value.toString ()));
		            }
	            	record_element.appendChild (element);
							}
						}
					}
				}
				// One document covers all devices, so the result grows with the number of matching
				// devices.
				return (Element)doc.getDocumentElement ();
      } catch (DOMException ex) {
      	throw new APIException ("XML_GENERATE_EXCEPTION",
      	                        API_MSG_FILE,
      	                        "",
      	                        "", ex);
      }
    }
    catch (Exception ee) {
      // Both the conversion and read failures and XML_GENERATE_EXCEPTION end as INTERNAL_ERROR.
      throw new APIException ("INTERNAL_ERROR", API_MSG_FILE, "", ee);
    }
  }

  /**
   * Reads one display view table for a device after checking that the table belongs to the
   * device's class; the result maps the table name to its rows.
   */
  public static HashMap getDeviceInventoryView (long deviceID, String displayView) throws APIException
  {
    String mName = "getDeviceInventoryView";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);


    // Zero is refused up front; other unknown IDs fail the class lookup below.
    if( deviceID == 0 ) {
      throw new APIException ("InvalidDeviceID",
    	"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
	new Long(deviceID).toString(), null);
    }

    try {
      // find device class for device passed in
      DeviceManager me = new DeviceManager ();
      String dcName = me.getDeviceClassNameForDevice (deviceID);

      if (dcName == null || dcName.length() == 0) {
	// could not find device class name for this device id
	// guess that means the device id passed in does not exist
        throw new APIException ("InvalidDeviceID",
    		"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    		new Long(deviceID).toString(), null);
      }

      // get list of tables for this device class
      String[] tableList = API_Manager.getInventoryTableNames (dcName);

      boolean found = false;

			for (int x=0; x < tableList.length; x++) {
	 			String tName=tableList [x];
	 			// The membership check ignores case, so "cpuinfo" matches a table listed as
	 			// "CPUINFO".
	 			if (tName.equalsIgnoreCase (displayView)) {
	    		found = true;
	    		break;
	 			}
			}

			// A view not among the class's inventory tables is refused before any inventory read.
			if (!found) {
	 			throw new APIException ("INVALID_DISPLAY_VIEW",
												"com.syrerio.dms.api.APIExceptionMsgs",
												displayView,
												null);
      }

      String whereClause = "WHERE DEVICE_ID=" + deviceID;

      // convert array to list so can call read API
      ArrayList tableNames = new ArrayList ();
      // The view name is passed as the caller wrote it, not as spelled in the table list.
      tableNames.add (displayView);

      DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
				"get inventory " + whereClause + " for " + displayView);

			// As in getDeviceInventory, the Inventory read returns a map keyed by table name.
			HashMap deviceInventory = (HashMap)DM_API.read ("Inventory",
								     										null,
								     										whereClause,
								     										tableNames,
								     										null,	// do not sort
								     										-1L);	// return all entries that match
      DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
      return deviceInventory;
    } catch (DMAPIException ex) {
      throw new APIException (ex);
    }
  }

  /**
   * Returns the fixed query attribute names; no database access is involved.
   */
  public static String[] getQueryAttributeNames()
  {
    DMRASTraceLogger.debug (524288L,
			    CLASS_NAME, "getQueryAttributeNames", 11,
			    "query attributes = " + QueryAttributes);

    // The shared static array itself is returned, so a caller writing into it changes what later
    // callers receive.
    return QueryAttributes;
  }

  /**
   * With a table name, returns that table's column names through the inherited
   * getTableColumnNames; a null or empty name falls back to the fixed query attributes.
   */
  public static String[] getQueryAttributeNames(String tableName)
    throws APIException
  {
    String mName = "getQueryAttributeNames";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    // Null or empty both mean no table, so the fixed list is returned without tracing an exit.
    if (tableName==null || tableName.length() == 0)
      return DeviceManager.QueryAttributes;

    DeviceManager me = new DeviceManager ();
    String[] columnNames = me.getTableColumnNames(tableName);

    DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
			    "returning columns for table " + tableName + " " + columnNames);
    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    return columnNames;
  }

  /**
   * Lists the names of the attributes specific to a device class, as held by the inherited
   * per-class maps.
   */
  public static String[] getDeviceClassSpecificAttributeNames(String deviceClassName)
    throws APIException
  {
    String mName = "getDeviceClassSpecificAttributeNames";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    DeviceManager me = new DeviceManager ();
    // Class names resolve to IDs through DeviceClassByName; an unknown name is refused.
    Long dcID=(Long) me.DeviceClassByName.get (deviceClassName);
    if (dcID==null)
      throw new APIException ("DeviceClassDoesNotExist",
			      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			      deviceClassName, null);

    // The per-class attribute names are keyed by the class ID, not the name.
    ArrayList nameList=(ArrayList)me.DeviceClassSpecificAttributes.get (dcID);
    if (nameList==null || nameList.size()==0) {
      DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
			      "no device class specific attributes for " + dcID);
      DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
      // No class-specific attributes yields an empty array rather than null.
      return new String [0];
    }
    String[ ] newList = new String[nameList.size()];
    for (int x=0; x< nameList.size(); x++) {
      newList[x] = (String)(nameList.get (x));
    }

    DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
			    "returning " + newList);
    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    return newList;
  }

  /**
   * XML form of a device class's attribute metadata: each TAB row opens a TAB element with a
   * translated label, and each following attribute row becomes an ATTRIBUTE under the most recent
   * TAB, with translated label, type, limits, choices and flag values.
   */
  public static Element getDeviceAttributeMetaData (String deviceClassName,
						    Locale locale)
    throws APIException
  {
    String mName = "getDeviceAttributeMetaData";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    try {
      // Unknown class or empty metadata throws here and ends as INTERNAL_ERROR.
      ArrayList metaData = DeviceManager.getDeviceClassAttributeMetaData (deviceClassName);
      // The device class Java class name doubles as the resource bundle for label translation.
      String javaClass = DeviceManager.getDeviceClassJavaClass(deviceClassName);
      // Convert into XML
      Element tabElement = null;
      Element tabAttrElement = null;
      Element parmElement = null;
      Element parmAttrElement = null;
      try {
	Document doc = (Document)new DocumentImpl();
				Element root = (Element)doc.createElement("DEVICE_ATTRIBUTES");
	doc.appendChild(root);

	Iterator i = metaData.iterator();
	while (i.hasNext()) {
	  HashMap hField = (HashMap)(i.next());

	  String type=(String) hField.get("TYPE");
	  // The metadata list must start with a TAB row; an attribute row before any TAB has no parent
	  // element and the call fails.
	  if (type.equalsIgnoreCase ("TAB")) {
	    // add new tabElement
					tabElement = (Element)doc.createElement("TAB");
	    root.appendChild(tabElement);

	    String tabLabelKey=(String) hField.get("LABEL_KEY");
	    String tabLabel=(String) hField.get("TAB_LABEL");
	    // The label key is looked up in the bundle, with the stored TAB_LABEL text as fallback.
	    String newTabLabel=ServiceUtils.translate(javaClass,
						      locale,
						      tabLabelKey,
						      tabLabel);
					tabAttrElement = (Element)doc.createElement("TAB_LABEL");
	    tabAttrElement.appendChild(doc.createTextNode(newTabLabel));
	    tabElement.appendChild(tabAttrElement);
	  }
	  else {
	    // add attributes
					parmElement = (Element)doc.createElement("ATTRIBUTE");
	    // Attribute rows attach to whichever TAB came last, so the order of the metadata list sets
	    // the grouping.
	    tabElement.appendChild(parmElement);

					parmAttrElement = (Element)doc.createElement("ATTRIBUTE_NAME");
	    parmAttrElement.appendChild(doc.createTextNode((String)hField.get("ATTRIBUTE_NAME")));
	    parmElement.appendChild(parmAttrElement);

	    String labelKey=(String) hField.get("LABEL_KEY");
	    String label=(String) hField.get("LABEL");
	    String newLabel=ServiceUtils.translate(javaClass, locale, labelKey, label);

					parmAttrElement = (Element)doc.createElement("LABEL");
	    parmAttrElement.appendChild(doc.createTextNode(newLabel));
	    parmElement.appendChild(parmAttrElement);

					parmAttrElement = (Element)doc.createElement("TYPE");
	    parmAttrElement.appendChild(doc.createTextNode((String)hField.get("TYPE")));
	    parmElement.appendChild(parmAttrElement);

					parmAttrElement = (Element)doc.createElement("MAX_LENGTH");
	    // MAX_LENGTH is a Long in the metadata; a missing value leaves an empty element.
	    if ((Long)hField.get("MAX_LENGTH") != null) {
	      parmAttrElement.appendChild(doc.createTextNode(((Long)hField.get("MAX_LENGTH")).toString()));
	    }
	    parmElement.appendChild(parmAttrElement);

					parmAttrElement = (Element)doc.createElement("RANGE");
	    if ((String)hField.get("RANGE") != null) {
	      parmAttrElement.appendChild(doc.createTextNode((String)hField.get("RANGE")));
	    }
	    parmElement.appendChild(parmAttrElement);

	    String mask=(String) hField.get("MASK");
	    String sMask=null;
	    // Only "T" in any case counts as true; null or any other text gives "false".
	    if (mask != null && mask.equalsIgnoreCase("T")) {
	      sMask="true";
	    }
	    else {
	      sMask="false";
	    }

					parmAttrElement = (Element)doc.createElement("MASK");
	    parmAttrElement.appendChild(doc.createTextNode(sMask));
	    parmElement.appendChild(parmAttrElement);

	    String translatedChoices = null;
	    // Choice labels are translated through the same bundle before being written.
	    if ((String)hField.get("CHOICES") != null) {
	      translatedChoices = ServiceUtils.translateChoices((String)hField.get("CHOICES"), javaClass, locale);
	    }

					parmAttrElement = (Element)doc.createElement("CHOICES");
	    if (translatedChoices != null) {
	      parmAttrElement.appendChild(doc.createTextNode(translatedChoices));
	    }
	    parmElement.appendChild(parmAttrElement);

	    String choices_class = null;
	    // A choices class is not named in the output; "dynamic" tells the consumer to fetch values
	    // through getDeviceAttributeChoices instead.
	    if ((String)hField.get("PARM_JAVA_CLASS") != null) {
	      choices_class = "dynamic" ;
	    }

					parmAttrElement=(Element)doc.createElement("CHOICES_CLASS");
	    if (choices_class != null) {
	      parmAttrElement.appendChild(doc.createTextNode(choices_class));
	    }
	    parmElement.appendChild(parmAttrElement);

	    String required=(String) hField.get("REQUIRED");
	    String sRequired=null;
	    if (required != null && required.equalsIgnoreCase("T")) {
	      sRequired="true";
	    }
	    else {
	      sRequired="false";
	    }

					parmAttrElement = (Element)doc.createElement("REQUIRED");
	    parmAttrElement.appendChild(doc.createTextNode(sRequired));
	    parmElement.appendChild(parmAttrElement);

	    String multiple=(String) hField.get("MULTIPLES");
	    String sMultiple=null;
	    if (multiple != null && multiple.equalsIgnoreCase("T")) {
	      sMultiple="true";
	    }
	    else {
	      sMultiple="false";
	    }

					parmAttrElement=(Element)doc.createElement("MULTIPLE");
	    parmAttrElement.appendChild(doc.createTextNode(sMultiple));
	    parmElement.appendChild(parmAttrElement);

	    String defaultValue = (String) hField.get("DEFAULT_VALUE");
					parmAttrElement = (Element)doc.createElement("DEFAULT_VALUE");
	    if (defaultValue!=null) {
	      parmAttrElement.appendChild(doc.createTextNode(defaultValue));
	    }
	    parmElement.appendChild(parmAttrElement);

	    // get modification rules
	    String parmRules = (String) hField.get("PARM_RULES");
	    // Without PARM_RULES none of the seven rule elements is written; with it all seven are,
	    // each "true" or "false".
	    if (parmRules != null) {

	      // parameter shown on create?
	      String showOnCreate = "false";
	      // Each rule is one letter anywhere in the string: PARM_RULES "ABDF" gives
	      // SHOWN_ON_CREATE, MODIFIABLE_ON_CREATE, SHOWN_ON_EXISTING and SHOWN_ON_SEARCH true and
	      // the other three false.
	      if (parmRules.indexOf('A') != -1)
					showOnCreate = "true";
						parmAttrElement = (Element)doc.createElement("SHOWN_ON_CREATE");
	      parmAttrElement.appendChild(doc.createTextNode(showOnCreate));
	      parmElement.appendChild(parmAttrElement);

	      // parameter modifiable on create?
	      String modifyOnCreate = "false";
	      if (parmRules.indexOf('B') != -1)
					modifyOnCreate = "true";
						parmAttrElement = (Element)doc.createElement("MODIFIABLE_ON_CREATE");
	      parmAttrElement.appendChild(doc.createTextNode(modifyOnCreate));
	      parmElement.appendChild(parmAttrElement);

	      // parameter has default value on create?
	      String defaultOnCreate = "false";
	      if (parmRules.indexOf('C') != -1)
					defaultOnCreate = "true";
						parmAttrElement = (Element)doc.createElement("DEFAULT_VALUE_ON_CREATE");
	      parmAttrElement.appendChild(doc.createTextNode(defaultOnCreate));
	      parmElement.appendChild(parmAttrElement);

	      // shown when modifying an existing device?
	      String showOnExisting = "false";
	      if (parmRules.indexOf('D') != -1)
					showOnExisting = "true";
						parmAttrElement = (Element)doc.createElement("SHOWN_ON_EXISTING");
	      parmAttrElement.appendChild(doc.createTextNode(showOnExisting));
	      parmElement.appendChild(parmAttrElement);

	      // modifiable when modifying an existing device?
	      String modifyOnExisting = "false";
	      if (parmRules.indexOf('E') != -1)
					modifyOnExisting = "true";
						parmAttrElement = (Element)doc.createElement("MODIFIABLE_ON_EXISTING");
	      parmAttrElement.appendChild(doc.createTextNode(modifyOnExisting));
	      parmElement.appendChild(parmAttrElement);

	      // shown when searching?
	      String showOnSearch = "false";
	      if (parmRules.indexOf('F') != -1)
					showOnSearch = "true";
						parmAttrElement = (Element)doc.createElement("SHOWN_ON_SEARCH");
	      parmAttrElement.appendChild(doc.createTextNode(showOnSearch));
	      parmElement.appendChild(parmAttrElement);

	      // wildcard allowed when search?
	      String wildcard = "false";
	      if (parmRules.indexOf('G') != -1)
					wildcard = "true";
						parmAttrElement = (Element)doc.createElement("WILDCARD");
	      parmAttrElement.appendChild(doc.createTextNode(wildcard));
	      parmElement.appendChild(parmAttrElement);
	    }
	  }
	}
				return (Element)doc.getDocumentElement();
      }
      catch (DOMException ex) {
				throw new APIException("XML_GENERATE_EXCEPTION",
				API_MSG_FILE, "",
				"",
				ex);
      }
    }
    catch (Exception ee) {
      ee.printStackTrace();
      throw new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
    }
  }


  /**
   * Returns the cached attribute metadata rows of a device class, TAB rows included, refusing
   * unknown classes and classes with no listed attributes.
   */
  public static ArrayList getDeviceClassAttributeMetaData (String deviceClassName)
    throws APIException
  {
    String mName = "getDeviceClassAttributeMetaData";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    DeviceManager me = new DeviceManager ();
    // The class name is resolved to its ID, which keys the metadata map.
    Long dcID = (Long) me.DeviceClassByName.get (deviceClassName);

    if (dcID == null)
      throw new APIException("DeviceClassDoesNotExist",
    	"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
	deviceClassName, null);

    // An empty list is treated the same as a missing one.
    ArrayList metaData=(ArrayList) me.DeviceClassAttributeMetaData.get (dcID);
    if (metaData==null || metaData.size()==0)
      throw new APIException("NoAttributesListedForDeviceClass",
	"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
	deviceClassName, null);

    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    return metaData;
  }

  /**
   * Translates message keys for a named resource: "Common", a device class name, or a notification
   * type. When no bundle is found the keys are returned as given, untranslated.
   */
  public static String[] lookupTranslatedString(String[] keys,
						String resourceName,
						Locale locale)
    throws APIException
  {
    String mName = "lookupTranslatedString";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 11);

    DeviceManager me = new DeviceManager ();
    ArrayList keysList = new ArrayList ();
    if (keys != null) {
      keysList = new ArrayList (Arrays.asList (keys));
    }

    try {
      String resourceFile = null;
      // "Common" maps to the server's common bundle directly, without any lookup.
      if (resourceName.equals ("Common")) {
	  resourceFile = "com.syrerio.dms.dmserver.Common";
      }
      else {
	  // Device class names are tried first; only when that yields null is the name tried as a
	  // notification type.
	  resourceFile = DeviceManager.getDeviceClassJavaClass (resourceName);

	  // not device class? try notification type
	  if (resourceFile == null) {
	    resourceFile = DeviceManager.getNotificationHandlerClass (resourceName);
          }
	}

      // The same array the caller passed is returned in this case.
      if (resourceFile == null)
        return keys;

      DMRASTraceLogger.debug (CLASS_NAME, "lookupTranslatedString",
	  11,
	  "Resource bundle name = " + resourceFile);

      String[] messages = new String[keys.length];
      for (int i=0; i<keys.length; i++) {
			  // Each key is its own fallback, so a key missing from the bundle comes back
			  // unchanged.
			  messages[i] = ServiceUtils.translate(resourceFile, locale, keys[i], keys[i]);
			}
			return messages;

    }
    catch (Exception ee) {
      ee.printStackTrace();
      throw new APIException("INTERNAL_ERROR", API_MSG_FILE, "", ee);
    }
  }

  /**
   * Thin wrapper over the inherited API_Manager lookup that adds only trace entry, result and
   * exit.
   */
  public static String[] getNotificationTypes () throws APIException
  {
    String mName = "getNotificationTypes";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);
    final String[] result = API_Manager.getNotificationTypes ();
    DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
    				"returning " + result);
    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    return result;
  }

  /**
   * Lists the notification types a device class accepts, by the inherited lookup of the same name.
   */
  public static String[] getDeviceClassNotificationTypes (String deviceClassName)
  	throws APIException
  {
    String mName = "getDeviceClassNotificationTypes";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);
    final String[] result = API_Manager.getDeviceClassNotificationTypes (deviceClassName);
    DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
    				"returning " + result);
    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    return result;
  }

  /**
   * XML form of a notification type's attribute metadata, built like the device attribute XML but
   * under NOTIFICATION_ATTRIBUTES, with EXAMPLE_VALUE in place of DEFAULT_VALUE and no PARM_RULES
   * flags.
   */
  public static Element getNotificationAttributeMetaData (String notificationType, Locale locale)
    throws APIException
  {
    String mName = "getNotificationAttributeMetaData";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    try {
      ArrayList metaData = DeviceManager.getNotificationAttributeMetaData (notificationType);
      String javaClass = DeviceManager.getNotificationHandlerClass (notificationType);
      // Convert into XML
      Element tabElement = null;
      Element tabAttrElement = null;
      Element parmElement = null;
      Element parmAttrElement = null;
      try {
				Document doc = (Document)new DocumentImpl();
				Element root = (Element)doc.createElement ("NOTIFICATION_ATTRIBUTES");
				doc.appendChild(root);

				Iterator i = metaData.iterator();
				while (i.hasNext()) {
	  			HashMap hField = (HashMap)(i.next());
	  			String type=(String) hField.get("TYPE");
	  			// As with device metadata, the list must start with a TAB row for the attribute
	  			// rows to have a parent.
	  			if (type.equalsIgnoreCase ("TAB")) {
	    			// add new tabElement
		  			tabElement = (Element)doc.createElement ("TAB");
	    			root.appendChild(tabElement);

	    			String tabLabelKey=(String) hField.get("LABEL_KEY");
	    			String tabLabel=(String) hField.get("TAB_LABEL");
	   			 	String newTabLabel=ServiceUtils.translate(javaClass, locale, tabLabelKey, tabLabel);
		    		tabAttrElement = (Element)doc.createElement ("TAB_LABEL");
	    			tabAttrElement.appendChild (doc.createTextNode(newTabLabel));
	    			tabElement.appendChild (tabAttrElement);
	  			}
	  			else {
			    	// add attributes
			    	parmElement = (Element)doc.createElement ("ATTRIBUTE");
				    // Attributes nest under the most recent TAB element.
				    tabElement.appendChild (parmElement);

				    parmAttrElement = (Element)doc.createElement("ATTRIBUTE_NAME");
				    parmAttrElement.appendChild (doc.createTextNode ((String)hField.get ("ATTRIBUTE_NAME")));
				    parmElement.appendChild (parmAttrElement);

				    String labelKey = (String)hField.get ("LABEL_KEY");
				    String label = (String)hField.get ("LABEL");
				    String newLabel = ServiceUtils.translate (javaClass, locale, labelKey, label);

				    parmAttrElement = (Element)doc.createElement ("LABEL");
				    parmAttrElement.appendChild (doc.createTextNode (newLabel));
				    parmElement.appendChild (parmAttrElement);

				    parmAttrElement = (Element)doc.createElement ("TYPE");
				    parmAttrElement.appendChild (doc.createTextNode ((String)hField.get ("TYPE")));
				    parmElement.appendChild (parmAttrElement);

				    parmAttrElement = (Element)doc.createElement ("MAX_LENGTH");
				    if ((Long)hField.get ("MAX_LENGTH") != null) {
				      parmAttrElement.appendChild (doc.createTextNode (((Long)hField.get ("MAX_LENGTH")).toString ()));
				    }
				    parmElement.appendChild (parmAttrElement);

				    parmAttrElement = (Element)doc.createElement ("RANGE");
				    if ((String)hField.get ("RANGE") != null) {
				      parmAttrElement.appendChild (doc.createTextNode ((String)hField.get ("RANGE")));
				    }
				    parmElement.appendChild (parmAttrElement);

				    String mask=(String) hField.get ("MASK");
				    String sMask = null;
				    if (mask != null && mask.equalsIgnoreCase ("T")) {
				      sMask = "true";
				    }
				    else {
				      sMask="false";
				    }

				    parmAttrElement = (Element)doc.createElement ("MASK");
				    parmAttrElement.appendChild(doc.createTextNode(sMask));
				    parmElement.appendChild (parmAttrElement);

				    String translatedChoices = null;
				    if ((String)hField.get ("CHOICES") != null) {
				      translatedChoices = ServiceUtils.translateChoices ((String)hField.get ("CHOICES"), javaClass, locale);
				    }

				    parmAttrElement = (Element)doc.createElement ("CHOICES");
				    if (translatedChoices != null) {
				      parmAttrElement.appendChild (doc.createTextNode (translatedChoices));
				    }
				    parmElement.appendChild (parmAttrElement);

				    String choices_class = null;
				    if ((String)hField.get ("PARM_JAVA_CLASS") != null) {
				      choices_class = "dynamic";
				      }

				    parmAttrElement = (Element)doc.createElement("CHOICES_CLASS");
				    if (choices_class != null) {
				      parmAttrElement.appendChild (doc.createTextNode (choices_class));
				    }
				    parmElement.appendChild (parmAttrElement);

				    String required = (String)hField.get("REQUIRED");
				    String sRequired = null;
				    if (required != null && required.equalsIgnoreCase ("T")) {
				      sRequired = "true";
				    }
				    else {
				      sRequired = "false";
				    }

				    parmAttrElement = (Element)doc.createElement ("REQUIRED");
				    parmAttrElement.appendChild(doc.createTextNode (sRequired));
				    parmElement.appendChild (parmAttrElement);

				    String multiple=(String) hField.get ("MULTIPLES");
				    String sMultiple=null;
				    if (multiple != null && multiple.equalsIgnoreCase ("T")) {
				      sMultiple = "true";
				    }
				    else {
				      sMultiple = "false";
				    }

				    parmAttrElement = (Element)doc.createElement("MULTIPLE");
				    parmAttrElement.appendChild(doc.createTextNode(sMultiple));
				    parmElement.appendChild(parmAttrElement);

				    // The stored EXAMPLE_VALUE is written as given; it is not translated.
				    String defaultValue = (String)hField.get("EXAMPLE_VALUE");
				    parmAttrElement = (Element)doc.createElement ("EXAMPLE_VALUE");
				    if (defaultValue != null) {
				      parmAttrElement.appendChild (doc.createTextNode (defaultValue));
				    }
				    parmElement.appendChild (parmAttrElement);
	  			}
				}
				return (Element)doc.getDocumentElement ();
      } catch (DOMException ex) {
				throw new APIException ("XML_GENERATE_EXCEPTION", API_MSG_FILE, "", "", ex);
      }
    }
    catch (Exception ee) {
      ee.printStackTrace ();
      throw new APIException ("INTERNAL_ERROR", API_MSG_FILE, "", ee);
    }
  }

  /**
   * Attribute names of a notification type, straight from the inherited lookup.
   */
  public static String[] getNotificationAttributeNames (String notificationType)
    throws APIException
  {
    String mName = "getNotificationAttributeNames";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);
    final String[] result = API_Manager.getNotificationAttributeNames (notificationType);
    DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
    				"returning " + result);
    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    return result;
  }

  /**
   * Raw metadata rows for a notification type, as used by getChoices and the XML form above.
   */
  public static ArrayList getNotificationAttributeMetaData (String notificationType)
    throws APIException
  {
    String mName = "getNotificationAttributeMetaData";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    ArrayList al = API_Manager.getNotificationAttributeMetaData (notificationType);
    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    return al;
  }

  /**
   * Registers a listener URL for device events, optionally filtered to one device class, and
   * returns its notification ID. An identical registration already stored is reused, so repeating
   * the call returns the same ID instead of adding a row.
   */
  public static long registerForDeviceEvent (String deviceClassName,
					     String url,
					     ArrayList eventTypes)
    throws APIException
  {
    String mName = "registerForDeviceEvent";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    DeviceManager me = new DeviceManager ();
    Long dcID = null;
    // A null class name means no filter; a non-null name must resolve to a class ID.
    if (deviceClassName!=null) {
      dcID = (Long) me.DeviceClassByName.get (deviceClassName);
      if (dcID==null) {
        throw new APIException ("DeviceClassDoesNotExist",
    			      	    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    			      	    deviceClassName, null);
	}
    }

    // validate url
    try {
      String url_str = url.toLowerCase ();
      // Any URL starting with "http" in any case, https included, must parse as a java.net.URL.
      if(url_str.startsWith ("http")) {
				// The URL object is built only to validate; MalformedURLException is caught below.
				new URL (url);
			  DMRASTraceLogger.debug (524288L,
			      										CLASS_NAME,
			      										mName,
			      										11,
			      										"registering url " + url);
      } else if (!url_str.equalsIgnoreCase ("jms")) {
				// Anything not http-like and not the literal "jms" in any case is refused.
				throw new APIException ("MalformedURL",
														"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
														url, "", null);
      }
    }
    catch (MalformedURLException mfe) {
      throw new APIException ("MalformedURL",
			      	      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			      	      url, "", null);
    }

    // validate events listed
    String eventTypesString="";
    // Each entry must be one of the three device event names, compared case-sensitively.
    for (int i=0; i<eventTypes.size(); i++) {

      if (!(eventTypes.get(i).equals ("DeviceAsyncEvent")) &&
	  !(eventTypes.get(i).equals ("DeviceCreateEvent")) &&
	  !(eventTypes.get(i).equals ("DeviceDeleteEvent")))
	throw new APIException ("InvalidDeviceEventType",
				      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
				      eventTypes.get(i), "", null);

      // Names are joined in the caller's order, each followed by a space:
      // ["DeviceCreateEvent","DeviceDeleteEvent"] gives "DeviceCreateEvent DeviceDeleteEvent ".
      eventTypesString += eventTypes.get (i) + " ";
    }
    // An empty list means all three events, written without a trailing space.
    if (eventTypes.size()==0) {
      eventTypesString =
	"DeviceAsyncEvent DeviceCreateEvent DeviceDeleteEvent";
    }

    // see if already registered
    // if so, return notification id
    long id=-1;
    // JOB_ID and DEVICE_ID of -1 mark an API-level registration. The event string must match
    // exactly, so the same events listed in another order count as a new registration.
    String whereClause = "WHERE JOB_ID = -1 " +
      "AND DEVICE_ID= -1 " +
      "AND TARGET_URL = '" + url.replace ("'", "''") + "' " +
      " AND  EVENT_TYPE = '" + eventTypesString + "'";
    // The FILTER test must use IS null for unfiltered registrations, since an equality test
    // against null matches no row in SQL.
    if (dcID == null) {
      whereClause += " AND FILTER IS null";
    }
    else {
      whereClause += " AND FILTER = '" + dcID.toString() + "'";
    }

    ArrayList selection = new ArrayList ();
    selection.add ("NOTIFICATION_ID");

    try {
      // At most one existing row is needed to reuse its ID.
      ArrayList apiStuff = DM_API.read ("API_NOTIFICATION_EVENTS", selection,
					whereClause, null, 1L);
      if (apiStuff != null && apiStuff.size() > 0) {
        HashMap hm = (HashMap)apiStuff.get(0);
        Long ID = (Long)hm.get("NOTIFICATION_ID");
        if (ID!=null)
        	id = ID.longValue ();
      }
    }
    catch (DMAPIException dmi) {
      throw new APIException (dmi);
    }

    // make database entry
    if (id == -1) {
      // Same key fields as the lookup above, so a later identical call finds this row.
      HashMap record = new HashMap ();
      record.put ("JOB_ID", new Long ("-1"));
      record.put ("DEVICE_ID", new Long ("-1"));
      record.put ("TARGET_URL", url);
      record.put ("EVENT_TYPE", eventTypesString);
      if (dcID != null) {
	record.put ("FILTER", dcID.toString());
      }
      else {
	// The filter is stored as the class ID's text, or null when unfiltered.
	record.put ("FILTER", null);
      }

      // update database and get id
      try {
				// The named sequence supplies NOTIFICATION_ID for the new row.
				HashMap hm =
				me.createDataBaseEntries ("API_NOTIFICATION_EVENTS",
				record,
				"NOTIFICATION_ID_seq");
				Long ID = (Long)hm.get("NOTIFICATION_ID");
				if (ID!=null)
				id = ID.longValue ();
      }
      catch (DMAPIException dmi) {
			throw new APIException (dmi);
      }
    }

    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    // Returns -1 if neither the lookup nor the insert produced an ID.
    return id;
  }

  /**
   * Removes an event registration by ID; an ID matching no row is only traced, not reported as an
   * error.
   */
  public static void deregisterForDeviceEvent (long notification_id)
    throws APIException
  {
    String mName = "deregisterForDeviceEvent";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    DeviceManager me = new DeviceManager ();

    // check id specified
    if (notification_id == 0)
      throw new APIException ("InvalidNotificationID",
			      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			      new Long(notification_id).toString(), null);

    try {
      // The ID alone identifies the registration row.
      String whereClause = "WHERE NOTIFICATION_ID=" + notification_id;
      DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
	"deregister notification id " + notification_id);
      int howMany = DM_API.delete ("API_NOTIFICATION_EVENTS", whereClause);

      // Zero deleted rows is traced at debug level and the call still returns normally.
      if (howMany == 0) {
        DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
	"Notification id - " + notification_id + " not deleted");
      }

      DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
      return;
    }
    catch (DMAPIException ex) {
      throw new APIException (ex);
    }
  }

  /**
   * XML description of a device class's display views: one TABLE element per inventory table,
   * named by its NAME attribute, holding a COLUMN per column definition and a JOBTYPE element per
   * job type tied to that view.
   */
  public static Element getInventoryTableMetaData (String deviceClassName, Locale locale)
    throws APIException
  {
    String mName = "getInventoryTableMetaData";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    try {
      // The class's Java class name serves as the translation bundle for column labels.
      String javaClass = DeviceManager.getDeviceClassJavaClass (deviceClassName);
      HashMap metaData = DeviceManager.getInventoryTableMetaData (deviceClassName);
      ArrayList displayViewJobTypeAssocData = DeviceManager.getDisplayViewJobTypeAssocData (deviceClassName);
      // Convert into XML
      Element tableElement = null;
      Element tableAttrElement = null;
      Element columnElement = null;
      Element columnAttrElement = null;
      Element displayViewJobTypeElement = null;
      Element displayViewJobTypeAttrElement = null;

      try {
	Document doc = (Document)new DocumentImpl();
				Element root = (Element)doc.createElement("DISPLAY_VIEW");
	doc.appendChild(root);

	// Tables come out in the iteration order of the metadata HashMap, which is not defined.
	Iterator iterator = metaData.keySet().iterator();
	while (iterator.hasNext()) {
	  String table = (String)iterator.next();
	  ArrayList columns = (ArrayList)metaData.get(table);

	  // add new table element
				tableElement = (Element)doc.createElement("TABLE");
	  // The table name goes into an attribute here, unlike the inventory XML, where it becomes an
	  // element name.
	  tableElement.setAttribute ("NAME", table);
	  root.appendChild(tableElement);

	  Iterator i = columns.iterator();
	  while (i.hasNext()) {
	    HashMap hField = (HashMap)(i.next());

	    // add attributes
				columnElement = (Element)doc.createElement("COLUMN");
	    tableElement.appendChild(columnElement);

	    // COLUMN_NAME
				columnAttrElement = (Element)doc.createElement("COLUMN_NAME");
	    columnAttrElement.appendChild(doc.createTextNode(
	    	(String)hField.get("COLUMN_NAME")));
	    columnElement.appendChild(columnAttrElement);

	    // COLUMN_LABEL
	    String LabelKey=(String) hField.get("COLUMN_NLS_KEY");
	    String Label=(String) hField.get("COLUMN_LABEL");
	    // COLUMN_NLS_KEY is the translation key and COLUMN_LABEL the fallback text.
	    String newLabel=ServiceUtils.translate(javaClass, locale, LabelKey, Label);
				columnAttrElement = (Element)doc.createElement("COLUMN_LABEL");
	    columnAttrElement.appendChild(doc.createTextNode(newLabel));
	    columnElement.appendChild(columnAttrElement);

	    // COLUMN_TYPE
	    String columnType=(String) hField.get("COLUMN_TYPE");
				columnAttrElement = (Element)doc.createElement("COLUMN_TYPE");
	    if (columnType!=null) {
	      columnAttrElement.appendChild(doc.createTextNode(columnType));
	    }
	    columnElement.appendChild(columnAttrElement);

	    // COLUMN_KEY
	    String columnKey=(String) hField.get("COLUMN_NLS_KEY");
				// The untranslated key is also exposed so the consumer can translate it itself.
				columnAttrElement = (Element)doc.createElement("COLUMN_KEY");
	    if (columnKey!=null) {
	      columnAttrElement.appendChild(doc.createTextNode(columnKey));
	    }
	    columnElement.appendChild(columnAttrElement);

	    // COLUMN_LENGTH
	    Long columnLength = (Long)hField.get("COLUMN_MAX_LEN");
				// The length comes from COLUMN_MAX_LEN; a missing value leaves an empty element.
				columnAttrElement = (Element)doc.createElement("COLUMN_LENGTH");
	    if (columnLength!=null) {
	      columnAttrElement.appendChild(doc.createTextNode(columnLength.toString()));
	    }
	    columnElement.appendChild(columnAttrElement);

	    // column MASK
	    String mask=(String) hField.get("MASK");
	    String sMask = null;
	    if (mask != null && mask.equalsIgnoreCase ("T")) {
	      sMask="true";
	    }
	    else {
	      sMask="false";
	    }
				columnAttrElement = (Element)doc.createElement("MASK");
	    columnAttrElement.appendChild(doc.createTextNode(sMask));
	    columnElement.appendChild(columnAttrElement);
	  }

	  // add job type information to meta data if any
      if (displayViewJobTypeAssocData !=null) {
	      // The association list is scanned once per table, attaching the entries whose display
	      // view name equals the table name exactly, case included.
	      for (int x = 0; x < displayViewJobTypeAssocData.size(); x++) {
	        DisplayViewJobTypeAssoc assocObj = (DisplayViewJobTypeAssoc) displayViewJobTypeAssocData.get (x);
	        String tName = assocObj.getDisplayViewName();
	        if (tName.equals (table)) {
	          String jType = assocObj.getJobType();
	          String tabLabel = assocObj.getTabLabelKey();

	          displayViewJobTypeElement = (Element)doc.createElement("JOBTYPE");
	          tableElement.appendChild (displayViewJobTypeElement);

					displayViewJobTypeAttrElement = (Element)doc.createElement("JOBTYPE_NAME");
	          displayViewJobTypeAttrElement.appendChild(doc.createTextNode(jType));
	          displayViewJobTypeElement.appendChild (displayViewJobTypeAttrElement);

	          displayViewJobTypeAttrElement = (Element)doc.createElement("JOBTYPE_TAB_LABEL_KEY");
	          displayViewJobTypeAttrElement.appendChild(doc.createTextNode(tabLabel));
	          displayViewJobTypeElement.appendChild (displayViewJobTypeAttrElement);
	        }
	      }
      }
	}
			return (Element)doc.getDocumentElement();
      } catch (DOMException ex) {
				throw new APIException ("XML_GENERATE_EXCEPTION", API_MSG_FILE, "", "", ex);
      }
    } catch (Exception ee) {
    	ee.printStackTrace ();
      throw new APIException ("INTERNAL_ERROR", API_MSG_FILE, "", ee);
    }
  }

  /**
   * Lists group names through the SubscriptionManager: every group when owner is null, otherwise
   * the groups of that user.
   */
  public static String[] getGroupsForUser (String owner, Locale locale) throws APIException
  {
    String mName = "getGroupsForUser";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    try {
      ArrayList groupList;
      // Null owner is the only way to ask for all groups.
      if (owner == null) {
	groupList = SubscriptionManager.getSubscriptionManager().listAllGroups();
      }
      else {
	groupList = SubscriptionManager.getSubscriptionManager().listGroupsForUser(owner);
      }
      String[] groupArray = new String[groupList.size()];
      for (int i = 0; i < groupList.size(); i++) {
	groupArray[i] = (String) groupList.get(i);
      }
      return groupArray;
    }
    catch (DMAPIException dme) {
      // Only the message text of the subscription error is kept; the cause itself is not attached.
      throw new APIException ("SUBSCRIPTIONMGR_ERROR", API_MSG_FILE, dme.getMessage(), null);
    }
  }

  /**
   * Lists the members of a group through the SubscriptionManager; a null group name is refused.
   */
  public static String[] getUsersInGroup (String groupName, Locale locale) throws APIException
  {
    String mName = "getUserInGroup";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);

    try {
      // Thrown inside the try but not a DMAPIException, so it reaches the caller unchanged.
      if (groupName == null) {
	throw new APIException("SUBSCRIPTIONMGR_ERROR1", API_MSG_FILE, null);
      }

      // Members are copied into a String array in the manager's order.
      ArrayList userList = SubscriptionManager.getSubscriptionManager().listUsersInGroup (groupName);
      String[] userArray = new String[userList.size()];
      for (int i = 0; i < userList.size(); i++) {
				userArray[i] = (String) userList.get (i);
      }
      return userArray;
    }
    catch (DMAPIException dme) {
      throw new APIException("SUBSCRIPTIONMGR_ERROR", API_MSG_FILE, dme.getMessage(), null);
    }
  }

  /**
   * Inventory table names of a device class, from the inherited lookup; getDeviceInventory and
   * getDeviceInventoryView read the same list.
   */
  public static String[] getInventoryTableNames (String deviceClassName)
    throws APIException
  {
    String mName = "getInventoryTableNames";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);
    final String[] result = API_Manager.getInventoryTableNames (deviceClassName);
    DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
    				"inventory table names for device class " + deviceClassName + " = " + result);
    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    return result;
  }

  /**
   * Maps each inventory table of a class to its list of column definition maps; the XML builders
   * read COLUMN_NAME and the label fields from them.
   */
  public static HashMap getInventoryTableMetaData (String deviceClassName)
  	throws APIException
  {
    String mName = "getInventoryTableMetaData";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);
    final HashMap hm = API_Manager.getInventoryTableMetaData(deviceClassName);
    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    return hm;
  }

  /**
   * DisplayViewJobTypeAssoc entries for a class, used to attach job types to display views in the
   * XML form.
   */
  public static ArrayList getDisplayViewJobTypeAssocData (String deviceClassName)
    throws APIException
  {
    String mName = "getDisplayViewJobTypeAssocData";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);
    ArrayList al = API_Manager.getDisplayViewJobTypeAssocData (deviceClassName);
    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    return al;
  }

  /**
   * Inventory types of a class, passed through from the inherited lookup with tracing.
   */
  public static String[] getInventoryTypes (String deviceClassName)
    throws APIException
  {
    String mName = "getInventoryTypes";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);
    final String[] result = API_Manager.getInventoryTypes (deviceClassName);
    DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
    				"returning " + result);
    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    return result;
  }

	/**
	 * Named queries known to the server, passed through from the inherited lookup with tracing.
	 */
	public static String[] getNamedQueries () throws APIException
	{
	  String mName="getnamedQueries";
	  DMRASTraceLogger.entry (CLASS_NAME, mName, 11);
	  final String[] result = API_Manager.getNamedQueries ();
	  DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
	    	"returning " + result);
	  DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
	  return result;
	}

  /**
   * Java class name configured for a device class; the callers here use it as a resource bundle
   * name and test it for null.
   */
  public static String getDeviceClassJavaClass (String deviceClassName)
    throws APIException
  {
    String mName="getDeviceClassJavaClass";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);
    final String result = API_Manager.getDeviceClassJavaClass (deviceClassName);
    DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
    	"returning " + result);
    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    return result;
  }

  /**
   * Handler class name for a notification type; it serves as the translation bundle and, with
   * "Msgs" appended, the message bundle.
   */
  public static String getNotificationHandlerClass (String notificationType)
    throws APIException
  {
    String mName="getNotificationHandlerClass";
    DMRASTraceLogger.entry (CLASS_NAME, mName, 11);
    final String result = API_Manager.getNotificationHandlerClass (notificationType);
    DMRASTraceLogger.debug (524288L, CLASS_NAME, mName, 11,
    	"returning " + result);
    DMRASTraceLogger.exit (CLASS_NAME, mName, 11);
    return result;
  }

  /**
   * Converts a Device into the column map used for insert or update and enforces every rule for
   * the given action. It checks the base fields, then the General tab rules from the class
   * metadata, then notification type and attributes, then class-specific attributes. The first
   * broken rule throws. On update, notification data is merged with the stored values so a partial
   * change is validated as a whole.
   */
  private static HashMap validateDeviceObj (Device deviceObj, String action)
    throws APIException
  {
    // get device attributes
    HashMap deviceAttributes = new HashMap ();
    long deviceID = deviceObj.getDeviceID ();
    String deviceName = deviceObj.getDeviceName ();
    String deviceClassName = deviceObj.getDeviceClassName ();
    String owner = deviceObj.getDeviceOwner ();
    String friendlyName = deviceObj.getDeviceFriendlyName ();
    String serialNumber = deviceObj.getDeviceSerialNumber ();
    String make = deviceObj.getDeviceMake ();
    String model = deviceObj.getDeviceModel ();
    String description = deviceObj.getDeviceDescription ();
    String deviceNew = deviceObj.getDeviceNew();
    String bootstrapped = deviceObj.getDeviceBootstrapped();
    String job_profile_ignored = deviceObj.getDeviceJobProfileIgnored();
    String notificationType = deviceObj.getDeviceNotificationType();
    Calendar creation_time = deviceObj.getDeviceCreationTime();

    // Both maps may be null; null means the caller set none.
    HashMap notificationAttributes = deviceObj.getDeviceNotificationAttributesMap ();
    HashMap deviceClassAttributes = deviceObj.getDeviceClassAttributesMap ();


    // action-specific validation
    // make sure device id is properly set

    if (action.equals (CREATE_DEVICE) && deviceID != 0) {
      // Any non-zero ID on create is refused here, negative ones included.
      throw new APIException ("DeviceCreationNotAllowed",
    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    null);
    }
    else if (action.equals (UPDATE_DEVICE) && deviceID == 0) {
      // An update without an ID has nothing to key on.
      throw new APIException ("DeviceIDRequired",
    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    null);
    }

    // copy valid attributes into hashmap
    if (deviceID != 0) {
      // Kept in the map for create checks; updateDevice removes it before writing.
      deviceAttributes.put ("DEVICE_ID", new Long (deviceID));
    }
    if (action.equals (UPDATE_DEVICE) &&
	deviceName != null &&
	deviceName.length () > 0) {
      // A device name is fixed once created, so any non-empty name on update is refused rather
      // than ignored.
      throw new APIException ("InvalidToUpdateDeviceName",
    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    null);
    }
    else if (deviceName != null &&
	       deviceName.length () > 0) {
      deviceAttributes.put ("DEVICE_NAME", deviceName);
    }

    if (action.equals (CREATE_DEVICE) &&
	(deviceClassName == null || deviceClassName.length () == 0)) {
      // Create needs the class to find the metadata; update may not name one, since the class
      // cannot change.
      throw new APIException ("DeviceClassRequired",
    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    null);
    }
    else if (action.equals (UPDATE_DEVICE) &&
	     deviceClassName != null &&
	     deviceClassName.length () > 0) {
      throw new APIException ("DeviceClassNameNotAllowed",
    	"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    	deviceClassName, null);
    }
    else if (deviceClassName != null &&
	       deviceClassName.length () > 0) {
      // Reached only on create, because update either threw above or has no class name.
      deviceAttributes.put ("DEVICE_CLASS_NAME", deviceClassName);
    }

    String dcName=deviceClassName;
    // On update the class name is null or empty after the checks above, so dcID is normally
    // resolved from the stored device further down.
    Long dcID=(Long) DeviceClassByName.get (deviceClassName);
    if (dcID==null && action.equals (CREATE_DEVICE)) {
      throw new APIException ("BadDeviceClassForDeviceInsert",
	"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
	deviceClassName, null);
    }
    // These optional fields are copied whenever non-null, so an empty string is stored as given,
    // which on update clears the column.
    if (owner != null) {
      deviceAttributes.put ("USER_NAME", owner);
    }
    if (friendlyName != null) {
      deviceAttributes.put ("FRIENDLY_NAME", friendlyName);
    }
    if (serialNumber != null) {
      deviceAttributes.put ("SERIAL_NUMBER", serialNumber);
    }
    if (make != null) {
      deviceAttributes.put ("MAKE", make);
    }
    if (model != null) {
      deviceAttributes.put ("MODEL", model);
    }
    if (description != null) {
      deviceAttributes.put ("DEV_DESCRIPTION", description);
    }

    // NEW_DEVICE and the creation time are set by the server, so any caller value is refused on
    // both create and update.
    if (deviceNew != null && deviceNew.length () > 0) {
    	throw new APIException ("InvalidNewDeviceSetting",
      												"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
      												null);
    }

    if (creation_time != null) {
    	throw new APIException ("InvalidDeviceCreationSetting",
      												"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
      												null);
    }
    if(bootstrapped != null && bootstrapped.length () > 0) {

      // Upper-casing first lets "t" and "f" pass; any other text is refused.
      bootstrapped = bootstrapped.toUpperCase();

      if (!bootstrapped.equals ("T") && !bootstrapped.equals ("F")) {
	      throw new APIException ("InvalidAttributeProvided",
	      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
	      "DEVICE_BOOTSTRAPPED value " + bootstrapped,
	      null);
      }
	    else {
	      deviceAttributes.put ("BOOTSTRAPPED", bootstrapped);
	    }
    }
    else if (action.equals (UPDATE_DEVICE) &&
	       bootstrapped != null &&
	       bootstrapped.length () == 0) {
      // On update an empty string cannot clear BOOTSTRAPPED; on create an empty string is simply
      // ignored.
      throw new APIException ("BootstrappedCannotBeNull",
	"com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    }


    if (job_profile_ignored != null && job_profile_ignored.length () > 0) {

      job_profile_ignored = job_profile_ignored.toUpperCase ();

	    // Same T or F rule as BOOTSTRAPPED, but an empty value is ignored on both actions.
	    if (!job_profile_ignored.equals ("T") && !job_profile_ignored.equals ("F")) {
	      throw new APIException ("InvalidDeviceAttribute",
				      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
				      "DeviceJobProfileIgnored must be 'T' or 'F'. It",
				      null);
      }
	    else {
	     deviceAttributes.put ("JOB_PROFILE_IGNORED", job_profile_ignored);
	    }
    }

    // DEVICE_API holds the mapping from attribute labels to device columns used by the General tab
    // checks below.
    ServerDBTable labelMap=ServerDBTableUtil.getTableObject ("DEVICE_API");
    if (labelMap==null) {
      throw new APIException ("InternalError",
    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    null);
    }

    // gather general device attributes
    if (dcID==null) {
      // do not have the class ID to use for the search
      // get from database
      dcID=findDeviceClassID (deviceID);
							// -1 from the class lookup means the stored device was not found.
							if( dcID == null || dcID.equals( new Long ("-1")) ) {
	  							throw new APIException ("InvalidDeviceID",
				    										  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
				    										new Long (deviceID), null);
      						}
      // dcName is kept in step with dcID for the later checks.
      dcName=(String)DeviceClassByID.get (dcID);

    }
    // This list holds all of the class's attribute rows; only those on the General tab are checked
    // in this loop.
    ArrayList baseDeviceAttributeMetaData=(ArrayList) DeviceClassAttributeMetaData.get (dcID);

    for (int x=0; x<baseDeviceAttributeMetaData.size(); x++) {
      HashMap hm=(HashMap)baseDeviceAttributeMetaData.get (x);
      String tabLabel=(String)hm.get ("TAB_LABEL");
      // General-tab rows describe columns of the device row itself; class-specific attributes are
      // checked later from a separate list.
      if (tabLabel.equals ("General")) {
	String attName=(String)hm.get ("ATTRIBUTE_NAME");
	String required=(String)hm.get ("REQUIRED");
	String parm_rules=(String)hm.get ("PARM_RULES");
	String default_value=(String)hm.get ("DEFAULT_VALUE");

	if (required.equals("T")) {
	  // required attribute

	  if (action.equals (CREATE_DEVICE)) {

	    // getColumnForLabel turns the attribute name into the column key used in deviceAttributes,
	    // so the check sees what the caller set above.
	    if (!deviceAttributes.containsKey (labelMap.getColumnForLabel (attName))) {
	      // new deviceAttributes does not have a value for an attribute
	      // that is required. If it has a default value and the parm
	      // rules allow the value to be used on create, use it.
	      // Otherwise, throw error.
	      if (default_value==null) {
		// A required attribute with no default cannot be filled in, so the caller must supply it.
		throw new APIException ("MissingRequiredDeviceClassAttribute",
				"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
				attName, null);
	      }
	      else if (parm_rules!=null && parm_rules.indexOf ("C")>=0) {
		// A default is used only when the rules contain C; a default value without C still counts
		// as missing.
		deviceAttributes.put (labelMap.getColumnForLabel (attName), default_value);
	      }
	      else {
		throw new APIException ("MissingRequiredDeviceClassAttribute",
				"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
				attName, null);
	      }
	    }
	  }
	  else if (action.equals (UPDATE_DEVICE)) {
	    // On update a required column may be left out entirely, but if given it may not be null or
	    // empty.
	    if (deviceAttributes.containsKey (labelMap.getColumnForLabel (attName))) {
	      Object v = deviceAttributes.get (labelMap.getColumnForLabel (attName));
	      if (v == null) {
		throw new APIException("RequiredAttributeCannotBeNull",
					"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
					attName, null);
	      }
	      else if (v instanceof String  && ((String)v).equals("")) {
		throw new APIException("RequiredAttributeCannotBeNull",
					"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
					attName, null);
	      }
	    }
	  }
	}

	// On update every supplied General attribute must allow modification (rule E); for example,
	// rules "ABD" make a supplied value fail here.
	if (action.equals (UPDATE_DEVICE) &&
	    deviceAttributes.containsKey (labelMap.getColumnForLabel (attName)) &&
	    (parm_rules==null || parm_rules.indexOf ("E")<0)) {
	    throw new APIException ("DeviceAttributeNotModifiable",
    				"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    				attName, null);
	}

	// On create a present value needs rule B, and that includes a default filled in above, so a
	// defaulted required attribute needs both C and B.
	if (action.equals (CREATE_DEVICE) &&
	    deviceAttributes.containsKey (labelMap.getColumnForLabel (attName)) &&
	    (parm_rules==null || parm_rules.indexOf ("B")<0)) {
	  throw new APIException ("DeviceAttributeNotInsertable",
    			"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    			attName, null);
	}
      }
    }

    // get the notification stuff if there
    // and make sure is all valid

    boolean deleteNotification=false;
    // An empty notification type on update means remove the device's notification settings.
    if (action.equals (UPDATE_DEVICE) &&
	(notificationType != null && notificationType.length() == 0)) {
      deleteNotification=true;
    }
    else if (action.equals (CREATE_DEVICE) &&
	     notificationType == null &&
	     notificationAttributes != null &&
	     notificationAttributes.size() > 0) {
	// Attributes without a type cannot be checked on create, because there is no stored type to
	// fall back on.
	throw new APIException ("MissingNotificationType",
    				"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    				null);
    }
    else
      if (action.equals (UPDATE_DEVICE) &&
	  !deleteNotification &&
	  (notificationType!=null||notificationAttributes!=null)) {

      // get current notification type
      HashMap currentNotificationData=getNotificationDeviceData (deviceID);
      // A device with no stored notification skips the merge, and the requested values are
      // validated alone.
      if (currentNotificationData!=null) {
	String currentNotificationType=(String)currentNotificationData.get ("NOTIFICATION_TYPE");

	// make sure notification setting not being changed
	// without setting notification type
	if (notificationType==null ||
	    notificationType.equals (currentNotificationType)) {

	  // A null or unchanged type keeps the stored type; a different type skips the merge, so the
	  // new type's values must all be supplied.
	  notificationType=(String)currentNotificationData.get ("NOTIFICATION_TYPE");
	  // The type is removed so only attribute values remain to merge.
	  currentNotificationData.remove ("NOTIFICATION_TYPE");

	  // obtain requested values merged with current values
	  String name;
	  if (notificationAttributes==null) {
	    notificationAttributes= new HashMap ();
	  }

	  // Stored values fill only names the caller did not give: stored {EMAIL:"a", PORT:null} with
	  // requested {PORT:"80"} gives {PORT:"80", EMAIL:"a"}, a stored null becoming "".
	  Set hs=currentNotificationData.keySet ();
	  Iterator iter=hs.iterator ();
	  while (iter.hasNext ()) {
	    name=(String)iter.next ();
	    String value=(String)currentNotificationData.get (name);
	    if (value==null) {
	      value="";
	    }
	    if (!notificationAttributes.containsKey (name)) {
	      notificationAttributes.put (name, value);
	    }
	  }
	}
      }
    }


    // From here the possibly merged attributes are checked one by one and each accepted value goes
    // into notificationStuff, which is stored under NOTIFICATION; on update it therefore carries
    // the full merged set.
    if (!deleteNotification &&
	(notificationType != null || notificationAttributes != null))  {
      // notification attributes listed, make sure valid
      // get device class id if don't have already

      if (dcID==null) {
				// Still null only on update, where the stored device supplies the class.
				dcID=findDeviceClassID (deviceID);
				dcName=(String)DeviceClassByID.get (dcID);
      }

      // make sure device class can receive notification according to API
      ArrayList notificationList=(ArrayList) DeviceClassNotificationTypes.get (dcID);
      // The type must be among those allowed for the class; a null type, such as attributes sent
      // with no stored notification, fails here too.
      if (notificationList == null || !notificationList.contains (notificationType)) {
				deviceClassName=(String)DeviceClassByID.get (dcID);
				throw new APIException ("InvalidDeviceClassNotificationType",
		  					"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
		  					notificationType, deviceClassName, null);
      }

      // create hashmap to hold notification attributes
      HashMap notificationStuff = new HashMap ();

      // save notification type
      notificationStuff.put ("NOTIFICATION_TYPE", notificationType);

      // make sure have required attributes
      ArrayList requiredAttributes=(ArrayList) NotificationTypeRequiredAttributes.get (notificationType);

      // A type with required attributes cannot be set with no attributes at all.
      if (requiredAttributes!=null &&
	  requiredAttributes.size()>0 &&
	  (notificationAttributes==null ||
	   notificationAttributes.size()==0)) {
	throw new APIException ("MissingRequiredNotificationAttributes",
			"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			null);
      }

      // make sure attributes listed are valid and within allowed ranges
      if (notificationAttributes != null &&
	  notificationAttributes.size() > 0) {
	// complete set of all attributes for notification type
	// - not just required or optional
	ArrayList attributeList=(ArrayList)NotificationTypeAttributeNames.get (notificationType);
	// A type that accepts no attributes cannot take any.
	if (attributeList == null || attributeList.size()==0) {
	  throw new APIException ("NoNotificationAttributes",
    	"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
	notificationType, null);
	}

	// make sure have required attributes
	if (requiredAttributes!=null &&
	    requiredAttributes.size()>0) {
	  for (int z=0; z<requiredAttributes.size(); z++) {
	    String aName=(String)requiredAttributes.get (z);
	    if (!notificationAttributes.containsKey (aName)) {
	      throw new APIException ("MissingRequiredNotifyAttribute",
			"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			aName, null);
	    }
	    String aValue=(String)notificationAttributes.get (aName);
	    // Present but null or empty counts as missing.
	    if (aValue==null||aValue.length()==0) {
	      throw new APIException ("MissingRequiredNotifyAttribute",
			"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			aName, null);

	    }
	  }
	}

	// iterate through notification attributes and make sure ok
	HashMap notTypeTemplate=(HashMap)
	  NotificationTypeValidateTemplate.get (notificationType);
	Set hs=notificationAttributes.keySet ();
	Iterator iter=hs.iterator ();
	while (iter.hasNext ()) {
	  // get key and value
	  String parmKey=(String)iter.next ();
	  String parmValue=(String)notificationAttributes.get (parmKey);

	  // is attribute valid?
	  if (!attributeList.contains (parmKey)) {
	    throw new APIException ("InvalidNotificationAttribute",
		      			"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
		      			parmKey, notificationType, null);
	  }

	  // Every listed attribute must have a template entry for its type; TYPE drives the numeric
	  // check below.
	  HashMap parmKeyTemplate=(HashMap) notTypeTemplate.get (parmKey);
	  String type=(String)parmKeyTemplate.get ("TYPE");

	  // if integer, make sure are valid
	  if (type.equals ("Int")) {
	    try {
	      // The value is parsed only to prove it is an integer, so "12" passes and "12a" fails
	      // with NotificationAttriNotInteger.
	      Integer x=new Integer (parmValue);
	    }
	    catch (Exception e) {
	      throw new APIException ("NotificationAttriNotInteger",
			"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			parmValue, parmKey, e);
	    }
	  }
	  else if (type.equals ("Bool")) {
	    try {
	      Boolean b=new Boolean (parmValue);
	    }
	    catch (Exception e) {
	      throw new APIException ("NotificationAttriNotBoolean",
			"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			parmValue, parmKey, e);
	    }
	  }

	  // is value one of the choices?
	  boolean valueInChoices = false;
	  String choicesClassName = (String)
	    parmKeyTemplate.get ("PARM_JAVA_CLASS");
	  String choices = (String) parmKeyTemplate.get ("CHOICES");

	  // Choices, when defined, restrict the value; a static CHOICES string takes precedence over a
	  // choices class.
	  if (choicesClassName!= null || choices != null) {

	    // choices found, make sure value is one of the choices
	    if (choices != null) {
	      // choices provided as part of attribute information
	      Vector parsedChoices = (Vector)SimpleParser.parseChoice (choices);
	      Enumeration e = parsedChoices.elements ();
	      while (e.hasMoreElements ()) {
		String[] choice = (String[]) e.nextElement ();
		// Only the stored value part of each parsed choice is compared, not its label.
		if (parmValue.equals (choice[0])) {
		  valueInChoices = true;
		}
	      }
	    }
	    else if (choicesClassName != null) {
	      // get list of choices dynamically with class
	      JobParmInterface choicesClass = null;
	      Object instanceOfNewClass = null;
	      try {
		instanceOfNewClass =
		  ClassInstantiator.instantiate (choicesClassName);
	      } catch (Exception e) {
		throw new APIException("ERROR_INST_CHOICES_CLASS",
			"com.syrerio.dms.api.APIExceptionMsgs",
			choicesClassName,
			e);
	      }
	      try {
		choicesClass = (JobParmInterface)instanceOfNewClass;
	      } catch (Exception e) {
		throw new APIException("CHOICES_CLASS_INTERFACE",
			"com.syrerio.dms.api.APIExceptionMsgs",
			choicesClassName,
			e);
	      }

	      // build vector from list of selections
	      // presented by user
	      Vector parmValues = new Vector ();
	      // Dynamic-choice values may hold several selections separated by commas, e.g. "a,b"
	      // gives two tokens.
	      StringTokenizer st = new StringTokenizer (parmValue, ",");
	      while (st.hasMoreTokens ()) {
		parmValues.addElement (st.nextToken ());
	      }

	      // obtain list of valid choices from the choices class
	      Vector dbChoices = new Vector ();
	      try {
		// Valid values are derived from the class under the default locale with no device target,
		// so they do not depend on the caller.
		Vector vChoices = new Vector (
		  Arrays.asList (choicesClass.
				 getListofSelections (parmKey,
						      deviceClassName,
						      null,
						      Locale.getDefault(),
						      null)));
		for (int y = 0; y < vChoices.size (); y++) {
		  Object[] selection = {vChoices.get (y)};
		  dbChoices.add (choicesClass.
				 getValuefromSelections (parmKey,
							 deviceClassName,
							 null,
							 selection,
							 Locale.getDefault(),
							 null));
		}
	      } catch (DMCommonException dmce) {
		throw new APIException("CHOICES_CLASS_INTERFACE",
			"com.syrerio.dms.api.APIExceptionMsgs",
			choicesClassName,
			dmce);
	      }

	      // make sure multiples are allowed if value has
	      // more than one entry
	      String multiples = (String) parmKeyTemplate.get ("MULTIPLES");
	      // MULTIPLES must be present in the template here; "F" refuses more than one token, so
	      // "a,b" fails.
	      if (multiples.equalsIgnoreCase ("F") &&
		  parmValues.size()>1) {
		throw new APIException ("NotificationAttriHasMultiples",
			"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			parmValue,
			parmKey,
			null);
	      }

	      // if making it past the multiple test,
	      // need to make sure each entry is in the list
	      // of valid choices
	      valueInChoices = true;
	      // Every token must be a valid value; one unknown token rejects the whole attribute.
	      for (int z = 0; z < parmValues.size (); z++) {
		if (!dbChoices.contains (parmValues.get (z))) {
		  valueInChoices = false;
		}
	      }
	    }

	    // A value reaching this point without matching any choice is refused with both the value
	    // and attribute name.
	    if (!valueInChoices) {
	      throw new APIException ("NotificationAttriNotInChoices",
			"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			parmValue, parmKey, null);
	    }
	  }

	  // if maximum length specified, make sure is ok
	Long maxlength=(Long)parmKeyTemplate.get ("MAX_LENGTH");
	if (maxlength!=null) {
	  long lMaxLength = maxlength.longValue ();
	  // Compared in characters: with MAX_LENGTH 8 the nine-character "123456789" is refused.
	  if (parmValue.length() > lMaxLength) {
	    String[] exParms = {parmValue, parmKey, maxlength.toString()};
	    throw new APIException ("NotificationAttriTooLong",
			"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			exParms,
			null);
	  }
	}

	// if a range is specifed, make sure entered value is ok
	String range=(String)parmKeyTemplate.get ("RANGE");
	if (range!=null) {
	  StringTokenizer st=new StringTokenizer (range, ",");
	  // RANGE is "min,max"; with "1,60" a value of 90 is refused.
	  String sMin=st.nextToken ();
	  String sMax=st.nextToken ();
	  int min=new Integer (sMin).intValue ();
	  int max=new Integer (sMax).intValue ();
	  // Both bounds and the value must parse as integers; non-numeric text throws
	  // NumberFormatException, not an APIException.
	  int iParmValue=new Integer (parmValue).intValue ();
	  if (iParmValue < min || iParmValue > max) {
	    String[] exParms = {parmValue, parmKey, sMin, sMax};
	    throw new APIException ("NotificationAttriNotInRange",
			"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			exParms,
			null);
	  }
	}

	// entered value made it past the tests so
	// keep it for the database
	notificationStuff.put (parmKey,
	  notificationAttributes.get (parmKey)) ;

	}
    	// end of while loop

	// check to see if notification type has an
	// associated validation class to call
	HashMap notTypeData=(HashMap) NotificationTypeData.get (notificationType);
	// NotificationTypeData must hold an entry for the type; VALIDATION_CLASS is optional.
	String validationClassName=(String)notTypeData.get ("VALIDATION_CLASS");
	if (validationClassName!=null) {

	  NotificationHandlerValidation validationClass = null;
	  Object instanceOfNewClass = null;
	  try {
	    instanceOfNewClass =
	      ClassInstantiator.instantiate (validationClassName);
	  } catch (Exception e) {
	    throw new APIException (
	      "NotificationValidationInstError",
			"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			validationClassName,
			e);
	  }

	  try {
	    validationClass = (NotificationHandlerValidation)instanceOfNewClass;
	  } catch (Exception e) {
	    throw new APIException ("NotificationValidationInterface",
		  	"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			validationClassName,
			e);
	  }

	  // call validate interface
	  try {
	    // The validator receives a copy, so changes it makes to its argument do not reach the
	    // stored attributes.
	    validationClass.validate (new HashMap(notificationAttributes));
	  }
	  catch (NotificationException ne) {
	    throw new APIException ("NofificationValidationFailed",
		     			"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			      		validationClassName, ne);
	  }
	}
	// if validation class did not throw exception,
	// then keep notification attributes as entered by the user
      }
      // end of if notificationAttributes != null

      // add notification stuff to device attributes
      deviceAttributes.put ("NOTIFICATION", notificationStuff);
    }
    else if (deleteNotification) {
      // A null NOTIFICATION value tells the update to remove the stored notification data.
      deviceAttributes.put ("NOTIFICATION", null);
    }

    // get the device attributes and metadata
    if (dcID==null) {
      // Ensures a class ID for the class-specific metadata lookup when the earlier steps did not
      // set one.
      dcID=findDeviceClassID (deviceID)	;
      dcName=(String)DeviceClassByID.get (dcID);
    }

    ArrayList metaData=(ArrayList)
      DeviceClassSpecificAttributeMetaData.get (dcID);

    if (deviceClassAttributes!=null &&
	deviceClassAttributes.size()>0) {
      // Class-specific values supplied for a class with no such attributes are refused outright.
      if (metaData==null||metaData.size()==0) {
	throw new APIException ("NoAttributesListedForDeviceClass",
				 "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
				 deviceClassName, null);
      }
    }
    if (metaData != null) {
      ArrayList metaDataAttributes=new ArrayList ();

      // iterate through list of attributes
      // make sure required ones are present and non-null
      for (int i=0; i<metaData.size(); i++) {
	HashMap metaMap=(HashMap)metaData.get (i);
	String attr_name=(String)metaMap.get ("ATTRIBUTE_NAME");
	metaDataAttributes.add (attr_name);
	String required=(String)metaMap.get ("REQUIRED");

	// Required rows are checked first; the supplied names are checked afterwards against the names
	// gathered here.
	if (required.equals("T")) {
	  // required attribute
	  if (action.equals (CREATE_DEVICE)) {
	    if (deviceClassAttributes==null ||
		deviceClassAttributes.size()<= 0 ||
		!deviceClassAttributes.containsKey (attr_name)) {
	      String parm_rules=(String)metaMap.get ("PARM_RULES");
	      String default_value=(String)metaMap.get ("DEFAULT_VALUE");
	      // On create a missing required attribute can be filled only when the rules contain C and
	      // a non-empty default exists.
	      if (parm_rules==null ||
		  parm_rules.length()<= 0 ||
		  parm_rules.indexOf ("C")<0) {
		// no defaulting rule allowed, so user must provide
		throw new APIException ("MissingRequiredDeviceClassAttribute",
				"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
				attr_name, null);
	      }
	      else {
		// defaulting is allowed, make sure there is a default value
		if (default_value==null||default_value.length()<= 0) {
		  throw new APIException ("MissingRequiredDeviceClassAttribute",
				"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
				attr_name, null);
		}


		// use the default value unless a value is already present
		Object attribute = deviceAttributes.get (attr_name);
		// The default is put only when deviceAttributes holds no value under that name yet.
		if (attribute==null) {
		  deviceAttributes.put (attr_name, default_value);
		}
	      }
    	}
	  }
	  else if (action.equals (UPDATE_DEVICE)) {
	    // required attributes should not be nulled if specified
	    if (deviceClassAttributes != null &&
		deviceClassAttributes.containsKey (attr_name)) {
	      Object value = deviceClassAttributes.get (attr_name);
	      if (value == null) {
		throw new APIException("RequiredAttributeCannotBeNull",
    				      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    				      attr_name, null);
	      }
	      else if (value instanceof String &&
		      (((String)value).equals("") ||
		        ((String)value).equals(" "))) {
		// On update null, empty and a single space all count as clearing a required attribute,
		// which is refused.
		throw new APIException("RequiredAttributeCannotBeNull",
    				      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
    				      attr_name, null);
      	}
    	}

    	// The same test is applied to deviceAttributes, which may hold a value under this name
    	// from the General checks.
    	if (deviceAttributes.containsKey (attr_name)) {
		Object value2 = deviceAttributes.get (attr_name);
		if (value2 == null) {
			throw new APIException("RequiredAttributeCannotBeNull",
						"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
						attr_name,
						null);
		    } else if (value2 instanceof String &&
					(((String)value2).equals("") ||
			     ((String)value2).equals(" "))) {
				throw new APIException("RequiredAttributeCannotBeNull",
							"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
							attr_name,
							null);
	      }
    	}
	  }
	}
      }
      // get the valid attributes for the device that were specified in the API
      if (deviceClassAttributes != null) {
	Iterator i = deviceClassAttributes.keySet ().iterator ();
	for (int x = 0; x < deviceClassAttributes.size (); x++) {
	  String key = (String)i.next ();

	  // Any supplied name not in the class-specific metadata is refused.
	  if (!metaDataAttributes.contains (key)) {
	    throw new APIException ("InvalidDeviceAttribute",
				    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
				    key, null);
	  }

	  // only non-null values are added
	  Object value = deviceClassAttributes.get (key);
	  // Null values are dropped, so on update a null leaves the stored value unchanged.
	  if (value != null) {
	    deviceAttributes.put (key, value);
	  }
	}
      }
    }
    // Column map ready for DM_API.insert or DM_API.update.
    return deviceAttributes;
  }

  /**
   * Builds a Device from one row read with DeviceSelectionList. Class-specific columns go into the
   * class attribute maps, and notification data goes into the notification maps with masked values
   * blanked.
   */
  private static Device createDeviceObj (HashMap deviceStuff)
    throws APIException
  {
    final Device device = new Device ();

    // set general device attributes
    device.setDeviceID (((Long)(deviceStuff.get ("DEVICE_ID"))).longValue ());
    // Missing columns give null fields; only DEVICE_ID and CREATION_TIMESTAMP must be present in
    // the row.
    device.setDeviceName ((String)(deviceStuff.get ("DEVICE_NAME")));
    device.setDeviceClassName ((String)(deviceStuff.get ("DEVICE_CLASS_NAME")));
    device.setDeviceOwner ((String)(deviceStuff.get ("USER_NAME")));
    device.setDeviceFriendlyName ((String)(deviceStuff.get ("FRIENDLY_NAME")));
    device.setDeviceSerialNumber ((String)(deviceStuff.get ("SERIAL_NUMBER")));
    device.setDeviceMake ((String)(deviceStuff.get ("MAKE")));
    device.setDeviceModel ((String)(deviceStuff.get ("MODEL")));
    device.setDeviceDescription ((String)(deviceStuff.get ("DEV_DESCRIPTION")));
    device.setDeviceNew ((String)(deviceStuff.get ("NEW_DEVICE")));
    device.setDeviceBootstrapped ((String)(deviceStuff.get ("BOOTSTRAPPED")));
    device.setDeviceJobProfileIgnored ((String)(deviceStuff.get ("JOB_PROFILE_IGNORED")));
    Calendar cal = new GregorianCalendar ();

    // CREATION_TIMESTAMP must be a Date; the calendar uses the default time zone and locale.
    cal.setTime ((Date) deviceStuff.get ("CREATION_TIMESTAMP"));
    device.setDeviceCreationTime (cal);
    // set device class specific attributes
    HashMap deviceClassAttributes = new HashMap ();

    String deviceUserName=(String) deviceStuff.get ("DEVICE_USERNAME");
    if( deviceUserName != null ) {
      deviceClassAttributes.put ("DEVICE_USERNAME", deviceUserName);
    }

    // passwords are never returned, only an empty value
    String devicePassword=(String) deviceStuff.get ("DEVICE_PASSWORD");
    if( devicePassword != null ) {
      // Only the presence of a stored password is reported; its content is replaced by an empty
      // string.
      deviceClassAttributes.put ("DEVICE_PASSWORD", "");
    }

    String deviceNonce=(String) deviceStuff.get ("DEVICE_NONCE");
    if( deviceNonce != null ) {
      deviceClassAttributes.put ("DEVICE_NONCE", deviceNonce);
    }

    String serverID=(String) deviceStuff.get ("SERVER_ID");
    if( serverID != null ) {
      deviceClassAttributes.put ("SERVER_ID", serverID);
    }

    String serverPassword=(String) deviceStuff.get ("SERVER_PASSWORD");
    if( serverPassword != null ) {
      // The server password gets the same treatment as the device password: present, but empty.
      deviceClassAttributes.put ("SERVER_PASSWORD", "");
    }

    String serverNonce=(String) deviceStuff.get ("SERVER_NONCE");
    if( serverNonce != null ) {
      deviceClassAttributes.put ("SERVER_NONCE", serverNonce);
    }

	// Starting with an empty map keeps the map non-null even when no class attribute columns are
	// set.
	device.setDeviceClassAttributesMap (new HashMap ());

    // the NOTIFICATION attribute is handled separately below, so it is
    // not added as if it were a device class specific attribute
    if( deviceClassAttributes.size( ) > 0 ) {
      // The Hashtable copy and the map carry the same entries; the Hashtable form is set only when
      // there is at least one.
      device.setDeviceClassAttributes (new Hashtable (deviceClassAttributes));
      device.setDeviceClassAttributesMap (deviceClassAttributes);
    }

    HashMap notification=(HashMap)deviceStuff.get ("NOTIFICATION");
	// Likewise the notification map starts empty so devices without notification still get a
	// non-null map.
	device.setDeviceNotificationAttributesMap (new HashMap ());
    if (notification!=null && notification.size()>0) {
      String notificationType=(String)notification.get ("NOTIFICATION_TYPE");
      device.setDeviceNotificationType (notificationType);
      // The type is removed from the row's own map, so what remains are attribute values only.
      notification.remove ("NOTIFICATION_TYPE");

      // NOTIFICATION attribute has a notification type and attribute values (possibly all null)
      if (notification.size ()>0) {
				// find out which if any attributes to mask
				ArrayList masked=(ArrayList)
		NotificationTypeMaskAttributes.get (notificationType);

				HashMap ht=new HashMap ();
				Set hs = notification.keySet ();
				Iterator iter=hs.iterator ();
				// for each attribute
				// if masked, an empty value is returned
				// otherwise the stored value, or an empty value if null
				while (iter.hasNext ()) {
	  			String attributeName=(String)iter.next ();
	  			// Masked attributes come back as empty strings, whatever is stored.
	  			if (masked!=null && masked.contains (attributeName)) {
	    			ht.put (attributeName, "");
	  			}
	  			else {
	    			String nValue = (String)notification.get(attributeName);
	    			if ( nValue != null ) {
	      			ht.put (attributeName, notification.get (attributeName));
	    			}
	    			else {
	      			// Null attribute values become empty strings, matching how validateDeviceObj
	      			// treats merged nulls.
	      			ht.put (attributeName, "");
	    			}
	    		}
				}
				// The Hashtable copy and the map share the same content.
				device.setDeviceNotificationAttributes (new Hashtable (ht));
				device.setDeviceNotificationAttributesMap (ht);
      }
    }
    return device;
  }

  /**
   * Resolves a device's class ID through the inherited lookup, boxing it so callers can test for
   * null.
   */
  private static Long findDeviceClassID (long deviceID)
    throws APIException
  {
  	try {
    	// A result of -1 is passed back boxed; validateDeviceObj treats it as an unknown device.
    	return new Long (DeviceManager.getDeviceClassID (deviceID));
    }
    catch (DMAPIException ex) {
      throw new APIException (ex);
    }
  }

  /**
   * Returns the stored NOTIFICATION map of a device, or null when the device has no row or no
   * notification data.
   */
  private static HashMap getNotificationDeviceData (long deviceID)
    throws APIException
  {
    try {
      ArrayList selection = new ArrayList ();
      selection.add ("NOTIFICATION");
      String where = "WHERE DEVICE_ID=" + deviceID;
      // Only the NOTIFICATION column is selected; any further rows are ignored.
      ArrayList results=DM_API.read ("Device",
				     selection, where,
				     null, -1L);
      if (results != null && results.size () > 0) {
	HashMap hm=(HashMap)results.get (0);
	return (HashMap)hm.get ("NOTIFICATION");
      }
    }
    catch (DMAPIException ex) {
			throw new APIException (ex);
    }
    return null;
  }

  /**
   * Tells whether a device with the same name and class already exists; a missing or empty name
   * skips the query and returns false.
   */
  private static boolean doesDeviceExist (HashMap deviceStuff)
    throws APIException
  {
    // make sure device name exists
    boolean exists=false;
    String deviceName=(String)deviceStuff.get ("DEVICE_NAME");
    if( deviceName != null && deviceName.length () > 0 ) {
      String dcName=(String)deviceStuff.get ("DEVICE_CLASS_NAME");
      // Both literals have their quotes doubled, so a name like O'Neil stays inside its literal.
      String whereClause="WHERE DEVICE_NAME='" + deviceName.replace ("'", "''") +
    		"' AND DEVICE_CLASS_NAME='" + String.valueOf (dcName).replace ("'", "''") + "'";
      try {
				// Any count above zero counts as existing.
				long howMany=DM_API.count ("Device", whereClause);
	  		if (howMany>0) {
	    		exists=true;
	  		}
      } catch (DMAPIException ex) {
				throw new APIException (ex);
      }
    }
    return exists;
  }

  /**
   * Formats a stored completion message from the bundle named msgFile plus "Msgs". Returns null
   * when there is no key or the parameters cannot be read back, so callers must handle null.
   */
  private static String createCompletionMessage (String msgFile, String messageKey, Object messageParms, Locale locale)
    throws APIException
  {
    // The literal text "null" is treated like a missing key, matching the check in
    // getNotificationStatus.
    if (messageKey==null||messageKey.length()<=0 || messageKey.equals("null")) {
      // no message to key, ok to return NULL
      return null;
    }

    ArrayList msgParmList=new ArrayList ();

    // decode message parms if not null
    // if not possible to decode, no message is returned
    if (messageParms!=null) {
      ObjectInputStream oIN=null;
      ByteArrayInputStream bIN = (ByteArrayInputStream)messageParms;
      try {
				if(bIN != null) {
					oIN = new ObjectInputStream(bIN);
					while (true) {
	  					msgParmList.add (oIN.readObject ());
					}
				}
      }
			catch (EOFException ee) {
				// skip - read everything
			} catch (Exception ex) {
				ex.printStackTrace ();
				return null;
			} finally {
				try {
					if(oIN != null) oIN.close();
				} catch (IOException ioe2) {}
				try {
					if(bIN != null) bIN.close();
				} catch (IOException ioe2) {}
			}
    }

    // Parameters keep their stored order, so placeholder positions in the message line up with
    // them.
    Object[] msg_parms=msgParmList.toArray ();
    // The bundle name is the base plus "Msgs": "Common" becomes "CommonMsgs", and a handler class
    // name gets the same suffix.
    String msg=DeviceManagementServerServlet.GetMessage (
    		messageKey,
    		msg_parms,
    		msgFile + "Msgs",
    		locale);
	  return msg;
  }
}
