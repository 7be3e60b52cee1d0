package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
   This class is for reading from a RDMI URL. When using the class
   call the foundFile method first, then read until reading fails.
   After that call close.
 */
public class RdmiFileUrlReader 

{
    /**
       Copyright information.
     */
    public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
            
    /**
       Copyright information string.
     */
    private static final String copyrightString = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
		

	/**
	 * Replaces any timeout of zero or below; in seconds, it bounds the connect and each read.
	 */
	private static final int defaultHTTPTimeout = 60;
	private int httpTimeout=defaultHTTPTimeout;
  	String url;
       String encoding;
  	DataInputStream dis = null;
    	long offset = 0;
    	long length = 0;
    	Socket s = null;
    	private static final String CRLF = "\r\n";
    	private static final int defaultHTTPPort=80;

  	public RdmiFileUrlReader(String url, int timeout, String javaEncoding) 
    	{
	this.url = url;
	if(timeout<=0){
	timeout = defaultHTTPTimeout;
	}
	httpTimeout = timeout;
       encoding = javaEncoding;
    	}

  	private boolean openURL(String url) throws IOException 
   	{
		DMRASTraceLogger.debug(this,"openURL",3,"");
		int slashLoc=0;
		URL u;
		// A URL already containing "%" is taken as encoded and used unchanged; otherwise each path
		// segment is encoded separately so the slashes survive.
		if(url.indexOf("%")==-1)
		{
			if((slashLoc=url.indexOf("/"))==-1)
			{
				u = new URL(URLEncoder.encode(url));
			}
			else
			{
				String convURL;
				String sPath;
				//assume from slashLoc to this point is host connecting to, 
				//so we leave it be
				if(url.charAt(slashLoc+1)=='/')
					convURL = url.substring(0,(slashLoc+=2));
				else
					convURL = url.substring(0,slashLoc++);
				int head = slashLoc;
				while((slashLoc=url.indexOf("/",head))>0)
				{
					//we have more than one directory
					sPath = url.substring(head,slashLoc);
					// Segments holding a colon, such as "host:port", are left unencoded so the
					// port is kept.
					if(sPath.indexOf(":")>0)
						convURL += (sPath + "/");
					else
						convURL += (URLEncoder.encode(sPath).replace("+", "%20") + "/");
					head = slashLoc+1;
				}
				convURL += URLEncoder.encode(url.substring(head)).replace("+", "%20");
				u = new URL(convURL);
			}
		}
		else
			u = new URL(url);
	    	URLConnection uc = u.openConnection();
		uc.setConnectTimeout(httpTimeout * 1000);
		uc.setReadTimeout(httpTimeout * 1000);
		// The cast assumes an HTTP URL; another scheme throws ClassCastException. Only status 200
		// counts as found.
		int response = ((HttpURLConnection)uc).getResponseCode();
        	if (response!=200) return false;
        	if (!uc.getDoInput()) return false;
        	// Content length is -1 when the server gives none.
        	length = uc.getContentLength();
		dis = new DataInputStream(uc.getInputStream());
		return true;
	}
    	
	/**
    	   Find the file that this handle represets.
     */
  	public boolean foundFile() throws IOException 
    	{
		return foundFile(null);
	}

	/**
    	   Find the file that this handle represets.
     */
  	public boolean foundFile(String name) throws IOException 
    	{
		DMRASTraceLogger.debug(this,"foundFile",3,"");
		if(name!=null)
		{
			// Joins name onto the base with exactly one slash.
			if(!url.endsWith("/"))
				name = url + "/" + name;
			else
				name = url + name;
		}
		else
			name = url;
		return openURL(name);
	}
	/**
    	   Read.
	   @param buffer buffer
     	*/
  	public int read(byte[] buffer) throws IOException 
	{
		int len; // -1: EOF, >0: bytes read
		int off=0;
		try {
			// Keeps reading until the buffer is full or end of stream, so a return below
			// buffer.length means the stream ended.
			while (off < buffer.length)
			{
				len = dis.read(buffer, off, buffer.length - off);
				if (len < 0) break;
				off += len;
			}
		} catch (InterruptedIOException e) {
			// A read timeout is rethrown as SocketException so that RdmiException maps it to
			// COMMUNICATION_ERROR.
			throw new SocketException("timeout while reading "+url);
		}
		return off;
    	}

    	public void skip(int offset) throws IOException
    	{
			long skippedTotal =0;

			// skip may move fewer bytes than asked, so it is repeated until offset is reached; at
			// end of stream skip returns 0 and this loop does not end.
			do {
                long skipped = dis.skip(offset-skippedTotal);
                skippedTotal+=skipped;

           } while (skippedTotal < offset);

    	}


   	/**
   	 * The offset is relative to the current stream position, not the start of the file.
   	 */
   	public int read(int offset, byte[] buffer) throws IOException 
	{
		skip(offset);
		return read(buffer);
    	}

    	public long getSize() 
    	{
		return length;
    	}

    	public void close() throws IOException 
    	{
		DMRASTraceLogger.debug(this,"close",3,"");
		if (dis != null) dis.close();
		if (s != null) s.close();
    	}

 }
