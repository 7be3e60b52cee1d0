package com.syrerio.core.security.parser;

import java.util.HashMap;
import java.util.Iterator;

/**
 *
 * This class is used to hold a hashtables of right definitions.
 *
 */
public class RightDefs implements SecParserConstants {

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
  private static final String sClassRevision = "$Revision: @(#)81 1.1 sec/src/com/syrerio/core/security/parser/RightDefs.java, mm_sec, tks_1.1.0 00/12/11 21:22:39 $";

    /**
     * HashMap of new Right definitions
     */
  public static HashMap newRightDefs_;

    /**
     * HashMap of right definitions to remove
     */
  public static HashMap removeRightDefs_;

    /**
     * HashMap of right definitions to replace
     */
  public static HashMap replaceRightDefs_;

   /**
    * Method add a Right to the our right HashMap. Method will
    * automatically sort to the correct location.
    *
    * @param rDef RightDef.
    */
  public static void addRightDef(RightDef rDef) {
    // The map key is whatever getName returns at insertion; a later rename of the RightDef does
    // not move it.
    addRightDef(rDef.getName(), rDef);
  }
  
  /**
   * Method add a Right to the our right HashMap. Method will
   * automatically sort to the correct location.
   *
   * @param rName String
   * @param rDef RightDef
   */
  public static void addRightDef(String rName, RightDef rDef) {

    // The operation code alone picks the map. A name may sit in more than one map if it arrives
    // with different operations.
    int op = rDef.getOperation();

    // 1 = add, 2 = remove, 3 = replace
    if (op == 1) {
      // The maps are created lazily and set back to null by clear, so every reader must allow for
      // a null map.
      if (newRightDefs_ == null) {
        newRightDefs_ = new HashMap();
      }
      // A second definition with the same name and operation replaces the first one, so only the
      // last one is kept.
      newRightDefs_.put(rName, rDef);
    } else if (op == 2) {
      if (removeRightDefs_ == null) {
        removeRightDefs_ = new HashMap();
      }
      removeRightDefs_.put(rName, rDef);
    } else if (op == 3) {
      if (replaceRightDefs_ == null) {
        replaceRightDefs_ = new HashMap();
      }
      replaceRightDefs_.put(rName, rDef);
    } else {
      // An unknown operation code is only reported on standard output. The definition is dropped
      // and no exception is thrown.
      System.out.println("Invalid RightDefinition... " + rName);
    }
  }

    /**
     * Method to reset our HashMap List of Right definitions.
     */

  public static void clear() {
    // Setting the maps to null, not just emptying them, puts the class back in its initial state;
    // the next add creates a fresh map.
    if (newRightDefs_ != null) {
      newRightDefs_.clear();
      newRightDefs_ = null;
    }

    if (removeRightDefs_ != null) {
      removeRightDefs_.clear();
      removeRightDefs_ = null;
    }

    if (replaceRightDefs_ != null) {
      replaceRightDefs_.clear();
      replaceRightDefs_ = null;
    }
  }

    /**
     * Method to return a string representation of our
     * right definition HashMap's.
     *
     * @return String
     */
  public static String toXMLString() {
    // A zero indent puts each entry at one space, because the overload adds one level.
    return toXMLString(0);
  }

    /**
     * Method to return a string representation of our
     * right definition HashMap's.
     *
     * @return String
     * @param sp int
     */
  public static String toXMLString(int sp) {
    // The indent string is computed but not used; only the nested entries carry indentation.
    String st = SecParserUtil.spaces(sp);
    String str = new String("");

    // The output order is remove, then replace, then add, whatever order the definitions were
    // added in.
    str += toXMLString(sp + 1, removeRightDefs_);
    str += toXMLString(sp + 1, replaceRightDefs_);
    str += toXMLString(sp + 1, newRightDefs_);

    return str;
  }

  /**
   * Method to return a string representation of the
   * right definition HashMap.
   *
   * @return String
   * @param sp int
   * @param def HashMap
   */
  private static String toXMLString(int sp, HashMap def) {

    String str = new String("");

    if (def != null) {
      // HashMap iteration order is unspecified, so the order of entries within one group can vary
      // between runs.
      for (Iterator itr = def.keySet().iterator(); itr.hasNext(); ) {
        // Every value is assumed to be a RightDef; any other type would fail the cast here.
        RightDef r = (RightDef) def.get( (String) itr.next());
        str += r.toXMLString(sp) + "\n";
      }
    }
    return str;
  }

    /**
     * Method returns a string representation of this object.
     *
     * @return String
     */
  public static String tostring() {
    return tostring(0);
  }

    /**
     *  Method returns a string representation of this object.
     *
     * @return String
     * @param sp int
     */
  public static String tostring(int sp) {
    String st = SecParserUtil.spaces(sp);
    // Unlike toXMLString, this puts a header line at the given indent ahead of the entries.
    String str = new String(st + "rightDefs:\n");

    // The group order is the same as in toXMLString: remove, replace, then add.
    str += tostring(sp + 1, removeRightDefs_);
    str += tostring(sp + 1, replaceRightDefs_);
    str += tostring(sp + 1, newRightDefs_);

    return str;
  }

    /**
     * Method returns a string representation of this object.
     *
     * @return String
     * @param sp int
     * @param def HashMap
     */
  private static String tostring(int sp, HashMap def) {

    String str = new String("");

    if (def != null) {
      for (Iterator itr = def.keySet().iterator(); itr.hasNext(); ) {
        RightDef r = (RightDef) def.get( (String) itr.next());
        // This calls RightDef.toString(int) with the indent, not the no-argument toString.
        str += r.toString(sp) + "\n";
      }
    }
    return str;
  }
}
