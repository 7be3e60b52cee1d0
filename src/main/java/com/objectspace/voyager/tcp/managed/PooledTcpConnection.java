/*
 * Presents a single ITransportConnection that is backed by a pool of TcpConnection objects, and
 * binds at most one of them to each calling thread. Every lock call goes through lockConnection.
 * It reuses the thread's current connection, or takes an idle one, or opens a new client
 * connection when the transport allows it, or else waits on the transport monitor. Every release
 * call goes through releaseConnection, which lowers the thread's lock count. When that count
 * reaches zero, the connection moves to the idle pool with an expiry timer (or is closed) and the
 * waiting threads are notified. On the server side, pending() counts a socket that has been
 * accepted, and newConnection later adds it to the pools and serves requests on it.
 */
package com.objectspace.voyager.tcp.managed;

import com.ibm.logging.ILogger;
import com.objectspace.lib.io.TimeoutInputStream;
import com.objectspace.lib.timer.Timer;
import com.objectspace.lib.timer.TimerEvent;
import com.objectspace.lib.timer.TimerListener;
import com.syrerio.core.orb.tcp.TcpConnection;
import com.objectspace.voyager.transport.ITransportConnection;
import com.objectspace.voyager.transport.ITransportServer;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class PooledTcpConnection implements ITransportConnection {

	private static String TRACE_NAME = "orb.VoyagerPolicy";

	private static final String CLASS_NAME = "com.objectspace.voyager.tcp.managed.PooledTcpConnection";

	/**
	 * Per-thread record of which connection a thread holds and how many times it has locked it;
	 * locks starts at 1 because an entry is created only by the thread's first add.
	 */
	static class ConnectionLocks {
		int locks = 1;
		TcpConnection connection = null;

		ConnectionLocks(TcpConnection connection) {
			this.connection = connection;
		}

		/**
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return connection.toString();
		}
	}

	/**
	 * Keyed by Thread, and every method except swap, size and the string builders acts on the
	 * calling thread's entry only; lockConnection and releaseConnection touch it while holding the
	 * transport monitor.
	 */
	private static class ActivePool {
		private Hashtable connections = new Hashtable();

		ActivePool() {
		}

		/**
		 * A second add of the same connection raises the count (for example, two adds of c give
		 * locks 2), while an add of a different connection is ignored and leaves the existing
		 * assignment unchanged.
		 */
		void add(TcpConnection conn) {
			ConnectionLocks lock = (ConnectionLocks) connections.get(Thread.currentThread());
			if (lock == null)
				connections.put(Thread.currentThread(), new ConnectionLocks(conn));
			else if (lock.connection == conn)
				lock.locks++;
		}

		TcpConnection get() {
			ConnectionLocks lock = (ConnectionLocks) connections.get(Thread.currentThread());
			if (lock != null)
				return lock.connection;
			return null;
		}

		int getLockCount() {
			ConnectionLocks lock = (ConnectionLocks) connections.get(Thread.currentThread());
			return (lock == null)?0:lock.locks;
		}

		/**
		 * Undoes one add; the entry disappears only when the count reaches 0, so after two adds
		 * and one remove the thread still holds its connection.
		 */
		void remove() {
			ConnectionLocks lock = (ConnectionLocks) connections.get(Thread.currentThread());
			if (lock != null) {
				lock.locks--;
				if (lock.locks == 0)
					connections.remove(Thread.currentThread());
			}
		}

		public synchronized String showConnections() {
			StringBuffer buf = new StringBuffer();
			Enumeration threads = connections.elements();
			while (threads.hasMoreElements()) {
				buf.append(threads.nextElement().toString() + "\n");
			}
			return buf.toString();
		}

		int size() {
			return connections.size();
		}

		/**
		 * Moves the calling thread's entry to the given thread with its count reset to 1, so the
		 * target holds a single lock and the caller loses its assignment; any entry the target
		 * already had is replaced.
		 */
		TcpConnection swap(Thread thread) {
			ConnectionLocks lock = (ConnectionLocks) connections.get(Thread.currentThread());
			if (lock != null) {
				connections.remove(Thread.currentThread());
				lock.locks = 1;
				connections.put(thread, lock);
				return lock.connection;
			}
			return null;
		}

		public synchronized String toString() {
			StringBuffer buf = new StringBuffer("PooledTcpConnection.ActivePool[");

			Enumeration threads = connections.keys();
			while (threads.hasMoreElements()) {
				Object nextKey = threads.nextElement();
				ConnectionLocks lock = (ConnectionLocks) connections.get(nextKey);
				buf.append(nextKey);
				buf.append(":");
				buf.append(lock.connection);
				buf.append(" (");
				buf.append(lock.locks);
				buf.append(")");
				if (threads.hasMoreElements())
					buf.append(",");
			}
			buf.append("]");
			return buf.toString();
		}

	}

	/**
	 * Keeps connections and timers as parallel vectors in which index i of one matches index i of
	 * the other; every removal drops both at the same index to keep them aligned.
	 */
	private class IdlePool implements TimerListener {
		private Vector connections = new Vector();
		private Vector timers = new Vector();

		IdlePool() {
		}

		/**
		 * A period of 0 or less still stores an unarmed timer, so the vectors stay aligned but the
		 * connection never expires while idle.
		 */
		synchronized void add(TcpConnection conn, int milliseconds) {
			Timer timer = new Timer();
			if (milliseconds > 0) {
				timer.addTimerListener(this);
				timer.alarmAfter(milliseconds);
			}
			timers.addElement(timer);
			connections.addElement(conn);
		}

		/**
		 * Hands out the most recently idled connection first; the vectors must not be empty, which
		 * lockConnection ensures by checking size() before calling this.
		 */
		synchronized TcpConnection remove() {
			TcpConnection conn = (TcpConnection) connections.lastElement();
			Timer timer = (Timer) timers.lastElement();
			timer.clearAlarm();
			timers.removeElement(timer);
			connections.removeElement(conn);
			return conn;
		}

		/**
		 * Does nothing when the connection is not idle, which is the usual case when close() calls
		 * it for a connection the thread had locked.
		 */
		synchronized void remove(TcpConnection conn) {
			int index = connections.indexOf(conn);
			if (index != -1) {
				Timer timer = (Timer) timers.elementAt(index);
				timer.clearAlarm();
				timers.removeElementAt(index);
				connections.removeElementAt(index);
			}
		}

		public synchronized String showConnections() {
			StringBuffer buf = new StringBuffer();
			Enumeration threads = connections.elements();
			while (threads.hasMoreElements()) {
				buf.append(threads.nextElement().toString() + "\n");
			}
			return buf.toString();
		}

		int size() {
			return connections.size();
		}

		/**
		 * @see
		 *      com.objectspace.lib.timer.TimerListener#timerExpired(com.objectspace.lib.timer.TimerEvent)
		 */
		public synchronized void timerExpired(TimerEvent event) {
			// The timer is looked up by identity of position: a miss (-1) means the connection was
			// already taken out of the pool, so the alarm is ignored rather than closing a
			// connection in use.
			Timer timer = event.getTimer();
			int index = timers.indexOf(timer);
			if (index != -1) {
				timer.clearAlarm();
				timers.removeElementAt(index);
				TcpConnection conn = (TcpConnection) connections.elementAt(index);
				connections.removeElementAt(index);
				conn.close();
			}
		}

		public synchronized String toString() {
			StringBuffer buf = new StringBuffer("PooledTcpConnection.IdlePool[");
			buf.append("size=");
			buf.append(connections.size());
			buf.append("]");
			return buf.toString();
		}

	}

	/**
	 * Shared by all instances and set lazily by whichever constructor runs first.
	 */
	private static ILogger trace = null;

	private ActivePool activePool = new ActivePool();
	private IdlePool idlePool = new IdlePool();
	private ManagedTcpTransport transport;
	private ManagedTcpServer server;
	private String localXURL;
	private String xurl;
	/**
	 * Raised by pending() and lowered by newConnection, so getNumIdle can count accepted sockets
	 * that are not in a pool yet.
	 */
	private int pendingConnections;

	/**
	 * Server-side wrapper: localXURL and xurl stay null, and isServer() is true because server is
	 * set.
	 */
	PooledTcpConnection(ManagedTcpTransport transport, ManagedTcpServer server) {
		if (trace == null) {
			trace = LogManagerFactory.getTraceLogger(TRACE_NAME);
		}
		final String METHOD_NAME = "Constructor";
		if (trace.isLogging()) {
			trace.entry(16384L, CLASS_NAME, METHOD_NAME, new Object[] { transport, server });
		}

		this.transport = transport;
		this.server = server;
		transport.addConnection(this);

		if (trace.isLogging()) {
			trace.exit(16384L, CLASS_NAME, METHOD_NAME);
		}
	}

	/**
	 * Client-side wrapper: xurl is the target passed to each new TcpConnection, and server stays
	 * null.
	 */
	PooledTcpConnection(ManagedTcpTransport transport, String localXURL, String xurl) {
		if (trace == null) {
			trace = LogManagerFactory.getTraceLogger(TRACE_NAME);
		}
		final String METHOD_NAME = "Constructor";
		if (trace.isLogging()) {
			trace.entry(16384L, CLASS_NAME, METHOD_NAME, new Object[] { transport,
					localXURL, xurl });
		}

		this.transport = transport;
		this.localXURL = localXURL;
		this.xurl = xurl;
		transport.addConnection(this);

		if (trace.isLogging()) {
			trace.exit(16384L, CLASS_NAME, METHOD_NAME);
		}
	}

	/**
	 * @see com.objectspace.voyager.transport.ITransportConnection#allowsConcurrentUse()
	 */
	public boolean allowsConcurrentUse() {
		return false;
	}

	/**
	 * @see
	 *      com.objectspace.voyager.transport.ITransportConnection#becomeServer()
	 */
	public void becomeServer() {
		// The calling thread must already hold a connection; newConnection adds one just before
		// calling this.
		activePool.get().getRequestManager().run(this);
	}

	/**
	 * @see com.objectspace.voyager.transport.ITransportConnection#close()
	 */
	public void close() {
		// Only acts when the calling thread holds a connection; otherwise close is a no-op.
		TcpConnection assignedConnection = activePool.get();
		if (assignedConnection != null) {
			assignedConnection.close(); // Actually close it!

			// Remove the connection from active pool and idle pool
			do {
				// Drains every lock the thread holds, whatever the count (a count of 3 takes three
				// passes), so the closed connection is never released into the idle pool.
				activePool.remove();
			} while (activePool.get() != null);
			idlePool.remove(assignedConnection);
			// The wrapper unregisters itself from the transport once it has no active, idle or
			// pending connections left.
			if (getNumLive() == 0 && getNumIdle() == 0)
				transport.removeConnection(this);
			synchronized (transport) {
				// Wakes threads blocked in lockConnection so they re-check the pools.
				transport.notifyAll();
			}
		}
	}

	/**
	 * @see
	 *      com.objectspace.voyager.transport.ITransportConnection#duplicate()
	 */
	public ITransportConnection duplicate() throws IOException {
		return this; // Nothing to do in the duplicate(), for we're single
						// threaded
	}

	/**
	 * @see
	 *      com.objectspace.voyager.transport.ITransportConnection#getLocalHostAddress()
	 */
	public String getLocalHostAddress() {
		// Locks and releases one connection just to read its address, so a thread without one may
		// open or reuse a connection here; a failure to open one is thrown unchecked.
		try {
			String address = ((TcpConnection) lockConnection()).getLocalHostAddress();
			releaseConnection();
			return address;
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * @see com.objectspace.voyager.transport.ITransportConnection#getLocalXURL()
	 */
	public String getLocalXURL() {
		return localXURL;
	}

	/**
	 * Client wrappers report all their live connections here, and server wrappers report 0;
	 * getNumServer is the mirror image.
	 */
	int getNumClient() {
		return (server == null) ? getNumLive() : 0;
	}

	int getNumIdle() {
		// Must take into account that some connections were just accepted but
		// not added yet
		return idlePool.size() + pendingConnections;
	}

	/**
	 * Counts active threads plus idle connections, but not pending sockets.
	 */
	int getNumLive() {
		synchronized (activePool) {
			return activePool.size() + idlePool.size();
		}
	}

	int getNumServer() {
		return (server == null) ? 0 : getNumLive();
	}

	/**
	 * @see com.objectspace.voyager.transport.ITransportConnection#getServer()
	 */
	public ITransportServer getServer() {
		return server;
	}

	/**
	 * @see com.objectspace.voyager.transport.ITransportConnection#getURL()
	 */
	public String getURL() {
		return xurl;
	}

	private void idleConnection(TcpConnection connection) {
		// Connections whose URL may not idle are dropped from both pools and closed here.
		if (transport.isConnectionAllowedToIdle(connection.getURL())) {
			int idlePeriod = transport.getClientIdle(connection.getURL());
			idlePool.add(connection, idlePeriod);
		} else
			connection.close();
	}

	/**
	 * @see com.objectspace.voyager.transport.ITransportConnection#isLocked()
	 */
	public synchronized boolean isLocked() {
		return false;
	}

	/**
	 * @see com.objectspace.voyager.transport.ITransportConnection#isOpen()
	 */
	public synchronized boolean isOpen() {
		// With no assigned connection, a server wrapper is open only while an idle connection
		// exists, whereas a client wrapper reports true because it can open a new connection on
		// demand.
		TcpConnection conn = activePool.get();
		if (conn == null)
			if (isServer())
				return idlePool.size() > 0;
			else
				return true;
		return conn.isOpen(); // Asks the connection if it is open
	}

	/**
	 * @see
	 *      com.objectspace.voyager.transport.ITransportConnection#isServer()
	 */
	public boolean isServer() {
		return (server != null);
	}

	/**
	 * @see
	 *      com.objectspace.voyager.transport.ITransportConnection#lock()
	 */
	public ITransportConnection lock() throws IOException {
		TcpConnection assignedConnection = lockConnection();
		return assignedConnection.lock();
	}

	// Lock a TCP connection for read/write use
	//
	private TcpConnection lockConnection() throws IOException {
		// Holding the transport monitor is what lets wait() here pair with notifyAll() in close
		// and releaseConnection.
		synchronized (transport) {
			// Check if current thread already has a connection assigned to it
			TcpConnection connection = activePool.get();
			// A thread that already holds a connection skips the loop, and its lock count rises by
			// one in the add below.
			if (connection == null)
				while (true) {
					// Based on the policy make/find a different/existing
					// connection
					if (idlePool.size() > 0)
						connection = idlePool.remove();
					else if (server == null && transport.isNewClientConnectionAllowed(xurl))
							// A failed connect (after the transport's retries) is thrown to the
							// caller.
							connection = new TcpConnection(transport, localXURL, xurl);
						else
							try {
								// When an interrupt wakes the wait, it is swallowed and the loop
								// tries the pools again.
								transport.wait();
							} catch (InterruptedException ex) {
								// This thread has been interrupted
							}
					// A server-side wrapper with no idle connection waits until an idle
					// connection appears.
					if (connection != null)
						break;
				}
			if (trace.isLogging())
				trace.text(16384L, CLASS_NAME, "lockConnection", "connection: "
						+ connection);
			// Registers the connection for this thread, or raises its count if the thread already
			// held it, so each lock needs a matching release.
			activePool.add(connection);
			return connection;
		}
	}

	/**
	 * @see
	 *      com.objectspace.voyager.transport.ITransportConnection#lockInput()
	 */
	public InputStream lockInput() throws IOException {
		ITransportConnection assignedConnection = lockConnection();
		InputStream input = assignedConnection.lockInput();
		// Only server wrappers wrap the input, using the transport's server idle period as a read
		// timeout; -1 means no timeout.
		if (server != null) {
			int idlePeriod = transport.getServerIdle(xurl);
			if (idlePeriod != -1)
				input = new TimeoutInputStream(input, idlePeriod);
		}
		return input;
	}

	/**
	 * @see
	 *      com.objectspace.voyager.transport.ITransportConnection#lockOutput()
	 */
	public OutputStream lockOutput() throws IOException {
		ITransportConnection assignedConnection = lockConnection();
		return assignedConnection.lockOutput();
	}

	synchronized void newConnection(Socket socket) throws IOException {
		// Registers the accepted socket for the current thread, then moves it from pending to
		// active before serving requests on this thread.
		TcpConnection connection = new TcpConnection(server, socket);
		activePool.add(connection);
		pendingConnections--;
		becomeServer();
		// Once becomeServer returns, the connection goes to the idle pool (or is closed if it may
		// not idle), which also wakes any waiters.
		releaseConnection();
	}

	// An accepted connection that has not been added to the pools yet
	void pending() {
		pendingConnections++;
	}

	/**
	 * @see
	 *      com.objectspace.voyager.transport.ITransportConnection#release()
	 */
	public void release() {
		// The pool bookkeeping is updated first, and the release is then forwarded to the
		// underlying connection, if the thread had one.
		ITransportConnection assignedConnection = releaseConnection();
		if (assignedConnection != null) {
			assignedConnection.release();
		}
	}

	// Put the connection back in the pool since we're done with it
	//
	private TcpConnection releaseConnection() {
		synchronized (transport) {
			// We don't really have to remove it if we've got the transport
			// locked
			// but this guarantees a consistent state in case someone else adds
			// themselves
			// to a connection
			TcpConnection assignedConnection = activePool.get();
			// Only the release that takes the count to zero idles the connection; earlier ones
			// just lower the count.
			if (assignedConnection != null) {
				activePool.remove();
				if (activePool.get() == null) {
					idleConnection(assignedConnection);
					// Threads waiting for a connection are woken only after it is back in the idle
					// pool, so a waiter finds it on its next pass.
					transport.notifyAll();
				}
			}
			return assignedConnection;
		}
	}

	/**
	 * @see com.objectspace.voyager.transport.ITransportConnection#releaseInput()
	 */
	public void releaseInput() {
		ITransportConnection assignedConnection = releaseConnection();
		if (assignedConnection != null) {
			assignedConnection.releaseInput();
		}
	}

	/**
	 * @see
	 *      com.objectspace.voyager.transport.ITransportConnection#releaseInputTo(java.lang.Thread)
	 */
	public void releaseInputTo(Thread thread) {
		// The connection is handed directly to the other thread instead of going back to the idle
		// pool.
		ITransportConnection assignedConnection = swapAssociations(thread);
		assignedConnection.releaseInputTo(thread);
	}

	/**
	 * @see
	 *      com.objectspace.voyager.transport.ITransportConnection#releaseOutput()
	 */
	public void releaseOutput() {
		ITransportConnection assignedConnection = releaseConnection();
		if (assignedConnection != null) {
			assignedConnection.releaseOutput();
		}
	}

	/**
	 * @see
	 *      com.objectspace.voyager.transport.ITransportConnection#releaseOutputTo(java.lang.Thread)
	 */
	public void releaseOutputTo(Thread thread) {
		ITransportConnection assignedConnection = swapAssociations(thread);
		assignedConnection.releaseOutputTo(thread);
	}

	/**
	 * @see com.objectspace.voyager.transport.ITransportConnection#reset()
	 */
	public void reset() {
		// Requires the calling thread to hold a connection, the same as becomeServer.
		activePool.get().reset();
	}

	/**
	 * @see
	 *      com.objectspace.voyager.transport.ITransportConnection#setConcurrentUse(boolean)
	 */
	public synchronized void setConcurrentUse(boolean allow) {
		// Applies only to the calling thread's connection; without one the call has no effect.
		TcpConnection conn = activePool.get();
		if (conn != null)
			conn.setConcurrentUse(allow);
	}

	/**
	 * Lists both pools, one connection per line, and shows a section only when that pool is not
	 * empty.
	 */
	public synchronized String showPools() {
		StringBuffer buf = new StringBuffer("ActivePoolSize: " + activePool.size() + " IdlePoolSize: "
				+ idlePool.size() + "\n");
		if (activePool.size() > 0) {
			buf.append(" ActivePool:\n");
			buf.append(activePool.showConnections());
		}
		if (idlePool.size() > 0) {
			buf.append(" IdlePool:\n");
			buf.append(idlePool.showConnections());
		}
		return buf.toString();
	}

	private TcpConnection swapAssociations(Thread thread) {
		return activePool.swap(thread);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public synchronized String toString() {
		// Identity hash rather than hashCode, so the label identifies this wrapper instance.
		StringBuffer buf = new StringBuffer("PooledTcpConnection@" + System.identityHashCode(this));

		buf.append("[localXURL=");
		buf.append(localXURL);
		buf.append(",xurl=");
		buf.append(xurl);
		buf.append(",pendingConnection=");
		buf.append(pendingConnections);
		buf.append(",activePool=");
		buf.append(activePool.size());
		buf.append(",current=");
		buf.append(activePool.get());
		buf.append(",idlePool=");
		buf.append(idlePool.size());
		buf.append("]");

		return buf.toString();
	}
}
