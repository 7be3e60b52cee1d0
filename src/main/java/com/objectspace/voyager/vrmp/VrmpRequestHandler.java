package com.objectspace.voyager.vrmp;

import com.objectspace.lib.io.ChunkedInputStream;
import com.objectspace.lib.io.ChunkedOutputStream;
import com.objectspace.lib.util.Console;
import com.objectspace.voyager.ClassManager;
import com.objectspace.voyager.ObjectNotFoundException;
import com.objectspace.voyager.RuntimeRemoteException;
import com.objectspace.voyager.context.Context;
import com.objectspace.voyager.context.IProtocolAdapter;
import com.objectspace.voyager.orb.IORBAddress;
import com.objectspace.voyager.orb.LocalReference;
import com.objectspace.voyager.orb.ORBServer;
import com.objectspace.voyager.orb.ReferenceHolder;
import com.objectspace.voyager.orb.RemoteAddress;
import com.objectspace.voyager.reference.Function;
import com.objectspace.voyager.reference.IReference;
import com.objectspace.voyager.transport.IRequestHandler;
import com.objectspace.voyager.transport.ITransportConnection;
import com.objectspace.voyager.transport.Transport;
import com.syrerio.core.orb.security.SecurityBase;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Request handler for the VRMP protocol.
 */
public class VrmpRequestHandler implements IRequestHandler, IConstants {
	private class Processor {
		private ITransportConnection connection;
		private ChunkedInputStream chunking;
		private byte plexingType;
		private byte syncType;

		private boolean returnProxy = false;
		private boolean returnLightProxy = false;
		private boolean chunkingEnabled = false;

		private boolean async;
		private Class interfaceType;
		private IReference ref;
		private Function function;
		private Object[] args;
		private MessageStreamer streamer;
		private boolean failed = false;
		private Object result;
		private Object container;

		private IOException replyException = null;

		/**
		 * The first two bytes are read unchunked. A sync type of 1 marks an async call, which gets
		 * no reply.
		 */
		Processor(ITransportConnection connection, InputStream in) throws IOException {
			this.connection = connection;
			plexingType = (byte) in.read();
			syncType = (byte) in.read();
			async = (syncType == 1);
			chunking = new ChunkedInputStream(in);
		}// constructor(ITransportConnection,InputStream)

		private String annotate(Throwable t) {
			if (t instanceof InvocationTargetException) {
				t = ((InvocationTargetException) t).getTargetException();
			}
			try {
				StringWriter w = new StringWriter();
				w.write("remote(" + connection.getLocalXURL() + ") -- ");
				t.printStackTrace(new PrintWriter(w));
				return w.toString();
			} catch (Throwable ex) {
				return null;
			}
		}// annotate(Throwable)

		/**
		 * Synced functions serialize on the holder's syncLock. Others lock a fresh object, so they
		 * exclude nothing.
		 */
		void invoke() {
			if (!failed) {
				try {
					Object sync = null;
					if (function.synced)
						sync = ((ReferenceHolder) ref).syncLock;
					else
						sync = new Object();
					synchronized (sync) {
						if (!((IORBAddress) ref.getAddress()).isLocal()) {
							throw new ObjectNotFoundException("object is not local",
									((IORBAddress) ref.getAddress()).getExternal());
						}
						SecurityBase.checkAcceptRemoteRequest(ref, function.method);
						result = ref.invoke(null, function, args, async, returnProxy, interfaceType);
					}
				} catch (Throwable t) {
					result = t;
					failed = true;
				}
			}
			if (!async) {
				try {
					// A write error is kept so process can rethrow it after invoke returns.
					writeReply();
				} catch (IOException ex) {
					replyException = ex;
				}
			} else if (failed) {
				Console.logStackTrace((Exception) result);
			}
		}// invoke()

		private ObjectInputStream newObjectInput(InputStream in) throws IOException {
			return new VrmpInputStream(in);
		}// newObjectInput(InputStream)

		private ObjectOutputStream newObjectOutput(OutputStream out, String addr)
				throws IOException {
			ObjectOutputStream oout = new VrmpOutputStream(out, connection.getServer().getURL(),
					returnLightProxy, addr);
			setSerializationProtocol(oout);
			return oout;
		}// newObjectOutput(OutputStream,String)

