package com.syrerio.core.security.parser;

import com.syrerio.core.security.common.InfixParser;
import com.syrerio.core.security.common.InvalidExpressionException;

import java.util.HashMap;
import java.util.Iterator;

/**
 *
 * This class is defined to hold one MBAClass information for one definition of MBA class in a sec definition file.
 * An object of this class can be built from the class name alone or together with the resourceType
 * name and the operation.
 * It holds the needs expressions of the methods of the class, grouped by their operation.
 *
 */
public class MBADef extends OBADef {
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n" +
         "5698-TKS\n\n" +
         "Copyright Acme Corp. 1999, 2001 All Rights Reserved\n\n" +
         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
         "restricted by GSA ADP Schedule Contract with Acme Corp.\n";
    private static final String sClassRevision =
      "$Revision: @(#)66 1.1 sec/src/com/syrerio/core/security/parser/MBADef.java, mm_sec, tks_1.1.0 00/12/11 21:19:40 $";

    /**
     * Each map is keyed by the method name including its parameter list; the value is the needs
     * expression text.
     */
    private HashMap removeNeeds_; // [key: method name value: needs expression]
    private HashMap replaceNeeds_; // [key: method name value: needs expression]
    private HashMap newNeeds_; // [key: method name value: needs expression]

    /**
    * Constructor
    */
    public MBADef()
    {}

    /**
    * Constructor
    * @param fqc  - fully qualified class name.
    */
    public MBADef(String fqc){
        className_ = fqc;
    }

    /**
    * Constructor
    * @param fqc  - fully qualified class name.
    * @param classResTypeName  - resourceTypeName of the class
    */
    public MBADef(String fqc, String classResTypeName)
    {	
        className_ = fqc;
        resTypeName_ = classResTypeName;
    }

    /**
    * Constructor
    * @param fqc  - fully qualified class name.
    * @param classResTypeName  - resourceTypeName of the class
    * @param operation  - operation of the class.
    */
    public MBADef(String fqc, String classResTypeName, String operation)
    {
 	    className_ = fqc;
        resTypeName_ = classResTypeName;
        // Only this constructor sets the operation; the other constructors leave operation_ as
        // OBADef sets it.
        operation_=ParserValidator.validateJavaClassOperation(fqc, operation);
    }
    
    /**
    * Verify the needs expression and add it in the HashMaps with the "addMethod" operation.
    * @param mName  - method name
    * @param needs  - needs expression string
    * @exception InvalidExpressionException
    */
    public void addNeeds(String mName, String needs)
        throws InvalidExpressionException
    {
    	// The single-argument-pair form always uses the addMethod operation.
    	addNeeds(mName, needs, "addMethod"); //$NON-NLS-1$
    }

    /**
    * Verify the needs expression and add it in the HashMaps depending on the operation of this method.
    * @param mName  - method name
    * @param needs  - needs expression string
    * @exception InvalidExpressionException
    */
    public void addNeeds(String mName, String needs, String opStr)
        throws InvalidExpressionException
    {
    	// The expression is parsed before it is stored, so an invalid expression throws and is
    	// never added to any map.
    	verifyNeedsExpr(needs);
       	int op = ParserValidator.validateJavaMethodOperation(mName, opStr);
       	
    	// Method operation code 1 is new, 2 is remove and 3 is replace; any other code is only
    	// printed and the needs are dropped.
    	if(op == 1 ){
    		if(newNeeds_ == null) newNeeds_ = new HashMap();
    		// A second put with the same method key and operation replaces the earlier expression.
    		newNeeds_.put(mName, needs);
        }else if(op == 2){
           	if(removeNeeds_ == null) removeNeeds_ = new HashMap();
           	removeNeeds_.put(mName, needs);
        }else if(op == 3){
           	if(replaceNeeds_ == null) replaceNeeds_ = new HashMap();
 	        replaceNeeds_.put(mName, needs);
        }else{
        	System.out.println("Invalid Needs... " + mName);
        }
    }

    /** return newNeeds HashMap instance. */
    public HashMap getNewNeeds()
    {
      	return newNeeds_;
    }

