package com.syrerio.tes.metates;

/**
 * Told of the statistics of each interval.
 */
public interface SnapshotListener
{
    /**
     * Called with one Snapshot for each statistics interval.
     */
    public void onSnapshot(Snapshot snapshot);
}
