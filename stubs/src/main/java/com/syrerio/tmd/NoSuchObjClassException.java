/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

/** The object class is not known. */
public class NoSuchObjClassException extends TmdException {
    public NoSuchObjClassException(String msg) {
        super(msg);
    }
}
