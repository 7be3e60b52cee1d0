package com.syrerio.core.mmcd;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Reads a depot's ".toc" table of contents: a properties file with one line
 * "versionedComponentName=relative/path/of/component.jar" per component, found at the given
 * URL, or, for a URL that ends with "/" (a depot directory), as the file ".toc" in it. The
 * paths are relative to the URL of the .toc file.
 */
public class TOCReader
{
    private URL url;
    private Properties entries = null;

    public TOCReader(String url) throws MalformedURLException
    {
        // A malformed URL fails here, not in later lookups.
        this.url = new URL(url);
    }

    /** The URL of the depot that holds the .toc file, against which its paths resolve. */
    public URL containingUrl()
    {
        // The URL exactly as passed in, whether it names the depot directory or the .toc file
        // itself.
        return url;
    }

    /**
     * The relative path of the named versioned component, or "" when the table has no entry for
     * it (or cannot be read). A short name (component@version) matches the first entry whose
     * name starts with it.
     */
    public String getLocationOf(String name)
    {
        Properties p = entries();
        // An exact name wins over the prefix match below.
        String location = p.getProperty(name);
        if (location != null)
            return location;
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            if (key.startsWith(name))
                return p.getProperty(key);
        }
        // An empty string, never null, so callers test the length.
        return "";
    }

    /**
     * Loaded once on first use and cached. Being synchronized, concurrent first lookups read the
     * file only once.
     */
    private synchronized Properties entries()
    {
        if (entries == null)
        {
            Properties p = new Properties();
            try
            {
                // A path ending in "/" is a depot directory, and ".toc" resolves inside it. Any
                // other URL is opened as it is.
                InputStream in = (url.getPath().endsWith("/") ? new URL(url, ".toc") : url).openStream();
                try
                {
                    p.load(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                // A failed read leaves an empty table that is still cached, so every later lookup
                // returns "" without trying again.
                System.out.println("Could not read table of contents " + url + ": " + e);
            }
            entries = p;
        }
        return entries;
    }
}
