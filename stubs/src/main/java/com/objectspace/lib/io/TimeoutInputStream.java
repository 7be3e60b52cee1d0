// Replacement for the ORB library class com.objectspace.lib.io.TimeoutInputStream (stand-in): a stream whose reads
// fail with an InterruptedIOException when no data has arrived within the timeout (milliseconds). Mark and reset
// are those of the stream it wraps.
package com.objectspace.lib.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class TimeoutInputStream extends FilterInputStream {

  private final int timeout;

  public TimeoutInputStream(InputStream in, int timeout) {
    super(in);
    this.timeout = timeout;
  }

  public int read() throws IOException {
    await();
    return super.read();
  }

  public int read(byte[] b, int off, int len) throws IOException {
    await();
    return super.read(b, off, len);
  }

  private void await() throws IOException {
    long end = System.currentTimeMillis() + timeout;
    while (in.available() == 0) {
      if (System.currentTimeMillis() >= end)
        throw new InterruptedIOException("no data within " + timeout + " ms");
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new InterruptedIOException(e.toString());
      }
    }
  }
}
