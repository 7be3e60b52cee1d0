package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.logging.RasOrbsetNode;
import com.syrerio.core.console.orb.Orb;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 *
 * Tree node containing a type description (i.e. "Message Loggers")
 * and its type index.
 *
 * This node can either be a type node (i.e. "Message Loggers")
 * or a subtype node, but the subtypes are not
 * a separate class (they simply have the additional attribute/flag
 * set)
 */
public class RasElementTypeNode extends DefaultMutableTreeNode
{
    private static final String COPYRIGHT=
      "\nLicensed Materials - Property of Sample Vendor Inc.\n\n5698-TKS"
      + "\n\nCopyright Sample Vendor Inc. 1999, 2001 All Rights Reserved\n\n"
      + "US Government Users Restricted Rights - Use, duplication or "
      + "disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n";

    private static final String sClassRevision = "$Revision: @(#)74 1.1 mac/src/com/syrerio/core/console/logging/config/RasElementTypeNode.java, mm_mac, tks_1.1.0 00/12/11 16:04:25 $";

  /**
   * Resolving through classForName ties the name to a class that must load, so a missing class
   * fails class initialization with NoClassDefFoundError instead of leaving a dangling string.
   */
  private static final String CLASS_NAME = RasElementTypeNode.classForName("com.syrerio.core.console.logging.config.RasElementTypeNode").getName();

    /**
     * Filled by the static block below from the resource bundle, so entries are null only if the
     * lookup returns null; the size of four must match the TYPE_ index constants.
     */
    public static String typeDescrArray[]={null,null,null,null};
    // indexes into the string array
    public static final int TYPE_MSGINDEX=0;
    public static final int TYPE_TRACEINDEX=1;
    public static final int TYPE_HANDINDEX=2;
    public static final int TYPE_FILTERINDEX=3;

    /**
     * Five slots, one per FILTER_TYPE_ index constant; adding a filter type means growing this
     * array and the static block together.
     */
    public static String filterTypeDescrArray[]={null,null,null,null,null};
    // indexes into the filter type string array
    public static final int FILTER_TYPE_ANYMASKINDEX=0;
    public static final int FILTER_TYPE_EXCLUDEMASKINDEX=1;
    public static final int FILTER_TYPE_ALLMASKINDEX=2;
    public static final int FILTER_TYPE_OTHERMASKINDEX=3;
    public static final int FILTER_TYPE_NONMASKINDEX=4;

    // resource bundle for the descriptions
  private static final String RESOURCE_BUNDLE_NAME = RasElementTypeNode.classForName("com.syrerio.core.console.logging.RasPfResources").getName();

    /**
     * Runs once when the class loads, after the fields above are initialized, because it reads
     * RESOURCE_BUNDLE_NAME; moving it above that field would pass null to the loader.
     */
    static
    {
        typeDescrArray[TYPE_MSGINDEX]=
            ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "MSG_LOGGER");
        typeDescrArray[TYPE_TRACEINDEX]=
            ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "TRACE_LOGGERS");
        typeDescrArray[TYPE_HANDINDEX]=
            ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "HANDLERS");
        typeDescrArray[TYPE_FILTERINDEX]=
            ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "FILTERS");

        // now get the filter type string array
        filterTypeDescrArray[FILTER_TYPE_ANYMASKINDEX]=
            ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "FILTER_ANYMASK");
        filterTypeDescrArray[FILTER_TYPE_EXCLUDEMASKINDEX]=
            ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "FILTER_EXCLUDEMASK");
        filterTypeDescrArray[FILTER_TYPE_ALLMASKINDEX]=
            ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "FILTER_ALLMASK");
        filterTypeDescrArray[FILTER_TYPE_OTHERMASKINDEX]=
            ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "FILTER_OTHERMASK");
        filterTypeDescrArray[FILTER_TYPE_NONMASKINDEX]=
            ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "FILTER_NONMASK");
    }

    // flag indicating whether this is a subtype or not
    private boolean isSubtype_=false;

    // user object is the type description
    private String typeDescr_;

    // type index is the type
    private int typeIndex_;

    // if this is a subtype this is its main type,
    // otherwise the same as the type index
    private int mainIndex_;


    /**
     * Creates a type node
     * @param typeDescr the description to use
     * @param typeIndex the type
     */
    public RasElementTypeNode(String typeDescr, int typeIndex)
    {
        // The node never allows children, and the description doubles as the user object shown in
        // the tree.
        super(typeDescr,false);
        isSubtype_=false;
        typeDescr_=typeDescr;
        typeIndex_=typeIndex;
        // A main type is its own main type, so getMainType works the same for both kinds of node.
        mainIndex_=typeIndex_;
        return;
    }

    /**
     * Alternate constructor (creates subtype)
     * @param subtypeDescr the description to use
     * @param subtypeIndex the subtype
     * @param mainTypeIndex the main type
     */
    public RasElementTypeNode(String subtypeDescr, int subtypeIndex,
                int mainTypeIndex)
    {
        // Subtype nodes are leaves too, but they sit one level below their main type node, which
        // the parent lookups below depend on.
        super(subtypeDescr,false);
        isSubtype_=true;
        typeDescr_=subtypeDescr;
        typeIndex_=subtypeIndex;
        mainIndex_=mainTypeIndex;
        return;
    }
