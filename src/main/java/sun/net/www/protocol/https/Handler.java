package sun.net.www.protocol.https;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * A handler for the HTTPS URL scheme.
 */
public class Handler extends URLStreamHandler
{

    public static final String copyright = "\n\n(C) Copyright Northwind Systems 2000, 2002\n\n";

    // No connection is provided for https here; callers receive null
    protected URLConnection openConnection (URL u)
    {
        // URL.openConnection passes this null result straight through, so code that opens https
        // URLs through this handler must check for null.
        return null;
    }
}
