package com.syrerio.util.j2sdk13;

/**
 * A task to be run once by a scheduler such as com.syrerio.util.OddJobs. Unlike
 * java.util.TimerTask, the same task may be scheduled again (for example from its own
 * run() method) once it has run.
 */
public abstract class TimerTask implements Runnable {

    /**
     * The task keeps no scheduling state of its own, so it can be scheduled again.
     */
    protected TimerTask() {
    }

    /**
     * The work of the task.
     */
    public abstract void run();
}
