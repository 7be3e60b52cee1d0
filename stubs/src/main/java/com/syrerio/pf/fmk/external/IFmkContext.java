// Replacement for the console framework's com.syrerio.pf.fmk.external.IFmkContext (stand-in): the service locator of one signed-on user.
package com.syrerio.pf.fmk.external;

public interface IFmkContext {

  /** The service implementing the given interface, or null. */
  Object getService(Class serviceInterface);

  FmkSession getSession();
}
