package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.logging.IRasLogConstants;
import com.syrerio.core.console.logging.RasLoggingGUIErrorReporter;
import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;

import java.util.Vector;

import javax.swing.JComponent;

/**
 * Base class for the logging configuration elements.
 *
 */
public abstract class RasModLoggingElement implements IRasLogConstants
{
  private static final String COPYRIGHT =
      "\n" +
      "Licensed Materials - Property of Examplesoft" + "\n\n" +
      "5698-TKS" + "\n\n" +
      "Copyright Examplesoft 1999, 2001 All Rights Reserved" + "\n\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure" + "\n" +
      "restricted by GSA ADP Schedule Contract with Examplesoft." + "\n";
  private static final String sClassRevision = "$Revision: @(#)77 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingElement.java, mm_mac, tks_1.1.0 00/12/11 16:05:36 $";

  //cached class references
  private static Class rasModLoggingElementClass;
  private static Class rasPfResourcesClass;
  private static Class ifmkIntlServiceClass;

  //class name
  private static final String CLASS_NAME = (rasModLoggingElementClass != null ?
    rasModLoggingElementClass :
    (rasModLoggingElementClass = loadClass("com.syrerio.core.console.logging.config.RasModLoggingElement"))).getName();

  //message IDs
  private static final String MODLOG_INVALIDCONFIG      = "FNGMC0404W";

  //routine names
  private static final String CONSTRUCTOR                 = "Constructor";
  private static final String NAMEWITHDESCR               = "nameWithDescr";

  //**************
  //   RESOURCE BUNDLE REFERENCES
  //**************
  //resource bundle name
  private static final String RESOURCEBUNDLENAME =
      (rasPfResourcesClass != null ? rasPfResourcesClass : (rasPfResourcesClass = loadClass("com.syrerio.core.console.logging.RasPfResources"))).getName();

  private static final String GETFULLPATHPROPERTYNAME     = "getFullPathPropertyName";
  private static final String CREATEASSOCIATEDELEMENTLIST = "createAssociatedElementList";

  private Object               orbInfo_;          //Orb or Orbset object
  private Object               orbReference_;     //used for communicating with RAS Servers
  private String               orbName_;          //for display purposes
  private ExtendedPreferences  orbDefaults_;               //Orb default values
  private ExtendedPreferences  typesNode_;       //the Message, Trace, Filter, or Handler node
  private int                  type_ = 0;        //flag on MESSAGE, TRACE, FILTER, HANDLER
  private String               typeKey_;         //resource bundle key
  private String               typeDescr_;       //entry of RESOURCEBUNDLENAME for typeKey_
  private ExtendedPreferences  node_;            //node we need really need to worry about
  private ExtendedPreferences  totalPref_;             //inherits from parents up to typesNode_
  private int                  inheritLevels_ = 1; //number of levels to inherit from
  private String               prefNodeName_;    //Preferences node name
  private String               prefNodeFullName_; //for getFullPathPropertyName()
  private String               descr_;           //description display name
  private String               className_;
  private String               groupName_;

  private IFmkContext           context_;
  private JComponent            mainGUI_;    //should be RasModLoggingGUI

  private IFmkIntlService       fmkIntlService_;


