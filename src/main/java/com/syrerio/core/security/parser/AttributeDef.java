package com.syrerio.core.security.parser;

import com.syrerio.core.security.Label;

import java.util.Vector;

/**
 *
 * This class is defined to hold one attribute information for one attributeDef in a sec definition file.
 * It is held by AttributeDefs.
 */
public class AttributeDef implements SecParserConstants
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n" +
         "5698-TKS\n\n" +
         "Copyright Acme Corp. 1999, 2001 All Rights Reserved\n\n" +
         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
         "restricted by GSA ADP Schedule Contract with Acme Corp.\n";
    private static final String sClassRevision =
       "$Revision: @(#)76 1.1 sec/src/com/syrerio/core/security/parser/AttributeDef.java, mm_sec, tks_1.1.0 00/12/11 21:21:42 $";

    private String name_;
    private int type_;
    private String syntax_;
    private Vector value_ = null;
    private String desc_ = null;
    private int operation_;
    private Label displayName_ = null;
    private Label displayDesc_ = null;
    
    /**
     * Constructor
     */
    public AttributeDef(String name, 
    		            String type, 
    		            String syntax, 
    		            String desc,
    		            String operation){
           name_=name;
    	   // Type and operation are stored as int codes; syntax stays a String but is still passed
    	   // through its validator.
    	   type_=ParserValidator.validateAttrDefType(name, type);
           syntax_=ParserValidator.validateAttrDefSyntax(name, syntax);
           desc_=desc;
           operation_=ParserValidator.validateAttrDefOperation(name, operation);
    }

    /**
     * Add one default value to the attributeDef.
     */
    public void addValue(Object aValue)
    {
           // Default values are kept in insertion order, and getValues returns null until the
           // first one is added.
           if(value_ == null) value_ = new Vector();
           value_.add(aValue);
    }
       
   /**
    * Get value of the description of the attribute in this attributeDef instance.
    */
    public String getDesc()
    {
	   return desc_;
    }

    /**
     * Return the Label instance for display description of attributeDef.
     */
    public Label getDisplayDesc()
    {
        return displayDesc_;
    }

    /**
     * Return the Label instance for display name of attributeDef.
     */
    public Label getDisplayName()
    {
           return displayName_;
    }

    /**
     * Get value of the name of the attribute in this attributeDef instance.
     */
     public String getName()
     {
    	 return name_;
     }

     /**
     * return the xml tag of nameValue pair.
     */
     private String getNameValue(String name, String aValue)
     {
         return SecParserUtil.getNameValue(name,aValue);
     }

     /**
     * Get operation of this attributeDef
     */
     public int getOperation()
     {
          return operation_;
     }

     /**
     * Get syntax of the attribute in this attributeDef instance.
     */
     public String getSyntax()
     {
    	 return syntax_;
     }
   
     /**
      * Get type of the attribute in this attributeDef instance.
      */
      public int getType()
      {
          return type_;
      }

      /**
      * Get value of the attributeDef.
      */
      public Vector getValues()
      {
      	  return value_;
      }
    
      /**
      * Set description of the attribute in this attributeDef instance.
      */
      public void setDesc(String aDesc)
      {
          desc_ = aDesc;
      }
  
      /**
      * Set description Label of the attribute in this attributeDef instance.
      */
      public void setDisplayDesc(Label dDesc)
      {
      	  displayDesc_ = dDesc;
      }

      /**
      * Set name Label of the attribute in this attributeDef instance.
      */
      public void setDisplayName(Label dName)
      {
          displayName_ = dName;
      }

      /**
      * Set type of the attribute in this attributeDef instance.
      */
      public void setType(String aType)
      {
          // setType re-validates against the current name, so the same string rules as the
          // constructor apply.
          type_ = ParserValidator.validateAttrDefType(name_, aType);
      }
  
      /**
      * Get String values of the attributeDef object.
      */
     public String toString()
     {
         return toString(0);
     }

     /**
     * Get String values of the attributeDef object.
     */
     public String toString(int sp)
     {
        String spStr = SecParserUtil.spaces(sp);
        String str = new String(spStr + "attribute name=" + name_);
        // The int type and operation are converted back to strings by the overloaded validators
        // for display.
        str = str + " type=" + ParserValidator.validateAttrDefType(name_, type_);
        str = str + " syntax=" + syntax_;
        str = str + " operation=" +ParserValidator.validateAttrDefOperation(name_, operation_);
        // The description is printed only when it is set; the display labels are printed one level
        // deeper than the definition.
        if(desc_ != null) str = str + " desc=" + desc_;
            
        if(displayName_ != null)
        	str =str + "\n"+ SecParserUtil.spaces(sp+1) +"DisplayName:"+displayName_.toString();
        if(displayDesc_ != null)
        	str =str + "\n"+ SecParserUtil.spaces(sp+1) +"DisplayDesc:"+displayDesc_.toString();

        if(value_ != null){
            for(int i = 0; i < value_.size(); i++){
               // Values must be Strings; another type added through addValue makes this cast throw
               // ClassCastException.
               str = str + "\n"+ spStr + " value=" + (String) value_.get(i);
            }
        }
        return str;
    }
     
     /**
     * Get String values of the attributeDef objects in XML format.
     */
     public String toXMLString()
     {
         return toXMLString(0);
     }
      
     /**
      * Get String values of the attributeDef objects in XML format.
     */
     public String toXMLString(int sp)
     {
         String spStr = SecParserUtil.spaces(sp);
         String str = new String(spStr + "<"+"attributeDef"+ " ");
         str = str + getNameValue("name", name_);
         str = str + getNameValue("type", ParserValidator.validateAttrDefType(name_, type_));
         str = str + getNameValue("syntax", syntax_);
         // desc is written even when it is null, unlike toString, which leaves it out.
         str = str + getNameValue("desc", desc_);
         str = str + getNameValue("operation", ParserValidator.validateAttrDefOperation(name_, operation_));
         str = str + ">\n";
         // The display labels are written as empty elements, with the Label's toString output used
         // as their attributes.
         if(displayName_ != null)
            str = str + spStr +" <"+"displayName"+" "+displayName_.toString()+"/>\n";
         if(displayDesc_ != null)
            str = str +spStr+" <"+"displayDesc"+" "+displayDesc_.toString()+"/>\n"; 
     
         if(value_ != null){
             for(int i = 0; i < value_.size(); i++){
                // The indent is repeated before the closing tag, so the default value text carries
                // trailing spaces.
                str = str + spStr + " <"+"attrDefaultValue"+">"+ (String) value_.get(i)
                          + spStr + " </"+"attrDefaultValue"+">";
             }
         }
         str = str + spStr + "</"+"attributeDef"+">";
         return str;
     }
}
