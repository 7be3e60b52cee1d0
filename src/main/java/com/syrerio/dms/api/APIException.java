package com.syrerio.dms.api;

import com.syrerio.dms.ras.LocalizedException;

import java.util.Locale;

/**

* A localized Tivoli systems management platform core management services exception.

* 

*/

public class APIException extends LocalizedException {

  

    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String COPYRIGHT_NOTICE = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    

   

    // Locale to be used with getLocalizedMessage

    private Locale locale =null;

    

    

	/**

	* Constructs an exception from an existing localized exception.

	*

	* @param	e	An LocalizedException object.

    */

    public APIException(LocalizedException e) {

        // Every constructor calls logException only after super, so the nested exception is set
        // before it is fetched.
        super(e);

        logException();

    }

	

      /**
       * These constructors take an explicit message file, while the ones below always use the
       * DMAPI exception message bundle.
       */
      public APIException(String type,				String msgFile,				Exception cause) {

        super(type,msgFile,cause);

        logException();

    }

    

    public APIException(String type,				String msgFile,				Object p1,				Exception cause) {

        super(type,msgFile,p1,cause);

        logException();

    }



    

   public APIException(String type, 				String msgFile,				Object p1, 				Object p2,				Exception cause) {

        super(type, msgFile,p1, p2,cause);

        logException();

    }



    public APIException(String type, 

                                String msgFile, 

                                Object[] parmValues, 

                                Exception cause) {

        super(type,msgFile,parmValues,cause);

        logException();

    }

    

    

    /**

	* Constructs an exception with the given type key and details on the cause.

	*

	* @param	type 		The type key.

	* @param	cause		The exception that caused this exception to be thrown.

    */

    public APIException(String type, Exception cause) {

        // The message bundle name is a fixed string, so if that bundle is renamed, every
        // short-form constructor must be changed too.
        super(type,"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",cause);

        logException();

    }

    

    /**

    * Constructs an exception with the given type key, details on the cause, and a

    * true parameter value to be used in message text substitutions. 

    *

    * @param	type		The key within the exception file.

    * @param p1 true parameter value to be used in message text substitution

    * @param	cause	An Exception object.

    */

    public APIException(String type, Object p1, Exception cause) {

        super(type,"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",p1,cause);

        logException();

    }

    

   /**

    * Constructs an exception with the given type key, detail on the cause, and true parameter values to be used in message text substitutions.

    *

    * @param	type The key within the exception file.

    * @param p1 true parameter value to be used in message text substitution

    * @param p2 true parameter value to be used in message text substitution

    * @param	cause	An exception object.

    */



   public APIException(String type, Object p1, Object p2, Exception cause) {

        super(type,"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",p1,p2,cause);

        logException();

    }



      /**

    * Constructs an exception with the given type key, detail on the cause, and true parameter values to be used in message text substitutions.

    *

    * @param	type The key within the exception file.

    * @param parmValues true parameter values to be used in message text substitution

    * @param	cause	An exception object.

    */



   public APIException(String type, Object[] parmValues, Exception cause) {

        super(type,"com.syrerio.dms.dmapi.DMAPIExceptionMsgs",parmValues,cause);

        logException();

   }







	

        /**

    * Returns the locale sensitive, formatted message.

    *

    * @return The mesage.

    * @see #getLocalizedMessage

    */

    public String getMessage() {

	// The locale starts as null until setLocale is called, and getMessage passes it unchanged to
	// getLocalizedMessage.
	return getLocalizedMessage(locale);

    }

	

    

    

    /**

    * Sets the  locale used with getLocalizedMessage.

    *

    * @param locale the requested locale

    *

    * @see #getMessage

    */

    

    public void setLocale(Locale locale){

	this.locale = locale;

    }

    

    

    

    /**

    * Gets the  locale used with getLocalizedMessage.

    *

    *

    * @see #getMessage

    *

    * @return locale

    */

    

    public Locale getLocale(){

	return locale;

    }   

    

    

    

    /**

    * For internal framework use only. 

    *

    * Only called from constructors. Fetches the nested exception.

    *

    */

    private void logException() {

	// The return value is discarded, so this call does nothing here apart from whatever
	// getNestedException itself does.
	getNestedException();

    }

}
