/*
 * PrintWriter whose toString returns the wrapped writer's text, so Debug can read captured output
 * back.
 */
package com.syrerio.dms.dmserver;

import java.io.PrintWriter;
import java.io.Writer;

public class DebugWriter extends PrintWriter {
	Writer out;

	public DebugWriter(Writer out) {
		super(out);
		this.out = out;
	}

	public String toString() {
		return out.toString();
	}
}
