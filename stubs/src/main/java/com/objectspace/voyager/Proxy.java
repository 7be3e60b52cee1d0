// Replacement for the ORB library class com.objectspace.voyager.Proxy (stand-in). A proxy is a
// java.lang.reflect.Proxy that implements this interface and every public interface of its object; calls on it
// run on the object directly when it lives in this VM and otherwise over the transport of its ORB's address.
package com.objectspace.voyager;

import com.objectspace.voyager.orb.ExportException;
import com.objectspace.voyager.reference.IProxy;

public interface Proxy extends IProxy {

  /** The object itself when it lives in this VM, else null. */
  Object getLocal();

  boolean isLocal();

  boolean isExported();

  /** hashCode() of the object, asked of the VM it lives in. */
  int remoteHashCode();

  /** "scheme://host:port/id": Namespace.lookup of this string in any VM returns a proxy to the same object. */
  String toExternalForm();

  /** Returns a proxy for the object (the object itself if it is already a proxy) and exports it. */
  static Proxy of(Object object) {
    return Remoting.proxyOf(object);
  }

  /** Like of, and starts the ORB's listener if it is not running, so that other VMs can reach the object. */
  static Proxy export(Object object) throws ExportException {
    Proxy p = Remoting.proxyOf(object);
    try {
      Remoting.localUrl();
    } catch (RuntimeRemoteException e) {
      throw new ExportException(e.toString());
    }
    return p;
  }

  /** Withdraws the object: later remote calls on it end in ObjectNotFoundException. */
  static void unexport(Proxy proxy) {
    Remoting.unexport(proxy);
  }
}
