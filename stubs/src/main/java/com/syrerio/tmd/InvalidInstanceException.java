/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

/** The context of a new entry does not exist. */
public class InvalidInstanceException extends TmdException {
    public InvalidInstanceException(String msg) {
        super(msg);
    }
}
