package com.syrerio.core.component.policy.util;

import com.syrerio.core.mmcd.util.FileUtilities;
import com.syrerio.util.configuration.ExtendedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Checks and maintains the component jars that NetPolicy keeps in the boot and cache
 * directories, and fetches them from a depot. A component list names jars by their paths
 * relative to a directory (and to the depot's URL), one a line. With explode, a jar is
 * checked by reading every entry through (which verifies each entry's checksum); without, it
 * only has to open as a jar with at least one entry.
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
        // Names are used as given, so relative ones resolve against the working directory.
        for (int i = 0; i < comps.size(); i++)
        {
            String name = (String) comps.elementAt(i);
            if (!isGoodJar(name))
                bad.addElement(name);
        }
        return bad;
    }

    /**
     * Checks the named jars of a directory.
     * @return the names (as given) of the jars that are missing or bad
     */
    public Vector checkComponents(String dir, Vector comps, boolean explode)
    {
        Vector bad = new Vector();
        for (int i = 0; i < comps.size(); i++)
        {
            String name = (String) comps.elementAt(i);
            if (!isGoodJar(FileUtilities.FileCombineParts(dir, name), explode))
                bad.addElement(name);
        }
        return bad;
    }

    /**
     * Copies the named jars from the depot into the directory, under the same relative paths.
     * A good jar already there is kept unless overWrite is set. Without a depot URL the first
     * component depot of the configuration is used.
     * @return the relative paths of the listed jars
     */
    public Vector downLoadComp(Vector comps, String depotURL, String outDir, boolean overWrite, boolean explode)
        throws Exception
    {
        if (depotURL == null)
            depotURL = new BootCompCli().getCompDepot();
        Vector relPaths = new Vector();
        for (int i = 0; i < comps.size(); i++)
        {
            // The name is normalised once so the same form serves as file path, URL part and
            // returned entry.
            String name = ((String) comps.elementAt(i)).replace('\\', '/');
            String local = FileUtilities.FileCombineParts(outDir, name);
            // With overWrite, a good local jar is downloaded again.
            if (overWrite || !isGoodJar(local, explode))
            {
                try
                {
                    FileUtilities.download(local, FileUtilities.URLCombineParts(depotURL, name));
                }
                catch (IOException e)
                {
                    // left to the caller's check, which reports the jar as bad
                }
            }
            // Every name is returned whether or not its download worked, so the caller can check
            // the whole list afterwards.
            relPaths.addElement(name);
        }
        return relPaths;
    }

    /** The lines of a component list, without blank lines and # comments. */
    public static Vector readFile(String fileName) throws IOException
    {
        Vector lines = new Vector();
        BufferedReader in = new BufferedReader(new FileReader(fileName));
        try
        {
            for (String line; (line = in.readLine()) != null;)
            {
                line = line.trim();
                // Lines are trimmed first, so indented # lines are comments too. Unlike the boot
                // list, // lines are kept.
                if (line.length() > 0 && !line.startsWith("#"))
                    lines.addElement(line);
            }
        }
        finally
        {
            in.close();
        }
        return lines;
    }

    /** Writes the lines to dir/fileName, one a line. */
    public static void writeToFile(Vector lines, String dir, String fileName) throws IOException
    {
        new File(dir).mkdirs();
        PrintWriter out = new PrintWriter(new FileWriter(FileUtilities.FileCombineParts(dir, fileName)));
        try
        {
            for (int i = 0; i < lines.size(); i++)
                out.println((String) lines.elementAt(i));
        }
        finally
        {
            out.close();
        }
    }

    /** The component cache: cacheCompDirectory of /com/syrerio/core/component, else <orb.baseDir>/cache. */
    public static String getCacheDir()
    {
        String orbDir = System.getProperty("orb.baseDir", ".").replace('\\', '/');
        // Slashes are normalised here because getRelativeCachePath matches paths by string prefix.
        return ExtendedPreferences.forName("/com/syrerio/core/component").get("cacheCompDirectory", orbDir + "/cache")
            .replace('\\', '/');
    }

    /**
     * The path of a jar relative to the component cache (or to the boot directory, whose jars
     * lie under the same paths); the file name for a jar elsewhere.
     */
    public static String getRelativeCachePath(String absCompJar)
    {
        String path = new File(absCompJar).getAbsolutePath().replace('\\', '/');
        // The cache is tried before the boot directory, so a jar lying under both roots gets its
        // path relative to the cache.
        String[] roots = { getCacheDir(), System.getProperty("orb.baseDir", ".") + "/boot" };
        for (int i = 0; i < roots.length; i++)
        {
            // The trailing "/" keeps "/opt/orb/cache2/a.jar" from matching root "/opt/orb/cache".
            // A match with "/opt/orb/cache/lib/a.jar" gives "lib/a.jar".
            String root = new File(roots[i]).getAbsolutePath().replace('\\', '/') + "/";
            if (path.startsWith(root))
                return path.substring(root.length());
        }
        // Subdirectories are lost here, so jars with the same file name elsewhere map to the same
        // result.
        return new File(path).getName();
    }

    /** The component descriptor of the jar, or null when the jar or its descriptor is missing. */
    public static InputStream getXmlInputStream(String jarPath) throws IOException
    {
        File jar = new File(jarPath);
        return jar.isFile() ? FileUtilities.getComponentXML(jar) : null;
    }

    private static boolean isGoodJar(String name)
    {
        return isGoodJar(name, false);
    }

    private static boolean isGoodJar(String name, boolean explode)
    {
        // A missing file or a directory is bad without trying to open it.
        if (!new File(name).isFile())
            return false;
        try
        {
            JarFile jarFile = new JarFile(name);
            try
            {
                Enumeration entries = jarFile.entries();
                // A jar with no entries counts as bad even when it opens.
                if (!entries.hasMoreElements())
                    return false;
                byte[] buffer = new byte[8192];
                // Without explode the loop never runs, so only the central directory is read.
                while (explode && entries.hasMoreElements())
                {
                    InputStream in = jarFile.getInputStream((JarEntry) entries.nextElement());
                    try
                    {
                        while (in.read(buffer) != -1)
                            ;
                    }
                    finally
                    {
                        in.close();
                    }
                }
                return true;
            }
            finally
            {
                jarFile.close();
            }
        }
        catch (IOException e)
        {
            // Any read or open failure, including a file that is not a zip, marks the jar bad
            // rather than propagating.
            return false;
        }
    }

    public static void deleteBadFile(String fileName)
    {
        File file = new File(fileName);
        // The result of delete is ignored, so a file that cannot be removed stays without notice.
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
        // getParentFile is null only for a filesystem root.
        if (to.getAbsoluteFile().getParentFile() != null)
            to.getAbsoluteFile().getParentFile().mkdirs();
        FileUtilities.copyFile(new File(source), to);
    }
}
