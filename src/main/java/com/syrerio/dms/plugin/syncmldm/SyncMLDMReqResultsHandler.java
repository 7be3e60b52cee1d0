package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlResults;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * This is the Results request handler.
 * It passes the results to the current job of the device.
 */
public class SyncMLDMReqResultsHandler implements SyncMLDMReqHandler
{

 public static final String copyright = "\n\n" // linefeeds
   + "(C) Copyright IBM Corp 2000, 2002" // copyright
   +"\n\n";  // linefeeds



 /**
 *  Process the current results command within deviceObj
 */
 public void process(SyncMLDMDeviceObject deviceObj, SmlCmd cmd)
 {
   DMRASTraceLogger.debug(1048576L,this,"process",3, "Process RESULTS");
   
   SmlResults resultsCmd = (SmlResults)cmd;
  
   // The command reference is read but not used below.
   String targetRef = resultsCmd.getCmdRef().getContentAsString();
   
   DMSJob job = deviceObj.getDMSJob();
   
   // Results with no job on the device are only traced and get no reply.
   if ( job != null ) 
   {
    // While the job is running a query, the Results go to the query path instead of normal
    // processing.
    if ( job.isProcessingQuery() )
    {
     job.processQuery( cmd );
    }
    else
    {
     job.process( cmd ); 
    }
   }
   else
   {
    DMRASTraceLogger.debug(this,"process",3,"No JOB to process received command");
   }

}
    
}
