package com.syrerio.core.ex;

/**
 * Generic error base thrown when unable to perform any of the
 * system level calls.
 */
public class ExSyscall extends ExException {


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
        defaultMsg = "{0,date} : {0,time} : system call {1} returned error {2}";
    }


    /**
     * Constructor.
     *
     * @param  func	system call that failed.
     */
    public ExSyscall(String func) {
        // The call name becomes {1}.
        super(func);
        // No return value or error is given on this path, so the pattern stops at {1}.
        instanceMsg = "{0,date} : {0,time} : system call {1} returned an error";
    } // ExSyscall(.)


    /**
     * Constructor.
     *
     * @param  func		system call that failed.
     * @param  retVal	value returned by the call.
     */
    public ExSyscall(String func, long retVal) {
        super(func);
        // {2} here is the return value, the only added argument; for a return of -1 it reads
        // "returned -1".
        instanceMsg = "{0,date} : {0,time} : system call {1} returned {2}";
        addArg(Long.toString(retVal));
    } // ExSyscall(.,.)


    /**
     * Constructor.
     *
     * @param  func	system call that failed.
     * @param  err	error message.
     */
    public ExSyscall(String func, String err) {
        super(func);
        instanceMsg = "{0,date} : {0,time} : system call {1} returned error {2}";
        // Assigning args directly, rather than through addArg, leaves err at {2} exactly as addArg
        // would on a fresh object.
        args = new Object[1];
        args[0] = err;
    } // ExSyscall(.,.)


     /**
     * Constructor.
     *
     * @param  func	system call that failed.
     * @param  err	error message.
     * @param  retVal	value returned by the call.
     */
    public ExSyscall(String func, String err, long retVal) {
        super(func);
        // The order of the addArg calls below fixes err at {2} and retVal at {3}.
        instanceMsg = "{0,date} : {0,time} : system call {1} returned {3} : ''{2}";
        addArg(err);
        // This must follow addArg(err), because its position determines which placeholder it
        // fills.
        addArg(Long.toString(retVal));
    } // ExSyscall(.,.,.)
} // ExSyscall
