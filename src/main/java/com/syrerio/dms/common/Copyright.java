package com.syrerio.dms.common;

/**
 * A holder of constants only; nothing in it creates or needs an instance.
 */
public class Copyright
{
    /**
     * Multi-line notice that LONG_COPYRIGHT aliases. Its lines are separated by newline
     * characters, and the block is padded with two leading and two trailing newlines so it stands
     * apart when embedded in other text or printed.
     */
    public static final String IBM_COPYRIGHT_2002 =
        "\n\n"
        + "Licensed Materials - Property of Acme\n"
        + "5724-C06, 5724-C94\n"
        + "(C) Copyright Acme Corp. 2000, 2002.  All Rights Reserved.\n"
        + "\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with\n"
        + "Acme Corp.\n\n";

    /**
     * Source string for TIVOLI_LONG_COPYRIGHT, TIVOLI_COPYRIGHT and both
     * TIVOLI_*_LONG_COPYRIGHT_2001 aliases, so all four of those names yield exactly this text.
     */
    public static final String TIVOLI_COPYRIGHT_2001 =
        "\n\n"
        + "Licensed Materials - Property of Acme \n\n"
        + "5698-PSM\n\n"
        + "(C) Copyright Acme Corp 2001 "
        + "All rights reserved.\n\n"
        + "US Government Users Restricted Rights - Use, duplication, or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    public static final String COPYRIGHT_2001 = "\n\n(C) Copyright Acme Corp 2001\n\n";

    public static final String COPYRIGHT_2002 = "\n\n(C) Copyright Acme Corp 2000, 2002\n\n";

    public static final String COPYRIGHT = COPYRIGHT_2002;

    /**
     * Identical to TIVOLI_COPYRIGHT_2001, as are the three aliases that follow it.
     */
    public static final String TIVOLI_LONG_COPYRIGHT = TIVOLI_COPYRIGHT_2001;

    public static final String TIVOLI_COPYRIGHT = TIVOLI_COPYRIGHT_2001;

    public static final String TIVOLI_SERVER_LONG_COPYRIGHT_2001 = TIVOLI_COPYRIGHT_2001;

    public static final String TIVOLI_CLIENT_LONG_COPYRIGHT_2001 = TIVOLI_COPYRIGHT_2001;

    /**
     * Long default; it aliases IBM_COPYRIGHT_2002 rather than any TIVOLI_* string.
     */
    public static final String LONG_COPYRIGHT = IBM_COPYRIGHT_2002;

    /**
     * Unlike TIVOLI_COPYRIGHT_2001, this notice has no blank line between its header lines, only
     * single newlines.
     */
    public static final String TIVOLI_SERVER_LONG_COPYRIGHT_2000 =
        "\n\n"
        + "Licensed Materials - Property of Sample\n"
        + "5698-PSM\n"
        + "(C) Copyright Sample Systems Inc., an Acme Company 2000.  All rights reserved.\n"
        + "\n"
        + "US Government Users Restricted Rights - Use, duplication, or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Sample Systems Inc.\n\n";

    public static final String COPYRIGHT_97 = "\n\n(C) Copyright Acme Corp. 1997.\n\n";

    public static final String COPYRIGHT_98 = "\n\n(C) Copyright Acme Corp. 1998.\n\n";

    public static final String COPYRIGHT_99 = "\n\n(C) Copyright Acme Corp. 1999.\n\n";

    public static final String COPYRIGHT_2000 = "\n\n(C) Copyright Acme Corp. 2000.\n\n";

    public static final String TIVOLI_COPYRIGHT_99 = "\n\n(C) Copyright Sample Systems Inc., an Acme Company 1999.\n\n";

    public static final String TIVOLI_COPYRIGHT_2000 = "\n\n(C) Copyright Sample Systems Inc., an Acme Company 2000.\n\n";

    public static final String COPYRIGHT_97_98 = "\n\n(C) Copyright Acme Corp. 1997, 1998.\n\n";

    public static final String COPYRIGHT_98_99 = "\n\n(C) Copyright Acme Corp. 1998, 1999.\n\n";

    /**
     * Unlike the padded notices, this constant and the next contain no newline characters at all.
     * Their pieces are joined directly, so any spacing between them comes only from spaces inside
     * the literals themselves.
     */
    public static final String LONG_COPYRIGHT_99 = "Licensed Materials - Property of Acme." + "  5698-PSM" + "(C) Copyright Acme Corp. 1999." + "  All rights " + "reserved.  US Government Users Restricted Rights - Use, duplication, or " + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

