/*
 * Serves as a static front end to the device-management data API for jobs assigned to devices. It
 * counts and lists device-job rows, looks up one assignment, adds and removes assignments, builds
 * XML progress reports, and registers or removes completion and interactive notifications. Query
 * methods turn an AbstractQuery into a WHERE clause with the inherited createDataBaseWhere and
 * pass it to getDeviceJob(String, int, Locale). That method reads LastDeviceJobView. For
 * device-only or job-only searches it also adds rows for reference gallery jobs a device could
 * receive, and marks those rows JOB_SUBMITTED. Row maps become DeviceJob objects in
 * createDeviceJobObj, which builds completion messages through createCompletionMessage. The two
 * static column lists filled in the static block are shared by every call, and DMAPIException
 * failures are rethrown wrapped in APIException.
 */
package com.syrerio.dms.api;

import com.syrerio.dms.common.CommonConfig;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmapi.DM_SubmittedJob;
import com.syrerio.dms.dmserver.DeviceManagementServerServlet;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeviceJobManager extends API_Manager
 implements ServerAPIConstants
{
  // copyright
  private static final String COPYRIGHT_NOTICE =
   "\n\n" +
   "(C) Copyright Example Vendor 2000, 2002\n\n";
  
  /**
   * Class tag passed to every DMRASTraceLogger entry, exit and debug call in this class.
   */
  private static final String CLASS_NAME = "com.syrerio.dms.api.DeviceJobManager";
  /**
   * Matches the literal that registerForJobCompletion checks before it consults
   * CommonConfig.getDMSAllowInteractiveJobs.
   */
  public static final String INTERACTIVE_TYPE = "interactive";
  /**
   * Matches the literal that turns on URL checking and selects the API_NOTIFICATION_EVENTS table
   * in the registration methods. Any other type value goes to API_INTERACTIVE_EVENTS instead.
   */
  public static final String COMPLETION_TYPE = "completion";
  
  /**
   * Message bundle for the XML_GENERATE_EXCEPTION errors thrown when building the progress
   * documents.
   */
  private final static String API_MSG_FILE = "com.syrerio.dms.api.APIExceptionMsgs";
  
  // available attributes
  static ArrayList DeviceJobSelectionList = new ArrayList();
  /**
   * Columns read from Device_Job_History by getDeviceJobStatus. Unlike the listing columns it has
   * no NEXT_RUN_DATE, and convertHistoryResults later renames several of these keys.
   */
  static ArrayList DeviceJobStatusSelection;
  
  static
  {
    // Columns read from LastDeviceJobView for every DeviceJob listing, and also for the per-job
    // device lookup in the job-search path. createDeviceJobObj reads these keys back out of each
    // row map.
    DeviceJobSelectionList.add("JOB_ID");
    DeviceJobSelectionList.add("DEVCLASS_ID");     
    DeviceJobSelectionList.add("DEVICE_NAME");     
    DeviceJobSelectionList.add("DEVICE_ID"); 
    DeviceJobSelectionList.add("DEVICE_CLASS_NAME"); 
    DeviceJobSelectionList.add("JOB_TYPE"); 
    DeviceJobSelectionList.add("JOB_STATUS"); 
    DeviceJobSelectionList.add("NEXT_RUN_DATE");  
    DeviceJobSelectionList.add("LAST_MODIFIED");
    DeviceJobSelectionList.add("JOB_COMP_STATUS"); 
    DeviceJobSelectionList.add("MESSAGE_KEY");
    DeviceJobSelectionList.add("MESSAGE_PARMS");
    DeviceJobSelectionList.add("USER_NAME");
    DeviceJobSelectionList.add("JOB_DESCRIPTION");
    
    DeviceJobStatusSelection = new ArrayList();
    DeviceJobStatusSelection.add("JOB_ID");
    DeviceJobStatusSelection.add("DEVICE_NAME");
    DeviceJobStatusSelection.add("DEVICE_ID");
    DeviceJobStatusSelection.add("DEVICE_CLASS_NAME");
    
    DeviceJobStatusSelection.add("DEVCLASS_ID");
    DeviceJobStatusSelection.add("JOB_TYPE"); 
    DeviceJobStatusSelection.add("JOB_STATUS"); 
    DeviceJobStatusSelection.add("LAST_MODIFIED");
    DeviceJobStatusSelection.add("JOB_COMP_STATUS"); 
    DeviceJobStatusSelection.add("MESSAGE_KEY");
    DeviceJobStatusSelection.add("MESSAGE_PARMS");
    DeviceJobStatusSelection.add("USER_NAME");
    DeviceJobStatusSelection.add("JOB_DESCRIPTION");
    
  }
  
 
  /**
   * Attribute names offered to callers for building queries. Several of them, such as
   * NEXT_JOB_RUN_DATE, DEVICE_OWNER and LAST_COMPLETION_DATE, are not among the LastDeviceJobView
   * column names listed above.
   */
  static final String[] QueryAttributes = {"JOB_ID","JOB_TYPE", 
             "DEVICE_CLASS_NAME","DEVICE_NAME", "DEVICE_ID", "JOB_STATUS", 
             "NEXT_JOB_RUN_DATE", "LAST_DEVICE_COMPLETION_STATUS",
             "DEVICE_OWNER", "JOB_DESCRIPTION", "LAST_COMPLETION_DATE"};

  /****************************************************************
   * Constructor
   *
   *****************************************************************/
  protected DeviceJobManager() throws APIException { }
  
  
  /***************************************************************
   * Count the number of device jobs that meet the search query.
   ***************************************************************/
  public static int countDeviceJobsFromQuery(AbstractQuery query)
    throws APIException 
  {
    String mName = "countDeviceJobsFromQuery";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
    
    String whereClause = null;
    
    DeviceJobManager me = new DeviceJobManager();
    // The clause comes from the inherited createDataBaseWhere keyed by "DEVICE_JOB_API". Counting
    // then goes to countDeviceJob against LastDeviceJobView only. The result therefore leaves out
    // the synthesized reference gallery rows that getDeviceJob can add, and it may be lower than
    // the length of a listing made with the same query.
    whereClause = me.createDataBaseWhere("DEVICE_JOB_API", query);
    
    DMRASTraceLogger.debug(
      524288L, 
      CLASS_NAME, 
      mName,
      11,
      "count device jobs " + whereClause);
        
    int howMany = countDeviceJob(whereClause);
    
    String s  = new Integer(howMany).toString();
    DMRASTraceLogger.debug(
      524288L, 
      CLASS_NAME, 
      mName,
      11,
      "returning " + s);
    
    DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
    return howMany;
  }
  
  /**********************************************************************
   * Get the amount of device jobs that meet the search criteria. 
   **********************************************************************/
  public static int countDeviceJob(String whereClause)
    throws APIException
  {
    try
    {
      // Counts stored rows in LastDeviceJobView that match the caller's clause, which is passed on
      // unchanged.
      long found = DM_API.count("LastDeviceJobView", 
                                whereClause);
    
      // The long count goes through its decimal string into an Integer. A count above
      // Integer.MAX_VALUE makes the Integer constructor throw NumberFormatException rather than an
      // APIException.
      Integer howMany = new Integer(String.valueOf(found));
      return howMany.intValue();
    }
    catch (DMAPIException ex)
    {
      throw new APIException(ex);
    }
  }
  
  /******************************************
   * Get all the information for a device job.
   ******************************************/
  public static DeviceJob getDeviceJob(long jobID, 
                                       long deviceID,
                                       Locale locale)
    throws APIException
  {
    String mName = "getDeviceJob";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
    
    // Only zero is rejected here; a negative ID goes on to the query and simply matches nothing.
    if(jobID == 0)
    {
      throw new APIException("InvalidJobID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(
        jobID).toString(), null);
    }
        
    if(deviceID == 0)
    {
      throw new APIException("InvalidDeviceID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(
        deviceID).toString(), null);
    }
       
    new DeviceJobManager();
    
    // Both IDs are numeric, so they are concatenated without quoting.
    String whereClause = "WHERE " + "JOB_ID=" + jobID + " AND DEVICE_ID=" +
                          deviceID;

    DMRASTraceLogger.debug(
      524288L, 
      CLASS_NAME, 
      mName,
      11,
      "get device job " + whereClause);
    
    // The clause names both JOB_ID and DEVICE_ID, so getDeviceJob skips its reference gallery
    // handling and does a plain LastDeviceJobView read, ordered by JOB_ID, DEVICE_ID,
    // LAST_MODIFIED. A max_records of 0 means no cap.
    DeviceJob[] deviceJobs = getDeviceJob(whereClause, 0, locale);
    
    // No stored row means the device never got this job through a history entry. It may still be a
    // valid target of a reference gallery job, so the pair is checked before failing.
    if(deviceJobs == null || deviceJobs.length < 1)
    {
      DMRASTraceLogger.debug(
        524288L, 
        CLASS_NAME, 
        mName,
        11,
        "device " + new Long(deviceID).toString() + 
        " not associated with job " + new Long(jobID).toString());
      
      // may be a reference gallery job.
      try
      {
        // couldDeviceBeAssignedJob decides whether the pair is valid without a stored row. If it
        // is not, the caller gets NoDeviceJobsAvailable with both IDs.
        if(!DM_SubmittedJob.couldDeviceBeAssignedJob(new Long(deviceID),
                                                     new Long(jobID)))
        {
          throw new APIException("NoDeviceJobsAvailable", 
            "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",new Long(
            jobID).toString(), new Long(deviceID).toString(), null);
        }
      
        // Builds a row from the job and device tables instead, marked JOB_SUBMITTED and dated by
        // the job's submitted time.
        return getDeviceJobData(jobID, deviceID, locale);
      }
      catch (DMAPIException ex)
      {
        throw new APIException(ex);
      }
    }
    
    DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
    // When several rows match, the first in JOB_ID, DEVICE_ID, LAST_MODIFIED order is returned.
    return deviceJobs[0];
  }
  
  /************************************************************************
   *  Get all the device jobs currently existing that meet 
   *  the search criteria.
   ************************************************************************/
  public static DeviceJob[] getDeviceJobsFromQuery(AbstractQuery query,
                                                   int max_records,
                                                   Locale locale)
    throws APIException
  {
    String mName = "getDeviceJobsFromQuery";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
    
    DeviceJobManager me = new DeviceJobManager();
    String whereClause = me.createDataBaseWhere("DEVICE_JOB_API", 
                                                query);
    DMRASTraceLogger.debug(
      524288L, 
      CLASS_NAME, 
      mName,
      11,
      "get device job " + whereClause);
    
    // Returns null, not an empty array, when nothing matches. With a positive max_records the
    // array can hold one extra element that signals more rows exist.
    DeviceJob[] dj = getDeviceJob(whereClause, max_records, locale);
        
    DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
        
    return dj;
  }
  
  /**
   * Reads device-job rows for a raw WHERE clause. It first sorts the search into one of three
   * kinds by the column names found in the clause. A device-only search adds reference gallery
   * jobs each matching device could receive. A job-only search adds every device each matching job
   * could reach. Anything else is a plain LastDeviceJobView read. The row maps are then capped and
   * turned into DeviceJob objects.
   */
  public static DeviceJob[] getDeviceJob(String whereClause, 
                                         int max_records,
                                         Locale locale)                             
    throws APIException
  {
    try
    {
      // Same ordering as the stored view reads; DeviceJobComparer applies the same three keys to
      // merged rows.
      String orderBy = "ORDER BY JOB_ID, DEVICE_ID, LAST_MODIFIED";

      ArrayList deviceJobRows = new ArrayList();
			
			// The uppercase copy is used only for keyword detection; the original clause goes to
			// the reads. Matching is by substring, so a keyword inside a quoted value also counts.
			String upperWhere = whereClause.toUpperCase();
			
			// see if dealing w/ devices...
			ArrayList deviceAttributes = new ArrayList();
			deviceAttributes.add("DEVICE_ID");
			deviceAttributes.add("DEVICE_NAME");
			deviceAttributes.add("USER_NAME");
			
			boolean deviceSearch = false;
			// deviceSearch is set when the clause mentions DEVICE_ID, DEVICE_NAME or USER_NAME.
			for(int x = 0; x < deviceAttributes.size(); x++)
			{
				if(upperWhere.indexOf((String)deviceAttributes.get(x)) >= 0)
				{
					deviceSearch = true;
				}
			}			

			// see if dealing w/ jobs...
			ArrayList jobAttributes = new ArrayList();
			jobAttributes.add("JOB_ID");
			jobAttributes.add("JOB_TYPE");
			jobAttributes.add("JOB_STATUS");
			jobAttributes.add("JOB_DESCRIPTION");
			
			boolean jobSearch = false;
			// jobSearch is set when the clause mentions JOB_ID, JOB_TYPE, JOB_STATUS or
			// JOB_DESCRIPTION.
			for(int x = 0; x < jobAttributes.size(); x++)
			{
				if(upperWhere.indexOf((String)jobAttributes.get(x)) >= 0)
				{
					jobSearch = true;
				}
			}			
			
			boolean giveUp = false;

			// Only a search of exactly one kind is extended. For example, "WHERE DEVICE_NAME LIKE
			// 'pda%'" is device-only and extended. "WHERE JOB_ID=5 AND DEVICE_ID=7" is both kinds
			// and falls back to the plain read. So does a clause that names only DEVCLASS_ID,
			// since it is in neither list.
			if(jobSearch && deviceSearch)
			{
				giveUp = true;
			}
			else if(!jobSearch && !deviceSearch)
			{
				giveUp = true;
			}
			
			// these are all attributes of the last completion record.
			// there is no linkage between the reference gallery 
			// jobs.
			if(upperWhere.indexOf("JOB_COMP_STATUS") >= 0)
			{
				giveUp = true;
			}  
			else if(upperWhere.indexOf("LAST_MODIFIED") >= 0)
			{
				giveUp = true;
			}
			else if(upperWhere.indexOf("NEXT_RUN_DATE") >= 0)
			{
				giveUp = true;
			}
			else if(upperWhere.indexOf("MESSAGE_KEY") >= 0)
			{
				giveUp = true;
			}
			else if(upperWhere.indexOf("MESSAGE_PARMS") >= 0)
			{
				giveUp = true;
			}
			
			// Extended path: stored rows are combined with rows built for reference gallery jobs.
			// Those built rows carry JOB_COMP_STATUS of JOB_SUBMITTED.
			if(!giveUp)
			{
				// fill in the information about which reference gallery 
				// jobs may have been assigned to these devices. 
				ArrayList dSelection = new ArrayList();
				// DISTINCT on DEVICE_ID returns each matching device once, so each device is
				// looked up for extra jobs only once.
				dSelection.add("DISTINCT DEVICE_ID");
				dSelection.add("DEVICE_NAME");
				dSelection.add("DEVICE_CLASS_ID");
				dSelection.add("DEVICE_CLASS_NAME");
				dSelection.add("USER_NAME");
				
				ArrayList jSelection = new ArrayList();
				// Job columns merged into device rows. TARGET_DEVCLASS_ID is read, but device rows
				// take their DEVCLASS_ID from DEVICE_CLASS_ID.
				jSelection.add("JOB_ID");
				jSelection.add("JOB_TYPE");
				jSelection.add("JOB_DESCRIPTION");
				jSelection.add("TARGET_DEVCLASS_ID");
				jSelection.add("JOB_STATUS");
				
				if(deviceSearch)
				{
					// Stored history rows come first, capped by max_records as the data API
					// applies it. The reference gallery rows below are appended after them.
					deviceJobRows = 
								DM_API.read( "LastDeviceJobView",
									 		       DeviceJobSelectionList, 
											         whereClause, 
											         orderBy, 
											         max_records);
											         
					// Records whether any built row was appended, which decides whether the list
					// is re-sorted.
					boolean more_added = false;
														         							         
					// look to see if this is a device thats associated
					// with reference gallery jobs
					
					ArrayList deviceStuff = DM_API.read( 
														"DeviceView",
											    		dSelection, 
											    		whereClause, 
											    		null, 
											    		-1L);
	    	              
	        // The caller's clause is also run against DeviceView, without limit. It finds the
	        // devices whose extra jobs are looked up.
	        if(deviceStuff != null && deviceStuff.size() > 0)
	        {
	        	ArrayList jobList = new ArrayList();
	        	
            for(int x = 0; x < deviceStuff.size(); x ++)
            {
      	    	// for each device look for possible reference jobs
      	    	HashMap hm = (HashMap)deviceStuff.get(x);
      	    	
      	    	// Each DeviceView row supplies the device ID used to ask DM_SubmittedJob for its
      	    	// additional jobs. Their elements are concatenated into the clause below as job
      	    	// IDs.
      	    	Long dID = (Long)hm.get("DEVICE_ID");
      	    	ArrayList jTemp = 
      	    		DM_SubmittedJob.getAdditionalJobsForDevice(dID);
								
							if(jTemp != null && jTemp.size() > 0)
							{
								// map the device ID to its jobs
								HashMap hTemp = new HashMap();
								hTemp.put(dID,jTemp);
								
								jobList.add(hTemp);
								
								String wClause = "";
										
								// One job gives "WHERE JOB_ID=5". Jobs 5 and 9 give "WHERE JOB_ID
								// IN (5,9)".
								if(jTemp.size() == 1)
								{
									wClause = "WHERE JOB_ID=" + jTemp.get(0);									
								}
								else
								{
									wClause = "WHERE JOB_ID IN (";
									for(int z = 0; z < jTemp.size(); z++)
									{
										if(z > 0) 
										{
											wClause += ",";
										}
										
										wClause += jTemp.get(z);
									}
									
									wClause += ")";
								}
								
								// look for the jobs.
							  ArrayList jobStuff = 
							  	DM_API.read("JobHistoryView", 
							  							  jSelection,
							  							  wClause, 
							  							  null, 
							  							  -1L);							  							
															
								// Each job row found is merged into the device's columns, which
								// gives one device-job row per job.
								if(jobStuff != null && jobStuff.size() > 0)	
								{
									// add the job information to the device rows.
									for(int j = 0; j < jobStuff.size(); j++)
									{
										HashMap hm2 = (HashMap)jobStuff.get(j);
										// every job but the last gets its own copy of the device row
										HashMap row = (j < jobStuff.size() - 1) ? (HashMap)hm.clone() : hm;
										Set hs = hm2.keySet();
										Iterator I = hs.iterator();
										while(I.hasNext())
										{
											String key = (String)I.next();
											Object value = hm2.get(key);
											row.put(key, value);
										}
										// Only clones are added inside the loop; the original map
										// still needs its markers and the cap check below.
										if(row != hm)
										{
											row.put("JOB_COMP_STATUS", "JOB_SUBMITTED");
											row.put("DEVCLASS_ID", row.get("DEVICE_CLASS_ID"));
											deviceJobRows.add(row);
											more_added = true;
										}
									}
									
									// The original map now holds the last job's columns and gets
									// the same JOB_SUBMITTED and DEVCLASS_ID markers as the
									// clones.
									hm.put("JOB_COMP_STATUS", 
												 "JOB_SUBMITTED");
									hm.put("DEVCLASS_ID", 
												 hm.get("DEVICE_CLASS_ID"));
									
									// if there's a max records issue, 
									// then deal with too many.
									if(max_records > 0 && 
		    					 	   deviceJobRows.size() > max_records + 1)
									{
										// Once the rows pass max_records + 1, the device loop
										// ends. This map is not added, but clones added above stay
										// in the list.
										break;
									}
									else
									{
										deviceJobRows.add(hm);
										more_added = true;
									}
								}							    				    	
							}							
						}						        	
		        }
		        
		        // Built rows were appended after the view's sorted rows, so the whole list is
		        // re-sorted by job, device and LAST_MODIFIED.
		        if(more_added)
		        {
		        	// sort the jobs - actually should fall in by itself.
		        	Collections.sort(deviceJobRows, new DeviceJobComparer());
		        }
				}
				else if(jobSearch)
				{
					// get all the reference gallery jobs that have the 
					// criteria specified and find the devices that were
					// assigned to the job.
					
					jSelection.add("DEVICE_CLASS_NAME");
					// Job-only path: DEVICE_CLASS_NAME and LAST_MODIFIED are added so the template
					// row below can carry them.
					jSelection.add("LAST_MODIFIED");
					
					// The caller's clause selects the jobs here, without limit; devices are then
					// found per job.
					ArrayList jobStuff = DM_API.read(
															"JobHistoryPlusViewDC", 
							  									jSelection,
							  									whereClause, 
							  									null, 
							  									-1L);
					if(jobStuff != null && jobStuff.size() > 0)
					{
						// for each job
						for(int x = 0; x < jobStuff.size(); x++)
						{
							HashMap hm = (HashMap)jobStuff.get(x);
							
							// Each job's ID drives two device lookups: devices already holding
							// rows, then devices that could receive the job.
							Long jID = (Long)hm.get("JOB_ID");
							
							// for each job, first determine the device assigned
							ArrayList devicesFound = new ArrayList();
							// devicesFound is reset per job, so the same device can appear under
							// several jobs, but only once within one job.
							String jWhere = "WHERE JOB_ID=" + jID;
							
														
							// get the devices that have been assigned using
							// last device job view
				  		ArrayList assignedDevices = 
				  			DM_API.read("LastDeviceJobView", 
							  				DeviceJobSelectionList, 
							  				jWhere,
							  				orderBy, 
							  				-1L);		
							  				
							// Only the first stored row per device, in JOB_ID, DEVICE_ID,
							// LAST_MODIFIED order, is kept. That device is then skipped in the
							// potential-device list.
							if(assignedDevices != null && assignedDevices.size() > 0)
							{
								for(int a = 0; a < assignedDevices.size(); a++)
								{
									HashMap hTemp = (HashMap)assignedDevices.get(a);
									Long dID = (Long)hTemp.get("DEVICE_ID");
									
									if(!devicesFound.contains(dID))
									{
										devicesFound.add(dID);
										deviceJobRows.add(hTemp);
									}
								}
							}
							
							// if there's a max records issue, then deal with it.
							if(max_records > 0 && 
							   deviceJobRows.size() > max_records + 1)
							{
								// Ends the job loop once the rows pass max_records + 1. Later jobs
								// are not read.
								break;
							}
							else
							{		
								// get all the devices that could be assigned to 
								// this reference gallery job. 
								ArrayList dList = 
									DM_SubmittedJob.getPotentialDevicesForJob(jID);
									
								// Potential devices are sorted, so the IN batches below hold
								// ascending IDs.
								if(dList != null && dList.size() > 0)
								{
									Collections.sort(dList);
									
									// Template of job columns, cloned for each potential device
									// that has no stored row. DEVCLASS_ID comes from the job's
									// TARGET_DEVCLASS_ID.
									HashMap jobTemp = new HashMap();
									jobTemp.put("JOB_ID", jID);
									jobTemp.put("JOB_TYPE", hm.get("JOB_TYPE"));
									jobTemp.put("JOB_DESCRIPTION", hm.get("JOB_DESCRIPTION"));
									jobTemp.put("DEVCLASS_ID", hm.get("TARGET_DEVCLASS_ID"));
									jobTemp.put("DEVICE_CLASS_NAME", hm.get("DEVICE_CLASS_NAME"));
									jobTemp.put("JOB_STATUS", hm.get("JOB_STATUS"));
									jobTemp.put("JOB_COMP_STATUS", "JOB_SUBMITTED");
									jobTemp.put("LAST_MODIFIED", hm.get("LAST_MODIFIED"));	

									ArrayList attribs = new ArrayList();
									attribs.add("DEVICE_ID");
									attribs.add("DEVICE_NAME");
									attribs.add("USER_NAME");
										
									// Device IDs with no stored row are collected into IN lists
									// and read from DEVICE in batches instead of one read per
									// device.
									String tempWhereClause = "WHERE DEVICE_ID IN (";
									
									int processNum = 0;
									
									boolean foundOne = false;
									
									// go through the list of devices.
									for(int z = 0; z < dList.size(); z++)
									{
										Long dID = (Long)dList.get(z);
 									
										// if we don't have the data already, add the data
										if(!devicesFound.contains(dID))
										{											
											// IDs are appended while processNum is 0 through 300,
											// so a batch closes at 301 IDs. With 700 new devices,
											// the reads cover 301, 301 and then 98 IDs, the last
											// one read after the loop.
											if(processNum <= 300)
											{
												if(processNum > 0)
												{
													tempWhereClause += ",";
												}
												
												tempWhereClause += dID;
												processNum ++;
												foundOne = true;												
											}
											else
											{
												tempWhereClause += ")";
												
												// Flushes the full batch. The current ID is not in
												// it yet; it starts the next batch below.
												ArrayList tempList = DM_API.read("DEVICE", 
																												 attribs,
																											   tempWhereClause, 
																											   null, 
																											   -1L);
												if(tempList != null)
												{
													for(int y = 0; y < tempList.size(); y++)
													{													
														// Each device gets its own copy of the job template,
														// so rows do not share one map.
														HashMap deviceJobTemp = (HashMap)jobTemp.clone();
														HashMap hm2 = (HashMap)tempList.get(y);
														deviceJobTemp.put("DEVICE_ID", hm2.get("DEVICE_ID"));
														deviceJobTemp.put("DEVICE_NAME", hm2.get("DEVICE_NAME"));
														deviceJobTemp.put("USER_NAME", hm2.get("USER_NAME"));
														
														// This break leaves only the loop over this batch's
														// rows; the batching loop and the check after it go
														// on.
														if(max_records > 0 && 
		    												 deviceJobRows.size() > max_records + 1)
														{
															break;
														}
														else
														{
															deviceJobRows.add(deviceJobTemp);
														}
													}
												}
												
												// The new batch begins with the ID that triggered
												// the flush, so processNum restarts at 1.
												processNum = 1;
												tempWhereClause = "WHERE DEVICE_ID IN (";
												tempWhereClause += dID;
											}
										}												
										
										// Every potential ID is marked seen, whether it was
										// batched or already had a stored row.
										devicesFound.add(dID);
									}
									// if there's a max records issue, 
									// then deal with too many.
									if(max_records > 0 && 
				    				 deviceJobRows.size() > max_records + 1)
									{
										break;
									}
									else
									{
										// Closes the last open batch, which still holds at least
										// one ID when foundOne is set.
										tempWhereClause += ")";
										
										// foundOne is false when every potential device already
										// had a stored row. In that case the clause is just "WHERE
										// DEVICE_ID IN ()" and is not run.
										if(foundOne)
										{
											ArrayList tempList = DM_API.read("DEVICE", 
																											 attribs,
																										   tempWhereClause, 
																										   null, 
																										   -1L);
											if(tempList != null)
											{
												for(int y = 0; y < tempList.size(); y++)
												{													
													HashMap deviceJobTemp = (HashMap)jobTemp.clone();
													HashMap hm2 = (HashMap)tempList.get(y);
													deviceJobTemp.put("DEVICE_ID", hm2.get("DEVICE_ID"));
													deviceJobTemp.put("DEVICE_NAME", hm2.get("DEVICE_NAME"));
													deviceJobTemp.put("USER_NAME", hm2.get("USER_NAME"));
													
													if(max_records > 0 && 
		    											 deviceJobRows.size() > max_records + 1)
													{
														break;
													}
													else
													{
														deviceJobRows.add(deviceJobTemp);
													}			
												}									
											}
										}										
									}																										
								}	
							}					
						}						
					}				
				}				
			}
			else
			{
	      // Plain path for mixed, keyword-free or last-completion searches: stored rows only,
	      // capped by max_records.
	      deviceJobRows = DM_API.read( "LastDeviceJobView",
								 		       DeviceJobSelectionList, 
						         		   whereClause, 
						         		   orderBy, 
						         		   max_records);
			}
			
			//---------------------------------------------------------
      // deal with whats been returned.
      if(deviceJobRows == null || deviceJobRows.size() <= 0)
      {
        // Callers get null rather than an empty array when there are no rows.
        return null;
      }
      
      int total_amt = deviceJobRows.size();
      
      // With max_records 10 and 15 rows, the array holds 11. The extra element tells the caller
      // there are more than 10. A max_records of 0 or less keeps every row.
      if(max_records > 0 && (total_amt > max_records))
      {
      	// if it's more that the max records, add one more
        // to the amount. 
        
        total_amt = max_records + 1;
      }
      
      DeviceJob[] listOfDeviceJobs = new DeviceJob[total_amt]; 
                                      
      for(int x = 0; x < total_amt; x++)
      {
        // Rows are converted in list order, so the extended paths keep the order built or sorted
        // above.
        listOfDeviceJobs[x] = createDeviceJobObj((HashMap)deviceJobRows.get(x), locale);
      }
      
      return listOfDeviceJobs;
    }
    catch (DMAPIException ex)
    {
      throw new APIException(ex);
    }
  }
  
  /****************************
   ****************************/
  public static void deleteDeviceJob(long jobID,
                                     long deviceID)
    throws APIException
  {
    String mName = "deleteDeviceJob";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
    
    // This check also rejects negative job IDs, while the device check rejects only zero.
    if(jobID <= 0)
    {
      throw new APIException("InvalidJobID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(
        jobID).toString(), null);
    }
        
    if(deviceID == 0)
    {
      throw new APIException("InvalidDeviceID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(
        deviceID).toString(), null);
    }
           
    String whereClause = "WHERE JOB_ID= " + jobID +
                         " AND DEVICE_ID=" + deviceID;
    
    DMRASTraceLogger.debug(
      524288L, 
      CLASS_NAME, 
      mName,
      11,
      "delete device from job " + whereClause);
    
    try
    {
      // Deletes the Device_Job link row; the history views are not touched here.
      int howMany = DM_API.delete( "Device_Job", whereClause);    
      
      String s  = new Integer(howMany).toString();
      DMRASTraceLogger.debug(
        524288L, 
        CLASS_NAME, 
        mName,
        11,
        "deleted " + s);
      
      // if it was deleted, no longer a pending device. 
      if(howMany !=1)
      {
        throw new APIException("NoDeviceJobsAvailable",
          "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",new Long(
          jobID), new Long(deviceID), null);
      }
    }
    catch (DMAPIException ex)
    {
      throw new APIException(ex);
    }
    
    DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
    return;
  }
  
  public static void createDeviceJob(long jobID,  
                                     long deviceID)
    throws APIException
  {
    String mName = "createDeviceJob";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
    
    if(jobID == 0)
    {
      throw new APIException("InvalidJobID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(
        jobID).toString(), null);
    }
        
    if(deviceID == 0)
    {
      throw new APIException("InvalidDeviceID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(
        deviceID).toString(), null);
    }

    new DeviceJobManager();
    
    HashMap deviceJobAttributes = new HashMap();
    // The link row carries only the two IDs. Any other Device_Job columns are left to the data
    // layer.
    deviceJobAttributes.put("JOB_ID", new Long(jobID));
    deviceJobAttributes.put("DEVICE_ID", new Long(deviceID));
    DMRASTraceLogger.debug(
      524288L, 
      CLASS_NAME, 
      mName,
      11,
      "add device " + deviceID + " to job " + jobID);
    
    try
    {
      DM_API.insert("Device_Job", deviceJobAttributes);
    }
    catch (DMAPIException ex)
    {
      throw new APIException(ex);
    }
    
    DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
    return;
  }
  
  /****************************************
   * Get a summary by job of all the devices 
   * that can or have received the job.
   *****************************************/
  public static HashMap getDeviceJobSummary(long jobID)
    throws APIException
  {
    String mName = "getDeviceJobSummary";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
    
    if(jobID == 0)
    {
      throw new APIException("InvalidJobID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(
        jobID).toString(), null);
    }

    try
    {
      DMRASTraceLogger.debug(
        524288L, 
        CLASS_NAME, 
        mName,
        11,
        "summary for job " + jobID);
      
      // The map from DM_SubmittedJob is read by the XML summary below as an ALL_DEVICES Long total
      // plus one key per status name.
      HashMap hm = DM_SubmittedJob.getJobSummary(new Long(jobID));
      
      DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
      return hm;
    }
    catch (DMAPIException ex)
    {
      throw new APIException(ex);
    }            
  }
  
  /**
	 * Return a current job progress summary for the job, listing each
	 * device under its latest status.
	 */
	public static Element getDeviceJobSummary(long job_id, 
	                                          Locale locale)
										   throws APIException
  {  																				  	    									        	
  	// Trace entries share the method name with the other overload, so the two can only be told
  	// apart by their debug text.
  	String mName = "getDeviceJobSummary";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
    
    HashMap latest_status_devices_map = new HashMap();
    
    // This throws InvalidJobID for job 0, before any XML is built.
    HashMap summary_map = getDeviceJobSummary(job_id);   
        
    // A null or empty summary yields a document holding only JOB_ID.
    if(summary_map == null || summary_map.size() == 0)
    {
    	// will be empty if anything is wrong or no devices.
    	Document doc = new DocumentImpl();
	    Element root = doc.createElement("CURRENT_JOB_PROGRESS_SUMMARY");
	    doc.appendChild(root);
	        
	    Element item = doc.createElement("JOB_ID");
	    item.appendChild(doc.createTextNode(new Long(job_id).toString()));
	    root.appendChild(item);
	        
	    return doc.getDocumentElement();            
    }
    
    // Removing ALL_DEVICES leaves only status names as keys, which then become the buckets below.
    Long amt = (Long)summary_map.remove("ALL_DEVICES");
    
    long total_amt = amt.longValue();
        
    // Device 0 means all devices. The call throws InvalidJobID if Submitted_Job has no such job,
    // and returns null when there is no history.
    ArrayList list = getDeviceJobStatus(job_id, 0, locale);
    
    if(list == null)
    {
    	// will be empty if anything is wrong or no devices.
    	Document doc = new DocumentImpl();
	    Element root = doc.createElement("CURRENT_JOB_PROGRESS_SUMMARY");
	    doc.appendChild(root);
	        
	    Element item = doc.createElement("JOB_ID");
	    item.appendChild(doc.createTextNode(new Long(job_id).toString()));
	    root.appendChild(item);
	        
	    return doc.getDocumentElement();
    }
     
    // Need to pare down the list of all devices received to focus
    // on the latest values. Can be many entries per device.
    // Devices added to the list sorted by time last operated on.
    // want to start from the back.
    ArrayList processed_devices = new ArrayList();
        
    // One empty bucket per status known to the summary. A history status without a bucket is not
    // placed anywhere.
    Iterator itr = summary_map.entrySet().iterator();
    
    // create a map with all possible keys from the summary map.
    while(itr.hasNext())
    {
    	Map.Entry entry = (Map.Entry)itr.next();	
    	
    	String status = (String)entry.getKey();
    	
    	latest_status_devices_map.put(status, new ArrayList());
    }
        
    int total_processed = 0;
             
    // History rows arrive ordered by job, device and LAST_MODIFIED. Walking backward meets each
    // device's newest row first, and later visits of that device are skipped. For rows (7, older),
    // (7, newer), the newer one is placed.
    for(int i = list.size() - 1; i >=0 ; i--)
    {
    	HashMap job_completion_status_map = (HashMap)list.get(i);
    	
    	Long devidL = (Long)job_completion_status_map.get("DEVICE_ID");
    	
    	if(processed_devices.contains(devidL))
    	{
    		continue;
    	}
    	
    	// looping through the latest records for each device.
    	String current_status = (String)job_completion_status_map.get("DEVICE_COMPLETION_STATUS");
    	    	
    	// History names JOB_SUBMITTED and DELETED are mapped to the summary's bucket names
    	// NOT_ATTEMPTED and EXCLUDED_FROM_JOB.
    	if(current_status.equals("JOB_SUBMITTED"))
      {
      	current_status = "NOT_ATTEMPTED";
      }
      else if(current_status.equals("DELETED"))
      {
      	current_status = "EXCLUDED_FROM_JOB";
      }
      
      ArrayList status_device_list = (ArrayList)latest_status_devices_map.get(current_status);
    	
    	// An unknown status leaves the device unmarked, so an older row of the same device can
    	// still be placed in a bucket.
    	if(status_device_list == null)
    	{
    		// status not valid
        DMRASTraceLogger.debug(
          262144L,
          CLASS_NAME, 
          mName,
          11,
          "Internal error - unknown status - " + current_status);	
    	}
    	else
    	{
    	  status_device_list.add(job_completion_status_map);
    	  processed_devices.add(devidL);  
    	
    	  latest_status_devices_map.put(current_status, status_device_list);
    	
    	  total_processed++;
    	}      
    }
    
    DMRASTraceLogger.debug(
          1048576L,
          CLASS_NAME, 
          mName,
          11,
          "latest_status_devices_map - " + latest_status_devices_map);
    
    // A mismatch between devices placed and the summary's total is only logged; the document is
    // still built.
    if(total_processed != total_amt)
    {
    	// internal error;
      DMRASTraceLogger.debug(
        262144L,
        CLASS_NAME, 
        mName,
        11,
        "Internal error - amt don't match - " + total_processed + " - " + total_amt);	    	       	
    }
        
    try
    {
	    Document doc = new DocumentImpl();
	    Element root = doc.createElement("CURRENT_JOB_PROGRESS_SUMMARY");
	    doc.appendChild(root);
	        
	    Element item = doc.createElement("JOB_ID");
	    item.appendChild(doc.createTextNode(new Long(job_id).toString()));
	    root.appendChild(item);
	    
	    // The total comes from the summary map, not from the number of devices placed.
	    item = doc.createElement("ALL_DEVICES");
	    Element item2 = doc.createElement("TOTAL");
	    item2.appendChild(doc.createTextNode(amt.toString()));
	    item.appendChild(item2);
	    root.appendChild(item);
	    
      // Bucket order follows HashMap iteration and is not fixed. Each status name becomes an
      // element name, so a name that is not a valid XML name makes createElement throw, and that
      // is reported as XML_GENERATE_EXCEPTION.
      itr = latest_status_devices_map.entrySet().iterator();
    
      // now adding to the xml
      while(itr.hasNext())
      {
    	  Map.Entry entry = (Map.Entry)itr.next();	
    	
    	  String status = (String)entry.getKey();    	
    	
    	  ArrayList status_device_list = (ArrayList)entry.getValue();
    	
    	  Element status_item = doc.createElement(status);
    	  root.appendChild(status_item);
    	
    	  item2 = doc.createElement("TOTAL");
    	  status_item.appendChild(item2);
    	  // Per-status TOTAL is the number of devices whose newest row has that status, which can
    	  // be zero.
    	  item2.appendChild(doc.createTextNode(new Long(status_device_list.size()).toString()));
    	
    	  // now add all devices with this status
    	  for(int i = 0; i < status_device_list.size(); i++)
    	  {
    	  	HashMap job_completion_status_map = (HashMap)status_device_list.get(i);
    	  	
    		  Element device_item = doc.createElement("DEVICE");
    	    status_item.appendChild(device_item); 
    	    
    	    item2 = doc.createElement("DEVICE_ID");
    	    item2.appendChild(doc.createTextNode(((Long)job_completion_status_map.get("DEVICE_ID")).toString()));
    	    device_item.appendChild(item2);
    	    
    	    item2 = doc.createElement("DEVICE_NAME");
    	    item2.appendChild(doc.createTextNode((String)job_completion_status_map.get("DEVICE_NAME")));
    	    device_item.appendChild(item2);
    	    
    	    item2 = doc.createElement("DEVICE_CLASS_NAME");
    	    item2.appendChild(doc.createTextNode((String)job_completion_status_map.get("DEVICE_CLASS_NAME")));
    	    device_item.appendChild(item2);
    	  }
      }

      return doc.getDocumentElement();
	  }
	  catch(Exception ex)
	  {
		  throw new APIException(
		    "XML_GENERATE_EXCEPTION",
		    API_MSG_FILE,
		    new Long(job_id),
		    "",
		    ex);
	  }
  }
  
  /**
   * Reads the Device_Job_History rows for a job, optionally narrowed to one positive device ID. It
   * renames their keys through convertHistoryResults. It returns null when a job-wide read finds
   * nothing, and throws when a device-specific read finds nothing.
   */
  private static ArrayList getDeviceJobStatus(long jobID, 
  	                                          long deviceID,
  	                                          Locale locale)
    throws APIException
  {
    String mName = "getDeviceJobStatus";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
    
    if(jobID == 0)
    {
      throw new APIException("InvalidJobID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(
        jobID).toString(), null);
    }
    
    // A job unknown to Submitted_Job is reported with the same InvalidJobID as job 0.
    if(!doesJobExist(jobID))
    {
      throw new APIException("InvalidJobID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(
        jobID).toString(), null);
    }
    
    String whereClause = "WHERE JOB_ID=" + jobID;
    
    // Only a positive device ID narrows the clause. A negative one reads the whole job but still
    // counts as a device for the empty-result check below.
    if(deviceID > 0)
    {
    	whereClause += " AND DEVICE_ID=" + deviceID;
    }
    
    String orderBy = "JOB_ID, DEVICE_ID, LAST_MODIFIED";

    DMRASTraceLogger.debug(
      524288L, 
      CLASS_NAME, 
      mName,
      11,
      "get device job status " + whereClause);
    
    try
    {
      // Rows come back ordered by job, device and LAST_MODIFIED, which the summary's backward walk
      // relies on.
      ArrayList jobHistoryResults = DM_API.read("Device_Job_History", 
                                                DeviceJobStatusSelection,
                                                whereClause, 
                                                orderBy, 
                                                -1L);
      
      if(jobHistoryResults != null && jobHistoryResults.size() > 0)
      {
      	// if only job specified - all device
        ArrayList al = convertHistoryResults(jobHistoryResults, locale);
        
        DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
        return al;
      }
      else
      {
      	// Any non-zero device ID with no rows gives NoDeviceJobsAvailable rather than null.
      	if(deviceID != 0)
      	{
      		// since specified a device, either jobID/device don't match up 
      		// or device no longer exists.
      		throw new APIException("NoDeviceJobsAvailable",
             "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",new Long(
             jobID).toString(), new Long(deviceID).toString(), null);                               	
      	}
        DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
        return null;
      }
    }
    catch (DMAPIException ex)
    {
      throw new APIException(ex);
    }
  }
  
  public static Element getDeviceJobStatusData(long job_id, 
  																						   long device_id,
  																						   Locale locale)
  																						   throws APIException
  {
  	String mName = "getDeviceJobStatus";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
    
    // Callers pass -1 for all devices. Mapping it to 0 also avoids the NoDeviceJobsAvailable
    // thrown for an empty non-zero device read.
    if(device_id == -1)
		{
			// -1 means all devices
			device_id = 0;
		}
				  	
    ArrayList list = getDeviceJobStatus(job_id, device_id, locale);        
            
    try
    {
    	String job_type = "";
    	String job_status = "";
    	String job_description = "";
    	
    	HashMap device_status_map = new HashMap();
    	
    	Document doc = new DocumentImpl();
	    Element root = doc.createElement("JOB_PROGRESS_DETAILS");
	    doc.appendChild(root);
	        
	    Element item = doc.createElement("JOB_ID");
	    item.appendChild(doc.createTextNode(new Long(job_id).toString()));
	    root.appendChild(item);
	    
      if(list != null && list.size() > 0)
      {
      	// Job fields are the same on every history row of the job, so the first row supplies them.
      	HashMap job_completion_status = (HashMap)list.get(0);
      	
	    	job_type = (String)job_completion_status.get("JOB_TYPE");
	    	job_status = (String)job_completion_status.get("JOB_STATUS");
	    	job_description = (String)job_completion_status.get("JOB_DESCRIPTION");
	    	if(job_description == null)
	    	{
	    		job_description = "";
	    	}	    	
      }
      else
      {
      	// With no history rows, the job's type, status and description come from JobManager
      	// instead, so the document still describes the job.
      	Job job = JobManager.getJob(job_id);
      	
      	job_type = job.getJobType();
	    	job_status = job.getJobStatus();
	    	job_description = job.getJobDescription();
	    	if(job_description == null)
	    	{
	    		job_description = "";
	    	}
      }
	    	    	      	    	
    	item = doc.createElement("JOB_TYPE");
	    item.appendChild(doc.createTextNode(job_type));
	    root.appendChild(item);
	    
	    item = doc.createElement("JOB_STATUS");
	    item.appendChild(doc.createTextNode(job_status));
	    root.appendChild(item); 
	    
	    item = doc.createElement("JOB_DESCRIPTION");
	    item.appendChild(doc.createTextNode(job_description));
	    root.appendChild(item);     
    	    	    	    	
    	if(list == null || list.size() == 0)
    	{
    		// no devices for this job - can happen with a reference gallery job 
    		// - yet to have an assigned job.
    		DMRASTraceLogger.debug(
          CLASS_NAME, 
          mName,
          11,
          "No devices for job - " + job_id);
    		
    		return doc.getDocumentElement();
    	}
    	
      for(int i = 0; i < list.size(); i ++)
      {
      	HashMap job_completion_status = (HashMap)list.get(i);
      	
      	String device_id_str = ((Long)job_completion_status.get("DEVICE_ID")).toString();      	
      	    	
      	ArrayList device_status_list = null;
      	
      	// Groups rows by device ID string while keeping each device's rows in history order. For
      	// rows of devices 7, 8, 7, device 7's list holds its two rows in that order.
      	if(device_status_map.containsKey(device_id_str))
    		{
    			device_status_list = (ArrayList)device_status_map.remove(device_id_str);  
    		}
      	else
      	{
      		device_status_list = new ArrayList();
      	}
      	
      	device_status_list.add(job_completion_status);
      	device_status_map.put(device_id_str, device_status_list);
      }
      
      // Device elements follow HashMap order, not ID order; within a device, STATUS elements
      // follow LAST_MODIFIED order.
      Iterator itr = device_status_map.entrySet().iterator();
      
      while(itr.hasNext())
      {
    	Map.Entry entry = (Map.Entry)itr.next();
    	
    	String device_id_str = (String)entry.getKey();
    	
    	ArrayList device_status_list = (ArrayList)entry.getValue();
      	
        Element device_item = doc.createElement("DEVICE");
        root.appendChild(device_item); 
        	    
      	Element item2 = doc.createElement("DEVICE_ID");
        item2.appendChild(doc.createTextNode(device_id_str));
        device_item.appendChild(item2);    
      	  	  
      	for(int i = 0; i < device_status_list.size(); i++)
      	{
      		HashMap job_completion_status = (HashMap)device_status_list.get(i);      		      		
      		
      		// Name, class and owner are written once per device from its first row; each row then
      		// adds one STATUS element.
      		if(i == 0)
      		{
      			item2 = doc.createElement("DEVICE_NAME");
    	    	item2.appendChild(doc.createTextNode((String)job_completion_status.get("DEVICE_NAME")));
    	    	device_item.appendChild(item2);
    	    
    	    	item2 = doc.createElement("DEVICE_CLASS_NAME");
    	    	item2.appendChild(doc.createTextNode((String)job_completion_status.get("DEVICE_CLASS_NAME")));
    	    	device_item.appendChild(item2);
    	    	
    	    	item2 = doc.createElement("DEVICE_OWNER");
    	    	String device_owner = (String)job_completion_status.get("DEVICE_OWNER");
    	    	if(device_owner == null)
    	    	{
    	    		device_owner = "";
    	    	}
    	    	item2.appendChild(doc.createTextNode(device_owner));
    	    	device_item.appendChild(item2);
      		}	    	    	    	  	                

          Element status_item = doc.createElement("STATUS");
          device_item.appendChild(status_item);        
    	  	    	    	    	
      		item2 = doc.createElement("DEVICE_COMPLETION_STATUS");
    	  	item2.appendChild(doc.createTextNode((String)job_completion_status.get("DEVICE_COMPLETION_STATUS")));  	
    	  	status_item.appendChild(item2);
    	  	
    	    item2 = doc.createElement("COMPLETION_DATE");
    	    Date date = (Date)job_completion_status.get("COMPLETION_DATE");
    	    // COMPLETION_DATE uses Date.toString, which gives a fixed English layout in the
    	    // default time zone and ignores the locale.
    	    item2.appendChild(doc.createTextNode(date.toString()));
    	    status_item.appendChild(item2);
    	    
    	    item2 = doc.createElement("COMPLETION_MESSAGE");
    	    String msg = (String)job_completion_status.get("COMPLETION_MESSAGE");
    	    // A row with no message still gets an empty COMPLETION_MESSAGE element, so every
    	    // STATUS has the same children.
    	    if(msg != null)
    	    {
    	      item2.appendChild(doc.createTextNode(msg));
    	    }
    	    status_item.appendChild(item2);
      	}      	
      }  	    	      
    	      	      	      
      return doc.getDocumentElement();
    }
    catch(Exception ex)
    {
    	throw new APIException(
        "XML_GENERATE_EXCEPTION",
        API_MSG_FILE,
        new Long(job_id),
        new Long(device_id),
        ex);
    }       
  }    
  
  /**
   * Return the attribute names used for a query
   */
  public static String[] getQueryAttributeNames()
  {
    // Concatenating the array logs its type and hash, not the attribute names.
    DMRASTraceLogger.debug(
      524288L, 
      CLASS_NAME, 
      "getQueryAttributeNames",
      11,
      "returning query attributes " + QueryAttributes);
    
    // The shared static array is returned itself, so a caller that changes an element changes what
    // later callers receive.
    return QueryAttributes;    
  }
  
  		
  /**
   * Registers a notification for device-job end events and returns its NOTIFICATION_ID. It checks
   * the type against the configuration gate, validates the job and device IDs, validates the URL
   * for completion registrations, and joins the status filter. An identical existing registration
   * is reused; otherwise a new row is inserted. The type chooses the API_NOTIFICATION_EVENTS or
   * API_INTERACTIVE_EVENTS table.
   */
  public static long registerForJobCompletion(String type,
    																					long job_id,
                                             long device_id,
                                             String url,
                                             ArrayList status)
				throws APIException
  {
  	String mName = "registerForJobCompletion";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
    
    DeviceJobManager me = new DeviceJobManager();
    
    // Interactive registration is refused only when the configuration value is present and false;
    // a null value allows it.
    if(type.equals("interactive"))
    {
    	Boolean t = CommonConfig.getDMSAllowInteractiveJobs();
      
      if(t != null)
      {
        boolean allow_interactive = t.booleanValue();
        if(!allow_interactive)
        {
          throw new APIException("InteractiveJobsNotAllowed", 
            "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
      }
    }
  	
  	// -1 passes validation for both IDs and is stored as given; only zero and values below -1 are
  	// rejected.
  	if(job_id == 0 || (job_id < -1))
    {
      throw new APIException("InvalidJobID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(
        job_id).toString(), null);
    }
        
    if(device_id == 0 || (device_id < -1))
    {
      throw new APIException("InvalidDeviceID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Long(
        device_id).toString(), null);
    }
    
    try
    {
    	
    	// validate input for job
    	if(job_id > 0)
    	{
    		// A positive job ID must be PENDING or EXECUTABLE in JobHistoryView; finished or
    		// unknown jobs both fail with InvalidJobStatus2.
    		String whereClause = "WHERE JOB_ID=" + job_id + 
    		" AND " +
    		"(JOB_STATUS = 'PENDING' OR JOB_STATUS = 'EXECUTABLE')";
        
      DMRASTraceLogger.debug(
        524288L, 
        CLASS_NAME, 
        mName,
        11,
    	  "checking that job " + job_id + " exists");
    			
    	  long c = DM_API.count("JobHistoryView", whereClause);
    	  
    	  if(c <= 0)
    	  {
    	  	//Is this a valid job status for the api
    	  	throw new APIException("InvalidJobStatus2",
	          "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
	          new Long(job_id).toString(), null);    
    	  }
    	
    	  if(device_id > 0)
        {
        	DMRASTraceLogger.debug(
            524288L, 
            CLASS_NAME, 
            mName,
            11,
    	      "checking that device " + device_id + " exists and is a target to job " + job_id);
    	
    	    // look at the device.
    	    whereClause = "WHERE DEVICE_ID=" + device_id;
    	  	// The device must exist before its link to the job is checked.
    	  	c = DM_API.count( "DEVICE", whereClause);
    	  	if(c <= 0)
    	  	{
    	  		//Is this a valid device for the api
    	  		throw new APIException("InvalidDeviceID",
	     				  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                    new Long(device_id).toString(), null);
    	  	}
    	  	
    	   	// determine if it can be a valid device, with valid status.
    	   	whereClause = "WHERE JOB_ID=" + job_id + " AND DEVICE_ID=" + device_id;
    	   	// A device is accepted for the job if ACTIVE_JOB links the pair. Failing that, it is
    	   	// accepted if the job targets all devices or a group, in which case the device itself
    	   	// is not matched against the group.
    	   	c = DM_API.count("ACTIVE_JOB", whereClause);
    	   	if(c <= 0)
    	   	{
    	   		whereClause = "WHERE JOB_ID=" + job_id + " AND (ALL_DEVICES = 'T'" +
    	   									        " OR GROUP_NAME IS NOT NULL)";
    	   	  c = DM_API.count("JobHistoryView", whereClause);
    	   	  
    	   	  if(c <= 0)
    	  	  {
    	  	    // the device is not a target of this job
    	  	    throw new APIException("InvalidDeviceStatus",
					      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                  new Long(job_id).toString(),
                  new Long(device_id).toString(), null);
    	  	  }
    	  	}
        }
    	}
    	else if(device_id > 0)
    	{
    		DMRASTraceLogger.debug(
            524288L, 
            CLASS_NAME, 
            mName,
            11,
    	  	"checking that device " + device_id + " exists");
    	  	
    		// look at the device.
    		String whereClause = "WHERE DEVICE_ID=" + device_id;
    	  	// With job -1, only the device's existence is checked.
    	  	long c = DM_API.count("DEVICE", whereClause);
    	  	
    	  	if(c <= 0)
    	  	{
    	  		//Is this a valid device for the api
    	  		throw new APIException("InvalidDeviceID",
	     				"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                     new Long(device_id).toString(), null);
    	  	}
    	}    	   	
    }
    catch (DMAPIException dmi)
    {
    	throw new APIException(dmi);
    }
    
    if(type.equals("completion"))
    {
	    // validate url
	    try
	    {
	      // The prefix test is case-insensitive and also admits https. The URL constructor is used
	      // only to reject malformed syntax; no connection is made.
	      String url_str = url.toLowerCase();
	      if(url_str.startsWith("http"))
	      {
	      	// don't do anything with the result of the test, just
	      	// looking for malformed.
	      	new URL(url);
	      	
	      	DMRASTraceLogger.debug(
            	524288L, 
            	CLASS_NAME, 
            	mName,
            	11,
	          "registering url " + url);
	      }
	      else if(!url_str.equalsIgnoreCase("jms"))
	      {
	      	// we're not just dealing with http, are we dealing with jms?
	    		throw new APIException("MalformedURL",
	         "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",url,"",null);    	
	      }   
	    }
	    catch(MalformedURLException mfe)
	    {
	      // report as an API exception
	    	throw new APIException("MalformedURL",
	         "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",url,"",null);
	    }
    }
    else
    {
    	// Non-completion registrations always store "jms" as the target, whatever URL was passed.
    	url = "jms";
    }	    	

    // okay, validate LISTS
    StringBuffer sb = new StringBuffer();
   	String job_comp_statuses = null;    	    			        
   
    // Status names must come from the device-job completion values shared with API_Manager.
    String[] vs = getDeviceJobCompletionValues();
    
    ArrayList valid_status = new ArrayList(Arrays.asList(vs));
    
    DMRASTraceLogger.debug(
      524288L, 
      CLASS_NAME, 
      mName,
      11,
	    "registering for job status " + status);
	    
    // Statuses are joined in the caller's order, so ["FAILED","SUCCESS"] becomes "FAILED,SUCCESS".
    // The same set in another order is stored as a different filter.
    for(int i = 0; i < status.size() ; i++)
    {
    	String job_comp_status = (String)status.get(i);
	      
      if(!valid_status.contains(job_comp_status))
      {
      	//Is this a valid job completion status for the api
    	  throw new APIException("InvalidJobCompletionStatus",
	      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
	      job_comp_status, null);                  	      		
      }	
      else
      {
      	sb.append(job_comp_status);
        if(i != status.size() - 1)
        {
        	sb.append(",");
        }
      }	    		    
    }
      
    // An empty status list leaves the filter null, stored as no filter and matched below with IS
    // null.
    if(sb.length() > 0)
    {
    	job_comp_statuses = sb.toString(); 
    }    	    	    
      
    // check for duplication.
    long id = -1;
    
    // quotes in the url are doubled so it stays a single SQL literal
    String whereClause = "WHERE JOB_ID=" + job_id + " AND  " +
    										"DEVICE_ID=" + device_id + " AND " +
    								      "TARGET_URL = '" + url.replace("'", "''") + "' " +
    								      " AND  " + 
    								      "EVENT_TYPE = '" + "DeviceJobEndEvent" + "'";
 	
 	  // The filter is part of the duplicate check, so the same job, device and URL with a
 	  // different status filter gets its own registration.
 	  if(job_comp_statuses == null)
 	  {
 	  	whereClause += " AND " + "FILTER IS null";
 	  }
 	  else
 	  {
 	  	whereClause += " AND " + "FILTER = '" + job_comp_statuses + "'";
 	  }
    
    // Only the ID is needed to reuse an existing registration.
    ArrayList selection = new ArrayList();
    selection.add("NOTIFICATION_ID");
      
    try
    {
    	ArrayList apiStuff = null;
    	
      if(type.equals("completion"))
      {
    	  // One matching row is enough to treat the request as a duplicate.
    	  apiStuff = DM_API.read(
    	  	"API_NOTIFICATION_EVENTS", 
    	    selection, 
    		  whereClause, 
    		  null, 
    		  1L);    	  	  	
    	}
      else
      {
      	apiStuff = DM_API.read(
    	  	"API_INTERACTIVE_EVENTS", 
    	    selection, 
    		  whereClause, 
    		  null, 
    		  1L);      	  	 	
      }

      if(apiStuff != null && apiStuff.size() > 0)
      {
 		 	  HashMap hm = (HashMap)apiStuff.get(0);
 		 	  Long ID = (Long)hm.get("NOTIFICATION_ID");
 		 	  if(ID != null)
 		 	  {
 				  id = ID.longValue();
 		 	  }      	
      }
  	}
  	catch (DMAPIException dmi)
  	{
  		throw new APIException(dmi);
  	}	 	 
 	
 	  // -1 means no duplicate was found, so a new row is inserted.
 	  if(id == -1)
 	  {
 	    HashMap record = new HashMap();
 	
 	    record.put("JOB_ID", new Long(job_id));
 	    record.put("DEVICE_ID", new Long(device_id));
 	    record.put("TARGET_URL", url);
 	    
 	    record.put("FILTER", job_comp_statuses);  
 	    
 	    record.put("EVENT_TYPE", "DeviceJobEndEvent");     	   
     	    	
    	  try
      {
      	HashMap hm = null;
      	
      	if(type.equals("completion"))
      	{
      		// The inherited createDataBaseEntries is given the NOTIFICATION_ID_seq sequence name,
      		// and its result map is read for the new NOTIFICATION_ID.
      		hm = me.createDataBaseEntries(
	  	    "API_NOTIFICATION_EVENTS", 
		  	  record, "NOTIFICATION_ID_seq");
      	}
      	else
      	{
      		hm = me.createDataBaseEntries(
	  	    "API_INTERACTIVE_EVENTS", 
		  	  record, "NOTIFICATION_ID_seq");
      	}
      	
 	      Long ID = (Long)hm.get("NOTIFICATION_ID");
 	      if(ID != null)
 	      {
 		      id = ID.longValue();
 	      }
      }
      catch (DMAPIException dmi)
      {
      	throw new APIException(dmi);
      }
 	  }
 	
 	  DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
 	  // Returns the existing or new ID, or -1 if the insert result has no NOTIFICATION_ID.
 	  return id;
  }
  
  public static void deregisterForJobCompletion(String type,
  	                                            long notification_id)
    throws APIException
  {
  	String mName = "deregisterForJobCompletion";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
    
    new DeviceJobManager();
    
    // Zero is the only rejected ID; other values are passed to the delete.
    if(notification_id == 0)
    {
    	throw new APIException("InvalidNotificationID", 
                "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", 
                new Long(notification_id).toString(),
                null);
    }
    
    try
    {
    	String whereClause = "WHERE NOTIFICATION_ID=" + notification_id;
      
      DMRASTraceLogger.debug(
        524288L, 
        CLASS_NAME, 
        mName,
        11,
        "deregister notification id " + notification_id);
      
      int howMany;
    	
    	// Exactly "completion" selects the notification table; every other type deletes from the
    	// interactive table.
    	if(type.equals("completion"))
    	{
        howMany = DM_API.delete(
                "API_NOTIFICATION_EVENTS", whereClause);
      }
      else
      {
      	howMany = DM_API.delete(
        "API_INTERACTIVE_EVENTS", whereClause);      	
      }	    	    
      
      // An ID that matched nothing is only logged, so removing twice does not fail.
      if(howMany == 0)
      {
        DMRASTraceLogger.debug(
          	524288L, 
          	CLASS_NAME, 
          	mName,
          	11,
          	"Notification id - " + notification_id + " not deleted");
      }               
    }
    catch (DMAPIException ex)
    {
      throw new APIException(ex);
    }
    
    DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
    return;
  }
  
  public static String[] getDeviceJobCompletionValues()
  {
    String mName = "getDeviceJobCompletionValues";
    
    DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
    
    // Delegates to API_Manager and adds only entry and exit tracing.
    String[] s = API_Manager.getDeviceJobCompletionValues();
      
    DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
    return s;   
  }
  
  public static String[] getJobCompletionValues()
  {
    String mName = "getJobCompletionValues";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
    
    String[] s = API_Manager.getJobCompletionValues();
    
    DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
    return s;
  }
   
  private static String createCompletionMessage(
    Long dcID, String messageKey, Object messageParms, Locale locale)
    throws APIException
  {  	  	
  	// No key, an empty key or the literal text "null" means the row has no message, and null is
  	// returned.
  	if(messageKey == null || messageKey.length() <= 0 || messageKey.equals("null"))
  	{
		  return null;
	  }
  	
  	ArrayList msgParmList = new ArrayList();
  
    //If there are any message parms unprocess them
  	if(messageParms != null)
  	{
  	  // Message parameters are expected as a ByteArrayInputStream of serialized objects; another
  	  // type fails the cast, which is outside the catch.
  	  ByteArrayInputStream bIN = (ByteArrayInputStream)messageParms;
		  ObjectInputStream oIN = null;
		   
		  try
		  {
		    if(bIN != null)
		    {
          oIN = new ObjectInputStream(bIN);
          // Objects are read until the stream ends. EOFException is the normal way out of this
          // loop and keeps every parameter read so far.
          do
          {
          	msgParmList.add(oIN.readObject());
          }
          while(true);
        }
	    }
	    catch(EOFException ee)
	    {
	      // Now the object stream is unprocessed
      }	
      catch(Exception e)
      {
      	// Any other read failure drops the message entirely and returns null instead of throwing.
      	e.printStackTrace();
      	return null;
      }
	    finally
	    {
	      try
	      {
   	    	// Both streams are closed even after a failure, and close errors are ignored.
   	    	if(oIN != null) oIN.close();
        }
	      catch(IOException x)
	      {
	      }
	  
	      try
	      {
		      if(bIN != null) bIN.close();
        }
        catch(IOException x)
	      {
		    }
      }
    }

    Object[] msg_parms = msgParmList.toArray();
 	
    // The value stored under the device-class ID in DeviceClassJavaClass, with "Msgs" appended,
    // names the bundle the message key is looked up in.
    String deviceClassJavaClass = (String)
      DeviceClassJavaClass.get(dcID);
 		
    // The key is resolved in that bundle for the caller's locale, with the deserialized parameters
    // filled in.
    return (DeviceManagementServerServlet.GetMessage(
      messageKey, msg_parms, deviceClassJavaClass + "Msgs", locale));
  }
  
  private static DeviceJob createDeviceJobObj(HashMap deviceJobStuff, Locale locale)
    throws APIException
  {    
    DeviceJob deviceJob = new DeviceJob();
    // Row keys follow the LastDeviceJobView columns; synthesized rows must supply the same keys.
    deviceJob.setJobID((Long)deviceJobStuff.get("JOB_ID"));
    deviceJob.setJobType((String)deviceJobStuff.get("JOB_TYPE"));
    deviceJob.setDeviceClassName((String)deviceJobStuff.get("DEVICE_CLASS_NAME"));
    deviceJob.setDeviceName((String)deviceJobStuff.get("DEVICE_NAME"));
    deviceJob.setDeviceID((Long)deviceJobStuff.get("DEVICE_ID"));
    deviceJob.setJobStatus((String)deviceJobStuff.get("JOB_STATUS"));
    deviceJob.setLastCompletionStatus((String)deviceJobStuff.get("JOB_COMP_STATUS"));
    deviceJob.setLastCompletionDate((Date)deviceJobStuff.get("LAST_MODIFIED"));        
    // A missing LAST_MODIFIED leaves the date null but sets the completion time to the current
    // time.
    if(deviceJob.getLastCompletionDate() != null)
    {
      Calendar cal = new GregorianCalendar();
      cal.setTime((Date)deviceJobStuff.get("LAST_MODIFIED"));
      deviceJob.setLastCompletionTime(cal);
    }
    else
    {
      deviceJob.setLastCompletionTime(new GregorianCalendar());
    }
    // NEXT_RUN_DATE gets the same fallback: a null date, with the next run time set to now.
    deviceJob.setNextJobRunDate((Date)deviceJobStuff.get("NEXT_RUN_DATE"));
    if(deviceJob.getNextJobRunDate() != null)
    {
      Calendar cal = new GregorianCalendar();
      cal.setTime((Date)deviceJobStuff.get("NEXT_RUN_DATE"));    	
      deviceJob.setNextJobRunTime(cal);
    }
    else
    {
      deviceJob.setNextJobRunTime(new GregorianCalendar());
    }
    deviceJob.setDeviceOwner((String)deviceJobStuff.get("USER_NAME"));    	
    deviceJob.setJobDescription((String)deviceJobStuff.get("JOB_DESCRIPTION"));

  	String messageKey = (String)deviceJobStuff.get("MESSAGE_KEY");
    Object messageParms = deviceJobStuff.get("MESSAGE_PARMS");

  	String messageString = null;
  	
  	// DEVCLASS_ID selects the message bundle. Rows without it still work when their message key is
  	// null, since the key check returns first.
  	Long dcID = (Long)deviceJobStuff.get("DEVCLASS_ID");

    messageString = createCompletionMessage(dcID, messageKey, messageParms, locale);
	  deviceJob.setCompletionMessage(messageString);
	  
    return deviceJob;
  }
  
  private static ArrayList convertHistoryResults(ArrayList results, Locale locale)
    throws APIException
  {
    ArrayList convertedResults = new ArrayList();
    
    for(int x = 0; x < results.size(); x++)
    {
      // The maps are renamed in place, so the caller's list holds the same, now changed, maps.
      HashMap hm = (HashMap)results.get(x);
      
      // Renames give the XML builders the keys they read: COMPLETION_DATE,
      // DEVICE_COMPLETION_STATUS and DEVICE_OWNER.
      Date completionDate = (Date)hm.get("LAST_MODIFIED");
      hm.put("COMPLETION_DATE", completionDate);
      hm.remove("LAST_MODIFIED");
      
      String compStatus = (String)hm.get("JOB_COMP_STATUS");
      hm.put("DEVICE_COMPLETION_STATUS", compStatus);
      hm.remove("JOB_COMP_STATUS");
      
      String deviceOwner = (String)hm.get("USER_NAME");
      hm.put("DEVICE_OWNER", deviceOwner);
      hm.remove("USER_NAME");
      
      Long dcID = (Long)hm.get("DEVCLASS_ID");
      String msgKey = (String)hm.get("MESSAGE_KEY");
      Object msgParms = hm.get("MESSAGE_PARMS");
      // The message is resolved now, while DEVCLASS_ID and the raw parameters are still in the
      // map; all three are removed afterwards.
      String completionMessage = createCompletionMessage(dcID, msgKey, msgParms, locale);
      hm.put("COMPLETION_MESSAGE", completionMessage);
      hm.remove("MESSAGE_KEY");
      hm.remove("MESSAGE_PARMS");
      hm.remove("DEVCLASS_ID");
      
      convertedResults.add(hm);
    }
    
    return convertedResults;
  }
  
  private static boolean doesJobExist(long jobID)
    throws APIException
  {
      String whereClause = "WHERE JOB_ID=" + jobID;
    
      try
      {
        long howMany = DM_API.count(
          "Submitted_Job", whereClause);
              
        // Any non-zero count in Submitted_Job means the job exists.
        if(howMany != 0)
        {
          return true;
        }
        else
        {
          return false;
        }
      }
      catch (DMAPIException ex)
      {
        throw new APIException(ex);
      }
  }
  
  /**
   * Builds a DeviceJob for a job the device could receive but has no stored row for. It reads the
   * job from JobHistoryPlusViewDC and the device from Device. Either lookup finding nothing throws
   * InvalidJobID or InvalidDeviceID.
   */
  private static DeviceJob getDeviceJobData(long jID, long dID, Locale locale)
    throws APIException
  {
  	try
  	{
  		// get the job information
  		Long jobID = new Long(jID);
  		Long deviceID = new Long(dID);
  		
  		ArrayList selection = new ArrayList();
	    selection.add("JOB_ID");
	    selection.add("TARGET_DEVCLASS_ID");
	    selection.add("DEVICE_CLASS_NAME");
	    selection.add("JOB_TYPE");
	    selection.add("JOB_STATUS");
	    selection.add("JOB_DESCRIPTION");
	    selection.add("SUBMITTED_TIME");
  		
  		String whereClause = "WHERE JOB_ID=" + jobID;
  		
  		ArrayList jobStuff = 
  			DM_API.read("JobHistoryPlusViewDC", 
	    							 selection,
	    							 whereClause, 
	    							 null, 
	    							 1L);
	    if(jobStuff == null || jobStuff.size() == 0)
	    {
	    	throw new APIException("InvalidJobID", 
                "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", 
                jobID.toString(), null);      	
	    }
	    
	    HashMap deviceJobData = (HashMap)jobStuff.get(0);  	    
  		
  		// The same list is reused for the device columns, so the job columns must be read first.
  		selection.clear();
  		selection.add("DEVICE_ID");
  		selection.add("DEVICE_NAME");
  		selection.add("USER_NAME");
  		
  		whereClause = "WHERE DEVICE_ID=" + deviceID;
  		
  		ArrayList deviceStuff =
  			DM_API.read("Device", 
	    							 selection,
	    							 whereClause, 
	    							 null, 
	    							 1L);
	    if(deviceStuff == null || deviceStuff.size() == 0)
	    {
	    	throw new APIException("InvalidDeviceID", 
                "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", 
                deviceID.toString(), null);      	
	    }	                                         
  		                              
  		HashMap hm = (HashMap)deviceStuff.get(0);
  		
  		// updated deviceJobData with the devices information
  		deviceJobData.put("DEVICE_ID", deviceID);
  		deviceJobData.put("DEVICE_NAME", hm.get("DEVICE_NAME"));
  		deviceJobData.put("USER_NAME", hm.get("USER_NAME"));
  		// Marks the row as submitted only, like the rows built in getDeviceJob's extended paths.
  		deviceJobData.put("JOB_COMP_STATUS", "JOB_SUBMITTED");
  		
  		// The job's submitted time becomes LAST_MODIFIED, so it is reported as the last completion
  		// date.
  		Date submittedDate = (Date)deviceJobData.get("SUBMITTED_TIME");      		      		
  		deviceJobData.remove("SUBMITTED_TIME"); 
  		deviceJobData.put("LAST_MODIFIED",submittedDate);
  		
  		// no next run date since calculated differently.
  		deviceJobData.put("NEXT_RUN_DATE",null);
  		
  		// no completion messages or keys
  		deviceJobData.put("MESSAGE_KEY",null);
  		// Null message fields make createCompletionMessage return null, so no completion message
  		// is set.
  		deviceJobData.put("MESSAGE_PARMS",null);
  		
  		// change to a device job object.
  		return createDeviceJobObj(deviceJobData, locale);
  	}
  	catch (DMAPIException ex)
    {
      throw new APIException(ex);
    }
  }
  
  /**
   * Orders row maps by JOB_ID, then DEVICE_ID, then LAST_MODIFIED, matching the view's ORDER BY so
   * merged rows sort the same way as stored ones. Rows of the same job and device compare by date.
   * Otherwise the job ID decides, and then the device ID.
   */
  private static class DeviceJobComparer implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      HashMap map1 = (HashMap)o1;
      HashMap map2 = (HashMap)o2;
      
      long jid1 = ((Long)map1.get("JOB_ID")).longValue();
      long jid2 = ((Long)map2.get("JOB_ID")).longValue();
      
      long did1 = ((Long)map1.get("DEVICE_ID")).longValue();
      long did2 = ((Long)map2.get("DEVICE_ID")).longValue();
      
      Date date1 = (Date)map1.get("LAST_MODIFIED");
      Date date2 = (Date)map2.get("LAST_MODIFIED");
      
      // For the same job and device, an earlier LAST_MODIFIED sorts first, and equal dates give 0.
      if(jid1 == jid2 && did1 == did2)
      {
        if(date1.before(date2))
        {
          return -1;
        }
        else if(date1.after(date2))
        {
          return 1;
        }
        else 
        {
          return 0;
        }
      }
      else
      {
        if(jid1 > jid2)
        {
          return 1;
        }
        else if(jid1 < jid2)
        {
          return -1;
        }
        else
        {
          // Reached only when the job IDs are equal and the device IDs differ, so the larger
          // device ID sorts after. For devices 3 and 8 in job 5, device 3 comes first.
          if(did1 > did2)
          {
            return 1;
          }
          else
          {
            return -1;
          }
        }
      }
    }
  }  
}
