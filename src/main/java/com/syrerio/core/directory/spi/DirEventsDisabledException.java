package com.syrerio.core.directory.spi;

import javax.naming.NamingException;

/**
 * This exception indicates that the Server being used has event support
 * disabled, and therefore, no event listeners can be registered
 * with the given server.
 */

public class DirEventsDisabledException extends NamingException
{
    private final static String COPYRIGHT =
        "\nLicensed Materials - Property of Example Company\n\n5698-TKS\n\nCopyright Example Company 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company\n";

    private final static String sClassRevision =
        "$Revision: " +
        "@(#)01 1.1 orb/src/com/syrerio/core/directory/spi/DirEventsDisabledException.java, mm_dir, tks_1.1.0 00/12/11 19:17:40" +
        " $";

}
