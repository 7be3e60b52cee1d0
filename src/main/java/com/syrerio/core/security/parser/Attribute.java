package com.syrerio.core.security.parser;

import java.util.Vector;

/**
 *
 * This class is defined to hold one attribute name/value information for one attribute in a sec definition file.
 *
 */
public class Attribute implements SecParserConstants
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n" +
         "5698-TKS\n\n" +
         "Copyright Acme Corp. 1999, 2001 All Rights Reserved\n\n" +
         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
         "restricted by GSA ADP Schedule Contract with Acme Corp.\n";
    private static final String sClassRevision =
      "$Revision: @(#)75 1.1 sec/src/com/syrerio/core/security/parser/Attribute.java, mm_sec, tks_1.1.0 00/12/11 21:21:30 $";

    private String name_;
    private Vector value_ = null;
    private int category_;
    private int operation_;

    /**
    * Constructor
    */
    public Attribute(String name, String category, String operation){
           // The name is stored as given; it is only passed to the validators, which may use it
           // when reporting a bad value.
           name_=name;
           // The string category and operation are turned into ints here, so getCategory and
           // getOperation return codes, not the file's text.
           category_ = ParserValidator.validateAttrCategory(name, category);
           operation_ = ParserValidator.validateResAttrOperation(name, operation);
    }

    /**
    * Add one value to the attribute.
    */
    public void addValue(Object aValue)
    {
        // The vector is created on the first value, so getValue returns null, not an empty vector,
        // until a value is added.
        if(value_ == null) value_ = new Vector();
           value_.add(aValue);
    }

    /**
    * Get category of the attribute.
    */
    public int getCategory()
    {
          return category_;
    }

     /**
     * Get name of the attribute.
     */
    public String getName()
    {
        return name_;
    }

    //get the xml tag of nameValue pair.
    private String getNameValue(String name, String aValue)
    {
        return SecParserUtil.getNameValue(name,aValue);
    }

    /**
    * Get operation of the attribute.
    */
    public int getOperation()
    {
           return operation_;
    }

    /**
    * Get value of the attribute.
    */
    public Vector getValue()
    {
           return value_;
    }

    /**
    * Check if the attribute is an optional attribute.
     */
    public boolean isOptional()
    {
          // Category code 2 is optional and 1 is required, so isOptional and isRequired are never
          // both true; any other code makes both false.
          if (category_ == 2) return true;
           return false;
    }

    /**
    * Check if the attribute is a required attribute.
    */
    public boolean isRequired()
    {
         if (category_ == 1) return true;
         return false;
    }

    /**
    * Get String values of the attribute object.
    */
    public String toString()
    {
        return toString(0);
    }

    /**
     * Get String values of the attribute object.
     */
     public String toString(int sp)
     {
            String spStr = SecParserUtil.spaces(sp);
            String str = new String(spStr + " attribute name=" + name_);
         // The same validator name is called with the int code to turn it back into its string
         // form for output.
         str = str + " category=" + ParserValidator.validateAttrCategory(name_, category_);
         str = str + " operation=" + ParserValidator.validateResAttrOperation(name_, operation_) + "\n";
            if(value_ != null){
                for(int o = 0; o < value_.size(); o++){
                   // Each value is cast to String, so adding a non-String value through addValue
                   // makes printing throw ClassCastException.
                   str = str + spStr + " value=" + (String) value_.get(o);
                }
            }
            return str;
    }

    /**
    * Get XML String values of the attribute object.
    */
    public String toXMLString()
    {
        return toXMLString(0);
    }

    /**
     * Get XML String values of the attribute object.
     */
     public String toXMLString(int sp)
     {
         String spStr = SecParserUtil.spaces(sp);
         String str = new String(spStr +"<"+ "attribute" + " ");
         str = str + getNameValue("name", name_);
         str = str + getNameValue("category", ParserValidator.validateAttrCategory(name_, category_));
         str = str + getNameValue("operation", ParserValidator.validateResAttrOperation(name_, operation_));
        // This appends a quote before closing the start tag, after the name/value pairs are
        // written.
        str = str + "\">\n";
        if(value_ != null){
            for(int i = 0; i < value_.size(); i++){
               // The indent string is repeated before each closing tag, so it lands inside the
               // element text.
               str = str + spStr + " <"+"attrDefaultValue"+">"
                          +(String) value_.get(i) + spStr + " </"+"attrDefaultValue"+">";
            }
        }
        str = str + spStr + "</"+"attribute"+">";
        return str;
     }
}
