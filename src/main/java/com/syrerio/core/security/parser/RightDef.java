/*
 * Holds one right definition from the security configuration: its name, a description, an
 * operation code produced by ParserValidator from a string, and optional display labels set after
 * construction. toString gives an indented text dump with the labels one level deeper, and
 * toXMLString writes a rightDef element whose attributes are built by SecParserUtil.getNameValue.
 */
package com.syrerio.core.security.parser;

import com.syrerio.core.security.Label;

/**
 <p>
 
 Represents a defined right in the security configuration.
 <p>
 */

public class RightDef implements com.syrerio.core.security.parser.SecParserConstants
{

    private final static String COPYRIGHT = "\nLicensed Materials - Property" +
                                            " of IBM\n\n5698-TKS\n\nCopyright IBM Corp." +
                                            " 1999, 2001 All Rights Reserved" +
                                            "\n\nUS Government Users Restricted Rights" +
                                            " - Use, duplication or disclosure" +
                                            "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private final static String sClassRevision = "$Revision: @(#)80 1.1 sec/src/com/syrerio/core/security/parser/RightDef.java, mm_sec, tks_1.1.0 00/12/11 21:22:28 $";

    private String name_;

    private String desc_;

    /**
     * The only constructor always overwrites this starting value with the validator's result.
     */
    private int operation_ = -1;

    private Label displayName_ = null;

    private Label displayDesc_ = null;


    public RightDef(String name, String desc, String op)
    {
        name_ = name;
        desc_ = desc;
        // Unlike the name and description, the operation is validated and stored as an int code.
        operation_ = ParserValidator.validateRightDefOperation(name,op);
    }


    public String getDesc()
    {
        return desc_;
    }


    public Label getDisplayDesc()
    {
        return displayDesc_;
    }


    public Label getDisplayName()
    {
        return displayName_;
    }


    public String getName()
    {
        return name_;
    }


    private String getNameValue(String name, String value)
    {
        return SecParserUtil.getNameValue(name, value);
    }


    public int getOperation()
    {
        return operation_;
    }


    public void setDisplayDesc(Label dDesc)
    {
        displayDesc_ = dDesc;
    }


    public void setDisplayName(Label dName)
    {
        displayName_ = dName;
    }


    public String toString()
    {
        return toString(0);
    }

    
    /**
     * Labels appear only when set, each on its own line at depth sp + 1.
     */
    public String toString(int sp)
    {
        String result = new String(SecParserUtil.spaces(sp) + "right " +
                                   "name=" + name_ + " desc=" + desc_ +
                                   " operation=" +
                                   ParserValidator.validateRightDefOperation(name_, operation_));

        if (displayName_ != null)
        {
            result += ("\n" + SecParserUtil.spaces(sp + 1) + "DisplayName:" +
                       displayName_.toString());
        }

        if (displayDesc_ != null)
        {
            result += ("\n" + SecParserUtil.spaces(sp + 1) + "DisplayDesc:" +
                       displayDesc_.toString());
        }
        return result;
    }

    
    
    public String toXMLString()
    {
        return toXMLString(0);
    }


    /**
     * The name, desc and operation attributes all go through getNameValue. The label elements are
     * indented by spStr plus one space inside the element.
     */
    public String toXMLString(int sp)
    {
        String spStr = SecParserUtil.spaces(sp);
        String result = new String(spStr + "<" + "rightDef" + " ");

        result += (getNameValue("name", name_) +
                   getNameValue("desc", desc_) +
                   getNameValue("operation",
                                ParserValidator.validateRightDefOperation(name_, operation_)));

        result += ">\n";

        if (displayName_ != null)
        {
            result += (spStr + " <" + "displayName" + " " +
                       displayName_.toString() + "/>\n");
        }

        if (displayDesc_ != null)
        {
            result += (spStr + " <" + "displayDesc" + " " +
                       displayDesc_.toString() + "/>\n");
        }

        // No trailing newline follows the closing tag, unlike ResourceTypeDef.toXMLString, so the
        // caller must add any line break.
        result += "</rightDef>";
        return result;
    }

}

// end of class definition
