// Part of the replacement for the ORB library com.objectspace.voyager (stand-in): the invocation handler behind
// every proxy. It names its object by the URL of the VM holding it and an object id; serialized with a proxy it
// becomes a remote reference, and turns local again when it comes back to that VM.
package com.objectspace.voyager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class Reference implements InvocationHandler, Serializable {

  private static final long serialVersionUID = 1L;

  String url;
  final String id;
  final String className;
  final boolean forwardToString;
  transient Object local;

  Reference(String id, Object local, boolean forwardToString) {
    this.id = id;
    this.local = local;
    this.className = local.getClass().getName();
    this.forwardToString = forwardToString;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    Class declaring = method.getDeclaringClass();
    String name = method.getName();
    if (declaring == Proxy.class) {
      if (name.equals("getLocal"))
        return local;
      if (name.equals("isLocal"))
        return Boolean.valueOf(local != null);
      if (name.equals("isExported"))
        return Boolean.valueOf(local == null || Remoting.isExported(id));
      if (name.equals("toExternalForm"))
        return externalForm();
      if (name.equals("remoteHashCode"))
        return local != null ? Integer.valueOf(local.hashCode())
            : Remoting.call(this, (Proxy) proxy, Object.class.getMethod("hashCode"), null, false);
    }
    if (declaring == Object.class) {
      if (name.equals("equals")) {
        Reference other = Remoting.referenceOf(args[0]);
        return Boolean.valueOf(other != null && other.id.equals(id));
      }
      if (name.equals("hashCode"))
        return Integer.valueOf(id.hashCode());
      if (name.equals("toString") && !forwardToString)
        return "Proxy(" + className + ")" + (url == null ? "" : externalForm());
    }
    if (local != null) {
      try {
        return method.invoke(local, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    return Remoting.call(this, (Proxy) proxy, method, args, false);
  }

  String externalForm() {
    return (url == null ? Remoting.localUrl() : url) + "/" + id;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    if (url == null)
      url = Remoting.localUrl();
    out.defaultWriteObject();
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    if (Remoting.isLocalUrl(url))
      local = Remoting.exported(id);
  }
}
