/*
 * Server side of GIOP on a connection. canProcess consumes and checks the protocol tag, process
 * reads the rest of the fixed header and the whole body, and dispatch acts on the message type.
 * Replies go to the waiting Reply by request id, locate requests are answered at once, and each
 * request goes to a new handler instance on its own thread, which decodes the call, invokes the
 * local object and writes a Reply, or nothing for one-way calls. Objects that now live elsewhere
 * are answered with a LOCATION_FORWARD carrying their current IOR.
 */
package com.objectspace.voyager.corba;

import com.objectspace.lib.util.Console;
import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.ThreadManager;
import com.objectspace.voyager.context.Context;
import com.objectspace.voyager.orb.LocalReference;
import com.objectspace.voyager.orb.ORBServer;
import com.objectspace.voyager.orb.ReferenceHolder;
import com.objectspace.voyager.reference.Function;
import com.objectspace.voyager.reference.IReference;
import com.objectspace.voyager.transport.IRequestHandler;
import com.objectspace.voyager.transport.ITransportConnection;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

public final class IiopRequestHandler implements IRequestHandler, IConstants, Runnable {
	/**
	 * Context adapter through which readMessage makes the request's service contexts current for
	 * the invoked call.
	 */
	private static IiopProtocolAdapter ContextAdapter = (IiopProtocolAdapter) Context.getAdapter("iiop");
	/**
	 * Set only on instances made for one request; the registered instance uses the no-arg
	 * constructor and leaves these null.
	 */
	ITransportConnection connection;
	IiopInputStream input;
	OutputStream stream;

	public IiopRequestHandler() {		
	}

	public IiopRequestHandler(ITransportConnection connection, IiopInputStream input, OutputStream stream) {
		this.connection = connection;
		this.input = input;
		this.stream = stream;
	}

	/**
	 * Reads getHeaderSize bytes and so consumes them; process must come next on the same stream,
	 * as it expects the tag already gone. A stream that ends first throws EOFException.
	 */
	public boolean canProcess(InputStream stream) throws IOException {
		byte[] header = new byte[getHeaderSize()];
		readFully(stream, header);
		for (int i = 0; i < PROTOCOL.length; ++i) {
			if (header[i] != PROTOCOL[i])
				return false;
		}
		return true;
	}

	/**
	 * Logs source when it is a Throwable; otherwise a SystemException built from message supplies
	 * the stack trace.
	 */
	private void console(Object source, String message) {
		Console.logStackTrace((source instanceof Throwable) ? (Throwable) source : new SystemException(message));
	}

	private void dispatch(byte type, ITransportConnection connection, IiopInputStream input) throws IOException {
		switch (type) {
			case 0 : // request
				// The output stream is fetched under the lock and the lock released right away;
				// the worker locks again before writing its reply.
				ThreadManager.assignThreadTo(new IiopRequestHandler(connection, input, connection.lockOutput()));
				connection.releaseOutput();
				break;
			case 1 : // reply
				// Skips the whole service context list before reading the request id.
				new IiopContextContainer().readServiceContextList(input);
				int msgid = input.readInt();
				// The body, now past the request id, goes to the Reply registered under that id by
				// IiopReference.invoke.
				Reply.received(msgid, input);
				break;
			case 2 : // cancel request
				console(input, "unhandled CANCEL_REQUEST");
				break;
			case 3 : // locate request
				// The request id is kept and the object key read and dropped. The reply gives
				// status 1, which GIOP defines as OBJECT_HERE, without looking the key up; its
				// size 4 + 4 counts the request id and the status.
				int id = input.readInt();
				input.readBytes(input.readInt());
				IiopOutputStream output = new IiopOutputStream();
				output.write(IIOP_LEADER); // GIOP header
				output.writeByte(4); // locate reply
				output.writeInt(4 + 4); // message size
				output.writeInt(id);
				output.writeInt(1); // locate status

				OutputStream outputstream = connection.lockOutput();
				outputstream.write(output.buffer, 0, output.size);
				outputstream.flush();
				connection.releaseOutput();
				break;
			case 4 : // locate reply
				console(input, "unhandled LOCATE_REPLY");
				break;
			case 5 : // close connection
				console(input, "unhandled CLOSE_CONNECTION");
				break;
			case 6 : // message error
				console(input, "unhandled MESSAGE_ERROR");
				break;
			default :
				console(input, "unknown type " + type);
				break;
		}
	}

	public int getHeaderSize() {
		return PROTOCOL.length;
	}

	public String getTag() {
		return new String(PROTOCOL);
	}

