/*
 * Wraps one string attribute: after Attr is built from data and key, the value found for key is
 * kept unchanged in stringData, which getString returns.
 */
package com.syrerio.core.mmgatew.gateway;

import java.text.ParseException;

public class StringAttr extends Attr {
   static final String sClassRevision="@(#)90 1.3 gatew/src/com/syrerio/core/mmgatew/gateway/StringAttr.java, mm_ip, mm_ip_dev 8/30/99 14:04:42";

   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n"   +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

   private String stringData;
   
   public StringAttr(String data, String key) throws ParseException {
      super(data, key);
      parse(getValue(key), true);
   }

   public String getString() {
      return stringData;
   }

   protected void parse(String data, boolean get) throws ParseException {
      // Every string, null included, is accepted, so parse never throws here and a call with get
      // false does nothing.
      if (get) stringData = data;
      else { /* Nothing to parse */ }
   }
} //StringAttr
