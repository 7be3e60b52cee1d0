/*
 * Collects parsed Resource objects in two ways. Path names and operation codes are appended, in
 * arrival order, to two parallel static Vectors. Each Resource is also filed by operation code
 * into one of four static TreeMaps keyed by path name. addResourceAgain reuses addResource but
 * leaves the ordered Vectors untouched through the shared skipFlag. clear resets every structure,
 * and the two renderers walk the maps in the fixed order remove, replace, update, new.
 */
package com.syrerio.core.security.parser;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 
 A class to consolidate various resource related objects gathered during
 parsing.
 <p>
 */

public class Resources implements SecParserConstants
{

    private final static String COPYRIGHT = "\nLicensed Materials - Property" +
                                            " of IBM\n\n5698-TKS\n\nCopyright IBM Corp." +
                                            " 1999, 2001 All Rights Reserved" +
                                            "\n\nUS Government Users Restricted Rights" +
                                            " - Use, duplication or disclosure" +
                                            "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private final static String sClassRevision = "$Revision: @(#)M% 1.1 sec/src/com/syrerio/core/security/parser/Resources.java, mm_sec, tks_1.1.0 00/12/11 21:23:48 $";

    /*
       Resource path names and their operations, kept in the order
       they were added, next to the per-operation TreeMaps below.
    */
    public static Vector allResources_ = new Vector();
    /**
     * Parallel to allResources_: index i holds, as an Integer, the operation code of the path at
     * index i; both lists grow together in addResource.
     */
    public static Vector allOperations_ = new Vector();
    public static Vector errorResources_ = new Vector();


    /**
     Various Resource objects are stored for different operations.
     */


    public static TreeMap newResources_ = null;

    public static TreeMap removeResources_ = null;

    public static TreeMap replaceResources_ = null;

    public static TreeMap updateResources_ = null;

    /**
     * While true, addResource files the Resource into a map without appending to the ordered
     * Vectors; only addResourceAgain sets it.
     */
    private static boolean skipFlag = false;
    
    // no constructor required.

    public static void addResource(Resource res)
    {
        String pathName = res.getPathName();

        int op = res.getOperation();

        // Recording happens before the operation is checked, so a path with an invalid code still
        // appears in the ordered Vectors.
        if (!skipFlag)
        {
            allResources_.add(pathName);        
            allOperations_.add(new Integer(op));        
        }
        
        // Codes 1 to 4 pick the new, remove, replace or update map. TreeMap keeps the paths
        // sorted, so adding "/b" and then "/a" puts "/a" first in the map, while allResources_
        // keeps "/b" first.
        if (op == 1)
        {
            if (newResources_ == null)
            {
                newResources_ = new TreeMap();
            }
            newResources_.put(pathName, res);
        }
        else if (op == 2)
        {
            if (removeResources_ == null)
            {
                removeResources_ = new TreeMap();
            }
            removeResources_.put(pathName, res);
        }
        else if (op == 3)
        {
            if (replaceResources_ == null)
            {
                replaceResources_ = new TreeMap();
            }
            replaceResources_.put(pathName, res);
        }
        else if (op == 4)
        {
            if (updateResources_ == null)
            {
                updateResources_ = new TreeMap();
            }
            updateResources_.put(pathName, res);
        }
        else
        {
            // The Resource is not stored in any map, although it may already be in the ordered
            // Vectors.
            System.out.println("Invalid Resource... " + pathName);
        }
    }

    // adds the resource without recording it in the ordered lists again
    public static void addResourceAgain(Resource res)
    {
        // The flag is set around a single addResource call, so a re-added Resource replaces its
        // map entry without a second entry in allResources_ or allOperations_.
        skipFlag = true;
        addResource(res);
        skipFlag = false;
    }
        
    /**
     * The maps are set to null, but the three Vectors are only emptied, because they are created
     * once at class load and stay in use.
     */
    public static void clear()
    {
        if (newResources_ != null)
        {
            newResources_.clear();
            newResources_ = null;
        }
        if (removeResources_ != null)
        {
            removeResources_.clear();
            removeResources_ = null;
        }
        if (replaceResources_ != null)
        {
            replaceResources_.clear();
            replaceResources_ = null;
        }
        if (updateResources_ != null)
        {
            updateResources_.clear();
            updateResources_ = null;
        }

        allResources_.clear();
        allOperations_.clear();
        errorResources_.clear();
    }


    public static String toXMLString()
    {
        return toXMLString(0);
    }    
    
    
    /**
     * Emits the maps in the order remove, replace, update, new, and within each map in sorted
     * path-name order.
     */
    public static String toXMLString(int sp)
    {
        String spStr = SecParserUtil.spaces(sp);
        String result = new String("");

        // remove
        result += toXMLString(sp+1, removeResources_);

        // replace
        result += toXMLString(sp+1, replaceResources_);
        
        // update
        result += toXMLString(sp+1, updateResources_);

        // new
        result += toXMLString(sp+1, newResources_);

        return result;  
    } 

    private static String toXMLString(int sp, Map def)
    {
        String result = new String("");

        if (def != null)
        {
            Iterator itr = def.keySet().iterator();
            while (itr.hasNext())
            {
                Resource res = ((Resource) def.get((String) itr.next()));
                result += res.toXMLString(sp) + "\n";
            }
            return result;
        }
        return result;        
    }
    
    public static String tostring()
    {
        return tostring(0);
    }    
    
    
    public static String tostring(int sp)
    {
        String spStr = SecParserUtil.spaces(sp);
        String result = new String(spStr + "Resources:\n");

        // remove
        result += tostring(sp+1, removeResources_);

        // replace
        result += tostring(sp+1, replaceResources_);
        
        // update
        result += tostring(sp+1, updateResources_);

        // new
        result += tostring(sp+1, newResources_);

        return result;  
    }

    /**
     * An empty string comes back for a null map, so operations that received no resources add
     * nothing to the output.
     */
    private static String tostring(int sp, Map def)
    {
        String result = new String("");

        if (def != null)
        {
            Iterator itr = def.keySet().iterator();
            while (itr.hasNext())
            {
                Resource res = ((Resource) def.get((String) itr.next()));
                result += res.toString(sp) + "\n";
            }
            return result;
        }
        return result;        
    }


}

// end of class definition
