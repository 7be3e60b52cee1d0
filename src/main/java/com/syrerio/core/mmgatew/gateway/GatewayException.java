/*
 * The common base of this package's gateway exceptions, with no behaviour of its own. Its
 * constructors forward the message id, the message file, an optional object and the nested
 * exception straight to LocalizedException.
 */
package com.syrerio.core.mmgatew.gateway;

import com.syrerio.util.ex.LocalizedException;

public class GatewayException extends LocalizedException  {

  private final static String COPYRIGHT="\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Corp.\n";

  public GatewayException(String id, String file, Exception nested) {
    super (id, file, nested);
  }

  public GatewayException (String id, String file, Object object, Exception nested) {
    super (id, file, object, nested);
  }



}
