/*
 * Parses and compares dotted versions with up to three numeric parts plus a text qualifier.
 * Missing parts default to zero, so "1.2" reads as 1.2.0, and the normalized text is kept for
 * toString and hashCode. Ordering compares major, minor and micro numerically, then the qualifier
 * as a plain string.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.StringTokenizer;

public class OSGiVersion implements java.lang.Comparable {
    public static final String copyright = 
	"\n\n(C) Copyright Sample Vendor 2000, 2002\n\n" ;

    /**
     * Holds the largest int in each numeric part; it forms the top bound of
     * OSGiVersionRange.getMaxValue.
     */
    final static String MAX_VALUE = "2147483647.2147483647.2147483647.zzz";

    private Integer major = new Integer(0);
    private Integer minor = new Integer(0);
    private Integer micro = new Integer(0);
    private String qualifier = "";
    private String versionAsString = "";

    private OSGiVersion() {}

    /**
     * Null or empty input means 0.0.0. One pair of parentheses and then one pair of double quotes
     * are stripped, so ("1.2.3.b") gives 1.2.3 with qualifier b. A non-numeric part among the
     * first three makes new Integer throw NumberFormatException; parts after the fourth are
     * ignored.
     */
    public OSGiVersion(String version) {
	if (version == null || version.equals("")) {
	    version = "0.0.0";
	}
	version = version.trim();
	if (version.length() > 2 && 
		version.startsWith("(") && 
		version.endsWith(")")) {
	    version = version.substring(1,version.length()-1).trim();
	}
	if (version.length() > 2 && 
		version.startsWith("\"") && 
		version.endsWith("\"")) {
	    version  = version.substring(1,version.length()-1).trim();
	}
	StringTokenizer versionTokenizer = 
	    new StringTokenizer(version, ".");
	int elementNumber = 0;
	Integer versionNumber = new Integer(0);
	while (versionTokenizer.hasMoreTokens()) {
	    elementNumber++;
	    String element = versionTokenizer.nextToken().trim();
	    if (elementNumber < 4) {
		versionNumber = new Integer(element);
	    }
	    switch (elementNumber) {
		case 1: this.major     = versionNumber;break;
		case 2: this.minor     = versionNumber;break;
		case 3: this.micro     = versionNumber;break;
		case 4: this.qualifier = element;      break;
		default: break;
	    }
	}
	// Built from the parsed Integers, so "01.2" gives "1.2.0" and equals 1.2.0 with the same hash.
	if (this.qualifier.equals("")) {
	    this.versionAsString = this.major + "." + this.minor + "." + this.micro;
	} else{
	    this.versionAsString = this.major + "." + this.minor + "." + this.micro + "." + this.qualifier;
	}
    }
    public static OSGiVersion parseVersion(String v) {
	return new OSGiVersion(v);
    }
    public boolean isDefault() {
	return (this.major.intValue() == 0) &&
		(this.minor.intValue() == 0) &&
		(this.micro.intValue() == 0) &&
			(this.qualifier.equals(""));
    }
    public String getVersionAsString() {
	return this.versionAsString;
    }
    public Integer getMajorVersion() {
	return this.major;
    }
    public Integer getMinorVersion() {
	return this.minor;
    }
    public Integer getMicroVersion() {
	return this.micro;
    }
    public static OSGiVersion getMaxValue() {
	OSGiVersion max = new OSGiVersion(
		OSGiVersion.MAX_VALUE);
	return max;
    }
    /**
     * Throws ClassCastException for a non-OSGiVersion argument. Qualifiers compare
     * lexicographically, so 1.0.0.b sorts after 1.0.0.a, and any qualifier sorts after none.
     */
    public int compareTo(Object theVersionToCompareWith)
    {
	OSGiVersion versionToCompareWith = (OSGiVersion) theVersionToCompareWith;
	int returnValue = major.compareTo(versionToCompareWith.major);
	if(returnValue == 0) {
	    returnValue = minor.compareTo(versionToCompareWith.minor);
	    if(returnValue == 0) {
		returnValue = micro.compareTo(versionToCompareWith.micro);
	    }
	    if(returnValue == 0) {
		returnValue = qualifier.compareTo(versionToCompareWith.qualifier);
	    }
	}
	return returnValue;
    }
    public boolean equals (Object object) {
	if (this.getClass().isInstance(object)) {
	    OSGiVersion toBeCompared = (OSGiVersion) object;
	    return this.major.equals(toBeCompared.major) &&
		    this.minor.equals(toBeCompared.minor) &&
		    this.micro.equals(toBeCompared.micro) &&
			    this.qualifier.equals(toBeCompared.qualifier);
	} else {
	    return false;
	}
    }
    public final int hashCode() {return this.versionAsString.hashCode();}
    public String toString() {return this.versionAsString;}

}
