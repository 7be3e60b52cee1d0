// Replacement for the ORB library interface com.objectspace.voyager.system.IService (stand-in): a service of the
// ORB (such as a transport) registered with Voyager.registerService; Voyager.startup starts and Voyager.shutdown
// stops each registered service.
package com.objectspace.voyager.system;

import com.objectspace.voyager.StartupException;

public interface IService {

  String getId();

  void startup() throws StartupException;

  void shutdown();
}