		/**
		 * Reads a short count, then one type byte per argument. Values go through an object stream
		 * only if any type is 8. With readInArgs false, only the type list is consumed. Values are
		 * discarded, unknown codes consume nothing, and a negative count throws
		 * NegativeArraySizeException.
		 */
		private void readInLightProxyArguments(final DataInput in, final boolean readInArgs)
				throws ClassNotFoundException {
			boolean containsObjectType = false;
			int[] argDataTypes;
			try {
				short argCount = in.readShort();
				// read in the various argument types for this message
				argDataTypes = new int[argCount];
				for (int i = 0; i < argDataTypes.length; i++) {
					argDataTypes[i] = in.readByte();
					if (argDataTypes[i] == 8)
						containsObjectType = true;
				}
				if (!readInArgs) {
					return;
				}
				final DataInput argStream;
				if (containsObjectType)
					argStream = newObjectInput(chunking);
				else
					argStream = in;
				// type codes: 0 byte, 1 char, 2 double, 3 float, 4 int, 5 long, 6 short,
				// 7 boolean, 8 object
				for (int i = 0; i < argDataTypes.length; i++) {
					switch (argDataTypes[i]) {
					case 7:
						argStream.readBoolean();
						break;
					case 0:
						argStream.readByte();
						break;
					case 1:
						argStream.readChar();
						break;
					case 2:
						argStream.readDouble();
						break;
					case 3:
						argStream.readFloat();
						break;
					case 8:
						final ObjectInput out = (ObjectInput) argStream;
						out.readObject();
						break;
					case 6:
						argStream.readShort();
						break;
					case 4:
						argStream.readInt();
						break;
					case 5:
						argStream.readLong();
						break;
					}
				}
			} catch (IOException ex) {
				Console.logStackTrace(ex);
			}
		}// readInLightProxyArguments(DataInput,boolean)

		void readMessage() throws IOException {
			try {
				connection.lockInput();
				DataInput stream = new DataInputStream(chunking);
				chunking.disable();

				// Header bits: 1 return proxy, 2 interface name present, 4 VM id present, 8
				// chunking, 0x10 default context, 0x20 light proxy. Fields follow in the order
				// header, VM id, object id, interface name, function id. The VM id long is
				// consumed only when bit 4 is set.
				byte msgHdr = stream.readByte();
				returnProxy = (msgHdr & 1) != 0;
				// the call targets another VM when it carries a VM id other than ours
				boolean invalidVM = (msgHdr & 4) != 0
						&& stream.readLong() != RemoteAddress.getCurrentVMId();
				int id = stream.readInt();
				String interfaceName = null;
				if ((msgHdr & 2) != 0) {
					interfaceName = stream.readUTF();
				}
				short fid = stream.readShort();
				boolean defaultContext = (msgHdr & 0x10) != 0;
				chunkingEnabled = (msgHdr & 8) != 0;
				if (chunkingEnabled) {
					chunking.enable();
				}
				returnLightProxy = (msgHdr & 0x20) != 0;

				if (interfaceName != null) {
					interfaceType = ClassManager.getClass(interfaceName);
				}
				ref = ORBServer.getReference(connection.getServer().getURL(), id);
				// For a missing or foreign object, the light-proxy arguments are still read before
				// failing.
				if (invalidVM || ref==null) {
					if (returnLightProxy) {
						if (defaultContext) {
							stream = newObjectInput(chunking);
							Context.readDefaultContainer((ObjectInput) stream);
						}// if
						readInLightProxyArguments(stream, true);
					}// if
					throw new ObjectNotFoundException("object not found");
				}// if
				// A final reference that is not a LocalReference raises ClassCastException, which
				// is reported below as "object is not local".
				function = ((LocalReference) ref.getFinal()).getFunction(fid, interfaceType);
				streamer = MessageStreamer.getStreamer(function);
				if (streamer.sendsObject || defaultContext) {
					stream = newObjectInput(chunking);
				}
				container = defaultContext ? Context.readDefaultContainer((ObjectInput) stream)
						: null;

				Context.updateCurrent(ProtocolAdapter, container, (async) ? 2 : 0,
						connection);

				// read in the parameters if this is a light proxy message
				if (returnLightProxy) {
					readInLightProxyArguments(stream, false);
				}
				args = streamer.readMessage(stream);
			} catch (ClassCastException ex) {
				/*
				 * Can be only two causes, ObjectNotFoundException, or a real serialization type
				 * mismatch.
				 */
				if (ref != null) {
					result = new ObjectNotFoundException("object is not local",
							((IORBAddress) ref.getAddress()).getExternal());
				} else {
					/*
					 * this can only occur if the ref is null
					 */
					result = new RuntimeRemoteException(ex);
				}
				failed = true;
			} catch (ObjectNotFoundException ex) {
				failed = true;
				result = ex;
			} catch (ClassNotFoundException ex) {
				failed = true;
				result = new RuntimeRemoteException(ex);
			} catch (RuntimeException ex) {
				failed = true;
				result = ex;
			} finally {
				// make sure all data is drained in case of error
				chunking.readToEOF();
				// Input is drained and released even when an IOException escapes. That exception
				// leaves process before invoke runs.
				connection.releaseInput();
			}
		}// readMessage()

