/*
 * Fetches a package file named by a source URL, resolving it against a base URL when it is not
 * absolute, and returns the file's bytes. Callers construct it with a character encoding and call
 * open to record the base and source. They then call name or getContent. getContent rebuilds the
 * URL with its path passed through URLEncoder.encodePath, opens a connection, rejects non-2xx HTTP
 * responses, and reads the body in a text branch or a binary branch. URL construction errors,
 * non-2xx replies, text read errors and FileNotFoundException all become a BadParamException with
 * the same message key and the source URL.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.plugin.base.SwdPackageFileException;
import com.syrerio.dms.plugin.base.util.URLEncoder;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SyncMLDMFile
{
    public static final String copyright = 
      "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    private static final String copyrightString
       =  "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    /**
     * Source location exactly as given to open; both name and getContent read it.
     */
    public String srcURL;
    /**
     * Consulted only when srcURL does not start with "http", to resolve a relative source against
     * this base.
     */
    public URL baseURL = null;
    /**
     * Encoding handed to URLEncoder.encodePath when the request path is rebuilt; only the public
     * constructor sets it.
     */
    public String encoding = null;
    
    /**
     * Being private, the no-argument constructor keeps other classes from creating an instance
     * without choosing an encoding.
     */
    private SyncMLDMFile(){}
	
    public SyncMLDMFile(String encoding) {
       this.encoding = encoding;
    }
    
    // Supports the initial opening of the object.
    public void open(URL baseUrl, String aUrl) throws SwdPackageFileException{
        // Both fields are assigned before the check, so a rejected null or empty source still
        // replaces the previously stored base and source.
        baseURL = baseUrl;
	srcURL = aUrl;
	if (srcURL == null || srcURL.length() == 0) {
		throw new SwdPackageFileException("No source file path.");
	}
		
    }

    // Get the name of the file from the path.
    public String name() throws java.io.IOException {
	if (srcURL == null)
	    return null;
	// Takes the text after the last slash: "pkgs/fw/update.bin" gives "update.bin". With no slash,
	// lastIndexOf returns -1, so substring(0) returns the whole string.
	int li = srcURL.lastIndexOf('/');
	return srcURL.substring(li + 1);
    }

    // Get all the content at once.
    public byte[] getContent() throws IOException, BadParamException{
      //Support both absolute url and relative url for srcURL. 
      URL url = null;
      try {
        DMRASTraceLogger.debug(this, "getContent", 3, "baseURL=" + baseURL + " encoded url:" + srcURL);
        // Any source starting with "http", https included, is treated as absolute. Its protocol,
        // host and port are kept, and only its file part (path plus any query) is encoded.
        if (srcURL != null && srcURL.startsWith("http")) {
          URL temp = new URL(srcURL);
          url = new URL (temp.getProtocol(), temp.getHost(), temp.getPort(), URLEncoder.encodePath(new URL(srcURL).getFile(), this.encoding));
        } else {
          // The relative case keeps the base path up to and including its last slash; an empty
          // path, or one whose only slash is at index 0, becomes "/". Example: base path
          // "/dm/pkgs/index.xml" with source "fw.bin" gives "/dm/pkgs/fw.bin" before encoding.
          String path = baseURL.getPath();
          if (path == null || path.length() == 0) {
            path = "/";
          } else {
            int lastSlash = path.lastIndexOf("/");
            if (lastSlash <= 0) {
               path = "/";
            } else {
               path = path.substring(0, lastSlash+1);
            }
          }
          url = new URL(baseURL.getProtocol(), baseURL.getHost(), baseURL.getPort(), URLEncoder.encodePath(path + srcURL, this.encoding));
        }
        DMRASTraceLogger.debug(this, "getContent", 3, "encoded url:" + url);
      }catch (MalformedURLException e) {
        throw new BadParamException("DYM6455E_CANNOT_READ_URL_P", srcURL);
      }
      try {
         URLConnection conn = url.openConnection();
         // The request is performed by getContent before the status check. For HTTP, any code
         // outside 200 to 299 (resp/100 != 2) is rejected.
         Object obj = conn.getContent();
         if (conn instanceof HttpURLConnection) {
           HttpURLConnection httpConn = (HttpURLConnection) conn;
           int resp = httpConn.getResponseCode();
           if (resp/100 != 2) {
             throw new BadParamException("DYM6455E_CANNOT_READ_URL_P", srcURL);
           }
         }    
         String contentType = conn.getContentType();
         // Text types, with or without parameters, are read from the stream returned by
         // getContent; every other type is read from getInputStream in the binary branch.
         if (contentType.startsWith("text/")) {
            // contentType could be "text/plain" or "text/plain;charset=ISO-8859-1"
            BufferedInputStream bis = new BufferedInputStream((InputStream)obj);
            byte[] buff = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int bytesRead = 0;
            buff = new byte[4096];
            try {
               // Copies 4096-byte chunks until read returns 0 or -1; only an IOException here is
               // converted to BadParamException.
               while ((bytesRead=bis.read(buff))>0) {
                   bos.write(buff, 0, bytesRead);
               }
            }catch (IOException e) {
               throw new BadParamException("DYM6455E_CANNOT_READ_URL_P", srcURL);
            }
            bos.close();
            bis.close();
            return bos.toByteArray();
         } else {
            // binary	
		int bytesRead = 0;
    		int offset = 0;
    		int bytesToRead = 4096;

    		// getContentLength reports -1 when the length is unknown, and the loop then reads
    		// until end of stream.
    		int contentLength = conn.getContentLength();

                DMRASTraceLogger.debug(this, "getContent", 3, "**** contenLength = " + contentLength);
    		byte[] readBuffer = new byte[bytesToRead];
    		ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
    		InputStream dataFile = conn.getInputStream();

    		// With a known length, each read is capped at the remaining count and the loop stops
    		// once it reaches zero. Example: 10000 bytes are read as 4096, 4096 and then 1808 when
    		// every read is full.
    		while (bytesRead >= 0)
    		{
          DMRASTraceLogger.debug(this, "getContent", 3, "**** offset = " + offset + "**** bytesRead = " + bytesRead);
      		int toRead = bytesToRead;
      		if (contentLength >= 0)
      		{
      			if (contentLength == 0) break;
      			if (contentLength <= bytesToRead)
      			{
              DMRASTraceLogger.debug(this, "getContent", 3, "**** last bytes read = " + contentLength);
      				toRead = contentLength;
      			}
      		}
			
    				bytesRead = dataFile.read(readBuffer, 0, toRead);
    				if (bytesRead == -1) break;
    				dataBuffer.write(readBuffer, 0, bytesRead);
    				// The remaining count drops by the bytes actually read, because read may
    				// return fewer bytes than requested.
    				if (contentLength >= 0) contentLength = contentLength - bytesRead;
   				// offset only feeds the trace output.
   				offset = offset + bytesRead;
    		} 
    		dataFile.close();
    		return dataBuffer.toByteArray(); 

         }
      }catch (FileNotFoundException fnfx) {
         // Only FileNotFoundException is mapped here; other IOExceptions from connecting or
         // reading propagate to the caller.
         throw new BadParamException("DYM6455E_CANNOT_READ_URL_P", srcURL);
      }      
    }

}
