/*
 * Keeps a pool of named-pipe server instances on one pipe path and hands them out to clients one
 * at a time. init creates maxPipes instances in availList; accept moves one to inUseList and waits
 * for a client on it; closing the returned connection calls free, which puts the pipe back and
 * tops the pool up when it runs low. Both lists are guarded by their own monitors, always taken
 * availList first, and availList is also the wait/notify point for callers blocked in accept.
 */
package com.syrerio.core.cli;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;

import java.io.IOException;
import java.util.LinkedList;
import java.util.ListIterator;

class WinClientServer implements ClientCommServer {
	private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n"
			+ "\n5698-TKS"
			+ "\n"
			+ "\nCopyright IBM Corp. 1999, 2001 All Rights Reserved"
			+ "\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
			+ "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)16 1.1 orb/src/com/syrerio/core/cli/WinClientServer.java, mm_orb, tks_1.1.0 00/12/11 18:38:28 $";
	public static final String DefaultPathNamePrefix = "TMOSCLI";
	/**
	 * Shared by all instances and set on the first init; accept and free call it unguarded, so
	 * init must run before either.
	 */
	private static ILogger trace = null;
	private static ILogger logger = null;
	public static int Debug = 0;
	String name;
	String pipeName;
	/**
	 * Applied to each pipe just before it connects in accept, so a change through setTimeout
	 * affects later accepts only.
	 */
	int timeout = Integer.MAX_VALUE;
	LinkedList availList = new LinkedList();
	LinkedList inUseList = new LinkedList();

	/**
	 * init builds this many pipes, and free adds a new pipe whenever fewer than minAvailThreshold
	 * remain available.
	 */
	int maxPipes = 20;
	int minAvailThreshold = 3;

	public WinClientServer() {
		super();
	}
	public ClientCommConnection accept() throws IOException {
		NamedPipeServer server = null;
		if (((IGate) trace).isLogging()) {
			trace.entry(0L, this, "accept");
		}
		while (server == null) {
			synchronized (availList) {
				if (availList.isEmpty()) {
					try {
						if (((IGate) trace).isLogging()) {
							trace.text(1024L, this, "accept", "Gotta wait for a server");
						}
						// Released by notifyAll in free; the loop then checks the list again, and
						// an interrupt just leads to another check.
						availList.wait();
					}
					catch (InterruptedException ie) {
					}
				}
				else {
					synchronized (inUseList) {
						server = (NamedPipeServer)availList.removeFirst();
						inUseList.addLast(server);
					}
				}
			}
		}
		server.setTimeout(timeout);
		try {
			if (((IGate) trace).isLogging()) {
				trace.text(1024L, this, "accept", 
						new StringBuffer("Listening with server ").append(server).toString());
			}
			server.connect();
			if (((IGate) trace).isLogging()) {
				trace.text(1024L, this, "accept", 
						new StringBuffer("Connected with server ").append(server).toString());
			}
		}
		catch (IOException iioe) {
			if (((IGate) trace).isLogging()) {
				trace.exception(1024L, this, "accept", iioe);
			}
			// A failed connect returns the pipe to the pool before the error is passed on, so it
			// is not left in inUseList.
			free(server, true);
			throw iioe;
		}
		if (((IGate) trace).isLogging()) {
			trace.exit(0L, this, "accept");
		}
		return new WinClientCommConnection(server, this);
	}
	public void close() throws IOException {
		synchronized (availList) {
			for (ListIterator li = availList.listIterator(); li.hasNext(); ) {
				NamedPipeServer server = (NamedPipeServer)li.next();
				try {
					server.close();
				}
				catch (IOException ioe) {
				}
				li.remove();
			}
			synchronized (inUseList) {
				for (ListIterator li = inUseList.listIterator(); li.hasNext(); ) {
					NamedPipeServer server = (NamedPipeServer)li.next();
					try {
						server.close();
					}
					catch (IOException ioe) {
					}
					li.remove();
				}
			}
		}
	}
	public void free(NamedPipeServer server, boolean isAvail) {
		synchronized (availList) {
			synchronized (inUseList) {
				inUseList.remove(server);
				// A pipe with a zero handle is taken out of use and not put back, which shrinks
				// the pool.
				if (server.handle == 0) {
					if (((IGate) trace).isLogging()) {
						trace.text(1024L, this, "free", "Unusable handle!");
					}
				}
				else if (isAvail) {
					availList.addLast(server);
					availList.notifyAll();
				}
				if (((IGate) trace).isLogging()) {
					trace.text(1024L, this, "free", 
							new StringBuffer("Freeing a pipe. In use: ")
							.append(inUseList.size())
							.append(", avail: ")
							.append(availList.size()).toString());
				}
			}
			// Example: with 2 pipes available and the threshold at 3, one new pipe is created,
			// disconnected so it can wait for a client, and added, and any callers waiting in
			// accept are woken.
			if (availList.size() < minAvailThreshold) {
				if (((IGate) trace).isLogging()) {
					trace.text(1024L, this, "free", "minAvailThreshold exceeded; adding a server");
				}
				try {
					NamedPipeServer newServer = new NamedPipeServer(pipeName);
					newServer.create();
					newServer.disconnect();
					availList.add(newServer);
					availList.notifyAll();
				}
				catch (IOException ioe) {
					if (((IGate) trace).isLogging()) {
						trace.exception(1024L, this, "free", ioe);
					}
				}
			}
		}
	}
	public String getName() {
		return name;
	}
	public void init(String prefix, String parm) throws IOException {
		if (trace == null) {
			trace = CliService.getTracer();
		}
		if (logger == null) {
			logger = CliService.getLogger();
		}
		if (prefix == null) {
			prefix = DefaultPathNamePrefix;
		}
		name = new StringBuffer(prefix).append(parm).toString();
		pipeName = new StringBuffer("\\\\.\\pipe\\").append(name).toString();
		for (int i = 1; i <= maxPipes; i++) {
			NamedPipeServer server = new NamedPipeServer(pipeName);
			server.setTimeout(timeout);
			server.create();
			server.disconnect();
			availList.add(server);
		}
		if (((IGate) trace).isLogging()) {
			trace.text(1024L, this, "init", 
					new StringBuffer("Created ")
					.append(availList.size())
					.append(" pipes").toString());
		}
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
