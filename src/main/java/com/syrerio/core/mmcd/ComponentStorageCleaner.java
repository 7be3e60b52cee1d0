package com.syrerio.core.mmcd;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Removes from this depot's repository directory the jar files that no available or desired
 * available component of the depot names.
 */
public class ComponentStorageCleaner
{
    public void removeDepotComponentFilesNotRequired()
    {
        DepotOrbConfigWrapper depot = new DepotOrbConfigWrapper();
        String repositoryDir = depot.getRepositoryDirName();
        // Nothing is deleted when no repository directory is configured or it is not a directory;
        // the name itself must not be null.
        if (repositoryDir.length() == 0 || !new File(repositoryDir).isDirectory())
            return;

        Set required = new HashSet();
        addPaths(required, depot.getAvailableComponents());
        addPaths(required, depot.getDesiredAvailableComponents());

        // Everything under the repository directory that is not named by a component is deleted,
        // including jars of components no longer listed.
        Collection jars = new JarFileFilter().recursiveJarFileSearch(repositoryDir, "");
        for (Iterator i = jars.iterator(); i.hasNext();)
        {
            String jar = (String) i.next();
            if (!required.contains(jar))
                new File(repositoryDir, jar).delete();
        }
    }

    private void addPaths(Set required, Collection components)
    {
        for (Iterator i = components.iterator(); i.hasNext();)
        {
            Iterator paths = ((VersionedComponent) i.next()).getRelativePath().iterator();
            while (paths.hasNext())
                required.add(((String) paths.next()).replace('\\', '/').replaceFirst("^/+", ""));
        }
    }
}
