/*
 * Thread that copies one byte at a time from in to out until end of input, closing out at the end
 * and closing both streams on an IOException.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopier extends Thread
{
	private InputStream in;
	private OutputStream out;

	private boolean isRunning;
	private StreamCopier() { }

	public StreamCopier(InputStream in, OutputStream out) {
		super("CLI stream copier");
		this.in = in;
		this.out = out;
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * The loop sees the cleared flag only after the current read returns.
	 */
	public void kill() {
		isRunning = false;
		interrupt();
	}

	public void run() {
		isRunning = true;
		try {
			while (isRunning) {
				int c = in.read();
				if (c < 0) {
					out.close();
					break;
				}
				out.write(c);
			}
		} catch (IOException ioe) {
			try { out.close(); } catch (IOException x) { };
			try { in.close(); } catch (IOException x) { };
		} finally {
			isRunning = false;
		}
	}
}
