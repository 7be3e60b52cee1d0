// Replacement for the console framework's com.syrerio.pf.mcr.external.McrPropertyMap (stand-in): properties by name.
package com.syrerio.pf.mcr.external;

import java.io.Serializable;
import java.util.HashMap;

public class McrPropertyMap implements Serializable {

  private final HashMap properties = new HashMap();

  public void put(McrProperty property) {
    properties.put(property.getPropertyName().getName(), property);
  }

  public void putAll(McrPropertyMap other) {
    properties.putAll(other.properties);
  }

  public McrProperty get(String name) {
    return (McrProperty) properties.get(name);
  }
}
