// Replacement for the ORB library class com.objectspace.voyager.message.Sync (stand-in): calls a method given by
// name ("name" or "name(type,...)") on an object or proxy and waits for its result.
package com.objectspace.voyager.message;

import java.lang.reflect.Method;

public class Sync {

  public static Object invoke(Object target, String method, Object[] args) {
    Method m = Invocation.find(target, method, args);
    return Invocation.run(m, target, args);
  }
}
