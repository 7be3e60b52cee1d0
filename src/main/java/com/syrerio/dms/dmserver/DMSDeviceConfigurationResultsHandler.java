/*
 * Turns the results of a finished configuration job for one device into inventory table updates.
 * When the status is "OK", a non-empty result list is passed straight to updateInventoryOfDevice
 * as an "UPDATE". Otherwise the job's own parameters are mapped to inventory tables and columns
 * through getInventoryFromConfigParms. That method reads the job parm template for the device
 * class and job type once and keeps it in a static synchronized map shared by every instance. It
 * then groups the parameter values into one InventoryUpdate per target table. The overload that
 * takes a list of device names has an empty body.
 */
package com.syrerio.dms.dmserver;

import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_DeviceClass;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*
 * The DMSDeviceConfigurationResultsHandler class is responsible for 
 * processing configuration results.  
 * 
 */
public class DMSDeviceConfigurationResultsHandler implements ResultsHandlerInterface 
{

    public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

    /**
     * Cache keyed by "<short class name>:<jobType>". Each value maps a PARM_KEY to a two-element
     * String array {table, column}. This class never removes entries, so a template is read from
     * the database at most once per key after a successful read.
     */
    private static Map job_parms_table = Collections.synchronizedMap(new HashMap());

    /**
     * Empty body: results addressed by a list of device names cause no inventory change; only the
     * single-device overload below acts.
     */
    public void handleResults(Object results, ArrayList deviceNames, String deviceClassName, long jobID, String jobCompStatus, String message, String jobType, HashMap job_parms) throws DeviceManagementException {
    }
    
    
    public void handleResults(Object results, PervasiveDeviceID pervasiveDeviceID, long jobID, String jobCompStatus, String message, String jobType, HashMap job_parms) throws DeviceManagementException 
    {
        DMRASTraceLogger.entry(this,"handleResults",0,"pervasiveDeviceID = " + pervasiveDeviceID + " jobID = " + jobID + " jobtype = " + jobType);
        
		// The cast requires results to be an ArrayList or null; any other type throws
		// ClassCastException before the status is checked.
		ArrayList inventoryData = (ArrayList)results;
		 
		// The comparison is case-sensitive and jobCompStatus must be non-null. Any status other
		// than exactly "OK" leaves the inventory unchanged.
		if (jobCompStatus.equals("OK"))
		{
		    // Returned data takes priority, and job_parms is consulted only when the results are
		    // null or empty.
		    if ((inventoryData != null) && (inventoryData.size()>0))
		    {
		    	// all good, update the device inventory table
				DeviceManagementServerServlet.getDeviceManagementAPIWrapper().updateInventoryOfDevice(pervasiveDeviceID,results,"UPDATE");
		    }
		    else if (job_parms != null)
		    {
		        // Check the jobparms table and update only those column within the appropriate table
		        // Check if the returned results correspond to the parm. name in the job parms table
		        // If so update only those tables/columns
		        
		        inventoryData = getInventoryFromConfigParms(pervasiveDeviceID, job_parms, jobType);
		        // A null (template read failed) or empty (no parameter matched a mapped key) list
		        // skips the update.
		        if ((inventoryData != null) && (inventoryData.size()>0))
		        {
		            // all good, update the device inventory table
					DeviceManagementServerServlet.getDeviceManagementAPIWrapper().updateInventoryOfDevice(pervasiveDeviceID, inventoryData,"UPDATE");
		        }		        
		    }
		}
		
        DMRASTraceLogger.exit(this,"handleResults",0);
    }

