package com.syrerio.core.mmcd;

/**
 * Just like a DottedDecimal, but includes build.
 *
 * Build strings are included within the number string,
 * separated from the DD by a dash ('-') for readability.
 */

public class ComponentVersion implements Comparable, Constants, java.io.Serializable {
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n5698-TKS\n\nCopyright Acme Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n";
    private static final String sClassRevision = "$Revision: @(#)59 1.1 orb/src/com/syrerio/core/mmcd/ComponentVersion.java, mm_pnd, tks_1.1.0 00/12/11 20:08:02 $";

    public static final char NUMBER_BUILD_SEPARATOR = '-';

    protected DottedDecimal number;

    /**
     * The build. Empty string is good decoration
     * for the build & insures we are never null.
     */
    protected String build;

    public ComponentVersion(String numberAndBuild) {
        // Only the first dash splits, so "1.2-a-b" has build "a-b".
        int dashIndex = numberAndBuild.indexOf(NUMBER_BUILD_SEPARATOR);

        if (dashIndex < 0) {
            number = new DottedDecimal(numberAndBuild);
            build = EMPTY_STRING;
        }
        else {
            number = new DottedDecimal(numberAndBuild.substring(0, dashIndex));
            // A trailing dash gives an empty build, the same as no dash.
            build = numberAndBuild.substring(dashIndex + 1);
        }
    }

    /**
     * Compare by number only; the build is not compared.
     */

    public int compareTo(ComponentVersion that) {
        int answer = 0;

        // Versions that differ only in build compare as 0, so equals and hashCode treat them as
        // equal too.
        if (answer == 0)
            answer = getNumber().compareTo(that.getNumber());

        return answer;
    }

    /**
     * compareTo((ComponentVersion) that)
     */

    public int compareTo(Object that) {
        return compareTo((ComponentVersion) that);
    }

    /**
     * compareTo(that) == 0
     * Both NON-NULL
     */

    public boolean equals(ComponentVersion that) {
        if (that == null)
            return false;

        return (compareTo(that) == 0);
    }

    /**
     * equals((ComponentVersion) that)
     */

    public boolean equals(Object that) {
        if (that == null)
            return false;

        // Throws ClassCastException for a non-null object that is not a ComponentVersion.
        return equals((ComponentVersion) that);
    }

    public String getBuild() {
        return build;
    }

    public DottedDecimal getNumber() {
        return number;
    }

    /**
     * Number hash
     */

    public int hashCode() {
        return getNumber().hashCode();
    }

    /**
     * number-build (minus the dash & build if the build is empty)
     */

    public String toString() {
        StringBuffer answer = new StringBuffer();

        answer.append(getNumber().toString());

        // An empty build omits the separator, so toString round-trips through the constructor.
        if (getBuild().length() > 0) {
            answer.append(NUMBER_BUILD_SEPARATOR);
            answer.append(getBuild());
        }

        return answer.toString();
    }
}
