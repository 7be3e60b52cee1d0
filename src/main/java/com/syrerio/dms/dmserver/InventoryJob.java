/*
 * Base for inventory device jobs. Before handing off to DeviceJob.initJob, it works out which
 * inventory tables the job should scan and records them in the job parameters under
 * DMS__INV_SCAN_TABLES_PARM as a comma-separated list. The tables come from a DEV_CLASS_INVENTORY
 * query filtered by the device's class and, when any are given, by the scan types in
 * DMS__INV_SCAN_TYPE_PARM. If the tables parameter is already present, the query is skipped.
 * Post-processing only traces entry and exit.
 */
package com.syrerio.dms.dmserver;

import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.jobapi.server.JMJobInfo;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public abstract class InventoryJob extends DeviceJob 
{
  public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

  public static final String PARAM_DELIMITER = ","; 
  //////////////////////////////////////////////////////////////////////////////
  // Public Methods
  //////////////////////////////////////////////////////////////////////////////
public InventoryJob()
{
  super();
  DMRASTraceLogger.entry(this, "InventoryJob", 0);
  DMRASTraceLogger.exit(this, "InventoryJob", 0);
}
public void performPostProcessing(Object jobResults) throws DeviceManagementException
{
  DMRASTraceLogger.entry(this, "performPostProcessing", 0);
  DMRASTraceLogger.exit(this, "performPostProcessing", 0);
}

public void initJob(Hashtable jobParameters,                                      
                    Hashtable deviceParameters,                                      
                    long submittedJobID,                                      
                    PervasiveDeviceID pervasiveDeviceID,                                      
                    JMJobInfo submittedJob)      
                    throws DeviceManagementException
		   		
{
  ArrayList<HashMap> scan_types_list = new ArrayList<HashMap>();
  String scan_types = null;
  String tables_to_scan = null;
  StringBuffer sb = new StringBuffer();
  String sql = null;

  DBRequest dbReq = new DBRequest();

  DMRASTraceLogger.entry(this, "initJob", 0);		  

  // An existing table list is kept as it is, so the query runs only when the key is absent; once
  // initJob has run, the key is always present in jobParameters.
  if (jobParameters.containsKey("DMS__INV_SCAN_TABLES_PARM"))
  {
    super.initJob(jobParameters, deviceParameters, submittedJobID, 
                  pervasiveDeviceID, submittedJob);          
    DMRASTraceLogger.exit(this, "initJob", 0);		  		  
    return;
  }
  
  scan_types = (String) jobParameters.get("DMS__INV_SCAN_TYPE_PARM");
  
  // A missing or blank scan type means every table of the device class is in scope.
  if ((scan_types == null) || (scan_types.trim().equals("")))
  {
      sql = "select DISTINCT TABLE_NAME from DEV_CLASS_INVENTORY WHERE DEVICE_CLASS_ID = "+pervasiveDeviceID.getDeviceClassID();
  }
  else
  {
      scan_types=scan_types.trim();	  
      // Each comma-separated type is trimmed and quoted, and the types are joined into an IN list,
      // so " disk, memory " becomes ('disk','memory').
      StringTokenizer parser = new StringTokenizer(scan_types,PARAM_DELIMITER);
      sb.append("(");      
      try
      {
        boolean start = true;
        while (parser.hasMoreTokens())
        {
          if (start == false)
          {
            sb.append(",");
          }
          // Quotes inside a scan type are doubled so the SQL literal stays intact
          sb.append("'").append(parser.nextToken().trim().replace("'", "''")).append("'");
          start = false;
        }
      }
      catch (NoSuchElementException nsee)
      {
        // Ignore this exception
      }
      
      // Input made only of delimiters, such as ",", produces no tokens, so the list closes as "()"
      // and the unfiltered query below is used.
      sb.append(")");
      // Without any scan types, all tables of the device class are scanned
      if (!sb.toString().equals("()"))
      {
        sql = "select DISTINCT TABLE_NAME from DEV_CLASS_INVENTORY WHERE TYPE IN " + sb.toString() +
                  " AND DEVICE_CLASS_ID = "+pervasiveDeviceID.getDeviceClassID();
      }
      else
      {
        sql = "select DISTINCT TABLE_NAME from DEV_CLASS_INVENTORY WHERE DEVICE_CLASS_ID = "+pervasiveDeviceID.getDeviceClassID();
      }
  }
  
  try
  {
    // obtain the tables within the Inventory Scope
    sb = new StringBuffer();
    // Each returned row is read as a map keyed by column name, and the TABLE_NAME values are
    // joined with commas only between entries, so rows for T1 and T2 give "T1,T2".
    scan_types_list = (ArrayList<HashMap>) dbReq.processSelect(sql, -1l);
        
    for (int i = 0; i < scan_types_list.size(); i++)
    {
      HashMap rec = (HashMap)scan_types_list.get(i);
          
      sb.append((String) rec.get("TABLE_NAME"));
      
      if (i < (scan_types_list.size() - 1))
      {
        sb.append(",");
      }
    
    }
    
    tables_to_scan = sb.toString();
    
    // When no rows match, an empty string is stored rather than leaving the key missing, which
    // also stops a later initJob from querying again.
    if (!tables_to_scan.equals(""))
    {
    	jobParameters.put("DMS__INV_SCAN_TABLES_PARM", tables_to_scan) ;
    }
    else
    {
    	jobParameters.put("DMS__INV_SCAN_TABLES_PARM", "") ;
    }
    
  }
  catch (DMCommonException e)
  {
  	// A failed query is logged, and the job continues with an empty table list instead of failing
  	// initialization.
  	DMRASTraceLogger.exception(this, "initJob", 0, e);
  	jobParameters.put("DMS__INV_SCAN_TABLES_PARM", "");
  }              	
  
  // The parent initJob runs on every path, and always after DMS__INV_SCAN_TABLES_PARM has been
  // set.
  super.initJob(jobParameters,                                      
               deviceParameters,                                      
               submittedJobID,                                      
               pervasiveDeviceID,                                      
               submittedJob);          
  DMRASTraceLogger.exit(this, "initJob", 0);		  		
					   
}					   



}
