package com.syrerio.dms.dmapi;

import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.common.CipherUtils;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DBTable;
import com.syrerio.dms.common.DBTableUtil;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.common.QueryParser;
import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.sm.SubscriptionManager;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/** 
 * <p>The <strong>DM_Device</strong> class provides the interface to perform device 
 * manager functions on devices, device attribute templates, installed software,
 * query views, named queries and inventory data.</p> 
 */

public class DM_Device extends DM_Object
	implements Serializable , DMRASConstants
{

	/** copyright message */
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	
	private static final String copyrightNotice = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private static final String CLASS_NAME = "com.syrerio.dms.dmapi.DM_Device";
	private static final String WORD_NULL = "NULL";
	
	/**
	 * Shared by all instances. It is taken from the first instance that finds it null, and each
	 * later instance is given that same object.
	 */
	private static ValidateInterface validationClass = null;
	
	//-----------------------------------------------------------------------------------
	protected DM_Device()
	{
		if (validationClass != null) {
			super.setValidationClass(validationClass);
		} else {
			setupValidationClass();
		}
	}

    private synchronized void setupValidationClass()
    {
        validationClass = super.getValidationClass();
    }
    
	/** 
	 * <p>The <strong>countDevice</strong> method gets the number of devices that
	 * satisfy the query criteria.</p>
	 * 
	 * @param query query criteria 
	 * @return the number of devices that satisfy the query criteria.
	 * @exception DMAPIException  
	 */
	public static long countDevice(AbstractQuery query) throws DMAPIException
	{
		try {
			// results[0] is the where clause and results[1] the from list.
			String[] results = QueryParser.convertToExecutableString(query);
			String whereClause = results[0];
			String fromList = results[1];
			
			DM_Device d = new DM_Device();
			// DISTINCT counts each device once, even when the joins to attribute or notification
			// tables return several rows for it.
			return d.countDataBaseEntries(fromList, whereClause, "DISTINCT DeviceView.DEVICE_ID");
		} catch (DMCommonException ex) {
			throw new DMAPIException(ex);
		}
	}
	
	/** 
	 * <p>The <strong>createDevice</strong> method enrolls a device in 
	 * Device Manager. If no device name is given, a name is generated
	 * when the device class allows it.</p>
	 * 
	 * @param deviceEntry an entry containing device attributes 
	 * and values to be inserted into the database:
	 * 
	 * <br>REQUIRED:<br>
	 * <code>
	 * DEVICE_CLASS_ID (as key value pair ("DEVICE_CLASS_ID", Long)</code>
	 * <br>If DEVICE_CLASS_ID is not in the list, then the deviceEntry attribute list must 
	 * contain DEVICE_CLASS_NAME (as key-value pair: ("DEVICE_CLASS_NAME", String)) 
	 *
	 * @return the device entry that has been created in db
	 * @exception DMAPIException
	 */
	public static HashMap createDevice(HashMap deviceEntry) throws DMAPIException
	{
		// Works on a copy, so the caller's map keeps its keys. The returned map is the copy, with
		// DEVICE_ID and DEVICE_NAME set and DEVICE_CLASS_NAME and NOTIFICATION removed.
		HashMap inputEntry = (HashMap) deviceEntry.clone();
		DM_Device me = new DM_Device();
		Long deviceClassID = new Long(-1);
		// A single space means "not looked up yet"; null means the class has no attribute table.
		String deviceAttrTable = " ";

		// A class name is resolved to its ID and attribute table. When an ID is given, the ID wins
		// and any class name is dropped.
		if (!inputEntry.containsKey("DEVICE_CLASS_ID")) {
			String deviceClassName = (String) inputEntry.get("DEVICE_CLASS_NAME");
			if (deviceClassName == null)
				throw new DMAPIException("DeviceClassRequiredToInsertDevice", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
			HashMap stuff = me.getIDplusTableName(deviceClassName);
			if (stuff == null || stuff.size() <= 0)
				throw new DMAPIException("BadDeviceClassForDeviceInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceClassName, null);
			else {
				deviceAttrTable = (String) stuff.get("DEVICE_ATTR_TABLE");
				deviceClassID = (Long) stuff.get("DEVICE_CLASS_ID");
				inputEntry.put("DEVICE_CLASS_ID", deviceClassID);
				inputEntry.remove("DEVICE_CLASS_NAME");
			}
		} else {
			deviceClassID = (Long) inputEntry.get("DEVICE_CLASS_ID");
			inputEntry.remove("DEVICE_CLASS_NAME");
		}
		
		Long deviceID = new Long(-1);
        try {
    		DBRequest  dbRequest = new DBRequest();
            // The ID is drawn before the name is generated, because a generated name embeds it.
            deviceID = new Long(dbRequest.getUniqueID("DEVICE_ID_seq"));
        } catch (DMCommonException dmce) {
            throw new DMAPIException(dmce);
        }		
	
		if (inputEntry.containsKey("DEVICE_NAME")) {
			String dn = (String) inputEntry.get("DEVICE_NAME");
			// A blank name counts as no name.
			if (dn == null || dn.trim().length() == 0) {
				inputEntry.remove("DEVICE_NAME");
			}
		}
		if (!inputEntry.containsKey("DEVICE_NAME")) {
			String autoDeviceName = me.generateDeviceName(deviceID, deviceClassID);
			if (autoDeviceName == null)
				throw new DMAPIException("GeneratedDeviceNamesNotSupported", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
			else
				inputEntry.put("DEVICE_NAME", autoDeviceName);
		}
		
        DBTable dbTable = DBTableUtil.getTableObject("DEVICE");

		ArrayList forDeviceNotification = null;	
		// The list holds the notification type first and then one row per attribute. The type goes
		// to the DEVICE row and the attribute rows to DEVICE_NOTIFICATION.
		if (inputEntry.containsKey("NOTIFICATION")){
			forDeviceNotification = getDeviceNotificationEntries(inputEntry, deviceID);
		}
		if (forDeviceNotification != null && forDeviceNotification.size() > 0) {
			String notifyType = (String) forDeviceNotification.get(0);
			inputEntry.put("NOTIFICATION_TYPE", notifyType);
			// Fewer than two elements means no attribute rows, and this is refused. It includes a
			// NOTIFICATION key mapped to null, which yields only a null type.
			if (forDeviceNotification.size() < 2)
				throw new DMAPIException("MissingNotificationAttribute", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
			else
				forDeviceNotification.remove(0);
		}
		// Removed in every case, so it never reaches the column split below.
		inputEntry.remove("NOTIFICATION");
		
		HashMap forDeviceEntry = new HashMap();
		HashMap forOtherEntry = new HashMap();

		// split the input into DEVICE table columns and device class specific columns
		Set hs = inputEntry.keySet();
		Iterator keyIterator = hs.iterator(); 
		while (keyIterator.hasNext()) {
			String key = (String) keyIterator.next();
			// Any key that is not a DEVICE column is treated as a column of the device class's
			// attribute table.
			if (dbTable.containsColumn(key)) {
                forDeviceEntry.put(key, inputEntry.get(key));
            } else {
            	forOtherEntry.put(key, inputEntry.get(key));
            }
		}

        if ((deviceAttrTable != null) && (deviceAttrTable.equals(" "))) {
            deviceAttrTable = me.getTableName(deviceClassID);
        }
              
		if (deviceAttrTable != null) {
			// DEVICE_ID is added here, so forOtherEntry is never empty below and an
			// attribute-table row is always inserted. When the class has no attribute table,
			// class-specific keys are neither validated nor written.
			forOtherEntry.put("DEVICE_ID", deviceID);
			me.validateInsert(deviceAttrTable, forOtherEntry);
		}
		
		// Everything is validated, and the owner checked, before any statement is built, so a
		// rejected entry writes nothing.
		me.validateInsert("DEVICE", forDeviceEntry);
        
        String owner = (String) forDeviceEntry.get("USER_NAME");
        // A given USER_NAME must be an owner that SubscriptionManager accepts. Any exception from
        // that check is also reported as InvalidUser.
        if (owner != null) {
            HashMap ownerHash = new HashMap();
            ownerHash.put("DEVICE_OWNER", owner);
            try {
                if (!SubscriptionManager.getSubscriptionManager().canOwnDevice(ownerHash))
                    throw new DMAPIException("InvalidUser", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", owner, null);
            } catch (Exception ee) {
                throw new DMAPIException("InvalidUser", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", owner, ee);
            }
        }
		
		// DEVICE_ID is set after validation, so validateInsert for DEVICE never sees it.
		inputEntry.put("DEVICE_ID", deviceID);
		forDeviceEntry.put("DEVICE_ID", deviceID);

		// create SQL insert statement
		ArrayList sqlCommands = new ArrayList();
		
		String insertStatement = me.createInsertStatement("DEVICE",  forDeviceEntry, null);
		sqlCommands.add(insertStatement);
		
		if ((forOtherEntry.size() > 0) && (deviceAttrTable != null))  {
			// Passwords are encrypted only after validation, so validation sees the plain values.
			String serverPW = (String) forOtherEntry.get("SERVER_PASSWORD");
		    if (serverPW != null) {
		    	serverPW = CipherUtils.encryptString(serverPW);
		    	forOtherEntry.put("SERVER_PASSWORD", serverPW);
		    }
			String clientPW = (String) forOtherEntry.get("DEVICE_PASSWORD");
		    if (clientPW != null) {
		    	clientPW = CipherUtils.encryptString(clientPW);
		    	forOtherEntry.put("DEVICE_PASSWORD", clientPW);
		    }
			insertStatement = me.createInsertStatement(deviceAttrTable,  forOtherEntry, null);   
		    sqlCommands.add(insertStatement);
		}

		if (forDeviceNotification != null && forDeviceNotification.size() > 0) {
			ArrayList statements = me.createInsertStatements("DEVICE_NOTIFICATION", forDeviceNotification, null);
			if (statements != null  && statements.size() > 0) {
				for (int x = 0; x < statements.size(); x++) {
					sqlCommands.add((String) statements.get(x));
				}
			}
		}
		
		// The DEVICE row comes first in the batch, ahead of the attribute and notification rows
		// that carry its DEVICE_ID.
		me.processBatch(sqlCommands);

		// Enrollment jobs are attached only after the device rows have been written.
		me.addJobsToDevice(deviceID, owner, deviceClassID);

		return inputEntry;
	}
	
	/** 
	 * <p>The <strong>deleteDevice</strong> method deletes 
	 * devices from the database that satisfy the where clause.
	 * 
	 */	
	public static int deleteDevice(String whereClause)
	throws DMAPIException
	{
		// An empty where clause is refused, so one call cannot delete every device.
		if (whereClause == null || whereClause.length() == 0)
		    throw new DMAPIException("MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
				
		DM_Device d = new DM_Device();
		return d.deleteDataBaseEntries("DEVICE", whereClause);
	}
	
	/** 
	 * <p>The <strong>deleteDevice</strong> method deletes 
	 * devices from the database, either by device IDs (Long) or by where clauses.
	 * 
	 * @param whereClauses device IDs or where clauses of the devices to delete 
	 *
	 */	
	public static int deleteDevice(ArrayList whereClauses)
	throws DMAPIException
	{
		if (whereClauses == null || whereClauses.size() == 0)
			throw new DMAPIException("MissingInputForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		
		DM_Device me = new DM_Device();
		
		// The type of the first element decides the mode. If it is a Long, every element is taken
		// as a device ID; otherwise every element is a where clause.
		Object item = whereClauses.get(0);
		if (item instanceof Long) {
			ArrayList whereList = new ArrayList();
			for(int x = 0; x < whereClauses.size(); x++) {
				// Example: IDs 7 and 9 give "WHERE DEVICE_ID=7" and "WHERE DEVICE_ID=9".
				String whereString = "WHERE DEVICE_ID=" + whereClauses.get(x);
				whereList.add(whereString);
			}
			int[] rc;
			if (whereList.size() > 5) {
				rc = me.deleteDataBaseEntries("DEVICE", whereList, 5);
			} else {
				rc = me.deleteDataBaseEntries("DEVICE", whereList);
			}
			// The result is the sum of the per-statement row counts.
			int howMany = 0;
			
			for (int x = 0; x < rc.length; x++) {
				howMany += rc[x];
			}
			return howMany;
		} else {
			int[] rc = me.deleteDataBaseEntries("DEVICE", whereClauses);
			int howMany = 0;
			
			for (int x = 0; x < rc.length; x++) {
				howMany += rc[x];
			}
			return howMany;
		}
	}
	
	/** 
	 * <p>The <strong>readDevice</strong> method returns
     * a collection of devices.</p>
     * 
	 * @param maxSize maximum number of devices to be returned.
	 * A value of -1 means return all devices satisfying the query criteria.
	 */
	public static ArrayList readDevice(ArrayList selection, String whereClause, String sort, long maxSize) throws DMAPIException
	{
		DM_Device d = new DM_Device();
		
		// A null selection (all columns), or one naming NOTIFICATION, reads
		// ExtendDeviceNotification, and the rows are passed through formatDeviceNotification. The
		// caller's selection list is copied first and is not changed.
		String viewName = "ExtendedDeviceView";
		ArrayList selection2 = null;
		if (selection != null) {
			selection2 = (ArrayList) selection.clone();
		}
		
		boolean needNotification = false;
		
		if (selection2 == null) {
			needNotification = true;
		} else {
			if (selection2.contains("NOTIFICATION")) {
				needNotification = true;
				// NOTIFICATION is not a column; it is replaced by the three view columns that
				// carry notification data.
				selection2.remove(selection2.indexOf("NOTIFICATION"));
				selection2.add("NOTIFICATION_TYPE");
				selection2.add("ATTRIBUTE_NAME");
				selection2.add("ATTRIBUTE_VALUE");
			}
		}

		if (needNotification)
			viewName = "ExtendDeviceNotification";
		
		ArrayList results = d.readDataBaseEntries(viewName, selection2, whereClause, sort, maxSize);
		
		if (results != null && results.size() > 0) {
			if (needNotification)
				return formatDeviceNotification(results);
			else
				return results;
		} else
			return results;
	}
	
	/** 
	 * <p>The <strong>readDevice</strong> method returns
     * a collection of devices that satisfy the query criteria.</p>
     * 
	 * @param maxSize maximum number of devices to be returned.
	 * A value of -1 means return all devices satisfying the query criteria.
	 */
	public static ArrayList readDevice(ArrayList selection, AbstractQuery criteria, String sort, long maxSize) throws DMAPIException
	{
		try {
			String viewName = "ExtendedDeviceView";
			ArrayList selection2 = null;
			if (selection != null) {
				selection2 = (ArrayList) selection.clone();
				// DEVICE_ID is added unless it is already selected, either plainly or as DISTINCT
				// DEVICE_ID.
				if (!selection2.contains("DEVICE_ID") && !selection2.contains("DISTINCT DEVICE_ID")) {
					selection2.add("DEVICE_ID");
				}
			}
					
			boolean needNotification = false;
			
			if (selection2 == null) {
				needNotification = true;
			} else {
				if (selection2.contains("NOTIFICATION")) {
					needNotification = true;
					selection2.remove(selection2.indexOf("NOTIFICATION"));
					selection2.add("NOTIFICATION_TYPE");
					selection2.add("ATTRIBUTE_NAME");
					selection2.add("ATTRIBUTE_VALUE");
				}
			}
			
			if (needNotification)
				viewName = "ExtendDeviceNotification";
			
			String[] qStuff = QueryParser.convertToExecutableString(criteria);
			String whereClause = qStuff[0];
			// A null where clause becomes empty, so the subselect covers every device.
			if (whereClause == null)
				whereClause = "";
			String fromList = "FROM " + qStuff[1];
			
			// The query runs as an IN subselect, so its joins do not multiply the rows of the
			// outer view. Example: from "DeviceView, T1" and "WHERE X" give "WHERE DEVICE_ID IN
			// (SELECT DISTINCT DeviceView.DEVICE_ID FROM DeviceView, T1 WHERE X)".
			String innerSelect = "WHERE DEVICE_ID IN (SELECT DISTINCT DeviceView.DEVICE_ID " + fromList + " " + whereClause + ")";
		
			DM_Device d = new DM_Device();
 			
			ArrayList results = d.readDataBaseEntries(viewName, selection2, innerSelect, sort, maxSize);
			
			if (!needNotification) {
				return results;
			} else {
				return formatDeviceNotification(results);
			}
		} catch (DMCommonException ex) {
			throw new DMAPIException(ex);
		}
	}
	
	/** 
	 * <p>The <strong>updateDevice</strong> method updates device
	 * entries that satisfy the where clause. When the update succeeds,
	 * a DeviceUpdateEvent is recorded.</p>
	 * 
	 * @param setList list of key-value pairs to be modified
	 * @param whereClause
	 * @return number of records updated
	 * @exception DMAPIException
	 */
	public static int updateDevice(HashMap setList, String whereClause)
		throws DMAPIException
	{
		if (whereClause == null || whereClause.length() == 0)
			throw new DMAPIException("MissingWhereClauseForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		
		if (setList == null || setList.size() == 0)
			throw new DMAPIException("MissingInputForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
			
		// A class name is turned into DEVICE_CLASS_ID unless an ID is also given, in which case
		// the ID wins. The caller's map is changed in place.
		String dcName = (String) setList.get("DEVICE_CLASS_NAME");
		if (dcName != null) {
			Long dcID = (Long) setList.get("DEVICE_CLASS_ID");
			if (dcID != null) {
				setList.remove("DEVICE_CLASS_NAME");
			} else {
				dcID = new Long(getDeviceClassID(dcName));
				setList.put("DEVICE_CLASS_ID", dcID);
				setList.remove("DEVICE_CLASS_NAME");
			}
		}
		
		DM_Device d = new DM_Device();
		d.validateUpdate("DEVICE", setList);

		ArrayList selection = new ArrayList();
		selection.add("DEVICE_NAME");
		
		// The old name is read before the update, for the DeviceUpdateEvent. When several devices
		// match, only the first one read is recorded.
		ArrayList devices = readDevice(selection, whereClause, null, 1L);
		String old_device_name = null;
		if (devices != null && devices.size() > 0) {
			HashMap map = (HashMap) devices.get(0);
			old_device_name = (String) map.get("DEVICE_NAME");
		}

		int amt = d.updateDataBaseEntries("DEVICE", setList, whereClause);
		// An event is recorded only when rows changed and a device was found beforehand. The
		// device is read again so the event carries its values after the update.
		if (amt > 0) {
			if (old_device_name != null) {

				selection = new ArrayList();
				selection.add("DEVICE_NAME");
				selection.add("DEVICE_CLASS_ID");
				selection.add("DEVICE_ID");
				selection.add("FRIENDLY_NAME");
				selection.add("USER_NAME");
				
				devices = readDevice(selection, whereClause, null, 1L);
				
				if (devices != null && devices.size() > 0) {
					HashMap device = (HashMap) devices.get(0);
					
					HashMap insertEntry = new HashMap();
					insertEntry.put("TYPE", "DeviceUpdateEvent");
					insertEntry.put("LONG1", device.get("DEVICE_ID"));
					insertEntry.put("LONG2", device.get("DEVICE_CLASS_ID"));
					insertEntry.put("STRING1", device.get("DEVICE_NAME"));
					insertEntry.put("STRING2", device.get("FRIENDLY_NAME"));	
					insertEntry.put("STRING3", device.get("USER_NAME"));
					insertEntry.put("STRING5", old_device_name);
					d.createDataBaseEntries("PENDING_EVENT", insertEntry, null);
				}
			}
		}

		return amt;
	}
	
	/** 
	 * <p>The <strong>updateDevice</strong> method updates the device
	 * with the given device ID, including its device class specific
	 * attributes and notification entries.</p>
	 * 
	 * @param setList list of key-value pairs to be modified, for example:
	 * NOTIFICATION_TYPE, DEVICE_PASSWORD, IP_NODE_TYPE etc.
	 * @param deviceID ID of the device to update
	 * @return result of the first batch statement
	 * @exception DMAPIException
	 */
	public static int updateDevice(HashMap setList, long deviceID)
		throws DMAPIException
	{
		DM_Device me = new DM_Device();
        DBTable dbTable = DBTableUtil.getTableObject("DEVICE");

		String old_device_name = null;

		String whereClause = " WHERE DEVICE_ID = " + deviceID;
		ArrayList selection = new ArrayList();
		selection.add("DEVICE_NAME");
		// When the device is not found here, no event is recorded after the update.
		ArrayList devices = readDevice(selection, whereClause, null, 1L);
		if (devices != null && devices.size() > 0) {
			HashMap map = (HashMap) devices.get(0);
			old_device_name = (String) map.get("DEVICE_NAME");
		}
		
		boolean updateNotification = false;
		// Any NOTIFICATION key replaces all of the device's notification rows. If it is mapped to
		// null or has no type, the type is set to null and every row is deleted.
		if (setList.containsKey("NOTIFICATION")){
			updateNotification = true;
		}
		
		ArrayList forDeviceNotification = null;
		if (updateNotification) {
			forDeviceNotification = getDeviceNotificationEntries(setList, new Long(deviceID));
			if (forDeviceNotification != null && forDeviceNotification.size() > 0) {
				String notifyType = (String) forDeviceNotification.get(0);
				setList.put("NOTIFICATION_TYPE", notifyType);
				if (notifyType != null) {
					// With a type set, at least one attribute is required.
					if (forDeviceNotification.size() < 2)
						throw new DMAPIException("MissingNotificationAttribute", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
					else
						forDeviceNotification.remove(0);
				} else {
					forDeviceNotification.clear();
				}
			}
			
			setList.remove("NOTIFICATION");
		}
		
		HashMap forDeviceUpdate = new HashMap();
		HashMap forOtherUpdate = new HashMap();

		Set hs = setList.keySet();
		Iterator keyIterator = hs.iterator(); 
		while (keyIterator.hasNext()) {
			String key = (String) keyIterator.next();
			if (dbTable.containsColumn(key)) {
                forDeviceUpdate.put(key, setList.get(key));
            } else {
            	Object value = setList.get(key);
            	// Matched ignoring case. Unlike createDevice, the passwords are encrypted before
            	// validation, so validateUpdate sees the encrypted values.
            	if (key.equalsIgnoreCase("SERVER_PASSWORD")) {
                    value = CipherUtils.encryptString((String)value);
            	}
    			if (key.equalsIgnoreCase("DEVICE_PASSWORD")) {
                    value = CipherUtils.encryptString((String)value);
            	}
            	forOtherUpdate.put(key, value);
            }
		}
		
		String deviceAttrTable = null;
		if (forOtherUpdate.size() > 0) {
			// The attribute table is found through the device's current class in DeviceView.
			deviceAttrTable = me.getTableNameUsingDevice(deviceID);
			me.validateUpdate(deviceAttrTable, forOtherUpdate);
		}
		
		//Now, create the proper SQL update commands for the server specific
		//table (if any), the device table, and the device notification tables
		
		ArrayList SQLstatements = new ArrayList();
		
		whereClause = "WHERE DEVICE_ID=" + deviceID;
		
		if (forDeviceUpdate.size() > 0) {
			me.validateUpdate("DEVICE", forDeviceUpdate);
			String updateStatement = me.createUpdateStatement("DEVICE", forDeviceUpdate, whereClause);
			SQLstatements.add(updateStatement);
		}
		
		if (forOtherUpdate.size() > 0 && deviceAttrTable != null) {
			String updateStatement = me.createUpdateStatement(deviceAttrTable, forOtherUpdate, whereClause);
			SQLstatements.add(updateStatement);
		}
		
		if (updateNotification) {
			// Notification rows are replaced, not merged: the DELETE is placed ahead of the
			// inserts in the same batch.
			String deleteStatement = "DELETE FROM DEVICE_NOTIFICATION WHERE DEVICE_ID=" + deviceID;
			SQLstatements.add(deleteStatement);

			if (forDeviceNotification != null && forDeviceNotification.size() > 0) {
				ArrayList statements = me.createInsertStatements("DEVICE_NOTIFICATION", forDeviceNotification, null);
				if (statements != null  && statements.size() > 0) {
					for (int x = 0; x < statements.size(); x++) {
						SQLstatements.add((String) statements.get(x));
					}
				}
			}
		}
		
		// Only the first statement's count is returned. Which statement that is (DEVICE update,
		// attribute update or notification delete) depends on which maps were non-empty.
		int[] rc = me.processBatch(SQLstatements);
		// The event is recorded whenever the device existed beforehand, whatever the batch counts.
		if (old_device_name != null) {

			selection = new ArrayList();
			selection.add("DEVICE_NAME");
			selection.add("DEVICE_CLASS_ID");
			selection.add("DEVICE_ID");
			selection.add("FRIENDLY_NAME");
			selection.add("USER_NAME");
				
			devices = readDevice(selection, whereClause, null, 1L);
				
			if (devices != null && devices.size() > 0) {
				HashMap device = (HashMap) devices.get(0);
					
				HashMap insertEntry = new HashMap();
				insertEntry.put("TYPE", "DeviceUpdateEvent");
				insertEntry.put("LONG1", device.get("DEVICE_ID"));
				insertEntry.put("LONG2", device.get("DEVICE_CLASS_ID"));
				insertEntry.put("STRING1", device.get("DEVICE_NAME"));
				insertEntry.put("STRING2", device.get("FRIENDLY_NAME"));	
				insertEntry.put("STRING3", device.get("USER_NAME"));
				insertEntry.put("STRING5", old_device_name);
				me.createDataBaseEntries("PENDING_EVENT", insertEntry, null);
			}
		}

		return rc[0];
	}
	
	/** 
	 * <p>The <strong>readDeviceAttributeTemplate</strong> method returns
     * a collection of device attribute template entries.</p>
     * 
	 * @param maxSize maximum number of entries to be returned.
	 * A value of -1 means return all entries satisfying the query.
	 */
	public static ArrayList readDeviceAttributeTemplate(ArrayList selection, String whereClause, String sort, long maxSize)
			throws DMAPIException
	{
		DM_Device d = new DM_Device();
		return d.readDataBaseEntries("DEVICE_ATTRIBUTE_TEMPLATE",selection, whereClause, sort, maxSize);
	}
	
	/** 
	 * <p>The <strong>readDeviceAttributeTemplate</strong> method returns
     * device attribute template entries for one or more device classes.</p>
     * 
     * <p>The device class IDs in multipleSelection are added to the
     * where clause.</p>
     *
     * <ul>
     * <li>The hashmap key is the ATTRIBUTE_NAME field of the template entry</li>
     *
     * <li>The hashmap value is a hashmap representation of the 
     * DEVICE_ATTRIBUTE_TEMPLATE entry.</li>
     * </ul>
     * 
	 * @param maxSize not used; all matching entries are returned
	 */
	public static HashMap readDeviceAttributeTemplate(ArrayList selection, String whereClause, ArrayList multipleSelection, String sort, long maxSize)
			throws DMAPIException
	{
		// Keyed by ATTRIBUTE_NAME; when entries of several classes share a name, the last one read
		// wins.
		HashMap returnEntries = new HashMap();
		DM_Device d = new DM_Device();
		if ((multipleSelection != null) && (multipleSelection.size() > 0)) {
			if (multipleSelection.size() == 1) {
				// Example: IDs [3] give "WHERE DEVICE_CLASS_ID=3" and [3, 4] give "WHERE
				// DEVICE_CLASS_ID IN (3,4)". With a where clause given, " AND ..." is appended
				// instead.
				Long deviceClassID = (Long) multipleSelection.get(0);
				if (whereClause == null) 
					whereClause = "WHERE DEVICE_CLASS_ID=" + deviceClassID;
				else
					whereClause += " AND DEVICE_CLASS_ID=" + deviceClassID;
			} else {
				if (whereClause == null) 
					whereClause = "WHERE DEVICE_CLASS_ID IN (";
				else
					whereClause += " AND DEVICE_CLASS_ID IN (";
				for (int z=0; z < multipleSelection.size(); z++) {
					if (z > 0)
						whereClause += ",";
					whereClause += multipleSelection.get(z);
				}
				whereClause += ")";
			}
		}
		// maxSize is ignored here; -1 reads every matching entry.
		ArrayList entries = d.readDataBaseEntries("DEVICE_ATTRIBUTE_TEMPLATE",selection, whereClause, sort, -1);
		for (int x=0; x < entries.size(); x++) {
			HashMap hm = (HashMap) entries.get(x);
			String key = (String) hm.get("ATTRIBUTE_NAME");
			returnEntries.put(key, hm);
		}
		return returnEntries;
	}
	
	
	/** 
	 * <p>The <strong>addDeviceAttributeTemplate</strong> method adds 
	 * device attribute template entries to the database.</p>
	 *
	 * @param templateParms entries containing template attributes
	 * and values to be inserted into the database 
	 *
	 * @return the device attribute template entries that have been added into db
	 * @exception DMAPIException
	 */
	public static ArrayList addDeviceAttributeTemplate(ArrayList templateParms)    
		throws DMAPIException   
	{
		if (templateParms == null || templateParms.size() == 0)
			throw new DMAPIException("MissingInputForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

		ArrayList insertEntries = new ArrayList();
		DM_Device d = new DM_Device();
		// All entries are validated before anything is written, so one bad entry means none is
		// inserted.
		for (int k=0; k< templateParms.size();k++) {
			HashMap templateEntry = (HashMap) templateParms.get(k);
			d.validateInsert("DEVICE_ATTRIBUTE_TEMPLATE", templateEntry);
			insertEntries.add(templateEntry);
		}
		
		d.createDataBaseEntries("DEVICE_ATTRIBUTE_TEMPLATE", insertEntries, null);
		return insertEntries;
	}
	
	/** 
	 * <p>The <strong>removeDeviceAttributeTemplate</strong> method removes 
	 * device attribute template entries that satisfy the where clause.</p>
	 *
	 * @param whereClause selects the template entries to be removed
  	 *
  	 * @return the number of device attribute template entries removed
  	 * @exception DMAPIException
	 */
	public static int removeDeviceAttributeTemplate(String whereClause)
		throws DMAPIException
	{
		if (whereClause == null || whereClause.length() == 0)
			throw new DMAPIException("MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
			
		DM_Device d = new DM_Device();
		return d.deleteDataBaseEntries("DEVICE_ATTRIBUTE_TEMPLATE", whereClause);
	}
	
	/** 
	 * <p>The <strong>replaceDeviceAttributeTemplate</strong> method 
     * replaces device attribute template entries in the database.</p>
     * 
     * <p>The entries matching the where clause are deleted and the new 
     * entries inserted in a single batch. The where clause is mandatory.</p>
	 *
	 * @param templateParms entries containing template attributes
	 * and values to be inserted into the database 
	 * @param whereClause selects the template entries to be replaced
  	 *
  	 * @exception DMAPIException
	 */
	public static void replaceDeviceAttributeTemplate(ArrayList templateParms, String whereClause)       
	throws DMAPIException
	{
		if (whereClause == null || whereClause.length() == 0)
			throw new DMAPIException("MissingWhereClauseForReplace", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
			
		ArrayList SQLstatements = new ArrayList();
		// The DELETE goes first in the batch. With no new entries, the matching rows are simply
		// removed.
		String deleteStatement = "DELETE FROM DEVICE_ATTRIBUTE_TEMPLATE " + whereClause;
		SQLstatements.add(deleteStatement);
		
		ArrayList insertEntries = new ArrayList();
		DM_Device d = new DM_Device();
		
		if (templateParms != null && templateParms.size() > 0) {
			for (int k=0; k< templateParms.size();k++) {
				HashMap templateEntry = (HashMap) templateParms.get(k);
				d.validateInsert("DEVICE_ATTRIBUTE_TEMPLATE", templateEntry);
				insertEntries.add(templateEntry);
			}
			ArrayList insertStatements = d.createInsertStatements("DEVICE_ATTRIBUTE_TEMPLATE", insertEntries, null);
			
			for (int x=0; x < insertStatements.size(); x++) {
				SQLstatements.add((String) insertStatements.get(x));
			}
		}
		
		d.processBatch(SQLstatements);
	}
	
	/** 
	 * <p>The <strong>readInstalledSW</strong> method returns
     * a collection of installed software entries.</p>
     * 
	 * @param maxSize maximum number of installedSW to be returned.
	 * A value of -1 means return all installedSW satisfying the query.
	 */
	public static ArrayList readInstalledSW(ArrayList selection, String whereClause, String sort, long maxSize)
			throws DMAPIException
	{
		DM_Device d = new DM_Device();
		return d.readDataBaseEntries("InstalledSWView",selection, whereClause, sort, maxSize);
	}

	/** 
	 * <p>The <strong>createInstalledSW</strong> method adds a device 
	 * installed software entry to the database.</p>
	 *
	 * @param installedSWEntry an entry containing 
	 * attributes and values to be inserted into the database 
	 * @return the installed software entry that has been added into db
	 * @exception DMAPIException
	 */
	public static HashMap createInstalledSW(HashMap installedSWEntry)       
		throws DMAPIException   
	{
		DM_Device d = new DM_Device();
		d.validateInsert("INSTALLED_SW", installedSWEntry);
		return d.createDataBaseEntries("INSTALLED_SW", installedSWEntry, null);
	}

	/** 
	 * <p>The <strong>createInstalledSW</strong> method adds device 
	 * installed software entries to the database.</p>
	 *
	 * @param installedSWEntries entries containing 
	 * attributes and values to be inserted into the database 
	 * @return the installed software entries that have been added into db
	 * @exception DMAPIException
	 */
	public static ArrayList createInstalledSW(ArrayList installedSWEntries)       
		throws DMAPIException   
	{
		DM_Device d = new DM_Device();
		// Every entry is validated before the single insert call.
		for (int x=0; x < installedSWEntries.size(); x++) {
			d.validateInsert("INSTALLED_SW", (HashMap) installedSWEntries.get(x));
		}
		return d.createDataBaseEntries("INSTALLED_SW", installedSWEntries, null);
	}
	
	/** 
	 * <p>The <strong>deleteInstalledSW</strong> method deletes device 
	 * installed software from the database </p> 
	 *
	 * @param whereClause 
	 * @exception DMAPIException
	 */
	public static int deleteInstalledSW(String whereClause)
		throws DMAPIException
	{
		if (whereClause == null || whereClause.length() == 0)
			throw new DMAPIException("MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
			
		DM_Device d = new DM_Device();
		return d.deleteDataBaseEntries("INSTALLED_SW", whereClause);
	}
	
	/** 
	 * <p>The <strong>getViewAttributes</strong> method gets the attributes of 
       a given view.</p>
	 *
	 * @param viewName name of view
	 *
	 * @return attributes of view
	 * @exception DMAPIException
	 */
	public static HashMap getViewAttributes(String viewName)
	throws DMAPIException
	{
		if (viewName == null || viewName.length() == 0)
			throw new DMAPIException("MissingInputForRead", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
				
				
		HashMap viewAttributes = new HashMap();
		DM_Device d = new DM_Device();

		viewAttributes.put("VIEW_NAME", viewName);
		String viewText = d.getViewDefinition(viewName);
		viewAttributes.put("VIEW_DEFINITION", viewText);
		
		ArrayList columnData = new ArrayList();
		ArrayList columnStuff = d.getColumnMetaData(viewName);
		for (int x = 0; x < columnStuff.size(); x++) {
			HashMap temp = (HashMap) columnStuff.get(x);
			HashMap data = new HashMap();
			data.put("COLUMN_NAME", temp.get("COLUMN_NAME"));
			data.put("MAX_SIZE", temp.get("MAX_SIZE"));
			data.put("IS_NULLABLE", temp.get("IS_NULLABLE"));			
			String dataTypeValue = null;
			Integer dataType = (Integer) temp.get("DATA_TYPE");
			int dType = dataType.intValue();
			// The same grouping as QueryParserUtil.getMetaData: character types are STRING, date
			// and time types are DATE, and all others are NUMBER.
			switch (dType) {
				case Types.LONGVARCHAR:
				case Types.CHAR:				
				case Types.VARCHAR:
					dataTypeValue = "STRING";
					break;
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					dataTypeValue = "DATE";
					break;
				default:
					dataTypeValue = "NUMBER";
			}
			data.put("DATA_TYPE", dataTypeValue);
			columnData.add(data);
		}
		viewAttributes.put("COLUMN_DATA", columnData);
		
		return viewAttributes;
	}
	
	//--------------------------------------------------------------------
	/** 
	 * <p>The <strong>createQueryView</strong> method is used to create 
       views based on query criteria.</p>
	 *
     * DEVICE_CLASS_ID defaults to -1 if no device class is specified.
     * 
	 * @exception DMAPIException
	 */
	public static HashMap createQueryView(HashMap viewEntry)
		throws DMAPIException
	{
		DM_Device d = new DM_Device();
		// The default is written into the caller's map.
		if (!viewEntry.containsKey("DEVICE_CLASS_ID")) {
			viewEntry.put("DEVICE_CLASS_ID", new Long(-1));
		}
		d.validateInsert("QUERY_VIEW", viewEntry);
		return d.createDataBaseEntries("QUERY_VIEW", viewEntry, null);
	}
	
	/** 
	 * <p>The <strong>deleteQueryView</strong> method deletes 
	 * the view(s) defined by the where clause.</p>
	 * 
	 * @exception DMAPIException
	 */
	public static int deleteQueryView(String whereClause)
		throws DMAPIException
	{
		if (whereClause == null || whereClause.length() == 0)
			throw new DMAPIException("MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
			
		DM_Device d = new DM_Device();
		return d.deleteDataBaseEntries("QUERY_VIEW", whereClause);
	}
	
	/** 
	 * <p>The <strong>readQueryView</strong> method returns
     * a collection of query views filtered on the selection,
	 * whereClause, and sort field, up to a maximum record size limit.</p>
	 *
	 * @return collection of queryViews
	 *
	 * @param maxSize maximum number of queryViews to be returned.
	 * A value of -1 means return all queryViews satisfying the query.
	 */
	public static ArrayList readQueryView(ArrayList selection, String whereClause, String sort, long maxSize)
			throws DMAPIException
	{
		DM_Device d = new DM_Device();
		return d.readDataBaseEntries("QueryViewPlusDeviceClass",selection, whereClause, sort, maxSize);
	}
	
	/** 
	 * <p>The <strong>updateQueryView</strong> method updates the
	 * view(s) defined by the where clause with the new attribute values
	 * defined in the input list.</p> 
	 *
	 * @param setList HashMap of key-value pairs to be modified.
	 * @param whereClause a String representing the where clause of the query.
	 * @return number of entries updated
	 */
	public static int updateQueryView(HashMap setList, String whereClause)        
		throws DMAPIException        
	{
		if (whereClause == null || whereClause.length() == 0)
			throw new DMAPIException("MissingWhereClauseForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
			
		if (setList == null || setList.size() == 0)
			throw new DMAPIException("MissingInputForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
			
		DM_Device d = new DM_Device();
		d.validateUpdate("QUERY_VIEW", setList);
		return d.updateDataBaseEntries("QUERY_VIEW", setList, whereClause);
	}
	
	//--------------------------------------------------------------------
	/** 
	 * <p>The <strong>readQuery</strong> method returns
     * a collection of query object from the NAMED_QUERY table</p>
     * 
	 * @param maxSize maximum number of query to be returned.
	 * A value of -1 means return all query satisfying the context.
	 */
	public static ArrayList readQuery(ArrayList selection, String whereClause, String sort, long maxSize)
			throws DMAPIException
	{
		DM_Device d = new DM_Device();
		
		if (selection != null) {
			// VIEWABLE_CRITERIA is added to the caller's list in place whenever QUERY_CRITERIA is
			// selected, so the stored text is read rather than rebuilt.
			if (selection.contains("QUERY_CRITERIA") && !selection.contains("VIEWABLE_CRITERIA")) {
				selection.add("VIEWABLE_CRITERIA");
			}
		}
		
		ArrayList results = d.readDataBaseEntries("NAMED_QUERY",selection, whereClause, sort, maxSize);
		
		if (results != null) {
			try {
				for (int z=0; z < results.size(); z++) {
					HashMap temp = (HashMap) results.get(z);
		
					//parse results data for Query object
					Object blobCriteria = temp.get("QUERY_CRITERIA");
					if (blobCriteria != null) {
						AbstractQuery query = QueryParser.restructureQuery(blobCriteria);
						temp.put("QUERY_CRITERIA", query);
						// The viewable text is computed only when the row has no such key; a
						// column present with a null value stays null.
						if (!temp.containsKey("VIEWABLE_CRITERIA")) {
							String viewableQuery = QueryParser.convertToViewableString(query);
							temp.put("VIEWABLE_CRITERIA", viewableQuery);
						}
						results.set(z, temp);
					}
				}
			} catch (DMCommonException ex) {
				throw new DMAPIException(ex);
			}
		}
		return results;
	}
	
	//--------------------------------------------------------------------
	/** 
	 * <p>The <strong>createQuery</strong> method creates 
	 * a query through a prepared statement.</p>
	 *
	 * <b>Required</b> attributes:
	 * <code><br>
	 * QUERY_CRITERIA (AbstractQuery)<br></code>
	 *
	 * @param queryEntry a list of query attributes and 
       values to be inserted in the database
	 *
	 * @return a list of query attributes that have been
       created in db
	 * @exception DMAPIException
	 */
	public static HashMap createQuery(HashMap queryEntry)        
		throws DMAPIException        
	{
		if (queryEntry == null || queryEntry.size() == 0)
			throw new DMAPIException("MissingInputForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
			
		AbstractQuery queryCriteria = (AbstractQuery) queryEntry.get("QUERY_CRITERIA");
		if (queryCriteria == null) 
			throw new DMAPIException("MissingInputForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		
		String viewableCriteria = "";
		try {
			// The expanded criteria, not the given ones, are stored, returned and used for the
			// viewable text.
			queryCriteria = QueryParser.expandEmbeddedQueries(queryCriteria);
			viewableCriteria = QueryParser.convertToViewableString(queryCriteria);
		} catch (DMCommonException ex) {
			throw new DMAPIException(ex);
		}
		
		DM_Device d = new DM_Device();
			
		// The caller's map is cloned. The returned map holds the expanded criteria, the viewable
		// text and whatever modifyInsertHashMap adds from QUERY_ID_seq.
		HashMap modifiedQueryEntry = (HashMap) queryEntry.clone();
		modifiedQueryEntry.put("QUERY_CRITERIA", queryCriteria);
		modifiedQueryEntry.put("VIEWABLE_CRITERIA", viewableCriteria);

		modifiedQueryEntry = d.modifyInsertHashMap(modifiedQueryEntry,"QUERY_ID_seq");

		String statement = d.createInsertStatement("NAMED_QUERY", modifiedQueryEntry, null);
		
		ArrayList array = new ArrayList();
		array.add(queryCriteria);

		// The criteria object goes in as a statement parameter, not as SQL text.
		d.usePreparedStatement(statement, array);
		
		return modifiedQueryEntry;
	}
	
	/** 
	 * <p>The <strong>deleteQuery</strong> method deletes 
	 * query entries that satisfy the given where clause.
	 */
	public static int deleteQuery(String whereClause)
		throws DMAPIException
	{
		if (whereClause == null || whereClause.length() == 0)
			throw new DMAPIException("MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
			
		DM_Device d = new DM_Device();
		return d.deleteDataBaseEntries("NAMED_QUERY", whereClause);
	}
	
	/** 
	 * <p>The <strong>deleteQuery</strong> method deletes 
	 * query entries that satisfy the given where clauses.
	 *
	 * @param whereClauses clauses for which to delete.
	 */
	public static int deleteQuery(ArrayList whereClauses)
	throws DMAPIException
	{
		if (whereClauses == null || whereClauses.size() == 0)
			throw new DMAPIException("MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

		DM_Device d = new DM_Device();
		
		int[] rc = d.deleteDataBaseEntries("NAMED_QUERY", whereClauses);
		
		int howMany = 0;
		
		for (int x = 0; x < rc.length; x++) {
			howMany += rc[x];
		}
		return howMany;
	}
	
	/**
	 * <p>The <strong>countDeviceFromQuery</strong> method returns
	 * the number of devices that satisfies the criteria within a
	 * pre-stored query</p>
	 *
	 * @return the number of devices that satisfies the criteria
	 * within a pre-stored query
	 * @exception DMAPIException
	 */
	public static long countDeviceFromQuery(String queryName)
		throws DMAPIException
	{
		if (queryName == null || queryName.length() == 0)
			throw new DMAPIException("InvalidQueryName", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", queryName, null);

		// Apostrophes in the name are doubled for the SQL literal. An unknown name raises
		// InvalidQueryName, as an empty one does.
		String whereClause = "WHERE QUERY_NAME='" + queryName.replace("'", "''") + "'";
		ArrayList results = readQuery(null, whereClause, null, -1);
		if (results != null && results.size() > 0) {
			HashMap qStuff = (HashMap) results.get(0);
			AbstractQuery query = (AbstractQuery) qStuff.get("QUERY_CRITERIA");

			try {
				String where_from[] = QueryParser.convertToExecutableString(query);
				whereClause = where_from[0];
				String fromList = where_from[1];
				
               DM_Device d = new DM_Device();
			   return d.countDataBaseEntries(fromList, whereClause, "DISTINCT DeviceView.DEVICE_ID");
			} catch (DMCommonException ex) {
				throw new DMAPIException(ex);
			}
		} else {
			throw new DMAPIException("InvalidQueryName", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", queryName, null); 
		}
	}
	
	//-------------------------------------------------------------------------
	/** 
	 * <p>The <strong>readInventory</strong> method returns
     * inventory table entries.</p>
     * 
     * <p>Since you can select multiple inventory tables, a Hashmap is returned 
     * containing all relevant inventory data. 
     * The hash key is the table name, so the basic access code may appear as:</p>
     * 
     * <br><code>
     * HashMap hm = readInventory(selection, whereClause, mult, null, -1);
     * ArrayList entries = (ArrayList) hm.get(tableName);
     * </code>
     * 
     * <p><strong>Note:</strong> If multipleSelection is null, then
     * this routine will return the entries of all inventory tables
     * listed for the where clause.
     *
     * @see #readDataBaseEntries readDataBaseEntries
     */
	public static HashMap readInventory(ArrayList selection, String whereClause, ArrayList multipleSelection, String sort, long maxSize)
			throws DMAPIException
	{
		HashMap returnEntries = new HashMap();
		DM_Device d = new DM_Device();
		// A single name is read directly. Otherwise each table is read in turn and stored under
		// its name, and an empty list gives an empty map.
		if ((multipleSelection != null) && (multipleSelection.size() == 1)) {
			String viewName = (String) multipleSelection.get(0);
			ArrayList entries = d.readDataBaseEntries(viewName,selection, whereClause, sort, maxSize);
			returnEntries.put(viewName, entries);
			return returnEntries;
		}
		ArrayList tableList = null;
		// With no list, the table names come from the DisplayViewWithDevice rows matching the
		// where clause, and the same clause is then applied to each table.
		if (multipleSelection == null) {
			ArrayList selection2 = new ArrayList();
			selection2.add("DISTINCT TABLE_NAME");
			tableList = d.readDataBaseEntries("DisplayViewWithDevice", selection2, whereClause, null, -1);
		} else {
			tableList = multipleSelection;
		}
		for (int x=0; x < tableList.size(); x++) {
			String oneTableName = null;
			if (multipleSelection == null) {
				HashMap hm = (HashMap) tableList.get(x);
				oneTableName = (String) hm.get("TABLE_NAME");
			} else {
				oneTableName = (String) tableList.get(x);
			}
			ArrayList entries = d.readDataBaseEntries(oneTableName,selection, whereClause, sort, maxSize);
			returnEntries.put(oneTableName, entries);
		}
		return returnEntries;
	}
	
	//-------------------------------------------------------------------------
	/** 
	 * <p>The <strong>getInventory</strong> method gets the 
	 * inventory information for a device specified by the device ID.</p>
	 * 
	 * The inventory information is saved to the specified
	 * file in XML format.
	 *
	 * @param deviceID ID of the device to query against
	 * @param inventoryTableName name of inventory table
	 * @param fileName name of XML output file
	 *
	 * @exception DMAPIException
	 */
	public static void getInventory(long deviceID, String inventoryTableName, 
									String fileName)
		throws DMAPIException
	{
		XMLUtil.getInventory(deviceID, inventoryTableName, fileName);
	}
	
	/* end of public methods */
	//-------------------------------------------------------------------------
	
	private HashMap getIDplusTableName(String deviceClassName)
		throws DMAPIException
	{
		ArrayList selection = new ArrayList();
		selection.add("DEVICE_CLASS_ID");
		selection.add("DEVICE_ATTR_TABLE");
		// Apostrophes are doubled, names compare exactly, and the first matching class is used.
		// The map holds DEVICE_CLASS_ID and DEVICE_ATTR_TABLE.
		String whereClause = "WHERE DEVICE_CLASS_NAME ='" + deviceClassName.replace("'", "''") + "'";
		ArrayList results = readDataBaseEntries("DEVICE_CLASS", selection, whereClause, null, -1);
		if (results != null && results.size() > 0)
		    return (HashMap) results.get(0);
		else
		    return null;
	}
	
	private String getTableName(Long deviceClassID)
	throws DMAPIException
	{
		ArrayList selection = new ArrayList();
		selection.add("DEVICE_ATTR_TABLE");
		// Null when the class is unknown or has no attribute table.
		String whereClause = "WHERE DEVICE_CLASS_ID =" + deviceClassID;
		ArrayList results = readDataBaseEntries("DEVICE_CLASS", selection, whereClause, null, -1);
		if (results != null && results.size() > 0) {
			HashMap hm = (HashMap) results.get(0);
			return (String) hm.get("DEVICE_ATTR_TABLE");
		} else {
			return null;
		}
	}
	
	private String getTableNameUsingDevice(long deviceID)
	throws DMAPIException
	{
		ArrayList selection = new ArrayList();
		selection.add("DEVICE_ATTR_TABLE");
		String whereClause = "WHERE DEVICE_ID =" + deviceID;
		// Null when the device is unknown or its class has no attribute table.
		ArrayList results = readDataBaseEntries("DeviceView", selection, whereClause, null, -1);
		if (results != null && results.size() > 0) {
			HashMap hm = (HashMap) results.get(0);
			return (String) hm.get("DEVICE_ATTR_TABLE");
		} else {
			return null;
		}
	}
	
	private boolean isAutoEnrollOn()
	throws DMAPIException
	{
		// Auto enrollment is on unless the AUTO_ENROLL setting is FALSE (in any case); a missing
		// setting counts as on.
		String wClause = "WHERE SETTING_KEY='AUTO_ENROLL'";
		ArrayList settings = readDataBaseEntries("DMS_SETTING", null, wClause, null, -1);
		if (settings != null && settings.size() > 0) {
			for (int x=0; x < settings.size(); x++) {
				HashMap hm = (HashMap) settings.get(x);
				String key = (String) hm.get("SETTING_KEY");
				if (key.equalsIgnoreCase("AUTO_ENROLL")) {
					String value = (String) hm.get("SETTING_VALUE");
					if (value.equalsIgnoreCase("FALSE"))
						return false;
					else
						return true;
				}
			}
		}
		return true;
	}

	private String generateDeviceName(Long deviceID, Long deviceClassID)
	throws DMAPIException
	{
		String autoDeviceName = null;

		String wClause = "WHERE DEVICE_CLASS_ID=" + deviceClassID;
		ArrayList selection = new ArrayList();
		selection.add("AUTO_DEVICE_NAME");
		ArrayList dcResults = readDataBaseEntries("DEVICE_CLASS", selection, wClause, null, -1);
		if (!dcResults.isEmpty()) {
			autoDeviceName = (String) ((HashMap) dcResults.get(0)).get("AUTO_DEVICE_NAME");
		}
		
		// Names are generated only for classes whose AUTO_DEVICE_NAME is "T". Example: device ID
		// 42 at 1000000 ms gives "42_1000000". Null tells the caller that generation is not
		// allowed.
		if (autoDeviceName != null && autoDeviceName.equals("T")) {
			Date now = new Date();
			return deviceID + "_" + now.getTime();
		} else {
			return null;
		}
	}

	/**
	 * getDeviceNotificationEntries parses input and returns an arraylist whose first
	 * element is the notification type, followed by hashmap entries
	 * to use in insertion into database.
	 */
	private static ArrayList getDeviceNotificationEntries(HashMap inputEntries, Long deviceID)
	    throws DMAPIException
	{
		ArrayList notification = new ArrayList();
		HashMap hm = (HashMap) inputEntries.get("NOTIFICATION");
		// A NOTIFICATION key mapped to null gives a list holding only a null type.
		if (hm == null){
			notification.add(null);
			return notification;
		}

		String notificationType = (String) hm.get("NOTIFICATION_TYPE");

		ArrayList maskedList = null;
		// Attributes that the template marks with MASK = 'T' for this type are encrypted. With no
		// type, nothing is encrypted.
		if (notificationType != null && notificationType.length() > 0) {
			DM_Device me = new DM_Device();
			String selectSQL = "SELECT ATTRIBUTE_NAME FROM NOTIFICATION_TEMPLATE WHERE MASK = 'T' AND NOTIFICATION_TYPE='" + notificationType.replace("'", "''") + "'";
			ArrayList results = me.processSelect(selectSQL, -1);
			if (results != null && results.size() > 0) {
				maskedList = new ArrayList();
				for (int x=0; x < results.size(); x++) {
					HashMap hmResult = (HashMap) results.get(x);
					maskedList.add(hmResult.get("ATTRIBUTE_NAME"));
				}
			}
		}

		notification.add(notificationType);
		
		Set hs = hm.keySet();
		Iterator keyIterator = hs.iterator(); 

		while (keyIterator.hasNext()) {
			HashMap temp = new HashMap();
			String key = (String) keyIterator.next();
			// Every key other than NOTIFICATION_TYPE becomes one row of DEVICE_ID, ATTRIBUTE_NAME
			// and ATTRIBUTE_VALUE.
			if (!key.equals("NOTIFICATION_TYPE")) {
				temp.put("DEVICE_ID", deviceID);
				temp.put("ATTRIBUTE_NAME", key);
				// masked attributes are stored encrypted
				if (maskedList != null && maskedList.contains(key)) {
					String v = (String) hm.get(key);
					temp.put("ATTRIBUTE_VALUE", CipherUtils.encryptString(v));
				} else {
					temp.put("ATTRIBUTE_VALUE", hm.get(key));
				}
				notification.add(temp);
			}
		}
		
		return notification;
	}
	
	private void addJobsToDevice(Long deviceID, String owner, Long deviceClassID)
	throws DMAPIException
	{
		// An empty owner is treated as no owner.
		if (owner != null && owner.length() <= 0)
			owner = null;
	
		ArrayList selection = new ArrayList();
		selection.add("JOB_ID");
		selection.add("ACTIVATION_TIME");
		
		String whereClause = null;
		// Only pending or executable enrollment jobs of this class that send notifications and
		// have no job or connection query apply. Without an owner, group jobs are left out; with
		// one, they are filtered below.
		if (owner == null) {
			whereClause = "WHERE TARGET_DEVCLASS_ID=" + deviceClassID + " AND " +
					      "JOB_STATUS" + " IN ('PENDING', 'EXECUTABLE') AND " + 
						  "SEND_NOTIFICATION" + "='T' AND " + 
						  "ENROLLMENT_JOB" + "='T' AND " + 
						  "JOB_QUERY_ID" + " IS NULL AND " +
						  "CONNECTION_QUERY_ID" + " IS NULL AND " +
						  "GROUP_NAME" + " IS NULL";
		} else {
			selection.add("GROUP_NAME");
			whereClause = "WHERE TARGET_DEVCLASS_ID=" + deviceClassID + " AND " +
					      "JOB_STATUS" + " IN ('PENDING', 'EXECUTABLE') AND " + 
						  "SEND_NOTIFICATION" + "='T' AND " + 
						  "ENROLLMENT_JOB" + "='T' AND " + 
						  "JOB_QUERY_ID" + " IS NULL AND " +
						  "CONNECTION_QUERY_ID" + " IS NULL";
		}
		ArrayList results = readDataBaseEntries("JobHistoryView", selection, whereClause, null, -1);
		ArrayList batchInserts = new ArrayList();
		ArrayList validGroups = new ArrayList();

		if (results != null && results.size() > 0) {
			for (int x=0; x < results.size(); x++) {
				HashMap hm = (HashMap) results.get(x);
				Long jobID = (Long) hm.get("JOB_ID");
				Date actDate = (Date) hm.get("ACTIVATION_TIME");
				
				boolean insertRow = true;
				// group jobs only apply when the owner belongs to the group
				if (owner != null) {
					String groupName = (String) hm.get("GROUP_NAME");					
					if (groupName != null && groupName.length() > 0) {
						// The owner's groups are fetched on the first group job and again only
						// while that list is empty.
						if (validGroups.size() == 0) {
							validGroups  = SubscriptionManager.getSubscriptionManager().listGroupsForUser(owner);
						}
						if (!validGroups.contains(groupName))
							insertRow = false;
					}
				}
			
				if (insertRow) {
					// NEXT_NOTIFY_TIME is set to the job's activation time.
					String notificationJob =
						"INSERT INTO JOB_NOTIFICATION " + 
						"(JOB_ID, DEVICE_ID, NEXT_NOTIFY_TIME) VALUES (" + 
						jobID + "," + deviceID + "," + processDate(actDate) + ")";
					batchInserts.add(notificationJob);
				}
		   }
		   
		   if (batchInserts.size() > 0) {
				processBatch(batchInserts);
		   }
		}
	}
}
