package com.syrerio.core.directory.spi;

import javax.naming.NamingException;

/**
 * This exception is thrown when an invalid or inappropriate Attribute value is used.
 */
public class DirInvalidAttrValueException 
    extends NamingException
{
    private final static String COPYRIGHT =
        "\nLicensed Materials - Property of Example Company\n\n5698-TKS\n\nCopyright Example Company 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company\n";

    private final static String sClassRevision =
        "$Revision: " +
        "@(#)82 1.1 orb/src/com/syrerio/core/directory/spi/DirInvalidAttrValueException.java, mm_dir, tks_1.1.0 00/12/11 19:13:59" +
        " $";

    /**********************************************************************
     *  Constructors...
     **********************************************************************/

    /**
     * Constructs an explanation-less DirInvalidAttrValueException
     *
     */
    public DirInvalidAttrValueException() 
    {
        super();
    }

    /**
     * Constructs a DirInvalidAttrValueException with an explanation.
     *
     * @param explanation some additional detail
     */
    public DirInvalidAttrValueException(String explanation) 
    {
        super(explanation);
    }

}
