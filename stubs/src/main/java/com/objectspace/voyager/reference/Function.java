// Replacement for the ORB library class com.objectspace.voyager.reference.Function (stand-in): the method of a
// remote call, as handed to context controllers.
package com.objectspace.voyager.reference;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Function {

  public Method method;
  public short index;
  public boolean synced;

  public Function(Method method, short index) {
    this.method = method;
    this.index = index;
  }

  public Object invoke(Object target, Object[] args)
    throws IllegalAccessException, InvocationTargetException {
    return method.invoke(target, args);
  }
}
