// Replacement for the outside logging library's IFilter (not served by any registry).
package com.ibm.logging;

public interface IFilter {

  boolean isLoggable(ILogRecord record);
}