	/**
	 * The 8 bytes read first hold the version, byte order flag, message type and message size, and
	 * the size decides how much body to read. The input lock is released whatever happens,
	 * including a negative size or an early end of stream.
	 */
	public void process(ITransportConnection connection, InputStream stream) throws IOException {
		try {
			IiopInputStream input = new IiopInputStream(8, 4);
			readFully(stream, input.bytes);
			input.readByte(); // major version
			input.readByte(); // minor version
			// Read as a boolean, so any nonzero flag byte selects little endian for every later
			// read.
			input.littleEndian = input.readBoolean();
			byte type = input.readByte();

			int previousLength = input.bytes.length;
			int messageSize = input.readInt();
			if (messageSize < 0)
				throw new IOException("invalid GIOP message size " + messageSize);
			// The body replaces the header buffer; pad grows by the 8 header bytes and offset
			// restarts at 0, so alignment inside the body still counts from the message start.
			input.bytes = readMessageBody(stream, messageSize);
			input.pad += previousLength;
			input.offset = 0;

			dispatch(type, connection, input);
		} finally {
			connection.releaseInput();
		}
	}

	/**
	 * Grows the buffer by doubling from at most 8192 bytes, capped at length, so a large declared
	 * size costs memory only as bytes arrive. Example: length 20000 reads into 8192, then 16384,
	 * then 20000 bytes; the result is always exactly length long, and length 0 gives an empty
	 * array.
	 */
	private byte[] readMessageBody(InputStream stream, int length) throws IOException {
		byte[] bytes = new byte[Math.min(length, 8192)];
		int read = 0;
		while (read < length) {
			if (read == bytes.length) {
				byte[] larger = new byte[(int) Math.min((long) length, (long) bytes.length * 2)];
				System.arraycopy(bytes, 0, larger, 0, read);
				bytes = larger;
			}
			int packet = stream.read(bytes, read, bytes.length - read);
			if (packet < 0)
				throw new EOFException("input stream closed");
			read += packet;
		}
		return bytes;
	}

	/**
	 * Fills bytes completely or throws EOFException when the stream ends first.
	 */
	private void readFully(InputStream stream, byte[] bytes) throws IOException {
		int read = 0;
		while (read < bytes.length) {
			int packet = stream.read(bytes, read, bytes.length - read);
			if (packet < 0)
				break;
			read += packet;
		}
		if (read < bytes.length)
			throw new EOFException("input stream closed");
	}

