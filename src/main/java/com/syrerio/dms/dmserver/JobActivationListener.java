package com.syrerio.dms.dmserver;

/**
 * The JobActivationListener interface is for the implementation of jobActivated.
 * This is an async call from the job coordinator to perform an asynchronous
 * delivery.
 */
public interface JobActivationListener
 {
    public final static String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * Used to notify a job has been activated.
     *
     * @param jobID the id of the job
     * @param activeJobIDs The jobs that were activated.
     */
   public void jobActivated(Long jobID, Long[] activeJobIDs);

}
