package com.syrerio.util;

import java.util.concurrent.ScheduledFuture;

/**
 * A wake-up scheduled by TimerService; it is only passed back to
 * TimerService.cancelWakeUp.
 */
public final class Timer {

    /**
     * Set by scheduleWakeUp right after construction; cancelWakeUp tolerates null.
     */
    ScheduledFuture future;

    Timer() {
    }
}
