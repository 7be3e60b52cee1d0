// Replacement for the ORB library class com.objectspace.lib.sync.InvokerHashtable (stand-in): a Hashtable whose
// missing values are built on demand, once per key, by an Invocable.
package com.objectspace.lib.sync;

import com.objectspace.lib.sync.invocable.Invocable;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

public class InvokerHashtable extends Hashtable {

  public InvokerHashtable(int capacity) {
    super(capacity);
  }

  /** The value of key; when there is none, the one builder returns, kept under key unless it is null. */
  public synchronized Object buildValue(Object key, Invocable builder) throws InvocationTargetException {
    Object value = get(key);
    if (value == null) {
      value = builder.invoke();
      if (value != null)
        put(key, value);
    }
    return value;
  }
}
