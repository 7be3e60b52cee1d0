/*
 * Base for package files fetched from a URL: subclasses supply init, which clears their state, and
 * read, which parses the text. open(Vector) resolves each candidate name against the base URL in
 * order and calls open2 on it. open2 opens the connection, wraps the content stream in a reader
 * using the configured encoding, skips a leading byte order mark and passes the reader to read. A
 * failing candidate is skipped and the next one tried, but a socket error stops the search at
 * once. If no candidate can be read, one exception is thrown that lists every name tried.
 */
package com.syrerio.dms.plugin.base;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class SwdPackage 
{
    public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
    
    private final static String copyrightString = copyright;
    protected String urlname = "";
    private URL url = null;
    private URL baseUrl = null;
    protected Locale locale = null;
    /**
     * An empty encoding makes open2 use the platform default charset.
     */
    private String encoding = "";
    protected String cpuType = null;
    
    abstract void init();

    abstract void read(BufferedReader reader) throws SwdPackageFileException;

    
    // a language like "en_US" without a country is split into both parts
    public void setLocale(String language, String country) 
    {
	String lan, con;
	if (language == null) {
	    lan = "";
	} else {
	    lan = language;
	}
	if (country == null) {
	    con = "";
	} else {
	    con = country;
	}
	// Example: setLocale("en_US", null) gives country "US" and language "en"; a language with no
	// '' or with an explicit country is used unchanged.
	if (con.equals("") && lan.length()>2 && lan.indexOf("_")>0) {
	    con = lan.substring(lan.indexOf("_")+1);
	    lan = lan.substring(0, 2);
	}
	locale = new Locale(lan, con);
    } // setLocale()


    public Locale getLocale() {
	return locale;
    }

    
    public URL getUrl() {
        return url;
    }
    
    /**
     * Relative candidate names are resolved against this URL; while it is null each name must be a
     * complete URL.
     */
    public void setBaseUrl(URL url) {
	baseUrl = url;
    } // setBaseUrl()


    public void setEncoding(String encoding) {
	this.encoding = encoding;
    }

    
    public String getEncoding() {
	return this.encoding;
    }


    public void setCPUType(String cpuType) {
	this.cpuType = cpuType;
    }


    public String getCPUType() {
	return this.cpuType;
    }

    
    // tries the candidate urls in order and reads the first one that can be opened.
    public void open(Vector v) throws SwdPackageFileException {
	String targetUrl = "";
	String log = "";
	String swdMessage = "";

	boolean find = false;
	for (int i=0; i<v.size(); i++) {
	    try {
		// Collects every name tried, each with a leading comma, for the final error message.
		log = log + "," + (String)v.elementAt(i);
		String tempUrl =(String)v.elementAt(i);
		URL temp = new URL(baseUrl,tempUrl);
		// Assigned before open2 because open2 and its error messages read the current candidate
		// from this field.
		this.url = temp;
		DMRASTraceLogger.debug(this, "open", 3, "temp read file name ->"+
	    	this.url.toString());
	  
	    	open2();
	    	find = true;
	    	break;
	    }
	    catch (java.io.IOException e) {
		// A MalformedURLException is also an IOException, so a malformed name is skipped just like
		// an unreadable one.
		if (e instanceof SocketException)
		    throw new SwdPackageFileException(e.toString(), e);
	    }catch (SwdPackageFileException e) {
		// open2 wraps IO failures with their cause, so a socket failure inside it is still
		// recognised here and stops the search; for other failures only the latest message is
		// kept.
		Exception origEx = e.getOriginalException();
		if (origEx != null && origEx instanceof SocketException) {
		    throw e;
		}
		swdMessage = e.getMessage();
	    }
	   
	} // for

	if (find) {
	    DMRASTraceLogger.debug(this, "open", 3, "read file name ->"+
	    this.url.toString());
	    return;
	}
	
	SwdPackageFileException swEx = new SwdPackageFileException ("NO_TARGET_URL_FILE:"+ log + " - " + swdMessage);
	Object [] errParms = new Object[1];
	// url holds the last candidate assigned, or null if none was ever assigned.
	if(url==null){
		errParms[0] = "null";
	} else {
		errParms[0] = (new String(url.toString()));
	}
	swEx.setErrorMsgKey("NO_TARGET_URL_FILE");
	swEx.setErrorMsgParms(errParms);
	throw swEx;
    } // open(Vector)

    
    public void open(String urlname) throws SwdPackageFileException {

	this.urlname = urlname;
	Vector v = new Vector();
	v.add(urlname);
	open(v);
    }    


    private void open2() throws SwdPackageFileException 
    {        
	// Clears data left behind by a previous candidate that failed partway through reading.
	init();
	
	// A non-empty error makes the finally block throw; exceptionToBeSent is set early only for IO
	// errors, so that their cause is kept.
	SwdPackageFileException exceptionToBeSent = null;
	String error = new String();
        BufferedReader reader = null;

	try {
	    URLConnection connection = url.openConnection();
	    int contentLength = connection.getContentLength();
	    Object content = connection.getContent();
	    // A zero content length is rejected even when a stream is present; an unknown (-1) length is accepted.
	    if (contentLength == 0 || (!(content instanceof InputStream))) {
		// Caught by the SwdPackageFileException handler below and rethrown from finally with the
		// APPLICATION_FILE_ERROR key.
		throw new SwdPackageFileException("Content is " + content.toString());
            }
            if(encoding.length() == 0){
                reader = new BufferedReader(new InputStreamReader((InputStream) content));
            }
            else{
                reader = new BufferedReader(new InputStreamReader((InputStream) content, encoding));
            }
            // Skip a leading byte order mark if present.
	    if (reader.markSupported()) {
		// The mark lets reset return to the first character when it is not the byte order mark,
		// U+FEFF once decoded.
		reader.mark(5);
		int firstChar = reader.read();

                if (firstChar != (int) 0xFEFF)
		    reader.reset();
    	}

	    read(reader);
	    
	} catch(UnsupportedEncodingException e){
	    // This catch must come before the IOException one, because UnsupportedEncodingException is
	    // a subclass of IOException.
	    error = "UnsupportedEncodingException";
	} catch (IOException e) {
	    error = "IO Error";
	    exceptionToBeSent = new SwdPackageFileException(error +":"+url.toString(), e);
	} catch (SwdPackageFileException e){            
            // Errors from read, such as an invalid meta file, are rethrown under the same message
            // key with their text, but without the original exception attached.
            error = e.toString();
            if (error == null)
		error = "SwdPackage exception";
	} finally {
	    if (reader != null) {
		try {
		    reader.close();
		} catch (IOException e) {
		}
	    }
	    
	    if (error.length()!=0) {
		if (exceptionToBeSent == null) {
		    exceptionToBeSent = new SwdPackageFileException(error +":"+url.toString());
		}
		Object [] errParms = new Object[2];
		errParms[0] = (new String(url.toString()));
		errParms[1] = (new String(exceptionToBeSent.toString()));
		exceptionToBeSent.setErrorMsgKey("APPLICATION_FILE_ERROR");
		exceptionToBeSent.setErrorMsgParms(errParms);
		throw exceptionToBeSent;
	    } 
	} 
    } // open2()

    

    /**
     * Puts the CPU-specific names first and then the generic ones, so a later search through the
     * list tries the CPU directory before falling back.
     */
    private Vector createNamesFromLocaleAndCPU(String f) {
	if (cpuType == null)
	    return createNamesFromLocale(f, null);
	
	Vector v1 = createNamesFromLocale(f, cpuType);
	Vector v2 = createNamesFromLocale(f, null);
	int vectorLen = v2.size();
	for (int i=0; i<vectorLen; i++) {
	    v1.addElement(v2.elementAt(i));
	}
	
	return v1;
    } // createNamesFromLocaleAndCPU()

    
    private Vector createNamesFromLocale(String f, String cpuType) {
	Vector v = new Vector();
	if (locale == null) {
	    v.addElement(f);
	    return v;
	}

	// After the loop ext holds the last path segment, the file name.
	String ext = f;
	StringTokenizer st = new StringTokenizer(f, "/");
	while (st.hasMoreTokens()) {
	    ext = st.nextToken();
	}
	if (cpuType != null) {
	    // Example: "pkg/app.txt" with CPU "x86" becomes "pkg/x86/app.txt".
	    String baseUrl = f.substring(0, f.length() - ext.length());
	    StringBuffer sb = new StringBuffer();
	    sb.append(baseUrl);
	    sb.append(cpuType);
	    sb.append('/');
	    sb.append(ext);
	    f = sb.toString();
	}

	// Continuing the example, ext becomes ".txt" and rc becomes "pkg/x86/app", so locale en_US
	// yields app_en_US.txt, app_en.txt, app_US.txt and app.txt, in that order; a name with no dot
	// gets the suffixes at its end.
	int dotIndex = ext.lastIndexOf(".");
	if (dotIndex!=-1) {
	    ext = ext.substring(dotIndex);
	} else {
	    ext = "";
	}
	String rc = f.substring(0, f.length()-ext.length());
	if (locale.getLanguage().length() != 0 && locale.getCountry().length()!=0) {
	    v.addElement(rc+"_" + locale.getLanguage()+"_" +locale.getCountry() + ext);
	}
	if (locale.getLanguage().length()!=0) {
	    v.addElement(rc+"_" + locale.getLanguage() + ext);
	}
	if (locale.getCountry().length()!=0) {
	    v.addElement(rc+"_" + locale.getCountry() + ext);
	}
	v.addElement(rc+ext);
	return v;
    } // createNamesFromLocale()


    protected static String getKeyFromLine(String line) {
	// Splits at the first '=' and does not trim, so "a=b=c" gives key "a" and value "b=c", while
	// "Key = v" gives key "Key ".
	int i = line.indexOf("=");
	if (i == -1) {
	    return "";
	}
	
	return (line.substring(0,i));
    } // getKeyFromLine()

    

    protected static String getValueFromLine(String line) {
	int i = line.indexOf("=");
	if (i == -1) {
	    return "";
	}

	return (line.substring(i+1));
    } // getValueFromLine()
    

} // package com.syrerio.dms.plugin.base.SwdPackage
