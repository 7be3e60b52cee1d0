/*
 * Packs writes for many numbered files into frames on one OutputStream: a data frame is the
 * marker, PCI 1, the file number, a two-byte big-endian length and up to maxSegSize payload bytes,
 * and a close frame is the marker, PCI 2 and the file number. streamLock keeps each frame's bytes
 * together on the wire, while this object's monitor guards fileMap and the segment size.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class StreamMuxer implements MpxConstants
{
	OutputStream out;
	Object streamLock = new Object();

	/**
	 * Header-plus-payload buffer shared by every data frame and reused across writes, so it is
	 * touched only under streamLock.
	 */
	byte[] dataBuf = new byte[0];

	HashMap fileMap = new HashMap();


	int maxSegSize = 8192;

	public StreamMuxer(OutputStream out) {
		this.out = out;
	}

	void close(int fileNum) throws IOException {

		// marker 0xCA 0xFE, close PCI, file number
		byte[] buf = new byte[4];
		buf[0] = (byte)0xCA;
		buf[1] = (byte)0xFE;
		buf[2] = 2;
		buf[3] = (byte)fileNum;

		synchronized (streamLock) {
			out.write(buf, 0, buf.length);
		}

		Integer key = new Integer( fileNum );
		synchronized (this) {
			// Removing the key lets the same file number be opened again.
			fileMap.remove( key );
		}
	}

	private void dump(int fileNum, byte[] b, int off, int len) {

		StringBuffer sb = new StringBuffer();

		sb.append("file: ").append(fileNum).append(", off: ").append(off).append(", len: ").append(len);
		System.out.println(sb.toString());

		for (int i = off; i < off + len; i++) {
			sb = new StringBuffer();
			sb.append("[").append(i).append("] '").append(new Character((char)b[i])).append("' ").append((int)b[i]);
			System.out.println(sb.toString());
			System.out.flush();
		}
	}

	void flush() throws IOException
	{
		synchronized (streamLock) {
			out.flush();
		}
	}

	byte[] getDataBuf(int fileNum, int size) {

		// Allocate the buffer with header included, if need be.
		if (dataBuf.length < size + 6) {
			// Marker and PCI bytes do not change between frames, so they are set only when the
			// buffer grows.
			dataBuf = new byte[size + 6];
			dataBuf[0] = PciMarker[0];
			dataBuf[1] = PciMarker[1];
			dataBuf[2] = 1;
		}

		// Update the file number and length.
		dataBuf[3] = (byte)fileNum;
		// Size 8192 gives the bytes 0x20 and 0x00.
		dataBuf[4] = (byte)((size >>> 8) & 0xff);
		dataBuf[5] = (byte)(size & 0xff);

		return dataBuf;
	}

	public synchronized int getMaxSegmentSize() {
		return maxSegSize;
	}

	public synchronized MpxOutputStream open(int fileNum)
		throws IOException
	{
		if (fileNum < 0 || fileNum > 255)
			throw new IllegalArgumentException();

		MpxOutputStream result = null;

		Integer key = new Integer( fileNum );
		// One open stream per file number; close(fileNum) frees it.
		if( fileMap.containsKey( key ) == true )
			throw new IOException( "file already open" );
		
		result = new MpxOutputStream(this, fileNum);
		fileMap.put( key, result );
		
		return result;
	}

	public synchronized void setMaxSegmentSize(int s) {
	    // Reject segment sizes below the minimum.
	    if (s < 4)
		    throw new IllegalArgumentException();

	    maxSegSize = s;
	}

	void write(int fileNum, int b) throws IOException {

		synchronized (streamLock) {

			byte[] buf = getDataBuf(fileNum, 1);
			// A single byte goes out as a 7-byte frame.
			buf[6] = (byte)b;
			out.write(buf, 0, 7);
		}
	}

	void write(int fileNum, byte[] b, int off, int len)
		throws IOException
	{
		synchronized (streamLock) {

			// Argument checks as specified for OutputStream.write(byte[], int, int).

			if (b == null) {
				throw new NullPointerException();

			} else if ((off < 0) || (off > b.length) || (len < 0) ||
							 ((off + len) > b.length) || ((off + len) < 0)) {
				throw new IndexOutOfBoundsException();

			} else if (len == 0) {
				return;
			}


			while (len > 0) {

				// With maxSegSize 8192, a 20000-byte write goes out as frames carrying 8192, 8192
				// and 3616 bytes.
				int segLen = len < maxSegSize ? len : maxSegSize;
				byte[] buf = getDataBuf(fileNum, segLen);
				System.arraycopy(b, off, buf, 6, segLen);
				out.write(buf, 0, segLen + 6);

				len -= segLen;
				off += segLen;
			}
		}
	}
}
