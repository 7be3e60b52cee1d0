// Replacement for the ORB library class com.objectspace.voyager.message.OneWay (stand-in): calls a method given
// by name on an object or proxy without waiting: a remote object gets the call sent and nothing is read back; a
// local one runs it on an ORB thread. Results and failures are dropped.
package com.objectspace.voyager.message;

import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.Remoting;
import com.objectspace.voyager.ThreadManager;

import java.lang.reflect.Method;

public class OneWay {

  public static void invoke(final Object target, String method, final Object[] args) {
    final Method m = Invocation.find(target, method, args);
    if (target instanceof Proxy && !((Proxy) target).isLocal()) {
      Remoting.oneWay((Proxy) target, m, args);
      return;
    }
    ThreadManager.assignThreadTo(new Runnable() {
      public void run() {
        try {
          Invocation.run(m, target, args);
        } catch (RuntimeException e) {
        } catch (Error e) {
        }
      }
    }, "voyager-oneway");
  }
}
