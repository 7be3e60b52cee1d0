package com.syrerio.dms.common;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class adds some convenient method overrides to the main ResourceBundle class.
 * Instances for the default locale are cached by bundle name, so the first one loaded for a name
 * is the one returned by {@link #getBundle(String)}.
 */
public class MessageBundle 
{ 
    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n"; 

    /**
     * Flag allowing you to turn on and off debugging lines in the code.
     */
    private static final boolean TESTING = false;

    /**
     * The message bundle associated with this instance.
     */
    public ResourceBundle myBundle = null;

    /**
     * The currently cached message bundles.
     */
    private static Hashtable currentBundles = new Hashtable();

    /**
     * Takes the name of the bundle file, and instantiates a bundle object.
     *
     * @param bundle The string name of the bundle.
     */
    public MessageBundle(String bundle) 
    {
        // Uses the platform default locale at the time of construction. It throws
        // MissingResourceException if the bundle cannot be found.
        myBundle = ResourceBundle.getBundle(bundle);

        // The first instance for a name wins; later ones, even for other locales, are built but
        // never cached.
        if (!currentBundles.containsKey(bundle)) 
        {
            currentBundles.put(bundle, this);
        }
    }

    /**
     * Constructs a new MessageBundle instance for the given bundle name and locale.
     * The instance is cached under the bundle name if the locale is the default locale and no
     * bundle of that name is cached yet.
     *
     * @param  bundle The name of the bundle.
     * @param  locale The Locale for the message bundle.
     */
    public MessageBundle(String bundle, Locale locale) 
    {
        myBundle = ResourceBundle.getBundle(bundle, locale);

        // The cache is keyed by name alone and getBundle(name) serves the default locale, so only
        // an instance of the default locale is cached here.
        if (!currentBundles.containsKey(bundle) && locale.equals(Locale.getDefault())) 
        {
            currentBundles.put(bundle, this);
        }
    }

    /** 
     * Gets the cached instance of a bundle, or creates one for the default locale.
     * 
     * @param  bundle The String name of the bundle.
     *
     * @return  A MessageBundle object for the passed in parameters.
     */
    static public MessageBundle getBundle(String bundle)
    {
        // Not atomic with the put in the constructor; concurrent first calls may each build an
        // instance, but only one is kept.
        if (currentBundles.containsKey(bundle)) 
        {
            return (MessageBundle)currentBundles.get(bundle);
        }
        else 
        {
            return new MessageBundle(bundle);
        }
    }

    /** 
     * Retrieve an Integer field from the bundle file using the passed in parameters.
     * If the key is not found then the system default will be returned.
     *
     * @param  key The key in the message bundle that will be looked up.
     * @param  aDefault  The default int to return if that message is not found.
     * @return  An int from the bundle, or the default if the key is not found.
     */
    public int getInt(String key, int aDefault) 
    {
        String temp = lookUpString(key);
        if (temp == null) {
            return aDefault;
		}
        // A non-numeric bundle value throws NumberFormatException instead of returning the
        // default.
        return Integer.parseInt(temp);
    }

    /** 
     * Retrieve a String field from the bundle file using the passed in parameters.
     * This method stuffs the one parameter into an Object array, and calls the generic
     * getString method.
     *
     * @param  key The key in the message bundle that will be looked up.
     * @param  aDefault  The default String to return if that message is not found.
     * @param  o1 The first parameter to substitute into the string.
     * @return  A String from the bundle, or the default if the key is not found.
     */
    public String getString(String key, String aDefault, Object o1) 
    { 
        Object parms[] = {o1};
        return getString(key, aDefault, parms);
    }

    /** 
     * Retrieve a String field from the bundle file using the passed in parameters.
     * This method stuffs the two parameters into an Object array, and calls the generic
     * getString method.
     *
     * @param  key The key in the message bundle that will be looked up.
     * @param  aDefault  The default String to return if that message is not found.
     * @param  o1 The first parameter to substitute into the string.
     * @param  o2 The second parameter to substitute into the string.
     * @return  A String from the bundle, or the default if the key is not found.
     */
    public String getString(String key, String aDefault, Object o1, Object o2) 
    {
        Object parms[] = {o1, o2};
        return getString(key, aDefault, parms);
    }

    /** 
     * Retrieve a String field from the bundle file using the passed in parameters.
     * This method stuffs the three parameters into an Object array, and calls the generic
     * getString method.
     *
     * @param  key The key in the message bundle that will be looked up.
     * @param  aDefault  The default String to return if that message is not found.
     * @param  o1 The first parameter to substitute into the string.
     * @param  o2 The second parameter to substitute into the string.
     * @param  o3 The third parameter to substitute into the string.
     * @return  A String from the bundle, or the default if the key is not found.
     */
    public String getString(String key, String aDefault, Object o1, Object o2, Object o3) 
    {
        Object parms[] = {o1, o2, o3};
        return getString(key, aDefault, parms);
    }


    /** 
     * Retrieve a String field from the bundle file using the passed in parameters.
     * The string value is plucked out of the bundle using the key.  If the key is not found,
     * then the aDefault is returned instead.  This string is then substituted with the parameters,
     * using insert markers {0} - {count}.
     *
     * @param  key The key in the message bundle that will be looked up.
     * @param  aDefault  The default String to return if that message is not found.
     * @param  parms The parameters to substitute into the string.
     * @return  A String from the bundle, or the default if the key is not found.
     */
    public String getString(String key, String aDefault, Object[] parms)
    {
        // The default is formatted as well when the key is missing, so it may also contain
        // placeholders.
        String temp = getString(key, aDefault);
        if (parms != null) {            
            String[] inserts = new String[parms.length];
            for (int j = 0; j < parms.length; j++) 
            {
                // Every parameter must be non-null, or toString throws.
                inserts[j] = parms[j].toString();
            }
            FixMessageFormat msgfmt = new FixMessageFormat(temp);
            temp = msgfmt.format(inserts);
        }
        return temp;
    }
    

    /** 
     * Retrieve a String field from the bundle file using the passed in parameters.
     * If the key is not found then the system default will be returned.
     *
     * @param  key The key in the message bundle that will be looked up.
     * @param  aDefault  The default String to return if that message is not found.
     * @return  A String from the bundle, or the default if the key is not found.
     */
    public String getString(String key, String aDefault) 
    {
        String temp = null;

        temp = lookUpString(key);

        if (temp != null) {
            return temp;
		} else {
            return aDefault;
		}
    }

    private String lookUpString(String key) 
    {
        String temp = null;

        try {
            // A null key throws NullPointerException, which is not caught here.
            temp = myBundle.getString(key); // look for the key
        } 
        catch (MissingResourceException e) {
            temp = null;
        }
        return temp;
    }
        
 
    /** 
     * Retrieve a String field from the bundle file using the passed in parameters.
     * If the key is not found then the system default will be returned.
     *
     * @param  key The key in the message bundle that will be looked up.
     * @param  aDefault  The default String to return if that message is not found.
     * @return  A char from the bundle, or the default if the key is not found.
     */
    public char getChar(String key, String aDefault)
    {
        String temp = getString(key, aDefault);

        // Empty text, or a null default for a missing key, throws here.
        return temp.charAt(0); // return only the first character
    }
}
