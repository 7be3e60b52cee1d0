// Replacement for the outside logging library's IRecordType (not served by any registry):
// the record type bits. Loggers are called with literal values; these names are this
// replacement's own and are used by LogRecord.maskToString / maskLongValue.
package com.ibm.logging;

public interface IRecordType {

  /** Message types. */
  long TYPE_INFO = 1L;
  long TYPE_WARNING = 2L;
  long TYPE_ERROR = 4L;

  /** Trace types. */
  long TYPE_EXIT = 256L;
  long TYPE_LEVEL1 = 262144L;

  long TYPE_ALL = 0x7fffffffffffffffL;
}
