package com.objectspace.lib.xurl;

import com.objectspace.lib.util.UnSyncStringBuffer;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Hashtable;

/**
 *  A URL-like class that can be used to parse, manipulate, and
 *  create URL-like strings of the form:<p>
 *  <code>protocol://host:port/path#reference;arguments</code><p>
 */
public final class XURL 
{
    /**
     *  The separator used for parsing a protocol from a URL
     */
    static public final char   PROTOCOL_SEPARATOR = ':';
    /**
     *  The separator used for parsing a host name from a URL
     */
    static public final String HOST_SEPARATOR     = "//";
    /**
     *  The separator used for parsing a port from a URL
     */
    static public final char   PORT_SEPARATOR     = ':';
    /**
     *  The separator used for parsing a file from a URL
     */
    static public final char   FILE_SEPARATOR     = '/';

    /**
     *  The separator used to parse an anchor reference from a URL
     */
    static public final char   REFERENCE_SEPARATOR  = '#';

    /**
     *  The separator used to parse a string of arguments from a URL
     */
    static public final char   ARGUMENT_SEPARATOR  = ';';

    /**
     *  The protocol in the URL.
     */
    public String protocol;
    /**
     *  The host in the URL
     */
    protected String host;
    /**
     *  The port in the URL
     */
    protected int    port;
    /**
     *  The file in the URL
     */
    protected String file;
    /**
     *  The reference in the URL
     */
    protected String reference;
    /**
     *  The arguments in the URL
     */
    protected String argument;

    /**
     * Each slot holds the last copy derived by one acquire variant; a repeated call with the same
     * value returns the same instance, and a different value replaces it. Returned instances can
     * be shared between callers.
     */
    private XURL siblingwhost;
    private XURL siblingwport;
    private XURL siblingexfile;

    /**
     * Null when XURLUtilities cannot be found; toString then uses its own short form.
     */
    private static Method toExtStr;
    private static String localHostName;
    private static final int CACHESIZE = 10;
    /**
     * Parsed instances keyed by the exact string, at most 10. Eviction removes whichever key the
     * enumeration yields first, not the oldest.
     */
    private static Hashtable xurls = new Hashtable (CACHESIZE);

    static
    {
        try
        {
            Class  utlclz   =  Class.forName ("com.objectspace.lib.xurl.XURLUtilities");
            Class  argment[] = new Class[] { XURL.class };
            toExtStr = utlclz.getMethod ("toExternalForm", argment);
        }
        catch (Exception functionalityUnavailable) { }

        try 
        {
            // Resolves the local address and reverse-looks it up; any failure falls back to
            // "localhost".
            localHostName = InetAddress.getByName (InetAddress.getLocalHost ().getHostAddress ()).getHostName ();
        } 
        catch (Exception e) 
        { 
            localHostName = "localhost"; 
        }   
    }
    private XURL ()
    {
    }
    /**
     * Sibling slots are not copied, so every copy starts with none.
     */
    private XURL (XURL copy)
    {
        this.protocol  = copy.protocol;
        this.host      = copy.host;
        this.port      = copy.port;
        this.file      = copy.file;
        this.reference = copy.reference;
        this.argument  = copy.argument;
    }
    private XURL (String s)
    {
        parseURL (s);
    }
    private XURL (String protocol, String host, int port, String file)
    {
        this.protocol = protocol;
        this.host     = host;
        this.port     = port;
        this.file     = file;
    }
    
