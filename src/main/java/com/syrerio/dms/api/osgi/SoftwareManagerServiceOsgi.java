/*
 * Exposes software catalog operations as a service by forwarding each call to a static
 * SoftwareManager method. Each method that wraps its call in a try block catches APIException,
 * stamps it with the default locale captured on entry, and rethrows only its message inside a new
 * DeviceManagerException, so the original exception type and cause are not carried over. Most
 * methods first write an entry trace with their arguments and that locale. The class keeps no
 * mutable state, so calls need no particular order. Query, device and bundle-ID lookups turn a
 * null array result into an empty one.
 */
package com.syrerio.dms.api.osgi;

import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.api.Query;
import com.syrerio.dms.api.QueryUtils;
import com.syrerio.dms.api.Software;
import com.syrerio.dms.api.SoftwareManager;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Locale;

/**
 * OSGi service class for the Software Manager
 * 
 *
 */
public class SoftwareManagerServiceOsgi
	implements com.syrerio.dms.api.SoftwareManagerService
{
	
	public final static String copyright =
	"\n" +
	"\n" +
	"(C) Copyright IBM Corp 2000, 2002" +
	"\n" +
	"\n";
	
    
    /**
     * Takes no configuration, because every operation goes to static SoftwareManager methods and
     * any instance behaves the same.
     */
    public SoftwareManagerServiceOsgi()
    {
        super();
    }
	
	public Software getSoftware(long softwareID)
    	throws com.syrerio.dms.api.DeviceManagerException
	{
		// The locale is read once, so the trace and any exception message use the same value even
		// if the default changes during the call.
		Locale locale = Locale.getDefault();
		DMRASTraceLogger.entry(this, "getSoftware", 11,
			"softwareID = " + softwareID + " Locale = " + locale);
			
		try
		{
			return SoftwareManager.getSoftware(softwareID);
	    }
	    catch (com.syrerio.dms.api.APIException api_e)
	    {
	    	// The locale is set before getMessage is read, and only that text crosses into
	    	// DeviceManagerException, so the APIException itself is dropped.
	    	api_e.setLocale(locale);
	        throw new com.syrerio.dms.api.DeviceManagerException(api_e.getMessage());
	    }
	}
	
	public Software[] getSoftwareFromQuery(Query queryParm)
    	throws com.syrerio.dms.api.DeviceManagerException
	{
		Locale locale = Locale.getDefault();
		DMRASTraceLogger.entry(this, "getSoftwareFromQuery", 11,
			"queryParm = " + queryParm + " Locale = " + locale);
			
		try
		{
			// The caller's Query is converted to the AbstractQuery form SoftwareManager takes,
			// while the maximum record count is read from queryParm itself and passed alongside.
			AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);
			Software[] sws = SoftwareManager.getSoftwareFromQuery(query, queryParm.getMaxRecords());
			// A null result becomes an empty array, so callers can iterate without checking for
			// null.
			if(sws == null)
				sws = new Software[0];
			return sws;
	    }
	    catch (com.syrerio.dms.api.APIException api_e)
	    {
	    	api_e.setLocale(locale);
	        throw new com.syrerio.dms.api.DeviceManagerException(api_e.getMessage());
	    }
	}
	
	public int countSoftwareFromQuery(Query queryParm)
    	throws com.syrerio.dms.api.DeviceManagerException
	{
		Locale locale = Locale.getDefault();
		DMRASTraceLogger.entry(this, "countSoftwareFromQuery", 11,
			"queryParm = " + queryParm + " Locale = " + locale);
			
		try
		{
			AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);
			// Unlike getSoftwareFromQuery, no record limit from queryParm is passed here, only the
			// converted query.
			return SoftwareManager.countSoftwareFromQuery(query);
	    }
	    catch (com.syrerio.dms.api.APIException api_e)
	    {
	    	api_e.setLocale(locale);
	        throw new com.syrerio.dms.api.DeviceManagerException(api_e.getMessage());
	    }
	}
	
	public void deleteSoftware(long software_id)
    	throws com.syrerio.dms.api.DeviceManagerException
    {
		Locale locale = Locale.getDefault();
		DMRASTraceLogger.entry(this, "deleteSoftware", 11,
			"softwareID = " + software_id + " Locale = " + locale);
			
		try
		{
			// Nothing is returned, so a failure shows up only as the translated exception.
			SoftwareManager.deleteSoftware(software_id);
	    }
	    catch (com.syrerio.dms.api.APIException api_e)
	    {
	    	api_e.setLocale(locale);
	        throw new com.syrerio.dms.api.DeviceManagerException(api_e.getMessage());
	    }            
    }
	
	public long createSoftware(Software software, String uid, String pw)
    	throws com.syrerio.dms.api.DeviceManagerException
	{
		Locale locale = Locale.getDefault();
		// The trace records uid but leaves pw out.
		DMRASTraceLogger.entry(this, "createSoftware", 11,
			"software = " + software + "uid = " + uid + " Locale = " + locale);
			
		try
		{
			// When a last-modified time is present, the value of its getTime() is copied into the
			// last-modified date before storing, which changes the caller's Software object. A
			// null time leaves the date as the caller set it.
			if (software.getLastModifiedTime()!= null)
				software.setLastModifiedDate(software.getLastModifiedTime().getTime());
			return SoftwareManager.createSoftware(software, uid, pw);					
	    }
	    catch (com.syrerio.dms.api.APIException api_e)
	    {
	    	api_e.setLocale(locale);
	        throw new com.syrerio.dms.api.DeviceManagerException(api_e.getMessage());
	    }
	}
	
	public void updateSoftware(Software software)
    	throws com.syrerio.dms.api.DeviceManagerException
	{
		Locale locale = Locale.getDefault();
		DMRASTraceLogger.entry(this, "updateSoftware", 11,
			"software = " + software + " Locale = " + locale);
			
		try
		{
			// The same time-to-date copy as in createSoftware runs before the update, so both
			// fields agree when they are written.
			if (software.getLastModifiedTime()!= null)
				software.setLastModifiedDate(software.getLastModifiedTime().getTime());
			SoftwareManager.updateSoftware(software);
	    }
	    catch (com.syrerio.dms.api.APIException api_e)
	    {
	    	api_e.setLocale(locale);
	        throw new com.syrerio.dms.api.DeviceManagerException(api_e.getMessage());
	    }
	}
	
	public String[] getDeviceClasses()
    	throws com.syrerio.dms.api.DeviceManagerException
	{
		Locale locale = Locale.getDefault();
		DMRASTraceLogger.entry(this, "getDeviceClasses", 11,
			" Locale = " + locale);
			
		try
		{
			// The array is returned as is: unlike the query methods, a null result is not replaced
			// here, and the same holds for the other name-list lookups below.
			return SoftwareManager.getDeviceClassNames();
	    }
	    catch (com.syrerio.dms.api.APIException api_e)
	    {
	    	api_e.setLocale(locale);
	        throw new com.syrerio.dms.api.DeviceManagerException(api_e.getMessage());
	    }
	}
	
	public String[] getSoftwareTypes()
    	throws com.syrerio.dms.api.DeviceManagerException
	{
		Locale locale = Locale.getDefault();
		DMRASTraceLogger.entry(this, "getSoftwareTypes", 11,
			" Locale = " + locale);
			
		try
		{
			return SoftwareManager.getSoftwareTypes();
	    }
	    catch (com.syrerio.dms.api.APIException api_e)
	    {
	    	api_e.setLocale(locale);
	        throw new com.syrerio.dms.api.DeviceManagerException(api_e.getMessage());
	    }
	}
	
	public String[] getDeviceClassesForSoftwareType(String sw_type)
    	throws com.syrerio.dms.api.DeviceManagerException
	{
		Locale locale = Locale.getDefault();
		// The trace entry uses the name getDeviceClassesForSoftwareTypes, so search logs for that
		// spelling rather than the method name.
		DMRASTraceLogger.entry(this, "getDeviceClassesForSoftwareTypes", 11,
			"sw_type = " + sw_type + " Locale = " + locale);
			
		try
		{
			return SoftwareManager.getDeviceClassesForSoftwareType(sw_type);
	    }
	    catch (com.syrerio.dms.api.APIException api_e)
	    {
	    	api_e.setLocale(locale);
	        throw new com.syrerio.dms.api.DeviceManagerException(api_e.getMessage());
	    }
	}
	
	public String[] getJobTypesForSoftwareType(String sw_type)
    	throws com.syrerio.dms.api.DeviceManagerException
	{
		Locale locale = Locale.getDefault();
		DMRASTraceLogger.entry(this, "getJobTypesForSoftwareType", 11,
			"sw_type = " + sw_type + " Locale = " + locale);
			
		try
		{
			return SoftwareManager.getJobTypesForSoftwareType(sw_type);
	    }
	    catch (com.syrerio.dms.api.APIException api_e)
	    {
	    	api_e.setLocale(locale);
	        throw new com.syrerio.dms.api.DeviceManagerException(api_e.getMessage());
	    }
	}
	
	public String[] getSoftwareTypesForDeviceClass(String device_class)
    	throws com.syrerio.dms.api.DeviceManagerException
	{
		Locale locale = Locale.getDefault();
		DMRASTraceLogger.entry(this, "getSoftwareTypesForDeviceClass", 11,
			"device_class = " + device_class + " Locale = " + locale);
			
		try
		{
			return SoftwareManager.getSoftwareTypesForDeviceClass(device_class);
	    }
	    catch (com.syrerio.dms.api.APIException api_e)
	    {
	    	api_e.setLocale(locale);
	        throw new com.syrerio.dms.api.DeviceManagerException(api_e.getMessage());
	    }
	}
		
	public String[] getQueryAttributeNames()
		throws com.syrerio.dms.api.DeviceManagerException
	{
		Locale locale = Locale.getDefault();
		DMRASTraceLogger.entry(this, "getQueryAttributeNames", 11,
			" Locale = " + locale);
		// There is no try block here, so whatever SoftwareManager.getQueryAttributeNames throws is
		// passed on without locale stamping or conversion.
		return SoftwareManager.getQueryAttributeNames();
	}
	
	public Software[] getInstalledSoftware(long deviceID)
		throws com.syrerio.dms.api.DeviceManagerException
	{		
		
		// No entry trace is written here. The locale is kept only to localize exception messages.
		Locale locale = Locale.getDefault();
		
		try
		{
			// The device filter is built as a WHERE fragment by concatenation. deviceID is a long,
			// so the text holds only digits and an optional minus sign, for example 42 gives
			// "WHERE device_id = 42".
			String sql = "WHERE device_id = " + deviceID;
			Software[] sws = SoftwareManager.getSoftware(sql, 0);
			// A device with no matching software yields an empty array rather than null.
			if(sws == null)
				sws = new Software[0];
			return sws;
	    }
	    catch (com.syrerio.dms.api.APIException api_e)
	    {
	    	api_e.setLocale(locale);
	        throw new com.syrerio.dms.api.DeviceManagerException(api_e.getMessage());
	    }		
	}
	
	public java.util.HashMap getBundleAttributes(long software_id)
		throws com.syrerio.dms.api.DeviceManagerException
	{
		Locale locale = Locale.getDefault();
		DMRASTraceLogger.entry(this, "getBundleAttributes", 11,
			"software_id = " + software_id + " Locale = " + locale);
			
		try
		{
			// The HashMap from SoftwareManager is handed back directly, so its contents and a
			// possible null come straight from there.
			return SoftwareManager.getBundleAttributes(software_id);
	    }
	    catch (com.syrerio.dms.api.APIException api_e)
	    {
	    	api_e.setLocale(locale);
	        throw new com.syrerio.dms.api.DeviceManagerException(api_e.getMessage());
	    }
	}
	
	public long[] getBundleSoftwareIDsToLoad(java.util.HashMap deviceAttributes, long[] softwareIDs)
		throws com.syrerio.dms.api.DeviceManagerException
	{
		Locale locale = Locale.getDefault();
		// The trace name is getIDsOfSoftwareToLoad. softwareIDs is concatenated with the default
		// array toString, so the log shows the array type and hash, not the IDs.
		DMRASTraceLogger.entry(this, "getIDsOfSoftwareToLoad", 11,
			"deviceAttributes = " + deviceAttributes + " SoftwareIDs = " 
			+ softwareIDs + " Locale = " + locale);
			
		try
		{
			long[] sw_ids = SoftwareManager.getBundleSoftwareIDsToLoad(deviceAttributes, softwareIDs);
			// A null ID list becomes an empty long array, so callers can treat "nothing to load"
			// as length zero.
			if(sw_ids == null)
				sw_ids = new long[0];
			return sw_ids;
	    }
	    catch (com.syrerio.dms.api.APIException api_e)
	    {
	    	api_e.setLocale(locale);
	        throw new com.syrerio.dms.api.DeviceManagerException(api_e.getMessage());
	    }
		
	}
   
}
