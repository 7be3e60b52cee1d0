package com.syrerio.core.component.policy.util;

import com.ibm.logging.ILogger;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.core.mmcd.VersionedComponentConfigWrapper;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.logging.LogManagerFactory;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keeps the boot directory (<orb.baseDir>/boot) in step with the deployed components. The ORB
 * loads its boot classes from the paths that boot/bootList.properties lists; a component is a
 * boot component when one of its versions' jars (its relative paths) is listed there. Jars
 * come from the component cache (the setting cacheCompDirectory of /com/syrerio/core/component,
 * by default <orb.baseDir>/cache), where they lie under the same relative paths.
 */
public class BootUpdater
{
  private static final String BOOT_LIST = "bootList.properties";

  private String bootDir;
  private String cacheDir;
  private ILogger trace = LogManagerFactory.getTraceLogger("orb.BootUpdater");

  public BootUpdater()
  {
    // Backslashes become slashes so the boot and cache paths below can be joined with "/" on any
    // platform.
    String orbDir = System.getProperty("orb.baseDir", ".").replace('\\', '/');
    bootDir = orbDir + "/boot";
    cacheDir = ExtendedPreferences.forName("/com/syrerio/core/component").get("cacheCompDirectory", orbDir + "/cache");
  }

  /** Copies back from the cache the listed jars that are missing in the boot directory. */
  public void performSanityChecks()
  {
    try
    {
      Iterator i = readBootList().iterator();
      while (i.hasNext())
      {
        String path = ((String) i.next()).trim();
        // Blank lines and lines starting with # or // are comments in the boot list and are never
        // copied.
        if (path.length() == 0 || path.startsWith("#") || path.startsWith("//"))
          continue;
        // Only a jar missing from the boot directory is restored, and only from a regular file in
        // the cache; a boot jar that exists but is damaged is left as it is.
        if (!new File(bootDir, path).exists() && new File(cacheDir, path).isFile())
          CacheComp.copyFile(cacheDir + "/" + path, bootDir + "/" + path);
      }
    }
    catch (IOException e)
    {
      // One failing copy ends the pass, so the listed jars after it are not checked.
      trace.exception(512L, this, "performSanityChecks", e);
    }
  }

  /**
   * Puts the named versioned component in place of the other versions of its component in the
   * boot list, copying its jars from the cache; the boot list is saved first so that
   * rollbackCompInBootDir can restore it. With force, the component is added even when no other
   * version is listed.
   * @return true when the boot list was changed
   */
  public boolean upgradeCompInBootDir(String vcName, boolean force)
  {
    try
    {
      VersionedComponent target = new VersionedComponentConfigWrapper(vcName);
      List newPaths = target.getRelativePath();
      Set oldPaths = new HashSet();
      for (Iterator v = target.getComponent().getVersions().iterator(); v.hasNext();)
      {
        VersionedComponent other = (VersionedComponent) v.next();
        if (!other.getName().equals(target.getName()))
          oldPaths.addAll(other.getRelativePath());
      }
      // Jars that the target shares with other versions stay in newPaths only, so they never count
      // as old ones to drop.
      oldPaths.removeAll(newPaths);

      List lines = readBootList();
      List kept = new ArrayList();
      boolean listed = false;
      for (Iterator i = lines.iterator(); i.hasNext();)
      {
        String line = (String) i.next();
        // Lines are compared trimmed. Lines of other versions are dropped, and lines already
        // naming the target's jars are dropped too, so re-adding newPaths below leaves no
        // duplicates.
        if (oldPaths.contains(line.trim()))
          listed = true;
        else if (!newPaths.contains(line.trim()))
          kept.add(line);
      }
      // Nothing is copied or written here, so no backup exists for this vcName afterwards.
      if (!listed && !force)
        return false;

      for (Iterator p = newPaths.iterator(); p.hasNext();)
      {
        String path = (String) p.next();
        if (!new File(bootDir, path).exists())
        {
          // A jar missing from the cache stops the upgrade before the boot list changes, but jars
          // already copied in this loop stay in the boot directory.
          if (!new File(cacheDir, path).isFile())
            return false;
          CacheComp.copyFile(cacheDir + "/" + path, bootDir + "/" + path);
        }
      }
      kept.addAll(newPaths);
      // The backup holds the unchanged lines and is written before the new list. A later upgrade
      // to the same vcName overwrites it.
      writeBootList(backupFile(vcName), lines);
      writeBootList(new File(bootDir, BOOT_LIST), kept);
      return true;
    }
    catch (IOException e)
    {
      trace.exception(512L, this, "upgradeCompInBootDir", e);
      return false;
    }
  }

  /**
   * Restores the boot list saved by the upgrade to the named versioned component.
   * @return true when there was one to restore
   */
  public boolean rollbackCompInBootDir(String vcName)
  {
    File backup = backupFile(vcName);
    if (!backup.isFile())
      return false;
    File bootList = new File(bootDir, BOOT_LIST);
    // The old list is deleted first because renameTo does not replace an existing file on every
    // platform. The rename uses up the backup, so a second rollback returns false.
    return (!bootList.exists() || bootList.delete()) && backup.renameTo(bootList);
  }

  private File backupFile(String vcName)
  {
    // Characters outside [A-Za-z0-9._@-] become "_" so vcName makes one file name, e.g. "a/b:1"
    // gives "bootList.properties.a_b_1". Names differing only in such characters share a backup.
    return new File(bootDir + "/backup", BOOT_LIST + "." + vcName.replaceAll("[^A-Za-z0-9._@-]", "_"));
  }

  private List readBootList() throws IOException
  {
    List lines = new ArrayList();
    File file = new File(bootDir, BOOT_LIST);
    // A missing boot list reads as empty, so a forced upgrade can create the first one.
    if (!file.exists())
      return lines;
    BufferedReader in = new BufferedReader(new FileReader(file));
    try
    {
      String line;
      while ((line = in.readLine()) != null)
        lines.add(line);
    }
    finally
    {
      in.close();
    }
    return lines;
  }

  private void writeBootList(File file, List lines) throws IOException
  {
    // This makes the backup directory on the first save.
    file.getAbsoluteFile().getParentFile().mkdirs();
    PrintWriter out = new PrintWriter(new FileWriter(file));
    try
    {
      for (Iterator i = lines.iterator(); i.hasNext();)
        out.println(i.next());
    }
    finally
    {
      out.close();
    }
  }
}
