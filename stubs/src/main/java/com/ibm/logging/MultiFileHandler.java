// Replacement for the outside logging library's MultiFileHandler (not served by any registry):
// a FileHandler that rolls over when the file reaches maxFileSize kilobytes, keeping at most
// maxFiles files (name, name.1, ... name.(maxFiles-1), the highest number the oldest).
package com.ibm.logging;

import java.io.File;
import java.util.Properties;

public class MultiFileHandler extends FileHandler {

  private int maxFiles = 2;
  private int maxFileSize = 512;

  public MultiFileHandler() {
    super();
  }

  public MultiFileHandler(String name) {
    super(name);
  }

  public MultiFileHandler(String name, String description) {
    super(name, description);
  }

  public MultiFileHandler(String name, String description, String fileName) {
    super(name, description, fileName);
  }

  public void setMaxFiles(int maxFiles) { this.maxFiles = Math.max(1, maxFiles); }
  /** In kilobytes. */
  public void setMaxFileSize(int maxFileSize) { this.maxFileSize = maxFileSize; }

  /** Opens the current file, rolling the files over first when the open one is full. */
  public void openDevice() throws NestedException {
    synchronized (deviceLock) {
      if (deviceOpen && !isFull()) return;
      if (deviceOpen) closeDevice();
      if (isFull()) roll();
      super.openDevice();
    }
  }

  protected void writeRecord(ILogRecord record) throws NestedException {
    synchronized (deviceLock) {
      openDevice();
      super.writeRecord(record);
    }
  }

  private boolean isFull() {
    long size = deviceOpen ? fileSize : new File(getFileName()).length();
    return maxFileSize > 0 && size >= maxFileSize * 1024L;
  }

  private void roll() {
    String base = getFileName();
    new File(base + "." + (maxFiles - 1)).delete();
    for (int i = maxFiles - 2; i >= 1; i--) {
      new File(base + "." + i).renameTo(new File(base + "." + (i + 1)));
    }
    File current = new File(base);
    if (maxFiles > 1) current.renameTo(new File(base + ".1"));
    else current.delete();
    fileSize = 0;
  }

  public Properties getConfig() {
    Properties props = super.getConfig();
    props.put("maxFiles", String.valueOf(maxFiles));
    props.put("maxFileSize", String.valueOf(maxFileSize));
    return props;
  }

  public void setConfig(Properties props) {
    super.setConfig(props);
    if (props.getProperty("maxFiles") != null) setMaxFiles(Integer.parseInt(props.getProperty("maxFiles").trim()));
    if (props.getProperty("maxFileSize") != null) setMaxFileSize(Integer.parseInt(props.getProperty("maxFileSize").trim()));
  }
}
