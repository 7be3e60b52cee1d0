/*
 * Serializable holder for a single status code, which stays FAILURE_TIMEOUT (1) until setStatus
 * stores another value.
 */
package com.syrerio.core.mmgatew.gateway;

import java.io.Serializable;

public class GenericActionResult implements Serializable
  {
    private static final String sClassRevision = "$Revision: @(#)85 1.2 gatew/src/com/syrerio/core/mmgatew/gateway/IPActionResult.java, mm_gatew, mm_gatew_dev 00/02/04 15:57:51 $";
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n" + 
    "\n" + 
    "5698-TKS\n" + 
    "\n" + 
    "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + 
    "\n" + 
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
    "restricted by GSA ADP Schedule Contract with Example Corp.\n";
  /**
   * These constants are package-private, so code outside this package passes raw numbers.
   */
  static final int SUCCESS               = 0;  
  static final int FAILURE_TIMEOUT              = 1;  
  static final int SUCCESS_ATGATEWAY     = 2;  
  static final int INCOMPLETE            = 9;  
  
  
    
  int status                   = FAILURE_TIMEOUT;

 public int getStatus()
      {
	return status;
      }
      
 /**
  * Any int is stored without a range check, and the stored value is returned.
  */
 public int setStatus(int  newstatus)
     {
     	  status = newstatus;
        return status;
     }
      
  }
