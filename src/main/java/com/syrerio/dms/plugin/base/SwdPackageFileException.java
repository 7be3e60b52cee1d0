package com.syrerio.dms.plugin.base;

/**
 * <pre>
 * Package File Exception extends Java exception
 * </pre>
 */
public class SwdPackageFileException extends Exception {
    
    /**
     * copyright
     */
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * copyright string
     */

    private static final String copyrightString = copyright;

    protected Object[] errorMsgParms = null;
    protected String errorMsgKey = null;

    /**
     * <pre>
     * @see Exception public Exception()
     * SwdPackageFileException() is same to Exception
     * </pre>
     */
    public SwdPackageFileException() {
        super();
    }

    /**
     * <pre>
     * @see Exception  public Exception(String message)
     * SwdPackageFileException(String) is same to Exception
     * </pre>
     */
    public SwdPackageFileException(String message) {
        super(message);
    }

    /**
     * <pre>
     * new exception with a nice string and also the system exception which it is wrapping
     * </pre>
     */
    public SwdPackageFileException(String message, Exception e) {
        // The message is the prefix followed directly by the cause's message, with no separator; a
        // cause without a message adds the text "null".
        super(new StringBuffer().append(message).append(e.getMessage()).toString());
        // Keeping the innermost cause means repeated wrapping, as in SwdPackageFile.read, still
        // reports the first failure.
        if (e != null && e instanceof SwdPackageFileException)
            originalException = ((SwdPackageFileException) e).getOriginalException();
        else
            originalException = e;
    	}

    /**
     * <pre>
     * set the original exception for debugging
     * </pre>
     */
    public void setOriginalException(Exception orig) {
        originalException = orig;
    }

    /**
     * <pre>
     * get the original exception for debugging
     * </pre>
     */
    public Exception getOriginalException() {
        return originalException;
    }

    private Exception originalException;

    public Object[] getErrorMsgParms() {
        return errorMsgParms;
    }

    public void setErrorMsgParms(Object[] parms) {
        errorMsgParms = parms;
    }

    public String getErrorMsgKey() {
        return errorMsgKey;
    }

    public void setErrorMsgKey(String key) {
        errorMsgKey = key;
    }

}
