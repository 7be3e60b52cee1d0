/*
 * The exception that INelp's resolve methods throw when the service is unavailable. It extends
 * LocalizedException directly, not GatewayException, so a handler for GatewayException does not
 * catch it.
 */
package com.syrerio.core.mmgatew.gateway;

import com.syrerio.util.ex.LocalizedException;

public class NelNotAvailableException extends LocalizedException  {

  private final static String COPYRIGHT="\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Corp.\n";

  public NelNotAvailableException(String id, String file, Exception nested) {
    super (id, file, nested);
  }

  public NelNotAvailableException (String id, String file, Object object, Exception nested) {
    super (id, file, object, nested);
  }



}
