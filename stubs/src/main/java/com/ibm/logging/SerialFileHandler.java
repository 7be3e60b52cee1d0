// Replacement for the outside logging library's SerialFileHandler (not served by any registry):
// keeps records as serialized objects in a file, so they can be read back and deleted.
package com.ibm.logging;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Vector;

public class SerialFileHandler extends FileHandler {

  private ObjectOutputStream out;

  public SerialFileHandler() {
    super();
    suffix = ".ser";
  }

  public SerialFileHandler(String name, String description, String fileName) {
    super(name, description, fileName);
    suffix = ".ser";
  }

  protected void open(File file) throws IOException {
    boolean append = file.length() > 0;
    OutputStream os = new FileOutputStream(file, true);
    // A file that already has records gets no second stream header.
    out = append ? new ObjectOutputStream(os) {
      protected void writeStreamHeader() throws IOException { reset(); }
    } : new ObjectOutputStream(os);
  }

  public void closeDevice() {
    synchronized (deviceLock) {
      try {
        if (out != null) out.close();
      } catch (IOException e) {
        // nothing more can be written anyway
      }
      out = null;
      super.closeDevice();
    }
  }

  protected void writeRecord(ILogRecord record) throws NestedException {
    synchronized (deviceLock) {
      if (!deviceOpen) openDevice();
      try {
        out.writeObject(record);
        out.flush();
      } catch (IOException e) {
        closeDevice();
        throw new NestedException(LogUtil.msgs.getMessage("ERR_WRITE_MSG", getName()), e);
      }
    }
  }

  /** Every record in the file, oldest first (none when there is no file). */
  public Vector readSerializedRecords() throws NestedException {
    Vector records = new Vector();
    synchronized (deviceLock) {
      closeDevice();
      File file = new File(getFileName());
      if (file.length() == 0) return records;
      ObjectInputStream in = null;
      try {
        in = new ObjectInputStream(new FileInputStream(file));
        while (true) records.addElement(in.readObject());
      } catch (EOFException e) {
        // end of the records
      } catch (Exception e) {
        throw new NestedException(LogUtil.msgs.getMessage("ERR_READ_MSG", getName(), e.toString()), e);
      } finally {
        try {
          if (in != null) in.close();
        } catch (IOException e) {
          // read is done
        }
      }
    }
    return records;
  }

  /** Closes and deletes the file. */
  public void deleteLog() {
    synchronized (deviceLock) {
      closeDevice();
      new File(getFileName()).delete();
    }
  }
}
