// Replacement for the outside logging library's Handler (not served by any registry): the base
// of every handler. logRecord writes a record at once (synchronous) or queues it for the
// handler's writer thread; subclasses supply openDevice / writeRecord / closeDevice.
package com.ibm.logging;

import com.ibm.logging.mgr.IManageable;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public abstract class Handler implements IHandler, ILogObject, IManageable, IConstants {

  protected boolean deviceOpen = false;
  protected Object deviceLock = new Object();
  protected int deviceFailures = 0;

  private String name;
  private String description;
  private boolean backupEnabled = false;
  private final Vector filters = new Vector();
  private final Vector formatters = new Vector();
  private final Vector queue = new Vector();
  private Thread writer;

  public Handler() {
    this(null, null);
  }

  public Handler(String name) {
    this(name, null);
  }

  public Handler(String name, String description) {
    this.name = name;
    this.description = description;
  }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }

  /** When on, a record that cannot be written is printed on System.err instead of being lost. */
  public void setBackupEnabled(boolean backupEnabled) { this.backupEnabled = backupEnabled; }

  public Enumeration getFilters() { return ((Vector) filters.clone()).elements(); }

  public void addFormatter(IFormatter formatter) {
    if (formatter != null) formatters.insertElementAt(formatter, 0);
  }

  /** The text of the record as the last formatter added writes it (a TraceFormatter if none). */
  public String format(ILogRecord record) {
    IFormatter formatter = formatters.isEmpty() ? null : (IFormatter) formatters.elementAt(0);
    if (formatter == null) formatter = new TraceFormatter();
    return formatter.format(record);
  }

  public boolean isLoggable(ILogRecord record) {
    if (record == null) return false;
    for (Enumeration e = getFilters(); e.hasMoreElements();) {
      if (!((IFilter) e.nextElement()).isLoggable(record)) return false;
    }
    return true;
  }

  public void logRecord(ILogRecord record, boolean synchronous) {
    if (synchronous) {
      dumpQueue();
      write(record);
      return;
    }
    synchronized (queue) {
      queue.addElement(record);
      if (writer == null || !writer.isAlive()) {
        writer = new Thread(new Runnable() {
          public void run() { drain(); }
        }, "Handler-" + name);
        writer.setDaemon(true);
        writer.start();
      }
      queue.notifyAll();
    }
  }

  /** Writes every queued record now, in order. */
  public void dumpQueue() {
    while (true) {
      ILogRecord record;
      synchronized (queue) {
        if (queue.isEmpty()) return;
        record = (ILogRecord) queue.elementAt(0);
        queue.removeElementAt(0);
      }
      write(record);
    }
  }

  private void drain() {
    while (true) {
      synchronized (queue) {
        while (queue.isEmpty()) {
          try {
            queue.wait();
          } catch (InterruptedException e) {
            return;
          }
        }
      }
      dumpQueue();
    }
  }

  private void write(ILogRecord record) {
    try {
      writeRecord(record);
    } catch (NestedException e) {
      if (deviceFailures++ == 0) LogUtil.errorMsg(e.getMessage());
      if (backupEnabled) System.err.println(format(record));
    }
  }

  public void openDevice() throws NestedException {
    deviceOpen = true;
  }

  public void closeDevice() {
    deviceOpen = false;
  }

  /** Writes one record on the open device; opens it first when needed. */
  protected abstract void writeRecord(ILogRecord record) throws NestedException;

  public void stop() {
    dumpQueue();
    synchronized (queue) {
      if (writer != null) writer.interrupt();
      writer = null;
    }
    closeDevice();
  }

  public Properties getConfig() {
    Properties props = new Properties();
    if (name != null) props.put("name", name);
    if (description != null) props.put("description", description);
    props.put("backupEnabled", String.valueOf(backupEnabled));
    return props;
  }

  public void setConfig(Properties props) {
    if (props.getProperty("name") != null) name = props.getProperty("name");
    if (props.getProperty("description") != null) description = props.getProperty("description");
    if (props.getProperty("backupEnabled") != null)
      backupEnabled = Boolean.valueOf(props.getProperty("backupEnabled")).booleanValue();
  }

  public String toString() {
    return getClass().getName() + "[" + name + (deviceOpen ? ", open]" : "]");
  }
}
