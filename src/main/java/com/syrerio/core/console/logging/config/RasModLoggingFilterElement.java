package com.syrerio.core.console.logging.config;

import com.ibm.logging.LogRecord;
import com.syrerio.core.console.logging.IRasLogConstants;
import com.syrerio.core.console.logging.RasLoggingGUIErrorReporter;
import com.syrerio.core.console.logging.RasPfResources;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import javax.swing.JComponent;

/**
 * Represents a logging filter element in the RAS Logging Management
 * plugin.  Each is a separate object in the tree.
 *
 */
public final class RasModLoggingFilterElement extends RasModLoggingElement implements IRasLogConstants
{

  // --- constants ---
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Company\n" + "\n5698-TKS\n" + "\nCopyright Example Company 1999, 2001 All Rights Reserved"
    + "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
    + "\nrestricted by GSA ADP Schedule Contract with Example Company.\n";

  private static final String sClassRevision = "$Revision: @(#)78 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingFilterElement.java, mm_mac, tks_1.1.0 00/12/11 16:05:48 $";
  private static final String CLASS_NAME = RasModLoggingFilterElement.class.getName();

  /**
   * Constant containing the message ID for the invalid configuration warning.
   **/
  private static final String MODLOG_INVALIDCONFIG = "FNGMC0404W";

  private static final String CONSTRUCTOR = "Constructor";
  private static final String SETFILTERTYPE = "setFilterType";


  // --- instance variables ---

  /** Cached element name **/
  private String filterName_;

  /** Indicates whether the filter is one of the types which uses a mask **/
  private boolean isMaskFilter_ = false;

  /** Indicates whether the specified filter type was an invalid type or not **/
  private boolean isInvalidFilter_ = false;

  /** Numeric value of the mask field **/
  private long maskValue_ = 0;

  /** Descriptive string of the type of filter **/
  private String filterTypeDescr_ = null;

  /** Type of filter, by value (0 any mask, 1 exclude mask, 2 all mask, 3 other mask, 4 non-mask or unspecified) **/
  private int filterType_ = 0;

  /**
   * Resolved once when the class loads; if the logging library lacks MaskFilter, class
   * initialization fails with NoClassDefFoundError instead of every filter being reported invalid.
   */
  private static final Class MASKFILTER_CLASS = classForName("com.ibm.logging.MaskFilter");
  private static final String RESOURCEBUNDLENAME = RasPfResources.class.getName();


