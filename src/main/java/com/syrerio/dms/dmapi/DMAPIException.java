/*
 * Reports errors of this package with localized messages: each constructor hands a message key, a
 * bundle name, none, one, two or an array of parameters and a nested exception to
 * LocalizedException, then calls logException. The overloads differ only in how many of these
 * values they take.
 */
package com.syrerio.dms.dmapi;

import com.syrerio.dms.ras.LocalizedException;

public class DMAPIException extends LocalizedException
{
   public static final String copyright = "\n\n" + "(C) Copyright Sample Vendor 2000, 2002" + "\n\n";
   private static final String copyrightText = copyright;


   String msg = null;

   public DMAPIException(LocalizedException ex)
   {
      super(ex);
      logException();
   }
   
   /**
    * The file argument names the bundle in which key_string is looked up, instead of the package
    * default.
    */
   public DMAPIException(String key_string, String file,
                            Exception nestedException)
   {
      super(key_string, file, nestedException);
      logException();
   }

   public DMAPIException(String key_string, String file, Object parm_1,
                         Exception nestedException)
   {
      super(key_string, file, parm_1, nestedException);
      logException();
   }

   public DMAPIException(String key_string, String file, Object parm_1,
                         Object parm_2,
                         Exception nestedException)
   {
      super(key_string,file,parm_1,parm_2,nestedException);
      logException();
   }

   /**
    * Takes the message values as an array, for keys that need more than two parameters.
    */
   public DMAPIException(String key_string,String file,Object[] msg_values,
                         Exception nestedException)
   {
      super(key_string,file,msg_values,nestedException);
      logException();
   }

   /**
    * Constructors without a file argument look up the key in the
    * com.syrerio.dms.dmapi.DMAPIExceptionMsgs bundle.
    */
   public DMAPIException(String key_string, Exception nestedException)
   {
      super(key_string,
      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", nestedException);
      logException();
   }

   public DMAPIException(String key_string, Object parm_1,
                         Exception nestedException)
   {
      super(key_string, "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
      parm_1, nestedException);
      logException();
   }

   public DMAPIException(String key_string, Object parm_1,
                         Object parm_2,
                         Exception nestedException)
   {
      super(key_string,
      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", parm_1, parm_2, nestedException);
      logException();
   }

   public DMAPIException(String key_string,Object[] msg_values,
                         Exception nestedException)
   {
      super(key_string,
      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", msg_values, nestedException);
      logException();
   }

   /**
    * Every constructor calls this last, so the superclass state it reads has already been set.
    */
   private void logException()
   {
      // The nested exception is fetched but nothing is logged.
      getNestedException();
   }

}