    /**
     *  Given an existing XURL, do a shallow copy all its data and but set
     *  the host to a new one. This operation is very fast, as an existing
     *  xurl is used as a 'template' for the new xurl.
     *
     *  @param  copy The existing xurl to copy all data from
     *  @param host The new host to use on the copy
     *
     *  @return The new XURL with its host set to 'host'
     *  
     */
    public static XURL acquireXURL (XURL copy, String host)
    {
        // Same host as the last call returns the cached copy.
        if (copy.siblingwhost != null && copy.siblingwhost.host.equals (host)) 
            return copy.siblingwhost;

        copy.siblingwhost = new XURL (copy);
        copy.siblingwhost.host = host;

        return copy.siblingwhost;
    }
    /**
     *  Given an existing XURL, do a shallow copy of all its data and but set
     *  the port to a new one. This operation is very fast, as an existing
     *  xurl is used as a 'template' for the new xurl.
     *
     *  @param  copy The existing xurl to copy all data from
     *  @param port The new port to use on the copy
     *
     *  @return The new XURL with its port set to 'port'
     *
     */
    public static XURL acquireXURL (XURL copy, int port)
    {
        // Same port as the last call returns the cached copy.
        if (copy.siblingwport != null && copy.siblingwport.port == port) 
            return copy.siblingwport;

        copy.siblingwport = new XURL (copy);
        copy.siblingwport.port = port;

        return copy.siblingwport;
    }
    /**
     *  Access the XURL string and return an object based
     *  on the string's XURL components.
     *
     *  @param  urlStr  String from an object reference
     *  @return XURL instance
     */
    public static XURL acquireXURL (String urlStr)
    {
        // A null string gives a fresh, uncached instance with null parts and port 0.
        if (urlStr == null) 
            return new XURL ();

        // A string that fails to parse throws from the constructor before put, so it is never
        // cached.
        XURL url = (XURL) xurls.get (urlStr);

        if (url == null) {
            if (xurls.size () >= CACHESIZE)
                xurls.remove (xurls.keys ().nextElement ());

            xurls.put (urlStr, url = new XURL (urlStr));
        }

        return url;
    }
    /**
     *  Create an XURL from its component parts.
     *
     *  @param  proto   The protocol
     *  @param  host    The host
     *  @param  port    The port
     *  @param  xurl    The file part
     *
     *  @return XURL instance
     */
    public static XURL acquireXURL (String proto, String host, int port, String xurl)
    {
        return new XURL (proto, host, port, xurl); 
    }
    /**
     *  Given an existing XURL, do a shallow copy all its data and but set
     *  specified file. If the file is null, the existing file is nullified. This 
     *  operation is very fast, as an existing xurl is used as a 'template' 
     *  for the new xurl.
     * 
     *
     *  @param  copy The existing xurl to copy all data from
     *  @param  file The file to use                             
     *
     *  @return The new XURL with the properly transformed "file"
     */
    public static XURL acquireXURLWithFile (XURL copy, String file)
    {
		// Only the null-file copy is cached; a non-null file always yields a new instance.
		if (file == null) {
            if (copy.siblingexfile != null) return copy.siblingexfile;

            copy.siblingexfile = new XURL(copy);
            copy.siblingexfile.file = null;

            return copy.siblingexfile;
        }
        else {
            XURL xu = new XURL(copy);
            xu.file = file;
            return xu;
        }
    }

