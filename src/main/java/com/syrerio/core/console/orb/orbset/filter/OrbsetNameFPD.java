/*
 * Describes the orbsetName filter property: a string value compared only with "=". Its default
 * value is the localized ANY marker, and when that value reaches OrbsetFilterEvaluator with the
 * same bundle text it matches every orbset.
 */
package com.syrerio.core.console.orb.orbset.filter;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.AbstractMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class OrbsetNameFPD extends AbstractMetaFilterablePropertyDescriptor
    implements IMetaFilterablePropertyDescriptor {

  public static final String    NAME                 = "orbsetName";

  private String                fDisplayName;
  
  private String                fAny;

  private static final String COPYRIGHT      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String   sClassRevision = "$Revision: @(#)03 1.1 mac/src/com/syrerio/core/console/orb/orbset/filter/OrbsetNameFPD.java, mm_mac, tks_1.1.0 00/12/11 16:32:21 $";
  
  public OrbsetNameFPD() {
    //load resourc bundle
    ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.orbset.filter.OrbsetFilterResourceBundle");
    // Both lookups share one try block, so if either key is missing, the display name and the ANY
    // text both revert to their literal fallbacks.
    try {
      fDisplayName = bundle.getString(NAME);
      fAny = bundle.getString("ANY");
    } catch (MissingResourceException e) {
      fDisplayName = NAME;
      fAny = "ANY";
    }
    addFilterOperator(new DefaultMetaFilterOperator("="));
  }

  /**
   * A new orbsetName condition left at this default selects all orbsets rather than filtering by
   * name.
   */
  public Object createDefaultValue() {
    return fAny;
  }
  
  public IMetaFilterOperator getDefaultFilterOperator() {
    return getFilterOperator("=");
  }

  public String getDisplayDescription() {
    return null;
  }

  public String getDisplayName() {
    return fDisplayName;
  }

  public String getName() {
    return NAME;
  }

  static Class stringClass;

  /**
   * ClassNotFoundException is rethrown as NoClassDefFoundError, so callers see an unchecked error.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public Class getValueClass() {
    // The String class is resolved on first use and kept in the static field for later calls.
    return (stringClass != null) ? stringClass
        : (stringClass = classForName("java.lang.String"));
  }

}
