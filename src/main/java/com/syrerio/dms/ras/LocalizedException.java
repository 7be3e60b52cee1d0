package com.syrerio.dms.ras;

import com.ibm.logging.LogUtil;
import com.ibm.logging.MessageCatalog;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.MissingResourceException;

/** 
 * Exception class that uses localized messages
 */
public class LocalizedException extends Exception implements ILocalizedException
{
	public static final String copyright = "\n\n(C) Copyright Acme Ltd 2000, 2002\n\n";

    private static final String copyrightText = "\n\n(C) Copyright Acme Ltd. 1999.\n\n";
    private String key = "";
    private String file = null;
    private Object[] parms = null;
    private Exception nestedException = null;
    /**
     * This field is transient, so after serialization only its text in nestedServerExceptionText
     * survives.
     */
    private transient Exception nestedServerException = null;
    private String nestedServerExceptionText = null;
   

	/**
	 * LocalizedException copy constructor
	 */
	public LocalizedException(LocalizedException ex)
	{	
        // Copying the parameters shares the same array with the source exception.
        this.key = ex.getKey();
        this.file = ex.getFile();
        this.parms = ex.getParameters();
        
        Exception e = ex.getNestedException();
        if(e != null)
        {
            // Localized nested exceptions are kept whole so their messages can be rendered per
            // locale. Other exceptions are also stored as text.
            if(e instanceof ILocalizedException)
            	this.nestedException = e;
            else
            {
            	this.nestedServerException = e;
            	this.nestedServerExceptionText = this.nestedServerException.toString();
            }
        }
	}
	
	    
	    
	/**
	 * LocalizedException constructor with a message key, file, and nested exception.
	 */
	public LocalizedException(String key, String file, Exception e)
	{	
		super();
        // A null key leaves the key as the empty string, so the message falls back to the key
        // text.
        if(key != null)
        	this.key = key;
        this.file = file;
        
        if(e != null)
        {
            if(e instanceof ILocalizedException)
            	nestedException = e;
            else
            {
            	this.nestedServerException = e;
            	this.nestedServerExceptionText = this.nestedServerException.toString();
            }
        }
	}
	
	
	
	/**
	 * LocalizedException constructor with a message key, parameter, file, and nested exception.
	 */
	public LocalizedException(String key, String file, Object parm1, Exception e)
	{	
		// The parameters are set after delegation, so they override the null default.
		this(key, file, e);
        Object parms[] = {parm1};
        this.parms=parms;
	}
	
	
	
	/**
	 * LocalizedException constructor with a message key, two parameters, file, and nested
	 * exception.
	 */
	public LocalizedException(String key, String file, Object parm1, Object parm2, Exception e)
	{	
		this(key, file, e);
        Object parms[] = {parm1,parm2};
        this.parms=parms;
	}
	
	
	
	/**
	 * LocalizedException constructor with a message key, an array of parameters, file,
	 * and nested exception.
	 */
	public LocalizedException(String key, String file, Object[] parms, Exception e)
	{	
		this(key, file, e);
        this.parms = parms;
	}
	
	
	
	/**
	 * Get the localized message for this exception using the default locale.
	 */
	public String getLocalizedMessage()
	{	
		// A null locale is passed to MessageCatalog to mean the default locale.
		return this.getLocalizedMessage( (Locale)null );
	}	
	
	
	
	/**
	 * Get the localized message for this exception using the specified locale.
	 */
	public String getLocalizedMessage(Locale locale)
	{	
		String msg = null;
        
		// A message is looked up from the catalog only when both the file and the key are given.
		// Otherwise the raw key is the message.
		if(this.file != null && this.key != "")
		{
			MessageCatalog cat = new MessageCatalog(this.file,locale);
            Object[] tmpParms = this.parms;
            
            if(this.parms != null)
            {
            	// Parameters are resolved into a copy, so the stored array keeps its LocalizedParm
            	// objects for other locales.
            	tmpParms = new Object[this.parms.length];
            	for(int i=0;i<this.parms.length;i++)
           	{
                   	if(this.parms[i] instanceof LocalizedParm)
                   	{
                       	LocalizedParm lp = (LocalizedParm)this.parms[i];
                       	try
                       	{	
                           	tmpParms[i] = (new MessageCatalog(lp.getFile(),locale)).getMessage(lp.getKey());
                       	}
                       	catch(MissingResourceException mre)
                       	{
                           	// If a parameter's key is missing from its catalog, the key itself is
                           	// substituted instead of failing the whole message.
                           	tmpParms[i] = lp.getKey();
                       	}
                   	}
                   	else
                       	tmpParms[i] = this.parms[i];
               	}
            }
   
			msg = cat.getMessage(this.key,tmpParms);
		}
        else
        {
        	msg = this.key;
        }
        
        String nestedMsg = null;
        // Only one nested source is used. The text form is the last fallback, which is what
        // remains after deserialization drops the transient exception.
        if(this.nestedException != null)
        	nestedMsg = ((ILocalizedException)this.nestedException).getLocalizedMessage(locale);
        else if(this.nestedServerException != null)
        	nestedMsg = this.nestedServerException.toString();
        else if(this.nestedServerExceptionText != null)
            nestedMsg = this.nestedServerExceptionText;

        // For example, "Save failed" with a nested "java.io.IOException: disk" becomes "Save
        // failed : java.io.IOException: disk".
        if(nestedMsg != null)
        	msg = msg + " : " + nestedMsg;
       
		return msg;
	}
    
