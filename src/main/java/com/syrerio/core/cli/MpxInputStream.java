package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;

/**
 * Receiving end of one sub-channel. The demuxer hands over whole buffers, and readers take bytes
 * from them under the semaphore lock.
 */
public class MpxInputStream
  extends InputStream
{

    // Static banner object
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";


    private static final String sClassRevision = "$Revision: @(#)95 1.1 orb/src/com/syrerio/core/cli/MpxInputStream.java, mm_orb, tks_1.1.0 00/12/11 18:34:44 $";


    StreamDemuxer demuxer;

    int fileNum;
    /**
     * Starts closed. Until setOpen(true) is called, read() returns -1 and incoming buffers are
     * dropped.
     */
    boolean isOpen = false;
    boolean isClosedBySender = false;

    byte buf[] = new byte[0];
    int pos = 0;
    int count = 0;

    Object semaphore = new Object();

    IOException exception;

    private MpxInputStream() {
        ;
    }

    MpxInputStream(StreamDemuxer demuxer,
                   int fileNum)
    {
        this.demuxer = demuxer;
        // The byte cast keeps only the low 8 bits, so 200 is stored as -56.
        this.fileNum = (byte)fileNum;
    }

 

    public int available()
        throws IOException
    {
        int n = 0;
        if (isOpen) {
            synchronized (semaphore) {
                n = count - pos;
            }
        }
        return n;
    }

    public void close()
        throws IOException
    {
        synchronized (semaphore) {
            // Readers waiting in read() and writers waiting in setBuf() wake up and leave, because
            // each loop checks isOpen again.
            setOpen(false);
            semaphore.notifyAll();
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    public int read()
        throws IOException
    {
        // If errors were reported while the stream was closed, the
        // exception can be thrown
        if (exception != null) {
            throw exception;
        }

        int value = -1;

        if (isOpen) {
            synchronized (semaphore) {
                while (true) {
                    if (!isOpen) {
                        value = -1;
                        break;
                    }
                    if (exception != null) {
                        throw exception;
                    }
                    if (pos < count) {
                        // Masked so that byte values come out as 0 to 255 and never clash with -1
                        // for end of stream.
                        value = buf[pos++] & 0xFF;
                        break;
                    }
                    else if (!isClosedBySender) {
                        try {
                            semaphore.wait();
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
                // Wakes setBuf() callers waiting for the current buffer to drain.
                semaphore.notifyAll();
            }
        }

        return value;
    }


    // Sets the source of the incoming data. It does not
    // implement an OutputStream semantic.

    void setBuf(byte[] buf) {
        synchronized (semaphore) {
            if (isOpen) {
                // The next buffer is held back until every byte of the current one has been read,
                // so no data is overwritten.
                while (isOpen && pos < count) {
                    try {
                        semaphore.wait();
                    }
                    catch (InterruptedException ie) {
                        ;
                    }
                }
                
                // The stream may have been closed during the wait. In that case the buffer is
                // dropped.
                if (!isOpen) {
                    return;
                }
                this.buf = buf;
                count = buf.length;
                pos = 0;
                
                semaphore.notifyAll();
            }
        }
    }

    
    void setEof() {
        // Called by StreamDemuxer when notified that a peer file has closed.
        // It is not part of the externally visible protocol.

        synchronized (semaphore) {
            if (isOpen) {
                // End of stream is reported only after the bytes still buffered have been read.
                isClosedBySender = true;
                semaphore.notifyAll();
            }
        }
    }


    void setException(IOException ioe)
    {
        synchronized (semaphore) {
            if (isOpen) {
                // This waits only once, not in a loop, so the error can overtake bytes that are
                // still unread.
                if (pos < count) {
                    // Thus thread must not interfere other current waiters for 
                    // the current buffer.
                    try {
                        semaphore.wait();
                    }
                    catch (InterruptedException ie) {;}
                }
                exception = ioe;
                semaphore.notifyAll();
            }
        }
    }

  
    void setOpen(boolean b) {
        isOpen = b;
    }
    
}
