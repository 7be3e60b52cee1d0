/*
 * Loads the editor resource bundle once, during class initialisation, and returns that same
 * ResourceBundle from every getBundle call. The bundle name is taken from the EditorResources
 * class found by loadClass, so a missing class surfaces as NoClassDefFoundError.
 */
package com.syrerio.core.console.ip.gui.editors;

import com.syrerio.core.console.common.util.ResourceLoader;

import java.util.ResourceBundle;

/**
 this class gets the resource bundles for the editors

 @see com.syrerio.core.console.ip.gui.editors
*/
public final class EditorNLS
{
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Vendor Ltd.\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Example Vendor Ltd. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n";

  private static final String sClassRevision = "$Revision: @(#)30 1.1 mac/src/com/syrerio/core/console/ip/gui/editors/EditorNLS.java, mm_mac, tks_1.1.0 00/12/11 14:10:00 $";

  /**
   * editorResourcesClass is declared at the end without an initialiser, so it is still null here
   * and the value assigned in this expression is not overwritten later.
   */
  private static final ResourceBundle bundle_
  = ResourceLoader.getBundle(
      (EditorNLS.editorResourcesClass ==null ?
      EditorNLS.editorResourcesClass = loadClass("com.syrerio.core.console.ip.gui.editors.EditorResources"):
      EditorNLS.editorResourcesClass).getName());

  /**
   * The private constructor means the class is used only through its static members.
   */
  private EditorNLS()
  {
  }

  // Loads the named class, reporting a missing class as NoClassDefFoundError.
  static Class loadClass(String className) {
          try {
                  return Class.forName(className);
          } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
          }
  }

  public static ResourceBundle getBundle()
  {
    return bundle_;
  }

  static Class editorResourcesClass;
}
