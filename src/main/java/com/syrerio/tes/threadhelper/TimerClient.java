package com.syrerio.tes.threadhelper;

public interface TimerClient
/**
 * A class implementing the TimerClient interface will
 * be notified every second by the TimerServer.
 *
 */
{
  /**
   * Called on the timer thread while the TimerServer's lock is held.
   */
  public void onSecond();
}
