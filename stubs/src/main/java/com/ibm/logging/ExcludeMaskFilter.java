// Replacement for the outside logging library's ExcludeMaskFilter (not served by any registry): accepts a
// record when its type shares no bit with the mask.
package com.ibm.logging;

public class ExcludeMaskFilter extends MaskFilter {

  public ExcludeMaskFilter(String name, String description) {
    super(name, description);
  }

  protected boolean accepts(long type, long mask) {
    return (type & mask) == 0L;
  }
}
