/*
 * Carries a numeric error category in the public errorCode field, which defaults to UNKNOWN_ERROR,
 * plus an optional message key and parameters set after construction. Constructors that take an
 * exception map it to a category: a SocketException, whether thrown directly or held as the
 * original exception of a SwdPackageFileException or RestPageException, gives COMMUNICATION_ERROR,
 * any other failure of those two wrappers gives API_PARAM_ERROR, and every other exception leaves
 * UNKNOWN_ERROR.
 */
package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.plugin.base.DeviceClassException;
import com.syrerio.dms.plugin.base.SwdPackageFileException;
import com.syrerio.dms.plugin.base.restpage.RestPageException;

import java.net.SocketException;

/**
   RdmiException is the exception that device classes throw,
   carrying an error code and an optional message key and parameters.
 */
public class RdmiException extends DeviceClassException
{
    /**
       Copyright information.
     */
    public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
            
    /**
       Copyright information string.
     */
    private static final String copyrightString = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
    
    // to be more descriptive of the nature of communication error
    public static final int UNKNOWN_ERROR = 0;
    public static final int COMMUNICATION_ERROR = 1;
    public static final int API_PARAM_ERROR = 2;
    public static final int API_RC_ERROR = 3;
    public static final int SEQUENCE_ERROR = 4;

    public static final int DEVICE_RETRYABLE_ERROR = 5;
    public static final int DEVICE_EXPECT_DELAY = 6;

    public static final int DEVICE_EXPECT_REJECT = 7;

    /**
     * Both stay null unless the setters below are called, since no constructor sets them.
     */
    protected Object[] errorMsgParms  =null;
    protected String errorMsgKey =null;
    
    public int errorCode = UNKNOWN_ERROR;
    
    public RdmiException()
    {
        super();
    }
      
    public RdmiException(String s)
    {
        super(s);
    }
    
    /**
     * No message is passed to the superclass here, only the code.
     */
    public RdmiException(int errorCode)
    {
        this.errorCode = errorCode; 
    }
    
    public RdmiException(int errorCode, String s)
    {
        super(s);
        this.errorCode = errorCode; 
    }
    /**
     * The message is e.toString(), so a null e throws NullPointerException before convertException
     * runs.
     */
    public RdmiException(Exception e)
    {
        super(e.toString());
        convertException(e);
    }
    
    public RdmiException(String s, Exception e)
    {
        super(s);
        convertException(e);
    }
    
    private void convertException(Exception e)
    {
    	
        // Convert exception to one of the recommended error codes
        // SwdPackageFileException and RestPageException may encapsulate the original
    	// socket exception
        if (e!=null)
    	{
        	// Only one level of wrapping is checked: an original exception that is itself a
        	// wrapper around a socket failure still gives API_PARAM_ERROR.
        	if (e instanceof SocketException)
        	{
        		errorCode = COMMUNICATION_ERROR;
        	}
 		else if (e instanceof SwdPackageFileException)
        	{
        		Exception orgEx = ((SwdPackageFileException)e).getOriginalException();
                if (orgEx!=null && orgEx instanceof SocketException){
                    errorCode = COMMUNICATION_ERROR;
                }
                else{
                    errorCode = API_PARAM_ERROR;
                }
 
        	}
        	else if (e instanceof RestPageException)
        	{
        		Exception orgEx = ((RestPageException)e).getOriginalException();
        		if (orgEx!=null && orgEx instanceof SocketException){
        			errorCode = COMMUNICATION_ERROR;
        		}
        		else{
        			errorCode = API_PARAM_ERROR;
        		}
        	}
    	}
    }
     
    
    public Object[] getErrorMsgParms(){
    	return errorMsgParms;
    }
    
    public void setErrorMsgParms(Object[] parms){
        errorMsgParms = parms;
    }
    
    
    public String getErrorMsgKey(){
    	return errorMsgKey;
    }
    
    public void setErrorMsgKey(String key){
    	errorMsgKey = key;
    }
}
