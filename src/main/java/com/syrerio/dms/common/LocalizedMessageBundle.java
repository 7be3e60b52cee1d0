package com.syrerio.dms.common;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is very similar to the 
 * {@link com.syrerio.dms.common.MessageBundle} class, but caches one instance per
 * bundle name and locale.
 */
public class LocalizedMessageBundle 
{ 
    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n"; 
    
    /**
     * The key to look for if a message bundle doesn't have a specific message.
     */
    public static final String INHERIT_BUNDLE_KEY = "INHERIT_BUNDLE";

    /**
     * Flag allowing you to turn on and off debugging lines in the code.
     */
    private static final boolean TESTING = false;

    /**
     * Hashtable containing the various locales that have been instantiated.  The first Hashtable
     * is used to store the names of the bundles.
     */
    private static Hashtable currentBundles = new Hashtable();

    /**
     * The message bundle instance associated with this class.
     */
    public ResourceBundle myBundle = null;

    /**
     * Constructor taking in a bundle name and a locale and setting the instance variable to point
     * to the most appropriate bundle.  If the bundle does not exist for the locale, ResourceBundle
     * will choose one that is the closest.  A new bundle is created and added to the set of bundles
     * that have been loaded.
     */
    public LocalizedMessageBundle(String bundle, Locale locale) 
    {
        // This constructor throws MissingResourceException if no bundle of that name exists for
        // any fallback locale.
        myBundle = ResourceBundle.getBundle(bundle, locale);

        // Only the first instance for a given name and locale is cached. Later direct
        // constructions still work but are not stored, so getBundle keeps returning the first one.
        if (!currentBundles.containsKey(bundle)) 
        {
            Hashtable hLocalizedBundle = new Hashtable(); // Store it in a Hashtable for next time
            hLocalizedBundle.put(locale, this);
            currentBundles.put(bundle, hLocalizedBundle);
        }
        else 
        {
            Hashtable hLocalizedBundle = (Hashtable)currentBundles.get(bundle);
            if (!hLocalizedBundle.containsKey(locale)) {
                hLocalizedBundle.put(locale, this);
			}
        }
    }

    /**
     * Static method for obtaining a message bundle.  If a bundle with the same name as the passed
     * in bundle already exists for the locale, it will be returned.  Otherwise a new instance
     * will be created and returned.
     */
    static public LocalizedMessageBundle getBundle(String bundle, Locale locale)
    {
        // The cache is keyed first by bundle name, then by the requested Locale, not by the locale
        // the bundle resolved to. So "fr_CA" and "fr" are cached separately even when they share
        // one file.
        Hashtable hBundles = (Hashtable)currentBundles.get(bundle);
        
        if ((hBundles != null) && hBundles.containsKey(locale))
        {
            return (LocalizedMessageBundle)hBundles.get(locale);

        }
        else 
        {
            // Check-then-create is not atomic, so two threads may each build an instance; the
            // constructor keeps the first one cached.
            return new LocalizedMessageBundle(bundle, locale);
        }
    }

    /**  
     * Method to retrieve an Integer field from the bundle file using the passed in key.  If
     * the key is not found then the system default will be returned.
     *
     * @param  key The key in the message bundle that will be looked up.
     * @param  aDefault  The default int to return if a message is not found for the key.
     * @return  An Integer from the bundle, or the system default if the key is not found.
     */
    public int getInt(String key, int aDefault) 
    {
        // first try to look up the entry from this locale
        String temp = lookUpString(key);
        
        if (temp == null)
            return aDefault;
        // A value present but not numeric throws NumberFormatException; the default covers only a
        // missing key.
        return Integer.parseInt(temp);
    }

    /**  
     * Method to retrieve a String field from the bundle file using the passed in key.  This method
     * calls down to the lowest level method with the Object array, allowing multiple string 
     * inserts.
     *
     * @param  key The key in the message bundle that will be looked up.
     * @param  aDefault  The default String to return if a message is not found for the key.
     * @param  o1 The first object to insert.
     * @return  A String from the bundle, or the system default if the key is not found.
     */ 
    public String getString(String key, String aDefault, Object o1) 
    { 
        Object parms[] = {o1};
        return getString(key, aDefault, parms);
    }

    /**  
     * Method to retrieve a String field from the bundle file using the passed in key.  This method
     * calls down to the lowest level method with the Object array, allowing multiple string 
     * inserts.
     *
     * @param  key The key in the message bundle that will be looked up.
     * @param  aDefault  The default String to return if a message is not found for the key.
     * @param  o1 The first object to insert.
     * @param  o2 The second object to insert.
     * @return  A String from the bundle, or the system default if the key is not found.
     */ 
    public String getString(String key, String aDefault, Object o1, Object o2) 
    {
        Object parms[] = {o1, o2};
        return getString(key, aDefault, parms);
    }


    /**  
     * Method to retrieve a String field from the bundle file using the passed in key.  This method
     * calls down to the lowest level method with the Object array, allowing multiple string 
     * inserts.
     *
     * @param  key The key in the message bundle that will be looked up.
     * @param  aDefault  The default String to return if a message is not found for the key.
     * @param  o1 The first object to insert.
     * @param  o2 The second object to insert.
     * @param  o3 The third object to insert.
     * @return  A String from the bundle, or the system default if the key is not found.
     */ 
    public String getString(String key, String aDefault, Object o1, Object o2, Object o3) 
    {
        Object parms[] = {o1, o2, o3};
        return getString(key, aDefault, parms);
    }


    /**  
     * Method to retrieve a String field from the bundle file using the passed in key.
     *
     * @param  key The key in the message bundle that will be looked up.
     * @param  aDefault  The default String to return if a message is not found for the key.
     * @param  parms the parameters to substitute into the string.
     * @return  A String from the bundle, or the system default if the key is not found.
     */
    public String getString(String key, String aDefault, Object[] parms)
    {
        // Substitution also applies to the default text when the key is missing.
        String temp = getString(key, aDefault);
        if (parms != null) {            
            String[] inserts = new String[parms.length];
            for (int j = 0; j < parms.length; j++) 
            {
                // A null element throws NullPointerException; callers must pass non-null inserts.
                inserts[j] = parms[j].toString();
            }
            FixMessageFormat msgfmt = new FixMessageFormat(temp);
            temp = msgfmt.format(inserts);
        }
        return temp;
    }
    

    /**  
     * Method to retrieve a String field from the bundle file using the passed in key.
     * If the key is not found then the system default will be returned.
     *
     * @param  key The key in the message bundle that will be looked up.
     * @param  aDefault  The default String to return if a message is not found for the key.
     * @return  A String from the bundle, or the system default if the key is not found.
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
            // A null key makes ResourceBundle throw NullPointerException, which is not caught
            // here.
            temp = myBundle.getString(key); // look for the key
        } 
        catch (MissingResourceException e) {
            temp = null;
        }
        return temp;
    }
        
 
    /**  
     * Method to retrieve a String field from the bundle file using the passed in key.
     * If the key is not found then the system default will be returned.
     *
     * @param  key The key in the message bundle that will be looked up.
     * @param  aDefault  The default String to return if a message is not found for the key.
     * @return  A char from the bundle, or the system default if the key is not found.
     */
    public char getChar(String key, String aDefault)
    {
        String temp = getString(key, aDefault);

        // Throws if both the bundle value and the default are empty, and NullPointerException if
        // the key is missing and the default is null.
        return temp.charAt(0); // return only the first character
    }
}
