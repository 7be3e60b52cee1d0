package com.syrerio.dms.ras;

import java.util.Locale;

/** 
 * Defines an exception that will be localized.  This will generally be
 * used for any exception that we wish to allow an msg to be provided.
 * We will associate these messages with a message file that will be
 * translated, but they may be embedded.
 */
public interface ILocalizedException
{
    
    /**
     * The interface adds a per-locale variant beside Throwable's getLocalizedMessage(), so a
     * nested exception can be rendered in the caller's locale.
     */
    public static final String copyright = "\n\n(C) Copyright Acme Ltd 2000, 2002\n\n";
    /**
     * Method to get the localized message for this exception in the default
     * locale.
     * 
     *@return Returns the message for this exception in the default locale.
     **/
	public String getLocalizedMessage();
	
	/**
     * Method to get the localized message for this exception in the specified
     * locale.
     * 
     *@param locale Receives the locale in which the messsage will be returned.
     *@return Returns the localized message for this exception.
     **/
	public String getLocalizedMessage(Locale locale);
}
