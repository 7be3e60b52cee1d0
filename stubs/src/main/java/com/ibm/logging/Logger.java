// Replacement for the outside logging library's common logger behaviour (not served by any
// registry): the base of MessageLogger and TraceLogger. A logger builds a LogRecord for each
// call, passes it through its filters (all must accept) and hands it to every handler that
// accepts it. A message logger is on until setLogging(false), a trace logger off until setLogging(true).
package com.ibm.logging;

import com.ibm.logging.mgr.IManageable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

public abstract class Logger implements ILogger, ILoggerCfg, ILogObject, IManageable, IConstants {

  /** Count of records dropped because no handler was configured. */
  protected int handlerFailures = 0;

  private String name;
  private String description;
  private boolean logging = true;
  private boolean synchronous = true;
  private String messageFile;
  private String organization;
  private String product;
  private String component;
  private String server;
  private String client;
  private final Vector handlers = new Vector();
  private final Vector filters = new Vector();

  protected Logger() {
    this(null, null);
  }

  protected Logger(String name) {
    this(name, null);
  }

  protected Logger(String name, String description) {
    this.name = name;
    this.description = description;
  }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public boolean isLogging() { return logging; }
  public void setLogging(boolean logging) { this.logging = logging; }
  public boolean isSynchronous() { return synchronous; }
  public String getMessageFile() { return messageFile; }
  public void setMessageFile(String messageFile) { this.messageFile = messageFile; }
  public void setOrganization(String organization) { this.organization = organization; }
  public void setProduct(String product) { this.product = product; }
  public void setComponent(String component) { this.component = component; }
  public void setServer(String server) { this.server = server; }
  public void setClient(String client) { this.client = client; }

  public void addHandler(IHandler handler) {
    if (handler != null && !handlers.contains(handler)) handlers.addElement(handler);
  }

  public void removeAllHandlers() {
    handlers.removeAllElements();
  }

  public Enumeration getHandlers() {
    return ((Vector) handlers.clone()).elements();
  }

  public void addFilter(IFilter filter) {
    if (filter != null && !filters.contains(filter)) filters.addElement(filter);
  }

  public void removeAllFilters() {
    filters.removeAllElements();
  }

  public Enumeration getFilters() {
    return ((Vector) filters.clone()).elements();
  }

  public boolean isLoggable(ILogRecord record) {
    if (!logging || record == null) return false;
    for (Enumeration e = getFilters(); e.hasMoreElements();) {
      if (!((IFilter) e.nextElement()).isLoggable(record)) return false;
    }
    return true;
  }

  public void log(ILogRecord record) {
    if (record == null || !isLoggable(record)) return;
    Enumeration e = getHandlers();
    if (!e.hasMoreElements()) {
      if (handlerFailures++ == 0) LogUtil.errorMsg(LogUtil.msgs.getMessage("ERR_NO_HANDLERS", getName()));
      return;
    }
    while (e.hasMoreElements()) {
      IHandler handler = (IHandler) e.nextElement();
      if (handler.isLoggable(record)) handler.logRecord(record, isSynchronous());
    }
    handlerFailures = 0;
  }

  public void entry(long type, Object obj, String method, Object... parms) {
    log(createRecord(type, obj, method, "ENTRY", null, parms));
  }

  public void exit(long type, Object obj, String method) {
    log(createRecord(type, obj, method, "EXIT", null, null));
  }

  public void exit(long type, Object obj, String method, Object result) {
    log(createRecord(type, obj, method, "EXIT", null, new Object[] {result}));
  }

  public void text(long type, Object obj, String method, String text) {
    log(createRecord(type, obj, method, text, null, null));
  }

  public void text(long type, Object obj, String method, Object text, Object... parms) {
    log(createRecord(type, obj, method, String.valueOf(text), null, parms));
  }

  public void message(long type, Object obj, String method, String key, Object... parms) {
    log(createRecord(type, obj, method, key, getMessageFile(), parms));
  }

  public void msg(long type, Object obj, String method, String key, String messageFile, Object... parms) {
    log(createRecord(type, obj, method, key, messageFile, parms));
  }

  public void exception(long type, Object obj, String method, Throwable throwable) {
    if (!isLogging()) return;
    ILogRecord record = createRecord(type, obj, method, String.valueOf(throwable), null, null);
    if (throwable != null) {
      record.setAttribute(KEY_THROWABLE, throwable);
      record.setAttribute(KEY_THROWABLE_TRACE, stackTraceOf(throwable));
    }
    log(record);
  }

  public void stackTrace(long type, Object obj, String method) {
    stackTrace(type, obj, method, "STACK TRACE");
  }

  public void stackTrace(long type, Object obj, String method, String text) {
    if (!isLogging()) return;
    ILogRecord record = createRecord(type, obj, method, text, null, null);
    record.setAttribute(KEY_THROWABLE_TRACE, stackTraceOf(new Throwable(text)));
    log(record);
  }

  /** A record of this logger's attributes, the caller's class and method, and the text. */
  protected ILogRecord createRecord(long type, Object obj, String method, String text,
                                    String messageFile, Object[] parms) {
    LogRecord record = new LogRecord();
    record.setType(type);
    record.setText(text);
    record.setMessageFile(messageFile);
    if (parms != null) {
      String[] strings = new String[parms.length];
      for (int i = 0; i < parms.length; i++) strings[i] = String.valueOf(parms[i]);
      record.setParameters(strings);
      record.values = parms;
    }
    record.setAttribute(KEY_LOGGER, name);
    if (obj != null) record.setAttribute(KEY_CLASS, obj instanceof String ? (String) obj : obj.getClass().getName());
    record.setAttribute(KEY_METHOD, method);
    record.setAttribute(KEY_ORGANIZATION, organization);
    record.setAttribute(KEY_PRODUCT, product);
    record.setAttribute(KEY_COMPONENT, component);
    record.setAttribute(KEY_SERVER, server);
    record.setAttribute(KEY_CLIENT, client);
    record.setAttribute(KEY_THREAD, Thread.currentThread().getName());
    return record;
  }

  static String stackTraceOf(Throwable t) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    t.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }

  public String toString() {
    return getClass().getName() + "[" + name + "]";
  }
}
