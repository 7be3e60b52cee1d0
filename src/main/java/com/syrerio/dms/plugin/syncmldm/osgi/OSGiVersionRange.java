/*
 * Holds either a single floor version, accepting that version or any later one, or an interval
 * whose ends are inclusive with square brackets and exclusive with parentheses. validate parses
 * the text form, and the compareTo overloads test whether a version, or another range, lies inside
 * this one. equals follows the same flags and bounds, and the hash goes through toString.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.StringTokenizer;

public class OSGiVersionRange {
    public static final String copyright =
	"\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    private OSGiVersion floor;
    /**
     * Stays null for a floor-only range.
     */
    private OSGiVersion ceiling;
    /**
     * When true the bracket flags stay false.
     */
    private boolean isFloorOnly;
    private boolean isLeftSquareBracket;
    private boolean isRightSquareBracket;
    /**
     * Null or empty text yields the floor-only range 0.0.0.
     */
    public OSGiVersionRange(String range)
    throws PrereqsCouldNotBeResolvedException {
	if (range == null || range.equals("")) {
	    range="0.0.0";
	}
	this.validate(range);
    }
    public OSGiVersionRange(OSGiVersion version) {
	this.floor = version;
	this.isFloorOnly = true;
    }

    public boolean isVersion()           {return this.isFloorOnly;}
    /**
     * Null for an interval; isVersion tells the two kinds apart.
     */
    public OSGiVersion versionValue()       {
	if (this.isFloorOnly){
	    return this.floor;
	} else {
	    return null;
	}
    }
    public OSGiVersion getFloor()           {return this.floor;}
    public OSGiVersion getCeiling()         {return this.ceiling;}
    /**
     * Builds an interval from 0.0.0 to the maximum version, both ends inclusive; on failure the
     * exception is printed and null is returned.
     */
    public static OSGiVersionRange getMaxValue() {
	// there are checked exceptions that can't occur here, so hide them.
	OSGiVersionRange newRange = null;
	try {
	    newRange = new OSGiVersionRange ("[0.0.0, " + OSGiVersion.getMaxValue() + "]");
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return newRange;
    }
    /**
     * True when y lies inside this range: y's bounds must fall within this range's bounds, and
     * where a bound coincides, y may include that end only if this range includes it too. For
     * [1.0.0, 9.0.0) and [1.0.0, 1.0.9], the floors are equal and both inclusive and the ceilings
     * differ, so the result is true. A floor-only y is judged by its floor alone.
     */
    public boolean compareTo(OSGiVersionRange y){
	if (y.isFloorOnly) {
	    return this.compareTo(y.floor);
	}
	// When only this range is a floor, y is contained when its floor is at or above that
	// floor.
	if (this.isFloorOnly) {
	    return this.compareTo(y.floor);
	}
	if ((y.floor.compareTo(this.floor) >= 0 &&
		y.ceiling.compareTo(this.ceiling) <= 0) &&
		(
			(y.floor.compareTo(this.floor) != 0) || !(y.isLeftSquareBracket)  || this.isLeftSquareBracket
		) &&
		(
				(y.ceiling.compareTo(this.ceiling) != 0) || !(y.isRightSquareBracket)  || this.isRightSquareBracket
		)
	) {
	    return true;
	} else {
	    return false;
	}
    }
    /**
     * A floor-only range passes x when x is at or above the floor; otherwise each bracket decides
     * whether equality with that bound counts. Against [1.0.0, 9.0.0), 0.8.9 fails the floor test
     * and 9.0.0 fails the exclusive ceiling.
     */
    public boolean compareTo(OSGiVersion x){
	boolean retValue = false;
	if (this.isFloorOnly) {
	    retValue = (this.floor.compareTo(x) <= 0);
	} else if (this.isLeftSquareBracket && this.isRightSquareBracket) {
	    retValue = (this.floor.compareTo(x) <= 0) && (x.compareTo(this.ceiling) <= 0);
	} else if (this.isLeftSquareBracket && !this.isRightSquareBracket) {
	    retValue = (this.floor.compareTo(x) <= 0) && (x.compareTo(this.ceiling) < 0);
	} else if (!this.isLeftSquareBracket && this.isRightSquareBracket) {
	    retValue = (this.floor.compareTo(x) < 0) && (x.compareTo(this.ceiling) <= 0);
	}else if (!this.isLeftSquareBracket && !this.isRightSquareBracket) {
	    retValue = (this.floor.compareTo(x) < 0) && (x.compareTo(this.ceiling) < 0);
	}
	return retValue;
    }
    public static OSGiVersionRange parseOSGiVersionRange(String range)
    throws PrereqsCouldNotBeResolvedException {
	OSGiVersionRange versionRange = new OSGiVersionRange(range);
	return versionRange;
    }
    public void validate(String range)
    throws PrereqsCouldNotBeResolvedException {
	range = range.trim();
	if (range.length() > 2 &&  
		range.startsWith("\"") && 
		range.endsWith("\"")) {
	    range = range.substring(1,range.length()-1).trim();
	}
	// An interval needs a leading ( or [, a trailing ) or ], a comma after the first character,
	// and then exactly two comma-separated versions, so "[1.0, 2.0, 3.0]" throws. Any other text
	// must be one whitespace-free token used as the floor, so "1.0 2.0" throws.
	if(range.length() > 3 && 
		(range.charAt(0) == '(' 
			|| range.charAt(0) == '[')
		&&
		(range.charAt(range.length()-1) == ')' 
			|| range.charAt(range.length()-1) == ']')
		&&
		range.indexOf(",") >= 1) {
	    if (range.startsWith("[")) {this.isLeftSquareBracket=true; }
	    if (range.endsWith("]")) {this.isRightSquareBracket=true; }
	    range = range.substring(1,range.length()-1).trim();
	    StringTokenizer tok = new StringTokenizer(range, ",");
	    if (tok.countTokens() == 2) {
		this.floor = new OSGiVersion(tok.nextToken());
		this.ceiling = new OSGiVersion(tok.nextToken());
	    } else {
		throw new PrereqsCouldNotBeResolvedException
		(
			    "EX_INVALID_VERSION_RANGE",
			    "com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDMMsgs",
			    "floor and ceiling expected",
			    range,
			    null
		);
	    }
	} else {
	    StringTokenizer tok = new StringTokenizer(range);
	    if (tok.countTokens() == 1) {
		this.floor = new OSGiVersion(tok.nextToken());
		this.isFloorOnly = true;
	    } else {
		throw new PrereqsCouldNotBeResolvedException
		(
			    "EX_INVALID_VERSION_RANGE",
			    "com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDMMsgs",
			    "floor only expected",
			    range,
			    null
		);
	    }
	}
    }
    /**
     * Floor-only ranges match by floor alone; intervals need equal brackets and bounds.
     */
    public boolean equals (Object object) {
	boolean retValue = false;
	if (this.getClass().isInstance(object)) {
	    OSGiVersionRange x = (OSGiVersionRange) object;
	    if (this.isFloorOnly == x.isFloorOnly) {
		if (this.isFloorOnly) {
		    retValue = this.floor.equals(x.floor);
		} else {
		    retValue =
			    (this.isLeftSquareBracket == x.isLeftSquareBracket)  &&
				    this.floor.equals(x.floor) &&
				    this.ceiling.equals(x.ceiling) &&
					    this.isRightSquareBracket == x.isRightSquareBracket;
		}
	    }
	}
	return retValue;
    }
    public int hashCode() {return this.toString().hashCode();}
    public String toString() {
	if ( this.isFloorOnly){
	    return this.floor.toString();
	} else {
	    String left = "(";
	    if (this.isLeftSquareBracket) {left = "[";}
	    String right = ")";
	    if (this.isRightSquareBracket) {right = "]";}
	    return
		    left +
		    this.floor.toString() +
		    ", " +
		    this.ceiling.toString() +
		    right;
	}
    }
    /**
     * Prints true for the contained interval and false for the version below the floor.
     */
    public static void main(String[] args) {
	try {
	    OSGiVersionRange range = new OSGiVersionRange("[1.0.0, 9.0.0)");
	    System.out.println(range.compareTo(new OSGiVersionRange("[1.0.0, 1.0.9]")));
	    System.out.println(range.compareTo(new OSGiVersion("0.8.9")));
	} catch (Exception e) {
	    System.out.println("Exception Received:" + e);
	}
    }
}
