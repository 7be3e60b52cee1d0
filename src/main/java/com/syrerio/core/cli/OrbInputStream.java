package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;

/**
 * Byte stream that is fed by the ORB through receive(). It holds at most one buffer at a time, and
 * every method locks on this object.
 */
public class OrbInputStream
    extends InputStream
    implements IOrbSink
{
    // Static banner object
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";


    private static final String sClassRevision = "$Revision: @(#)01 1.1 orb/src/com/syrerio/core/cli/OrbInputStream.java, mm_orb, tks_1.1.0 00/12/11 18:35:48 $";


    boolean isOpen = true;
    boolean isClosedBySender = false;

    byte buf[] = new byte[0];
    int pos = 0;
    int count = 0;


    /**
     * Returns an estimate of the number of bytes that can be read
     * (or skipped over) from this input stream without blocking by the
     * next invokation of a method for this input stream.
     */
    public synchronized int available()
        throws IOException
    {
        int result = 0;
        if (isOpen) {
            result = count - pos;
        }
        return result;
    }


    /**
     * Closes this input stream and wakes up any threads waiting on it.
     */
    public synchronized void close()
    {
        isOpen = false;
        notifyAll();
    }


    // Do nothing, but throw exception if the stream is closed
    public void flush()
        throws IOException
    {
        if (!isOpen) {
            throw new IOException("closed by sink");
        }
    }


    /**
     * Reads the next byte of data from this input stream. The value
     * byte is returned as an int in the range 0 to 255. If no byte
     * is available because the end of the stream has been reached, the
     * value -1 is returned. This method blocks until input data is
     * available, if the input is not ready.
     *
     * @return     the next byte of data, or <code>-1</code> if the end of the
     *             stream is reached.
     * @exception  IOException  if an I/O error occurs.
     */
    public synchronized int read()
        throws IOException
    {
        int value = -1;

        // A closed stream returns -1 at once, without blocking.
        if (!isOpen) {
            return -1;
        }

        while (true) {

            if (!isOpen) {
                value = -1;
                break;
            }

            if (pos < count) {
                value = buf[pos++] & 0xFF;
                break;
            }

            else if (!isClosedBySender) {
                try {
                    // Wakes when receive() supplies data, receivedLast() marks the end, or close()
                    // is called.
                    wait();
                }
                catch (InterruptedException ie) {;}
            }

            else {
                // The current process is the last concerned party to
                // know the stream is closed, so we're not concerned
                // with the 'open' and 'close' synch semantics for the 
                // stream
                isOpen = false;
                value = -1;
                break;
            }

        }

        // Wakes receive() callers waiting for the current buffer to drain.
        notifyAll();

        return value;
    }


    public synchronized int read(byte[] b)
        throws IOException
    {
        return read(b, 0, b.length);
    }


    public synchronized int read(byte[] b,
                                 int offset,
                                 int length)
        throws IOException
    {
        if (b == null) {
            throw new NullPointerException();
        }
        else if ((offset < 0) ||
                 (length < 0) ||
                 ((offset + length) > b.length))
        {
            throw new IndexOutOfBoundsException();
        }
        else {
            // Returns at most one byte per call. It blocks only until that byte is available.
            int ch = read();
            if (ch == -1) {
                return -1;
            }
            b[offset] = (byte)(ch & 0xFF);
            return 1;
        }
    }


    // Blocks until the current buffer has been consumed, then makes buf
    // the new source of data.
    public synchronized void receive(byte[] buf)
        throws IOException
    {
        if (!isOpen) {
            throw new IOException("closed by sink");
        }

        // The next buffer is held back until every byte of the current one has been read, so no
        // data is overwritten.
        while (isOpen && pos < count) {
            try {
                wait();
            }
            catch (InterruptedException ie) {;}
        }
        
        // The stream may have been closed while waiting, and the data is then refused.
        if (!isOpen) {
            throw new IOException("closed by sink");
        }

        this.buf = buf;
        pos = 0;
        // An empty buffer leaves pos equal to count, so readers keep waiting for the next call.
        count = buf.length;

        notifyAll();
    }


    public synchronized void receivedLast()
        throws IOException
    {
        if (!isOpen) {
            throw new IOException("closed by sink");
        }

        // Readers return -1 only after the bytes still buffered have been read.
        isClosedBySender = true;
        notifyAll();
    }
}
