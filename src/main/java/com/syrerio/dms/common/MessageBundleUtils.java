package com.syrerio.dms.common;

/**
 * This class implements some of the same method as the
 * {@link com.syrerio.dms.common.MessageBundle} class, but accesses them
 * statically.
 */

public class MessageBundleUtils 
{
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
	
    /**  
     * Method to retrieve an Integer field from the bundle file using the passed in parameters.
     * If the key is not found then the system default will be returned.
     *
     * @param bundleName The String name of the bundle file.
     * @param key The key in the message bundle that will be looked up.
     * @param aDefault  The default int to return if that message is not found.
     * @return  An int from the bundle, or the default if the key is not found.
     */
    public static int getInt(String bundleName, String key, int aDefault)
    {
        // This goes through the name-only cache, so the locale is whichever the first instance for
        // this name used.
        MessageBundle consoleText = MessageBundle.getBundle(bundleName);
        // A malformed number in the bundle throws rather than falling back.
        return consoleText.getInt(key, aDefault);
    }

    /**  
     * Method to retrieve a String field from the bundle file using the passed in parameters.
     * If the key is not found then the system default will be returned.
     *
     * @param bundleName The String name of the bundle file.
     * @param key The key in the message bundle that will be looked up.
     * @param aDefault  The default String to return if that message is not found.
     * @return  A String from the bundle, or the default if the key is not found.
     */
    public static String getString(String bundleName, String key, String aDefault)
    {
        MessageBundle consoleText = MessageBundle.getBundle(bundleName);
        // A missing key returns aDefault unchanged, with no substitution.
        return consoleText.getString(key, aDefault);
    }

    /**  
     * Method to retrieve a String field from the bundle file using the passed in parameters.
     * If the key is not found then the system default will be returned.
     *
     * @param bundleName The String name of the bundle file.
     * @param key The key in the message bundle that will be looked up.
     * @param aDefault  The default String to return if that message is not found.
     * @param parm The parameter to substitute into the string.
     * @return  A String from the bundle, or the default if the key is not found.
     */
    public static String getString(String bundleName, String key, String aDefault, Object parm)
    {
        MessageBundle consoleText = MessageBundle.getBundle(bundleName);
        // A null parameter throws during substitution.
        return consoleText.getString(key, aDefault, parm);
    }

    /**  
     * Method to retrieve a String field from the bundle file using the passed in parameters.
     * If the key is not found then the system default will be returned.
     *
     * @param bundleName The String name of the bundle file.
     * @param key The key in the message bundle that will be looked up.
     * @param aDefault  The default String to return if that message is not found.
     * @param parm1 The first parameter to substitute into the string.
     * @param parm2 The second parameter to substitute into the string.
     * @return  A String from the bundle, or the default if the key is not found.
     */
    public static String getString(String bundleName, String key, String aDefault, 
        Object parm1, Object parm2)
    {
        MessageBundle consoleText = MessageBundle.getBundle(bundleName);
        // The two parameters fill {0} and {1}.
        return consoleText.getString(key, aDefault, parm1, parm2);
    }

    /**  
     * Method to retrieve a String field from the bundle file using the passed in parameters.
     * If the key is not found then the system default will be returned.
     *
     * @param bundleName The String name of the bundle file.
     * @param key The key in the message bundle that will be looked up.
     * @param aDefault  The default String to return if that message is not found.
     * @param parm1 The first parameter to substitute into the string.
     * @param parm2 The second parameter to substitute into the string.
     * @param parm3 The third parameter to substitute into the string.
     * @return  A String from the bundle, or the default if the key is not found.
     */
    public static String getString(String bundleName, String key, String aDefault, 
        Object parm1, Object parm2, Object parm3)
    {
        MessageBundle consoleText = MessageBundle.getBundle(bundleName);
        // The three parameters fill {0}, {1} and {2}.
        return consoleText.getString(key, aDefault, parm1, parm2, parm3);
    }

    /**  
     * Method to retrieve a String field from the bundle file using the passed in parameters.
     * If the key is not found then the system default will be returned.
     *
     * @param bundleName The String name of the bundle file.
     * @param key The key in the message bundle that will be looked up.
     * @param aDefault  The default String to return if that message is not found.
     * @param parms The parameters to substitute into the string.
     * @return  A String from the bundle, or the default if the key is not found.
     */
    public static String getString(String bundleName, String key, String aDefault, 
        Object[] parms)
    {
        MessageBundle consoleText = MessageBundle.getBundle(bundleName);
        // A null array returns the text without substitution.
        return consoleText.getString(key, aDefault, parms);
    }

    /**  
     * Method to retrieve a String field from the bundle file using the passed in parameters.
     * If the key is not found then the system default will be returned.
     *
     * @param bundleName The String name of the bundle file.
     * @param key The key in the message bundle that will be looked up.
     * @param aDefault  The default String to return if that message is not found.
     * @return  A char from the bundle, or the default if the key is not found.
     */
    public static char getChar(String bundleName, String key, String aDefault)
    {
        MessageBundle consoleText = MessageBundle.getBundle(bundleName);
        // Empty or null resulting text throws instead of returning a character.
        return consoleText.getChar(key, aDefault);
    }
}
