package com.syrerio.tes.metates;

/**
 * Message statistics of a producer or consumer.
 */
public interface Statistics
{
    /**
     * Snapshot listeners get one Snapshot per interval, and setInterval changes the length of that
     * interval.
     */
    public void addSnapshotListener(SnapshotListener listener);

    public void removeSnapshotListener(SnapshotListener listener);

    public void close();

    public long getAverageMessageSize();

    public long getLargestMessageSize();

    public long getNumberOfMessages();

    public int getInterval();

    public void setInterval(int newInterval);

    public boolean isCollectAllStatistics();

    public void setCollectAllStatistics(boolean setting);
}
