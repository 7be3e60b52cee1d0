// Replacement for the outside logging library's MaskFilter (not served by any registry): the
// base of the filters that compare a record's type with a bit mask.
package com.ibm.logging;

import com.ibm.logging.mgr.IManageable;

public abstract class MaskFilter implements IFilter, ILogObject, IManageable {

  private String name;
  private String description;
  private long maskValue;

  protected MaskFilter(String name, String description) {
    this.name = name;
    this.description = description;
  }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public long getMaskValue() { return maskValue; }
  public void setMaskValue(long maskValue) { this.maskValue = maskValue; }

  /** The mask as type names, e.g. "TYPE_LEVEL1 | TYPE_EXIT". */
  public String getMask() { return maskToString(maskValue); }

  /** Sets the mask from type names or numbers, as getMask writes it. */
  public void setMask(String mask) { maskValue = new LogRecord().maskLongValue(mask); }

  public String maskToString(long mask) {
    return new LogRecord().maskToString(mask);
  }

  public boolean isLoggable(ILogRecord record) {
    return record != null && accepts(record.getType(), maskValue);
  }

  protected abstract boolean accepts(long type, long mask);

  public String toString() {
    return getClass().getName() + "[" + name + ", " + getMask() + "]";
  }
}
