package com.syrerio.dms.dmapi;

import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.ras.DMRASConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Device Database Manager API Class is an interface to the Device
 * Database Manager.  Each resource is dispatched to its own handler
 * class; unknown resources go to the generic database access.
 */
public class DM_API extends DM_Object implements Serializable, DMRASConstants
{
  /**
   * This public string and the private one below hold the same text.
   */
  public static final String copyright =
    "\n\n" +
    "(C) Copyright Acme Vendor 2000, 2002\n" +
    "\n";

  private final static String copyrightNotice =
    "\n\n" +
    "(C) Copyright Acme Vendor 2000, 2002\n" +
    "\n";
  
  /**
   * The class name is kept for tracing and logging.
   */
  private static final String CLASS_NAME =
    "com.syrerio.dms.dmapi.DM_API";

  // Holds names of all valid resources.
  private static ArrayList resourceList = new ArrayList();

  /**
   * Instances are created only inside this class's static methods to reach the inherited database
   * calls.
   */
  protected DM_API()
  { }

  /**
   * Generates a where clause for a search condition.
   *
   * @param resource Valid resource type.
   *
   * @param whereList an ArrayList containing DatabaseCondition objects.
   *
   * @return String where clause for this search condition.
   *
   * @exception DMAPIException 
   */
  public static String createWhereClause(String resource,
					 ArrayList whereList) throws
    DMAPIException
  {
    // Check list of conditions.
    if (whereList == null
	|| whereList.size() == 0)
      {
	throw new DMAPIException("MissingInputForWhereClause", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    String viewName;

    // If no resource passed in, then use KNOWN_TABLE
    if (resource == null
	|| resource.length() == 0)
      {
        // With no resource, KNOWN_TABLE is used as the generic table name, the same one a listed
        // resource maps to.
        viewName = "KNOWN_TABLE";
      }
    // Else, check name of resource to see if we know about it.
    else
      {
        // A listed resource maps to KNOWN_TABLE; any other name is passed through as the table
        // name.
        viewName = viewForWhereClause( resource );
      }

    // Access database and have class generate the where clause and return it.
    DM_API dmAPI = new DM_API();
    // createQualifiedWhereClause below skips this mapping and passes the resource straight
    // through, and it requires a resource.
    return dmAPI.createwhereclause(viewName, whereList);
  }

  /**
   * Generates a qualified where clause for a search condition.
   *
   * @param resource Valid resource type.
   *
   * @param whereList an ArrayList containing DatabaseCondition objects.
   *
   * @return String where clause for this search condition.
   *
   * @exception DMAPIException 
   */
  public static String createQualifiedWhereClause(String resource,
						  ArrayList whereList) throws
    DMAPIException
  {
    // Check for view.
    if ( resource == null
	 || resource.length() == 0)
      {
	throw new DMAPIException("MissingResourceForWhereClause", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    // Check list of conditions.
    if (whereList == null
	|| whereList.size() == 0)
      {
	throw new DMAPIException("MissingInputForWhereClause", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    // Access database and have class generate the where clause and return it.
    DM_API dmAPI = new DM_API();
    // The resource is passed through unchanged, unlike createWhereClause, which maps it to a
    // generic table name.
    return dmAPI.createqualifiedwhereclause(resource, whereList);
  }

  /**
   * Counts the records meeting search conditions.
   *
   * @param resource Valid resource type.
   *
   * @param where Depending on view, either an AbstractQuery (for Devices) or a String contain a SQL where clause.
   *
   * @return long number of records meeting search conditions.
   *
   * @exception DMAPIException 
   */
  public static long count(String resource,
			   Object where) throws
    DMAPIException
  {
    // Check for view.
    if ( resource == null
	 || resource.length() == 0)
      {
	throw new DMAPIException("MissingResourceForCount", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    // Check for Devices with an AbstractQuery being returned.
    if (resource.equals("Device")
	&& where instanceof AbstractQuery)
      {
        return (DM_Device.countDevice( (AbstractQuery) where ));
      }
    else
      {
	// Only Device with an AbstractQuery takes the branch above; an AbstractQuery for any other
	// resource fails this cast with a ClassCastException.
	String whereClause = (String) where;
	// The resource name is mapped to the table or view the count runs against; unknown names are
	// counted against a table of the same name.
	String viewName = viewForCount( resource, whereClause );

	// Access database and have class generate count and return it.
	DM_API dmAPI = new DM_API();
	return (dmAPI.countDataBaseEntries(viewName, whereClause));
      }
  }

  /**
   * Counts the records meeting search conditions.
   *
   * @param resource Valid resource type.
   *
   * @param where Depending on view, either an AbstractQuery or a String contain a SQL where clause.
   *
   * @param distinctColumn Name of column to use for distinct count.
   *
   * @return long number of records meeting search conditions.
   *
   * @exception DMAPIException 
   */
  public static long count(String resource,
			   Object where,
			   String distinctColumn) throws
    DMAPIException
  {
    // If no distinctColumn specified, then simply call original method.
    if (distinctColumn == null
	|| distinctColumn.length() < 1)
      {
	// A null or empty distinctColumn falls back to the plain count, which also handles the
	// AbstractQuery form for Device.
	return count(resource, where);
      }

    // The resource check comes after the fallback above, so with no distinctColumn the delegated
    // count raises the same error instead.
    if ( resource == null
	 || resource.length() == 0)
      {
	throw new DMAPIException("MissingResourceForCount", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    // Unlike the two-argument count, there is no AbstractQuery branch here, so a distinct count
    // for Device needs a String where clause; an AbstractQuery fails this cast.
    String whereClause = (String) where;
    String viewName = viewForCount(resource, whereClause);

    // Access database and have class generate count and return it.
    DM_API dmAPI = new DM_API();
    return (dmAPI.countDataBaseEntries(viewName, whereClause, distinctColumn));
  }

  /**
   * Inserts a row into a table.
   *
   * @param resource Valid resource type.
   *
   * @param recordEntry a HashMap containing name/value pairs to be inserted.
   *
   * @exception DMAPIException 
   */
  public static HashMap insert(String resource,
                              HashMap recordEntry)
    throws DMAPIException
  {
    HashMap rc = null;

    // Must have a resource indicated.    
    if ( resource == null
         || resource.length() == 0)
    {
      throw new DMAPIException("MissingResourceForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    }

    // Must actually have values to be put into the data base.
    if (recordEntry == null
        || recordEntry.size() == 0)
    {
      throw new DMAPIException("MissingInputForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    }

    // Each resource name is matched exactly and case-sensitively, so "device" is not "Device" and
    // goes to the generic insert with that literal table name.
    if (resource.equals("Device"))
      rc = DM_Device.createDevice(recordEntry);
    else if (resource.equals("Query_View"))
      rc = DM_Device.createQueryView(recordEntry);
    else if (resource.equals("Named_Query"))
      rc = DM_Device.createQuery(recordEntry);
    else if (resource.equals("Installed_SW"))
      rc = DM_Device.createInstalledSW(recordEntry);
    else if (resource.equals("Device_Class"))
      rc = DM_DeviceClass.createDeviceClass(recordEntry);
    else if (resource.equals("Inventory_Table"))
      rc = DM_DeviceClass.createInventoryTable(recordEntry);
    else if (resource.equals("JOB_TYPE"))
      rc = DM_DeviceClass.createJobClass(recordEntry);
    else if (resource.equals("Display_View"))
      rc = DM_DeviceClass.addDisplayViewData(recordEntry);
    else if (resource.equals("Display_View_Job_Type"))
      rc = DM_DeviceClass.addDisplayViewJobType(recordEntry);
    else if (resource.equals("Server"))
      rc = DM_Server.createServer(recordEntry);
    else if (resource.equals("Software"))
      rc = DM_Software.createSoftware(recordEntry);
    else if (resource.equals("Submitted_Job"))
      rc = DM_SubmittedJob.createJob(recordEntry);
    else if (resource.equals("Device_Job"))
      rc = DM_SubmittedJob.addDeviceToJob(recordEntry);
    else if (resource.equals("NOTIFICATION_HANDLER"))
      rc = DM_Notification.createNotificationHandler(recordEntry);
    else if (resource.equals("NOTIFICATION_STATUS"))
      rc = DM_Notification.createNotificationStatus(recordEntry);
    else if (resource.equals("DEVICE_CLASS_NOTIFICATION"))
      rc = DM_DeviceClass.createDeviceClassNotification(recordEntry);
    else
    {      
      // Any resource not named above, including a misspelled one, is inserted generically into a
      // table of that name.
      DM_API dmAPI = new DM_API();
      rc = dmAPI.createDataBaseEntries(resource, recordEntry, null);
    }

    return rc;
  }

  /**
   * Inserts rows into a table.
   *
   * @param resource Valid resource type.
   *
   * @param recordEntries an ArrayList containing name/value pairs to be inserted.
   *
   * @exception DMAPIException 
   */
  public static ArrayList insert(String resource,
				 ArrayList recordEntries)
    throws DMAPIException
  {
    ArrayList rc = null;

    // Must have a resource indicated.    
    if ( resource == null
         || resource.length() == 0)
    {
      throw new DMAPIException("MissingResourceForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    }

    // Must actually have at least one resourceEntry to be inserted.
    if (recordEntries == null
        || recordEntries.size() == 0)
    {
      throw new DMAPIException("MissingInputForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    }

    // Only these resources have a list-insert handler; Device and other single-row resources fall
    // to the generic insert for a list.
    if (resource.equals("Installed_SW"))
      rc = DM_Device.createInstalledSW(recordEntries);
    else if (resource.equals("Display_View"))
      rc = DM_DeviceClass.addDisplayViewData(recordEntries);
    else if (resource.equals("Display_View_Job_Type"))
      rc = DM_DeviceClass.addDisplayViewJobType(recordEntries);
    else if (resource.equals("Job_Parm_Template"))
      rc = DM_DeviceClass.addJobParmTemplate(recordEntries);
    else if (resource.equals("Device_Attribute_Template"))
      rc = DM_Device.addDeviceAttributeTemplate(recordEntries);
    else if (resource.equals("NOTIFICATION_TEMPLATE"))
      rc = DM_Notification.addNotificationTemplate(recordEntries);
    else
    {
      DM_API dmAPI = new DM_API();
      rc = dmAPI.createDataBaseEntries(resource, recordEntries, null);
    }

    return rc;
  }

  /**
   * Deletes rows from a table.
   *
   * @param resource Valid resource type.
   *
   * @param whereClause a String containing a SQL where clause to use in deleting records.
   *
   * @return int number of records deleted.
   *
   * @exception DMAPIException 
   */
  public static int delete(String resource,
			   String whereClause)
    throws DMAPIException
  {
    // Must have a resource indicated.    
    if ( resource == null
	 || resource.length() == 0)
      {
	throw new DMAPIException("MissingResourceForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    // Must have a where clause indicated.
    if ( whereClause == null
	 || whereClause.length() == 0)
      {
	throw new DMAPIException("MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    int rc = 0;

    // Branch to the handler class for the resource.
    if (resource.equals("Device"))
      rc = DM_Device.deleteDevice( whereClause );
    else if (resource.equals("Query_View"))
      rc = DM_Device.deleteQueryView( whereClause );
    else if (resource.equals("Named_Query"))
      rc = DM_Device.deleteQuery( whereClause );
    else if (resource.equals("Installed_SW"))
      rc = DM_Device.deleteInstalledSW( whereClause );
    else if (resource.equals("Device_Class"))
      rc = DM_DeviceClass.deleteDeviceClass( whereClause );
    else if (resource.equals("Inventory_Table"))
      rc = DM_DeviceClass.deleteInventoryTable( whereClause );
    else if (resource.equals("JOB_TYPE"))
      rc = DM_DeviceClass.deleteJobClass( whereClause );
    else if (resource.equals("Display_View"))
      rc = DM_DeviceClass.deleteDisplayViewData( whereClause );
    else if (resource.equals("Display_View_Job_Type"))
      rc = DM_DeviceClass.removeDisplayViewJobType( whereClause );
    else if (resource.equals("Server"))
      rc = DM_Server.deleteServer( whereClause );
    else if (resource.equals("Software"))
      rc = DM_Software.deleteSoftware( whereClause );
    else if (resource.equals("Submitted_Job"))
      rc = DM_SubmittedJob.deleteJob( whereClause );
    else if (resource.equals("Device_Job"))
      rc = DM_SubmittedJob.removeDeviceFromJob( whereClause );
    else if (resource.equals("Job_Parm_Template"))
      rc = DM_DeviceClass.removeJobParmTemplate( whereClause );
    else if (resource.equals("Device_Attribute_Template"))
      rc = DM_Device.removeDeviceAttributeTemplate(whereClause);
    else if (resource.equals("NOTIFICATION_HANDLER"))
      rc = DM_Notification.deleteNotificationHandler(whereClause);
    else if (resource.equals("NOTIFICATION_TEMPLATE"))
      rc = DM_Notification.removeNotificationTemplate(whereClause);
    else if (resource.equals("NOTIFICATION_STATUS"))
      rc = DM_Notification.deleteNotificationStatus(whereClause);
    else if (resource.equals("DEVICE_CLASS_NOTIFICATION"))
      rc = DM_DeviceClass.deleteDeviceClassNotification(whereClause);
    else
      {
	DM_API dmAPI = new DM_API();
	rc = dmAPI.deleteDataBaseEntries(resource, whereClause);
      }
    
    return rc;
  }

  /**
   * Deletes the rows matching each of a list of where clauses.
   *
   * @param resource Valid resource type.
   * @param whereClauses An ArrayList of where clauses for
   * the records to delete.
   * @return int total number of records deleted.
   */
  public static int delete(String resource, ArrayList whereClauses)
    throws DMAPIException
  {
    // Must have a resource indicated.    
    if ( resource == null
	 || resource.length() == 0)
    {
      throw new DMAPIException("MissingResourceForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    }

    // Must have some where clauses indicated.
    if ( whereClauses == null
	 || whereClauses.size() == 0)
    {
      throw new DMAPIException("MissingInputForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    }

    int howMany = 0;
    int[] rc;

    // Branch to the handler class for the resource.
    if (resource.equals("Device"))
      howMany = DM_Device.deleteDevice( whereClauses );
    else if (resource.equals("Named_Query"))
      howMany = DM_Device.deleteQuery( whereClauses );
    else if (resource.equals("Software"))
      howMany = DM_Software.deleteSoftware( whereClauses );
    else
    {
      DM_API dmAPI = new DM_API();
      // The generic path returns one count per where clause, in list order, and the total returned
      // is their sum; for counts 2, 0 and 5 the result is 7.
      rc = dmAPI.deleteDataBaseEntries(resource, whereClauses);

      // Sum the counts of each where clause.
      for (int x=0; x<rc.length; x++)
      {
        howMany = howMany + rc[x];
      }
    }

    return howMany;
  }
  
  /**
   * Updates entries in a table.
   *
   * @param resource Valid resource type.
   * @param setList a HashMap containing name/value pairs to be update.
   * @param whereClause a String SQL where clause.
   * @return int number updated
   */
  public static int update(String resource,
			   HashMap setList,
			   String whereClause)
    throws DMAPIException
  {
    int rc = 0;

    // Must have a resource indicated.    
    if ( resource == null
	 || resource.length() == 0)
      {
	throw new DMAPIException("MissingResourceForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    // Must have a where clause indicated.
    if ( whereClause == null
	 || whereClause.length() == 0)
      {
	throw new DMAPIException("MissingWhereClauseForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    // Must actually have values to be put into the data base.
    if (setList == null
        || setList.size() == 0)
    {
      throw new DMAPIException("MissingInputForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    }

    // Branch to the handler class for the resource.
    if (resource.equals("Device"))
      rc = DM_Device.updateDevice( setList, whereClause );
    else if (resource.equals("Query_View"))
      rc = DM_Device.updateQueryView( setList, whereClause );
    else if (resource.equals("Device_Class"))
      rc = DM_DeviceClass.updateDeviceClass( setList, whereClause );
    else if (resource.equals("Inventory_Table"))
      rc = DM_DeviceClass.updateInventoryTable( setList, whereClause );
    else if (resource.equals("JOB_TYPE"))
      rc = DM_DeviceClass.updateJobClass( setList, whereClause );
    else if (resource.equals("Server"))
      rc = DM_Server.updateServer( setList, whereClause );
    else if (resource.equals("Software"))
      rc = DM_Software.updateSoftware( setList, whereClause );
    else if (resource.equals("NOTIFICATION_HANDLER"))
      rc = DM_Notification.updateNotificationHandler( setList, whereClause );
    else if (resource.equals("NOTIFICATION_STATUS"))
      rc = DM_Notification.updateNotificationStatus( setList, whereClause );
    else if (resource.equals("DEVICE_CLASS_NOTIFICATION"))
      rc = DM_DeviceClass.updateDeviceClassNotification( setList, whereClause );
    else if (resource.equals("JOB_NOTIFICATION"))
      rc = DM_Notification.updateJobNotification( setList, whereClause );
    else
      {
	DM_API dmAPI = new DM_API();
	rc = dmAPI.updateDataBaseEntries( resource, setList, whereClause );
      }

    return rc;
  }

  /**
   * Updates entries in a table for a specific device.
   * Only the Device resource is supported.
   *
   * @param resource Valid resource type.
   * @param setList a HashMap containing name/value pairs to be update.
   * @param deviceID Long containing the deviceId value (from device table).
   * @return int number updated
   */
  public static int update(String resource,
			   HashMap setList,
			   Long deviceID)
    throws DMAPIException
  {
    int rc = 0;

    // Must have a resource indicated.    
    if ( resource == null
	 || resource.length() == 0)
      {
	throw new DMAPIException("MissingResourceForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    // Must have a device indicated.
    if ( deviceID == null )
      {
	throw new DMAPIException("MissingWhereClauseForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    // Must actually have values to be put into the data base.
    if (setList == null
        || setList.size() == 0)
    {
      throw new DMAPIException("MissingInputForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    }

    // Only Device can be updated by id; any other resource is rejected even when it has a
    // where-clause update handler.
    if (resource.equals("Device"))
      rc = DM_Device.updateDevice( setList, deviceID.longValue() );
    else
      throw new DMAPIException("UnsupportedResourceForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", resource, null);

    return rc;
  }

  /**
   * Reads entries from a table.
   *
   * @param resource Valid resource type.
   * @param selection an ArrayList containing column names to be returned.
   * @param where Depending on the resource indicated, this can be either
   * a SQL String or an AbstractQuery.
   * @param sort A list of column names comma delimited to use in sorting the output.
   * @param maxSize Maximum number of records to return.
   */
  public static ArrayList read(String resource,
			       ArrayList selection,
			       Object where,
			       String sort,
			       long maxSize)
    throws DMAPIException
  {
    ArrayList rc = null;

    // Must have a resource indicated.
    if ( resource == null
	 || resource.length() == 0)
      {
	throw new DMAPIException("MissingResourceForRead", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    // An AbstractQuery is only supported for Devices.
    if (where instanceof AbstractQuery)
    {
      // An AbstractQuery for any resource other than Device is rejected here rather than reaching
      // the String cast below, which would throw a ClassCastException.
      if ( !resource.equals("Device") )
      {
        throw new DMAPIException("UnsupportedResourceForRead", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", resource, null);
      }
      rc = DM_Device.readDevice(selection, (AbstractQuery) where, sort, maxSize);
    }
    else if (where == null
             && resource.equals("Device"))
    {
      // A null where clause for Device is cast to AbstractQuery so the AbstractQuery overload of
      // readDevice is chosen; a null String would otherwise go to the String overload.
      rc = DM_Device.readDevice(selection, (AbstractQuery) where, sort, maxSize);
    }
    else
    {
      // Past the two branches above, where must be a String or null; any other type throws a
      // ClassCastException at this cast.
      String whereClause = (String) where;
      if (resource.equals("Device"))
	rc = DM_Device.readDevice(selection, whereClause, sort, maxSize);
      else if (resource.equals("Query_View"))
	rc = DM_Device.readQueryView(selection, whereClause, sort, maxSize);
      else if (resource.equals("Installed_SW"))
	rc = DM_Device.readInstalledSW(selection, whereClause, sort,
				       maxSize);
      else if (resource.equals("Named_Query"))
	rc = DM_Device.readQuery(selection, whereClause, sort, maxSize);
      else if (resource.equals("Device_Class"))
	rc = DM_DeviceClass.readDeviceClass(selection, whereClause, sort, maxSize);
      else if (resource.equals("Inventory_Table"))
	rc = DM_DeviceClass.readInventoryTable(selection, whereClause, sort,
					       maxSize);
      else if (resource.equals("JOB_TYPE"))
	rc = DM_DeviceClass.readJobClass(selection, whereClause, sort, maxSize);
      else if (resource.equals("Server"))
	rc = DM_Server.readServer(selection, whereClause, sort, maxSize);
      else if (resource.equals("Software"))
	rc = DM_Software.readSoftware(selection, whereClause, sort, maxSize);
      else if (resource.equals("Submitted_Job"))
	rc = DM_SubmittedJob.readJob(selection, whereClause, sort, maxSize);
      else if (resource.equals("Device_Job_History"))
        rc = DM_SubmittedJob.readDeviceJobHistory(selection, whereClause, sort, maxSize);
      else if (resource.equals("Applicable_Jobs"))
        rc = DM_SubmittedJob.readApplicableJobs(selection, whereClause, sort, maxSize);
      else if (resource.equals("Executable_Jobs"))
        rc = DM_SubmittedJob.readExecutableJobs(selection, whereClause, sort, maxSize);
      else if (resource.equals("Job_Parm"))
        rc = DM_SubmittedJob.readJobParms(selection, whereClause, sort, maxSize);
      else if (resource.equals("Job_Parm_Template"))
        rc = DM_DeviceClass.readJobParmTemplate(selection, whereClause, sort, maxSize);
      else if (resource.equals("Display_View_Job_Type"))
        rc = DM_DeviceClass.readDisplayViewJobType(selection, whereClause, sort, maxSize);
      else if (resource.equals("Device_Attribute_Template"))
        rc = DM_Device.readDeviceAttributeTemplate(selection, whereClause, sort, maxSize);
      else if (resource.equals("Eligible_Jobs"))
        rc = DM_SubmittedJob.readEligibleJobs(selection, whereClause, sort, maxSize);
      else if (resource.equals("NOTIFICATION_HANDLER"))
        rc = DM_Notification.readNotificationHandler(selection, whereClause, sort, maxSize);
      else if (resource.equals("NOTIFICATION_TEMPLATE"))
        rc = DM_Notification.readNotificationTemplate(selection, whereClause, sort, maxSize);
      else if (resource.equals("NOTIFICATION_STATUS"))
        rc = DM_Notification.readNotificationStatus(selection, whereClause, sort, maxSize);
      else if (resource.equals("DEVICE_CLASS_NOTIFICATION"))
        rc = DM_DeviceClass.readDeviceClassNotification(selection, whereClause, sort, maxSize);
      else if (resource.equals("JOB_NOTIFICATION"))
        rc = DM_Notification.readJobNotification(selection, whereClause, sort, maxSize);
      else
	{
	  DM_API dmAPI = new DM_API();
	  rc = dmAPI.readDataBaseEntries(resource, selection, whereClause,
                                         sort, maxSize);
	}
    }

    return rc;
  }

  /**
   * Reads entries from a table into a single HashMap.
   * Only Display_View, Inventory and Device_Attribute_Template
   * are supported.
   *
   * @param resource Valid resource type.
   * @param selection an ArrayList containing column names to be returned.
   * @param where A SQL String.
   * @param tableInfo an ArrayList of further selection data.
   * @param sort A list of column names comma delimited to use in sorting the output.
   * @param maxRows Maximum number of records to return.
   */
  public static HashMap read(String resource,
			     ArrayList selection,
			     String where,
			     ArrayList tableInfo,
			     String sort,
			     long maxRows)
    throws DMAPIException
  {
    HashMap table = null;

    if (resource == null
	|| resource.length() == 0)
    {
      throw new DMAPIException("MissingResourceForRead", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    }

    // This overload has no generic fallback: any resource but these three is rejected. Inventory
    // here differs from Inventory_Table used by the other read.
    if (resource.equals("Display_View"))
      table = DM_DeviceClass.readDisplayViewData(selection,
       where, tableInfo, sort,
       maxRows);
    else if (resource.equals("Inventory"))
      table = DM_Device.readInventory(selection, where,
                                      tableInfo, sort,
                                      maxRows);
    else if (resource.equals("Device_Attribute_Template"))
      table = DM_Device.readDeviceAttributeTemplate(selection, where,
                                      tableInfo, sort,
                                      maxRows);
    else
      throw new DMAPIException("UnknownResourceForRead", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", resource, null);

    return table;
  }

  /**
   * Replaces the entries of a table that match a where clause
   * with the given entries.
   *
   * @param resource Valid resource type.
   * @param tableEntries an ArrayList containing arrays of data.
   * @param whereClause a String containing a SQL where clause.
   */
  public static void replace(String resource,
			     ArrayList tableEntries,
			     String whereClause)
    throws DMAPIException
  {
    // Must have a resource indicated.
    if ( resource == null
	 || resource.length() == 0)
      {
	throw new DMAPIException("MissingResourceForReplace", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    // Must have a where clause indicated.
    if ( whereClause == null
	 || whereClause.length() == 0)
      {
	throw new DMAPIException("MissingWhereClauseForReplace", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    // Unlike delete and update, tableEntries is not checked here; a null or empty list is passed
    // on to the handler as given.
    if (resource.equals("Display_View"))
      DM_DeviceClass.replaceDisplayViewData( tableEntries, whereClause );
    else if (resource.equals("Display_View_Job_Type"))
      DM_DeviceClass.replaceDisplayViewJobType( tableEntries, whereClause );
    else if (resource.equals("Job_Parm_Template"))
      DM_DeviceClass.replaceJobParmTemplate( tableEntries, whereClause );
    else if (resource.equals("Device_Attribute_Template"))
      DM_Device.replaceDeviceAttributeTemplate(tableEntries, whereClause);
    else if (resource.equals("NOTIFICATION_TEMPLATE"))
      DM_Notification.replaceNotificationTemplate(tableEntries, whereClause);
    else if (resource.equals("SW_AVAILABILITY"))
        DM_Software.replaceSwAvailability(tableEntries, whereClause);
    else
    {
      DM_API dmAPI = new DM_API();
      dmAPI.replaceDataBaseEntries(resource, tableEntries, whereClause);
    }
    return;
  }

  /**
   * Cancels a job.
   *
   * @param resource Valid resource type that supports canceling.
   * @param whereClause a String SQL where clause.
   * @return int number canceled.
   */
  public static int cancel(String resource,
			   String whereClause)
    throws DMAPIException
  {
    // If no resource passed in, then use Job (default)
    if ( resource == null
	 || resource.length()==0)
      resource = "Submitted_Job";

    // Must have a where clause indicated.
    if ( whereClause == null
	 || whereClause.length()==0)
      {
	throw new DMAPIException("MissingWhereClauseForCancel", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    int rc = 0;

    if (resource.equals("Submitted_Job"))
      rc = DM_SubmittedJob.cancelJob(whereClause);
    else
      {
	throw new DMAPIException("UnsupportedResourceForCancel", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", resource, null);
      }

    return rc;
  }

  /**
   * Reads the attributes of a table.
   *
   * @param resource Valid table or view.
   * @param obj Object containing the values needed to get
   * the desired attributes.  For instance, the Job_Summary
   * will use a Long to indicate the job of interest.
   */
  public static HashMap readDatabaseAttributes(String resource, Object obj)
    throws DMAPIException
  {
    HashMap rc = null;

    // Must have a resource indicated.    
    if (resource == null
	|| resource.length() == 0)
      {
	throw new DMAPIException("MissingResourceForRead", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    // Must have a object indicated.
    if (obj == null)
      {
	throw new DMAPIException("MissingInputForDatabaseAttributes", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }

    // View attributes come from DM_Device, job summaries from DM_SubmittedJob.
    if (resource.equals("View_Attributes"))
      rc = DM_Device.getViewAttributes((String) obj);
    else if (resource.equals("Job_Summary"))
      rc = DM_SubmittedJob.getJobSummary((Long) obj);
    else
      {
	throw new DMAPIException("UnsupportedResourceForReadAttributes", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", resource, null);
      }

    return rc;
  }

  /**
   * Semantics of the whereClause string value depend on the value of
   * the resource string. In order to create the where clause without
   * knowing the column names we simply pass in a generic table name
   * as the first parameter. This method returns the right generic
   * table name which can be used to map right column names.
   *
   * @param resource - resource name for which where clause is
   *                   to be constructed
   * @return  String - the name of the generic table which can be used
   *                   to map right column names.
   */
  private static String viewForWhereClause( String resource )
  {
    // populate resource array list
    if( resourceList.isEmpty() )
      createResourceList();

    // return generic table name if resource is a known
    // resource else resource.
    return ( resourceList.contains(resource) )? "KNOWN_TABLE": resource;
  }

  /**
   * Maps the resource string to the actual table or view against which the
   * count should be done.
   *
   * @param resource - name of the resource 
   * @param whereClause - where clause that needs to be considered during 
   *                      counting
   * @return String - the name of the table or view to count against
   */
  private static String viewForCount( String resource, String whereClause )
  {
    String viewName = null;
    // Resources not mapped below, such as Query_View or NOTIFICATION_STATUS, are counted against a
    // table of the same name.
    if (resource.equals("Device"))
      viewName = "ExtendedDeviceView";
    else if (resource.equals("Installed_SW"))
      viewName = "InstalledSWView";
    else if (resource.equals("Device_Class"))
      viewName = "DEVICE_CLASS";
    else if (resource.equals("JOB_TYPE"))
      viewName = "JobClassView";
    else if (resource.equals("Server"))
      viewName = "DMS_SERVER";
    else if (resource.equals("Software"))
      viewName = "SOFTWARE";
    else if (resource.equals("Submitted_Job"))
    {
      // if job parameters are referenced then use JobHistoryJobParmView
      viewName ="JobHistoryPlusView";
      // A null or empty where clause keeps JobHistoryPlusView, since there is nothing to scan for
      // parameter columns.
      if ( whereClause != null && whereClause.length() > 0)
      {
        // Upper-casing makes the column-name test case-insensitive, so "parm_key = 'x'" and
        // "PARM_KEY = 'x'" both select the parameter view.
        String where = whereClause.toUpperCase();
        // The match is a plain substring test on the upper-cased clause, so "PARM_KEY" or
        // "PARM_VALUE" anywhere in it, including inside a quoted literal, switches the count to
        // JobHistoryJobParmView.
        if ( (where.indexOf("PARM_KEY") >= 0)
          || (where.indexOf("PARM_VALUE") >= 0) )
        {
          viewName = "JobHistoryJobParmView";
        }
      }
    }
    else if (resource.equals("Applicable_Jobs"))
      viewName = "ApplicableJobsView";
    else if (resource.equals("Executable_Jobs"))
      viewName = "ExecutableView";
    else if (resource.equals("Device_Job_History"))
      viewName = "DeviceJobHistoryView";
    else if (resource.equals("Inventory_Table"))
      viewName = "DEV_CLASS_INVENTORY";
    else if (resource.equals("Display_View"))
      viewName = "DISPLAY_VIEW";
    else if (resource.equals("NOTIFICATION_TEMPLATE"))
      viewName = "NOTIFICATION_TEMPLATE";
    else if (resource.equals("NOTIFICATION_HANDLER"))
      viewName = "NOTIFICATION_HANDLER";
    else if (resource.equals("DEVICE_CLASS_NOTIFICATION"))
      viewName = "DeviceClassNotificationHandler";
    else if (resource.equals("Display_View_Job_Type"))
      viewName = "DISPLAY_VIEW_JOB_TYPE_ASSOC";
    else
      viewName = resource;
  
    // Never null, because the final else falls back to the resource name.
    return viewName;
  }

  /**
   * This method inserts values into the array list
   * resourceList. These values are the various resources
   * that we need to deal with.
   */
  private static synchronized void createResourceList( ) 
  {
    // return if the list does contain values.
    if( !resourceList.isEmpty() )
      return;

    // add resources into the list.
    resourceList.add( "Device" ) ;
    resourceList.add( "Device_Class" ) ;
    resourceList.add( "Server" ) ;
    resourceList.add( "Software" ) ;
    resourceList.add( "Submitted_Job" ) ;
    resourceList.add( "Installed_SW" ) ;
    resourceList.add( "Applicable_Jobs" ) ;
    resourceList.add( "Device_Job_History" ) ;
    // Device_Job is added twice; contains() is unaffected by the duplicate.
    resourceList.add( "Device_Job" ) ;
    resourceList.add( "Query_View" ) ;
    resourceList.add( "Named_Query" ) ;
    resourceList.add( "Inventory" ) ;
    resourceList.add( "Inventory_Table" ) ;
    resourceList.add( "JOB_TYPE" ) ;
    resourceList.add( "Job_Class" ) ;
    resourceList.add( "Job_Parm_Template" ) ;
    resourceList.add( "Device_Job" ) ;
    resourceList.add( "Job_Parm" ) ;
    resourceList.add( "Display_View" ) ;
    resourceList.add( "Query_Device" ) ;
    resourceList.add( "View_Attributes" ) ;
    resourceList.add( "Job_Summary" ) ;
    resourceList.add( "Eligible_Jobs" );
    resourceList.add( "Executable_Jobs" );
    resourceList.add( "Device_Attribute_Template" );
    resourceList.add( "NOTIFICATION_HANDLER" );
    resourceList.add( "NOTIFICATION_TEMPLATE" );
    resourceList.add( "NOTIFICATION_STATUS" );
    resourceList.add( "DEVICE_CLASS_NOTIFICATION" );
    resourceList.add( "JOB_NOTIFICATION" );
    resourceList.add( "Display_View_Job_Type" );
    resourceList.add( "SW_TYPE" );
  }
}
