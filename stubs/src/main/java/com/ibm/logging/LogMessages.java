// Replacement for the outside logging library's own message texts (not served by any registry).
package com.ibm.logging;

import java.util.ListResourceBundle;

public class LogMessages extends ListResourceBundle {

  protected Object[][] getContents() {
    return new Object[][] {
      {"ERR_NO_HANDLERS", "Logger {0} has no handlers; the record is dropped."},
      {"ERR_WRITE_MSG", "Handler {0} could not write a record."},
      {"ERR_OPEN_MSG", "Handler {0} could not open its device: {1}"},
      {"ERR_READ_MSG", "Handler {0} could not read its records: {1}"},
    };
  }
}
