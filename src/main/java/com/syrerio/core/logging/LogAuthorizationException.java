/*
 * Wraps a failed logging authorization as a LocalizedException: its three constructors differ only
 * in carrying zero, one or two data objects, and each passes the message key, message file name,
 * data and cause straight to the superclass. LogAuthorize throws it with the key UNRESOLVED_WARN
 * or NO_RESOURCE_ERROR when the security lookup fails, and LogCli catches it and writes its
 * localized message for the caller's locale to the output writer.
 */
package com.syrerio.core.logging;

import com.syrerio.util.ex.LocalizedException;

public class LogAuthorizationException extends LocalizedException
{
  private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS"
      + "\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved"
      + "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
      + "\nrestricted by GSA ADP Schedule Contract with Sample Vendor\n";

  private static final String sClassRevision = "$Revision: @(#)39 1.1 orb/src/com/syrerio/core/logging/LogAuthorizationException.java, mm_log, tks_1.1.0 00/12/11 18:42:32 $";

//Constructor for when no other data available.
  public LogAuthorizationException(String mess_key, String msgFileAndClass,Exception ex)
{
      super( mess_key, msgFileAndClass,ex);
}

//Constructor for when one constructor data object available.
  public LogAuthorizationException(String mess_key, String msgFileAndClass,
                                Object data1,Exception ex)
{
      super( mess_key, msgFileAndClass,data1, ex);
}

//Constructor for when two constructor data object available.
  public LogAuthorizationException(String mess_key, String msgFileAndClass,
                                Object data1,Object data2,Exception ex)
{
      super( mess_key, msgFileAndClass,data1,data2, ex);
}
}
