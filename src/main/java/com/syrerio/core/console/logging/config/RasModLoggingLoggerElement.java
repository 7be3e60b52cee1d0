package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.logging.IRasLogConstants;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.util.configuration.ExtendedPreferences;

import java.util.Vector;

import javax.swing.JComponent;

/**
 * The class represents the data for a single logger within the GUI Log Manager
 * Management Console.
 */
public final class RasModLoggingLoggerElement extends RasModLoggingElement implements IRasLogConstants
{
  private static final String COPYRIGHT = 
    "\nLicensed Materials - Property of Example Vendor\n\n"+
    "5698-TKS\n\n"+
    "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"+
    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
 
   /*  Class Revision String */
  private static final String sClassRevision = 
    "$Revision: @(#)81 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingLoggerElement.java, mm_mac, tks_1.1.0 00/12/11 16:06:26 $"; 

  // Cached Class objects used for the class name lookups below
  static Class loggerElementClass;
  static Class rasPfResourcesClass;
   
  /** Class name for use with log records */
  private static final String CLASS_NAME = ( loggerElementClass != null ?
                                               loggerElementClass :
                                               ( loggerElementClass = classForName("com.syrerio.core.console.logging.config.RasModLoggingLoggerElement") ) ).
                                              getName(); 
  private static final String CONSTRUCTOR = "Constructor";

  private String loggerName_ = null;
  private boolean isMessageLogger_ = true;
  private boolean isAssociatedDatabaseHandler_ = false;
  private boolean isAssociatedConsoleHandler_ = false;
  private boolean isAssociatedASCIIFileHandler_ = false;
  private boolean isAssociatedGUIViewableFileHandler_ = false;
  private boolean isAssociatedGUIViewableIRLRHandler_ = false;
  private boolean isAssociatedOtherHandler_ = false;
  private String loggerTypeDescr_;

  private Vector associatedHandlerElements_ = new Vector();
  private Vector immedChildLoggerElements_ = new Vector();
  private Vector totalChildLoggerElements_ = new Vector();

  private static final String RESOURCEBUNDLENAME = ( rasPfResourcesClass != null ?
                                                   rasPfResourcesClass :
                                                   ( rasPfResourcesClass = classForName("com.syrerio.core.console.logging.RasPfResources") ) ).
                                                   getName();

  /**
   * Constructor for objects of this class.
   * @param context an IFmkContext object representing the MC context
   * @param gui the GUI component this element belongs to
   * @param orbInfo Object providing access to orb data.
   * @param orbDefaults an ExtendedPreferences object corresponding to the default values of the properties specified at the orb node
   * @param typesNode an ExtendedPreferences object corresponding to the more specific default values of the properties specified in the types node
   * @param node an ExtendedPreferences object representing the preferences node for this element 
   * @param type the type of this element (file,remote,etc.)
   * @param typeKey a string identifying this element type (fileViewable,etc.)
   */
  public RasModLoggingLoggerElement (IFmkContext context,
                                     JComponent gui,
                                     Object orbInfo,
                                     ExtendedPreferences orbDefaults,
                                     ExtendedPreferences typesNode,
                                     ExtendedPreferences node,
                                     int type,
                                     String typeKey)
  { super(context,gui,orbInfo,orbDefaults,typesNode,node,type,typeKey); 

    // Type 1 marks a message logger; any other type value is treated as a trace logger, and the
    // description text is looked up once here from the resource bundle.
    if(type==1)
    { isMessageLogger_=true;
      loggerTypeDescr_ = getIntlService().getString(getContext(),RESOURCEBUNDLENAME,"TYPE_MESSAGE_LOGGER");
    }
    else
    { isMessageLogger_=false;
      loggerTypeDescr_ = getIntlService().getString(getContext(),RESOURCEBUNDLENAME,"TYPE_TRACE_LOGGER");
    }

    // Save all the associated handlers in a Vector
    
    ExtendedPreferences ep = (ExtendedPreferences)getOrbDefaults();
    // The result of this lookup is discarded, so only the merged preferences read below decide the
    // handler list.
    ep.get("handlerNames","");

    ep = (ExtendedPreferences)getTotalPref();
    // An empty default means a logger with no handlerNames entry yields an empty list and no
    // associated handlers.
    String list = ep.get("handlerNames","");

    ExtendedPreferences orbHandlerPreferences = ExtendedPreferences.forName(getOrbReference(),
                                                                            "/com/syrerio/util/logging/handler/");
    
    // Element type 3 is passed so the names in the list are built as handler elements under the
    // orb handler node.
    associatedHandlerElements_ = createAssociatedElementList(list,3,orbHandlerPreferences);
    // The handler flags depend on the list just built, so this call must follow the assignment
    // above.
    setHandlerTypes();

  }

