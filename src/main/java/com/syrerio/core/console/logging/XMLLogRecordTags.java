/*
 * Holds the string constants that XMLLogRecordReader and XMLLogRecordWriter inherit: markup
 * punctuation and entity pieces that the writer joins into tags, the XML header and DOCTYPE, and
 * the element and attribute names that both sides must match.
 */
package com.syrerio.core.console.logging;

/**
 * This class has a set of static params which are required to parse the 
 * XML.
 */
public class XMLLogRecordTags
{
      private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Vendor\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

   private static final String sClassRevision =
      "$Revision: @(#)24 1.1 mac/src/com/syrerio/core/console/logging/XMLLogRecordTags.java, mm_mac, tks_1.1.0 00/12/11 16:15:24 $";

      public XMLLogRecordTags() {}
      public static final String OPEN = "<";
      public static final String CLOSE = ">";
      public static final String SPACE = " ";
      public static final String EQUALS = "=";
      public static final String QUOTE = "\"";
      public static final String NEWLINE = "\n";
      public static final String SLASH = "/";
      /**
       * The writer swaps '<', '>', '&' and '"' for these entities, so text and quoted attribute
       * values still parse; the SAX parser gives the reader the plain characters back.
       */
      public static final String LT_ENTITY = "&lt;";
      public static final String GT_ENTITY = "&gt;";
      public static final String AMP_ENTITY = "&amp;";
      public static final String QUOT_ENTITY = "&quot;";
      public static final String XML_HEADER_STANDALONE =
              "<?xml version=\"1.0\" standalone=\"yes\"?>" + NEWLINE;
      public static final String LOG_RECORD_DOCTYPE =
              "<!DOCTYPE LOG SYSTEM \"file:com/syrerio/core/console/logging/LogRecord.dtd\" >" +
              NEWLINE;
      /**
       * The reader matches these names exactly with equals and throws SAXException on any unknown
       * element, so renaming one stops files written with the old name from being read.
       */
      public static final String LOG_TAG = "LOG";
      public static final String HANDLER_ATTRIBUTE = "HANDLER";
      public static final String REC_TAG = "REC";
      public static final String MSGFILE_ATTRIBUTE = "MSGF";
      /**
       * TIME and TYPE values are written and parsed as hexadecimal longs; for example, a time of
       * 255 is written as "ff".
       */
      public static final String TIME_ATTRIBUTE = "TIME";
      public static final String TYPE_ATTRIBUTE = "TYPE";
      public static final String TEXT_TAG = "TEXT";
      public static final String PARM_TAG = "PARM";
      public static final String STR_TAG = "STR";
      public static final String HEX_TAG = "HEX";
      public static final String LONG_TAG = "LONG";
      public static final String THROW_TAG = "THROW";
      /**
       * NAME holds the record attribute key on STR, HEX, LONG and THROW child elements.
       */
      public static final String NAME_ATTRIBUTE = "NAME";
}
