/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import com.syrerio.util.ex.LocalizedException;

/** A directory operation failed; the message tells what and on which entry. */
public class TmdException extends LocalizedException {
    public TmdException(String msg) {
        super(msg, null, (Exception) null);
    }
}
