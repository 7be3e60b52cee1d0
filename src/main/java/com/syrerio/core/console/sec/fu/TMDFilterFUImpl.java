/*
 * Supplies the TMDFilterFUGUI class to the base navigation implementation and gives the filter a
 * default input name.
 */
package com.syrerio.core.console.sec.fu;

public class TMDFilterFUImpl extends TMDBaseNavigationFUImpl  {
  private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor " +
      "1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - " +
      "Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract " +
      "with Sample Vendor.\n";

  private static final String sClassRevision =
      "$Revision: @(#)50 1.1 mac/src/com/syrerio/core/console/sec/fu/TMDFilterFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:56:48 $";

  /**
   * Holds this class's name, resolved through the lazily cached Class object.
   */
  private static final String className = (TMDFilterFUImpl.filterFUImplClass != null ? TMDFilterFUImpl.filterFUImplClass : (TMDFilterFUImpl.filterFUImplClass = classForName("com.syrerio.core.console.sec.fu.TMDFilterFUImpl"))).getName();

  static Class filterFUImplClass;

  static Class filterFUGUIClass;

  static Class classForName ( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch( ClassNotFoundException e )
    {
      throw new NoClassDefFoundError( e.getMessage());
    }
  }

  public TMDFilterFUImpl() {
    // Passes the GUI class, loading it on the first construction and reusing the cached value
    // after that.
    super((filterFUGUIClass != null ? filterFUGUIClass : (filterFUGUIClass = classForName("com.syrerio.core.console.sec.fu.TMDFilterFUGUI"))));
  }

  public String getFUGUIName()
  {
    return "TMDFilterFUGUI";
  }

  public String getInputName()
  {
    // Falls back to root when the base class reports no input name, so this method never returns
    // null.
    String inputName = super.getInputName();
    if (inputName == null)
      inputName = "root";
    return inputName;
  }

}
