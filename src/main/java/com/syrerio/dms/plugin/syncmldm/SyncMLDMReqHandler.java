package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.SmlCmd;

/**
 * Common interface of the SyncML DM request handlers
 */
public interface SyncMLDMReqHandler
{

 /**
  * Each handler is given the session's device object and one command received from the device; it
  * queues any reply on that device object.
  */
 static final String copyright =  "\n\n" // linefeeds
   + "(C) Copyright IBM Corp 2000, 2002" // copyright
   + "\n\n";  // linefeeds



 //process the current command within deviceObj
 public void process(SyncMLDMDeviceObject deviceObj, SmlCmd cmd);

}
