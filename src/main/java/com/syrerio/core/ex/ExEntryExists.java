package com.syrerio.core.ex;

/**
 * Thrown when an entry is present in a container although it should not be.
 */
public class ExEntryExists extends ExExists {


    private static final String COPYRIGHT = "\n"
        + "Licensed Materials - Property of Example Vendor\n"
        + "\n"
        + "5698-TKS\n"
        + "\n"
        + "Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n"
        + "\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";


    /**
     * This class's default format; it hides ExException.defaultMsg, so setting it changes no other
     * class's default.
     */
    static String defaultMsg;

    static {
        defaultMsg = "{0,date} : {0,time} : {1} exists in {2}";
    }


    /**
     *  Constructor - called for a specific object entry
     *  in a specific container.
     *
     *  @param  obj  Entry that exists in container
     *  @param  container Entry container
     */
    public ExEntryExists(String obj, String container) {
        // obj becomes getMessage(), which format places at {1}.
        super(obj);
        // The container becomes args[0], which format places at {2}: for ("a", "dir"), fmtArgs is
        // [date, "a", "dir"].
        addArg(container);
        instanceMsg = "{0,date} : {0,time} : {1} exists in {2}";
    } // ExEntryExists(.,.)


    /**
     *  Constructor - minimal.
     *
     *  @param  obj  name of existing object
     */
    private ExEntryExists(String obj) {
        // This path adds no container, so a format that uses {2} has nothing to put there.
        super(obj);
    } // ExEntryExists(.)
} // ExEntryExists
