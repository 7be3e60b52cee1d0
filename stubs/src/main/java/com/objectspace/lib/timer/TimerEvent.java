// Replacement for the ORB library class com.objectspace.lib.timer.TimerEvent (stand-in): the alarm of a Timer went
// off.
package com.objectspace.lib.timer;

import java.util.EventObject;

public class TimerEvent extends EventObject {

  public TimerEvent(Timer timer) {
    super(timer);
  }

  public Timer getTimer() {
    return (Timer) getSource();
  }
}
