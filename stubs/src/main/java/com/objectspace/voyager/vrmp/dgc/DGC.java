// Replacement for the ORB library class com.objectspace.voyager.vrmp.dgc.DGC (stand-in): the settings of the
// distributed garbage collector. This stand-in has no distributed collection: exported objects stay until
// Proxy.unexport or Voyager.shutdown, so the settings have no effect.
package com.objectspace.voyager.vrmp.dgc;

public class DGC {

  public static void setCycleTime(long time) {
  }

  public static void setDiscardDelay(long delay) {
  }

  public static void setForceFinalization(boolean flag) {
  }

  public static void setForceGC(boolean flag) {
  }
}
