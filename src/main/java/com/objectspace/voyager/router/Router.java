package com.objectspace.voyager.router;

import com.objectspace.lib.io.ChunkedInputStream;
import com.objectspace.lib.util.Console;
import com.objectspace.voyager.ThreadManager;
import com.objectspace.voyager.transport.ITransportConnection;
import com.objectspace.voyager.transport.Transport;
import com.syrerio.core.orb.security.ISecurityInfo;
import com.syrerio.core.orb.security.SecurityBase;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Relays one client connection to one target connection, driven by command bytes read from the
 * client.
 */
class Router
{
	/**
	 * Copies the target's replies back to the client on its own thread.
	 */
	class Pump
		implements Runnable
	{
		InputStream input;
		OutputStream output;
		byte[] bytes = new byte[1024];
		private ISecurityInfo secInfo;
		
		/**
		 * The security info is captured on the constructing thread so that the pump thread can run
		 * under the same identity.
		 */
		Pump(InputStream in, OutputStream out) throws IOException
		{
			input = in;
			output = out;
			secInfo = (ISecurityInfo) AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					return SecurityBase.getSecurityInfo();
				}
			});
		}
	
		/**
		 * Each block is flushed at once so replies are not held back in a buffer; copying ends
		 * only at end of stream.
		 */
		void pump() throws IOException
		{
			int got=0;
			while ((got = input.read(bytes)) != -1)
			{
				output.write(bytes, 0, got);
				output.flush();
			}
		}
		
		/**
		 * The finally block always deregisters the router and clears the security info, so a
		 * reused thread keeps neither.
		 */
		public void run()
		{
			try
			{
				AccessController.doPrivileged( new PrivilegedAction() {
					public Object run() {
						SecurityBase.setSecurityInfo(Pump.this.secInfo);
						return null;
					}
				});
				pump();
			}
			catch (IOException e)
			{
				Console.logStackTrace(e);
			}
			finally
			{
				RouteRequestHandler.removeRouter(clientConnection);
				AccessController.doPrivileged( new PrivilegedAction() {
					public Object run() {
						SecurityBase.setSecurityInfo(null);
						return null;
					}
				});
			}
		}
	}
	static DataInput getInputAsDataInput(InputStream input)
	{
		// The stream is wrapped only when it is not already a DataInput.
		return (input instanceof DataInput) ? (DataInput)input : new DataInputStream(input);
	}
	static DataOutput getOutputAsDataOutput(OutputStream output)
	{
		return (output instanceof DataOutput) ? (DataOutput)output : new DataOutputStream(output);
	}
	
	String targetAddress;
	
	ITransportConnection clientConnection;
	
	ITransportConnection targetConnection;
	Pump pump;

	ChunkedInputStream chunkedClientInput;
	DataInputStream clientInput;
	DataOutputStream clientOutput;
	InputStream targetInput;
	OutputStream targetOutput;

	Router(ITransportConnection connection, InputStream clientContent) throws IOException
	{
		clientConnection = connection;
		chunkedClientInput = new ChunkedInputStream(clientContent);
		clientInput = new DataInputStream(chunkedClientInput);
		clientOutput = (DataOutputStream)getOutputAsDataOutput(clientConnection.lockOutput());
	}	
	
	/**
	* First thing clients do after connecting is ask what their address is (according
	* to us).  So they know what they're called when they give it to someone else.
	*/
	protected void getClientAddress() throws IOException
	{
		clientOutput.writeUTF(clientConnection.getURL());
		clientOutput.flush();
	}
	
	/**
	 * Either it worked (0) or there was some problem with the address
	 */
	protected byte makeTargetConnection()
	{
		try
		{
			// The connection is opened only once; a later target address does not replace an open
			// connection.
			if (targetConnection == null)
			{
				targetConnection = Transport.newConnection(targetAddress);
				targetInput = targetConnection.lockInput();
				targetOutput = targetConnection.lockOutput();
			}
			return 0; // Success
		}
		catch (ConnectException ex)
		{
			Console.logStackTrace(ex);
			return 2;
		}
		catch (NoRouteToHostException ex)
		{
			Console.logStackTrace(ex);
			return 1;
		}
		catch (UnknownHostException ex)
		{
			Console.logStackTrace(ex);
			return 3;
		}
		catch (IOException ex)
		{
			Console.logStackTrace(ex);
			return 4;
		}
	}

	/**
	 * Reads one command byte from the client and dispatches it.
	 */
	void process() throws IOException
	{
		// At end of stream, read() returns -1, which matches no case. That value, like any unknown
		// command, is silently ignored.
		switch ((byte)chunkedClientInput.read())
		{
			case 0: getClientAddress(); break;
			case 1: setTargetAddress(); break;
			case 2: routeMessage(); break;
		}
	}

	/**
	* Forwards the client's message to the target and starts the reply pump.
	*/
	protected void routeMessage() throws IOException
	{
		chunkedClientInput.pourInto(targetOutput);
		try
		{
			targetOutput.flush();
		}
		catch (NullPointerException ex)
		{
			// A no-op.  If the connection is closed.... whatever.  No harm done.
		}
		// Only one pump runs per router; it starts with the first routed message and serves every
		// later reply.
		if (pump == null)
		{
			pump = new Pump(targetInput, clientOutput);
			ThreadManager.assignThreadTo(pump);
		}
	}
	
	/**
	 * Sets the target's address, and tries to make a connection.
	 * If it works, then it tells the client success (0) and 
	 * prepares for message traffic.
	 * Otherwise, it tells the client why it failed:
	 * <br>0  Success
	 * <br>1  NoRouteToHostException
	 * <br>2  ConnectException
	 * <br>3  UnknownHostException
	 * <br>4  Some other IOException
	 */
	protected void setTargetAddress() throws IOException
	{
		targetAddress = clientInput.readUTF();
		// write(int) sends only the low byte, which is enough for the status codes 0 to 4.
		clientOutput.write(makeTargetConnection());
		clientOutput.flush();
	}
}
