// Replacement for the ORB library interface com.objectspace.voyager.context.IContextController (stand-in): a
// controller gives a value to send with each remote call (getPropagationContext, type 0 = request, 1 = reply) and
// receives it at the other end (updateContainer).
package com.objectspace.voyager.context;

import com.objectspace.voyager.reference.Function;
import com.objectspace.voyager.reference.IProxy;
import com.objectspace.voyager.transport.ITransportConnection;

public interface IContextController {

  Object getID();

  Object getPropagationContext(ContextContainer container, IProxy proxy, Function func, Object[] parms, int type);

  void updateContainer(ContextContainer container, Object context, int type, ITransportConnection connection);
}
