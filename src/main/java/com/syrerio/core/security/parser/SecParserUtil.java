package com.syrerio.core.security.parser;

import com.syrerio.core.security.azn.AZNUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class is reserved for Utilities for the DTD Parser.
 */

public class SecParserUtil {

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
  private static final String sClassRevision = "$Revision: @(#)90 1.1 sec/src/com/syrerio/core/security/parser/SecParserUtil.java, mm_sec, tks_1.1.0 00/12/11 21:24:26 $";

  /**
   * Output goes through print only when this flag or the parser debug flag in AZNUtils is set.
   */
  private static boolean debugFlag = false;

  /**
   * return xml name/value attribute pair
   * @param name String
   * @param value String
   * @return String
   */
  public
  static
  String getNameValue(String name, String value) {

    // A null or empty value leaves out the whole attribute, name included. A non-empty result ends
    // with a space so pairs can be joined directly, e.g. ("name","x") gives name="x" followed by a
    // space.
    if (value == null || value.equals("")) {
      return "";
    }

    return new String(name + "=" + "\"" + value + "\" ");
  }

  /**
   * print method.
   * @param s String
   */
  public static void print(String s) {
    if (debugFlag || AZNUtils.debugParser) {
      System.out.println(s);
    }
  }

  /**
   *
   * @param s String
   * @param v HashSet
   */
  public static void printHashSet(String s, HashSet v) {
    print(s);
    printHashSet(v);
  }

  /**
   * print out the hashset to System.out
   * @param v HashSet
   */
  public static void printHashSet(HashSet v) {
    if (v == null) {
      return;
    }
    for (Iterator itr = v.iterator(); itr.hasNext(); ) {
      // Every element is cast to String, so a set holding any other type fails here.
      print( (String) itr.next());
    }
  }

  /**
   * return a formated string of white space
   * @param sp int
   * @return String
   */
  public
  static
  String spaces(int sp) {
    // Any sp of zero or less gives an empty string.
    String str = new String("");

    for (int i=0; i < sp; i++) {
      str += " ";
    }
    return str;
  }
  /**
   * This method is used to assist in outputing to a file
   *
   * @param filename String
   * @param data String
   */
  public static void writeToFile(String filename, String data)
      throws IOException {

    SecParserUtil.print("SecParserUtil: writeToFile: " + filename);
    // The writer uses the platform default encoding and truncates any existing file.
    OutputStreamWriter file = new OutputStreamWriter(new FileOutputStream(filename));

    // This line always goes to standard output, unlike the debug-only print above.
    System.out.println("Creating file: " + filename);
    file.write(data);
    // If write throws, close is never reached and the file handle stays open.
    file.close();
  }
}
