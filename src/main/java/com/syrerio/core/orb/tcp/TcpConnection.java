/*
 * A TCP connection with three recursion locks: one for the whole connection, one for input and one
 * for output. setConcurrentUse enables either the input and output locks together or the
 * whole-connection lock alone. initialize creates the socket, buffered streams and locks, starts
 * in exclusive mode and captures both endpoints for toString. becomeServer switches to concurrent
 * mode and hands the connection to a RequestManager, whose thread keeps reading requests from it.
 */
package com.syrerio.core.orb.tcp;

import com.objectspace.lib.concurrency.LockSet;
import com.objectspace.lib.concurrency.RecursionLock;
import com.objectspace.voyager.transport.ITransportConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Tcp connection with separate locks for the connection, its input and its output.
 */
public class TcpConnection
    extends com.objectspace.voyager.tcp.TcpConnection
{
  private static final java.lang.String COPYRIGHT =
      "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

  /**
   * When this is non-null the connection serves requests, as isServer reports.
   */
  private RequestManager requestManager = null;
  /**
   * Milliseconds since the epoch, set at initialize and on each release of the whole-connection
   * lock. toString prints the age derived from it.
   */
  private long lastAccess;
  private byte[] remoteAddr;
  private int remotePort;
  private byte[] localAddr;
  private int localPort;

  public TcpConnection(TcpServer server, Socket socket)
          throws IOException
  {
    super(server, socket);
  }

  public TcpConnection(TcpTransport transport, String xurl)
          throws IOException
  {
    this(transport, null, xurl);
  }

  public TcpConnection(TcpTransport transport, String localXURL, String xurl)
          throws IOException
  {
    super(transport, localXURL, xurl);
  }

  void addrToString(byte[] addr, int port, StringBuffer b)
  {
    for(int i = 0; i < addr.length; i++)
    {
      if (i != 0)
        b.append('.');

      b.append(addr[i] < 0 ? (256 + addr[i]) : addr[i]);
    }

    b.append('[');
    b.append(port);
    b.append(']');
  }

  /**
   * Concurrent use is on exactly when the whole-connection lock is disabled, which matches the two
   * branches of setConcurrentUse.
   */
  public boolean allowsConcurrentUse()
  {
    return ((LockSet)lock).isDisabled();
  }

  /**
   * Indicate that callbacks are coming from the server over this connection.
   */
  public void becomeServer()
  {
    // Only the first call creates a manager, and later calls do nothing. The new manager is a
    // root, so it reads the transport's registered handlers on every dispatch.
    if (requestManager == null)
    {
      requestManager = new RequestManager();
      becomeServer(requestManager);
    }
  }

  void becomeServer(RequestManager manager)
  {
    // a serving connection allows concurrent use of its input and output
    this.setConcurrentUse(true);

    // The manager is set before run starts the reading thread, so isServer already returns true
    // while requests are being served.
    requestManager = manager;
    manager.run(this);
  }

  public void close()
  {
    TcpTransport.connectionTrace.text(16384L, this, "close", "Close connection {0}", this);

    super.close();
  }


  public ITransportConnection duplicate()
          throws IOException
  {
    // A connection accepted by a server has no outbound URL to dial again. A duplicate of a client
    // connection is a fresh socket to the same URL in the same locking mode, and it replaces the
    // original in the transport's shared table under that URL.
    if (getServer() != null)
    {
      // a connection accepted by a server can not be duplicated
      throw new IOException("can not establish another connection");
    }
    ITransportConnection connection = (TcpConnection)((TcpTransport)transport).newConnection(getURL());
    connection.setConcurrentUse(allowsConcurrentUse());
    return connection;
  }

  public InetAddress getAddress()
  {
    return getSocket().getInetAddress();
  }

  /**
   * Get the last access time
   */
  public long getLastAccess()
  {
    return lastAccess;
  }

  public int getPort()
  {
    return getSocket().getPort();
  }

  protected void initialize()
          throws IOException
  {
    initializeSocket();
    initializeStreams();

    // The locks must exist before setConcurrentUse enables or disables them. The connection starts
    // in exclusive mode.
    lock = newLockSet();
    outputLock = newLockSet();
    inputLock = newLockSet();

    setConcurrentUse(false);
    this.lastAccess = System.currentTimeMillis();
    // Endpoints are copied out once, so toString does not need the socket afterwards.
    this.remoteAddr = getSocket().getInetAddress().getAddress();
    this.remotePort = getSocket().getPort();
    this.localAddr = getSocket().getLocalAddress().getAddress();
    this.localPort = getSocket().getLocalPort();
  }

  protected void initializeStreams()
          throws IOException
  {
    // Buffering supplies the mark and reset that RequestManager.process relies on.
    inputStream = new BufferedInputStream(getSocket().getInputStream());
    outputStream = new BufferedOutputStream(getSocket().getOutputStream());
  }


  public boolean isLocked()
  {
    return ((LockSet)lock).isLocked();
  }

  public boolean isOpen()
  {
    return getSocket() != null;
  }

  public boolean isServer()
  {
    return requestManager != null;
  }

  public ITransportConnection lock()
          throws IOException
  {
    try
    {
      ((LockSet)lock).lock();
    } catch (RuntimeException exception)
    {
      throw exception;
    } catch (Exception exception)
    {
      throw new IOException(exception.toString());
    }

    // The lock is taken first and the connection is checked afterwards, so a connection that
    // closed while this thread waited still raises an IOException.
    if (isOpen()) return this;

    throw new IOException("connection is closed");
  }

  public InputStream lockInput()
          throws IOException
  {
    try
    {
      ((LockSet)inputLock).lock();
    } catch (Exception exception)
    {
      throw new IOException(exception.toString());
    }

    return inputStream;
  }

  public OutputStream lockOutput()
          throws IOException
  {
    try
    {
      ((LockSet)outputLock).lock();
    } catch (RuntimeException exception)
    {
      // runtime exceptions are passed on unchanged
      throw exception;
    } catch (Exception exception)
    {
      throw new IOException(exception.toString());
    }

    return outputStream;
  }

  protected RecursionLock newLockSet()
  {
    return new RecursionLock();
  }


  public void release()
  {
    try
    {
      ((LockSet)lock).unlock();
      // Only releasing the whole-connection lock counts as an access, not releasing input or
      // output.
      this.lastAccess = System.currentTimeMillis();
    } catch (Exception exception)
    {
      TcpTransport.connectionTrace.exception(512L, this, "release", exception);
    }
  }

  public void releaseInput()
  {
    try
    {
      ((LockSet)inputLock).unlock();
    } catch (Exception exception)
    {
      TcpTransport.connectionTrace.exception(512L, this, "releaseInput", exception);
    }
  }

  public void releaseInputTo(Thread thread)
  {
    try
    {
      // Ownership passes to the given thread for whichever lock the current mode uses.
      if (allowsConcurrentUse())
        inputLock.releaseTo(thread);
      else
        lock.releaseTo(thread);
    } catch (Exception exception)
    {
      TcpTransport.connectionTrace.exception(512L, this, "releaseInputTo", exception);
    }
  }

  public void releaseOutput()
  {
    try
    {
      ((LockSet)outputLock).unlock();
    } catch (Exception exception)
    {
      TcpTransport.connectionTrace.exception(512L, this, "releaseOutput", exception);
    }
  }

  public void releaseOutputTo(Thread thread)
  {
    try
    {
      if (allowsConcurrentUse())
        outputLock.releaseTo(thread);
      else
        lock.releaseTo(thread);
    } catch (Exception exception)
    {
      TcpTransport.connectionTrace.exception(512L, this, "releaseOutputTo", exception);
    }
  }

  public void reset()
  {
  }


  public void setConcurrentUse(boolean allow)
  {
    // Exactly one mode is active after either branch: the input and output locks together, or the
    // whole-connection lock alone.
    if (allow)
    {
      ((LockSet)inputLock).enable();
      ((LockSet)outputLock).enable();
      ((LockSet)lock).disable();
    } else
    {
      ((LockSet)lock).enable();
      ((LockSet)inputLock).disable();
      ((LockSet)outputLock).disable();
    }
  }

  public String toString()
  {
    long age = System.currentTimeMillis() - lastAccess;
    StringBuffer buf = new StringBuffer();
    buf.append("TcpConnection(");
    addrToString(localAddr, localPort, buf);
    buf.append("->");
    addrToString(remoteAddr, remotePort, buf);
    buf.append(", ");
    buf.append(age);
    buf.append(")");

    return buf.toString();
  }

}
