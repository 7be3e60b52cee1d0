package com.syrerio.core.mmgatew.gateway;

import java.text.ParseException;
import java.util.Vector;

/**
 * An attribute whose value is a comma-separated list, held as a Vector of Strings.
 */
public class StringsAttr extends Attr {
   static final String sClassRevision="@(#)91 1.2 ip/src/com/syrerio/core/mmgatew/gateway/StringsAttr.java, mm_ip, mm_ip_dev 8/30/99 14:05:01";

   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n"   +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

   private Vector strings;
   
   public StringsAttr(String data, String key) throws ParseException {
      super(data, key);
      parse(getValue(key), true);
   }

   public Vector getStrings() {
      return strings;
   }

   /**
    * When get is false the string is split and the result thrown away.
    */
   protected void parse(String data, boolean get) throws ParseException {
      if (get) 
         strings = parsePropertyInVector(data,',');
      else 
         StringsAttr.parsePropertyInVector(data,',');
   }

   /**
    * lookFor is a character code, passed as ',' here. A null property gives an empty vector, while
    * "" gives one empty entry.
    */
   public static Vector parsePropertyInVector(String property, int lookFor) {
      Vector properties = new Vector(); //Create the vector to be returned
      if (property == null) //Nothing to parse
         return properties; //Return the empty vector

      //Parse the properties looking for the separator
      String subProperty; //The parsed property
      int from=0; //The start position to search from
      int to; //The end position to search with
      // Each piece before a separator is trimmed. The last piece is added as is, so "a , b" gives
      // "a" and " b". Doubled separators and a trailing comma give "" entries.
      while ((to = property.indexOf(lookFor, from)) != -1) { //For each sub property //
         if (to == from) //There is an empty entry
            subProperty = ""; //Set it to the empty string
         else { //Extract the sub property
            subProperty = property.substring(from, to);
            subProperty = subProperty.trim(); 
         }
         properties.addElement(subProperty); //Add this sub property to the vector
         from = to+1; //Start searching from here next
      }
      //Add the last property to the list
      subProperty = property.substring(from); //Extract the rest of the string
      properties.addElement(subProperty); //Add it to the vector
      return properties; //Return the vector
   }
} //StringsAttr
