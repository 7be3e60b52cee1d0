package com.syrerio.core.component.policy.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarFile;

/**
 * Checks and maintains the component jars that NetPolicy keeps in the boot and cache
 * directories.
 */
public class CacheComp
{
    public CacheComp()
    {
    }

    /**
     * Checks the named component files. A file is good when it opens as a jar file with at
     * least one entry.
     * @param comps the paths of the files to check
     * @return the paths of the files that are missing or bad; empty when all are good
     */
    public Vector checkComponents(Vector comps)
    {
        Vector bad = new Vector();
        for (int i = 0; i < comps.size(); i++)
        {
            String name = (String) comps.elementAt(i);
            if (!isGoodJar(name))
                bad.addElement(name);
        }
        return bad;
    }

    private static boolean isGoodJar(String name)
    {
        if (!new File(name).isFile())
            return false;
        try
        {
            JarFile jarFile = new JarFile(name);
            try
            {
                Enumeration entries = jarFile.entries();
                return entries.hasMoreElements();
            }
            finally
            {
                jarFile.close();
            }
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public static void deleteBadFile(String fileName)
    {
        File file = new File(fileName);
        if (file.exists())
            file.delete();
    }

    public static void deleteBadFiles(Vector fileNames)
    {
        for (int i = 0; i < fileNames.size(); i++)
            deleteBadFile((String) fileNames.elementAt(i));
    }

    /** Copies the file, making the destination's directory if needed. */
    public static void copyFile(String source, String dest) throws IOException
    {
        File to = new File(dest);
        if (to.getAbsoluteFile().getParentFile() != null)
            to.getAbsoluteFile().getParentFile().mkdirs();
        InputStream in = new FileInputStream(source);
        try
        {
            OutputStream out = new FileOutputStream(to);
            try
            {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    out.write(buffer, 0, n);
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
}
