package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASTraceLogger;

 /**
  // * DeviceConfigurationJob --< abstract extension of a job which
  // * will be responsible to perform a configuration activity on a device.
  // */

 public abstract class DeviceConfigurationJob extends DeviceJob
 {

  /**
   * This class adds only two no-op post-processing hooks to DeviceJob; subclasses override
   * whichever form they need.
   */
  public  static final String copyright =
"\n\n(C) Copyright Acme Systems 2000, 2002\n\n";

/**
  // * performPostProcessing - ALTERNATE form which takes the inventory collected from the device.
  // * This class implements empty method, but can be overwritten by a subclass
  // *
  // * @param Object iTree an inventory tree
  // */
 public void performPostProcessing(Object iTree) throws DeviceManagementException
 {
  // This form does nothing here beyond tracing; iTree is ignored until a subclass overrides this
  // method.
  DMRASTraceLogger.entry(this, "performPostProcessing",  0);

  DMRASTraceLogger.exit(this, "performPostProcessing",  0);
 }

 /** <I>Optional Hook<P>.
  * performPostProcessing - hook for extended processing of the job.
  * This class implements empty method, but can be overwritten by a subclass
  */
 public void performPostProcessing() throws DeviceManagementException
 {
  // This form does nothing here beyond tracing, so skipping the override is harmless.
  DMRASTraceLogger.entry(this, "performPostProcessing",  0);

  DMRASTraceLogger.exit(this, "performPostProcessing",  0);
 }
}
