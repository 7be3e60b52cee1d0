/*
 * Exposes device-management operations whose failures reach callers as Apache SOAP faults. Each
 * public method logs its entry through DMRASTraceLogger and forwards to a static DeviceManager or
 * SoftwareManager call. It returns that result unchanged, except that two queries replace a null
 * array with an empty one. An APIException gets the caller's locale, and its message is rethrown
 * as a SOAPException whose server fault code is suffixed with '.DeviceService'. Most methods also
 * catch any other Exception, print its stack trace and wrap it as an INTERNAL_ERROR APIException
 * before throwing the same kind of SOAPException. Every method takes a Locale, which goes into the
 * trace line, is applied to APIExceptions before their messages are read, and for some calls is
 * passed on to DeviceManager.
 */
package com.syrerio.dms.api;

import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * Most operations are a single delegation wrapped in the shared error-translation pattern, so a
 * new operation should copy that pattern to report failures the same way.
 */
public class DeviceService implements APIConstants, DMRASConstants {
    public final static String copyright = "\n\n(C) Copyright Example Software Ltd 2000, 2002\n\n";
    /**
     * Message file name passed with the INTERNAL_ERROR key each time a generic catch wraps an
     * unexpected exception.
     */
    private final static String API_MSG_FILE = "com.syrerio.dms.api.APIExceptionMsgs";
    static final String DMAPIExceptionMsgs = "com.syrerio.dms.dmapi.DMAPIExceptionMsgs";

    /**
     * Fills each attribute map only when the map is still null and its source collection exists,
     * so a map the caller already set is kept. It then returns the long that
     * DeviceManager.createDevice yields. updateDevice differs: it replaces the maps whenever the
     * source is non-null.
     */
    public long createDevice(com.syrerio.dms.api.Device device, Locale locale) throws Exception {
        // device is concatenated before any null check, so a null device logs as "null" and then
        // fails with NullPointerException on the next line, outside the try, reaching the caller
        // unwrapped.
        DMRASTraceLogger.entry(this, "createDevice", 11 , "device = " + device + " locale = " + locale) ;
        if ( device.getDeviceClassAttributesMap() == null && device.getDeviceClassAttributes() != null ) {
        	// new HashMap copies the entries, so later changes to the map do not touch the source
        	// collection held by the device.
        	device.setDeviceClassAttributesMap( new HashMap(device.getDeviceClassAttributes()) );
        }
        if ( device.getDeviceNotificationAttributesMap() == null && device.getDeviceNotificationAttributes() != null ) {
        	device.setDeviceNotificationAttributesMap( new HashMap(device.getDeviceNotificationAttributes()) );
        }
        
        // Only the delegation sits inside the try, so only DeviceManager failures are translated;
        // the map preparation above runs outside it.
        try {        	
                return DeviceManager.createDevice(device);
            } catch(APIException e) {		
            // The locale is applied before getMessage() is read, so a message that depends on the
            // locale is built for the caller's. A SOAPException thrown from this catch is not
            // caught by the catch (Exception) below, because sibling catch clauses only see
            // exceptions from the try block.
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            // Any other exception lands here, including runtime ones such as NullPointerException
            // from DeviceManager. The stack trace goes to standard error because the SOAP
            // exception carries only a message string.
            ee.printStackTrace();	    
            // The fault message is taken from this wrapper under the INTERNAL_ERROR key, not from
            // ee directly. The cause is kept inside the wrapper only.
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            // Uses the same fault code as the APIException branch, so clients can tell the two
            // cases apart only by message text.
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }
    
    /**
     * Returns whatever DeviceManager.getDevice yields for the id. There is no null check here, so
     * a missing device is reported however DeviceManager reports it.
     */
    public Device getDevice(long deviceID, Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "getDevice", 11 , "deviceID = " + deviceID +" locale = " + locale);
        try {
            Device device = DeviceManager.getDevice(deviceID);
            return device;
        }
        catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }
    