		private void writeReply() throws IOException {
			try {
				final OutputStream source = connection.lockOutput();
				final ChunkedOutputStream stream = new ChunkedOutputStream(source);
				if (!chunkingEnabled) {
					stream.disable();
				}
				// Reply tag: 18 for a failure, 16 for success.
				stream.writeDirect(failed ? 18 : 16);
				final DataOutput serializedOutput;
				if (failed || streamer.receivesObject) {
					serializedOutput = newObjectOutput(stream, connection.getLocalHostAddress());
				} else {
					serializedOutput = new DataOutputStream(stream);
				}
				try {
					// A failure is sent as the serialized throwable followed by its annotated
					// stack trace.
					if (failed) {
						((ObjectOutputStream)serializedOutput).writeObject(result);
						((ObjectOutputStream)serializedOutput).writeUTF(annotate((Exception) result));
					} else {
						streamer.writeReply(serializedOutput, result);
					}
					// The context is updated only after the reply body is written without an
					// exception.
					Context.updateCurrent(ProtocolAdapter, container, 1, connection);
				} finally {
					((OutputStream) serializedOutput).flush();
				}
			} finally {
				connection.releaseOutput();
			}// finally
		}// writeReply()
	}// class Processor

	/**
	 * The default handler instance.
	 */
	public static VrmpRequestHandler DefaultHandler = new VrmpRequestHandler();
	private static IProtocolAdapter ProtocolAdapter = Context.getDefaultAdapter();

	static {

		Transport.addRequestHandler(DefaultHandler);
	}

	private boolean chunkingEnabled = false;

	/**
	 * Determine if an InputStream has VRMP data.
	 * 
	 * @param stream containing the protocol stream
	 * @return true if a transport stream is VRMP data
	 * @exception IOException an error occurred while reading the data
	 */
	public boolean canProcess(InputStream stream) throws IOException {
		// Consumes exactly the header bytes from the stream, and throws EOFException if the stream
		// ends first.
		final byte[] data = new byte[getHeaderSize()];
		readFully(stream, data);
		for (int i = 0; i < PROTOCOL.length; i++) {
			if (data[i] != PROTOCOL[i]) {
				return false;
			}// if
		}// for
		return true;
	}// canProcess(InputStream)

	/**
	 * The size of the stream, in bytes, used to verify information delivered by the stream is for
	 * Voyager.
	 * 
	 * @return the size of the header recognition area
	 */
	public int getHeaderSize() {
		return PROTOCOL.length;
	}// getHeaderSize()

	/**
	 * Get the protocol name of the Request Handler
	 * 
	 * @return protocol name
	 */
	public String getTag() {
		return new String(PROTOCOL);
	}// getTag()

	/**
	 * Calling this forces class initialization, which registers DefaultHandler with Transport.
	 */
	public static void initializeClass() {}

	/**
	 * Reads one request from the connection, invokes it and, for synchronous calls, writes the
	 * reply.
	 * 
	 * @param con the connection on which the request is being received
	 * @param in the payload containing the request
	 */
	public void process(ITransportConnection con, InputStream in) throws IOException {
		Processor p = new Processor(con, in);
		p.readMessage();
		p.invoke();
		// when synchronous and there was a write error, the error is
		// sent to the caller of this method.
		if (p.replyException != null) {
			throw p.replyException;
		}// if
	}// process(ITransportConnection,InputStream)

	private void readFully(InputStream i, byte[] data) throws IOException {
		int current = 0, read = 0;
		// Accumulates partial reads and stops only on -1. For example, a 4-byte header arriving as
		// 1 then 3 bytes fills the array.
		while (current < data.length && (read = i.read(data, current, data.length - current)) >= 0) {
			current += read;
		}// while
		if (current < data.length) {
			throw new EOFException("input stream closed");
		}// if
	}// readFully(InputStream,byte[])

	static void setSerializationProtocol(ObjectOutputStream oout) {
		try {
			// Reflection allows streams without useProtocolVersion; a missing method is ignored.
			// Version 1 is ObjectStreamConstants.PROTOCOL_VERSION_1.
			final Method m = oout.getClass().getMethod("useProtocolVersion",
					new Class[] { Integer.TYPE });
			m.invoke(oout, new Object[] { new Integer(1) });
		} catch (NoSuchMethodException ex) {
			// ignored
		} catch (Throwable ex) {
			Console.log("Failed to set JDK1.1 serialization protocol", 1);
		}// catch
	}// setSerializationProtocol(ObjectOutputStream)
}// class VrmpRequestHandler