    /**
     * Builds inventory updates from the job parameters whose keys are mapped
     * to inventory tables and columns in the job parm template.
     */
    public ArrayList getInventoryFromConfigParms(PervasiveDeviceID pervasiveDeviceID, HashMap job_parms, String jobType)
    {
        // The numeric class ID filters the template query, while the short class name forms part
        // of the cache key.
        long devclass_id = pervasiveDeviceID.getDeviceClassID();
        String devclass_name = pervasiveDeviceID.getDeviceCommunicationManagerShortClassName();
        
        HashMap parmkey_table ;
        // Assignment inside the condition: on a cache hit the stored map is used as is; on a miss
        // the template rows are read and the map is built below.
        if ((parmkey_table  = (HashMap) job_parms_table.get(devclass_name +":"+ jobType)) == null)
	    {
            DMRASTraceLogger.debug(this,"getInventoryFromConfigParms", 0,"Cache job_parms_template for - " + devclass_name +":"+ jobType);
	        // Selects template rows for this class and job type that name an inventory table and
	        // whose TYPE is not 'Tab'. The long ID needs no quoting, but jobType goes through
	        // escapeQuotes, so O'X becomes 'O''X'.
	        String sql =
	            "WHERE DEVICE_CLASS_ID = " + devclass_id + " AND "
	        	+ " JOB_TYPE = '" + escapeQuotes(jobType) + "' AND "
	        	+ "TYPE <> " + "'Tab'"
			+ " AND INV_TABLE_NAME IS NOT NULL ";
	        
	        ArrayList col_list = new ArrayList(3);
	        col_list.add("INV_TABLE_NAME");
	        col_list.add("INV_COLUMN_NAME");
	        col_list.add("PARM_KEY");

	        ArrayList return_list;
	        try
	        {
		        return_list = DM_DeviceClass.readJobParmTemplate(col_list,sql,null,-1L);
	        }
	        catch(DMAPIException dme)
	        {
		        // Returning before the put means nothing is cached for this key, so the next call
		        // retries the read.
		        DMRASTraceLogger.exception(this,"getInventoryFromConfigParms",0,dme);  
		        DMRASTraceLogger.exit(this,"getInventoryFromConfigParms",0);
		        return null;
	        }

	        parmkey_table = new HashMap();
	        Iterator itr = return_list.iterator();
	        while (itr.hasNext()) 
	        {
		        HashMap job_parm_entry = (HashMap) itr.next();
		        
		        String parm_key = (String) job_parm_entry.get("PARM_KEY");
		        String table_name = (String) job_parm_entry.get("INV_TABLE_NAME");
		        String col_name = (String) job_parm_entry.get("INV_COLUMN_NAME");

		        // Rows lacking a table or column are dropped. If a PARM_KEY repeats, the later row
		        // overwrites the earlier one in the HashMap.
		        if (table_name != null && col_name != null )
		        {
			        String sl[] = {table_name, col_name};
			        parmkey_table.put(parm_key, sl);
		        }
	        }
	        
	        // The map is cached even when empty, so a class and job type with no mapped parameters
	        // does not query the template again.
	        job_parms_table.put(devclass_name +":"+ jobType, parmkey_table);
	    }

        HashMap update_table = new HashMap();
        // Every job parameter is examined; keys and values must be Strings or the casts below
        // throw ClassCastException.
        Set set = job_parms.entrySet();
        Iterator itr = set.iterator();
        while (itr.hasNext()) 
        {
        	Map.Entry e = (Map.Entry) itr.next();
        	
        	String cfg_parm_key = (String)e.getKey();
        	String cfg_parm_value = (String)e.getValue();

            // A parm key of the form "<instance>#<key>" refers to one instance of a
            // multi-instance parameter, otherwise it is just a regular parm key
            int pos = cfg_parm_key.indexOf('#');
            // -1 and null stay in place for plain keys and for prefixes that fail to parse.
            int multiInstanceValue = -1;
            String multiInstanceParmKey = null;
            // pos > 0 requires at least one character before '#', so a key starting with '#' is
            // only tried as a plain key.
            if (pos > 0) 
            {
                try
                {
                    // For example, "2#IPADDR" gives instance 2 and key "IPADDR". With "eth#IPADDR"
                    // the parse fails, the exception is swallowed, and only the whole key can
                    // match.
                    multiInstanceValue = Integer.parseInt(cfg_parm_key.substring(0, pos));
                    multiInstanceParmKey = cfg_parm_key.substring(pos + 1);
                } 
                catch(NumberFormatException nfx)
                {                    
                } 
            }

            if (parmkey_table.containsKey(cfg_parm_key) ||
            	parmkey_table.containsKey(multiInstanceParmKey))
            {
            	String sl[] = null;
            	String table_name = null;
            	String col_name = null;
            	
            	// An exact match on the full key wins over the instance form.
            	if (parmkey_table.containsKey(cfg_parm_key))
            	{
            		sl = (String[]) parmkey_table.get(cfg_parm_key);
		            table_name = sl[0];
		            col_name = sl[1];
            	}
            	else if (parmkey_table.containsKey(multiInstanceParmKey))
            	{
            		sl = (String[]) parmkey_table.get(multiInstanceParmKey);
		            // The instance number is appended to the table name, so "2#IPADDR" mapped to
		            // table T yields "T#2". Each instance then gets its own update record.
		            table_name = sl[0] + "#" + multiInstanceValue;
		            col_name = sl[1];
            	}
            	            		            		
	            // Grouping by table name collects several columns of the same table into one
	            // InventoryUpdate; putting an existing record back is harmless.
	            InventoryUpdate update_rec = (InventoryUpdate)update_table.get(table_name);
	            if (update_rec == null)
	            {
	                update_rec = new InventoryUpdate();
	                update_rec.setTableName(table_name);
                    DMRASTraceLogger.debug(this,"getInventoryFromConfigParms", 0,"Update table - " + table_name);
	                update_rec.setType("UPDATE");
	            }
	            update_rec.addValueClause(col_name,cfg_parm_value);
	            update_table.put(table_name, update_rec);
            }
        }
        DMRASTraceLogger.exit(this,"getInventoryFromConfigParms",0);
        // The update order follows HashMap iteration and is therefore unspecified.
        return new ArrayList(update_table.values());
    }

    /**
     * Doubles single quotes so the value can be placed inside a SQL string literal.
     */
    private static String escapeQuotes(String value)
    {
        if (value == null)
            return null;
        // Eight extra slots leave room for a few doubled quotes before the buffer grows.
        StringBuffer sb = new StringBuffer(value.length() + 8);
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Each quote is written twice, so a'b becomes a''b; other characters pass through
            // unchanged.
            if (c == '\'')
                sb.append('\'');
            sb.append(c);
        }
        return sb.toString();
    }
    
}
