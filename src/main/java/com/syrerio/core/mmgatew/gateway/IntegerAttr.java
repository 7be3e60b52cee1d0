/*
 * Wraps one int attribute: after Attr is built from data and key, the value found for key is
 * parsed into intData for getInt, while parse with get false only validates and stores nothing.
 */
package com.syrerio.core.mmgatew.gateway;

import java.text.ParseException;

public class IntegerAttr extends Attr {
   static final String sClassRevision="@(#)87 1.2 gatew/src/com/syrerio/core/mmgatew/gateway/IntegerAttr.java, mm_ip, mm_ip_dev 8/30/99 14:04:12";

   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n"   +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

   private int intData;
   
   public IntegerAttr(String data, String key) throws ParseException {
      super(data, key);
      parse(getValue(key), true);
   }

   public int getInt() {
      return intData;
   }

   protected void parse(String data, boolean get) throws ParseException {
      try {
         if (get) intData = Integer.parseInt(data);
         else Integer.parseInt(data); // validate only
      } catch (NumberFormatException e) {
         // Null, "12a" or "3000000000" (above int range) all fail parseInt, and the ParseException
         // carries that text, or "null", at offset 0.
         throw new ParseException(String.valueOf(data), 0);
      }
   }
} //IntegerAttr
