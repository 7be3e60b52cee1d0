// Replacement for the ORB library class com.objectspace.lib.util.UnSyncStringBuffer (stand-in): an
// unsynchronized string buffer.
package com.objectspace.lib.util;

public final class UnSyncStringBuffer {

  private final StringBuilder sb;

  public UnSyncStringBuffer() {
    sb = new StringBuilder();
  }

  public UnSyncStringBuffer(int capacity) {
    sb = new StringBuilder(capacity);
  }

  public UnSyncStringBuffer append(String s) {
    sb.append(s);
    return this;
  }

  public UnSyncStringBuffer append(char c) {
    sb.append(c);
    return this;
  }

  public UnSyncStringBuffer append(int i) {
    sb.append(i);
    return this;
  }

  public String toString() {
    return sb.toString();
  }
}
