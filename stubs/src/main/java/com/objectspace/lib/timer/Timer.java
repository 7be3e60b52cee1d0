// Replacement for the ORB library class com.objectspace.lib.timer.Timer (stand-in): a one-shot alarm. alarmAfter
// sets it to go off after the given milliseconds (replacing an alarm already set), clearAlarm cancels it; when it
// goes off, each listener gets a TimerEvent on the shared timer thread.
package com.objectspace.lib.timer;

import java.util.TimerTask;
import java.util.Vector;

public class Timer {

  private static final java.util.Timer thread = new java.util.Timer("voyager-timer", true);

  private final Vector listeners = new Vector();
  private TimerTask alarm;

  public Timer() {
  }

  public void addTimerListener(TimerListener listener) {
    if (!listeners.contains(listener))
      listeners.addElement(listener);
  }

  public synchronized void alarmAfter(int milliseconds) {
    clearAlarm();
    alarm = new TimerTask() {
      public void run() {
        synchronized (Timer.this) {
          if (alarm != this)
            return;
          alarm = null;
        }
        TimerEvent event = new TimerEvent(Timer.this);
        Object[] l = listeners.toArray();
        for (int i = 0; i < l.length; i++)
          ((TimerListener) l[i]).timerExpired(event);
      }
    };
    thread.schedule(alarm, Math.max(0, milliseconds));
  }

  public synchronized void clearAlarm() {
    if (alarm != null)
      alarm.cancel();
    alarm = null;
  }
}