    /**
     *  Retrieve the file from the URL
     *  @return The file
     */
    public String getFile () 
    {
        return this.file;
    }
    /**
     *  Retrieve the host from the URL
     *  @return The host
     */
    public String getHost () 
    {
        return this.host;
    }
    /**
     *  Retrieve the local host name.
     *  @return String the name of the localhost 
     */
    public static String getLocalHostName ()
    {
        return localHostName;
    }
    /**
     *  Retrieve the port from the URL
     *  @return The port
     */
    public int getPort () 
    {
        return this.port;
    }
    /**
     *  Retrieve the protocol from a given URL.
     *
     *  Returns null if no protocol was found; the protocol is everything up to
     *  the first ':' character
     *
     *  @param  xurl  The XURL whose protocol is sought
     *  @return The protocol in this URL; null if there isn't one
     */
    public static String getProtocol (String xurl) 
    {
        // "//host:80" has no protocol.
        if (xurl.startsWith (HOST_SEPARATOR)) 
            return null;

        int self = xurl.indexOf (':');

        if (self >= 0 && ! Character.isDigit (xurl.charAt (0)) && 
            ! isReserved (xurl.charAt (0)))
            return xurl.substring (0, self);

        return null;
    }
    /**
     *  An often used test case to determine whether or not the host is
     *  an ip address.
     *  @return true if the host is an ip address, false if not.
     */
    public boolean isIpBased ()
    {
        if (this.host == null) return false;

        String octlet;
        int ndxOfFirstDot;

        // Only the text before the first dot is checked, so "10.foo" counts as IP-based.
        if ((ndxOfFirstDot = this.host.indexOf (".")) > 0) 
            octlet = this.host.substring (0, ndxOfFirstDot);
        else 
            octlet = this.host;

        try {
            Integer.parseInt (octlet);
            return true;
        } catch (NumberFormatException notAnIpAddress) {
        }

        return false;
    }
    /**
     *  Check if the specified character is a reserved separator
     *
     *  @param  ch  The character to check against a reserved separator
     *  @return True if the character is reserved, false otherwise
     */
    protected static boolean isReserved (char ch) 
    {
        return (ch == FILE_SEPARATOR || 
                ch == PROTOCOL_SEPARATOR || 
                ch == ARGUMENT_SEPARATOR || 
                ch == REFERENCE_SEPARATOR);
    }
    /**
     *  Determines whether or not the XURL being wrapped is a wrapped xurl.
     *  If so, return true, otherwise return false.
     *
     *  @param  xurl        The XURL being wrapped
     *  @return             True if the XURL is a wrapped around another xurl, 
     *                      false if not.
     */
    public static boolean isWrapped (String xurl) 
    {
        if (xurl == null) return false;

        String proto = getProtocol (xurl);  

        return (proto != null && getProtocol (xurl.substring (proto.length () + 1)) != null);
    }
    /**
     *  Given a valid XURL, parse out the constituent
     *  parts of the url.
     *
     *  @param  xurl    the XURL to split
     *  @return         A String[] holding the protocol, the rest and the arguments
     */
    public static String[] parse (String xurl) 
    {
        String [] parts = new String[3];
        parts[0] = getProtocol (xurl);

        // determine if it has arguments or not, and if so parse them
        int delim = xurl.lastIndexOf(ARGUMENT_SEPARATOR);
        if (delim > -1 && (parts[0] == null || delim > parts[0].length())) 
            parts[2] = xurl.substring (delim + 1);

        int protoLength = parts[0] == null ? 0 : parts[0].length() + 1;
        int urlLength   = parts[2] == null ? xurl.length() :  delim;

        parts[1] = xurl.substring (protoLength, urlLength);

        return parts;
    }
    /**
     *  This method is used to construct an XURL by plugging its constituent
     *  parts together.
     *
     *  @param      xurl      The file or host/port part of the XURL.  May
     *                          contain a scheme in it if the xurl is a wrapped xurl
     *  @param      scheme      The protocol to put in front
     *  @param      arguments   The arguments to append
     *  @return     The XURL
     */
    public static String wrap (String xurl, String scheme, String arguments) 
    {
        if (getProtocol (xurl) != null) {
            String parts[] = parse (xurl);
            xurl = wrap (parts[1], parts[0], parts[2]);
        }

        UnSyncStringBuffer sb = new UnSyncStringBuffer (xurl.length () + 30);
        sb.append (scheme).append (PROTOCOL_SEPARATOR).append (xurl);
        sb.append (ARGUMENT_SEPARATOR).append (arguments == null ? "" : arguments);

        return sb.toString ();
    }
    /**
     *  Parse the URL into its protocol, host, port, file, reference
     *  and argument parts.
     *
     *  @param  xurl    The URL in String format
     */
    protected void parseURL (String xurl) 
    {
        if (xurl == null) 
            return;

        // Wrapped strings cannot be split into one host and port.
        if (isWrapped (xurl)) 
            throw new IllegalArgumentException ("invalid URL format: " + xurl);
        String [] parsed = parse (xurl);
        this.protocol = parsed[0];
        // If there's parsed[2] then it must be arguments
        if (parsed.length == 3) this.argument = parsed[2];

        xurl = parsed[1];
        int i = 0, start = 0;
        boolean containsPortDelim = false;

        // Each branch moves i to the next separator or the end. "//h:80/a/b#r" gives host "h",
        // port 80, file "a/b" without its leading '/', and reference "r".
        while (i < xurl.length()) {
            char testchar = xurl.charAt(i);
            switch (testchar) {
            case REFERENCE_SEPARATOR:
                this.reference = xurl.substring (i+1);
                // The reference takes the rest of the string.
                i = xurl.length ();
                break;
            case PORT_SEPARATOR:
                if (containsPortDelim) 
                    throw new IllegalArgumentException ("invalid URL format: " + xurl);

                containsPortDelim = true;

                // Reads the digits after ':'; with none, parseInt fails on "". Without ':' the
                // port stays 0.
                i++; start = i;
                while (start < xurl.length() && Character.isDigit(xurl.charAt(start)))
                    start++;
                this.port = Integer.parseInt(xurl.substring(i, start));
                i = start;
                break;
            case FILE_SEPARATOR:
                if (xurl.startsWith(HOST_SEPARATOR, i)) {
                    // The host ends at the first ':' before the next '/', else at that '/', else
                    // at the end.
                    start = xurl.indexOf(FILE_SEPARATOR, i + 2);
                    if (start == -1) 
                        start = xurl.length();
                    int colon = xurl.indexOf(PORT_SEPARATOR, i);
                    if (colon != -1 && colon < start)
                        start = colon;

                    this.host = xurl.substring(i+2, start);

                    i = start;
                }

                else {
                    i++; start = i;
                    // The file ends at '#', else ';', else the end.
                    start = xurl.indexOf(REFERENCE_SEPARATOR, i);
                    if (start == -1) {
                        start = xurl.indexOf(ARGUMENT_SEPARATOR, i);
                        if (start == -1)
                            start = xurl.length();
                    }

                    this.file = xurl.substring(i, start);
                    i = start;
                }
                break;
            default:
                // A leading digit gets ':' put in front and the scan restarts on the new string,
                // so "8000" gives port 8000; other text gets '/' and becomes the file. Any other
                // character after position 0 is rejected.
                if (i == 0 && Character.isDigit(testchar)) {
                    // A leading digit is taken as a port (e.g. "80"), so put the
                    // port separator in front of it.
                    xurl = PROTOCOL_SEPARATOR + xurl;
                } else if (i == 0) {
                    // Anything else without a leading separator is taken as a file path.
                    xurl = FILE_SEPARATOR + xurl;
                } else {
                    throw new IllegalArgumentException ("invalid URL format");
                }
            }
        }
    }
    /**
     *  Print the URL for debugging
     *  @return The URL
     */
    public String toString () 
    {
        if (toExtStr != null) {
            try {
                return (String) toExtStr.invoke (null, new Object[] { this });
            } catch (Exception e1) {
            }
        }

        // Fallback form, for example "//h:80".
        return "//" + this.host + ":" + this.port;
    }
}