  /**
   * Recursively add all children of the logger for which this method 
   * has been called to the Vector holding the considered loggers.
   * 
   */
  private void addAllChildren(RasModLoggingLoggerElement loggerElement)
  {
    // The recursion follows immediate child lists only, so a logger that appears among its own
    // descendants would recurse without end.
    Vector immedChildren = loggerElement.getImmedChildLoggers();

    for(int i=0; i<immedChildren.size(); i++)
    {
      // Each child is added before its own children, which gives a depth-first, parent-first
      // order.
      totalChildLoggerElements_.addElement(immedChildren.elementAt(i));
      addAllChildren((RasModLoggingLoggerElement)immedChildren.elementAt(i));
    }

  }


  /**
   * Save a logger which is an immediate child of this logger. 
   * 
   */
  public void addImmedChildLogger(RasModLoggingLoggerElement loggerElement)
  { 
    immedChildLoggerElements_.addElement(loggerElement);
  }

  /**
   * Return a Class instance corresponding, by name, to the input argument.
   * 
   * @param className the name of the class for which we seek a Class instance
   */
  static Class classForName(String className)
  { 
     // A missing class is rethrown as an Error, so a bad name fails class initialisation instead
     // of producing a null name.
     try 
     { return Class.forName(className); 
     }
     catch ( ClassNotFoundException e ) 
     { throw new NoClassDefFoundError(e.getMessage());
     }
  }

  /**
   * Return all the filters associated with this logger element
   */
  public Vector getAssociatedFilters()
  {
    ExtendedPreferences ep = (ExtendedPreferences)getOrbDefaults();
    // This value is discarded; only the merged preferences below supply the filter names.
    ep.get("filterNames","");
    ep = (ExtendedPreferences)getTotalPref();
    String list = ep.get("filterNames","");
    System.out.println("filter list="+list);
    
    ExtendedPreferences orbFilterPreferences = ExtendedPreferences.forName(getOrbReference(),
                                                                            "/com/syrerio/util/logging/filter/");
    
    // Element type 5 builds filter elements; the list is rebuilt on every call and is not cached
    // on this object.
    Vector associatedFilterElements = createAssociatedElementList(list,5,orbFilterPreferences);
    return associatedFilterElements;
  }

  /**
   * Return all the handlers associated with this logger element
   */
  public Vector getAssociatedHandlers()
  {
    ExtendedPreferences ep = (ExtendedPreferences)getOrbDefaults();
    ep.get("handlerNames","");
    ep = (ExtendedPreferences)getTotalPref();
    String list = ep.get("handlerNames","");
 
    ExtendedPreferences orbHandlerPreferences = ExtendedPreferences.forName(getOrbReference(),
                                                                            "/com/syrerio/util/logging/handler/");
    // The handler list is rebuilt from the preferences each time, replacing the list built in the
    // constructor.
    associatedHandlerElements_ = createAssociatedElementList(list,3,orbHandlerPreferences); 
    // The flags are recomputed so that the isAssociated accessors match the list returned here.
    setHandlerTypes();
    return associatedHandlerElements_;
  }

  /**
   * Return all the  loggers associated with this logger element
   */
  public Vector getAssociatedLoggers()
  { 
     Vector childVector = getTotalChildLoggers();
    
     return childVector;
  }

  /**
   * Return the name of this logger.
   */
  public String getElementName()
  {
    // The name is computed once from the preference node path and cached; later changes to the
    // node path are not seen.
    if(loggerName_ == null)
    { String fullName = getPrefNodeFullName();
      String slashName = null;

      // The message or trace prefix is stripped according to the logger kind, so the node must lie
      // under that prefix or substring fails or cuts the wrong text. For example,
      // "/com/syrerio/util/logging/message/a/b" becomes "a.b".
      if(isMessageLogger_)
      { slashName = fullName.substring("/com/syrerio/util/logging/message/".length());
      }
      else
      { slashName = fullName.substring("/com/syrerio/util/logging/trace/".length());
      }
      loggerName_ = slashName.replace('/','.');
    }

    return loggerName_;
  }

