/*
 * Named permission for component access checks; both constructors hand their arguments to
 * BasicPermission, which ignores the actions string, so only the name (which may end in a "*"
 * wildcard) decides whether one permission implies another.
 */
package com.syrerio.core.component;

import java.security.BasicPermission;

public final class ComponentPermission extends BasicPermission {
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
  private static final String sClassRevision="$Revision: @(#)75 1.1 orb/src/com/syrerio/core/component/ComponentPermission.java, mm_comp, tks_1.1.0 00/12/11 18:31:10 $";

  public ComponentPermission(String name) {
    super(name);
  }

  public ComponentPermission(String name, String actions) {
    super(name, actions);
  }
}
