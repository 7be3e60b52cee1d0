/*
 * Client side of a remote call over IIOP. Each reference holds the target's address and, once
 * needed, a transport connection. invoke turns a Function call into a GIOP Request, sends it and
 * decodes the reply. The connection is opened lazily by initializeConnection, which also hands it
 * to the IIOP request manager, so replies on it are read by IiopRequestHandler and passed to the
 * Reply waiting under the request id. A LOCATION_FORWARD reply replaces the address, reopens the
 * connection and repeats the call, and request ids come from a counter shared by all instances.
 */
package com.objectspace.voyager.corba;

import com.objectspace.lib.util.Console;
import com.objectspace.voyager.ClassManager;
import com.objectspace.voyager.RuntimeRemoteException;
import com.objectspace.voyager.ThreadManager;
import com.objectspace.voyager.context.Context;
import com.objectspace.voyager.context.IProtocolAdapter;
import com.objectspace.voyager.reference.Function;
import com.objectspace.voyager.reference.IAddress;
import com.objectspace.voyager.reference.IProxy;
import com.objectspace.voyager.reference.IReference;
import com.objectspace.voyager.tcp.TcpConnection;
import com.objectspace.voyager.transport.ITransportConnection;
import com.objectspace.voyager.transport.Transport;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class IiopReference implements IReference, IConstants {
	/**
	 * Next request id for two-way calls, shared by every reference and guarded by nextMsgLock;
	 * plain int arithmetic makes it wrap to negative values after Integer.MAX_VALUE.
	 */
	static int nextMsgid = 0;
	static Object nextMsgLock = new Object();

	/**
	 * Adapter for the iiop context protocol, used to build the service contexts and principal
	 * written into each request.
	 */
	private static IProtocolAdapter ContextAdapter = Context.getAdapter("iiop");
	/**
	 * Replaced in place when a LOCATION_FORWARD reply names a new IIOP profile, so later calls on
	 * this reference go to the forwarded server.
	 */
	private IiopAddress address;
	/**
	 * Null until first use and set back to null when a write fails or a forward closes it;
	 * transient, so it is not serialized with the reference.
	 */
	private transient ITransportConnection connection;

	/**
	 * With confirm true the connection is opened now, so an unreachable server fails here with
	 * IOException rather than on the first invoke.
	 */
	public IiopReference(IiopAddress address, boolean confirm) throws IOException {
		this.address = address;
		if (confirm)
			initializeConnection();
	}

	/**
	 * Lets several threads share the connection and makes the IIOP request manager read it, so
	 * replies and requests arriving on it get dispatched.
	 */
	private void becomeServer(ITransportConnection connection) {
		connection.setConcurrentUse(true);
		IiopRequestManager.get().run(connection);
	}

	/**
	 * Turns a SYSTEM_EXCEPTION reply into a throwable. If the type id maps to a local class, it
	 * tries the no-arg constructor, then each public constructor with every parameter filled by a
	 * no-arg instance of its type, so primitive parameters make that constructor fail and be
	 * skipped; the first success is returned wrapped in InvocationTargetException. Otherwise a
	 * SystemException with the id, minor code and completion status is returned, which invoke
	 * throws unwrapped.
	 */
	private Throwable buildException(String typeId, int minor, int completionStatus) throws ClassNotFoundException {
		Class exceptionClass = IdMapper.getClass(typeId);
		if (exceptionClass != null) {
			try {
				return new InvocationTargetException((Throwable) exceptionClass.newInstance());
			} catch (Throwable throwable) {
				Constructor[] ctors = null;
				try {
					ctors = exceptionClass.getConstructors();
					for (int i = 0; i < ctors.length; ++i) {
						try {
							Class[] parmTypes = ctors[i].getParameterTypes();
							Object[] parms = new Object[parmTypes.length];
							for (int j = 0; j < parms.length; ++j)
								parms[j] = parmTypes[j].newInstance();
							return new InvocationTargetException((Throwable) ctors[i].newInstance(parms));
						} catch (Throwable e) {
						}
					}
				} catch (SecurityException e) {
				}
				// Reached only when every constructor failed; the no-arg failure is logged and the
				// method falls through to the SystemException.
				Console.logStackTrace("unable instantiate exception: " + exceptionClass.getName(), throwable, 2);
			}
		}
		return new SystemException(typeId, minor, completionStatus);
	}

	public void connect() {
	}

	public void disconnect() {
	}

	public boolean equals(Object object) {
		// Equality rests only on the addresses sharing the same object key, not on which
		// connection each reference holds.
		return ((object instanceof IiopReference) && ((IiopReference) object).address.hasSameKey(address));
	}

	public IAddress getAddress() {
		return address;
	}

	public String getClassName() {
		return address.getClassName();
	}

	public IReference getFinal() {
		return this;
	}

	private MessageStreamer getMessageStreamer(Function function) throws IOException {
		try {
			return Streaming.getMessageStreamer(function);
		} catch (MethodLookupException exception) {
			throw new IOException(exception.toString());
		}
	}

	public int hashCode() {
		return address.hashCode();
	}

	/**
	 * Synchronized so two threads calling at once acquire only one connection. A TcpConnection
	 * that already has a request manager is used as it is; one without gets the IIOP manager and
	 * starts serving, and other transports always start serving.
	 */
	protected synchronized void initializeConnection() throws IOException {
		if (connection == null) {
			connection = Transport.acquireConnection(address.getURL());
			if (connection instanceof TcpConnection) {
				if (((TcpConnection) connection).getRequestManager() == null) {
					((TcpConnection) connection).setRequestManager(IiopRequestManager.get());
					becomeServer(connection);
				}
			} else {
				becomeServer(connection);
			}
		}
	}

	/**
	 * Marshals the whole request in memory, writes it under the connection's output lock, and for
	 * two-way calls blocks until the reply with the same request id arrives, then decodes it by
	 * reply status. One-way (async) calls return null right after the write.
	 */
	public Object invoke(IProxy proxy, Function function, Object[] args, boolean async, boolean returnProxy, Class interfaceType) throws IOException, InvocationTargetException {
		// Context mode is 2 for one-way calls and 0 otherwise, the same values readMessage gives
		// Context.updateCurrent on the server side.
		IiopContextContainer contextContainer = (IiopContextContainer) Context.getProtocolContainer(ContextAdapter, proxy, function, args, async ? 2 : 0);
		IiopOutputStream output = new IiopOutputStream();
		output.write(IIOP_LEADER); // GIOP header
		output.writeByte(0); // "Request"
		// Position of the message size; bookend fills it in once the body length is known.
		int placeholder = output.size;
		output.writeInt(0);
		contextContainer.writeServiceContextList(output);
		int msgid = 0;
		// One-way calls keep request id 0 and take nothing from the shared counter, since no reply
		// will be matched.
		if (!async) {
			synchronized (nextMsgLock) {
				msgid = nextMsgid;
				++nextMsgid;
			}
		}
		output.writeInt(msgid); // request id
		output.writeBoolean(!async); // response expected
		byte[] bytes = address.getKey();
		output.writeInt(bytes.length); // object key length
		output.write(bytes);
		MessageStreamer streamer = getMessageStreamer(function);
		output.writeString(streamer.getOperation()); // operation name
		contextContainer.writePrincipal(output);
		streamer.writeMessage(output, args);
		output.bookend(placeholder);

		if (connection == null)
			initializeConnection();
		// Created before the bytes go out, so the reply slot for msgid exists before any response
		// can come back.
		Reply reply = async ? null : new Reply(msgid, connection);
		try {
			OutputStream stream = connection.lockOutput();
			stream.write(output.buffer, 0, output.size);
			stream.flush();
		} catch (final Throwable t) {
			// close the failed connection on a separate thread
			ThreadManager.assignThreadTo(new Runnable() {
				public void run() {
					// Clears the field before closing, so the next invoke on this reference opens
					// a fresh connection.
					ITransportConnection closingConnection = connection;
					connection = null;
					closingConnection.close();
				}
			}, connection.toString());
			// Cancels the pending reply so nothing waits on a request that was never sent; the
			// throwable is then rethrown, with checked non-IO types wrapped in RuntimeException.
			if (reply != null)
				reply.cancel();
			if (t instanceof IOException)
				throw (IOException) t;
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			if (t instanceof Error)
				throw (Error) t;
			throw new RuntimeException(t.getMessage());
		} finally {
			// Runs on both paths, so the output lock is released even when the write fails.
			connection.releaseOutput();
		}
		if (reply == null)
			return null;
		else
			reply.sleep();
		// The reply body arrives positioned after the request id; the slot is cancelled before
		// decoding since it is no longer needed.
		IiopInputStream input = reply.input;
		reply.cancel();
		int status = input.readInt();
		try {
			switch (status) {
				case 0 : // NO_EXCEPTION
					return streamer.readReply(input, args);
				case 1 : // USER_EXCEPTION
					String exceptionName = input.readString();
					// The repository id picks the local class and its type code reads the
					// exception members; a ClassNotFoundException here becomes IOException at the
					// end.
					Class exceptionClass = IdMapper.getClass(exceptionName);
					ExceptionCode userCode = (ExceptionCode) TypeCode.getTypeCode(exceptionClass);
					throw new InvocationTargetException(userCode.readException(input));
				case 2 : // SYSTEM_EXCEPTION
					// Java evaluates arguments left to right, so these read the id, minor code and
					// completion status in wire order.
					Throwable throwable = buildException(input.readString(), input.readInt(), input.readInt());
					if (throwable instanceof SystemException)
						throw (SystemException) throwable;
					else
						throw (InvocationTargetException) throwable;
				case 3 : // LOCATION_FORWARD
					// Walks the forwarded IOR: type id, profile count, then each tagged profile.
					// Only tag 0, an IIOP profile body, is parsed and the rest are skipped as byte
					// arrays; with several tag 0 profiles the last one wins.
					boolean bNewAddress = false;
					String id = input.readString();
					int tags = input.readInt();
					for (int i = 1; i <= tags; i++) {
						int tag = input.readInt();
						switch (tag) {
							case 0 : // IIOP Profile Body
								IiopInputStream profile = input.readIiopInputStream();
								profile.readBytes(2); // IIOP version, major and minor
								String host = profile.readString();
								int port = profile.readUnsignedShort();
								int numbytes = profile.readInt();
								byte[] key = profile.readBytes(numbytes);
								// Example: host h1 and port 2000 give the default transport's
								// scheme followed by ://h1:2000; the class name is not in the
								// profile, so Object is used.
								String xurl = Transport.getDefaultTransport() + "://" + host + ":" + port;
								String className = Object.class.getName();
								this.address = new IiopAddress(xurl, id, className, key);
								bNewAddress = true;
								break;
							case 1 :
								input.skipByteArray();
								break;
							default :
								input.skipByteArray();
								break;
						}
					}
					// The call is re-sent to the new address. Any failure while reconnecting
					// is passed on to the caller.
					if (bNewAddress) {
						//try to join that server
						connection.close();
						// Nulling first makes initializeConnection acquire a connection to the new
						// URL instead of keeping the closed one.
						connection = null;
						initializeConnection();
						//reinvoke
						return invoke(proxy, function, args, async, returnProxy, interfaceType);
					}
					break;
				default :
					return null;
			}
		} catch (ClassNotFoundException exception) {
			throw new IOException(exception.toString());
		}
		return null;
	}

	/**
	 * Instantiates the proxy class registered for the address's class name with its no-arg
	 * constructor and binds it to this reference; a missing class propagates, other failures are
	 * wrapped in RuntimeRemoteException.
	 */
	public IProxy newProxy() throws ClassNotFoundException {
		try {
			Class type = ClassManager.getProxyClass(address.getClassName());
			IProxy proxy = (IProxy) type.newInstance();
			proxy.osSetReference(this);
			return proxy;
		} catch (ClassNotFoundException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new RuntimeRemoteException(exception);
		}
	}

	public IReference replaceFinal(IReference reference) {
		return reference;
	}
}
