// Replacement for the ORB library class com.objectspace.lib.io.UsagePrinter (stand-in): prints the usage line of a
// command-line flag on standard output.
package com.objectspace.lib.io;

public class UsagePrinter {

  public void print(String flag, String description) {
    System.out.println("  " + flag + "\t" + description);
  }
}
