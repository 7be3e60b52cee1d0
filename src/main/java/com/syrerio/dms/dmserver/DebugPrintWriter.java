/*
 * Keeps written characters in a fixed 5000-character array, so Debug can read a stack trace back
 * as text.
 */
package com.syrerio.dms.dmserver;

import java.io.IOException;
import java.io.Writer;

public class DebugPrintWriter extends Writer {
	private static int bufferLength = 5000;
	private char[] buffer = new char[bufferLength];
	private int bufferPosition = 0;

	public String toString() {
		// Returns everything written except the last character.
		return new String(buffer, 0, bufferPosition - 1);
	}

	public void write(char[] src, int off, int len) throws IOException {
		// A write that would reach 5000 characters throws instead of growing; flush resets the
		// position so the array is reused.
		if (bufferPosition + len < bufferLength) {
			System.arraycopy(src, off, buffer, bufferPosition, len);
			bufferPosition += len;
		} else {
			throw new IOException("Attempt to overflow Tracebuffer");
		}
	}

	public void flush() throws IOException {
		bufferPosition = 0;
		buffer[0] = 0;
	}

	public void close() throws IOException {
		flush();
	}

}
