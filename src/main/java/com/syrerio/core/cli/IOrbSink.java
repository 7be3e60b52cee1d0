package com.syrerio.core.cli;

import java.io.IOException;

/**
 * Receives the bytes of one stream of a CLI session, across the ORB.
 */
public interface IOrbSink {
    /**
     * Each call passes the next chunk of bytes of this sink's stream.
     */
    void receive(byte[] buf) throws IOException;
    void receivedLast() throws IOException;
    void flush() throws IOException;
}
