package com.syrerio.core.orb.security;

import com.syrerio.util.ex.LocalizedRuntimeException;

/** Root class for most Tivoli Orb Security Exceptions */
public class TivoliOrbSecurityException extends LocalizedRuntimeException
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Company\n" +
      "\n5698-TKS\n" +
      "\nCopyright Example Company 1999, 2001 All Rights Reserved\n" +
      "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Company.\n";
   private static final String sClassRevision = "$Revision: @(#)94 1.1 orb/src/com/syrerio/core/orb/security/TivoliOrbSecurityException.java, mm_orb, tks_1.1.0 00/12/11 18:15:14 $";

   /** No detailed message.
    */
   public TivoliOrbSecurityException()
   {
      // NO_DETAIL is looked up in the orb message bundle; the null means no wrapped exception.
      super("NO_DETAIL", "com.syrerio.core.orb.tms.FNG_orb_msg", null);
   }


   /*------------------------------------------------------------*/

   /** Use a resource bundle message to describe this exception.
    *
    * @param aKey the locale-independent key to look up in the resource bundle.
    * @param aFn the name of the resource bundle to search.
    */
   public TivoliOrbSecurityException(String aKey,
			   String aFn)
   {
      // The message key and bundle are passed through with no wrapped exception.
      super(aKey, aFn, null);
   }


   /*------------------------------------------------------------*/

   /** Use a resource bundle message to describe this exception and wrap
    * another exception.
    *
    * @param aKey the locale-independent key to look up in the resource bundle.
    * @param aFn the name of the resource bundle to search.
    * @param aWrapped reference to another exception that is being re-thrown
    *        as this exception.
    */
   public TivoliOrbSecurityException(String aKey,
			   String aFn,
			   Exception aWrapped)
   {
      // The wrapped exception is kept, so the original cause stays available when this is thrown
      // in its place.
      super(aKey, aFn, aWrapped);
   }

   /*------------------------------------------------------------*/

   /** Use a resource bundle message to describe this exception and wrap
    * another exception.
    *
    * @param theKey the locale-independent key to look up in the resource bundle.
    * @param theFile the name of the resource bundle to search.
    * @param theParam the parameter object to insert into the error message.
    * @param theWrapped reference to another exception that is being re-thrown
    *        as this exception.
    */
   public TivoliOrbSecurityException(String theKey,
                            String theFile,
                            Object theParam,
                            Exception theWrapped)
   {
      // One parameter is inserted into the message. An Object[] argument selects the array form
      // below instead, and so does a null third argument, because that overload is more specific.
      super(theKey, theFile, theParam, theWrapped);
   }


   /*------------------------------------------------------------*/

   /** Use a resource bundle message to describe this exception and wrap
    * another exception.
    *
    * @param theKey the locale-independent key to look up in the resource bundle.
    * @param theFile the name of the resource bundle to search.
    * @param theParameter1 the first parameter object to insert into the error message.
    * @param theParameter2 the second parameter object to insert into the error message.
    * @param theWrapped reference to another exception that is being re-thrown
    *        as this exception.
    */
   public TivoliOrbSecurityException(String theKey,
                            String theFile,
                            Object theParameter1,
                            Object theParameter2,
                            Exception theWrapped)
   {
      // Two parameters are passed separately, for messages with two inserts.
      super(theKey, theFile, theParameter1, theParameter2, theWrapped);
   }


   /*------------------------------------------------------------*/

   /** Use a resource bundle message to describe this exception.
    *
    * @param aKey the locale-independent key to look up in the resource bundle.
    * @param aFn the name of the resource bundle to search.
    * @param parms the list of parameters to insert into the error message.
    * @param aWrapped reference to another exception that is being re-thrown
    *        as this exception.
    */
   public TivoliOrbSecurityException(String aKey,
			   String aFn,
			   Object[] parms,
                           Exception aWrapped)
   {
      // Each array element is one message parameter. Passing a single parameter needs the Object
      // form above, or an array of one.
      super(aKey, aFn, parms, aWrapped);
   }

}
