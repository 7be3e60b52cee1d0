// Replacement for the ORB library interface com.objectspace.voyager.context.IProtocolAdapter (stand-in): holds
// the context controllers that take part in every remote call.
package com.objectspace.voyager.context;

public interface IProtocolAdapter {

  void addController(IContextController controller);

  IContextController[] getControllers();
}
