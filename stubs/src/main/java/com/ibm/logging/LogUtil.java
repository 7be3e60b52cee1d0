// Replacement for the outside logging library's LogUtil (not served by any registry).
package com.ibm.logging;

import java.text.MessageFormat;

public class LogUtil {

  /** The library's own messages. */
  public static MessageCatalog msgs = new MessageCatalog("com.ibm.logging.LogMessages");

  private LogUtil() {
  }

  /** Reports a problem of the logging system itself, which cannot log through itself. */
  public static void errorMsg(String message) {
    System.err.println(message);
  }

  /**
   * The text of a record: its key looked up in its message file when it names one, else its text
   * used as a MessageFormat pattern when it has "{" and parameters, else its text followed by
   * the parameters.
   */
  public static String formatText(ILogRecord record) {
    String text = record.getText();
    Object[] parms = record.getParameters();
    if (record instanceof LogRecord && ((LogRecord) record).values != null) parms = ((LogRecord) record).values;
    if (record.getMessageFile() != null && text != null) {
      try {
        return new MessageCatalog(record.getMessageFile()).getMessage(text, parms);
      } catch (RuntimeException e) {
        // missing bundle: fall through to the plain text
      }
    }
    if (parms == null || parms.length == 0) return text;
    if (text != null && text.indexOf('{') >= 0) {
      try {
        return MessageFormat.format(text, parms);
      } catch (IllegalArgumentException e) {
        // not a pattern after all
      }
    }
    StringBuffer sb = new StringBuffer(text == null ? "" : text);
    for (int i = 0; i < parms.length; i++) {
      if (sb.length() > 0) sb.append(' ');
      sb.append(parms[i]);
    }
    return sb.toString();
  }
}
