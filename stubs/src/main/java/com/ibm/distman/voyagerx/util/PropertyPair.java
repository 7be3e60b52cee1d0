// Replacement for the library class com.ibm.distman.voyagerx.util.PropertyPair (stand-in): a key and its value, as
// the tree's Property keeps them.
package com.ibm.distman.voyagerx.util;

public class PropertyPair {

  public Object key;
  public Object value;

  public PropertyPair(Object key, Object value) {
    this.key = key;
    this.value = value;
  }
}
