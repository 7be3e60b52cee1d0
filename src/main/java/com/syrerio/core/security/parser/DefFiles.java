package com.syrerio.core.security.parser;

import java.util.Iterator;
import java.util.Vector;

/**
    *
    * This class is defined to hold the definitionFile names referenced in a sec definition file.
    *
    */
public class DefFiles implements SecParserConstants {
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n" +
            "5698-TKS\n\n" +
            "Copyright Acme Corp. 1999, 2001 All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with Acme Corp.\n";
    private static final String sClassRevision =
            "$Revision: @(#)91 1.1 sec/src/com/syrerio/core/security/parser/DefFiles.java, mm_sec, tks_1.1.0 00/12/11 21:24:37 $";

    /**
     * The list is static and shared, so file names gather across parses until clear is called;
     * duplicates are kept.
     */
    public static Vector files_ = null ;

    public static void addFileName(String fName){
        // The vector is created on the first name, and names keep the order they were added in.
        if(files_ == null) files_ = new Vector();
        files_.add(fName);
    }

    /**
     * Clear the list of file names.
     */
    public static void clear(){
        if(files_ != null){
           files_.clear();
           // Setting the list to null makes both output methods return an empty list or only the
           // heading afterwards.
           files_ = null;
        }
    }

    /**
     * Get XML values of the objects of this class.
     */
    public static String toXMLString()
    {
        return toXMLString(0);
    }

    /**
     * Get XML values of the objects of this class.
     */
    public static String toXMLString(int sp)
    {
        String spStr = SecParserUtil.spaces(sp);
        String str = new String("");
        if(files_ != null){
           Iterator itr = files_.iterator();
           while(itr.hasNext()){
               // Each file becomes one empty definitionFile element at one level deeper than the
               // given indent.
               str = str + spStr + " <"+"definitionFile";
               String df = (String)itr.next();
               str = str + SecParserUtil.getNameValue("name", df);
               str = str + "/>\n";
           }
        }else{
         return str;
        }
        return str;
    }

    /**
     * Get string values of the objects of this class.
     */
    public static String tostring()
    {
        return tostring(0);
    }

    /**
     * Get string values of the objects of this class.
    */
    public static String tostring(int sp)
    {
        String spStr = SecParserUtil.spaces(sp);
        // The heading is printed even when no file names were added.
        String str = new String(spStr + "definition Files:\n");
        if(files_ != null){
            Iterator itr = files_.iterator();
            while(itr.hasNext()){
                String df = (String)itr.next();
                str = str + spStr + " " + df + "\n";
            }
        }else{
           return str;
        }
        return str;
    }
}
