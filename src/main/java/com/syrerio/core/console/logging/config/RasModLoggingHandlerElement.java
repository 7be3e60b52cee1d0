package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.logging.IRasLogConstants;
import com.syrerio.core.console.logging.RasLoggingGUIErrorReporter;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.util.Vector;

import javax.swing.JComponent;

/*****************************************************************************
 * This class provides a GUI-independent way to configure logging handlers.
 *****************************************************************************/

public final class RasModLoggingHandlerElement extends RasModLoggingElement implements IRasLogConstants {

	/* ================= Constants, Enums and Static Variables =================*/

	/** Copyright Statement */

	private static final String COPYRIGHT = "\n" + "Licensed Materials - Property of IBM\n\n" + "5698-TKS\n\n" + "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /** Class revision */

    private static final String sClassRevision = "$Revision: @(#)80 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingHandlerElement.java, mm_mac, tks_1.1.0 00/12/11 16:06:13 $";

    /** Class Name used by RAS logging */

    private static final String CLASS_NAME = 
        classForName("com.syrerio.core.console.logging.config.RasModLoggingHandlerElement").getName();

    /** Constants for resource bundle */

    private  final static String MODLOG_INVALIDCONFIG =      "FNGMC0404W";

    /** Constants for RAS logging */

    private static final String CONSTRUCTOR = "Constructor";
    
    private static final String SETHANDLERTYPE = "setHandlerType";
    
    /* ================ Private attributes ===============*/

    private Class handlerClass_;              ///< The class of the handler

    private String handlerName_; ///< The derived name of the handler

    private boolean isInvalidHandler_ = false;  ///< True if handler is invalid

    private boolean isSomeFileHandler_ = false;   ///< True if handler is a file handler of some kind

    private boolean isSomeASCIIFileHandler_ = false;   ///< True if handler is an ASCII file handler of some kind

    private String handlerTypeDescr_;         ///< The description of the handler's type

    private int handlerType_ = 0;              ///< The handler's type

    /**
     * These constants are resolved once, when the class is initialized. setHandlerType compares
     * against them both by identity and by assignability.
     */
    private static final Class DATABASEHANDLER_CLASS = 
        classForName("com.syrerio.core.logging.DatabaseHandler");

    private static final Class DATABASEREADERHANDLER_CLASS =
        classForName("com.syrerio.core.logging.DatabaseReader");

    private static final Class DATABASEDELETEHANDLER_CLASS = 
        classForName("com.syrerio.core.logging.DatabaseDelete");

    private static final Class CONSOLEHANDLER_CLASS =
        classForName("com.ibm.logging.ConsoleHandler");

    private static final Class FILEHANDLER_CLASS = 
        classForName("com.ibm.logging.FileHandler");

    private static final Class MULTIFILEHANDLER_CLASS = 
        classForName("com.ibm.logging.MultiFileHandler");

    private static final Class SERIALFILEHANDLER_CLASS = 
        classForName("com.ibm.logging.SerialFileHandler");

    private static final Class SERIALREADERHANDLER_CLASS = 
        classForName("com.syrerio.util.logging.SerialFileHandlerReader");

    private static final Class SERVERHANDLER_CLASS = 
        classForName("com.syrerio.core.logging.ServerHandler");

    private static final Class SOCKETHANDLER_CLASS = 
        classForName("com.ibm.logging.SocketHandler");

    private static final Class TEXTAREAHANDLER_CLASS = 
        classForName("com.ibm.logging.TextAreaHandler");

    private static final  String RESOURCEBUNDLENAME = classForName("com.syrerio.core.console.logging.RasPfResources").getName();

    /* =============================== Methods ================================*/

    /**
     * Utility routine to find a class, or convert the resulting
     * ClassNotFoundException to a NoClassDefFoundError.
     *
     * @param className <code>String</code> containing name of class to load
     * @return <code>Class</code> for the named class
     *
     * @exception NoClassDefFoundError indicates that the indicated class could not be loaded; message has the offending class name 
     */

