package com.syrerio.tes.metates;

/**
 * The message counts of one interval of a producer or consumer.
 */
public interface Snapshot extends java.io.Serializable
{
    public long getBytesProcessed();

    public long getLargestMessageSize();

    /**
     * Counts one interval only; the running total is Statistics.getNumberOfMessages.
     */
    public int getNumberOfMessages();

    public boolean isCollectAllStatistics();
}