    public static final String TIVOLI_LONG_COPYRIGHT_99 = "Licensed Materials - Property of Sample" + "5698-PSM" + "(C) Copyright Sample Systems Inc., an Acme Company 1999." + "  All rights " + "reserved.  US Government Users Restricted Rights - Use, duplication, or " + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

    /**
     * The server and client series below follow one template per year: a blank-line prefix, the
     * header lines, a blank line, then the restricted-rights sentence split over two lines and a
     * trailing blank line.
     */
    public static final String SERVER_LONG_COPYRIGHT_97
    = "\n\nLicensed Materials - Property of Acme\n5698-PSM\n"
      + "(C) Copyright Acme Corp. 1997.  All rights reserved.\n\n"
      + "US Government Users Restricted Rights - Use, duplication, or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    public static final String SERVER_LONG_COPYRIGHT_98
    = "\n\nLicensed Materials - Property of Acme\n5698-PSM\n"
      + "(C) Copyright Acme Corp. 1998.  All rights reserved.\n\n"
      + "US Government Users Restricted Rights - Use, duplication, or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    public static final String SERVER_LONG_COPYRIGHT_99
    = "\n\nLicensed Materials - Property of Acme\n5698-PSM\n"
      + "(C) Copyright Acme Corp. 1999.  All rights reserved.\n\n"
      + "US Government Users Restricted Rights - Use, duplication, or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    public static final String TIVOLI_SERVER_LONG_COPYRIGHT_99
    = "\n\nLicensed Materials - Property of Sample\n5698-PSM\n"
      + "(C) Copyright Sample Systems Inc., an Acme Company 1999.  All rights reserved.\n\n"
      + "US Government Users Restricted Rights - Use, duplication, or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Sample Systems Inc.\n\n";

    /**
     * The only server variant whose second line carries a product title instead of the part-number
     * line used by all of its siblings.
     */
    public static final String SERVER_LONG_COPYRIGHT_97_98
    = "\n\nLicensed Materials - Property of Acme\n"
      + "Acme eNetwork On-Demand Server\n"
      + "(C) Copyright Acme Corp. 1997, 1998.  All rights reserved.\n\n"
      + "US Government Users Restricted Rights - Use, duplication, or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    public static final String SERVER_LONG_COPYRIGHT_98_99
    = "\n\nLicensed Materials - Property of Acme\n5698-PSM\n"
      + "(C) Copyright Acme Corp. 1998, 1999.  All rights reserved.\n\n"
      + "US Government Users Restricted Rights - Use, duplication, or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";


    /**
     * Each CLIENT_LONG_COPYRIGHT_* constant holds text identical to the SERVER_LONG_COPYRIGHT_*
     * constant of the same year, except for the 97_98 pair. They are separate literals, not
     * aliases, so an edit to one series does not reach the other.
     */
    public static final String CLIENT_LONG_COPYRIGHT_97
    = "\n\nLicensed Materials - Property of Acme\n5698-PSM\n"
      + "(C) Copyright Acme Corp. 1997.  All rights reserved.\n\n"
      + "US Government Users Restricted Rights - Use, duplication, or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    public static final String CLIENT_LONG_COPYRIGHT_98
    = "\n\nLicensed Materials - Property of Acme\n5698-PSM\n"
      + "(C) Copyright Acme Corp. 1998.  All rights reserved.\n\n"
      + "US Government Users Restricted Rights - Use, duplication, or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    public static final String CLIENT_LONG_COPYRIGHT_99
    = "\n\nLicensed Materials - Property of Acme\n5698-PSM\n"
      + "(C) Copyright Acme Corp. 1999.  All rights reserved.\n\n"
      + "US Government Users Restricted Rights - Use, duplication, or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    /**
     * Differs from TIVOLI_SERVER_LONG_COPYRIGHT_99 only in the party named on its final line.
     */
    public static final String TIVOLI_CLIENT_LONG_COPYRIGHT_99
    = "\n\nLicensed Materials - Property of Sample\n5698-PSM\n"
      + "(C) Copyright Sample Systems Inc., an Acme Company 1999.  All rights reserved.\n\n"
      + "US Government Users Restricted Rights - Use, duplication, or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    public static final String CLIENT_LONG_COPYRIGHT_97_98
    = "\n\nLicensed Materials - Property of Acme\n5698-PSM\n"
      + "(C) Copyright Acme Corp. 1997, 1998.  All rights reserved.\n\n"
      + "US Government Users Restricted Rights - Use, duplication, or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    public static final String CLIENT_LONG_COPYRIGHT_98_99
    = "\n\nLicensed Materials - Property of Acme\n5698-PSM\n"
      + "(C) Copyright Acme Corp. 1998, 1999.  All rights reserved.\n\n"
      + "US Government Users Restricted Rights - Use, duplication, or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
}
