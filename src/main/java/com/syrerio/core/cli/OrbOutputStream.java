/*
 * Adapts an OutputStream to an IOrbSink: writes reach the sink as byte arrays, flush is forwarded
 * and close calls receivedLast. Every method but connect throws IOException while no sink is set.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.io.OutputStream;

public class OrbOutputStream extends OutputStream 
{
	IOrbSink sink;
	
	public OrbOutputStream(IOrbSink sink) {
		this.sink = sink;
	}
	
	public void close() throws IOException {
		if (sink == null)
			throw new IOException("Not connected");
		sink.receivedLast();
	}

	public void connect(IOrbSink sink) throws IOException {
		// Passing null detaches the current sink; only swapping one non-null sink for another is
		// refused.
		if (this.sink != null && sink != null)
			throw new IOException("already connected");
		this.sink = sink;
	}

	public void flush() throws IOException {
		if (sink == null)
			throw new IOException("Not connected");
		sink.flush();
	}

	public void write(int b) throws IOException {
		byte[] x = { (byte) b };
		write(x,0,1);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		if (sink == null)
			throw new IOException("Not connected");
		// Common case
		byte[] buf = b;
		// Less common case 
		if (off != 0 || len != b.length) { 
			// A slice is copied out, so off 2 and len 3 give a new 3-byte array; a whole array is
			// passed to the sink as it is.
			buf = new byte[len];
			System.arraycopy(b, off, buf, 0, len);
		}
		sink.receive(buf);
	}

}
