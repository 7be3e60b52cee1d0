// Replacement for the console framework's com.syrerio.pf.mcr.external.McrPropertyName (stand-in): the name and the
// value class name of a property or transient. Maps of properties and transients are keyed by the name alone.
package com.syrerio.pf.mcr.external;

import java.io.Serializable;

public class McrPropertyName implements Serializable {

  private final String name;
  private final String type;

  public McrPropertyName(String name, String type) {
    this(name, type, false);
  }

  public McrPropertyName(String name, String type, boolean isTransient) {
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public boolean equals(Object o) {
    return o instanceof McrPropertyName && String.valueOf(name).equals(String.valueOf(((McrPropertyName) o).name));
  }

  public int hashCode() {
    return String.valueOf(name).hashCode();
  }

  public String toString() {
    return name + "(" + type + ")";
  }
}
