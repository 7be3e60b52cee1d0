// Replacement for the ORB library class com.objectspace.voyager.context.Context (stand-in): the default protocol
// adapter whose controllers take part in every remote call of this ORB.
package com.objectspace.voyager.context;

import java.util.Vector;

public class Context {

  private static final IProtocolAdapter defaultAdapter = new IProtocolAdapter() {
    private Vector controllers = new Vector();

    public synchronized void addController(IContextController controller) {
      controllers.addElement(controller);
    }

    public synchronized IContextController[] getControllers() {
      IContextController[] c = new IContextController[controllers.size()];
      controllers.copyInto(c);
      return c;
    }
  };

  public static IProtocolAdapter getDefaultAdapter() {
    return defaultAdapter;
  }
}
