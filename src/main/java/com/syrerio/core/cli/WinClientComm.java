/*
 * Client end of a local Windows named-pipe channel: init builds the pipe path from a prefix and a
 * parameter, opens a NamedPipeClient on it, and the stream getters and close then act on that one
 * pipe. Before init, or if init failed, the pipe is null, so both getters return null and close
 * does nothing.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class WinClientComm implements ClientComm {
	private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n"
			+ "\n5698-TKS"
			+ "\n"
			+ "\nCopyright IBM Corp. 1999, 2001 All Rights Reserved"
			+ "\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
			+ "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)14 1.1 orb/src/com/syrerio/core/cli/WinClientComm.java, mm_orb, tks_1.1.0 00/12/11 18:38:07 $";
	public static final String DefaultPathNamePrefix = "TMOSCLI";
	String name;
	NamedPipeClient pipe;
	
	public WinClientComm() {
		super();
	}
	/**
	 * No acknowledgement is sent on this transport, so the method is empty.
	 */
	public void clientAck() throws IOException {
	}
	public void close() throws IOException {
		if (pipe != null) {
			pipe.close();
		}
	}
	public InputStream getInputStream() throws IOException {
		InputStream in = null;
		if (pipe != null) {
			in = pipe.getInputStream();
		}
		return in;
	}
	public String getName() {
		return name;
	}
	public OutputStream getOutputStream() throws IOException {
		OutputStream out = null;
		if (pipe != null) {
			out = pipe.getOutputStream();
		}
		return out;
	}
	public void init(String prefix, String parm) throws IOException {
		if (prefix == null) {
			prefix = DefaultPathNamePrefix;
		}
		// A null prefix falls back to the default, so parm "7" gives the name "TMOSCLI7" and the
		// pipe path \\.\pipe\TMOSCLI7; a null parm is appended as the text "null".
		name = new StringBuffer(prefix).append(parm).toString();
		String pipeName = new StringBuffer("\\\\.\\pipe\\").append(name).toString();
		pipe = new NamedPipeClient(pipeName);
		pipe.create();
	}
}
