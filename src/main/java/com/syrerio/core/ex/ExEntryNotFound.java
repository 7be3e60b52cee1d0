package com.syrerio.core.ex;

/**
 * Thrown when a named entry is missing from a specific container.
 */
public class ExEntryNotFound extends ExNotFound {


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
        defaultMsg = "{0,date} : {0,time} : Object {1} not found in {2}";
    }


    /**
     *  Constructor - called for a specific object entry
     *  in a specific container.
     *
     *  @param  msg  Entry that was not found in container
     *  @param  container Entry container
     */
    public ExEntryNotFound(String msg, String container) {
  // msg is placed at {1}.
  super(msg);
        // The container must be the first addArg call so that it lands at {2}.
        addArg(container);
        instanceMsg = "{0,date} : {0,time} : Object {1} not found in {2}";
    } // ExEntryNotFound(.,.)

 
    /**
     *  Constructor - minimal.
     *
     *  @param  msg  name of non-existant object
     */
    private ExEntryNotFound(String msg) {
        // This path supplies no container argument for {2}.
        super(msg);
    } // ExEntryNotFound(.)

} // ExEntryNotFound
