package com.syrerio.core.mmcd;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Finds the jar files under a directory.
 */
public class JarFileFilter implements FileFilter
{
    public boolean accept(File file)
    {
        // Directories pass too, so the search below can descend into them. The suffix test ignores
        // case, so "A.JAR" counts.
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".jar");
    }

    /**
     * @return the paths, relative to dirName and each starting with prefix, of the jar files in
     * dirName and its subdirectories ("/" between the parts)
     */
    public Collection recursiveJarFileSearch(String dirName, String prefix)
    {
        Collection jars = new ArrayList();
        File[] files = new File(dirName).listFiles(this);
        // listFiles gives null when dirName is not a readable directory, which yields an empty
        // collection rather than an error.
        if (files == null)
            return jars;
        for (int i = 0; i < files.length; i++)
        {
            // Example: prefix "lib/" and subdirectory "ext" give "lib/ext", and its jars are
            // listed as "lib/ext/x.jar".
            String name = prefix + files[i].getName();
            if (files[i].isDirectory())
                jars.addAll(recursiveJarFileSearch(files[i].getPath(), name + "/"));
            else
                jars.add(name);
        }
        return jars;
    }
}
