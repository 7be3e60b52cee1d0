// Replacement for the outside logging library's IFormatter (not served by any registry).
package com.ibm.logging;

public interface IFormatter {

  /** The text a handler writes for the record. */
  String format(ILogRecord record);
}
