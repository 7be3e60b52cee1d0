/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

/** No entry has the name. */
public class TmdNameNotFoundException extends TmdException {
    public TmdNameNotFoundException(String msg) {
        super(msg);
    }
}
