/*
 * Returns the current time as "yyyy-MM-dd HH:mm:ss" in GMT, whatever the JVM's default zone, or an
 * empty string if formatting throws.
 */
package com.syrerio.dms.common;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Formats the current time as a GMT timestamp using only JVM core classes.
 */
public class MyGMT {
	public final static String copyright = "\n\n(C) Copyright Acme Inc 2000, 2002\n\n";
	
	public static void main(String[] args) {
		System.out.println(MyGMT.getJavaGMT());
	}

	public static String getJavaGMT() {
		try {
			GregorianCalendar gc = new GregorianCalendar();
			Date now = gc.getTime();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The zone set on the formatter, not the calendar's, decides which hour fields are
			// printed.
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			StringBuffer sb = new StringBuffer();
			formatter.format(now, sb, new FieldPosition(0));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

}
