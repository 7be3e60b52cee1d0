// Replacement for the outside logging library's TextAreaHandler (not served by any registry):
// appends formatted records to a Swing text area.
package com.ibm.logging;

import javax.swing.JTextArea;

public class TextAreaHandler extends Handler {

  private JTextArea textArea;

  public synchronized JTextArea getTextArea() {
    if (textArea == null) textArea = new JTextArea();
    return textArea;
  }

  protected void writeRecord(ILogRecord record) throws NestedException {
    synchronized (deviceLock) {
      if (!deviceOpen) openDevice();
      getTextArea().append(format(record) + "\n");
    }
  }
}
