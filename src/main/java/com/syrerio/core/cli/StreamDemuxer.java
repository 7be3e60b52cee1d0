/*
 * Reads a multiplexed byte stream and splits its frames among MpxInputStreams keyed by a one-byte
 * file number. Each frame is the marker 0xCA 0xFE, a PCI byte and a file number; PCI 1 is followed
 * by a two-byte big-endian length and that many data bytes, and PCI 2 ends that file. open
 * registers streams in fileMap under this object's monitor, which run also takes for its lookups.
 * A malformed frame or an I/O failure ends run and hands an exception to every registered stream.
 */
package com.syrerio.core.cli;

import com.ibm.logging.ILogger;
import com.syrerio.util.ex.LocalizedException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

public class StreamDemuxer implements Runnable, MpxConstants, IConstants
{
    public static final String ResourceBundleName = "com.syrerio.core.cli.tms.FNG_orb_msg";



	InputStream in;

	Object streamLock = new Object();
	/**
	 * Maps an Integer file number to its MpxInputStream; entries are added by open and removed
	 * when a close frame arrives.
	 */
	HashMap fileMap = new HashMap ();

	/**
	 * Cleared by stop; run tests it only between frames.
	 */
	boolean isRunning;
	
	static ILogger trace, logger;
		
	public StreamDemuxer(InputStream in) {
	    if (trace == null) {
			   trace = CliService.getTracer();
		}
		if (logger == null) {
			logger = CliService.getLogger();
	    }
		this.in = in;
	}

	/**
	 * Calls setEof on every registered stream without removing any from the map.
	 */
	void closeAll() {
		Iterator i = fileMap.values().iterator();
		while (i.hasNext()) {
			MpxInputStream mis = (MpxInputStream) i.next();
			mis.setEof();
		}
	}

	void doClose(Integer fileNum, MpxInputStream mis) {

		if (mis != null) {
			mis.setEof();
			synchronized (this) {
				fileMap.remove(fileNum);
			}
		}
	}

	void doData(MpxInputStream mis) throws IOException, ProtocolException {

		int hi = in.read();
		if (hi == -1) {
			if (trace.isLogging()) {

				trace.text(
					1024L,
					this,
					"doData",
					"hi=" + hi);
			}
			throw new ProtocolException( "PREMATURE_EOF", ResourceBundleName);
		}

		int lo = in.read();
		if (lo == -1) {
			if (trace.isLogging()) {
				trace.text(
					1024L,
					this,
					"doData",
					"hi=" + hi + ", lo=" + lo);
			}
			throw new ProtocolException( "PREMATURE_EOF", ResourceBundleName);
		}

		// Big-endian length: hi 1 and lo 4 give 260 bytes, and the largest possible is 65535.
		int len = ( hi  << 8) + lo;

		byte[] buf = new byte[len];
		// Every payload byte is read, so the next read in run starts at the following frame's
		// marker.
		for (int i = 0; i < len; i++) {
			int b = in.read();
			if (b == -1) {
				if (trace.isLogging()) {
					trace.text(
						1024L,
						this,
						"doData",
						"hi=" + hi + ", lo=" + lo + ", eof at i=" + i);
				}
				throw new ProtocolException( "PREMATURE_EOF", ResourceBundleName);
			}
			buf[i] = (byte) b;
		}

		// The buffer reaches the stream only after the whole payload has arrived.
		if (mis != null)
			mis.setBuf(buf);
	}

