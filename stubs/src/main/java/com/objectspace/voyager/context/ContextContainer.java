// Replacement for the ORB library class com.objectspace.voyager.context.ContextContainer (stand-in): the values
// that context controllers keep for the call running on the current thread.
package com.objectspace.voyager.context;

import java.util.Hashtable;

public class ContextContainer {

  private Hashtable values = new Hashtable();

  public Object get(String key) {
    return values.get(key);
  }

  public void put(String key, Object value) {
    if (value == null)
      values.remove(key);
    else
      values.put(key, value);
  }
}
