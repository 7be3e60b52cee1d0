// Replacement for the SyncML toolkit's BufferFullException (not served by any registry): a
// command does not fit into the space left in an incrementally built message.
package com.ibm.syncml.core;

public class BufferFullException extends SmlException {

    public BufferFullException(int needed, int left) {
        super("command needs " + needed + " bytes, " + left + " left");
    }
}
