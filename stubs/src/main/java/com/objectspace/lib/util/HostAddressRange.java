// Replacement for the ORB library class com.objectspace.lib.util.HostAddressRange (stand-in): a set of hosts written
// as a host name or dotted address in which any part may be "*" ("10.1.*.*"); "*" alone stands for every host.
// A range includes another when each of its parts is "*" or equal to the other's part.
package com.objectspace.lib.util;

import java.io.Serializable;

public class HostAddressRange implements Serializable {

  private final String range;

  public HostAddressRange(String range) {
    this.range = range.trim().toLowerCase();
  }

  public boolean includes(HostAddressRange other) {
    if (range.equals("*"))
      return true;
    String[] mine = range.split("\\.");
    String[] theirs = other.range.split("\\.");
    if (mine.length != theirs.length)
      return false;
    for (int i = 0; i < mine.length; i++)
      if (!mine[i].equals("*") && !mine[i].equals(theirs[i]))
        return false;
    return true;
  }

  public boolean equals(Object other) {
    return other instanceof HostAddressRange && ((HostAddressRange) other).range.equals(range);
  }

  public int hashCode() {
    return range.hashCode();
  }

  public String toString() {
    return range;
  }
}
