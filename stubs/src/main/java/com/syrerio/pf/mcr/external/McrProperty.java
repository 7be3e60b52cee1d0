// Replacement for the console framework's com.syrerio.pf.mcr.external.McrProperty (stand-in): a named value. There is
// a public constructor per value class, which the console looks up by the value's class.
package com.syrerio.pf.mcr.external;

import java.io.Serializable;

public class McrProperty implements Serializable {

  private final McrPropertyName propertyName;
  private final Object value;

  public McrProperty(McrPropertyName propertyName, String value) {
    this(propertyName, (Object) value);
  }

  public McrProperty(McrPropertyName propertyName, Boolean value) {
    this(propertyName, (Object) value);
  }

  public McrProperty(McrPropertyName propertyName, Integer value) {
    this(propertyName, (Object) value);
  }

  public McrProperty(McrPropertyName propertyName, Long value) {
    this(propertyName, (Object) value);
  }

  public McrProperty(McrPropertyName propertyName, McrID value) {
    this(propertyName, (Object) value);
  }

  private McrProperty(McrPropertyName propertyName, Object value) {
    this.propertyName = propertyName;
    this.value = value;
  }

  public McrPropertyName getPropertyName() {
    return propertyName;
  }

  public Object getValue() {
    return value;
  }
}