	/**
	 * Decodes one request and, unless no response is expected, writes a Reply holding either the
	 * result or the exception mapped to a GIOP reply status. Failures while decoding or invoking
	 * are caught and become the reply value, so the client gets an answer.
	 */
	void readMessage(ITransportConnection connection, IiopInputStream input) throws IOException {
		// structure
		// -- service context (tagged data)
		// -- request id
		// -- response expected
		// -- object key (byte[])
		// -- operation (String)
		// -- requesting principal
		int msgid = 0;
		boolean async = false;
		MessageStreamer streamer = null;
		Object[] args = null;
		Object value = null;
		boolean failed = false;

		IiopContextContainer contextContainer = new IiopContextContainer();

		try {
			contextContainer.readServiceContextList(input);
			msgid = input.readInt();
			async = !input.readBoolean();
			byte[] key = input.readBytes(input.readInt());
			int objectid = IiopAddress.asId(key);
			String operation = input.readString();
			contextContainer.readPrincipal(input);
			// Made current before lookup and invocation, so the called method sees the caller's
			// context on this thread.
			Context.updateCurrent(ContextAdapter, contextContainer, async ? 2 : 0, connection);

			IReference reference = ORBServer.getReference(null, objectid);
			// redirect the client if needed
			if (reference != null && !(((ReferenceHolder) reference).getReference() instanceof LocalReference)) {
				Proxy p = (Proxy) reference.newProxy();

				String newIOR = Corba.asIOR(p);
				throw new LocationForwardException(newIOR);
			}

			if (reference == null) {
				console(null, "could not find object with id " + objectid);
				throw OBJECT_NOT_EXIST;
			}
			LocalReference localref = (LocalReference) reference.getFinal();
			Function function = null;
			try {
				function = OperationMapper.getFunction(localref.getType(), operation);
			} catch (MethodLookupException exception) {
				console(null, exception.toString());
				throw NOT_IMPLEMENTED;
			}
			streamer = Streaming.getMessageStreamer(function);
			args = streamer.readMessage(input);

			// Methods declared on CorbaObject are invoked on a CorbaObject
			// wrapping the local object, not on the local object itself.

			if (function.method.getDeclaringClass() == CorbaObject.class) {
				value = function.invoke(new CorbaObject(localref.getLocal()), args);
			} else {
				value = localref.invoke(null, function, args, false, false, null);
			}

		} catch (IOException exception) {
			console(exception, exception.toString());
			// Decoding problems reply with MARSHALLING_ERROR; msgid keeps whatever was read, so a
			// failure before the request id is read replies with id 0.
			value = MARSHALLING_ERROR;
			failed = true;
		} catch (ClassNotFoundException exception) {
			console(exception, exception.toString());
			value = MARSHALLING_ERROR;
			failed = true;
		} catch (Exception exception) {
			value = exception;
			failed = true;
		}
		// One-way calls end here; their result and any error are dropped.
		if (async)
			return;
		boolean locked = false;
		try {
			IiopOutputStream output = new IiopOutputStream();
			output.write(IIOP_LEADER); // GIOP header
			output.writeByte(1); // reply
			int placeholder = output.size;
			output.writeInt(0); // length placeholder
			output.writeInt(0); // empty service context list
			output.writeInt(msgid); // request id
			if (failed) {
				// remove InvocationTargetException
				if (value instanceof InvocationTargetException) {
					// Exceptions thrown by the target are unwrapped. Ones whose repository id is
					// in the CORBA namespace go back as system exceptions with that id, other
					// runtime exceptions are logged and sent as UNKNOWN_ERROR, and checked ones
					// fall through to USER_EXCEPTION.
					value = ((InvocationTargetException) value).getTargetException();
					String idType = IdMapper.getId(value.getClass());
					if (idType != null && idType.startsWith("IDL:omg.org/CORBA")) {
						// we need to build the CORBA exception
						value = new SystemException(idType);
					} else if (value instanceof RuntimeException) {
						// other exceptions cannot leave the server
						console(value, value.toString());
						value = UNKNOWN_ERROR;
					}
				} else if (!(value instanceof SystemException) && !(value instanceof LocationForwardException))
					value = UNKNOWN_ERROR; // can't be transmited
				if (value instanceof SystemException) {
					SystemException exception = (SystemException) value;
					output.writeInt(2); // write SYSTEM_EXCEPTION
					output.writeString(exception.getMessage());
					output.writeInt(exception.minor);
					output.writeInt(exception.status);
				} else if (value instanceof LocationForwardException) {
					// Copies the IOR's type id, profile count and first tag, then re-encodes only
					// the first profile's version, host, port and key inside an encapsulation, the
					// layout IiopReference.invoke parses for status 3.
					output.writeInt(3); // write LOCATION_FORWARD
					String ior = ((LocationForwardException) value).getMessage();
					IiopInputStream instream = IorNamingService.getIiopInputStream(ior);
					output.writeString(instream.readString());
					output.writeInt(instream.readInt());
					output.writeInt(instream.readInt());

					IiopInputStream profile = instream.readIiopInputStream();
					output.startEncapsulation();
					output.writeByte(profile.readByte());
					output.writeByte(profile.readByte());
					output.writeString(profile.readString());
					output.writeShort(profile.readUnsignedShort());
					int length = profile.readInt();
					output.writeInt(length);
					output.write(profile.readBytes(length));
					output.endEncapsulation();
				} else {
					output.writeInt(1); // write USER_EXCEPTION
					ExceptionCode exceptionCode = (ExceptionCode) TypeCode.getTypeCode(value.getClass());
					exceptionCode.writeException(output, (Exception) value);
				}
			} else {
				output.writeInt(0); // write NO_EXCEPTION
				streamer.writeReply(output, value, args);
			}
			// The size is filled in once the body is complete, and the output lock is taken only
			// for the write, so building the reply does not hold up other writers.
			output.bookend(placeholder);
			stream = connection.lockOutput();
			locked = true;
			stream.write(output.buffer, 0, output.size);
		} catch (IOException exception) {
			console(exception, exception.toString());
		} finally {
			// Flush and release happen only if the lock was taken, and release runs even when
			// flush fails.
			if (locked) {
				try {
					stream.flush();
				} finally {
					connection.releaseOutput();
				}
			}
		}
	}

	/**
	 * Exceptions escaping readMessage are logged so the worker thread ends quietly.
	 */
	public void run() {
		try {
			readMessage(connection, input);
		} catch (Exception exception) {
			Console.logStackTrace(exception);
		}
	}
}
