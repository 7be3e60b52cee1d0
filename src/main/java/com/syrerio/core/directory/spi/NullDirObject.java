/*
 * An empty serializable class with no instance state, so an instance serializes to little more
 * than its class. Its two string constants are static and are not written out with an instance.
 */
package com.syrerio.core.directory.spi;

import java.io.Serializable;

/**
 * Serializable marker class.
 *
 */
public class NullDirObject implements Serializable
{


  private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n" +
                                            "\n" +
                                            "5698-TKS\n" +
                                            "\n" +
                                            "Copyright Acme Systems Inc. 1999, 2001 All Rights Reserved\n" +
                                            "\n" +
                                            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                            "restricted by GSA ADP Schedule Contract with Acme Systems Inc.\n";


  private static final String sClassRevision = "$Revision: @(#)77 1.1 orb/src/com/syrerio/core/directory/spi/NullDirObject.java, mm_dir, tks_1.1.0 00/12/11 18:49:37 $";

}
