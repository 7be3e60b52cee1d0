package com.syrerio.dms.common;

import java.util.Locale;

/**
 * This class implements some of the same methods as the
 * {@link com.syrerio.dms.common.LocalizedMessageBundle} class, but accesses them
 * statically.
 */

public class LocalizedMessageBundleUtils 
{
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

    /**  
     * Method to retrieve an Integer field from the bundle file using the passed in parameters.
     * If the key is not found in the file the system default will be returned.
     *
     * @param bundleName The String name of the bundle file.
     * @param locale  The Locale that tells which language and country to use for the bundle.
     * @param key The key in the message bundle that will be looked up.
     * @param aDefault  The default int to return if that message is not found.
     * @return  An int from the bundle, or the default if the key is not found.
     */
    public static int getInt(String bundleName, Locale locale, String key, int aDefault)
    {
        // Each call goes through the shared per-name, per-locale cache, so repeated lookups reuse
        // one bundle instance.
        LocalizedMessageBundle text = LocalizedMessageBundle.getBundle(bundleName, locale);

        // A non-numeric value in the bundle throws rather than returning the default.
        return text.getInt(key, aDefault);
    }

    /**  
     * Method to retrieve a String field from the bundle file using the passed in parameters.
     * If the key is not found in the file the system default will be returned.
     *
     * @param bundleName The String name of the bundle file.
     * @param locale  The Locale that tells which language and country to use for the bundle.
     * @param key The key in the message bundle that will be looked up.
     * @param aDefault  The default String to return if that message is not found.
     * @return  A String from the bundle, or the default if the key is not found.
     */
    public static String getString(String bundleName, Locale locale, String key, String aDefault)
    {
        // The bundle is resolved with the given locale, not the platform default used by
        // MessageBundleUtils.
        LocalizedMessageBundle text = LocalizedMessageBundle.getBundle(bundleName, locale);
        return text.getString(key, aDefault);
    }

    /**  
     * Method to retrieve a String field from the bundle file using the passed in parameters.
     * If the key is not found then the system default will be returned.
     *
     * @param bundleName The String name of the bundle file.
     * @param locale  The Locale that tells which language and country to use for the bundle.
     * @param key The key in the message bundle that will be looked up.
     * @param aDefault  The default String to return if that message is not found.
     * @param parm The parameter to substitute into the string.
     * @return  A String from the bundle, or the default if the key is not found.
     */
    public static String getString(String bundleName, Locale locale, String key, String aDefault, Object parm)
    {
        LocalizedMessageBundle text = LocalizedMessageBundle.getBundle(bundleName, locale);
        // The parameter is converted with toString, so a null parameter throws.
        return text.getString(key, aDefault, parm);
    }

    /**  
     * Method to retrieve a String field from the bundle file using the passed in parameters.
     * If the key is not found in the file the system default will be returned.
     *
     * @param bundleName The String name of the bundle file.
     * @param locale  The Locale that tells which language and country to use for the bundle.
     * @param key The key in the message bundle that will be looked up.
     * @param aDefault  The default String to return if that message is not found.
     * @param parm1 The first parameter to substitute into the string.
     * @param parm2 The second parameter to substitute into the string.
     * @return  A String from the bundle, or the default if the key is not found.
     */
    public static String getString(String bundleName, Locale locale, String key, String aDefault, 
        Object parm1, Object parm2)
    {
        LocalizedMessageBundle text = LocalizedMessageBundle.getBundle(bundleName, locale);
        // Placeholders {0} and {1} receive the two parameters in order.
        return text.getString(key, aDefault, parm1, parm2);
    }

    /**  
     * Method to retrieve a String field from the bundle file using the passed in parameters.
     * If the key is not found in the file the system default will be returned.
     *
     * @param bundleName The String name of the bundle file.
     * @param locale  The Locale that tells which language and country to use for the bundle.
     * @param key The key in the message bundle that will be looked up.
     * @param aDefault  The default String to return if that message is not found.
     * @param parm1 The first parameter to substitute into the string.
     * @param parm2 The second parameter to substitute into the string.
     * @param parm3 The third parameter to substitute into the string.
     * @return  A String from the bundle, or the default if the key is not found.
     */
    public static String getString(String bundleName, Locale locale, String key, String aDefault, 
        Object parm1, Object parm2, Object parm3)
    {
        LocalizedMessageBundle text = LocalizedMessageBundle.getBundle(bundleName, locale);
        // Placeholders {0}, {1} and {2} receive the parameters in order.
        return text.getString(key, aDefault, parm1, parm2, parm3);
    }

    /**  
     * Method to retrieve a String field from the bundle file using the passed in parameters.
     * If the key is not found in the file the system default will be returned.
     *
     * @param bundleName The String name of the bundle file.
     * @param locale  The Locale that tells which language and country to use for the bundle.
     * @param key The key in the message bundle that will be looked up.
     * @param aDefault  The default String to return if that message is not found.
     * @param parms The parameters to substitute into the string.
     * @return  A String from the bundle, or the default if the key is not found.
     */
    public static String getString(String bundleName, Locale locale, String key, String aDefault, 
        Object[] parms)
    {
        LocalizedMessageBundle text = LocalizedMessageBundle.getBundle(bundleName, locale);
        // A null array skips substitution, and the raw text is returned unchanged.
        return text.getString(key, aDefault, parms);
    }

    /**  
     * Method to retrieve a char field from the bundle file using the passed in parameters.
     * If the key is not found in the file the first character of the default will be returned.
     *
     * @param bundleName The String name of the bundle file.
     * @param locale  The Locale that tells which language and country to use for the bundle.
     * @param key The key in the message bundle that will be looked up.
     * @param aDefault  The default String to use if that message is not found.
     * @return  A char from the bundle, or from the default if the key is not found.
     */
    public static char getChar(String bundleName, Locale locale, String key, String aDefault)
    {
        LocalizedMessageBundle text = LocalizedMessageBundle.getBundle(bundleName, locale);
        // Throws if the resolved text is empty, or if the key is missing and the default is null.
        return text.getChar(key, aDefault);
    }
}