    static Class classForName(String className) {
        try {
            // Static initializers cannot throw checked exceptions, so ClassNotFoundException is
            // turned into an unchecked error here. Any handler class constant below that cannot be
            // loaded therefore fails initialization of this whole class, not just one lookup.
            return Class.forName(className);
        } catch (ClassNotFoundException notFound) {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }


    /*=============================== Constructor ================================*/

    /*
     * Constructs the handler object.
     *
     * @param context The context from the main routine.
     * @param mainGUI	The base GUI Component (typically a JFrame) for error
     *                          dialogs.
     * @param orbInfo   The representation of the ORB whose handler being
     *                          configured. This is used for an error reference.
     * @param typesNode Preferences node in effect for Console default handler.
     * @param node      Preferences node in effect for this handler.
     */

    public RasModLoggingHandlerElement(
    		IFmkContext context,
    		JComponent mainGUI,
    		Object orbInfo,
    		ExtendedPreferences orbDefaults, 
    		ExtendedPreferences typesNode, 
    		ExtendedPreferences node) {
        // The superclass must be fully built before the class-name lookup below, because
        // getClassName, getIntlService and the error-report getters all read state it sets up.
        super(context, mainGUI, orbInfo, orbDefaults, typesNode, node, 3, "TYPE_HANDLER");
        
        // Set the class attributes for the handler; if the class
        // cannot be found, then warn the user and mark the handler invalid.

        try {
            String handlerClassName = getClassName();
            Class handlerClass = null;
            // An empty class name is not an error. It leaves handlerClass null, which
            // setHandlerType records as type 0 with the "unspecified" description, and no warning
            // is shown.
            if (!"".equals(handlerClassName)) {
                // Only ClassNotFoundException is caught below. Other errors Class.forName can
                // raise, such as LinkageError or ExceptionInInitializerError, propagate out of the
                // constructor.
                handlerClass = Class.forName(handlerClassName);
            }
            setHandlerType(handlerClass);

        } catch (ClassNotFoundException except) {
            // An unloadable class also gets type 0, the same as an unspecified one.
            // isInvalidHandler_ is what tells the two apart. handlerClass_ stays null, so every
            // isSome... type test that uses it returns false.
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_INVALID");
            isInvalidHandler_ = true;
            handlerType_ = 0;

            String invalidType = getIntlService().getString(getContext(), RESOURCEBUNDLENAME,
                                                     "ELEMENT_CLASSNAME");
            Object[] parms = { getClassName(), invalidType, getTypeDescr(),
                             getPrefNodeName(), getDescr(), getOrbName() };
            // The warning is reported and construction still completes, so callers always receive
            // an element, possibly one marked invalid.
            RasLoggingGUIErrorReporter.reportError(getContext(), getMainGUI(), except, 
                                           2L, true,
                                           CLASS_NAME, CONSTRUCTOR,
                                           MODLOG_INVALIDCONFIG, parms);
        }
    }

    /*****************************************************************************
     * This method returns the filters associated with this handler.
     *****************************************************************************/

    public Vector getAssociatedFilters() {
        // Lookup order: this element's combined preferences first, then the ORB default, then an
        // empty list.
        String defaultProp = ((Preferences) getOrbDefaults()).get("filterNames", "");
        String filterNameList = ((Preferences) getTotalPref()).get("filterNames", defaultProp);

        ExtendedPreferences orbFilterPreferences = ExtendedPreferences.forName(getOrbReference(),
                                                                "/com/syrerio/util/logging/filter/");

        // The names in filterNameList are resolved against the ORB's filter preference subtree,
        // not against this handler's own node.
        Vector associatedFilterElements = createAssociatedElementList(filterNameList, 5,
                                                                      orbFilterPreferences);
        return associatedFilterElements;
    }

    /*****************************************************************************
     * This method returns the element's name, based on its preference node name.
     *****************************************************************************/

    public String getElementName() {
        // Computed on first call and cached. The preference node name is assumed not to change
        // afterwards.
        if (handlerName_ == null) {
			String fullName = getPrefNodeFullName();
        	// The full node name must start with the handler subtree path. A shorter name makes
        	// substring throw StringIndexOutOfBoundsException. Example:
        	// "/com/syrerio/util/logging/handler/a/b" yields "a/b", then "a.b".
        	String slashName = fullName.substring("/com/syrerio/util/logging/handler/".length());
        	handlerName_ = slashName.replace('/', '.');
        }

        return handlerName_;
    }

    /*****************************************************************************
     * This method returns the file name associated with this handler.
     *****************************************************************************/

    public String getFileName() {
        String fileName = "";

        // Only file handlers report a file name. All other handler types get "", even if a
        // fileName preference is set.
        if (isSomeFileHandler_) {
            String defaultProp = ((Preferences) getOrbDefaults()).get("fileName", "");
            fileName = ((Preferences) getTotalPref()).get("fileName", defaultProp);
        }

        return fileName;
    }

    /*****************************************************************************
     * This method returns the handler's type.
     *****************************************************************************/

    public int getHandlerType() {
        return handlerType_;
    }
    
    /*****************************************************************************
     * This method returns the handlers description.
     *****************************************************************************/

    public String getHandlerTypeDescr() {
        return handlerTypeDescr_;
    }
    
    /*****************************************************************************
     * This method returns whether the handler is logging; an unset value
     * counts as logging.
     *****************************************************************************/

    public boolean getIsLogging() {
    	
        String defaultProp = ((Preferences) getOrbDefaults()).get("isLogging", "");
        String isLoggingString = ((Preferences) getTotalPref()).get("isLogging", defaultProp);
        // Boolean parses "true" ignoring case; every other string, including "yes" or "1", gives
        // false. Example: "TRUE" gives true, "on" gives false.
        boolean isLogging = new Boolean(isLoggingString).booleanValue();

        // An empty value, meaning it is unset both on this node and in the ORB defaults, is
        // treated as logging enabled.
        if (isLoggingString.equals("")) {
            isLogging = true;
        }
        
        return isLogging;
    }
    
    
    /*****************************************************************************
     * This method returns whether the handler is a GUI-viewable file handler.
     *****************************************************************************/

    public boolean isGUIViewableFileHandler() {
        boolean isType = false;

        // Uses assignability, so SerialFileHandler and all its subclasses qualify, not only type
        // 7.
        if ((handlerClass_ != null) && (SERIALFILEHANDLER_CLASS.isAssignableFrom(handlerClass_))) {
            isType = true;
        }

        return isType;
    }

    /*****************************************************************************
     * This method returns whether the handler is a IRLRHandler viewable file handler.
     *****************************************************************************/

    private static  Class cachedIReadLogRecordsClass;
    public boolean isGUIViewableIRLRHandler() {
        boolean isType = false;

        // The interface class is loaded on the first call, not at class initialization. If it is
        // missing, this call throws NoClassDefFoundError instead of returning false. The cache is
        // a static field with no synchronization, so concurrent first calls may each load and
        // store it.
        if ((handlerClass_ != null)&&((cachedIReadLogRecordsClass!=null?cachedIReadLogRecordsClass:
			(cachedIReadLogRecordsClass=classForName("com.syrerio.util.logging.IReadLogRecords"))).isAssignableFrom(handlerClass_))) {
            isType = true;
        }

        return isType;
    }

    /*****************************************************************************
     * This method returns whether the handler is an invalid handler.
     *****************************************************************************/

    public boolean isInvalidHandler() {
        return isInvalidHandler_;
    }

    /*****************************************************************************
     * This method returns whether the handler is a server handler of some kind.
     *****************************************************************************/

    public boolean isServerHandler() {
        
    // Server handlers have no handler type number of their own. This check is the only place they
    // are recognized.
    if (handlerClass_ != null &&
        	SERVERHANDLER_CLASS.isAssignableFrom(handlerClass_)) {
        		return true;
        }

        
        return false;
    }
    /*****************************************************************************
     * This method returns whether the handler is an ASCII file handler of some kind.
     *****************************************************************************/

    public boolean isSomeASCIIFileHandler() {
        // Unlike isSomeFileHandler, this stays false for serial file handlers.
        return isSomeASCIIFileHandler_;
    }

    /*****************************************************************************
     * This method returns whether the handler is a console handler of some kind.
     *****************************************************************************/

    public boolean isSomeConsoleHandler() {
        boolean isType = false;

        // Like the other isSome... checks, this returns false for invalid or unspecified handlers,
        // because handlerClass_ is null for them.
        if ((handlerClass_ != null) && (CONSOLEHANDLER_CLASS.isAssignableFrom(handlerClass_))) {
            isType = true;
        }

        return isType;
    }

    /*****************************************************************************
     * This method returns whether the handler is a RDBMS delete handler, i.e,
     * one that may be examined and deleted by a logging client.
     *****************************************************************************/

    public boolean isSomeDatabaseDeleteHandler() {
        boolean isType = false;

        // Checked by hierarchy, so subclasses of the delete handler qualify even though only the
        // exact class gets type 12.
        if ((handlerClass_ != null) && (DATABASEDELETEHANDLER_CLASS.isAssignableFrom(handlerClass_))) {
            isType = true;
        }

        return isType;
    }

    /*****************************************************************************
     * This method returns whether the handler is a RDBMS handler of some kind.
     *****************************************************************************/

    public boolean isSomeDatabaseHandler() {

      boolean isType = false;

      // True for the exact database handler (type 1) and for its subclasses (type 3).
      if ((handlerClass_ != null) && (DATABASEHANDLER_CLASS.isAssignableFrom(handlerClass_))) {

        isType = true;

      }

      return isType;

    }

    /*****************************************************************************
     * This method returns whether the handler is a file handler of some kind.
     *****************************************************************************/

    public boolean isSomeFileHandler() {
        // Set only by setHandlerType. It is true for serial, multi-file and plain file handlers
        // and their subclasses.
        return isSomeFileHandler_;
    }

    /*****************************************************************************
     * This method returns whether the handler is a multiple-file handler of some
     * kind.
     *****************************************************************************/

    public boolean isSomeMultiFileHandler() {
        boolean isType = false;

        if ((handlerClass_ != null) && (MULTIFILEHANDLER_CLASS.isAssignableFrom(handlerClass_))) {
            isType = true;
        }

        return isType;
    }

    /*****************************************************************************
     * This method returns whether the handler is a serial file or database
     * reader handler.
     *****************************************************************************/

    public boolean isSomeReaderHandler() {
        boolean isType = false;

        // Either reader hierarchy qualifies. The serial reader also counts as a file handler,
        // while the database reader does not.
        if ((handlerClass_ != null) &&
            (SERIALREADERHANDLER_CLASS.isAssignableFrom(handlerClass_) ||
             DATABASEREADERHANDLER_CLASS.isAssignableFrom(handlerClass_))) {
            isType = true;
        }

        return isType;
    }

    /*****************************************************************************
     * This method sets the handler type attributes for a given class.
     *****************************************************************************/

    private void setHandlerType(Class handlerClass) {
        // The flags below are only ever set to true, never cleared. This relies on the method
        // being called once, from the constructor, on a freshly initialized object.
        handlerClass_ = handlerClass;

        // Set class attributes based on exact class name, if possible
        if (handlerClass == null) {
            handlerType_ = 0;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_UNSPECIFIED");

        } else if (handlerClass == SERIALREADERHANDLER_CLASS) {
            isSomeFileHandler_ = true;
            handlerType_ = 7;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_SERIALFILE");

        } else if (handlerClass == SERIALFILEHANDLER_CLASS) {
            isSomeFileHandler_ = true;
            handlerType_ = 7;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_SERIALFILE");

        } else if (handlerClass == MULTIFILEHANDLER_CLASS) {
            isSomeFileHandler_ = true;
            isSomeASCIIFileHandler_ = true;
            handlerType_ = 6;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_MULTIFILE");

        } else if (handlerClass == FILEHANDLER_CLASS) {
            isSomeFileHandler_ = true;
            isSomeASCIIFileHandler_ = true;
            handlerType_ = 5;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_FILE");

        } else if (handlerClass == DATABASEHANDLER_CLASS) {
            handlerType_ = 1;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_DATABASE");

        } else if (handlerClass == DATABASEREADERHANDLER_CLASS) {
            handlerType_ = 2;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_DATABASEREADER");

        } else if (handlerClass == DATABASEDELETEHANDLER_CLASS) {
            handlerType_ = 12;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_DATABASEDELETE");

        // Set class attributes based on class hierarchy
        } else if (CONSOLEHANDLER_CLASS.isAssignableFrom(handlerClass)) {
            handlerType_ = 4;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_CONSOLE");

        } else if (SERIALFILEHANDLER_CLASS.isAssignableFrom(handlerClass)) {
            isSomeFileHandler_ = true;
            handlerType_ = 8;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_OTHERFILE");

        } else if (MULTIFILEHANDLER_CLASS.isAssignableFrom(handlerClass)) {
            isSomeFileHandler_ = true;
            isSomeASCIIFileHandler_ = true;
            handlerType_ = 8;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_OTHERFILE");

        } else if (FILEHANDLER_CLASS.isAssignableFrom(handlerClass)) {
            isSomeFileHandler_ = true;
            isSomeASCIIFileHandler_ = true;
            handlerType_ = 8;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_OTHERFILE");

        } else if (DATABASEHANDLER_CLASS.isAssignableFrom(handlerClass)) {
            handlerType_ = 3;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_OTHERDATABASE");

        } else if (SOCKETHANDLER_CLASS.isAssignableFrom(handlerClass)) {
            handlerType_ = 9;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_SOCKET");
        } else if (TEXTAREAHANDLER_CLASS.isAssignableFrom(handlerClass)) {
            handlerType_ = 10;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_TEXTAREA");
        } else {
            handlerType_ = 11;
            handlerTypeDescr_ = getIntlService().getString(getContext(), RESOURCEBUNDLENAME, "HANDLER_UNRECOGNIZED");
        }

    }
}
