package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Client end of a Win32 named pipe, backed by the native NamedPipes library. Call create() before
 * any I/O.
 */
public class NamedPipeClient
{
  /////////////////////////////////////////////////////////////////////////////
  //
  //  Description: Java encapulation of a Win32 named pipe
  //
  /////////////////////////////////////////////////////////////////////////////
    // Static banner object
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";


    private static final String sClassRevision = "$Revision: @(#)98 1.1 orb/src/com/syrerio/core/cli/NamedPipeClient.java, mm_orb, tks_1.1.0 00/12/11 18:35:16 $";

    // All constants defined here are 32 bit MSWindows definitions
    // and are only a small fraction of those supported by
    // MSWindows. Refer to the MSWindows documentation
    // for the complete set
    public static final int       GENERIC_READ    = 0x80000000;
    public static final int       GENERIC_WRITE   = 0x40000000;
    public static boolean Debug = false;

    String       name;
    int          access;
    /**
     * Timeout in milliseconds passed to each native read and write. The default means effectively
     * no limit.
     */
    int          timeout = Integer.MAX_VALUE;
    ClientInputStream in = new ClientInputStream(this);
    ClientOutputStream out = new ClientOutputStream(this);
    /**
     * Zero means the pipe has not been created. checkHandle() rejects any I/O until create()
     * stores a non-zero handle.
     */
    int               handle;


    private synchronized native void close0()  throws IOException;

    private native int create0(String name,
                               int access)
        throws IOException;

    private native void flush0()
        throws IOException;

    private native byte[] read0(int timeout)
        throws IOException;

    private native void write0(byte[] buf,
                               int off,
                               int len,
                               int timeout)
        throws IOException;
    ///  D I S C L A I M E R   
    //
    // Since Win32 provides no way of interrupting I/O blocked on a named pipe, 
    // the read0/write0 methods can block forever on a named pipe in the case where    the client's thread blocks on a pipe and the peer is lost or hangs up. 
    // If the server goes down before the client is unblocked and a new server is brought up, they will never be unblocked. 


    public NamedPipeClient(String name) {
        this(name, GENERIC_READ | GENERIC_WRITE);
    }

    
    public NamedPipeClient(String name,
                           int access)
    {
        this.name = name;
        this.access = access;
    }

    
    private void checkHandle()
        throws IOException
    {
        if (handle == 0) {
            throw new IOException("Unusable handle");
        }
    }


    public void close()
        throws IOException
    {
        // Nothing is created yet, so there is nothing to close.
        if (handle == 0) {
            return;
        }
        close0();
    }


    public void create()
        throws IOException
    {
        handle = create0(name, access);
    }


    // Debug helper: prints a hex dump of the buffer to standard output
    static void dump(byte[] buf) {
        // Each output line shows the index, the hex value, and the printable character if the byte
        // is not a control character.
        System.out.println("Dumping " + buf);
        for (int i=0; i<buf.length; i++) {
            StringBuffer sb = new StringBuffer();
            int v = buf[i] & 0xFF;
            sb.append("[").append(i).append("] ").append(Integer.toHexString(v)).append(" ");
            if (!(Character.isISOControl((char)buf[i]))) {
                Character c = new Character((char)buf[i]);
                sb.append("'").append(c).append("'");
            }
            System.out.println(sb.toString());
        }
    }


    public void flush()
        throws IOException
    {
        checkHandle();
        flush0();
    }


    public InputStream getInputStream() {
        return in;
    }


    public OutputStream getOutputStream() {
        return out;
    }


    public int getTimeout() {
        return timeout;
    }


    /**
     * The native read keeps waiting with the old timeout. The flag set here makes the resulting
     * InterruptedIOException count as spurious, not as a failure.
     */
    public void setTimeout(int timeout) {
        if (Debug) {
            System.err.println("=== Setting timeout to " + timeout);
            Thread.dumpStack();
        }

        this.timeout = timeout;
        in.setTimeoutChanged();
    }


    static {
        // Loaded when the class loads. Without the library, the native methods fail at their first
        // call.
        System.loadLibrary("NamedPipes");
    }

    

    /////////////////////////////////////////////////////////////////////////////
    // Class: Named Pipe Client Input Stream
    //
    // Description: Input stream for a named pipe client
    //
    ///////////////////////////////////////////////////////////////////////////
    static class ClientInputStream
        extends InputStream
    {
        private final NamedPipeClient client;
        private byte[] buf;
        private int pos;
        private int count;
        private boolean timeoutChanged;


        ClientInputStream(NamedPipeClient client) {
            this.client = client;
            buf = null;
            pos = 0;
            count = 0;
            timeoutChanged = false;
        }

        
        public void close()
            throws IOException
        {
            client.close();
        }


        public synchronized int read()
            throws IOException
        {
            int value = -1;

            // An empty block returned by the native read leaves pos equal to count, so the loop
            // reads again.
            while (pos == count) {
                client.checkHandle();
                try {
                    // Cleared before each native read, so only a timeout change during this read
                    // excuses an interrupted read.
                    timeoutChanged = false;
                    buf = client.read0(client.timeout);
                }
                catch (InterruptedIOException iioe) {
                    // if the timeout has changed then this is a spurious
                    // exception caused by the native code not supporting
                    // interrupts. Ignore it.
                    if (timeoutChanged) {
                        if (Debug) {
                            System.err.println("****** read failed (timeout ignored) ************");
                            iioe.printStackTrace();
                        }
                        continue;
                    }
                    else {
                        try {
                            // A real timeout or any other I/O error closes the pipe before the
                            // exception reaches the caller.
                            close();
                        }
                        catch (IOException ioe) {;}
                        throw iioe;
                    }
                }
                catch (IOException ioe) {
                    if (Debug) {
                        System.err.println("*********** read failed ************");
                        ioe.printStackTrace();
                    }
                    try {
                        close();
                    }
                    catch (IOException ioe2) {;}
                    throw ioe;
                }
                // A null block means end of stream, and -1 is returned.
                if (buf == null) {
                    break;
                }
                count = buf.length;
                pos = 0;
            }
            if (buf != null) {
                value = buf[pos++] & 0xFF;
            }
            
            return value;
        }

        
        // Package level access only
        void setTimeoutChanged() {
            timeoutChanged = true;
        }

    }; // End ClientInputStream


    /////////////////////////////////////////////////////////////////////////////
    // Class: NamedPipeClientOutputStream
    //
    // Description: Output stream for a named pipe client
    //
    /////////////////////////////////////////////////////////////////////////////
    static class ClientOutputStream
        extends OutputStream
    {
        private final NamedPipeClient client;


        ClientOutputStream(NamedPipeClient client) {
            this.client = client;
        }

        
        public void flush()
            throws IOException
        {
            client.checkHandle();
            client.flush0();
        }

        
        public void write(int b)
            throws IOException
        {
            // A single byte goes through the array path, so the handle check and the timeout still
            // apply.
            byte[] x = {(byte) b};
            write(x, 0, 1);
        }


        public void write(byte[] b,
                          int off,
                          int len)
        throws IOException
        {
            client.checkHandle();
            client.write0(b, off, len, client.timeout);
        }

    }; // End NamedPipeClientOutputStream
  
}
