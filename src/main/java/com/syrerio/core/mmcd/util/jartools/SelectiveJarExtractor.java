package com.syrerio.core.mmcd.util.jartools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads chosen entries of a jar file: lists them, opens one as a stream, or extracts them
 * into a deposit directory.
 */
public class SelectiveJarExtractor
{
    private JarFile jarFile = null;
    private File depositDir = null;

    /**
     * Leaves the jar and the deposit directory unset; both setters must have succeeded before
     * anything is read or extracted.
     */
    public SelectiveJarExtractor()
    {
    }

    public SelectiveJarExtractor(String sourceFile, String depositPath)
        throws JarFileNameException, BadDepositDirException
    {
        setSourceFile(sourceFile);
        setDepositPath(depositPath);
    }

    /**
     * The given JarFile is taken as it is, without any check.
     */
    public SelectiveJarExtractor(JarFile jarFile, String depositPath) throws BadDepositDirException
    {
        this.jarFile = jarFile;
        setDepositPath(depositPath);
    }

    public void setSourceFile(String sourceFile) throws JarFileNameException
    {
        // A null path, a missing path or a directory fails here, before JarFile is tried; an
        // existing file that is not a jar fails in the JarFile constructor, with its message
        // appended.
        if (sourceFile == null || !new File(sourceFile).isFile())
            throw new JarFileNameException("no jar file " + sourceFile);
        try
        {
            jarFile = new JarFile(sourceFile);
        }
        catch (IOException e)
        {
            throw new JarFileNameException("not a jar file " + sourceFile + ": " + e.getMessage());
        }
    }

    public void setDepositPath(String depositPath) throws BadDepositDirException
    {
        File dir = depositPath == null ? null : new File(depositPath);
        // An existing directory is kept; otherwise mkdirs creates it with any missing parents. A
        // path naming an existing plain file fails, since it is no directory and mkdirs cannot
        // make one.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs()))
            throw new BadDepositDirException("not a directory " + depositPath);
        // Set only on success, so a failed call keeps the previous deposit directory.
        depositDir = dir;
    }

    public boolean isJarFileSet()
    {
        return jarFile != null;
    }

    /** The names of all entries of the jar, directories included. */
    public String[] getEntryStrings() throws SelectiveJarExtractorException
    {
        if (jarFile == null)
            throw new SelectiveJarExtractorException("no jar file set");
        List names = new ArrayList();
        for (Enumeration e = jarFile.entries(); e.hasMoreElements(); )
            names.add(((JarEntry) e.nextElement()).getName());
        return (String[]) names.toArray(new String[names.size()]);
    }

    /** Opens the named entry; FileNotFoundException if the jar has no such entry. */
    public InputStream getStream(String entryName) throws IOException
    {
        // A null name is reported like an unknown one, as FileNotFoundException.
        JarEntry entry = entryName == null ? null : jarFile.getJarEntry(entryName);
        if (entry == null)
            throw new FileNotFoundException(entryName + " in " + jarFile.getName());
        return jarFile.getInputStream(entry);
    }

    /** Extracts the named entry into the deposit directory under the name outName. */
    public void extractByName(String entryName, String outName) throws IOException
    {
        // The entry is opened before the output file is made, so an unknown entry leaves nothing
        // in the deposit directory.
        InputStream in = getStream(entryName);
        try
        {
            // Resolved through depositFile, so a name such as "../x" that would land outside the
            // deposit directory throws before anything is written.
            File out = depositFile(outName);
            // Nested entry names need their parent directories; a failed mkdirs surfaces as the
            // FileOutputStream failing.
            if (out.getParentFile() != null)
                out.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(out);
            try
            {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    os.write(buffer, 0, n);
            }
            finally
            {
                // Both streams are closed even when the copy fails; a file written up to the
                // failure stays in place.
                os.close();
            }
        }
        finally
        {
            in.close();
        }
    }

    /** Resolves name inside the deposit directory; IOException if it would lie outside it. */
    private File depositFile(String name) throws IOException
    {
        // Canonical paths resolve ".." before the prefix check, so "a/../../x" is caught.
        File out = new File(depositDir, name);
        String dir = depositDir.getCanonicalPath();
        String path = out.getCanonicalPath();
        // The separator is appended so that /tmp/out2/x does not pass as inside /tmp/out; a root
        // directory already ends with one.
        String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
        // A name that resolves to the deposit directory itself, such as ".", is allowed.
        if (!path.equals(dir) && !path.startsWith(prefix))
            throw new IOException("entry outside deposit directory: " + name);
        return out;
    }

    /** Extracts the named entries into the deposit directory under their own names. */
    public void ExtractEntries(String[] entryNames) throws IOException
    {
        // Entries are handled in array order; the first failure stops the loop and leaves the
        // earlier entries extracted. A null array or element throws NullPointerException.
        for (int i = 0; i < entryNames.length; i++)
        {
            // Names ending in "/" are jar directory entries: they are only created, never copied.
            if (entryNames[i].endsWith("/"))
                depositFile(entryNames[i]).mkdirs();
            else
                extractByName(entryNames[i], entryNames[i]);
        }
    }
}
