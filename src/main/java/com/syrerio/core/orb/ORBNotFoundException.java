/*
 * Checked exception with no state of its own; both constructors pass straight to Exception, so
 * callers get either no message or the given detail text.
 */
package com.syrerio.core.orb;

public class ORBNotFoundException
extends Exception
{
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\n" +
    "Copyright Examplesoft 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Examplesoft.\n";

  public ORBNotFoundException()
  {
    super();
  }
  public ORBNotFoundException(String s)
  {
    super(s);
  }
}
