package com.syrerio.core.mmcd;

/**
 * Holds no members of its own; it only carries the shared constants through the interface it
 * implements.
 */
public class MMCD implements Constants {

    private static final String COPYRIGHT =

    "\nLicensed Materials - Property of Acme Systems\n" + "\n5698-TKS\n" + "\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n"
            + "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

    private static final String sClassRevision = "$Revision: @(#)71 1.1 orb/src/com/syrerio/core/mmcd/MMCD.java, mm_pnd, tks_1.1.0 00/12/11 20:10:07 $";
}
