// Replacement for the outside logging library's SocketHandler (not served by any registry):
// sends formatted records, one line each, to a TCP listener (host, port).
package com.ibm.logging;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Properties;

public class SocketHandler extends Handler {

  private String host = "127.0.0.1";
  private int port;
  private Socket socket;
  private PrintWriter writer;

  public void openDevice() throws NestedException {
    synchronized (deviceLock) {
      if (deviceOpen) return;
      try {
        socket = new Socket(host, port);
        writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
      } catch (IOException e) {
        throw new NestedException(LogUtil.msgs.getMessage("ERR_OPEN_MSG", getName(), e.toString()), e);
      }
      super.openDevice();
    }
  }

  public void closeDevice() {
    synchronized (deviceLock) {
      try {
        if (socket != null) socket.close();
      } catch (IOException e) {
        // already gone
      }
      socket = null;
      writer = null;
      super.closeDevice();
    }
  }

  protected void writeRecord(ILogRecord record) throws NestedException {
    synchronized (deviceLock) {
      if (!deviceOpen) openDevice();
      writer.println(format(record));
      writer.flush();
      if (writer.checkError()) {
        closeDevice();
        throw new NestedException(LogUtil.msgs.getMessage("ERR_WRITE_MSG", getName()));
      }
    }
  }

  public Properties getConfig() {
    Properties props = super.getConfig();
    props.put("host", host);
    props.put("port", String.valueOf(port));
    return props;
  }

  public void setConfig(Properties props) {
    super.setConfig(props);
    if (props.getProperty("host") != null) host = props.getProperty("host");
    if (props.getProperty("port") != null) port = Integer.parseInt(props.getProperty("port").trim());
  }
}
