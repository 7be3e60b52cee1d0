// Replacement for the ORB library interface com.objectspace.lib.timer.TimerListener (stand-in): told when the alarm
// of a Timer it listens to goes off.
package com.objectspace.lib.timer;

public interface TimerListener {

  void timerExpired(TimerEvent event);
}
