/*
 * Holds one parsed resource type definition: its validated name, parent and codes, plus optional
 * display labels, rights and attributes. The constructor converts the category and operation
 * strings into int codes through ParserValidator. The two display labels are set afterwards
 * through setters, and rights and attributes are collected through the add methods. Each
 * collection is created only on its first add, so null means nothing was added. The getters expose
 * that state, and toString and toXMLString turn the int codes back into strings with the same
 * validator to render the whole tree with nested indentation.
 */
package com.syrerio.core.security.parser;

import com.syrerio.core.security.Label;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 <p>
 
 A class to represent a resource type definition. It stores the name
 of this resource type, a parent resource type, a category, an operation,
 and a short description. Additionally, it may contain display name, display
 description, rights, required and optional attributes.
 <p>
 The rights, required and optional attributes are all stored in a map.
 <p>
 */

public class ResourceTypeDef implements com.syrerio.core.security.parser.SecParserConstants
{

    private final static String COPYRIGHT = "\nLicensed Materials - Property" +
                                            " of IBM\n\n5698-TKS\n\nCopyright IBM Corp." +
                                            " 1999, 2001 All Rights Reserved" +
                                            "\n\nUS Government Users Restricted Rights" +
                                            " - Use, duplication or disclosure" +
                                            "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private final static String sClassRevision = "$Revision: @(#)82 1.1 sec/src/com/syrerio/core/security/parser/ResourceTypeDef.java, mm_sec, tks_1.1.0 00/12/11 21:22:51 $";

    /**
     * Validated type name; ResourceTypeDefs uses it as the map key, so two definitions with the
     * same name replace each other there.
     */
    private String name_;

    private String parent_ = null; // parent resource type name

    /**
     * Int code produced by ParserValidator from the category string; getResCategoryStr and both
     * renderers convert it back through the same validator.
     */
    private int category_; // application, .. etc

    private String desc_;

    /**
     * Int code from ParserValidator; ResourceTypeDefs.addResourceDef files the definition by this
     * value (1 to 4) and drops any other value.
     */
    private int operation_;

    private Label displayName_ = null; // for display

    private Label displayDesc_  = null;

    /**
     * Keyed by Right.getName(), so adding a second right with the same name replaces the first;
     * stays null until addRight is first called.
     */
    private HashMap rights_ = null; // 0..n Rights

    private HashMap reqdAttrs_ = null; // required Attributes if any

    private HashMap optionalAttrs_ = null; // optional Attributes if any
    
    /**
     * Maps an attribute name to a value string, filled only by addAttrDefValue; a repeated name
     * keeps the last value.
     */
    private HashMap attrValues_ = null;


    /**
     * Both the name and the parent go through the type-name validator, while desc is stored
     * exactly as given.
     */
    public ResourceTypeDef(String name, String parent, String category, String desc,
                           String operation)
    {
        name_ = ParserValidator.validateResTypeName(name);
        parent_ = ParserValidator.validateResTypeName(parent);
        category_ = ParserValidator.validateResTypeCategory(name, category);
        desc_ = desc;
        operation_ = ParserValidator.validateResTypeOperation(name, operation);
    }

    public void addAttrDefValue(String aName, String value) 
    {
        if (attrValues_ == null)
        {
            attrValues_ = new HashMap();
        }
        
        attrValues_.put(aName, value);
    }

    /**
     * An attribute for which neither isRequired nor isOptional is true is not stored anywhere.
     */
    public void addAttribute(Attribute at)
    {
        // adds the attribute to the required or the optional map

        if (at.isRequired())
        {
            addRequiredAttribute(at);
        }
        else if (at.isOptional())
        {
            addOptionalAttribute(at);
        }

    }


    public void addOptionalAttribute(Attribute at)
    {
        if (optionalAttrs_ == null)
        {
            optionalAttrs_ = new HashMap();
        }
        // Same-name attributes overwrite each other; the direct add methods skip the
        // required/optional check, so one name can end up in both maps.
        optionalAttrs_.put(at.getName(), at);
    }


    public void addRequiredAttribute(Attribute at)
    {
        if (reqdAttrs_ == null)
        {
            reqdAttrs_ = new HashMap();
        }
        reqdAttrs_.put(at.getName(), at);
    }


    public void addRight(Right right)
    {
        // rights are keyed by their name
        if (rights_ == null)
        {
            rights_ = new HashMap();
        }
        rights_.put(right.getName(), right);
    }


    /**
     * Builds a fresh merged map, so callers can change it without touching this definition; it is
     * empty rather than null when nothing was added.
     */
    public Map getAttributes()
    {
        HashMap attrs = new HashMap();

        if (reqdAttrs_ != null)
        {
            attrs.putAll(reqdAttrs_);
        }
        if (optionalAttrs_ != null)
        {
            // Optional entries are copied last, so if a name exists in both maps the optional
            // Attribute is the one returned.
            attrs.putAll(optionalAttrs_);
        }
        
        return attrs;

    }


    public Label getDisplayDesc()
    {
        return displayDesc_;
    }


    public Label getDisplayName()
    {
        return displayName_;
    }


    private String getNameValue(String name, String value)
    {
        return SecParserUtil.getNameValue(name, value);
    }


    public int getOperation()
    {
        return operation_;
    }


    /**
     * Returns the internal map itself, or null if no optional attribute was ever added, unlike
     * getAttributes.
     */
    public Map getOptionalAttributes()
    {
        return optionalAttrs_;
    }


    public String getParentResTypeName()
    {
        return parent_;
    }


    public Map getRequiredAttributes()
    {
        return reqdAttrs_;
    }


    public int getResCategory()
    {
        return category_;
    }


    public String getResCategoryStr()
    {
        // returns the string representation of the category
        String catStr = ParserValidator.validateResTypeCategory(name_, category_);
        return catStr;
    }


    public String getResTypeName()
    {
        return name_;
    }


    /**
     * Returns null when no right was ever added, otherwise a new set of right names; changing that
     * set leaves rights_ unchanged.
     */
    public HashSet getRights()
    {
        if (rights_ == null)
        {
            return null;
        }
        HashSet rightNames = new HashSet();
        Iterator itr = rights_.keySet().iterator();
        while (itr.hasNext())
        {
            rightNames.add((String) itr.next());
        }
        return rightNames;

    }


    public String getXMLFileName()
    {
        // returns the name of the resource type in xxxx..xml format
        return new String(name_ + "." + ".xml");
    }


    /**
     * A null rights_ map yields false instead of a NullPointerException.
     */
    public boolean hasRight(String right)
    {
        return (rights_ != null) && rights_.containsKey(right);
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
     * sp sets the indentation prefix; nested rights and attributes are rendered at sp + 2, so with
     * sp = 0 their lines are indented by two.
     */
    public String toString(int sp)
    {
        String spStr = SecParserUtil.spaces(sp);
        String result = new String(spStr + "resTypeName=");
        result += name_;
        // The parent part is written only when the parent is non-null and non-empty, so a root
        // type shows just its name.
        if ((parent_ != null) && (!parent_.equals("")))
        {
            result += (spStr + " parent=" + parent_);
        }

        result += (spStr + " Category=" +
                   ParserValidator.validateResTypeCategory(name_, category_) + "\n");
        result += (spStr + " desc=" + desc_);
        result += (" operation=" +
                   ParserValidator.validateResTypeOperation(name_, operation_));

        if (displayName_ != null)
        {
            result += ("\n" + spStr + " DisplayName:" + displayName_.toString());
        }

        if (displayDesc_ != null)
        {
            result += ("\n" + spStr + " DisplayDesc:" + displayDesc_.toString());
        }

        if (rights_ != null)
        {
            result += ("\n" + spStr + " rights=" + "\n");
            // rights_ is a HashMap, so the listing order of rights is not tied to the order they
            // were added.
            for (Iterator itr = rights_.keySet().iterator(); itr.hasNext();)
            {
                String key = (String) itr.next();
                result += (((Right) rights_.get(key)).toString(sp + 2) + "\n");
            }
        }

        if (reqdAttrs_ != null)
        {
            result += (spStr + " Required Attributes:" + "\n");
            for (Iterator itr = reqdAttrs_.keySet().iterator(); itr.hasNext();)
            {
                String key = (String) itr.next();
                result += (((Attribute) reqdAttrs_.get(key)).toString(sp + 2) + "\n");
            }
        }

        if (optionalAttrs_ != null)
        {
            result += (spStr + " Optional Attributes:" + "\n");
            for (Iterator itr = optionalAttrs_.keySet().iterator(); itr.hasNext();)
            {
                String key = (String) itr.next();
                result += (((Attribute) optionalAttrs_.get(key)).toString(sp + 2) + "\n");
            }

        }

        return result;
    }


    public String toXMLString()
    {
        return toXMLString(0);
    }


    /**
     * Writes a resourceTypeDef element with name, parent and category attributes, then one child
     * element per label, right and attribute at depth sp + 1, then the closing tag.
     */
    public String toXMLString(int sp)
    {
        String spStr = SecParserUtil.spaces(sp);
        String result = new String(spStr + "<" + "resourceTypeDef" + " ");
        result += getNameValue("name", name_);
        result += getNameValue("parent", parent_);
        result += getNameValue("category",
                               ParserValidator.validateResTypeCategory(name_, category_));
        // The start tag is closed here so that all child elements are nested inside it.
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

        if (rights_ != null)
        {
            for (Iterator itr = rights_.keySet().iterator(); itr.hasNext();)
            {
                String key = (String) itr.next();
                result += (((Right) rights_.get(key)).toXMLString(sp + 1) +
                           "\n");
            }
        }

        if (reqdAttrs_ != null)
        {
            for (Iterator itr = reqdAttrs_.keySet().iterator(); itr.hasNext();)
            {
                String key = (String) itr.next();
                result += (((Attribute) reqdAttrs_.get(key)).toXMLString(sp +
                                                                         1) + "\n");
            }
        }

        if (optionalAttrs_ != null)
        {
            for (Iterator itr = optionalAttrs_.keySet().iterator(); itr.hasNext();)
            {
                String key = (String) itr.next();
                result += (((Attribute) optionalAttrs_.get(key)).toXMLString(sp +
                                                                             1) + "\n");
            }
        }

        // Ends with a newline, so consecutive definitions rendered by ResourceTypeDefs come out on
        // separate lines.
        result += (spStr + "</" + "resourceTypeDef" + ">\n");
        return result;
    }

}

// end of class definition
