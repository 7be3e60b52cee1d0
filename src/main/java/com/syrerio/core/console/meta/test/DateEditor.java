/*
 * Edits a java.util.Date as text in the default locale's date-time format. getAsText and setAsText
 * both obtain the same DateFormat style, one to print and one to parse, so text this editor prints
 * reads back in.
 */
package com.syrerio.core.console.meta.test;

import java.beans.PropertyEditorSupport;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class DateEditor extends PropertyEditorSupport {

   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n" +
             "\n" +
             "5698-TKS\n" +
             "\n" +
             "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
             "\n" +
             "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
             "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)98 1.1 mac/src/com/syrerio/core/console/meta/test/DateEditor.java, mm_mac, tks_1.1.0 00/12/11 13:20:41 $";

   public String
   getAsText( )
   {
      Date date = (Date) getValue( );
      return DateFormat.getDateTimeInstance( ).format( date );
   }

   public void
   setAsText( String string )
      throws
         IllegalArgumentException
   {
      try {
         // DateFormat.parse accepts the text as long as its beginning matches the format, and any
         // trailing characters are ignored.
         Date date = DateFormat.getDateTimeInstance( ).parse( string );
         setValue( date );
      } catch ( ParseException parseException ) {
         // The parser's error position is dropped, so callers only see this fixed message.
         throw new IllegalArgumentException( "Invalid syntax." );
      }
   }

}
