// Replacement for the outside logging library's IGate (not served by any registry):
// the on/off gate and filter chain of a logger, written from the calls in this tree.
package com.ibm.logging;

import java.util.Enumeration;

public interface IGate {

  /** True when the logger is switched on; callers test it before building a record. */
  boolean isLogging();

  void setLogging(boolean logging);

  /** True when the logger is on and every one of its filters accepts the record. */
  boolean isLoggable(ILogRecord record);

  void addFilter(IFilter filter);

  Enumeration getFilters();

  void removeAllFilters();
}
