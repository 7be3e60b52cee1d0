/*
 * Percent-escapes the bytes of a URL path so that it contains only ASCII letters, digits and the
 * listed reserved and unreserved URI characters. encodeURLObject applies this only to URLs whose
 * protocol starts with "http" and whose file part is non-empty. It rebuilds the URL from the
 * escaped file part. encodePath converts the string to bytes in the requested charset and passes
 * them to encodeUrl.
 */
package com.syrerio.dms.plugin.base.util;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

public class URLEncoder
{
	public final static String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private final static String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private final static String className = "com.syrerio.dms.plugin.base.util.URLEncoder";
	public final static String ReservedURIChars = ";/?:@&=+$,";
	public final static String UnreservedURIChars = "-_.!~*'()";
	
	/**
	 * @param u the URL object encode a URL object.
	 * @return corresponding URL objerct encoded by the input encoding.  
	 * @throws MalformedURLException
	 * @throws UnsupportedEncodingException
	 */
	public static URL encodeURLObject(URL u, String encoding) 
			throws UnsupportedEncodingException, MalformedURLException 
	{
		DMRASTraceLogger.debug(className, "encodeURLObject", 
				3, "ENTER - " + u + ", " + encoding);
		// getFile includes any query string, so the query is escaped as well.
		String urlPath = u.getFile();
		String protocol = u.getProtocol();
		if(		protocol != null && protocol.startsWith("http") &&
				urlPath  != null && !urlPath.equals("") ) {
			urlPath = encodePath(urlPath,encoding);
			u = new URL(u, urlPath);
		}
		DMRASTraceLogger.debug(className, "encodeURLObject", 
				3, "EXIT - " + u);
		return u;
	}

	public static String encodePath(String us, String encoding) 
	throws UnsupportedEncodingException
	{
		byte[] ba1 = us.getBytes(encoding);
		// Each input byte becomes at most three output bytes ("%" plus two hex digits), so
		// tripling the length always fits.
		byte[] ba2 = new byte[ba1.length*3];
		int n = encodeUrl(ba1,0,ba1.length,ba2,0,ba2.length);
		// Output bytes are all ASCII, so decoding with the default charset keeps them unchanged.
		String os = new String(ba2,0,n);
		return os;
	}
	
	private static int encodeUrl(byte[] ibs,int ioff,int ilen,
	byte[] obs,int ooff,int olen)
	{
		int i = ioff, o= ooff;
		int ilim = ioff+ilen;
		int ileng = 0;
		while (i<ilim) {
			// Masking maps bytes to 0–255, so non-ASCII bytes never match the ASCII character
			// sets.
			int c = ibs[i++] & 0x0ff;
			if (('a'<=c && c<='z') 	|| ('A'<=c && c<='Z') || 
				('0'<=c && c<='9') || (UnreservedURIChars.lastIndexOf(c)>-1) ||
				(ReservedURIChars.lastIndexOf(c) > -1) 
				) 
			{
				obs[o++] = (byte) c;
			   	ileng++;
			}
			else {
				// Hex digits come out lowercase: 0x20 becomes "%20" and 0xC3 becomes "%c3". '%' is
				// in neither set, so an existing "%20" becomes "%2520".
				obs[o++] = (byte) '%';
				obs[o++] = (byte) Character.forDigit((c >> 4) & 0x0f, 16);
				obs[o++] = (byte) Character.forDigit(c & 0x0f, 16);
				ileng+=3;
			}
		}
		// Equals the number of bytes written to obs.
		return ileng;
	}
}
