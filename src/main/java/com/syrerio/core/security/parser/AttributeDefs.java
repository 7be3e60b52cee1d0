package com.syrerio.core.security.parser;

import java.util.HashMap;
import java.util.Iterator;

/**
 *
 * This class is defined to hold attributes information defined in the attributeDef tag in sec definition files.
 * It contains a list of attributeDefs, grouped by their operation.
 *
 */
public class AttributeDefs implements SecParserConstants {
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n" +
         "5698-TKS\n\n" +
         "Copyright Acme Corp. 1999, 2001 All Rights Reserved\n\n" +
         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
         "restricted by GSA ADP Schedule Contract with Acme Corp.\n";
    private static final String sClassRevision =
       "$Revision: @(#)77 1.1 sec/src/com/syrerio/core/security/parser/AttributeDefs.java, mm_sec, tks_1.1.0 00/12/11 21:21:53 $";

    /**
     * These maps are static, so all definitions parsed share them until clear is called; each map
     * is created on its first put.
     */
    public static HashMap newAttributeDefs_; //contains AttributeDefs: [key: aName value:aDef]
    public static HashMap removeAttributeDefs_; //contains AttributeDefs: [key: aName value:aDef]
    public static HashMap replaceAttributeDefs_; //contains AttributeDefs: [key: aName value:aDef]

    /**
     * Add one AttributeDef in the HashMap depending on the operation of AttributeDef.
     */
    public static void addAttributeDef(AttributeDef aDef){
         // The definition's own name is the key, so a later definition with the same name and
         // operation replaces the earlier one.
         addAttributeDef(aDef.getName(), aDef);
    }

    /**
     * Add one AttributeDef in the HashMap depending on the operation of AttributeDef.
     */
    public static void addAttributeDef(String aName, AttributeDef aDef){
    	// Operation code 1 is new, 2 is remove and 3 is replace; any other code is only printed
    	// and the definition is dropped.
    	int op = aDef.getOperation();
        if(op == 1){
            if(newAttributeDefs_ == null) newAttributeDefs_ = new HashMap();
            newAttributeDefs_.put(aName, aDef);
        }else if(op == 2){
            if(removeAttributeDefs_ == null) removeAttributeDefs_ = new HashMap();
            removeAttributeDefs_.put(aName, aDef);
        }else if(op == 3){
            if(replaceAttributeDefs_ == null) replaceAttributeDefs_ = new HashMap();
            replaceAttributeDefs_.put(aName, aDef);
        }else{
        	System.out.println("Invalid AttributeDefinition... " + aName );
        }
    }

    /**
     * Clear the HashMaps.
    */
    public static void clear(){
        // The maps are set back to null, not just emptied, so toXMLString and tostring then return
        // no definitions until the next add.
        if(newAttributeDefs_ != null){
           newAttributeDefs_.clear();
           newAttributeDefs_ = null;
        }
        if(removeAttributeDefs_ != null){
           removeAttributeDefs_.clear();
           removeAttributeDefs_ = null;
        }
        if(replaceAttributeDefs_ != null){
           replaceAttributeDefs_.clear();
           replaceAttributeDefs_ = null;
        }
    }

    /**
     * Get the String values of objects of this class in XML format.
    */
    public static String toXMLString()
    {
        return toXMLString(0);
    }

    /**
     * Get the String values of objects of this class in XML format.
    */
    public static String toXMLString(int sp)
    {
        String spStr = SecParserUtil.spaces(sp);
        String str = new String("");
        // The groups are always written in the order remove, replace, new; within a group the
        // HashMap order is not fixed.
        str = str + toXMLString(sp+1, removeAttributeDefs_);
        str = str + toXMLString(sp+1, replaceAttributeDefs_);
        str = str + toXMLString(sp+1, newAttributeDefs_);
           
        return str;
    }

    //get the Definition objects in XML format.
    private static String toXMLString(int sp, HashMap def)
    {
        String str = new String("");
        if(def != null){
           // The order follows the HashMap iteration, so output order can differ from the order in
           // the file.
           Iterator itr = def.keySet().iterator();
           while(itr.hasNext()){
                 String key = (String)itr.next();
                 AttributeDef r = (AttributeDef)def.get(key);
                 str = str + r.toXMLString(sp) + "\n";
           }
    	}else{
           return str;
    	}
        return str;
    }

    /**
     * Get the String values of objects of this class.
    */
    public static String tostring()
    {
        return tostring(0);
    }

    /**
     * Get the String values of objects of this class.
    */
    public static String tostring(int sp)
    {
        String spStr = SecParserUtil.spaces(sp);
        // Unlike toXMLString, the heading is printed even when all three maps are null.
        String str = new String(spStr + "attributeDefs:\n");        
        str = str + tostring(sp+1, removeAttributeDefs_);
        str = str + tostring(sp+1, replaceAttributeDefs_);
        str = str + tostring(sp+1, newAttributeDefs_);
           
        return str;
    }

    //get the Definition objects in String.
    private static String tostring(int sp, HashMap def)
    {
        String str = new String("");
        if(def != null){
            Iterator itr = def.keySet().iterator();
            while(itr.hasNext()){
                String key = (String)itr.next();
                AttributeDef r = (AttributeDef)def.get(key);
                str = str + r.toString(sp) + "\n";
            }
        }else{
        	return str;
        }
        return str;
    }
}
