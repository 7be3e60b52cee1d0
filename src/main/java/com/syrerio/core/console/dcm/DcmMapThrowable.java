/*
 * A static-only helper with a private constructor. Its one method writes trace entry and exit
 * records around an empty body and returns a null MessageInfo, and the exit record carries the
 * name and key values, which are still null.
 */
package com.syrerio.core.console.dcm;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.MessageInfo;

public class DcmMapThrowable
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n";
   private static final String sClassRevision = "$Revision: @(#)38 1.1 mac/src/com/syrerio/core/console/dcm/DcmMapThrowable.java, mm_mac, tks_1.1.0 00/12/11 16:18:13 $";

   private static final String className = DcmMapThrowable.class.getName();

   private DcmMapThrowable()
   {
   }

   public static MessageInfo mapThrowable(Throwable ex)
   {
      MessageInfo mi = null;
      String buName = null, msgKey = null;

      // Checking isLogging first skips building the trace call when tracing is off. The exit call
      // below follows the same pattern, which avoids allocating its Object array.
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "mapThrowable");

      
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "mapThrowable", new Object[] { buName, msgKey });

      return mi;
   }
}
