// Replacement for the outside logging library's IRecordType (not served by any registry):
// the record type bits. Loggers are called with literal values; these names are this
// replacement's own and are used by LogRecord.maskToString / maskLongValue.
package com.ibm.logging;

public interface IRecordType {

  long TYPE_NONE = 0L;

  /** Message types. */
  long TYPE_INFO = 1L;
  long TYPE_WARNING = 2L;
  long TYPE_ERROR = 4L;

  /** Trace types. */
  long TYPE_API = 32L;
  long TYPE_CALLBACK = 64L;
  long TYPE_ENTRY_EXIT = 128L;
  long TYPE_EXIT = 256L;
  long TYPE_EXCEPTION = 512L;
  long TYPE_PRIVATE = 1024L;
  long TYPE_MISC_DATA = 2048L;
  long TYPE_OBJ_CREATE = 4096L;
  long TYPE_STATIC = 8192L;
  long TYPE_PUBLIC = 16384L;
  long TYPE_OBJ_DELETE = 32768L;
  long TYPE_SVC = 65536L;
  long TYPE_PERF = 131072L;
  long TYPE_LEVEL1 = 262144L;
  long TYPE_LEVEL2 = 524288L;
  long TYPE_LEVEL3 = 1048576L;

  long TYPE_ALL = 0x7fffffffffffffffL;
}
