package com.syrerio.core.orb;

import java.security.BasicPermission;

/**
 * A Permission type that extends BasicPermission.
 */

public final
class OrbPermission
extends BasicPermission
{
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\n" +
    "Copyright Examplesoft 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Examplesoft.\n";

  static final private String sClassRevision = "$Revision: @(#)17 1.1 orb/src/com/syrerio/core/orb/OrbPermission.java, mm_orb, tks_1.1.0 00/12/11 18:19:36 $";
  
  /**
   * Construct a new permission with the specified name.
   */

  public
  OrbPermission(String name)
  {
    super(name);
  }
  
  /**
   * Construct a new permission with the specified name and actions.
   */

  public
  OrbPermission(String name, String actions)
  {
    // BasicPermission ignores actions, so this behaves like the one-argument form.
    super(name, actions);
  }
  
}
