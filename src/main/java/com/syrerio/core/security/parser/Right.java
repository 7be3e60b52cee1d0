/*
 * Holds one right granted under a resource type: its name and an int operation code. The code is
 * converted from a string by ParserValidator in the two-argument constructor and converted back to
 * a string for getOperation and both renderers.
 */
package com.syrerio.core.security.parser;

/**
 
 Class to represent each right defined for a resource type.
 <p>
 */

public class Right implements com.syrerio.core.security.parser.SecParserConstants
{

    private final static String COPYRIGHT = "\nLicensed Materials - Property" +
                                            " of IBM\n\n5698-TKS\n\nCopyright IBM Corp." +
                                            " 1999, 2001 All Rights Reserved" +
                                            "\n\nUS Government Users Restricted Rights" +
                                            " - Use, duplication or disclosure" +
                                            "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private final static String sClassRevision = "$Revision: @(#)78 1.1 sec/src/com/syrerio/core/security/parser/Right.java, mm_sec, tks_1.1.0 00/12/11 21:22:05 $";

    private String name_;

    /**
     * Stays 0, the int default, when the one-argument constructor is used.
     */
    private int operation_;


    public Right(String name)
    {
        name_ = name;
    }


    public Right(String name, String operation)
    {
        name_ = name;
        // The right's name is passed along with the operation string, so the validator can refer
        // to the right it is checking.
        operation_ = ParserValidator.validateResRightOperation(name, operation);
    }


    public String getName()
    {
        return name_;
    }


    /**
     * Returns the operation as a string converted from the stored int code, not the code itself.
     */
    public String getOperation()
    {
        return ParserValidator.validateResRightOperation(name_, operation_);
    }


    public String toString()
    {
        return toString(0);
    }    
    
    
    public String toString(int sp)
    {
        return new String(SecParserUtil.spaces(sp) + "right " +
                          "name=" + name_ +
                          " operation=" +
                          ParserValidator.validateResRightOperation(name_, operation_));
    }

    
    
    public String toXMLString()
    {
        return toXMLString(0);
    }


    /**
     * Writes a self-closing right element with quoted name and operation attributes, with no
     * trailing newline; callers such as ResourceTypeDef add it.
     */
    public String toXMLString(int sp)
    {
        String op = ParserValidator.validateResRightOperation(name_, operation_);
        String result = new String(SecParserUtil.spaces(sp) + "<" + "right" + " ");

        result += ("name=\"" + name_ + "\" " +
                   "operation" + "=\"" + op + "\"");

        result += "/>";
        return result;
    }

 
    
}

// end of class defintion
