// Replacement for the SyncML toolkit's SmlException (not served by any registry): a message
// cannot be encoded or decoded.
package com.ibm.syncml.core;

public class SmlException extends Exception {

    public SmlException(String message) {
        super(message);
    }
}
