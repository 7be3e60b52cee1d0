package com.syrerio.core.mmcd.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

/**
 * File helpers of the component distribution: fetching component jars from a depot, joining
 * paths and reading the component descriptor of a jar.
 */
public class FileUtilities
{
    /**
     * Copies the resource at the URL into the local file. The file is written to a temporary
     * name beside it and renamed when the transfer is complete, so a failed download never
     * leaves a partial file under the local name.
     */
    public static void download(String localFile, String url) throws IOException
    {
        File target = new File(localFile);
        File parent = target.getAbsoluteFile().getParentFile();
        // The result of mkdirs is not checked; a failure shows when the temporary file is opened.
        if (parent != null && !parent.exists())
            parent.mkdirs();
        // Example: "lib/a.jar" is written to "lib/a.jar.part" first, in the same directory, so the
        // rename stays on one file system.
        File temp = new File(target.getPath() + ".part");
        // Opened before the temporary file exists, so a failed connection leaves nothing to
        // delete.
        InputStream in = new URL(url).openStream();
        try
        {
            OutputStream out = new FileOutputStream(temp);
            try
            {
                in.transferTo(out);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            // The partial file is removed and the IOException is rethrown unchanged.
            temp.delete();
            throw e;
        }
        finally
        {
            in.close();
        }
        // File.renameTo does not overwrite an existing file on every platform, so the old file is
        // deleted first. Between delete and rename the local name is briefly absent.
        if (target.exists() && !target.delete())
            throw new IOException("cannot replace " + localFile);
        if (!temp.renameTo(target))
            throw new IOException("cannot rename " + temp + " to " + localFile);
    }

    /** Joins a URL and a relative path with exactly one "/" between them. */
    public static String URLCombineParts(String url, String path)
    {
        // Example: ("base/", "/lib\\a.jar") gives "base/lib/a.jar".
        return combine(url, path.replace('\\', '/'), '/');
    }

    /** Joins a directory and a relative path (written with "/" or the local separator). */
    public static String FileCombineParts(String dir, String path)
    {
        // Both "/" and "\\" become the local separator, so "lib/a.jar" and "lib\\a.jar" give the
        // same path on any platform.
        return combine(dir, path.replace('/', File.separatorChar).replace('\\', File.separatorChar), File.separatorChar);
    }

    /**
     * Every trailing separator of head and every leading one of tail is removed, and inner ones
     * are kept. An empty head, or one made only of separators, gives a result that starts with the
     * separator.
     */
    private static String combine(String head, String tail, char separator)
    {
        while (head.length() > 0 && head.charAt(head.length() - 1) == separator)
            head = head.substring(0, head.length() - 1);
        while (tail.length() > 0 && tail.charAt(0) == separator)
            tail = tail.substring(1);
        return head + separator + tail;
    }

    public static void copyFile(File from, File to) throws IOException
    {
        InputStream in = new FileInputStream(from);
        try
        {
            // Opened inside the try, so in is closed even when the target cannot be created. An
            // existing target is overwritten.
            OutputStream out = new FileOutputStream(to);
            try
            {
                in.transferTo(out);
            }
            finally
            {
                out.close();
            }
        }
        finally
        {
            in.close();
        }
    }

    /**
     * The component descriptor (the entry TIVOLI/<component>.xml whose document is a component)
     * of a component jar, read into memory, or null when the jar has none. Other documents there
     * (security definitions) are passed over.
     */
    public static InputStream getComponentXML(File jar) throws IOException
    {
        JarFile jarFile = new JarFile(jar);
        try
        {
            for (Enumeration e = jarFile.entries(); e.hasMoreElements();)
            {
                JarEntry entry = (JarEntry) e.nextElement();
                String name = entry.getName();
                // Only entries directly in TIVOLI/: index 7 is just past "TIVOLI/", so
                // "TIVOLI/sub/x.xml" is skipped. The match is case-sensitive.
                if (name.startsWith("TIVOLI/") && name.endsWith(".xml") && name.indexOf('/', 7) < 0)
                {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream in = jarFile.getInputStream(entry);
                    try
                    {
                        in.transferTo(out);
                    }
                    finally
                    {
                        in.close();
                    }
                    // Decoded as UTF-8 only for the root test; the raw bytes are returned, so a
                    // parser still honours the file's own encoding declaration. ROOT needs
                    // whitespace, ">" or "/" after "<component", so "<componentSet>" does not
                    // match. The first matching entry in jar order wins.
                    if (ROOT.matcher(out.toString("UTF-8")).find())
                        return new ByteArrayInputStream(out.toByteArray());
                }
            }
            return null;
        }
        finally
        {
            // Closing the jar leaves the returned stream usable, since it reads an in-memory copy.
            jarFile.close();
        }
    }

    /** The first element of a document (after its declaration, comments and DOCTYPE) is "component". */
    private static final Pattern ROOT = Pattern.compile("\\A(?:\\s|<\\?.*?\\?>|<!--.*?-->|<!DOCTYPE[^>]*>)*<component[\\s>/]", Pattern.DOTALL);
}
