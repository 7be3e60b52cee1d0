// Part of the replacement for the ORB library package com.objectspace.voyager.message (stand-in): finds the
// method named by a OneWay/Sync call ("name" or "name(type,type)") and runs it.
package com.objectspace.voyager.message;

import com.objectspace.voyager.RuntimeRemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class Invocation {

  static Method find(Object target, String spec, Object[] args) {
    int paren = spec.indexOf('(');
    String name = paren < 0 ? spec : spec.substring(0, paren);
    String[] types = null;
    if (paren >= 0) {
      String list = spec.substring(paren + 1, spec.lastIndexOf(')')).trim();
      types = list.length() == 0 ? new String[0] : list.split("\\s*,\\s*");
    }
    int count = args == null ? 0 : args.length;
    java.util.ArrayList all = new java.util.ArrayList();
    for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
      Class[] is = c.getInterfaces();
      for (int i = 0; i < is.length; i++)
        if (java.lang.reflect.Modifier.isPublic(is[i].getModifiers()))
          all.addAll(java.util.Arrays.asList(is[i].getMethods()));
    }
    if (!java.lang.reflect.Proxy.isProxyClass(target.getClass()))
      all.addAll(java.util.Arrays.asList(target.getClass().getMethods()));
    Method[] methods = (Method[]) all.toArray(new Method[0]);
    for (int i = 0; i < methods.length; i++) {
      Method m = methods[i];
      Class[] p = m.getParameterTypes();
      if (!m.getName().equals(name) || p.length != count)
        continue;
      boolean match = true;
      for (int j = 0; j < p.length && match; j++) {
        if (types != null)
          match = p[j].getTypeName().equals(types[j]);
        else if (args[j] != null)
          match = wrapper(p[j]).isInstance(args[j]);
        else
          match = !p[j].isPrimitive();
      }
      if (match) {
        try {
          m.setAccessible(true);
        } catch (RuntimeException e) {
        }
        return m;
      }
    }
    throw new RuntimeRemoteException(new NoSuchMethodException(target.getClass().getName() + "." + spec));
  }

  static Object run(Method m, Object target, Object[] args) {
    try {
      return m.invoke(target, args);
    } catch (InvocationTargetException e) {
      Throwable t = e.getTargetException();
      if (t instanceof RuntimeException)
        throw (RuntimeException) t;
      if (t instanceof Error)
        throw (Error) t;
      throw new RuntimeRemoteException((Exception) t);
    } catch (IllegalAccessException e) {
      throw new RuntimeRemoteException(e);
    }
  }

  private static Class wrapper(Class c) {
    if (!c.isPrimitive())
      return c;
    if (c == int.class) return Integer.class;
    if (c == long.class) return Long.class;
    if (c == boolean.class) return Boolean.class;
    if (c == short.class) return Short.class;
    if (c == byte.class) return Byte.class;
    if (c == char.class) return Character.class;
    if (c == float.class) return Float.class;
    return Double.class;
  }
}
