// Replacement for the outside logging library's AllMaskFilter (not served by any registry): accepts a
// record when all bits of its type are in the mask.
package com.ibm.logging;

public class AllMaskFilter extends MaskFilter {

  public AllMaskFilter(String name, String description) {
    super(name, description);
  }

  protected boolean accepts(long type, long mask) {
    return (type & ~mask) == 0L && type != 0L;
  }
}