	/**
	 * Logs a hex dump of up to 55 bytes still available on the input stream.
	 */
	void dumpInputStream( Object obj, String method ){
	
		int n = 0;
		byte[] buf = new byte[55];
		
		try {
			// Reads only as much as available() reports, so it does not block, and the bytes it
			// reads are consumed from the input.
			for (n = 0; n < buf.length; n++) {
				if (in.available() == 0) {
					break;
				}
				buf[n] = (byte)in.read();
			}
		}
		catch (IOException ioe) {
		}
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		for (int i = 0; i < n; i++) {
			// The mask turns the signed byte into 0..255, e.g. byte -1 becomes 255 and prints as
			// ff.
			int v = ((int) buf[i]) & 0xff;
			sb.append("[").append(i).append("] ");
			sb.append(Integer.toHexString(v)).append(" ");
			if (!Character.isISOControl((char)buf[i])) {
				Character c = new Character((char)buf[i]);
				sb.append("'").append(c).append("'");
			}
			sb.append("\n");
		}
		logger.message(4L, obj, 
			method, "PROTOCOL_ERR_DUMP", sb.toString());
	}

    
	public MpxInputStream open(int fileNum)
		throws IOException
	{
		// The file number travels as one byte on the wire, hence 0..255.
		if (fileNum < 0 || fileNum > 255)
			throw new IllegalArgumentException();

		MpxInputStream result = null;
		Integer key = new Integer(fileNum);

		synchronized (this) {

			result = (MpxInputStream) fileMap.get(key);
			// A registered entry that is not open is reopened rather than replaced; opening a file
			// number that is already open fails.
			if (result == null) {
				result = new MpxInputStream(this, fileNum);
				fileMap.put(key, result);
			}
			else if (result.isOpen())
				throw new IOException("file already open");

			result.setOpen(true);
		}

		return result;
	}

	public void run() {
		
		isRunning = true;

		try {
			while (isRunning) {

				int markerHi = in.read();
				if (markerHi == -1) {
					// End of input exactly at a frame boundary is a normal end, so streams get
					// end-of-file instead of an exception.
					closeAll();
					break;
				}

				// If this read hits end of input, -1 fails the marker test below and is reported
				// as a protocol error.
				int markerLo = in.read();

				// each frame starts with the marker bytes 0xCA 0xFE, then a PCI byte and a file number
				if (markerHi != -1 && markerLo == 254 && markerHi == 202) {

					int pci = in.read();
					if (pci == -1) {
						Object[] parms = { String.valueOf(markerHi), String.valueOf(markerLo), String.valueOf(pci) };
						logger.message(4L, this, "run", "PROTOCOL_ERR_PCI", parms);
						throw new ProtocolException( "EXPECTED_PCI", ResourceBundleName);
					}

					int fileNum = in.read();
					if (fileNum == -1) {
						Object[] parms = { String.valueOf(markerHi), String.valueOf(markerLo),
							 String.valueOf(pci), String.valueOf(fileNum) };
						logger.message(4L, this, "run", "PROTOCOL_ERR_FILENUM", parms);
						throw new ProtocolException( "EXPECTED_FILE_NUMBER", ResourceBundleName);
					}

					Integer f = new Integer(fileNum);
					// This lookup holds the lock that open() uses, since both touch
					// fileMap.
					MpxInputStream mis;
					synchronized (this) {
						mis = (MpxInputStream) fileMap.get(f);
					}
					// A frame for an unregistered file goes to a new stream that is not stored in
					// fileMap, which still lets the frame's bytes be consumed.
					if (mis == null)
						mis = new MpxInputStream(this, fileNum);

					switch (pci) {
						case 1 :
							doData(mis);
							break;
						case 2 :
							doClose(f, mis);
							break;
						default :
							throw new ProtocolException( "EXPECTED_PCI", ResourceBundleName);
					}
					
				} // if PciMarker
				else {
					logger.message(4L, this, "run", "PROTOCOL_ERR_MARKER", String.valueOf(markerHi), String.valueOf(markerLo));
					throw new ProtocolException( "EXPECTED_PCI_MARKER", ResourceBundleName );
				}

			} // while( isRunning )
		
		}
		catch (IOException ioe) {
			// pass the IOException on to every stream
			Iterator i = fileMap.values().iterator();
			// I/O failures reach readers as the same IOException.
			while (i.hasNext()) {
				MpxInputStream mis = (MpxInputStream) i.next();
				mis.setException(ioe);
			}
		}
		catch (ProtocolException pex) {
			// dump the remaining input, then fail every stream
			dumpInputStream(this, "run");

		Iterator i = fileMap.values().iterator();
			while (i.hasNext()) {
				MpxInputStream mis = (MpxInputStream) i.next();
				// Protocol errors reach readers as an IOException carrying the localized message.
				mis.setException(new java.io.IOException( ((LocalizedException)pex).getMessage() ) );
			}
		}
		finally {
			try {
				// The input is closed however run ends.
				in.close();
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	public void stop() {
		// run stops only after finishing its current frame and testing the flag again.
		isRunning = false;
	}
}
