package com.syrerio.core.logging;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.ns.Vault;

import java.io.IOException;

/**
* this class provides a simple way for a program to safely store values.
* it operates like a hash table.  A key is given and a value stored.
* later, given the key you can retrieve the value.
* The data is kept in a Vault file below the orb's private directory,
* together with its ".sth" stash file.
*/

public class LogVault
{
    private static final String    COPYRIGHT = "\nLicensed Materials - Property of Example Vendor Inc.\n\n5698-TKS\n\nCopyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";
    
    private static final String    sClassRevision = "$Revision: @(#)44 1.1 orb/src/com/syrerio/core/logging/LogVault.java, mm_log, tks_1.1.0 00/12/11 18:43:25 $";
  private static String MESSAGE_FILE = "com.syrerio.core.logging.tms.FNG_log_msg";


/**
 * The vault path is orb.baseDir, then "private", then vaultName; if orb.baseDir is unset, the path
 * starts with the text "null".
 */
public LogVault (String vaultName)
       throws IOException
 {
  final String mn = "constructor";
  final boolean logging = traceLogger.isLogging();
  
  if(logging) {
     traceLogger.entry(0x80L,this,mn);
    }
  
  String fileName = System.getProperty( "orb.baseDir");
  fileName += java.io.File.separator + "private" + java.io.File.separator;
  fileName += vaultName;
  
  vault = new Vault(fileName, fileName +".sth" );
 // If the first open throws and the vault file does not exist, the vault is saved and opened again;
 // otherwise that IOException, or one from the second open, reaches the caller.
 try
  {
  vault.open();
  }
  catch(java.io.IOException exc)
  {
   if(new java.io.File(fileName).exists())
   {
    throw exc;
   }
   // the vault file does not exist yet, create it and open again
   vault.save();
   vault.open();
  }
  
if(logging) {
    traceLogger.exit(0x100L,this,mn);
  }
  

}

/**
 * Returns "" when the key has no value, so a stored empty string and a missing key look the same.
 */
public String get(String key)
  {
    final String mn = "get";
  final boolean logging = traceLogger.isLogging();
  
  if(logging) {
     traceLogger.entry(0x80L,this,mn,key);
    }
  
   String rc="";
   byte[] val = vault.getData(key);
   if(val==null) 
   {
   }
   else
   {
    rc = new String(val);
   }
   
if(logging) {
    traceLogger.exit(0x100L,this,mn);
  }
  
  try
   {
    // Every read also saves the vault; a failed save is ignored, so get never throws for it.
    vault.save();
   }
   catch(Exception exc)
   {
   }
   
   return rc;
  }

 public void put(String key, String val)
    throws IOException  {
  final String mn = "put";
  final boolean logging = traceLogger.isLogging();
  
  if(logging) {
     traceLogger.entry(0x80L,this,mn,key);
    }
  
   // The value is encoded with the platform default charset, and get decodes it with the same
   // default charset.
   byte[] code = val.getBytes();
   // The same bytes are passed as both data arguments of addData.
   vault.addData(key ,code,code);
   vault.save();
    
if(logging) {
    traceLogger.exit(0x100L,this,mn);
  }
   
  }

Vault     vault;
/**
 * Static fields initialize in textual order, so traceLogger is set before the static block runs
 * and before any instance exists.
 */
private static ILogger  traceLogger = com.syrerio.util.logging.LogManagerFactory.getTraceLogger( "log.dbHandlerTrace"); 
 
static {
 ILogger messageLogger = com.syrerio.util.logging.LogManagerFactory.getMessageLogger("log.dbLogger" );
 ILoggerCfg msgLoggerCfg = (ILoggerCfg) messageLogger;
 
 // This cast requires the message logger returned by the factory to implement ILoggerCfg;
 // otherwise class initialization fails.
 msgLoggerCfg.setMessageFile(MESSAGE_FILE);
}

}
