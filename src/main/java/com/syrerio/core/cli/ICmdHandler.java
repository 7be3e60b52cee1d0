package com.syrerio.core.cli;

/**
 * The client side of a running command: connects the command's stdin.
 */
public interface ICmdHandler {
    /** Connects stdin to the sink, in text or binary mode. */
    void connect(IOrbSink inputStreamSink, boolean isTextStream);
}
