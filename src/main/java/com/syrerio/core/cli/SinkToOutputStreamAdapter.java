/*
 * Forwards IOrbSink calls to an OutputStream one call at a time; flush and receivedLast, which
 * closes the stream, drop IOExceptions, while receive passes them on.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.io.OutputStream;

public class SinkToOutputStreamAdapter implements IOrbSink
{
	OutputStream out;
	
	private SinkToOutputStreamAdapter() { }
		
	public SinkToOutputStreamAdapter(OutputStream out) {
		this.out = out;
	}
	
	public synchronized void flush() {
		try {
			out.flush();
		} catch (IOException ioe) { };
	}
	
	public synchronized void receive(byte[] b) throws IOException {
		out.write(b);
	}
	
	public synchronized void receivedLast() {
		try {
			out.close();
		} catch (IOException ioe) { };
	}

}
