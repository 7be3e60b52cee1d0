/*
 * A time interval made of a non-negative count and a unit code from MILLISECOND to WEEK, which can
 * be written as and read from short text such as "5m". The string constructor, which decode calls,
 * splits the leading digits from a unit suffix; toString writes the same form back. equals
 * compares interval and units, and hashCode hashes the toString text, which depends only on those
 * two fields.
 */
package com.syrerio.core.console.common.gui.editors;

public class TimeInterval 
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n"; //$NON-NLS-1$
	private static final String sClassRevision = "$Revision: @(#)45 1.1 mac/src/com/syrerio/core/console/common/gui/editors/TimeInterval.java, mm_mac, tks_1.1.0 00/12/11 13:30:56 $"; //$NON-NLS-1$

	// Interval units
	public static final int MILLISECOND = 0;
	public static final int SECOND      = 1;
	public static final int MINUTE      = 2;
	public static final int HOUR 		= 3;
	public static final int DAY			= 4;
	public static final int WEEK		= 5;
	
	private static final String MILLISECOND_STRING  = "ms";	//$NON-NLS-1$
	private static final String SECOND_STRING  		= "s"; //$NON-NLS-1$
	private static final String MINUTE_STRING     	= "m"; //$NON-NLS-1$
	private static final String HOUR_STRING  		= "h"; //$NON-NLS-1$
	private static final String DAY_STRING   		= "d"; //$NON-NLS-1$
	private static final String WEEK_STRING  		= "w"; //$NON-NLS-1$
		
	private int interval_ = 0;
	private int units_  = 0;
	
	public TimeInterval() {}

	public TimeInterval( int interval, int units ) 
	{
		// A negative count is stored as its absolute value, so -5 becomes 5; the units code is not
		// range-checked here.
		interval_ = Math.abs(interval);
		units_    = units;
	}
	
	public TimeInterval(String string) throws NumberFormatException
	{
		string = string.trim();
		
		char[] carray = string.toCharArray();
		int i = 0;
		for (; i < carray.length; i++)
		{
			// The scan stops at the first non-digit, so for "15m" i ends at 2, giving "15" and
			// "m"; for "m15" i stays 0 and the input is rejected.
			if (!Character.isDigit(carray[i])) break;
		}

		if (i == 0)
		{
			throw new NumberFormatException(string);
		}

		String intervalStr = string.substring(0, i);
		String unitsStr = string.substring(i);
		
		try
		{
			// Too many digits, for example "99999999999s", overflow int; the error is rethrown
			// carrying the whole input string.
			interval_ = Integer.parseInt(intervalStr);
		}
		catch (NumberFormatException e)
		{
			throw new NumberFormatException(string);
		}
		
		if (interval_ < 0)
		{
			throw new NumberFormatException(string);
		}

		// An empty suffix keeps the default units of 0, so "250" means 250 milliseconds. The
		// suffix is matched ignoring case, so "5M" means minutes, but "5 m" fails because the
		// suffix " m" keeps its space.
		if (unitsStr.length() > 0)
		{
			if (MILLISECOND_STRING.equalsIgnoreCase(unitsStr))
			{
				units_ = MILLISECOND;
			}
			else if (SECOND_STRING.equalsIgnoreCase(unitsStr))
			{
				units_ = SECOND;
			}
			else if (MINUTE_STRING.equalsIgnoreCase(unitsStr))
			{
				units_ = MINUTE;
			}
			else if (HOUR_STRING.equalsIgnoreCase(unitsStr))
			{
				units_ = HOUR;
			}
			else if (DAY_STRING.equalsIgnoreCase(unitsStr))
			{
				units_ = DAY;
			}
			else if (WEEK_STRING.equalsIgnoreCase(unitsStr))
			{
				units_ = WEEK;
			}
			else 
			{
				throw new NumberFormatException(string);
			}
		}
	}
	
	public static TimeInterval decode(String nm) throws NumberFormatException {
		return new TimeInterval(nm);
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof TimeInterval) {
			TimeInterval ti = (TimeInterval)obj;
			if (getInterval() == ti.getInterval() 
			         && getUnits() == ti.getUnits() ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the interval.
	 * @return int
	 */
	public int getInterval() {
		return interval_;
	}

	/**
	 * Returns the units.
	 * @return int
	 */
	public int getUnits() {
		return units_;
	}

	public int hashCode() {
		// Hashing the text keeps hashCode consistent with equals, since equal interval and units
		// always produce the same string.
		return toString().hashCode();
	}

	/**
	 * Returns a <code>String</code> of the form "<interval><units>"
	 * @return String
	 */
	public String toString() 
	{
		// A unit code outside 0 to 5, which the int constructor accepts, leaves the suffix empty,
		// so the text shows only the number and parses back as milliseconds.
		String unitsStr = "";
		
		switch (getUnits())
		{
			case MILLISECOND:
				unitsStr = MILLISECOND_STRING;
				break;
			case SECOND:
				unitsStr = SECOND_STRING;
				break;
			case MINUTE:
				unitsStr = MINUTE_STRING;
				break;
			case HOUR:
				unitsStr = HOUR_STRING;
				break;
			case DAY:
				unitsStr = DAY_STRING;
				break;
			case WEEK:
				unitsStr = WEEK_STRING;
				break;
		}
		
		return String.valueOf(interval_) + unitsStr;
	}
}
