package com.syrerio.core.console.ipconfig;

import java.text.ParseException;

/**
 * Class to represent IP Address entries containing wildcards.
 */
public class IPWildcard {

    /**
     * Constructs an IPWildcard equivalent to "*.*.*.*".
     */
    public IPWildcard() {
        // One octet spanning 0 to 255. toString therefore gives "*" for this instance.
        octetIndex = 1;
        lowOctet[0] = 0;
        highOctet[0] = 255;
    }

    /**
     * Constructs an IPWildcard from a textual representation of the
     * wildcard.
     * @param wildcard the textual representation of the wildcard.
     */
    public IPWildcard(String wildcard) throws ParseException {
        // parse either fills lowOctet, highOctet and octetIndex or throws ParseException. No
        // half-built instance reaches the caller.
        parse(wildcard);
    }

    /**
     * Returns the number of octets (both wildcard and non-wildcard) in
     * this wildcard.
     * @return the number of octets in this wildcard (between 1 and 4)
     */
    public int getNumberOfOctets() {
        return octetIndex;
    }

    /**
     * Returns the octet at the given index as a string, in either
     * dash-notation or "*" form to represent wildcards as in
     * "10.22.*" or "10.22-49". If index is &gt;= the value returned by
     * <code>getNumberOfOctets()</code> it is an error. (May be thrown
     * <code>IllegalArgumentException</code>).
     *
     * @param index the index of the octet for which a string is
     * required. Must be &lt; the value returned by
     * <code>getNumberOfOctets</code>.
     */
    public String getOctetString(int index) {
        // Negative indexes are not caught here; they fail on the array access instead.
        if (index >= getNumberOfOctets())
            throw new IllegalArgumentException();

        // A single value prints as a plain number, for example "22".
        if (lowOctet[index] == highOctet[index])
            return String.valueOf(lowOctet[index]);

        // The full range 0 to 255 prints as "*". Any other range uses dash form, for example
        // "22-49".
        if (lowOctet[index] == 0 && highOctet[index] == 255)
            return "*";

        return String.valueOf(lowOctet[index])+"-"+
            String.valueOf(highOctet[index]);

    }

    private void parse(String address) throws ParseException {

        // state
        octetIndex = 0;
        int front = 0;
        int rear;

        // Each octet before a dot must be a plain number, and only the text after the last dot
        // goes to the wildcard parser. For example, "10.22.*" gives 10, 22 and then "*".
        do {
            // Get octet of interest
            if ((rear = address.indexOf('.', front)) == -1) {
                // This is the last one (it may contain a wildcard)
                parseOneWildcardOctet(octetIndex++, address.substring(front));
                return;
            }
            // This must not contain wildcard
            parseOneOctet(octetIndex++, address.substring(front, rear));

            // Skips past the dot. A trailing dot leaves an empty last octet, which the wildcard
            // parser rejects.
            front = rear + 1;

        } while (octetIndex < MAX_OCTETS);

        // If loop exits, too many octets!
        throw new ParseException(address, 0);
    }

    /**
     * Accepts a decimal number from 0 to 255 and stores it as both the low and high bound. A
     * non-number or empty text throws.
     */
    private void parseOneOctet(int index, String octet) throws ParseException {
        // Addresses are all explicit. Parse to an integer
        int number;
        try {
            // parseInt accepts a leading sign, so "+5" passes and "-0" gives 0. Both of these end
            // up inside the range check.
            number = Integer.parseInt(octet);
        } catch (NumberFormatException e) {
            throw new ParseException(octet, 0);
        }

        // Must be in range
        if (number < 0 || number > 255)
            throw new ParseException(octet, 0);

        lowOctet[index] = number;
        highOctet[index] = number;

    }

    /**
     * Accepts "*", a plain number or "low-high", with each bound between 0 and 255 and low no
     * greater than high. For example, "22-49" stores 22 and 49.
     */
    private void parseOneWildcardOctet (int index, String octet) throws ParseException {
        int low;
        int high;

        if (octet.equals("*")) {
            low = 0;
            high = 255;
        } else {
            String bottom, top;
            // Check for a dash
            int dashPos = octet.indexOf('-');
            if (dashPos == -1) {
                // No dash, so this must be a plain number
                parseOneOctet(index, octet);
                return;
            }
            // indexOf finds the first dash. In "5-6-7" the top part is "6-7", which parseInt
            // rejects.
            bottom = octet.substring(0, dashPos);
            top = octet.substring(dashPos + 1);
            try {
                low = Integer.parseInt(bottom);
            }
            catch (NumberFormatException e) {
                throw new ParseException (octet, 0);
            }
            // Check range
            if ((low < 0) || (low > 255))
                throw new ParseException(octet, 0);
            try {
                high = Integer.parseInt(top);
            }
            catch (NumberFormatException e) {
                throw new ParseException (octet, 0);
            }
            // Check range
            if ((high < 0) || (high > 255))
                throw new ParseException(octet, 0);

            // Equal bounds are allowed. "7-7" is stored as 7 to 7 and prints back as "7".
            if (low > high)
                throw new ParseException(octet, 0);

        }
        lowOctet[index] = low;
        highOctet[index] = high;
    }

    /**
     * Returns the string representation of this IP wildcard.
     * @return the string representation.
     */
    public String toString() {
        // Octets are joined with dots in order, so a parsed "10.22.0-255" prints as "10.22.*".
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < getNumberOfOctets(); i++) {
            if (i > 0)
                buff.append(".");
            buff.append(getOctetString(i));
        }
        return buff.toString();
    }

    /** Lower and upper bounds of each octet. */
    private int[] lowOctet = new int[4];
    private int[] highOctet = new int[4];

    /**
     * The number of octets in this wildcard.
     */
    private int octetIndex;

    /**
     * Maximum number of octets
     */
    private static final int MAX_OCTETS = 4;
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n" +
                          "\n5698-TKS" +
                          "\n" +
                          "\nCopyright Sample Vendor 1999, 2001 All Rights Reserved" +
                          "\n" +
                          "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
                          "\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";

    private static final String  sClassRevision = "$Revision: @(#)81 1.1 mac/src/com/syrerio/core/console/ipconfig/IPWildcard.java, mm_mac, tks_1.1.0 00/12/11 14:20:36 $";

}
