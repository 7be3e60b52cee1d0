package com.ibm.distman.voyagerx.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 *  Stream protocol handler that parses and formats VoyagerURL instances.
 */
public class VoyagerURLStreamHandler extends URLStreamHandler
{

  protected URLConnection openConnection(VoyagerURL u) throws IOException 
  {
    throw new IOException("METHOD NOT IMPLEMENTED");
  }

  protected URLConnection openConnection(URL u) throws IOException 
  {
    throw new IOException("METHOD NOT IMPLEMENTED");
  }
  
  /**
   * Fields start from u's current values, so a relative spec inherits host, port, file and ref
   * from the context URL; the merged result is written back through u.set.
   */
  protected void parseURL(VoyagerURL u, String spec, int start, int limit) 
  {
        // These fields may receive context content if this was relative URL
        String protocol = u.getProtocol();
        String host = u.getHost();
        int port = u.getPort();
        String file = u.getFile();
        String ref = u.getRef();

	if (start <= limit - 2 && (spec.charAt(start) == '/') && 
	   (spec.charAt(start + 1) == '/')) {

	    // Parse the host
	    start += 2;
	    int i = spec.indexOf('/', start);
	    if (i < 0) 
		i = limit;
	    int prn = spec.indexOf(':', start);
	    // Any spec with "//" resets the port to -1, so the context port is never kept; a
	    // non-numeric port after ':' also leaves -1.
	    port = -1;
	    if (prn < i && prn >= 0) {
		try {
		    port = Integer.parseInt(spec.substring(prn + 1, i));
		} catch (Exception e) {
		}
		// For "//:80/x" the ':' is at start, so the host keeps its context value.
		if (prn > start) 
		    host = spec.substring(start, prn);
	    } else 
		host = spec.substring(start, i);

	    start = i;
	    // In case of special absolute URLs we don't retain the
	    // file part of the url and thus it's set to null.
	    file = null;

	} else if (host == null) {
	    // Force host to non-null
	    host = "";
	}
	    
	if (start < limit) {
	    if (file != null) {
		// Context URL had query: cut the file back to the last
		// slash before the query
		int ind = file.indexOf('?');
		if (ind > -1) {
		    // "/a/b?q" becomes "/a/"; with no '/' before '?', -1 becomes 0 and the file becomes
		    // "".
		    int ind1 = file.lastIndexOf('/', ind);
		    ind1++;
		    file = file.substring(0, ind1);
		}
	    }
	    if (spec.charAt(start) == '/') 
		file = spec.substring(start, limit);
	    else if (file != null && file.length() > 0) {
		// Resolves against the last '/' or platform separator: "/a/b" with "c" gives "/a/c".
		int ind = file.lastIndexOf('/');
		int ind1 = file.lastIndexOf(File.separatorChar);
		ind = Math.max(ind, ind1);
		file = file.substring(0, ind) + "/" + spec.substring(start, limit);

	    } else {
		file = "/" + spec.substring(start, limit);
	    }
	}
	    

	// Only if file is null or zero-length do we add a '/'
	if ((file == null) || file.length() == 0)
		file = "/";

	String f = file;
        int i;
        // "/a/./b" becomes "/a/b".
        while ((i = f.indexOf("/./")) >= 0) {
	    f = f.substring(0, i) + f.substring(i+2);
        }
        // "/a/b/../c" becomes "/a/c". From here on, limit is reused as a scratch index.
        while ((i = f.indexOf("/../")) >= 0) {
	    if ((limit = f.lastIndexOf('/', i-1)) >= 0) {
		    f = f.substring(0, limit) + f.substring(i+3);
	    } else {
		    f = f.substring(i+3);
	    }
        }
	file = f;


	u.set(protocol, host, port, file, ref);
    }
    
    protected String toExternalForm(VoyagerURL u) {
	String externalForm = u.getProtocol() + ":";
	// The "//host" part is written only for a non-empty host, and ":port" only when the port is
	// not -1.
	if (u.getHost() != null && u.getHost().length() > 0) {
	    externalForm += "//" + u.getHost();

            if (u.getPort() != -1) 
                externalForm += ":" + u.getPort();
	}
	externalForm += u.getFile();
	if (u.getRef() != null) 
	    externalForm += "#" + u.getRef();
	return externalForm;
    }

}
