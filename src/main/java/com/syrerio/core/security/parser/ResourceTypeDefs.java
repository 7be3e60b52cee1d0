/*
 * Sorts every parsed ResourceTypeDef into one of four static maps chosen by its operation code,
 * keyed by type name. The maps are shared by the whole class, created on first use, and discarded
 * by clear. toXMLString and tostring walk all four maps in a fixed order (remove, replace, update,
 * new) and join each definition's own rendering. Because the state is static, clear must be called
 * between parses, or definitions from an earlier parse appear in the next output.
 */
package com.syrerio.core.security.parser;

import java.util.HashMap;
import java.util.Iterator;

/**
 <p>
 
 Just a convenient class to hold references to various resource type definition
 maps that are filled during parsing.
 <p>
 There is a HashMap for each of the four operations possible... etc
 <p>
 */

public class ResourceTypeDefs implements com.syrerio.core.security.parser.SecParserConstants
{

    private final static String COPYRIGHT = "\nLicensed Materials - Property" +
                                            " of IBM\n\n5698-TKS\n\nCopyright IBM Corp." +
                                            " 1999, 2001 All Rights Reserved" +
                                            "\n\nUS Government Users Restricted Rights" +
                                            " - Use, duplication or disclosure" +
                                            "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private final static String sClassRevision = "$Revision: @(#)85 1.1 sec/src/com/syrerio/core/security/parser/ResourceTypeDefs.java, mm_sec, tks_1.1.0 00/12/11 21:23:26 $";

    /**
     * Stay null until a definition with the matching operation arrives; the renderers skip null
     * maps.
     */
    public static HashMap newResTypeDefs_ = null;

    public static HashMap removeResTypeDefs_ = null;

    public static HashMap replaceResTypeDefs_ = null;

    public static HashMap updateResTypeDefs_ = null;


    // no constructor required.

    public static void addResourceDef(ResourceTypeDef rDef)
    {

        String rName =  rDef.getResTypeName();

        int op = rDef.getOperation();

        // Codes 1 to 4 pick the new, remove, replace and update map; a definition whose name is
        // already present in that map replaces the earlier one.
        if (op == 1)
        {
            if (newResTypeDefs_ == null)
            {
                newResTypeDefs_ = new HashMap();
            }
            newResTypeDefs_.put(rName, rDef);
        }
        else if (op == 2)
        {
            if (removeResTypeDefs_ == null)
            {
                removeResTypeDefs_ = new HashMap();
            }
            removeResTypeDefs_.put(rName, rDef);
        }
        else if (op == 3)
        {
            if (replaceResTypeDefs_ == null)
            {
                replaceResTypeDefs_ = new HashMap();
            }
            replaceResTypeDefs_.put(rName, rDef);
        }
        else if (op == 4)
        {
            if (updateResTypeDefs_ == null)
            {
                updateResTypeDefs_ = new HashMap();
            }
            updateResTypeDefs_.put(rName, rDef);
        }
        else
        {
            // Any other code is only printed and the definition is not kept.
            System.out.println("Invalid ResTypeDefinition... " + rName);
        }
    }


    /**
     * Each map is emptied and then set to null, so the next addResourceDef creates a new map.
     */
    public static void clear()
    {
        if (newResTypeDefs_ != null)
        {
            newResTypeDefs_.clear();
            newResTypeDefs_ = null;
        }
        if (removeResTypeDefs_ != null)
        {
            removeResTypeDefs_.clear();
            removeResTypeDefs_ = null;
        }
        if (replaceResTypeDefs_ != null)
        {
            replaceResTypeDefs_.clear();
            replaceResTypeDefs_ = null;
        }
        if (updateResTypeDefs_ != null)
        {
            updateResTypeDefs_.clear();
            updateResTypeDefs_ = null;
        }
    }

    
    public static String toXMLString()
    {
        return toXMLString(0);
    }    

    
    /**
     * The output order is always remove, replace, update, new, whatever order the definitions were
     * added in; each definition is indented at sp + 1.
     */
    public static String toXMLString(int sp)
    {
        String spStr = SecParserUtil.spaces(sp);
        String result = new String("");

        // remove
        result += toXMLString(sp+1, removeResTypeDefs_);

        // replace
        result += toXMLString(sp+1, replaceResTypeDefs_);
        
        // update
        result += toXMLString(sp+1, updateResTypeDefs_);

        // new
        result += toXMLString(sp+1, newResTypeDefs_);

        return result;  
    } 

    /**
     * Returns an empty string for a null map; inside a map, HashMap iteration sets the order of
     * definitions.
     */
    private static String toXMLString(int sp, HashMap def)
    {
        String result = new String("");

        if (def != null)
        {
            Iterator itr = def.keySet().iterator();
            while (itr.hasNext())
            {
                ResourceTypeDef resDef = ((ResourceTypeDef) def.get((String) itr.next()));
                result += resDef.toXMLString(sp) + "\n";
            }
            return result;
        }
        return result;        
    }
        
        
    public static String tostring()
    {
        return tostring(0);
    }    
    
    
    /**
     * Unlike toXMLString, this starts with a header line at depth sp, then lists the maps in the
     * same fixed order one level deeper.
     */
    public static String tostring(int sp)
    {
        String spStr = SecParserUtil.spaces(sp);
        String result = new String(spStr + "resourceTypeDefs:\n");

        // remove
        result += tostring(sp+1, removeResTypeDefs_);

        // replace
        result += tostring(sp+1, replaceResTypeDefs_);
        
        // update
        result += tostring(sp+1, updateResTypeDefs_);

        // new
        result += tostring(sp+1, newResTypeDefs_);

        return result;  
    }

    private static String tostring(int sp, HashMap def)
    {
        String result = new String("");

        if (def != null)
        {
            Iterator itr = def.keySet().iterator();
            while (itr.hasNext())
            {
                ResourceTypeDef resDef = ((ResourceTypeDef) def.get((String) itr.next()));
                result += resDef.toString(sp) + "\n";
            }
            return result;
        }
        return result;        
    }



}

// end of class definition
