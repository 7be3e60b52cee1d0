/*
 * Decodes a stream framed as chunks, each a two-byte big-endian length followed by that many
 * bytes, copying each chunk into one buffer that read and pourInto drain through pos and size.
 * read calls fill whenever the buffer is used up and maps end of input to -1. pourInto copies
 * chunks to a destination until one shorter than the buffer arrives. While disabled, reads bypass
 * the framing and go straight to the wrapped stream.
 */
package com.objectspace.lib.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChunkedInputStream extends FilterInputStream 
{
  public static final int BUFFER_SIZE = 1024; 

  protected int size;
  protected int pos;
  protected byte[] buffer;
  protected boolean enabled;

  public ChunkedInputStream (InputStream in) 
  {
    this (in, new byte [BUFFER_SIZE]); 
  }

  public ChunkedInputStream (InputStream in, byte[] buffer)
  {
    super (in); 

    this.buffer = buffer;
    // Size and pos start equal at -1, so the first read calls fill before taking any byte.
    this.size = -1;
    this.pos  = -1;
    this.enabled = true;
  }

  public int available () throws IOException 
  {
    return (this.size - this.pos) + (this.in.available () - (this.in.available () / BUFFER_SIZE)*2);
  }

  public void disable ()  throws IOException
  {
    this.enabled = false;
  }

  public void enable ()
  {
    this.enabled = true;
  }

  protected void fill () throws IOException
  {
    this.pos = 0;

    int b1 = this.in.read ();
    int b2 = this.in.read ();

    // Either read returning -1 sets the sign bit of the OR, so this catches end of input on both
    // bytes.
    if ((b1 | b2) < 0) {
      this.size = -1;
      this.pos  = -1;

      throw new EOFException ();
    }

    // The two bytes form a 16-bit length, for example 0x01 and 0x00 give 256.
    this.size = (short) ((b1 << 8) + b2);

    if (this.size > 0) 
      readFully (this.buffer, 0, this.size);
  }

  public void mark (int readLimit)
  {
  }

  public boolean markSupported ()
  {
    return false;
  }

  public synchronized void pourInto (OutputStream dst) throws IOException
  {
    try {
      for (;;) {
        if (dst != null) 
          dst.write (this.buffer, this.pos, this.size - this.pos);

        // A chunk shorter than the buffer ends the loop, and pos moves to size so a later read
        // calls fill.
        if (this.size < this.buffer.length && this.size != -1) {
          this.pos = this.size;
          break;
        }

        fill ();
      }
    } catch (EOFException e) { }
  }

  public synchronized int read () throws IOException 
  {
    if (! this.enabled) return readDirect ();

    try {
      // A zero-length chunk leaves pos equal to size, so fill runs again until data or end of
      // input.
      while (this.pos == this.size) 
        fill (); 

      return this.buffer[this.pos++] & 0xFF;
    } catch (EOFException e) {
    }

    return -1;
  }

  public synchronized int read (byte[] b, int off, int len) throws IOException 
  {
    if (! this.enabled) return readDirect (b, off, len);

    int i = 0;

    for (i = 0; i < len; i++) {
      int c = read (); 

      // Bytes already copied are returned as a short count, and -1 only when none were.
      if (c < 0)
        return i == 0 ? -1 : i;

      b[off + i] = (byte) c;
    }

    return i;
  }

  public int readDirect () throws IOException
  {
    return this.in.read ();
  }

  public int readDirect (byte[] b, int off, int len) throws IOException
  {
    return this.in.read (b, off, len);
  }

  private void readFully (byte[] b, int off, int len) throws IOException
  {
    try {
      int m = 0;

      while (m < len) {
        int n = this.in.read (b, off + m, len - m);

        if (n < 0)
          throw new EOFException ();

        m += n;
      }
    } catch (IndexOutOfBoundsException e) {
      throw new EOFException ();
    }
  }

  public synchronized void readToEOF () throws IOException 
  {
    if (! this.enabled) return;

    pourInto (null);
  }

  public long skip (long n) throws IOException
  {
    return 0;
  }
}
