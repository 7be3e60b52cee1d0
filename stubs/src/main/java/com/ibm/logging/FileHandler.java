// Replacement for the outside logging library's FileHandler (not served by any registry):
// appends formatted records to a text file.
package com.ibm.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

public class FileHandler extends Handler {

  private static final int LINE_END = System.getProperty("line.separator").length();

  protected PrintWriter pWriter;
  /** Number of characters in the current file. */
  protected long fileSize = 0;
  private String fileName;
  String suffix = ".log";

  public FileHandler() {
    super();
  }

  public FileHandler(String name) {
    super(name);
  }

  public FileHandler(String name, String description) {
    super(name, description);
  }

  public FileHandler(String name, String description, String fileName) {
    super(name, description);
    setFileName(fileName);
  }

  /** The file written; "&lt;handler name&gt;" and the suffix when none is set. Takes effect on the next open. */
  public String getFileName() {
    return fileName != null ? fileName : (getName() == null ? "log" : getName()) + suffix;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void openDevice() throws NestedException {
    synchronized (deviceLock) {
      if (deviceOpen) return;
      File file = new File(getFileName());
      try {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        open(file);
      } catch (IOException e) {
        throw new NestedException(LogUtil.msgs.getMessage("ERR_OPEN_MSG", getName(), e.toString()), e);
      }
      fileSize = file.length();
      super.openDevice();
    }
  }

  /** Opens the device on the file, appending to it. */
  protected void open(File file) throws IOException {
    pWriter = new PrintWriter(new FileWriter(file, true));
  }

  public void closeDevice() {
    synchronized (deviceLock) {
      if (pWriter != null) pWriter.close();
      pWriter = null;
      super.closeDevice();
    }
  }

  protected void writeRecord(ILogRecord record) throws NestedException {
    synchronized (deviceLock) {
      if (!deviceOpen) openDevice();
      String text = format(record);
      pWriter.println(text);
      pWriter.flush();
      fileSize += text.length() + LINE_END;
      if (pWriter.checkError()) {
        closeDevice();
        throw new NestedException(LogUtil.msgs.getMessage("ERR_WRITE_MSG", getName()));
      }
    }
  }

  public Properties getConfig() {
    Properties props = super.getConfig();
    props.put("fileName", getFileName());
    return props;
  }

  public void setConfig(Properties props) {
    super.setConfig(props);
    if (props.getProperty("fileName") != null) setFileName(props.getProperty("fileName"));
  }
}
