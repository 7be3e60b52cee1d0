/*
 * Carries an unchecked error as a message key, a catalog file name and optional parameters, and
 * builds its text from a message catalog only when a message is requested. A nested cause goes
 * into one of two fields: a localized one is rendered in the same locale, while any other is kept
 * as a transient reference plus its toString text. The non-transient text survives serialization
 * when the reference does not. getMessage and every printStackTrace variant read the same
 * nested-cause fields.
 */
package com.syrerio.dms.ras;

import com.ibm.logging.LogUtil;
import com.ibm.logging.MessageCatalog;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.MissingResourceException;

/** 
 * Runtime exception that uses localized messages.  A
 * localized error will have an associated key, file, and parameters.
 */
public class LocalizedRuntimeException extends RuntimeException implements ILocalizedException
{

	public static final String copyright = "\n\n(C) Copyright Acme Ltd 2000, 2002\n\n";

    private static final String copyrightText = "\n\n(C) Copyright Acme Ltd. 1999.\n\n";
    /**
     * The default empty key, like a null file, makes getLocalizedMessage return the key itself
     * instead of consulting a catalog.
     */
    private String key = "";
    private String file = null;
    private Object[] parms = null;
    private Exception nestedException = null;
    /**
     * Transient, so it is dropped on serialization; the text field below then stands in for it.
     */
    private transient Exception nestedServerException = null;
    private String nestedServerExceptionText = null;
   

	public LocalizedRuntimeException(String key, String file, Exception e)
	{
		super();
        if(key != null)
        	this.key = key;
        this.file = file;
        
        if(e != null)
        {
            // Localized causes are kept apart so their text can be rendered in the caller's locale
            // rather than through toString.
            if(e instanceof ILocalizedException)
            	nestedException = e;
            else
            {
            	this.nestedServerException = e;
            	this.nestedServerExceptionText = this.nestedServerException.toString();
            }
        }
	}
	
	
	
	public LocalizedRuntimeException(String key, String file, Object parm1, Exception e)
	{
		// Delegating first shares the key and cause handling; the single parameter is then wrapped
		// in a one-element array.
		this(key, file, e);
        Object parms[] = {parm1};
        this.parms=parms;
	}
	
	
	
	public LocalizedRuntimeException(String key, String file, Object parm1, Object parm2, Exception e)
	{
		this(key, file, e);
        Object parms[] = {parm1,parm2};
        this.parms=parms;
	}
	
	
	
	public LocalizedRuntimeException(String key, String file, Object[] parms, Exception e)
	{
		this(key, file, e);
        this.parms = parms;
	}
	
	
	
	
    public String getLocalizedMessage()
    {
    	// A null locale is passed on, leaving the choice of locale to MessageCatalog.
    	return this.getLocalizedMessage( (Locale)null );
    }
	
	
	
	public String getLocalizedMessage(Locale locale)
	{
		String msg = null;
        
		if(this.file != null && this.key != "")
		{
			MessageCatalog cat = new MessageCatalog(this.file,locale);
            Object[] tmpParms = this.parms;
            
            if(this.parms != null)
            {
            	// A fresh array is filled so the stored parameters stay unchanged. For example,
            	// {LocalizedParm(F, K), 5} becomes {text of K from catalog F, 5}, or {K, 5} when K
            	// is missing from F.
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
        // Precedence is localized cause, then live cause, then saved text; the saved text is
        // reached only once the transient reference has been lost. The result looks like "message
        // : java.io.IOException: detail".
        if(this.nestedException != null)
        	nestedMsg = ((ILocalizedException)this.nestedException).getLocalizedMessage(locale);
        else if(this.nestedServerException != null)
        	nestedMsg = this.nestedServerException.toString();
        else if(this.nestedServerExceptionText != null)
            nestedMsg = this.nestedServerExceptionText;

        if(nestedMsg != null)
        	msg = msg + " : " + nestedMsg;
               
		return msg;
	}
    
    /**
     * Routing getMessage here makes standard printing show the catalog text rather than an empty
     * message.
     */
    public String getMessage()
    {
    	return this.getLocalizedMessage();
    }
    
    public Exception getNestedException()
    {
		if (this.nestedException != null)
            return this.nestedException;
        else if (this.nestedServerException != null)
        {
        	return this.nestedServerException;
        }
        else
            return null;
    }
    
    public void printStackTrace()
    {
        super.printStackTrace();
        // The constructors set at most one of the two cause fields, so at most one nested trace
        // follows, under a heading from the RAS message catalog.
        if(this.nestedException != null)
        {
        	LogUtil.errorMsg(Utilities.rasMsgs.getMessage("NESTED_EXCEPTION"));
            nestedException.printStackTrace();
        }
        else if(this.nestedServerException != null)
        {
        	LogUtil.errorMsg(Utilities.rasMsgs.getMessage("NESTED_EXCEPTION"));
            nestedServerException.printStackTrace();
        }
    }



    public void printStackTrace(PrintStream p)
    {
        super.printStackTrace(p);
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
			
}
