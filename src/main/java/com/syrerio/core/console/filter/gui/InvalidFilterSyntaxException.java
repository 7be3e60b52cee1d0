package com.syrerio.core.console.filter.gui;

/**
 * Exception thrown when filter returned has syntax that doesn't match
 * the metadata
 */
public class InvalidFilterSyntaxException extends Exception
{
    /**
     * Copy Right Information
     */
    private final static String COPYRIGHT =
    "\n" +
    "Licensed Materials - Property of Example Corp.\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Corp.\n" ;
    
    /**
     * Class Revision
     */
    private static final String sClassRevision = "$Revision: @(#)44 1.1 mac/src/com/syrerio/core/console/filter/gui/InvalidFilterSyntaxException.java, mm_mac, tks_1.1.0 00/12/11 13:09:05 $";
    
    /**
     * The item label that has the invalid expression
     */
    private FilterItemLabel item_;
    
    /**
     * Exception with no message
     */
    public InvalidFilterSyntaxException()
    {
    }
    
    /**
     * Initialize the exception with a message
     * @param message  invalid entry message
     */
    public InvalidFilterSyntaxException(String message)
    {
        super(message);
    }
    
    /**
     * Initialize the exception with a message and the offending item label
     * @param message  invalid entry message
     * @param item     the item label that caused the exception
     */
    public InvalidFilterSyntaxException(String message, FilterItemLabel item)
    {
        // The item may be null; it is the label that receivers mark as erroneous.
        super(message);
        item_ = item;
    }
    
    /**
     * Get the invalid item
     * @return  the invalid item label
     */
    public FilterItemLabel getInvalidItem()
    {
        return item_;
    }
    
}
