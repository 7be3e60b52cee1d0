// Replacement for the outside logging library's TraceFormatter (not served by any registry):
// one line per record: time, thread, type, class.method, text (message keys resolved through
// the record's message file), then the stack trace of an exception if the record has one.
package com.ibm.logging;

import com.ibm.logging.mgr.IManageable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TraceFormatter implements IFormatter, ILogObject, IManageable, IConstants {

  private String name;
  private String description;
  private DateFormat timeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");

  public TraceFormatter() {
  }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }

  public synchronized void setTimeFormat(DateFormat timeFormat) {
    this.timeFormat = timeFormat;
  }

  public String format(ILogRecord record) {
    StringBuffer sb = new StringBuffer();
    synchronized (this) {
      sb.append(timeFormat.format(new Date(record.getTimeStamp())));
    }
    sb.append(' ').append(record.getType());
    append(sb, record.getAttribute(KEY_THREAD));
    Object cls = record.getAttribute(KEY_CLASS);
    Object method = record.getAttribute(KEY_METHOD);
    if (cls != null || method != null)
      sb.append(' ').append(cls == null ? "" : cls).append(method == null ? "" : "." + method);
    append(sb, LogUtil.formatText(record));
    Object trace = record.getAttribute(KEY_THROWABLE_TRACE);
    if (trace != null) sb.append(System.getProperty("line.separator")).append(trace);
    return sb.toString();
  }

  private static void append(StringBuffer sb, Object value) {
    if (value != null) sb.append(' ').append(value);
  }
}
