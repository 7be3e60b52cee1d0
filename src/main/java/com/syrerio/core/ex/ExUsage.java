package com.syrerio.core.ex;

/**
 * Usage is to be thrown when a certain parameter or set of
 * parameters is expected/required for a particular command.
 */
public class ExUsage extends ExException {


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
        defaultMsg = "{0,date} : {0,time} : Usage {1} : {2}";
    }


    /**
     * Constructor is private so that it cannot be called
     * by an outside entity.
     *
     * @param  cmd	bad command.
     */
    private ExUsage(String cmd) {
        // This path supplies no usage text for {2}; it is private, so only this class can reach
        // it.
        super(cmd);
    } // ExUsage(.)


    /**
     * Constructor.
     *
     * @param  cmd	bad command.
     * @param  usage	usage string.
     */
    public ExUsage(String cmd, String usage) {
        // The command is placed at {1}.
        super(cmd);
        instanceMsg = "{0,date} : {0,time} : Usage {1} : {2}";
        // The usage string becomes args[0], which is {2}.
        addArg(usage);
    } // ExUsage(.,.)
} // ExUsage