  /**
   * Return the immediate child loggers of this logger element
   */

  public Vector getImmedChildLoggers()
  { 
    return immedChildLoggerElements_;
  }

  /**
   * Return whether the associated logger is in log mode
   */
  public boolean getIsLogging()
  { ExtendedPreferences ep = (ExtendedPreferences)getOrbDefaults();
    String deflist = ep.get("isLogging","");
    ep = (ExtendedPreferences)getTotalPref();
    // The orb default serves as the fallback when this node has no isLogging value of its own.
    String val = ep.get("isLogging",deflist);
    // Boolean parses only "true", ignoring case, as true; any other text, including the empty
    // string, gives false.
    Boolean bv = new Boolean(val);
 
    // If we have nothing identified as the setting for isLogging,
    // set whether we are logging differently depending on whether we 
    // are a message logger or trace logger
    if(val.equals(""))
    { 
      // If neither node gives a value, message loggers (type 1) default to logging and trace
      // loggers do not.
      if(getType() == 1)
      { bv = true;}
      else
      { bv = false; }
    }
    return bv; 
  }

  /**
   * Return a description of whether the associated logger is a message or 
   * trace logger. 
   */
  public String getLoggerTypeDescr()
  { return loggerTypeDescr_;  }

  /** 
   * Return all children of the logger associated with this element, whether 
   * immediate children or children's children. 
   */
  public Vector  getTotalChildLoggers()
  { if(totalChildLoggerElements_.size() == 0)
    { addAllChildren(this); }
    // The result is cached after the first non-empty walk, so children added later are not
    // reflected. An empty result is walked again on every call.
    return totalChildLoggerElements_;
  }

  /**
   * Determine whether this logger is associated with any ASCII file
   */
  public boolean isAssociatedASCIIFileHandler()
  { return isAssociatedASCIIFileHandler_; }

  /**
   * Determine whether this logger is associated with any console handler 
   */
   public boolean isAssociatedConsoleHandler()
  { return isAssociatedConsoleHandler_; }

/**
   * Determine whether this logger is associated with any database handler 
   */
  public boolean isAssociatedDatabaseHandler()
  { return isAssociatedDatabaseHandler_; }

  /**
   * Determine whether this logger is associated with any viewable file handler
   */
  public boolean isAssociatedGUIViewableFileHandler()
  { return isAssociatedGUIViewableFileHandler_; }   

  /**
   * Determine whether this logger is associated with any viewable IRLR handler
   */
  public boolean isAssociatedGUIViewableIRLRHandler()
  { return isAssociatedGUIViewableIRLRHandler_; }   

  /**
   * Determine whether this logger is associated with any other handler types
   */
  public boolean isAssociatedOtherHandler()
  { return isAssociatedOtherHandler_; }   

  /**
   * Determine the types of the handlers associated to this logger
   */
  private void setHandlerTypes()
  { 
    // All flags are cleared first, so a rebuilt handler list cannot leave flags set from an
    // earlier list.
    isAssociatedDatabaseHandler_ = false;
    isAssociatedConsoleHandler_ = false;
    isAssociatedASCIIFileHandler_ = false;
    isAssociatedGUIViewableFileHandler_ = false;
    isAssociatedGUIViewableIRLRHandler_ = false;
    isAssociatedOtherHandler_ = false;

    if(associatedHandlerElements_ != null)
    {  for(int i=0; i<associatedHandlerElements_.size(); i++)
       {
         RasModLoggingHandlerElement handler = (RasModLoggingHandlerElement) associatedHandlerElements_.elementAt(i);
         // The checks are exclusive in this order: a handler counts under the first kind it
         // matches, for example a database handler is never also counted as console.
         if(handler.isSomeDatabaseHandler())
         { isAssociatedDatabaseHandler_=true; 
         }
         else
         {
           if(handler.isSomeConsoleHandler())
           { isAssociatedConsoleHandler_=true; }
           else 
           { if(handler.isGUIViewableIRLRHandler())
             { isAssociatedGUIViewableIRLRHandler_=true;
               // The viewable-file flag is set only for handlers that also pass the IRLR check.
               if(handler.isGUIViewableFileHandler())
               { isAssociatedGUIViewableFileHandler_=true; }
             }
             else 
             { if(handler.isSomeASCIIFileHandler())
               { isAssociatedASCIIFileHandler_=true; }
               else
               { isAssociatedOtherHandler_=true; }  
             }
           }
         }
       }
    }
  }

}