/**
  * For a class name as a String, this method returns
  *   the corresponding Class, avoiding the need to catch ClassNotFoundException
  *
  * @param      className name of the <code>Class</code>
  *                desired
  * @return     the <code>Class</code> for the given name.
  * @throws     NoClassDefFoundError
  *                if the class was not found.
  */
  static Class classForName (String className)
  {
    try
    { return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked exception into an error so static field initializers can call this
      // without a try block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

    /**
     * Returns the main type index.  If this is a subtype this returns
     * the index of its main type, otherwise the type index.
     */
    public int getMainType()
    {
      return mainIndex_;
    }


    /**
     * Returns the orb (if any)
     * @return the orb
     */
    public Orb getParentOrb()
    {
        Orb orb=null;
        Object orbInfo=getParentOrbInfo();
        if (orbInfo != null)
        {
          // Parent user objects may also be resource name strings; anything that is not an Orb
          // yields null here.
          if (orbInfo instanceof Orb)
          {
            orb=(Orb)orbInfo;
          }
        }
        return orb;
    }

    /**
     * Returns the orb info(if any)
     * @return the orb info (type determined by what's in the
     *  user object for the parent node)
     */
    public Object getParentOrbInfo()
    {
      Object orbInfo=null;
        TreeNode parentNode=getParent();

        if (parentNode == null)
        {
          System.out.println("getParentOrbInfo, parent Node null");
        }
        else
        {
          System.out.println("getParentOrbInfo, parentnode="+parentNode);
        }

        // A subtype hangs under its main type node, so the orb or resource holder is one level
        // higher; a subtype with no parent throws NullPointerException on the next line.
        if (isSubtype_)
        {
          // we want the node that's the parent to the subtype node
          parentNode=parentNode.getParent();
        }

        // RasOrbsetNode is tested second, so if it is itself a DefaultMutableTreeNode the first
        // branch already handles it.
        if (parentNode instanceof DefaultMutableTreeNode)
        {
          System.out.println("getParentOrbInfo, parentnode is defaultMutableTreeNode");
          // could be an orb or a string
          orbInfo=((DefaultMutableTreeNode)parentNode).getUserObject();
        }  
        else if (parentNode instanceof RasOrbsetNode)
        {
          System.out.println("getParentOrbInfo, parentnode is RasOrbsetNode");
          orbInfo=((RasOrbsetNode)parentNode).getUserObject();
        }

        if (orbInfo==null)
        {
          System.out.println("getParentOrbInfo, NO orbinfo!");
        }
        else
        {
          System.out.println("getParentOrbInfo, orbinfo="+orbInfo);
        }

      return orbInfo;
    }


    /**
     * Returns the parent's resource name, or null if the parent
     * doesn't hold a string
     * @return the resource name
     */
    public String getParentResourceInfo()
    {
      // Throws ClassCastException if the parent is not a DefaultMutableTreeNode and
      // NullPointerException below if there is no parent; unlike getParentOrbInfo there is no null
      // check.
      DefaultMutableTreeNode parentNode=
          (DefaultMutableTreeNode)getParent();

        if (isSubtype_)
        {
          // we want the node that's the parent to the subtype node
          parentNode=
              (DefaultMutableTreeNode)parentNode.getParent();
        }

        Object obj=parentNode.getUserObject();
        String resourceName=null;
        // Returns null when the parent holds an Orb rather than a name.
        if ( (obj != null) && (obj instanceof String) )
        {
          // could be an orb or a string.  We want the string
          resourceName=(String)obj;
        }

      return  resourceName;
    }

    /**
     * Returns the type index
     */
    public int getType()
    {
      return typeIndex_;
    }

    /**
     * Returns the type description (string)
     */
    public String getTypeDescr()
    {
      return typeDescr_;
    }


    /**
     * Returns whether this is a subtype
     */
    public boolean isSubtype()
    {
      return isSubtype_;
    }
}
