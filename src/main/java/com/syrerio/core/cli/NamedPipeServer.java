/*
 * Wraps one server-side Win32 named pipe instance behind native methods from the NamedPipes
 * library and exposes it as a pair of Java streams. The caller runs create to get a handle, then
 * connect to wait for a client, then uses getInputStream and getOutputStream, and finally calls
 * disconnect or close. connect, disconnect, flush, the client queries and the streams' reads,
 * writes and flushes all call checkHandle first, which rejects a zero handle. One timeout field
 * serves connect, reads and writes, and changing it flags the input stream so that an interrupted
 * read is retried. A shared static logger traces close, reads and writes while logging is on.
 */
package com.syrerio.core.cli;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class NamedPipeServer
    implements IConstants
{
    /////////////////////////////////////////////////////////////////////////////
    //
    //  Description: Java encapulation of a Win32 named pipe (server)
    //
    /////////////////////////////////////////////////////////////////////////////
    // Static banner object
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";


    private static final String sClassRevision = "$Revision: @(#)99 1.1 orb/src/com/syrerio/core/cli/NamedPipeServer.java, mm_orb, tks_1.1.0 00/12/11 18:35:26 $";


    //  All constants defined here are 32 bit MSWindows definitions
    //  and are only a small fraction of those supported by
    //  MSWindows. Refer to the MSWindows documentation
    //  for the complete set

    // Server access mode
    public static final int       PIPE_ACCESS_DUPLEX   = 0x00000003;
    /**
     * Duplex (3) is the bitwise OR of inbound (2) and outbound (1).
     */
    public static final int       PIPE_ACCESS_INBOUND  = 0x00000002;
    public static final int       PIPE_ACCESS_OUTBOUND = 0x00000001;


    // Mode while open (Win32)
    public static final int       PIPE_TYPE_BYTE      = 0x00000000;
    /**
     * Type and read-mode flags are combined into pipeMode; both byte variants are zero, so the
     * default pipeMode of PIPE_TYPE_BYTE means byte type and byte read mode.
     */
    public static final int       PIPE_TYPE_MESSAGE   = 0x00000004;
    public static final int       PIPE_READMODE_BYTE  = 0x00000000;
    public static final int       PIPE_READMODE_MESSAGE = 0x00000002;


    // Maximum number of simultaneous connection allowed
    public static final int       PIPE_UNLIMITED_INSTANCES = 255;


    /**
     * Creation parameters, kept as the constructor received them; create passes them unchanged to
     * create0.
     */
    String       name;
    int          openMode;
    int          pipeMode;
    int          maxInstances;
    int          outBufSize;
    int          inBufSize;
    int          defaultTimeout;
    /**
     * Timeout given to connect0, read0 and write0; it defaults to Integer.MAX_VALUE and is
     * separate from defaultTimeout, which only goes to create0.
     */
    int          timeout = Integer.MAX_VALUE;
    /**
     * Each server owns one input stream and one output stream, made with the object, so
     * getInputStream and getOutputStream return the same instances on every call.
     */
    SvrInputStream in = new SvrInputStream(this);
    SvrOutputStream out = new SvrOutputStream(this);
    /**
     * Zero until create stores the native result; checkHandle treats zero as unusable.
     */
    int               handle;

    /**
     * Shared by all instances and both stream classes, and created by the first constructor call,
     * so dump and the stream methods rely on at least one server having been constructed.
     */
    static ILogger trace;


    private synchronized native void close0()
        throws IOException;


    /**
     * Unlike the other natives, create0 declares no checked exception and reports its outcome only
     * through the returned handle.
     */
    private native int create0(String name,
                               int openMode,
                               int pipeMode,
                               int maxinstances,
                               int nOutBufSize,
                               int nInBufSize,
                               int nDefaultTimeout);

    private native void connect0(int timeout)
        throws IOException;

    private native void disconnect0()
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
    //

    public NamedPipeServer(String name) {
        // Defaults: duplex access, byte pipe mode, 255 instances, output and input buffer sizes of
        // 512, and a default timeout of 2000 passed to create0.
        this(name,
             PIPE_ACCESS_DUPLEX,
             PIPE_TYPE_BYTE,
             PIPE_UNLIMITED_INSTANCES,
             512,
             512,
             2000);
    }


    public NamedPipeServer(String name,
                           int openMode,
                           int pipeMode,
                           int maxInstances,
                           int outBufSize,
                           int inBufSize,
                           int defaultTimeout)
    {
        this.name = name;
        this.openMode = openMode;
        this.pipeMode = pipeMode;
        this.maxInstances = maxInstances;
        this.outBufSize = outBufSize;
        this.inBufSize = inBufSize;
        this.defaultTimeout = defaultTimeout;

        if (trace == null) {
            trace = LogManagerFactory.getTraceLogger("cliTrace");
        }
    }

    private synchronized void checkHandle()
        throws IOException
    {
        // A server whose create was never called still has handle 0 and fails here with "Unusable
        // handle" before any native call is made.
        if (handle == 0) {
            throw new IOException("Unusable handle");
        }
    }





    public void close()
        throws IOException
    {
        // Closing with a zero handle is not an error: when logging is on, the call and its stack
        // are traced, and the method returns.
        if (handle == 0) {
            if (((IGate) trace).isLogging()) {
                trace.text(1024L,
                           this, 
                           "close",
                           "closing already closed handle");
                trace.stackTrace(1024L,
                                 this, 
                                 "close");
            }
        }
        else {
            if (((IGate) trace).isLogging()) {
                trace.text(1024L,
                           this, 
                           "close",
                           "closing pipe server");
            }
            // The client is disconnected before the pipe handle itself is closed; the handle field
            // is not changed here.
            disconnect0();
            close0();
        }
    }
 

    public void connect()
        throws IOException
    {
        checkHandle();
        // Waits for a client under the current timeout, so setTimeout must be called before
        // connect to bound the wait.
        connect0(timeout);
    }

  
    public void create()
        throws IOException
    {
        // The handle is not checked for zero here; a zero result makes later calls fail in
        // checkHandle.
        handle = create0(name,
                         openMode,
                         pipeMode,
                         maxInstances,
                         outBufSize,
                         inBufSize,
                         defaultTimeout);
    }


    public void disconnect()
        throws IOException
    {
        checkHandle();
        disconnect0();
    }


    // Writes a hex dump of the buffer to the trace logger
    static void dump(byte[] buf, Object obj, String method) {
        StringBuffer sb = new StringBuffer();
        // Appending the array itself adds its type-and-hash string, not its contents; the bytes
        // follow, one per line.
        sb.append("\nDumping ").append(buf).append("\n");
        for (int i=0; i<buf.length; i++) {

            int v = buf[i] & 0xFF;
            // Each line holds the index, the unpadded hex value and, unless it is an ISO control
            // character, the character in quotes; byte 0x41 at index 0 gives "[0] 41 'A'" and byte
            // 0x0A at index 1 gives "[1] a ".
            sb.append("[").append(i).append("] ").append(Integer.toHexString(v)).append(" ");
            if (!(Character.isISOControl((char)buf[i]))) {
                Character c = new Character((char)buf[i]);
                sb.append("'").append(c).append("'");
            }
            sb.append("\n");
        }
        // Both callers check that logging is active first, since the whole buffer is formatted
        // before this call.
        trace.text(1024L,
                   obj,
                   method,
                   sb.toString());
    }


    public void flush()
        throws IOException
    {
        checkHandle();
        flush0();
    }

    public String getClientUserName()
        throws IOException
    {
        checkHandle();
        return getClientUserName0();
    }

    private native String getClientUserName0() throws IOException;

    public int getCurrentInstances()
        throws IOException
    {
        checkHandle();
        return getCurrentInstances0();
    }

    private native int getCurrentInstances0()
        throws IOException;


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
     * Also flags the input stream, so that a read interrupted after this point is retried rather
     * than failing.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
        in.setTimeoutChanged();
    }

    static {
        System.loadLibrary("NamedPipes");
    }


    /////////////////////////////////////////////////////////////////////////////
    // Class: SvrInputStream
    //
    // Description: Input stream for a named pipe server
    //
    ///////////////////////////////////////////////////////////////////////////
    static class SvrInputStream
        extends InputStream
    {
        /**
         * Buffer state: bytes pos..count-1 of buf are still unread, and pos equal to count means
         * the next read must fetch a new chunk from read0.
         */
        private final NamedPipeServer server;
        private byte[] buf;
        private int pos;
        private int count;
        private boolean timeoutChanged;


        SvrInputStream(NamedPipeServer server) {
            this.server = server;
            buf = null;
            pos = 0;
            count = 0;
            timeoutChanged = false;
        }


        public synchronized int available() {
            int n = 0;
            // A null buf, either before the first read or after end of stream, reports 0.
            if (buf != null) {
                n = count - pos;
            }
            return n;
        }


        public synchronized int read()
            throws IOException
        {
            int value = -1;

            // Loops until a nonempty chunk arrives; an empty array sets count to 0, which keeps
            // pos equal to count, so read0 is called again.
            while (pos == count) {
                server.checkHandle();
                try {
                    // The flag is cleared before every call, so only a setTimeout made while this
                    // read0 is running can turn its interruption into a retry.
                    timeoutChanged = false;
                    buf = server.read0(server.timeout);
                }
                catch (InterruptedIOException iioe) {
                    // if the timeout has changed then this is a spurious
                    // exception caused by the native code not supporting
                    // interrupts. Ignore it.
                    if (!timeoutChanged) {
                        throw iioe;
                    }
                    else {
                        if (((IGate) trace).isLogging()) {
                            trace.text(1024L,
                                       this,
                                       "read",
                                       "read failed (timeout ignored)");
                            trace.stackTrace(1024L,
                                             this,
                                             "read");
                        }
                        // Example: while read0 blocks under the default Integer.MAX_VALUE, another
                        // thread calls setTimeout(5000); if that read0 then throws
                        // InterruptedIOException, timeoutChanged is true and the loop calls read0
                        // again with 5000, while with no timeout change the exception goes to the
                        // caller.
                        continue;
                    }
                }
                catch (IOException ioe) {
                    if (((IGate) trace).isLogging()) {
                        trace.text(1024L,
                                   this,
                                   "read",
                                   "read failed");
                        trace.stackTrace(1024L,
                                         this,
                                         "read");
                    }
                    throw ioe;
                }
                // End of stream: leaving the loop with buf null makes read return -1 and available
                // return 0.
                if (buf == null) {
                    break;
                }
                else {
                    if (((IGate) trace).isLogging()) {
                        NamedPipeServer.dump(buf, this, "read");
                    }
                }
                count = buf.length;
                pos = 0;
            }
            if (buf != null) {
                // Bytes are masked to 0..255, so the byte 0xFF returns 255 rather than -1, which
                // would look like end of stream.
                value = buf[pos++] & 0xFF;
            }

            return value;
        }


        // Package level access only
        void setTimeoutChanged() {
            timeoutChanged = true;
        }
    }; // End SvrInputStream



    /////////////////////////////////////////////////////////////////////////////
    // Class: NamedPipeServerOutputStream
    //
    // Description: Output stream for a named pipe server
    //
    /////////////////////////////////////////////////////////////////////////////
    static class SvrOutputStream
        extends OutputStream
    {
        private final NamedPipeServer server;

        SvrOutputStream(NamedPipeServer server) {
            this.server = server;
        }


        public void flush()
            throws IOException
        {
            server.checkHandle();
            server.flush0();
        }


        public void write(int b)
            throws IOException
        {
            // A single byte goes through the array write, so it gets the same handle check, trace
            // dump and timeout.
            byte[] x = {(byte) b};
            write(x, 0, 1);
        }


        public void write(byte[] b,
                          int off,
                          int len)
        throws IOException
        {
            server.checkHandle();
            if (((IGate) trace).isLogging()) {
                // Dumps the whole array b, not just the off..len slice being written.
                NamedPipeServer.dump(b, this, "write");
            }
            try {
                // Uses the server's current timeout; errors are traced and rethrown unchanged.
                server.write0(b, off, len, server.timeout);
            }
            catch (IOException ioe) {
                if (((IGate) trace).isLogging()) {
                    trace.text(1024L,
                               this,
                               "write",
                               "read failed");
                    trace.stackTrace(1024L,
                                     this,
                                     "write");
                }
                throw ioe;
            }
        }

    }; // END SvrOutputStream
  
}