  //**************************************************
  /**
   * Constructor.
   *<p>
   * @param context                    the message bundle context
   * @param mainGUI                    the RasModLoggingGUI/RasModLoggingTRCGUI/RasModLoggingMSGGUI object
   * @param orbInfo                    the Orb/Orbset wrapper
   * @param orbDefaults                the ExtendedPreferences defaults node for the Orb/Orbset
   * @param typesNode                  the ExtendedPreferences types node to stop at
   * @param node                       the ExtendedPreferences node we need to modify for this object
   * @param type                       the type ...MESSAGE, TRACE, FILTER, HANDLER
   * @param typeKey                    the resource bundle key for finding the type descr:  RESOURCEBUNDLENAME
   */
  public RasModLoggingElement(IFmkContext context,
                              JComponent mainGUI, //should be RasModLoggingGUI
                              Object orbInfo,
                              ExtendedPreferences orbDefaults,
                              ExtendedPreferences typesNode,
                              ExtendedPreferences node,
                              int type,
                              String typeKey)
  {
    if (RasPfLoggers.TraceLogger.isLogging()
        && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L)) {
      Object[] parms = {orbInfo, node, new Integer(type)};
      RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR, parms);
    }

    context_        = context;
    mainGUI_        = mainGUI;
    orbInfo_        = orbInfo;
    orbDefaults_    = orbDefaults;
    typesNode_      = typesNode;
    node_           = node;
    type_           = type;
    typeKey_        = typeKey;
    //add a preference change listener that does nothing
    node_.addPropertyChangeListener(new NodePropChangeNOOPListener());

    // The ORB reference is the OID for an Orb or Orbset. Any other orbInfo is cast to String and
    // used as both name and reference, so a non-String object throws ClassCastException here.
    if (orbInfo_ instanceof Orb)
    {
      orbName_ = ((Orb)orbInfo_).getName();
      orbReference_ = ((Orb)orbInfo_).getOid();
    }
    else if (orbInfo_ instanceof Orbset)
    {
      orbName_ = ((Orbset)orbInfo_).getName();
      orbReference_ = ((Orbset)orbInfo_).getOid();
    }
    else//plain String name
    {
      orbName_ = (String)orbInfo_;
      orbReference_ = (String)orbInfo_;
    }

    // The class object is cached in a static after the first lookup. The intl service must be
    // available before typeDescr_ and descr_ can be resolved.
    fmkIntlService_  = (IFmkIntlService) context_.getService(
      ifmkIntlServiceClass != null ? ifmkIntlServiceClass :
      (ifmkIntlServiceClass = loadClass("com.syrerio.pf.fmk.external.IFmkIntlService")));
    typeDescr_ = fmkIntlService_.getString(context_, RESOURCEBUNDLENAME, typeKey_);

    prefNodeName_      = node_.name();
    prefNodeFullName_  = node_.fullName();

    //start to inherit all properties up from parents to the typesNode_ (Message/Trace/Handler/Filter)
    setupGroupInherited();

    //get className_ from totalPref_, falling back to orbDefaults_
    String defaultProp = orbDefaults_.get("className", "");
    // Reads totalPref_, so setupGroupInherited must have run first.
    className_ = totalPref_.get("className", defaultProp);
    descr_ = createDescriptionDisplayName();

    if (RasPfLoggers.TraceLogger.isLogging()
        && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L)) {
      RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
    }
  }
  
  /**
   * A missing class becomes NoClassDefFoundError, so a failure in a static initializer surfaces as
   * a class loading error.
   */
  private static Class loadClass(String className)
  {
    Class clazz = null;
    try
    {
      clazz = Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return clazz;
  }



  //**************************************************
  /**
   * Creates a list of HandlerElements and/or FilterElements associated from the
   * passed String list.
   *<p>
   * @param nameList                   name list
   * @param type                       mess, trace, filter, handler
   * @param typesNode                  the ExtendedPreferences object to stop at
   * @return the Vector of Elements
   *<p>
   * @see RasModLoggingHandlerElement
   * @see RasModLoggingFilterElement
   * @see RasModLoggingPropertyElementLister
   */
  public Vector createAssociatedElementList(String nameList, int type, ExtendedPreferences typesNode)
  {
    if (RasPfLoggers.TraceLogger.isLogging()
        && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
    {
      Object[] parms = {nameList, new Integer(type), typesNode};
      RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, CREATEASSOCIATEDELEMENTLIST, parms);
    }


    //just create RasModLoggingFilterElements and RasModLoggingHandlerElement objects
    Vector elementList = new Vector();
    int elementListSize = 0;

    //verify that nameList is not null or empty
    if (nameList != null && nameList.length() > 0)
    {
      //get array of Handler/Filter names
      String[] nameArray = RasModLoggingPropertyElementLister.getElementList(nameList);
      for (int i=0; i<nameArray.length; i++)
      {
        //convert the dotted name to a node path
        String pathName = nameArray[i].replace('.', '/');//Tree Element path name

        //create RasModLoggingHandlerElement/RasModLoggingFilterElement objects for list
        if (typesNode.nodeExists(pathName))
        {
          ExtendedPreferences elementNode =
              (ExtendedPreferences) typesNode.node(pathName);

          // Type 5 builds filter elements; every other type builds handler elements.
          if (type == 5)
          {
            elementList.addElement
            (
              new RasModLoggingFilterElement
              (
                context_,
                mainGUI_,//should be RasModLoggingGUI/RasModLoggingTRCGUI/etc.
                orbInfo_,
                orbDefaults_,
                typesNode,
                elementNode
              )
            );
          } else {
            elementList.addElement
            (
              new RasModLoggingHandlerElement
              (
                context_,
                mainGUI_,//should be RasModLoggingGUI/RasModLoggingTRCGUI/etc.
                orbInfo_,
                orbDefaults_,
                typesNode,
                elementNode
              )
            );
          }
        }
        else//node does not exist under typesNode
        {
          String invalidType = getIntlService().getString(context_, RESOURCEBUNDLENAME,
                                                            "ELEMENT_ASSOCIATEDELEMENT");
          Object[] parms = {pathName, invalidType, getTypeDescr(), getPrefNodeName(),
                            getDescr(), getOrbName()};
          RasLoggingGUIErrorReporter.reportError(
            getContext(),
            getMainGUI(),      //should be RasModLoggingGUI/RasModLoggingTRCGUI/etc.
            null,
            2L,
            true,
            CLASS_NAME,
            CREATEASSOCIATEDELEMENTLIST,
            MODLOG_INVALIDCONFIG,
            parms);
        }
      }

      // The size is only recorded for the exit trace.
      elementListSize = elementList.size();
    }

    if (RasPfLoggers.TraceLogger.isLogging()
        && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
    {
      RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, CREATEASSOCIATEDELEMENTLIST,
                                                       elementListSize);
    }

    return elementList;
  }

  private String createDescriptionDisplayName()
  {
    ExtendedPreferences metadata = node_.metadata("description");
    String displayValueBundle = metadata.get("displayValueBundle", "");
    String displayValueKey = metadata.get("displayValueKey", "");
    String displayDescr = null;
    // A bundle and key in the description metadata take precedence over a literal "description"
    // value.
    if (displayValueBundle != null && !"".equals(displayValueBundle))
    {
      displayDescr = fmkIntlService_.getString(context_, displayValueBundle, displayValueKey);
      //could not find it properly, --> try to get it from defaults tree
      if (displayValueKey.equals(displayDescr))
      {
        // Fallback order: the node's own "description", then the ORB default, then "".
        String defaultProp = orbDefaults_.get("description", "");
        displayDescr = node_.get("description", defaultProp);
      }
    }
    else
    {
      String defaultProp = orbDefaults_.get("description", "");
      displayDescr = node_.get("description", defaultProp);
    }

    return displayDescr;
  }



  public String getClassName()       { return className_; }

  public IFmkContext getContext()    { return context_; }

  public String getDescr()
  {
    return descr_;
  }

  /**
   * Used by nameWithDescr for the part before the parentheses.
   */
  public abstract String getElementName();

  /**
   * Example: a node "/x/y" with propertyName "level" gives "/x/y/level".
   */
  public String getFullPathPropertyName(String propertyName)
  {
    if (RasPfLoggers.TraceLogger.isLogging()
        && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
    {
      RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, GETFULLPATHPROPERTYNAME,
                                                       propertyName);
    }

    StringBuffer bfr_ = new StringBuffer(100);
    bfr_.ensureCapacity(100);
    bfr_.append(prefNodeFullName_);
    bfr_.append('/');
    bfr_.append(propertyName);
    String fullPathName = bfr_.toString();

    if (RasPfLoggers.TraceLogger.isLogging()
        && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
    {
      RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, GETFULLPATHPROPERTYNAME,
                                                       fullPathName);
    }

    return fullPathName;
  }

  /**
   * Empty when node_ is a root or sits directly under typesNode_.
   */
  public String getGroupName() {return groupName_;}

  public Integer getIntegerKeyValue(String key, Integer defaultValue)
  {
    Integer integerValue = null;
    try
    {
      // An empty or non-numeric value, including a missing key, returns defaultValue, which may be
      // null.
      integerValue = new Integer(getKeyValue(key));
    }
    catch (NumberFormatException e)
    {
      integerValue = defaultValue;
    }
    return integerValue;
  }

  public IFmkIntlService getIntlService()    { return fmkIntlService_; }

  /**
   * Lookup order is node_, then its inherited parents (totalPref_), then orbDefaults_. A key
   * missing everywhere gives "".
   */
  public String getKeyValue(String key)
  {
    String defaultProp = orbDefaults_.get(key, "");
    String keyValue = totalPref_.get(key, defaultProp);
    return keyValue;
  }

  public JComponent getMainGUI()  { return mainGUI_; }

  //used for Tree management
  public ExtendedPreferences getNode()        { return node_; }

  public ExtendedPreferences getOrbDefaults()  { return orbDefaults_; }

  //for display purposes
  public Object getOrbName()      { return orbName_; }

  //for communicating with RAS Servers
  public Object getOrbReference() { return orbReference_; }

  public String getPrefNodeFullName()
  {
    return prefNodeFullName_;
  }
  public String getPrefNodeName()
  {
    return prefNodeName_;
  }

  public ExtendedPreferences getTotalPref()    { return totalPref_; }

  //fixed Message/Trace/Filter/Handler
  public int getType()            { return type_; }

  //dynamic/descriptive description of node type
  public String getTypeDescr()    { return typeDescr_; }

  public ExtendedPreferences getTypesNode()    { return typesNode_; }

  public boolean isDeletable()
  {
    //get key/value pair from node, if key does not exist, use default value
    String deletableString = getKeyValue("deletableElement");
    // Boolean parsing: only "true", ignoring case, is true. A missing key or an empty default
    // gives false.
    boolean deletable = new Boolean(deletableString).booleanValue();
    //if true, make sure it was defined in the node's own resource
    if (deletable)
    {
      //ensure that these two resources come from the same place
      boolean match = ResourceHandler.getDefaultHandler().resourceEquals(
        node_.resource(), node_.whence("deletableElement"));

      if (!match)
      {
        deletable = false;
      }
    }
    return deletable;
  }

  /**
   * Example: element name "h1" with type description "Handler" gives "h1(Handler)".
   */
  public String nameWithDescr()
  {
    if (RasPfLoggers.TraceLogger.isLogging()
        && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
    {
      RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, NAMEWITHDESCR);
    }

    StringBuffer bfr_ = new StringBuffer(100);
    bfr_.ensureCapacity(100);
    bfr_.append(getElementName());
    bfr_.append('(');
    bfr_.append(typeDescr_);
    bfr_.append(')');
    String nameWithDescr = bfr_.toString();

    if (RasPfLoggers.TraceLogger.isLogging()
        && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
    {
      RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, NAMEWITHDESCR, nameWithDescr);
    }
    return nameWithDescr;
  }

  public void refreshPrefs()
  {
    RasModLoggingData.refreshNode(node_);

    //recreate the inherited node
    if (inheritLevels_ > 0)
    {
      totalPref_ = node_.inheritFromParents(inheritLevels_);
    } else {
      totalPref_ = node_;
    }
  }

  /**
   * Sets up the group inheritance from the parents.
   */
  private void setupGroupInherited()
  {
    //find the group
    Preferences groupNode = node_.parent();
    // inheritLevels_ counts parents from node_ up to and including typesNode_. Example:
    // typesNode_/grp/node gives 2; a node directly under typesNode_ gives 1; a root node gives 0.
    inheritLevels_ = 0;
    // A root node has no group and inherits nothing.
    if (groupNode != null)
    {
      inheritLevels_++;
      // Identity comparison: typesNode_ must be the same object the tree returns from parent(),
      // otherwise the group is treated as a real group.
      if (groupNode != typesNode_)
      {
        groupName_ = groupNode.name();
        StringBuffer bfr = new StringBuffer(100);
        bfr.ensureCapacity(100);
        // Type 1 selects the message tree, 2 trace and 3 handler; any other value falls through to
        // the filter tree.
        if (type_ == 1) bfr.append("/com/syrerio/util/logging/message/");
        else if (type_ == 2) bfr.append("/com/syrerio/util/logging/trace/");
        else if (type_ == 3) bfr.append("/com/syrerio/util/logging/handler/");
        else bfr.append("/com/syrerio/util/logging/filter/");
        //get the levels up to typesNode_
        Preferences nextNode = groupNode.parent();
        StringBuffer bfrTree = new StringBuffer(50);
        bfrTree.ensureCapacity(50);
        boolean reachedRoot = false;
        // Climbs from the group's parent until typesNode_ is reached, counting one inheritance
        // level per step including typesNode_ itself. If typesNode_ is never an ancestor, the
        // climb runs to the tree root and inherits from every ancestor.
        while (!reachedRoot && nextNode != null)// != null so we don't go high
        {
          inheritLevels_++;
          if (nextNode != typesNode_)
            bfrTree.insert(0, new StringBuffer(String.valueOf(nextNode.name())).append('/').toString());
          else
             reachedRoot = true;
          if (nextNode != null)//if we're not past the root
          {
            nextNode = nextNode.parent();
          }
        }

        if (bfrTree.length() != 0) bfr.append(bfrTree);

        bfr.append(groupName_);
        String pathName = bfr.toString();

        // The result is discarded; the call is made only for whatever forName does with the ORB
        // reference and path.
        ExtendedPreferences.forName(orbReference_, pathName);
      }
      else//parent is the types node itself
      {
        // An element directly under typesNode_ has no group but still inherits one level, from
        // typesNode_.
        groupName_ = "";
      }
    } else {
      groupName_ = "";
    }

    // With zero levels there is nothing to inherit, so totalPref_ is node_ itself.
    if (inheritLevels_ > 0)
    {
      totalPref_ = node_.inheritFromParents(inheritLevels_);
    } else {
      totalPref_ = node_;
    }
  }
}
