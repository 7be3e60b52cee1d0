package com.syrerio.util;

/**
 * A long option for GetOpt: its name, whether it takes an argument and the character
 * getopt() returns for it.
 */
public class LongOpt {

    public static final int NO_ARGUMENT = 0;
    public static final int REQUIRED_ARGUMENT = 1;
    public static final int OPTIONAL_ARGUMENT = 2;

    /**
     * Package-private so that GetOpt reads them directly.
     */
    String name;
    int hasArg;
    char val;

    /**
     * @param name   the option name without dashes, e.g. "message" for -message / --message
     * @param hasArg NO_ARGUMENT, REQUIRED_ARGUMENT or OPTIONAL_ARGUMENT (only as name=value)
     * @param val    the character getopt() returns when this option is found
     */
    public LongOpt(String name, int hasArg, char val) {
        // Only the three constants are accepted, so GetOpt never sees another value.
        if (hasArg < NO_ARGUMENT || hasArg > OPTIONAL_ARGUMENT)
            throw new IllegalArgumentException("invalid value for hasArg: " + hasArg);
        this.name = name;
        this.hasArg = hasArg;
        this.val = val;
    }
}
