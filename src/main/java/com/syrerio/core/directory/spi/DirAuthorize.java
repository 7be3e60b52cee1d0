/*
 * Guards directory operations with one check against the resource "system/services/directory":
 * callers pass one of four shared access rights, and a refusal or a security-service failure comes
 * back as DirAuthorizationException. The trace logger records entry, exit and the outcome, and the
 * message logger is given the directory message file when the class loads.
 */
package com.syrerio.core.directory.spi;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.TivoliSecurityException;
import com.syrerio.util.logging.LogManagerFactory;

/**
* Access rights used by the directory and the check of the caller
* against the directory service resource.
*/


public class DirAuthorize {

private static final String COPYRIGHT = 
"\nLicensed Materials - Property of IBM\n"+
"\n"+
"5698-TKS\n"+
"\n"+
"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
"\n"+  
"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

private static final String  sClassRevision = "$Revision: @(#)02 1.1 orb/src/com/syrerio/core/directory/spi/DirAuthorize.java, mm_dir, tks_1.1.0 00/12/11 19:17:52 $";

private static ILogger trace = LogManagerFactory.getTraceLogger("directory.directorytrace");
/**
 * Its message file is set in the static block below, to the same bundle that
 * DirConstants.DIR_MESSAGE_BUNDLE_NAME names.
 */
private static ILogger logger = LogManagerFactory.getMessageLogger("directory.msglogger");
static {
  ((ILoggerCfg) logger).setMessageFile("com.syrerio.core.directory.spi.tms.FNG_dr_msg");
}



  /**
   * Shared right objects that DirEventClient passes in: privileged for shutdown,
   * destroyAllListeners and getListeners, and read for submitting or destroying a listener.
   */
  public static AccessRight priviledged_AR = new AccessRight("priviledged");
  public static AccessRight configintodir_AR = new AccessRight("cfgIntoDirectory");
  public static AccessRight readWrite_AR = new AccessRight("read & write");
  public static AccessRight read_AR = new AccessRight("read");

  // makes no check: every call is allowed
  public static void XXauthorize(AccessRight ar) throws DirAuthorizationException
  {
      final String methodName = "fake authorize";
      if (trace.isLogging()) trace.entry(128L, "DirAuthorize", methodName);
      if (trace.isLogging()) trace.exit(256L, "DirAuthorize", methodName, true);
      return;
  }

  public static void authorize(AccessRight ar) throws DirAuthorizationException
  {
      final String methodName = "real authorize";
      final boolean isLogging = trace.isLogging();
      if (isLogging) trace.entry(128L, "DirAuthorize", methodName);
      try {
        // A false answer counts as a refusal and yields an exception with no message. The resource
        // path is a literal, so every right is checked against the same directory service
        // resource.
        if (!SecurityServiceManager.isAuthorized(ar, 1, "system/services/directory" )) 
        {
          final DirAuthorizationException ne = new DirAuthorizationException();
          if (isLogging) trace.exit(256L, "DirAuthorize", methodName, ne);
          throw ne;
        } else {
          if (isLogging) {
            trace.text(1024L, "DirAuthorize", methodName, "call authorized");
            trace.exit(256L, "DirAuthorize", methodName, true);
          }
          return;
        } 
      } catch (TivoliSecurityException tse) {
          // A failure of the security service is rethrown as an authorization failure carrying its
          // toString() text, so callers see one exception type either way.
          final DirAuthorizationException ne = new DirAuthorizationException( tse.toString());
          if (isLogging) trace.exit(256L, "DirAuthorize", methodName, ne);
          throw ne;
      }
      
  }






} /* end class DirAuthorize */
