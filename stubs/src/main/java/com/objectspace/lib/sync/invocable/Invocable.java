// Replacement for the ORB library class com.objectspace.lib.sync.invocable.Invocable (stand-in): a public method
// of a target, found by name and number of arguments, with the arguments to call it with.
package com.objectspace.lib.sync.invocable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Invocable {

  private final Object target;
  private final Method method;
  private final Object[] args;

  private Invocable(Object target, Method method, Object[] args) {
    this.target = target;
    this.method = method;
    this.args = args;
  }

  public static Invocable create(Class type, Object target, String methodName, Object[] args)
    throws NoSuchMethodException {
    Method[] methods = type.getMethods();
    int count = args == null ? 0 : args.length;
    for (int i = 0; i < methods.length; i++)
      if (methods[i].getName().equals(methodName) && methods[i].getParameterTypes().length == count)
        return new Invocable(target, methods[i], args);
    throw new NoSuchMethodException(type.getName() + "." + methodName);
  }

  /** Calls the method; what it throws comes as the target of an InvocationTargetException. */
  public Object invoke() throws InvocationTargetException {
    try {
      return method.invoke(target, args);
    } catch (IllegalAccessException e) {
      throw new InvocationTargetException(e);
    }
  }
}
