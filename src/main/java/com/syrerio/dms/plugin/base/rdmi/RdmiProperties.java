package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>The RdmiProperties manages properties in Device Class Managers that uses the base plug-in.
 * </p>
 * <p>RdmiProperties can assist DCM developer in managing ResourceBundle.
 * This provides the following features on top of ResourceBundle.
 * - It treats empty value as a missing resource.
 * - It provides CommonKey features which converts standard keys to device-value keys.
 * - It provides convenient conversion of preference keys from SM keys to device keys.
 * </p>
 */

public class RdmiProperties {
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private Hashtable props = new Hashtable();
    private String commonKeyPrefix = "CommonKey.";
    private String converterPrefix = "Converter.";

    /*
     * Initialize this RdmiProperies object.
     */
    protected void initialize(String property) {
	System.out.println("intialize Rdmi Properties by " + property);
        DMRASTraceLogger.debug (this, "initialize", 3, "intialize Rdmi Properties by " + property);
	try
        {
	    PropertyResourceBundle rb = (PropertyResourceBundle)PropertyResourceBundle.getBundle(property);

            for ( Enumeration e = rb.getKeys(); e.hasMoreElements(); )
	    {
                String keyFrom = (String)e.nextElement();
		String keyTo = rb.getString(keyFrom);
		// An empty value is dropped here, so get() treats it the same as a missing key.
		if ((keyTo != null) && !keyTo.equals(""))
		{
		     props.put(keyFrom, keyTo);
                }
            }
        }
	catch (MissingResourceException e)
	{
                DMRASTraceLogger.exception (this, "initialize", 3, e);
	}
    } // initialize ends.

    /**
     * Default constructor.<br>
     * It won't get any values from property files.
     */
    public RdmiProperties() {}

    /**
     * Constructor which takes a property name.
     * @param property Property file name.
     */
    public RdmiProperties(String property) {
	// The default timeout of 600 seconds is only added when the bundle has no non-empty value for
	// this key.
	initialize(property);
	// see if the HTTP timeout period is set, if not
	// set it to 10 minutes
	String value = (String) props.get(HTTPTimeoutInSecondKey);
	if(value == null)
	    props.put(HTTPTimeoutInSecondKey, HTTPTimeoutInSecond);
    }

    /**
     * Miscellaneous get method.
     * No CommonKey substitution is done; returns null if the key is not listed.
     * @param key - Key string.
     */
    public String get(String key) {
	String value = (String) props.get(key);

	return value;
    }

    /**
     * Returns null for null input. Keys without an "SM_" prefix are converted first; then SM keys,
     * which overwrite any device key mapped to the same name.
     */
    public Hashtable convertPreferenceKeyNames(Hashtable prefs) {

	if(prefs == null)
	    return null;

	int hashSize = prefs.size();
	Hashtable newPrefs;
	if (hashSize > 0)
	    newPrefs = new Hashtable(prefs.size());
	else
	    newPrefs = new Hashtable();

	// get Device Secific keys first
	for (Enumeration e = getDevKeys(prefs); e.hasMoreElements();) {

	    String key = (String) e.nextElement();
	    String newKeys = convertPreferenceKey(key);
	    String value = (String) prefs.get(key);
	    // A mapped value of the form "a:b" fans one preference out to several device keys, each
	    // with the same value.
	    if (newKeys.equals(key) || newKeys.indexOf(':') == -1) {
		newPrefs.put(newKeys, value);
	    } else {
	      StringTokenizer st = new StringTokenizer(newKeys,":");
	      while(st.hasMoreTokens()) {

		String newKey = st.nextToken();
		newPrefs.put(newKey,value);
	      }
	    }
	}

	// get SM specific keys
	for (Enumeration e = getSMKeys(prefs); e.hasMoreElements();) {

	    String key = (String) e.nextElement();
	    String newKeys = convertPreferenceKey(key);
	    String value = (String) prefs.get(key);
	    if (newKeys.equals(key) || newKeys.indexOf(':') == -1) {
		newPrefs.put(newKeys, value);
	    } else {
	      StringTokenizer st = new StringTokenizer(newKeys,":");
	      while(st.hasMoreTokens()) {

		String newKey = st.nextToken();
		newPrefs.put(newKey,value);
	      }
	    }
	}

	return (newPrefs);
    }

    public String convertPreferenceKey(String orgKey) {
        // With no "CommonKey.<key>" entry the key is returned unchanged.
        String value = (String) props.get(commonKeyPrefix + orgKey);
	value = (value == null) ? orgKey : value;

	if (!orgKey.equals(value)) {
	    DMRASTraceLogger.debug(this, "convertPreferenceKey", 3, "Device registry key " + orgKey + " is converted to " + value);
	}

	return value;
    }

    protected Enumeration getDevKeys(Hashtable prefs) {

	Enumeration e = prefs.keys();
	Vector v = new Vector();
	while(e.hasMoreElements()) {
	  String key = (String)e.nextElement();
	  if(!key.startsWith("SM_"))
	    v.addElement(key);
	}
	return v.elements();
    }

    /**
     * SM keys are passed on only when a CommonKey mapping exists for them; unmapped SM keys are
     * dropped from the result.
     */
    protected Enumeration getSMKeys(Hashtable prefs) {

	Enumeration e = prefs.keys();
	Vector v = new Vector();
	while(e.hasMoreElements()) {
	  String key = (String)e.nextElement();
	  if(key.startsWith("SM_")) {
	    if(props.containsKey(commonKeyPrefix + key))
	      v.addElement(key);
	  }
	}
	return v.elements();
    }

    /**
     * Convert Device Codeset to Java Encoding Name.
     * This method check the validity of encoding name in Java VM,
     * then return the available encoding name.
     * @param deviceCodesetName Device code set name.
     * @return Valid JVM encoding name.
     */
    public String getJavaConverterName(String deviceCodesetName) {
        String javaEncName = (String) props.get(converterPrefix + deviceCodesetName);
        DMRASTraceLogger.debug(this, "getJavaConverterName", 3, "deviceCodeset:"
                + deviceCodesetName + ", javaEncoding:" + javaEncName);
        String orgEncoding = javaEncName;
        
        // check the given encoding in JVM
        String asciiString = "a";
        // The encoding is tested by encoding a one-character string; a null or unsupported name
        // throws, so it falls back to the "Converter.default" entry and then to ISO8859_1.
        try {
            asciiString.getBytes(javaEncName);
        } catch (Exception e) {
            javaEncName = (String) props.get(converterPrefix + "default");
            try {
                asciiString.getBytes(javaEncName);
            } catch (Exception ex) {
                javaEncName = "ISO8859_1";
            }
        }

        // The trace is written when there was no mapping or the mapped name was usable; a replaced
        // name is not traced.
        if (orgEncoding == null
                || javaEncName.equals(orgEncoding)) {
            DMRASTraceLogger.debug(this, "getJavaConverterName", 3,
                    " actual javaEncoding Name:" + javaEncName);
        }

        return javaEncName;
    }

    /**
     * Property key of the HTTP timeout in seconds.
     */
    public static final String HTTPTimeoutInSecondKey = "Parameter.HTTPTimeoutInSecond";
    private static final String HTTPTimeoutInSecond = "600";       // 10 minutes
}
