/*
 * Loads either a Properties object or raw bytes, first from a URL resolved against a base URL and,
 * if that fails, from a local file; it can also save what came from the URL to that file. Both
 * public loaders pass a class token to one shared load method, which uses it to choose how to
 * open, parse and save the stream. The Properties class token is looked up lazily and cached in a
 * static field. Debug output traces each attempt.
 */
package com.ibm.distman.voyagerx.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class FileLoader
{
    private static final String sClassRevision =
        "$Revision: @(#)22 1.1 orb/src/com/ibm/distman/voyagerx/util/FileLoader.java, mm_orb, tks_1.1.0 00/12/11 20:54:30 $" ;

    private FileLoader()        // utility class: no instances
    {
    }

    public static String IBM_Copyright()
    {
        return "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    }

    /**
     * Cache for the Properties class, filled on first use by whichever expression finds it null.
     */
    static Class propertiesClass;
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex)
        {
            // Turns the checked ClassNotFoundException into an unchecked error, so the expressions
            // that call this need not declare it.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    private static Object load(Class klass, String type, URL baseUrl, String urlStr, String fileStr, boolean tryRemote) throws FileNotFoundException, IOException
    {
        Properties properties = new Properties();
        byte bb[] = null;

        InputStream in;
        Debug.debug.println("[FileLoader] Loading " + type + " file from URL ...");
        Debug.debug.println("[FileLoader] baseUrl = " + baseUrl);
        Debug.debug.println("[FileLoader] urlStr  = " + urlStr);

        if ("<none>".equalsIgnoreCase(urlStr))
        {
            if ("<none>".equalsIgnoreCase(fileStr))
            {
                return null;
            }
            else
            {
                in = openFileStream(fileStr, type);
                // Content read from the local file is not written back to that same file.
                tryRemote = false;
            }
        }
        else
        {
            try
            {
                in = klass.equals(byte.class) ?
                        new URL(baseUrl, urlStr).openStream() :
                        openUrlStream(baseUrl, urlStr);
            }
            catch (Exception ex) 
            {
                // Any failure here, including a wrong content type, falls back to the local file,
                // and the local copy step is then skipped. If the file also cannot be opened, its
                // FileNotFoundException reaches the caller.
                Debug.debug.println("[FileLoader] Exception while loading " + type +
                    " file from URL, message: " + ex.getMessage());

                in = openFileStream(fileStr, type);
                tryRemote = false;
            }
        }

        // Only the Properties token selects text parsing; every other class, including byte, is
        // read as bytes.
        if (klass.equals(propertiesClass != null ?
                propertiesClass :
                (propertiesClass = classForName("java.util.Properties"))))
        {
            properties.load(in);
        }
        else
        {
            bb = loadBinary(type, in);
        }
        in.close();

        // keep a local copy of what was loaded from the URL
        if (tryRemote)
        {
            // Reached only when the URL was read and the caller asked for a copy. Any existing
            // file at fileStr is overwritten, and write errors are logged rather than thrown, so
            // the loaded result is still returned.
            try
            {
                FileOutputStream out = new FileOutputStream(fileStr);
                if (klass.equals(propertiesClass != null ?
                        propertiesClass :
                        (propertiesClass = classForName("java.util.Properties"))))
                {
                    // The type string becomes the header comment of the saved file.
                    properties.save(out, type + " properties");
                }
                else 
                {
                    out.write(bb);
                }
                out.close();
            }
            catch (SecurityException ex)
            {
                Debug.debug.println("[FileLoader] Got SecurityException " +
                        "while writing local copy of " + type +
                        " definition");
            }
            catch (Exception ex)
            {
                Debug.debug.println("[FileLoader] Can't write local copy of " +
                    type + " file");
                ex.printStackTrace();
            }
        }

        if (klass.equals(propertiesClass != null ?
                propertiesClass :
                (propertiesClass = classForName("java.util.Properties"))))
        {
            return properties;
        }
        else 
        {
            return bb;
        }
    }

    private static byte[] loadBinary(String type, InputStream is)
    throws IOException
    {
        BufferedInputStream bis = new BufferedInputStream(is);
        byte bb[] = new byte[4096];
        byte b[] = new byte[1024];
        int nb = 0;
        int n;

        // bb grows when the next chunk would fill it. With 3072 bytes held and 1024 more read,
        // 3072+1024 >= 4096, so the buffer becomes (4096+1024)*3/2 = 7680 bytes. Each read is at
        // most 1024 bytes and the new size is at least half again the old one, so the chunk always
        // fits.
        while ((n = bis.read(b, 0, b.length)) >= 0)
        {
            if (nb + n >= bb.length)
            {
                byte[] bbb = new byte[(bb.length+n)*3/2];
                System.arraycopy(bb, 0, bbb, 0, nb);
                bb = bbb;
            }
            System.arraycopy(b, 0, bb, nb, n);
            nb += n;
        }

        is.close();

        // The result is trimmed to exactly nb bytes, and an empty stream gives a zero-length
        // array.
        byte bbb[] = new byte[nb];
        System.arraycopy(bb, 0, bbb, 0, bbb.length);
        return bbb;
    }

    public static byte[] loadBinary(String type, URL baseUrl, String urlStr, String fileStr, boolean tryRemote) throws FileNotFoundException, IOException
    {
        return (byte[]) load(byte.class,
                               type, baseUrl, urlStr, fileStr,
                               tryRemote);
    }

    public static Properties loadProperties(String type, URL baseUrl,
                                            String urlStr, String fileStr,
                                            boolean tryRemote)
    throws FileNotFoundException, IOException
    {
        // Passes the cached Properties class, looking it up on the first call.
        return (Properties) load(propertiesClass != null ?
                propertiesClass :
                (propertiesClass = classForName("java.util.Properties")),
               type, baseUrl, urlStr, fileStr, tryRemote);
    }

    static InputStream openFileStream(String fileStr, String type) throws FileNotFoundException
    {
        Debug.debug.println("[FileLoader] Loading " + type + " file from local file system ...");
        Debug.debug.println("[FileLoader] fileStr = " + fileStr);
        return new FileInputStream(fileStr);
    }

    static InputStream openUrlStream(URL baseUrl, String urlStr) throws Exception
    {
        // The URL(URL, String) constructor resolves urlStr against baseUrl, and an absolute urlStr
        // replaces the base. A relative urlStr with a null base throws MalformedURLException,
        // which load treats as a failed remote attempt.
        URL u = new URL(baseUrl, urlStr);
        Debug.debug.println("[FileLoader] Trying to open URL: " + u);
        // The stream is opened before the content type is checked, and the check uses a second
        // connection.
        InputStream in = u.openStream();

        // Only text/plain (with any parameters) is accepted; a missing content type fails here
        // with a NullPointerException.
        if (! u.openConnection().getContentType().startsWith("text/plain"))
        {
            throw new Exception("File not found: " + urlStr);
        }
        return in;
    }
}
