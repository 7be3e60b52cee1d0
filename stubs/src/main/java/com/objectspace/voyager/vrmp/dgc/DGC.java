// Replacement for the ORB library class com.objectspace.voyager.vrmp.dgc.DGC (stand-in): the settings of the
// distributed garbage collector. This stand-in has no distributed collection: exported objects stay until
// Proxy.unexport or Voyager.shutdown, so the settings are only kept.
package com.objectspace.voyager.vrmp.dgc;

public class DGC {

  private static long cycleTime;
  private static long discardDelay;
  private static boolean forceFinalization;
  private static boolean forceGC;

  public static void setCycleTime(long time) {
    cycleTime = time;
  }

  public static void setDiscardDelay(long delay) {
    discardDelay = delay;
  }

  public static void setForceFinalization(boolean flag) {
    forceFinalization = flag;
  }

  public static void setForceGC(boolean flag) {
    forceGC = flag;
  }
}
