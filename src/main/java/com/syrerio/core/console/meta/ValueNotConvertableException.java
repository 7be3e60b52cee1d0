package com.syrerio.core.console.meta;

/**
 *
 * This exception signals that a value could not be converted.
 *
 */
public class ValueNotConvertableException extends Exception {

   /**
    * This string appears only in this class's own source.
    */
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision = "$Revision: @(#)90 1.1 mac/src/com/syrerio/core/console/meta/ValueNotConvertableException.java, mm_mac, tks_1.1.0 00/12/11 13:18:58 $";

   /** Constructor for a ValueNotConvertableException.
    * 
    */
   public ValueNotConvertableException ()
   {
      // The message stays null when this constructor is used.
      super();
   }
   
   /**
    * Constructor for a ValueNotConvertableException.
    *
    * @param message the message for the exception.
    */
   public ValueNotConvertableException (String message)
   {
      super(message);
   }

}
