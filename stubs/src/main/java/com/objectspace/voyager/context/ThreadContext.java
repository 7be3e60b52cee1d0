// Replacement for the ORB library class com.objectspace.voyager.context.ThreadContext (stand-in): the context
// container of the current thread.
package com.objectspace.voyager.context;

public class ThreadContext {

  private static ThreadLocal current = new ThreadLocal();

  public static ContextContainer getCurrent() {
    ContextContainer c = (ContextContainer) current.get();
    if (c == null) {
      c = new ContextContainer();
      current.set(c);
    }
    return c;
  }

  public static void setCurrent(ContextContainer container) {
    current.set(container);
  }
}