    /** return removeNeeds HashMap instance. */
    public HashMap getRemoveNeeds()
    {
    	return removeNeeds_;
    }

    /** return replaceNeeds HashMap instance. */
    public HashMap getReplaceNeeds()
    {
    	return replaceNeeds_;
    }
        
    /**
    * Get String values of the MBADef object.
    */
    public String toString(int sp)
    {  
        String spStr = SecParserUtil.spaces(sp);
        String str = new String(spStr + "Methods of Class: " + className_+"\n");
        str = str + spStr + " resTypeName=" + resTypeName_;
        str = str +" operation="+ParserValidator.validateJavaClassOperation(className_, operation_)+"\n";
        // Groups are printed as remove, replace, new; the overloaded validator with an empty name
        // turns each code into its label.
        str = str + toString(sp+1, removeNeeds_, ParserValidator.validateJavaMethodOperation("", 2));
        str = str + toString(sp+1, replaceNeeds_, ParserValidator.validateJavaMethodOperation("", 3));
        str = str + toString(sp+1, newNeeds_, ParserValidator.validateJavaMethodOperation("", 1));
            
        return str;
    }

    //get the String values of Java Method objects.
    private String toString(int sp, HashMap needs, String op)
    {
        String str = new String("");
        String spStr = SecParserUtil.spaces(sp);
        if(needs == null) return str;

        Iterator itr = needs.keySet().iterator();
        while(itr.hasNext()){
            String m = (String)itr.next();
            str = str + spStr + " "+ m+ " ==> "+(String)needs.get(m)+" operation="+op+"\n";
        }
        return str;
    }
    
     /**
     * Get XML String values of the MBADef object.
     */
     public String toXMLString(int sp)
     {
        String spStr = SecParserUtil.spaces(sp);
        String str = new String(spStr + "<"+"javaClass"+" ");
        str = str + SecParserUtil.getNameValue("fqc", className_);
        str = str +"\n"+spStr+"           "+ SecParserUtil.getNameValue("resTypeName", resTypeName_);
        str = str + SecParserUtil.getNameValue("operation", ParserValidator.validateJavaClassOperation(className_, operation_));
        str = str + ">\n";
            
        // The same remove, replace, new order as toString is used for the method elements.
        str = str + toXMLString(sp+1, removeNeeds_, ParserValidator.validateJavaMethodOperation("", 2));
        str = str + toXMLString(sp+1, replaceNeeds_, ParserValidator.validateJavaMethodOperation("", 3));
        str = str + toXMLString(sp+1, newNeeds_, ParserValidator.validateJavaMethodOperation("", 1));

        str = str + spStr + "</"+"javaClass"+">";
        
        return str;
    }

    //get the XML String values of Java Method objects.
    private String toXMLString(int sp, HashMap needs, String op)
    {
        String str = new String("");
        String spStr = SecParserUtil.spaces(sp);
        if(needs == null) return str;
            
        Iterator itr = needs.keySet().iterator();
        while(itr.hasNext()){
            str = str + spStr + " <"+"method"+" ";
            String m = (String)itr.next();
 
            // Each key must contain an opening parenthesis; without one, indexOf returns -1 and
            // substring throws.
            int signIndex = m.indexOf("(");

            //get the method name without the parameters.
            str = str + SecParserUtil.getNameValue("name", m.substring(0, signIndex).trim());
            //get the parameters
            str = str + SecParserUtil.getNameValue("signature", m.substring(signIndex));
            str = str + SecParserUtil.getNameValue("needs", (String)needs.get(m));
            str = str + SecParserUtil.getNameValue("operation", op)+"/>\n";
        }       
        return str;
    }

    /**
    * Verify NeedsExpression by parsing it. It will throw out InvalidExpressionException
    * if there is a parsing exception. 
    */
     private void verifyNeedsExpr(String needs)
        throws InvalidExpressionException
    {
        // The prefix form is not used; parsing is done only for its exception.
        new InfixParser().toPrefix(needs);
    }
}
