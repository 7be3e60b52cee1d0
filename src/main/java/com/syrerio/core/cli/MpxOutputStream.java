/*
 * Presents one numbered sub-channel of a StreamMuxer as an OutputStream. Each write and flush is
 * forwarded to the shared muxer, tagged with this stream's fileNum, and close tells the muxer to
 * close that sub-channel. Once the stream is closed, write and flush throw an IOException.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.io.OutputStream;

public class MpxOutputStream
  extends OutputStream
{

    // Static banner object
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)96 1.1 orb/src/com/syrerio/core/cli/MpxOutputStream.java, mm_orb, tks_1.1.0 00/12/11 18:34:55 $";


    StreamMuxer muxer;
    int fileNum;
    boolean isOpen = true;

    private MpxOutputStream() {
        ;
    }

    MpxOutputStream(StreamMuxer muxer,
                    int fileNum)
    {
        this.muxer = muxer;
        // The number is narrowed to a byte and widened back, so values outside -128..127 wrap; for
        // example, 200 is stored as -56.
        this.fileNum = (byte)fileNum;
    }


    @Override
    public void close()
        throws IOException
    {
        // The stream is marked closed before the muxer is told, so later write or flush calls fail
        // with "file closed" and never reach the muxer, whose reference is then dropped.
        isOpen = false;
        muxer.close(fileNum);
        muxer = null;
    }


    @Override
    public void flush()
        throws IOException
    {
        if (isOpen) {
            muxer.flush();
        }
        else {
            throw new IOException("file closed");
        }
    }


    @Override
    public void write(int b)
        throws IOException
    {
        if (isOpen) {
            muxer.write(fileNum, b);
        }
        else {
            throw new IOException("file closed");
        }
    }

    
    @Override
    public void write(byte[] b, int off, int len)
        throws IOException
    {
        if (isOpen) {
            muxer.write(fileNum, b, off, len);
        }
        else {
            throw new IOException("file closed");
        }
    }

}
