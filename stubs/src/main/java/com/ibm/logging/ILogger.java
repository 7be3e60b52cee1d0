// Replacement for the outside logging library's ILogger (not served by any registry):
// the logging calls the tree makes, written from their call shapes.
package com.ibm.logging;

public interface ILogger extends IGate {

  /** Method entry; parms are the arguments of the traced method. */
  void entry(long type, Object obj, String method, Object... parms);

  void exit(long type, Object obj, String method);

  void exit(long type, Object obj, String method, Object result);

  /** Free text; text is a MessageFormat pattern when parms are given. */
  void text(long type, Object obj, String method, String text);

  void text(long type, Object obj, String method, Object text, Object... parms);

  /** A message whose key is looked up in the logger's message file. */
  void message(long type, Object obj, String method, String key, Object... parms);

  /** A message whose key is looked up in the message file named by the call. */
  void msg(long type, Object obj, String method, String key, String messageFile, Object... parms);

  void exception(long type, Object obj, String method, Throwable throwable);

  /** The current thread's call stack. */
  void stackTrace(long type, Object obj, String method);

  void log(ILogRecord record);

  void addHandler(IHandler handler);

  void setClient(String client);
}
