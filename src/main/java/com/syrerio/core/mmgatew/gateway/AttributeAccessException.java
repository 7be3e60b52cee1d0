/*
 * An exception for attribute access problems in the gateway package. Both constructors pass a
 * message id, a message file and a nested exception unchanged to GatewayException; the second one
 * also passes an extra object.
 */
package com.syrerio.core.mmgatew.gateway;

public class AttributeAccessException extends GatewayException {

  private static final String sClassRevision = "$Revision: @(#)45 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/AttributeAccessException.java, mm_gatew, tks_1.1.0 00/12/11 12:36:30 $";

  private final static String COPYRIGHT="\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Corp.\n";

  public AttributeAccessException(String id, String file, Exception nested) {
    super (id, file, nested);
  }

  public AttributeAccessException(String id, String file, Object object, Exception nested) {
    super (id, file, object, nested);
  }

}
