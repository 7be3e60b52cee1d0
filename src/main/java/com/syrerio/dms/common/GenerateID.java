/*
 * Builds numeric IDs by appending five zero-padded digits to the current millisecond time and
 * parsing the result as a long. Before each ID, makeSeed overwrites the shared static seed with
 * digits cut from a fresh random long, so both methods synchronize on the class.
 */
package com.syrerio.dms.common;

import java.util.Random;

/**
 * Utility for generating UniqueIDs
 */
public class GenerateID {
	public final static String copyright = "\n\n(C) Copyright Acme Inc 2000, 2002\n\n";

	protected static Random generateSeed = new Random();
	protected static int seed = 0;

	public static void main(String[] args) {
		System.out.println(makeUniqueID());
	}
	
	// The ID is the current time in milliseconds followed by five digits taken from the seed.
	public static synchronized long makeUniqueID() {
		try {
			long id = -1;

			makeSeed();
			String t = new Long(System.currentTimeMillis()).toString();

			// Modulo keeps the value in 0..99998; padding then trimming to the last five
			// characters gives, for example, 42 → "000042" → "00042".
			String sTemp = new Integer(seed++ % 99999).toString();
			if (sTemp.length() < 5) {
				sTemp = "0000" + sTemp;
				if (sTemp.length() > 5) {
					int start = sTemp.length() - 5;
					sTemp = sTemp.substring(start);
				}
			}
			
			String sSixteenRandomNumbers = t + sTemp ;

			Long longID = new Long(sSixteenRandomNumbers);
			id = longID.longValue();
			if (id < 0) {
				System.out.println("INTERNAL ERROR: did not generate unique ID");
			}

			return id;
		} catch (Exception ex) {
			System.out.println("exception:");
			ex.printStackTrace();
			return -1;
		}
	}

	private static synchronized void makeSeed() {
		long x = generateSeed.nextLong();
		if (x < 0) {
			x = -x;
		}
		String s = (new Long(x)).toString();
		// For longer strings this takes the digits at indexes 4 to 8. Strings of five to nine
		// digits give their first five, and shorter ones fall back to a fixed value.
		if (s.length() > 9) {
			s = s.substring(4, 9);
		} else {
			if (s.length() > 4) {
				s = s.substring(0, 5);
			} else {
				s = "12345";
			}
		}
		seed = (new Integer(s)).intValue();
	}
}
