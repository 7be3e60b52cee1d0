// Replacement for the outside logging library's AnyMaskFilter (not served by any registry): accepts a
// record when its type shares at least one bit with the mask.
package com.ibm.logging;

public class AnyMaskFilter extends MaskFilter {

  public AnyMaskFilter(String name, String description) {
    super(name, description);
  }

  protected boolean accepts(long type, long mask) {
    return (type & mask) != 0L;
  }
}