    /**
     * The argument order is name then class, matching DeviceManager.getDeviceFromName, while the
     * trace line prints the class first, as "class - name".
     */
    public Device getDeviceFromName(String deviceName, String deviceClassName, Locale locale) throws Exception {
        
        DMRASTraceLogger.entry(this, "getDeviceFromName", 11 , "device = " + deviceClassName + " - "  + deviceName + " locale = " + locale);
        try {
            return DeviceManager.getDeviceFromName(deviceName, deviceClassName);
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }

    
    /**
     * Overwrites both attribute maps whenever the source collection is non-null, discarding any
     * map the caller set, so the maps sent to DeviceManager mirror the collections. A null source
     * leaves the existing map untouched.
     */
    public void updateDevice(com.syrerio.dms.api.Device device, Locale locale)throws Exception {
        // device.toString() is called explicitly, so a null device throws NullPointerException
        // here, before the try, and is not turned into a SOAP exception.
        DMRASTraceLogger.entry(this, "updateDevice", 11 , "device = " + device.toString() + " locale = " + locale);
        if ( device.getDeviceClassAttributes() != null ) {
            device.setDeviceClassAttributesMap( new HashMap(device.getDeviceClassAttributes()) );
        }
        if ( device.getDeviceNotificationAttributes() != null ) {
            device.setDeviceNotificationAttributesMap( new HashMap(device.getDeviceNotificationAttributes()) );
        }
        try {
            // Void result: success is signalled only by returning without an exception.
            DeviceManager.updateDevice(device);	    
            return;
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }
	
    /**
     * Converts the transport Query into an AbstractQuery, runs it with the caller's record limit
     * and never returns null.
     */
    public Device[] getDevicesFromQuery( com.syrerio.dms.api.Query queryParm,Locale locale) throws Exception {
        // queryParm.toString() runs outside the try, so a null queryParm escapes as
        // NullPointerException rather than as a SOAP exception.
        DMRASTraceLogger.entry(this, "getDevicesFromQuery", 11 , "queryParm = " + queryParm.toString() +" locale = " + locale);
        Device devices[]; 
        try {	
            // Conversion sits inside the try, so a failure from QueryUtils is reported the same
            // way as one from the query itself.
            AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);
            // The record limit is read from the original Query object, not from the converted
            // AbstractQuery.
            devices = DeviceManager.getDevicesFromQuery(query, queryParm.getMaxRecords());	
            // A null result from DeviceManager becomes a zero-length array, so callers can iterate
            // the result without a null check.
            if(devices == null) {
                devices = new Device[0];
            }
            return devices;
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }

    /**
     * Converts the Query exactly as getDevicesFromQuery does, but passes no record limit to the
     * count.
     */
    public int countDevicesFromQuery( com.syrerio.dms.api.Query queryParm,Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "countDevicesFromQuery", 11 , "queryParm = " + queryParm.toString() +" locale = " + locale);
        try {	
            AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);
            return DeviceManager.countDevicesFromQuery(query);	
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }
    
    
    /**
     * Delegates deletion by id. For an unknown id, this method returns normally or throws,
     * whichever DeviceManager does.
     */
    public void deleteDevice(long device_id,Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "deleteDevice", 11 , "device_id = " + device_id +" locale = " + locale);
        try {	
	        DeviceManager.deleteDevice(device_id);
	        return;
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }
   
    /**
     * Unlike the plain lookups, passes the locale on to DeviceManager, so locale-dependent content
     * in the returned DOM Element is built there.
     */
    public Element getDeviceInventory(long device_id, Locale locale) throws Exception {	
        DMRASTraceLogger.entry(this, "getDeviceInventory", 11 , "device_id = " + device_id +" locale = " + locale);
	try {
		return DeviceManager.getDeviceInventory(device_id, locale);
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    } 
    
    /**
     * Returns the DOM Element that DeviceManager builds for this device id, with the caller's
     * locale passed along.
     */
    public Element getNotificationStatus(long device_id, Locale locale) throws Exception {   
        DMRASTraceLogger.entry(this, "getNotificationStatus", 11 , "device_id = " + device_id +" locale = " + locale);
	try {
		return DeviceManager.getNotificationStatus(device_id, locale);
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    } 
    
    /**
     * displayView is passed unchanged to DeviceManager and is not checked here; null or unknown
     * values are handled, or rejected, downstream.
     */
    public Element getDeviceInventoryView(long device_id, String displayView, Locale locale) throws Exception {	
        DMRASTraceLogger.entry(this, "getDeviceInventoryView", 11 , "device_id =  " + device_id + " displayView = " + displayView +" locale = " + locale);
	try {
	    return DeviceManager.getDeviceInventoryView(device_id, displayView, locale);
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    } 
   
    /**
     * Hands the raw Query to DeviceManager instead of converting it through QueryUtils, as
     * getDevicesFromQuery and countDevicesFromQuery do, so for this call any conversion is
     * DeviceManager's job.
     */
    public Element getDeviceInventoryFromQuery(Query queryParm, String displayView, Locale locale) throws Exception {	
        DMRASTraceLogger.entry(this, "getDeviceInventoryFromQuery", 11 , "queryParm = " + queryParm.toString() +" displayView = " + displayView + " locale = " + locale);
        try {
            return DeviceManager.getDeviceInventoryFromQuery(queryParm, displayView, locale);
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }

        
    /**
     * Returns DeviceManager.getDeviceClassNames() as is, including a null result, which is not
     * replaced by an empty array as in getDevicesFromQuery.
     */
    public String[] getDeviceClasses(Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "getDeviceClasses", 11 , "locale = " + locale);
		
        try {
            String[] deviceClasses = DeviceManager.getDeviceClassNames();
            return deviceClasses;
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }
    
    /**
     * Has no try block, so an APIException escapes without its locale set and without conversion
     * to a SOAPException, and other exceptions propagate as thrown. tableName is logged under the
     * label queryViewName.
     */
    public String[] getQueryAttributeNames(String tableName, Locale locale) throws Exception {  		
        DMRASTraceLogger.entry(this, "getQueryAttributeNames", 11 , "queryViewName - " + tableName + " locale = " + locale);
        return DeviceManager.getQueryAttributeNames(tableName);	
    }   
    /**
     * Answers with DeviceManager.getDeviceClassSpecificAttributeNames for the class name and
     * returns that array exactly as given, null included.
     */
    public String[] getDeviceClassAttributeKeys(String deviceClassName, Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "getDeviceClassAttributeKeys", 11 , "DeviceClassName - " + deviceClassName + " locale = " + locale);
        try {
            String[] attributeNames = DeviceManager.getDeviceClassSpecificAttributeNames(deviceClassName);
            return attributeNames;
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }
   
    /**
     * Attribute metadata for the class comes back as a DOM Element built by DeviceManager with the
     * caller's locale.
     */
    public Element getDeviceAttributeMetaData(String deviceClassName, Locale locale) throws Exception {
	DMRASTraceLogger.entry(this, "getDeviceAttributeMetaData", 11 , "DeviceClassName - " + deviceClassName + " locale = " + locale);	
        try {
            Element metadata = DeviceManager.getDeviceAttributeMetaData(deviceClassName, locale);
            return metadata;
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
	    ee.printStackTrace();	    
	    APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
	    ae.setLocale(locale);
	    throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }
  
    /**
     * Takes no filter: each call asks DeviceManager for the whole list, and the locale is used
     * only for tracing and error messages.
     */
    public String[] getNotificationTypes(Locale locale) throws Exception {
	
	DMRASTraceLogger.entry(this, "getNotificationTypes", 11 , "locale = " + locale);
	try {
	    String[] deviceClasses = DeviceManager.getNotificationTypes();
	    return deviceClasses;
	}
	catch(APIException e) {		
	    e.setLocale(locale);
	    // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
	    throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
	} catch(Exception ee) {
	    ee.printStackTrace();	    
	    APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
	    ae.setLocale(locale);
	    throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }  
    
	/**
	 * Translates the keys through the named resource for the locale. Only APIException is
	 * converted, so any other exception, including runtime ones, propagates to the caller
	 * unchanged.
	 */
	public String[] LookupTranslatedString(String[] keys, String resourceName, Locale locale) throws Exception {
	
	// keys is an array, so string concatenation logs its type and identity hash rather than its
	// elements.
	DMRASTraceLogger.entry(this, "LookupTranslatedString", 11 , " keys = " +keys+ " resourceName = " +resourceName+ "  locale = " + locale);
	try {
	    return DeviceManager.lookupTranslatedString(keys, resourceName, locale);
	}
	catch(APIException e) {		
	    e.setLocale(locale);
	    // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
	    throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
	} 
    }  
		
	/**
	 * Notification types for one device class are passed through from DeviceManager; the locale is
	 * not forwarded.
	 */
	public String[] getDeviceClassNotificationTypes(String deviceClassName, Locale locale) throws Exception {
	DMRASTraceLogger.entry(this, "getDeviceClassNotificationTypes", 11 , "deviceClassname - " + deviceClassName + " locale = " + locale);
	try {
	    return DeviceManager.getDeviceClassNotificationTypes(deviceClassName);
	}
	catch(APIException e) {		
	    e.setLocale(locale);
	    // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
	    throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
	} catch(Exception ee) {
	    ee.printStackTrace();	    
	    APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
	    ae.setLocale(locale);
	    throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }
  
    /**
     * Attribute names for a notification type come from
     * DeviceManager.getNotificationAttributeNames, returned without a null check.
     */
    public String[] getNotificationAttributeKeys(String notificationType, Locale locale) throws Exception { 
        DMRASTraceLogger.entry(this, "getNotificationAttributeKeys", 11 , "notificationType - " + notificationType + "locale = " + locale);
        try {
            String[] attributeKeys = DeviceManager.getNotificationAttributeNames(notificationType);
            return attributeKeys;
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }  

    /**
     * Catches only APIException; any other exception from DeviceManager propagates without being
     * wrapped as INTERNAL_ERROR.
     */
    public Element getNotificationAttributeMetaData(String notificationType, Locale locale) throws Exception { 
        DMRASTraceLogger.entry(this, "getNotificationAttributeMetaData", 11 , "notificationType - " + notificationType + "locale = " + locale);
        try {
            return DeviceManager.getNotificationAttributeMetaData(notificationType, locale);
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        }
    }  
    
    /**
     * Takes no argument besides the locale and returns DeviceManager's list of named queries
     * unchanged.
     */
    public String[] getNamedQueries(Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "getNamedQueries", 11 , "locale = " + locale);
        try {
            return DeviceManager.getNamedQueries();
        }
        catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }  
    private HashMap inventoryTableMetaDataCache = new HashMap();

    /**
     * Inventory table names for a device class, fetched from DeviceManager on every call and
     * returned as given.
     */
    public String[] getInventoryTableNames(String deviceClassName, Locale locale) throws Exception { 
        DMRASTraceLogger.entry(this, "getInventoryTableNames", 11 , "deviceClassName - " + deviceClassName + "locale = " + locale);
        try {
            return DeviceManager.getInventoryTableNames(deviceClassName);
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }
    
    /**
     * Builds nothing itself: the metadata Element comes from DeviceManager with the locale
     * forwarded, and failures follow the two-branch pattern.
     */
    public Element getInventoryTableMetaData(String deviceClassName, Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "getInventoryTableMetaData", 11 , "deviceClassName - " + deviceClassName + "locale = " + locale);
        try {
            return DeviceManager.getInventoryTableMetaData(deviceClassName, locale);
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
        }
    }  
    
    /**
     * Group names for the owner, with the locale forwarded. Only APIException, named dme here, is
     * converted, and the generic INTERNAL_ERROR wrapping is absent.
     */
    public String[] getGroupsForUser(String owner, Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "getGroupsForUser", 11 , "owner = " + owner + " locale = " + locale);
        try {
            return DeviceManager.getGroupsForUser(owner, locale);
        } catch (APIException dme) {
	        dme.setLocale(locale);
	        throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", dme.getMessage() );
        }
    } 
    
    /**
     * Mirrors getGroupsForUser in the other direction: users for a group name, with the same
     * single-catch error handling.
     */
    public String[] getUsersInGroup(String groupName, Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "getUsersInGroup", 11 , "groupName = " + groupName + " locale = " + locale);
        try {
            return DeviceManager.getUsersInGroup(groupName, locale);
        } catch (APIException dme) {
            dme.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", dme.getMessage() );
        }
    } 
    
    /**
     * Returns DeviceManager's primitive long array for the group in the order given; the locale is
     * not forwarded.
     */
    public long[] getDevicesInGroup(String groupName, Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "getDevicesInGroup", 11 , "groupName = " + groupName + " locale = " + locale);
        try {
            return DeviceManager.getDevicesInGroup(groupName);
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        } catch(Exception ee) {
            ee.printStackTrace();	    
            APIException ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", ee);
            ae.setLocale(locale);
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", ae.getMessage() );
	    }
    } 
    /**
     * device_id is forwarded with the key and class name, but it is left out of the trace line, so
     * log entries for different devices look alike. Only APIException is converted.
     */
    public String[] getDeviceAttributeChoices (String parmKey, String deviceClassName, long device_id, Locale locale) throws Exception { 
    	
        DMRASTraceLogger.entry(this, "getDeviceAttributeChoices", 11 , "parmKey = " + parmKey + " deviceClassName  = " + deviceClassName + " Locale = " + locale); 
        
        try {
            return DeviceManager.getDeviceAttributeChoices(parmKey, deviceClassName, device_id, locale );
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        }
    } 
    /**
     * Same shape as getDeviceAttributeChoices, keyed by notification type instead of device class.
     */
    public String[] getNotificationAttributeChoices (String parmKey, String notificationType, long device_id, Locale locale) throws Exception { 
    	
        DMRASTraceLogger.entry(this, "getNotificationAttributeChoices", 11 , "parmKey = " + parmKey + " notificationType = " + notificationType + " Locale = " + locale); 
        
        try {
            return DeviceManager.getNotificationAttributeChoices(parmKey, notificationType, device_id, locale );
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        }
    } 
    
    /**
     * Asks SoftwareManager for Software rows whose filter is built from the device id. Only
     * APIException is converted to a SOAPException.
     */
    public com.syrerio.dms.api.Software[] getInstalledSoftware(long deviceID, Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "getInstalledSoftware", 11 , "deviceID = " + deviceID + " Locale = " + locale);
        com.syrerio.dms.api.Software[] sws;
        
        // deviceID is a long, so the clause contains only digits and an optional minus sign; for
        // example, 42 gives "WHERE device_id = 42".
        String sql = "WHERE device_id = " + deviceID;
        try {
            sws = SoftwareManager.getSoftware(sql, 0);
            // A null result becomes an empty array, matching getDevicesFromQuery, so callers
            // always receive an array.
            if (sws == null) {
                sws = new com.syrerio.dms.api.Software[0];
            }
        
            return sws;
        } catch(APIException e) {		
             e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        }
    } 

    /**
     * Turns eventTypes into a list before delegation. A null array, an empty array or a null first
     * element all give an empty list: {null, "X"} yields [], while {"X", null} is copied whole as
     * ["X", null].
     */
    public long registerForDeviceEvent(String deviceClassName, String url, String[] eventTypes, Locale locale) throws Exception { 
        ArrayList types;
        if (eventTypes == null || eventTypes.length == 0 || 
            eventTypes[0] == null)
        {
            types = new ArrayList();
        } else {
            // Arrays.asList is fixed-size and backed by the caller's array; wrapping it in a new
            // ArrayList gives DeviceManager an independent list that can grow.
            types = new ArrayList(Arrays.asList(eventTypes));
        }
        
        // Logging happens after the list is built, and it prints eventTypes as an array reference,
        // not its elements.
        DMRASTraceLogger.entry(this, "registerForDeviceEvent", 11 , "deviceClassName = " + deviceClassName + " URL  = " + url + " eventTypes = " + eventTypes  + " Locale = " + locale); 
        
        try {
            // Returns DeviceManager's long result unchanged. Only APIException is converted to a
            // SOAPException.
            return DeviceManager.registerForDeviceEvent(deviceClassName, url, types);
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        }
    } 
    
    /**
     * Removes the registration with the given notification_id. Success is signalled only by
     * returning normally, and only APIException is converted to a SOAPException.
     */
    public void deregisterForDeviceEvent(long notification_id, Locale locale) throws Exception { 
    	
        DMRASTraceLogger.entry(this, "deregisterForDeviceEvent", 11 , "notification_id = " + notification_id + " Locale = " + locale); 
        
        try {
            DeviceManager.deregisterForDeviceEvent(notification_id);
            return;
        } catch(APIException e) {		
            e.setLocale(locale);
            // The exception is represented as a SOAP SERVER_FAULT with '.DeviceService' added to the fault code
            throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".DeviceService", e.getMessage() );
        }
    } 
    
}
