/*
 * Abstract source of a component's short and full version strings. Both forResource methods load a
 * named subclass and create it with its no-argument constructor, returning null on any exception
 * instead of throwing.
 */
package com.syrerio.core.component;

abstract public class ComponentVersion {
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
  private static final String sClassRevision="$Revision: @(#)86 1.1 orb/src/com/syrerio/core/component/ComponentVersion.java, mm_comp, tks_1.1.0 00/12/11 18:33:09 $";

  public static ComponentVersion forResource(String resource) {
    ComponentVersion result = null;
    try {
      Class clazz = Class.forName(resource);
      result = (ComponentVersion)clazz.newInstance();
    }
    catch (Exception e) {}
    return result;
  }

  public static ComponentVersion forResource(String resource, Object obj) {
    ComponentVersion result = null;
    try {
      // Uses obj's loader so a subclass visible only to that component resolves; a class from the
      // bootstrap loader has a null loader, and the resulting exception yields null.
      Class clazz = obj.getClass().getClassLoader().loadClass(resource);
      result = (ComponentVersion)clazz.newInstance();
    }
    catch (Exception e) {}
    return result;
  }

  abstract public String getMyFullVersion();
  abstract public String getMyVersion();
  public String toString() {
    StringBuffer sb = new StringBuffer();
    // Renders as "[short, full]", calling each abstract getter once.
    sb.append("[").append(getMyVersion()).append(", ").append(getMyFullVersion()).append("]");
    return sb.toString();
  }
}
