package com.syrerio.eDMS;

import java.util.Calendar;

public class TimerTicker implements Runnable {

    public static final String copyright      =
        "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    private boolean           notStopped     = true;
    /**
     * The thread is made with the field initialiser and started in init(), so every constructor
     * begins ticking.
     */
    private Thread            thread         = new Thread(this);
    private long              timeBetweenTicksInMilliseconds = 1000L;

    /**
     * Starts ticking once per second.
     */
    public TimerTicker() {
        super();
        init();
    }

    /**
     * Starts ticking with the given interval.
     * @param ms time between ticks in milliseconds
     */
    public TimerTicker(long ms) {
        super();
        // The value goes to Thread.sleep; a negative value makes it throw IllegalArgumentException
        // on the ticker thread.
        timeBetweenTicksInMilliseconds = ms;
        init();
    }

    private void init() {
        thread.setName("TimerTicker");
        thread.start();
    }

    void stop() {
        notStopped = false;
        // The interrupt cuts the sleep short, so stop takes effect now, not after a full interval.
        thread.interrupt();
    }

    /**
     * Prints the seconds elapsed since start on every tick.
     */
    public void run() {
        Calendar startTime = Calendar.getInstance();
        // This resets the flag, so a stop() before the thread runs is lost and ticking carries on.
        notStopped = true;
        while (notStopped) {
            try {
                if (notStopped) {
                    long deltaTimeInMilliseconds =
                        Calendar.getInstance().getTimeInMillis()
                            - startTime.getTimeInMillis();
                    // Whole seconds since start, rounded down: 2500 ms shows as 2.
                    long deltaTimeInSeconds =
                        deltaTimeInMilliseconds / 1000;
                    System.out.println("TICK " + deltaTimeInSeconds);
                }
                Thread.sleep(timeBetweenTicksInMilliseconds);
            } catch (InterruptedException e) {
                // seems that we were interrupted 
                // by a call to stop()
            }
        }
    }

}