  /**
   * Constructs a filter element object.  The constructor determines the
   * type of the filter from its configured class name and reads the mask value.
   * @param context
   * @param mainGUI
   * @param orbInfo
   * @param orbDefault
   * @param typesNode
   * @param node
   */
  public RasModLoggingFilterElement(IFmkContext context,
                               final JComponent mainGUI, final Object orbInfo, final ExtendedPreferences orbDefault,
                               final ExtendedPreferences typesNode, final ExtendedPreferences node){

    super(context, mainGUI, orbInfo, orbDefault, typesNode, node, 5, "TYPE_FILTER");
    this.isInvalidFilter_ = false;
    this.isMaskFilter_ = false;
    this.maskValue_ = 0;

    /* determine the type of filter this is by evaluating the class name value */
    try{
      String filterClassName = getClassName();
      Class filterClass = null;
      // An empty class name leaves filterClass null, which setFilterType marks as unspecified and
      // invalid without reporting an error; only a name that fails to load reaches the catch
      // below.
      if (!"".equals(filterClassName))
        filterClass = Class.forName(filterClassName);
      setFilterType(filterClass);
      if (this.isMaskFilter_) {
        // The element's own "mask" preference wins; the defaults node is only the fallback, and an
        // empty string is passed on when neither has one.
        String defaultProp = ((Preferences) getOrbDefaults()).get("mask", "");
        String maskString = ((Preferences) getTotalPref()).get("mask", defaultProp);
        this.maskValue_ = maskLongValue(maskString);
      }
    } catch (ClassNotFoundException except) {
      // A class that cannot be loaded is shown as a non-mask filter, so the mask value stays 0 and
      // isMaskFilter_ stays false.
      this.filterTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "FILTER_NONMASK");
      this.isInvalidFilter_ = true;
      String invalidType = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "ELEMENT_CLASSNAME");
      Object[] parms ={getClassName(), invalidType, getTypeDescr(), getPrefNodeName(), getDescr(), getOrbName()};
      RasLoggingGUIErrorReporter.reportError(getContext(),getMainGUI(),except,
        2L, true, CLASS_NAME, CONSTRUCTOR, MODLOG_INVALIDCONFIG, parms );
    }
  }

  /**
    * Loads the class with the given name, failing with a NoClassDefFoundError
    * if it cannot be found.
    * @param classname a String containing the name of a class
    * @return the class with the given name
    */
  static Class classForName(String classname) {
    try {
      return Class.forName(classname);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Retrieves the name of this element
   * @return The name of this logging element
   */
  public String getElementName(){
    if (this.filterName_ == null) {
      String fullName = getPrefNodeFullName();
      // Assumes the full node path begins with the filter root; a shorter path makes substring
      // throw. For example "/com/syrerio/util/logging/filter/a/b" yields "a.b".
      String slashName = fullName.substring("/com/syrerio/util/logging/filter/".length());
      this.filterName_ = slashName.replace('/','.');
    }
    return this.filterName_;
  }

  /**
   * Retrieves the type value for the filter type
   * @return One of the values indicating the type of filter possible
   */
  public int getFilterType(){
    return this.filterType_;
  }

  /**
   * Retrieves the descriptive string for the type of filter
   * @return Descriptive string for describing the type of logging filter
   */
  public String getFilterTypeDescr(){
    return this.filterTypeDescr_;
  }

  /**
   * Retrieves the mask value as long
   * @return The long value for mask field
   */
  public long getMaskValue(){
      long maskValue = 0;
      if (this.isMaskFilter()) {
          // Called for its side effect: it rereads the preferences and refreshes maskValue_, so
          // changes made after construction are picked up.
          getMaskValueString(); // this makes sure the maskValue_ is set so we can proceed
          maskValue = this.maskValue_;
      }
      return maskValue;
  }


  /**
   * Retrieves the mask value as its short string form
   * @return The short string form of the long mask for this filter
   */
  public String getMaskValueString(){
      String maskValueString = "";
      if (this.isMaskFilter()) {
          String defaultProp = ((Preferences) getOrbDefaults()).get("mask", "");
          maskValueString = ((Preferences) getTotalPref()).get("mask", defaultProp);
          // For the any-mask type only, an unset mask is shown and parsed as TYPE_ALL; the other
          // mask types keep the empty string.
          if ((maskValueString.equals("")) && (this.filterType_ == 0))
              maskValueString = "TYPE_ALL";
          this.maskValue_ = maskLongValue(maskValueString);
      }
      return maskValueString;
  }


  /**
   * Returns whether the configured filter class was missing or invalid.
   * @return true if the filter is invalid, false if not
   */
  public boolean isInvalidFilter(){
    return this.isInvalidFilter_;
  }

  /**
   * Returns whether or not the filter uses a mask, regardless of validity
   * @return true if filter is one that uses a mask, false otherwise
   */
  public boolean isMaskFilter(){
    return this.isMaskFilter_;
  }


  /**
   * Converts the given mask value into the long which represents that mask value
   * @param maskConfigString String value to convert
   * @return the long numeric value for the mask given
   */
  public static long maskLongValue(String maskConfigString) {
    LogRecord record = new LogRecord();
    // Null is treated as an empty mask string before parsing.
    if (maskConfigString == null)
      maskConfigString = "";
    long maskValue = record.maskLongValue(maskConfigString);
    return maskValue;
  }


  /**
   * Converts the given mask value to the short string form which represents that mask value
   * @param maskValue long value to convert
   * @return The short string form of the given mask value
   */
  public static String maskToString(long maskValue){
    LogRecord record = new LogRecord();
    String maskConfigString = record.maskToString(maskValue);
    return maskConfigString;
  }

  /**
   * Sets the type of filter and other information about this object
   * @param filterClass Class object representing the class of this filter
   */
  private void setFilterType(Class filterClass) {
    // Set first so that every branch except the null and non-mask ones leaves the filter marked as
    // using a mask.
    this.isMaskFilter_ = true;
    if (filterClass == null) {
      this.isInvalidFilter_ = true;
      this.isMaskFilter_ = false;
      this.filterType_ = 4;
      this.filterTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "FILTER_UNSPECIFIED");
    } else if (filterClass == classForName("com.ibm.logging.AnyMaskFilter")) {
      this.filterType_ = 0;
      this.filterTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "FILTER_ANYMASK");
    } else if (filterClass == classForName("com.ibm.logging.ExcludeMaskFilter")) {
      this.filterType_ = 1;
      this.filterTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "FILTER_EXCLUDEMASK");
    } else if (filterClass == classForName("com.ibm.logging.AllMaskFilter")) {
      this.filterType_ = 2;
      this.filterTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "FILTER_ALLMASK");
    } else if (MASKFILTER_CLASS.isAssignableFrom(filterClass)) {
      this.filterType_ = 3;
      this.filterTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "FILTER_OTHERMASK");
    } else {
      this.isMaskFilter_ = false;
      this.filterType_ = 4;
      this.filterTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "FILTER_NONMASK");
    }
  }
}