    public String getMessage()
    {
    	// The plain message is also the default-locale localized one, so the Throwable output
    	// shows the localized text.
    	return this.getLocalizedMessage();
    }
	
	
	
	/**
     * This method returns the nested exception object, if it exists,
     * associated with this LocalizedException object.
     */
    public Exception getNestedException()
    {
		// The transient exception is null after deserialization, and then this returns null even
		// though the nested text is kept.
		if (this.nestedException != null)
            return this.nestedException;
        else if (this.nestedServerException != null)
        {
        	return this.nestedServerException;
        }
        else
            return null;
    }
    
    
    
    /**
     * Overrides method from Throwable.
     * Prints the stack trace of this exception followed by the stack trace
     * of the nested exception, if there is one.
     */
    public void printStackTrace()
    {
        super.printStackTrace();
        if(this.nestedException != null)
        {
        	// The header is written through LogUtil, while the stack traces go to standard error
        	// via printStackTrace.
        	LogUtil.errorMsg(Utilities.rasMsgs.getMessage("NESTED_EXCEPTION"));
            nestedException.printStackTrace();
        }
        else if(this.nestedServerException != null)
        {
        	LogUtil.errorMsg(Utilities.rasMsgs.getMessage("NESTED_EXCEPTION"));
            nestedServerException.printStackTrace();
        }
            
    }



    /**
     * Overrides method from Throwable.
     * Prints the stack trace of this exception followed by the stack trace
     * of the nested exception, if there is one.
     * 
     *@param p PrintStream to which to write stack trace info
     */
    public void printStackTrace(PrintStream p)
    {
        super.printStackTrace(p);
        // The header and nested trace go to the same stream as this exception's own trace.
        if( this.nestedException != null )
        {
            p.println(Utilities.rasMsgs.getMessage("NESTED_EXCEPTION"));
            nestedException.printStackTrace(p);
        }
        else if( this.nestedServerException != null )
        {
            p.println(Utilities.rasMsgs.getMessage("NESTED_EXCEPTION"));
            nestedServerException.printStackTrace(p);
        }
    }
    
    
    
    /**
     * 
     * Overrides method from Throwable.
     * Prints the stack trace of this exception followed by the stack trace
     * of the nested exception, if there is one.
     * 
     *@param p PrintWriter to which to write stack trace info
     */
	public void printStackTrace(PrintWriter p)
	{
        
        super.printStackTrace(p);
        if(this.nestedException != null)
        {
            p.println(Utilities.rasMsgs.getMessage("NESTED_EXCEPTION"));
            nestedException.printStackTrace(p);
        }
        else if(this.nestedServerException != null)
        {
            p.println(Utilities.rasMsgs.getMessage("NESTED_EXCEPTION"));
            nestedServerException.printStackTrace(p);
        }
            
	}
	
	
	
	/**
	 * Returns the message parameters for this exception
	 */
	public Object[] getParameters()
	{	
		return this.parms;
	}	
	
	
	
	/**
	 * Sets the message parameters for this exception
	 */
	public void setParameters(Object[] parameters)
	{	
		this.parms = parameters;
	}
	
	

	/**
	 * Get the message file for this exception
	 */
	public String getFile()
	{	
		return file;
	}
	
	
	/**
	 * Get the key for this exception
	 */
	public String getKey()
	{	
		return this.key;
	}	
	
}
