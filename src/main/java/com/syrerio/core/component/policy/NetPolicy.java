/*
 * Installs itself as the JVM-wide security policy, keeping the policy that was in effect before,
 * and answers permission queries by joining that earlier policy's grants with grants held per code
 * source in its own table. Component jars are found by relative path. A copy in the boot or cache
 * directory that passes the component check is used first. Otherwise each depot in a
 * semicolon-separated list is tried in turn, and the jar is copied into the cache with validation
 * and retries when the depot is http, or when it is file and caching is on. Once a jar is located,
 * the policy parser reads its permissions and the jar code sources are merged into the table; a
 * wrapped external jar may be extracted into the cache first. Cache settings come from preferences
 * read in the constructor, which also sets the static directories that all instances share.
 */
package com.syrerio.core.component.policy;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.component.Component;
import com.syrerio.core.component.VersionHelper;
import com.syrerio.core.component.policy.util.CacheComp;
import com.syrerio.core.mmcd.util.FileUtilities;
import com.syrerio.core.mmcd.util.jartools.BadDepositDirException;
import com.syrerio.core.mmcd.util.jartools.JarFileNameException;
import com.syrerio.core.mmcd.util.jartools.SelectiveJarExtractor;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.OrbSecurityManager;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;

public class NetPolicy extends Policy implements INetPolicy {
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n" + "\n5698-TKS\n" + "\nCopyright Examplesoft Corp. 1999, 2001 All Rights Reserved\n" + "\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Corp.\n";
   private static final String sClassRevision = "$Revision: @(#)43 1.1.1.1 orb/src/com/syrerio/core/component/policy/NetPolicy.java, mm_comp, tks_1.1.0 01/01/18 18:49:09 $";
   /**
    * Policy that was installed before the constructor replaced it; getPermissions(CodeSource) asks
    * it for the base grants. It stays null if Policy.getPolicy() threw.
    */
   private Policy systemPolicy = null;
   transient ILogger logger = null;
   transient ILogger trace = null;
   /**
    * Maps a CodeSource to a PolicyPermissionCollection. Every key is built from a URL with null
    * certificates, so a lookup only matches when the URL string gives an equal CodeSource.
    */
   private Hashtable codeSourcesPerms = null;
   protected static final String RELATIVE_PATH = "relativePath";
   private static final String cacheDirName = "cache";
   /**
    * The boot, cache and ORB directories are static and shared by every instance;
    * refreshCacheConfig fills bootDir and cacheDir only while they are still null, so the first
    * values stick.
    */
   public static String bootDirName = "boot";
   public static String bootDir = null;
   public static String cacheDir = null;
   public static String orbDir = null;
   /**
    * When false, file: depots are used in place without copying; http depots are always copied
    * into the cache.
    */
   private boolean cacheOption = false;
   public static boolean cacheJVMPolicy = true;
   public static String cacheJVMPolicyDir = null;
   public static final String policyConfig = "/com/syrerio/core/component/policy";
   public static final String cmConfig = "/com/syrerio/core/component";
   protected static final String MMCD_ROOT = "/com/syrerio/core/mmcd/inventory";
   /**
    * Extra attempts after a failed fetch. With the default of 3, a jar that never validates is
    * fetched four times in all, with three 30-second waits between the tries.
    */
   private int downLoadRetry = 3;
   private PolicyParser policyParser = null;
   private boolean isRefreshed = false;
   private CacheComp cacheComp = null;

   /**
    * The order matters: the old policy is captured before setPolicy(this) so that getPermissions
    * can delegate to it, and the cache configuration is read before the parser is built.
    */
   public NetPolicy() {
      this.codeSourcesPerms = new Hashtable();
      this.cacheComp = new CacheComp();

      try {
         // If logger setup fails, the stack trace goes to standard error and either logger may
         // stay null; the constructor's own checks allow for that.
         this.logger = LogManagerFactory.getMessageLogger("orb.componentManager");
         ((ILoggerCfg)this.logger).setMessageFile("com.syrerio.core.component.tms.FNG_cp_msg");
         this.trace = LogManagerFactory.getTraceLogger("orb.componentManager");
      } catch (Exception e) {
         e.printStackTrace();
      }

      try {
         this.systemPolicy = Policy.getPolicy();
         Policy.setPolicy(this);

         try {
            // A failure here is ignored, so the defaults stay: no caching, 3 retries, and static
            // directories that may still be null.
            this.refreshCacheConfig();
         } catch (Exception e) {
         }

         this.policyParser = new PolicyParser(this);
         if (this.trace != null && ((IGate)this.trace).isLogging()) {
            this.trace.message(1L, this, "NetPolicy Constructor", "Started Net Policy\n");
         }
      } catch (Exception e) {
         if (this.logger != null) {
            this.logger.message(4L, this, "NetPolicy Constructor", "NetPolicy- Error in NetPolicy constructor\n");
            this.logger.exception(4L, this, "NetPolicy constructor", e);
         }
      }

   }

   /**
    * Builds the Permission from its class name, target and actions through PolicyParser, then
    * stores it under the code base URL; a malformed URL surfaces as MalformedURLException.
    */
   public void addPermission(String codeBase, String codeBaseSigners, String permClass, String target, String actionList) throws BadPermissionException, MalformedURLException {
      try {
         if (((IGate)this.trace).isLogging()) {
            this.trace.entry(0L, this, "addPermission");
         }

         if (((IGate)this.trace).isLogging()) {
            this.trace.text(1L, this, "addPermission", "codeBase= " + codeBase + "\nSigner= " + codeBaseSigners + "\npermClass= " + permClass + "\ntarget= " + target + "\nactionList= " + actionList);
         }

         Permission newPerm = PolicyParser.createPermission(permClass, target, actionList);
         this.addPermission(codeBase, codeBaseSigners, newPerm);
      } finally {
         if (((IGate)this.trace).isLogging()) {
            this.trace.exit(0L, this, "addPermission");
         }

      }

   }

   /**
    * Creates the collection for a code source lazily on its first permission; whether a duplicate
    * permission is kept depends on PolicyPermissionCollection.add.
    */
   protected void addPermission(String codeBase, String codeBaseSigners, Permission permission) throws MalformedURLException {
      CodeSource codeSource = new CodeSource(new URL(codeBase), (Certificate[])null);
      PolicyPermissionCollection perms = (PolicyPermissionCollection)this.codeSourcesPerms.get(codeSource);
      if (perms == null) {
         perms = new PolicyPermissionCollection();
         perms.add(permission);
         this.codeSourcesPerms.put(codeSource, perms);
      } else {
         perms.add(permission);
      }

   }

   /**
    * If the code source already has an entry, each element of perms is copied into it. Otherwise
    * the given collection object itself is stored, so later changes the caller makes to it show up
    * in the table.
    */
   protected void addPermission(CodeSource cs, PolicyPermissionCollection perms) {
      PolicyPermissionCollection permissions = (PolicyPermissionCollection)this.codeSourcesPerms.get(cs);
      if (permissions != null) {
         Enumeration e = perms.elements();

         while(e.hasMoreElements()) {
            Permission perm = (Permission)e.nextElement();
            permissions.add(perm);
         }

      } else {
         this.codeSourcesPerms.put(cs, perms);
      }
   }

   /**
    * Only file: paths are examined, and the path comes back unchanged. When a path under the cache
    * directory is missing, the component is resolved again through parsePolicy with the depots
    * listed in pref; JarFileNotFoundException is thrown if the file is still absent.
    */
   protected String checkCacheDir(String compPath, Preferences pref) throws JarFileNotFoundException {
      String path = compPath;
      Preferences p = null;
      String cds = null;
      String relativePath = null;
      if (!compPath.startsWith("file:")) {
         return path;
      } else {
         File jarFile = new File(compPath);
         if (compPath.startsWith(cacheDir) && !jarFile.exists()) {
            p = ExtendedPreferences.forName("/com/syrerio/core/mmcd/inventory");
            cds = pref.get("componentDepots", (String)null);
            this.parsePolicy(cds, pref);
            if (!jarFile.exists()) {
               throw new JarFileNotFoundException(compPath);
            }
         }

         return path;
      }
   }

   protected String checkCacheDir(String componentDepots, String relativePath) throws FailedToLoadJarFileException, Exception {
      String returnCodeBase = null;
      File cacheFile = null;
      File fromFile = null;
      File toFile = null;
      FileInputStream fis = null;
      FileOutputStream fos = null;
      byte[] buffer = null;
      String codeBase = null;
      String cacheFileName = null;
      // A null or blank relative path goes straight to FailedToLoadJarFileException.
      if (relativePath != null && !relativePath.trim().equals("")) {
         // A valid copy in the boot directory or the cache wins over any depot.
         cacheFileName = bootDir + "/" + relativePath;
         File bdir = new File(cacheFileName);
         if (bdir.exists()) {
            Vector comps = new Vector();
            comps.add(cacheFileName);
            // checkComponents returns the entries that failed its check, so an empty result means
            // the file can be used as is.
            Vector returnComps = this.cacheComp.checkComponents(comps);
            if (returnComps.size() == 0) {
               return "file:" + cacheFileName;
            }
         }

         // From here cacheFileName holds the cache location, and every depot branch below copies
         // into it.
         cacheFileName = cacheDir + "/" + relativePath;
         File cachedFile = new File(cacheDir + "/" + relativePath);
         if (cachedFile.exists()) {
            Vector comps = new Vector();
            comps.add(cacheFileName);
            Vector returnComps = this.cacheComp.checkComponents(comps);
            if (returnComps.size() == 0) {
               return "file:" + cacheFileName;
            }
         }

         if (componentDepots != null && !componentDepots.trim().equals("")) {
            // Depots are tried in list order until one sets done.
            StringTokenizer sds = new StringTokenizer(componentDepots, ";");
            String sd = null;
            Preferences cdURLPref = null;
            String cdURL = null;

            boolean done = false;
            while(!done && sds.hasMoreTokens()) {
               sd = sds.nextToken();

               // Wait until the depot's configuration becomes available.
               for(cdURLPref = ExtendedPreferences.forName(sd, "/com/syrerio/core/mmcd/inventory"); cdURLPref == null; cdURLPref = ExtendedPreferences.forName(sd, "/com/syrerio/core/mmcd/inventory")) {
                  if (this.logger != null && ((IGate)this.logger).isLogging()) {
                     this.logger.message(4L, this, "NetPolicy.checkCacheDirectory", "CANNOT_GET_EXTENDED_PREF", sd);
                  }

                  Thread.sleep(30000L);
               }

               // The depot's URL key is polled the same way as its node, every 30 seconds without
               // limit, so this thread blocks until the key is present.
               for(cdURL = cdURLPref.get("URL", (String)null); cdURL == null; cdURL = cdURLPref.get("URL", (String)null)) {
                  if (this.logger != null && ((IGate)this.logger).isLogging()) {
                     this.logger.message(4L, this, "NetPolicy.checkCacheDirectory", "CANNOT_GET_URL", sd);
                  }

                  Thread.sleep(30000L);
               }

               if (this.trace != null && ((IGate)this.trace).isLogging()) {
                  this.trace.text(1L, this, "checkCacheDir", "componentDepot= " + sd);
                  this.trace.text(1L, this, "checkCacheDir", "URL= " + cdURL);
               }

               // When this ORB is the depot itself, read straight from the local repository.
               if (cdURL.startsWith("http:")) {
                  ORBOid currentOrbOid = Orb.getOid();
                  // Matches when this ORB's oid string equals the depot token; the local
                  // repositoryDir is then used, with "file:" prepended if missing.
                  if (currentOrbOid.toString().trim().equals(sd)) {
                     cdURLPref = ExtendedPreferences.forName("/com/syrerio/core/mmcd/inventory");
                     cdURL = cdURLPref.get("repositoryDir", (String)null);
                     if (!cdURL.startsWith("file:")) {
                        cdURL = "file:" + cdURL;
                     }

                     if (this.trace != null && ((IGate)this.trace).isLogging()) {
                        this.trace.text(1L, this, "checkCacheDir", "OrbOid= " + currentOrbOid.toString());
                        this.trace.text(1L, this, "checkCacheDir", "componentDepot= " + sd);
                        this.trace.text(1L, this, "checkCacheDir", "ORBOid = componentDepot. Use repository= " + cdURL);
                     }
                  }
               }

               codeBase = cdURL + "/" + relativePath;
               if (((IGate)this.trace).isLogging()) {
                  this.trace.text(1L, this, "checkCacheDir", "\nNetPolicy- componentDepot: " + cdURL + "\nNetPolicy- relativePath: " + relativePath);
                  this.trace.text(1L, this, "checkCacheDir", "CodeBase = " + codeBase);
               }

               // A scheme other than http or file is returned as it is, with no copying or
               // validation; a file depot is likewise used in place when caching is off.
               if (!cdURL.startsWith("http:") && !cdURL.startsWith("file:")) {
                  returnCodeBase = codeBase;
                  done = true;
               } else if (!this.cacheOption && cdURL.startsWith("file:")) {
                  returnCodeBase = codeBase;
                  done = true;
               } else {
                  // Creates the parent directories of the cache target so that the download or
                  // copy can write the file.
                  cacheFileName = cacheFileName.replace('\\', '/');
                  int lastIndex = cacheFileName.lastIndexOf("/");
                  if (lastIndex > -1) {
                     String relDir = cacheFileName.substring(0, lastIndex);
                     File dir = new File(relDir);
                     if (!dir.exists()) {
                        dir.mkdirs();
                     }
                  }

                  // http depot: downloads into the cache and validates it; any exception during
                  // the fetch counts as a bad file so that the retry loop runs.
                  if (cdURL.startsWith("http:")) {
                     try {
                        Vector returnComps = null;
                        Vector comps = new Vector();
                        comps.add(cacheFileName);

                        try {
                           FileUtilities.download(cacheFileName, codeBase);
                           returnComps = this.cacheComp.checkComponents(comps);
                        } catch (Exception e) {
                           returnComps = new Vector();
                           returnComps.add(cacheFileName);
                           if (this.logger != null && ((IGate)this.logger).isLogging()) {
                              this.logger.exception(4L, this, "NetPolicy.checkCacheDir", e);
                           }
                        }

                        // Each retry deletes the bad files, waits 30 seconds and fetches again.
                        // The loop stops as soon as a check comes back empty or after
                        // downLoadRetry retries.
                        for(int counter = 0; returnComps.size() != 0 && counter < this.downLoadRetry; ++counter) {
                           if (this.logger != null && ((IGate)this.logger).isLogging()) {
                              this.logger.message(1L, this, "NetPolicy.checkCacheDir", "FOUND_BAD_JARFILE", cacheFileName);
                           }

                           CacheComp.deleteBadFiles(returnComps);
                           this.sleep(30000);

                           try {
                              FileUtilities.download(cacheFileName, codeBase);
                              returnComps = this.cacheComp.checkComponents(comps);
                           } catch (Exception e) {
                              returnComps = new Vector();
                              returnComps.add(cacheFileName);
                           }
                        }

                        // This throw is caught just below, so an http depot that keeps failing
                        // only moves the search on to the next depot.
                        if (returnComps.size() != 0) {
                           String[] parms = new String[]{cacheFileName, codeBase, (new Integer(this.downLoadRetry)).toString()};
                           throw new FailedToLoadJarFileException(parms);
                        }

                        done = true;
                     } catch (Exception e) {
                        // Any failure on this http depot removes the partial cache file and leaves
                        // done false, so the next token is tried.
                        CacheComp.deleteBadFile(cacheFileName);
                        if (this.logger != null && ((IGate)this.logger).isLogging()) {
                           this.logger.exception(4L, this, "NetPolicy.checkCacheDir", e);
                        }
                     }
                  } else {
                     // File depot with caching on: copies the depot file, taken from the URL's
                     // path part, into the cache and retries the same way as the http branch.
                     Vector comps = new Vector();
                     comps.add(cacheFileName);
                     Vector returnComps = null;

                     try {
                        CacheComp.copyFile((new URL(codeBase)).getFile(), cacheFileName);
                        returnComps = this.cacheComp.checkComponents(comps);
                     } catch (Exception e) {
                        returnComps = new Vector();
                        returnComps.add(cacheFileName);
                     }

                     for(int counter = 0; returnComps.size() != 0 && counter < this.downLoadRetry; ++counter) {
                        if (this.logger != null && ((IGate)this.logger).isLogging()) {
                           this.logger.message(1L, this, "NetPolicy.checkCacheDir", "FOUND_BAD_JARFILE", cacheFileName);
                        }

                        CacheComp.deleteBadFiles(returnComps);
                        this.sleep(30000);

                        try {
                           CacheComp.copyFile((new URL(codeBase)).getFile(), cacheFileName);
                           returnComps = this.cacheComp.checkComponents(comps);
                        } catch (Exception e) {
                           returnComps = new Vector();
                           returnComps.add(cacheFileName);
                        }
                     }

                     // Unlike the http branch, this exception is not caught inside the loop; it
                     // leaves the method, and later depots are not tried.
                     if (returnComps.size() != 0) {
                        String[] parms = new String[]{cacheFileName, (new URL(codeBase)).getFile(), (new Integer(this.downLoadRetry)).toString()};
                        throw new FailedToLoadJarFileException(parms);
                     }

                     done = true;
                  }

                  // done is false here only after a failed http depot, and then no code base is
                  // recorded.
                  if (done) {
                     returnCodeBase = "file:" + cacheFileName;
                  }
               }

               if (((IGate)this.trace).isLogging()) {
                  this.trace.text(1L, this, "checkCacheDir", "NetPolicy- codeBase after: " + returnCodeBase + "\n");
               }
            }

            // When no depot succeeded, the exception names the URL of the last depot tried.
            if (!done) {
               throw new FailedToLoadJarFileException(relativePath, cdURL);
            } else {
               returnCodeBase = returnCodeBase.replace('\\', '/');
               return returnCodeBase;
            }
         } else {
            throw new FailedToLoadJarFileException(relativePath, componentDepots);
         }
      } else {
         throw new FailedToLoadJarFileException(relativePath, componentDepots);
      }
   }

   /**
    * Returns only a newline; no statistics are gathered.
    */
   public String getCodeBaseStats() throws Exception {
      String msg = "\n";
      return msg;
   }

   protected Preferences getComponentNode(String relativePath) {
      Preferences pref = null;
      String version = null;
      String name = null;
      if (relativePath != null && !relativePath.trim().equals("")) {
         // File names have the form name@version[.ext]
         int lastIndex = relativePath.lastIndexOf("/");
         String fileName = relativePath.substring(lastIndex + 1);
         int index = fileName.indexOf("@");
         if (index == -1) {
            if (this.logger != null && ((IGate)this.logger).isLogging()) {
               this.logger.message(4L, this, "NetPolicy.getComponent", "RELATIVEPATH_HAS_NO_VERSION", relativePath);
            }

            return pref;
         }

         name = fileName.substring(0, index);
         int dotIndex = fileName.lastIndexOf(".");
         if (dotIndex == -1) {
            version = fileName.substring(index + 1);
         } else {
            version = fileName.substring(index + 1, dotIndex);
         }

         if (version != null && !version.trim().equals("")) {
            pref = VersionHelper.getConfigurationNode("/com/syrerio/core/mmcd/inventory/components", name, version, false);
         }
      }

      if (pref == null && this.logger != null && ((IGate)this.logger).isLogging()) {
         this.logger.message(4L, this, "NetPolicy.getComponentNode", "CAN_NOT_FIND_CONFIG", relativePath);
      }

      return pref;
   }

   /**
    * Reports whether the installed policy is a NetPolicy and whether the security manager is an
    * OrbSecurityManager; with no security manager, the second test fails and the plain
    * SecurityManager line is written.
    */
   public String getJVMSecInfo() throws Exception {
      Policy p = Policy.getPolicy();
      String msg = "\n";
      if (p instanceof NetPolicy) {
         msg = msg + "Current policy is NetPolicy\n";
      } else {
         msg = msg + "Current policy is Policy\n";
      }

      SecurityManager sec = System.getSecurityManager();
      if (sec instanceof OrbSecurityManager) {
         msg = msg + "Current Security Manager is OrbSecurityManager\n";
      } else {
         msg = msg + "Current Security Manager is SecurityManager\n";
      }

      return msg;
   }

   /**
    * Builds a new table with one entry per stored code source, and each value is the merged
    * collection from getPermissions(CodeSource), so JVM grants are included as well.
    */
   public Hashtable getPermissions() {
      Hashtable copy = new Hashtable();
      Enumeration codeSources = this.codeSourcesPerms.keys();

      CodeSource cs;
      for(cs = null; codeSources.hasMoreElements(); copy.put(cs, this.getPermissions(cs))) {
         cs = (CodeSource)codeSources.nextElement();
      }

      return copy;
   }

   /**
    * Wraps a single code source's merged permissions in a one-entry table; a malformed URL is
    * reported as JarFileNotFoundException.
    */
   public Hashtable getPermissions(String codeBase) throws JarFileNotFoundException {
      try {
         Hashtable copy = new Hashtable();
         CodeSource cs = new CodeSource(new URL(codeBase), (Certificate[])null);
         copy.put(cs, this.getPermissions(cs));
         return copy;
      } catch (MalformedURLException e) {
         throw new JarFileNotFoundException(codeBase);
      }
   }

   /**
    * Returns a fresh collection on each call, so adding to the result leaves the stored grants
    * unchanged. A code source with no entry in the table gets only the earlier policy's grants.
    */
   public PermissionCollection getPermissions(CodeSource codeSource) {
      PermissionCollection returnPermCollection = null;
      PermissionCollection systemPermCollection = null;
      PermissionCollection componentPermCollection = null;
      codeSource.getLocation();
      systemPermCollection = this.systemPolicy.getPermissions(codeSource);
      componentPermCollection = (PermissionCollection)this.codeSourcesPerms.get(codeSource);
      returnPermCollection = new PolicyPermissionCollection();
      Permission permission;
      Enumeration perms;
      // Union of the JVM policy's permissions and the component's own.
      if (systemPermCollection != null) {
         perms = systemPermCollection.elements();
         permission = null;

         while(perms.hasMoreElements()) {
            permission = (Permission)perms.nextElement();
            ((PermissionCollection)returnPermCollection).add(permission);
         }
      }

      if (componentPermCollection != null) {
         perms = componentPermCollection.elements();
         permission = null;

         while(perms.hasMoreElements()) {
            permission = (Permission)perms.nextElement();
            ((PermissionCollection)returnPermCollection).add(permission);
         }
      }

      return (PermissionCollection)returnPermCollection;
   }

   /**
    * A file counts as good when it opens as a jar and has at least one entry; otherwise it is
    * deleted from disk and the message names both the file and its source.
    */
   protected boolean isCachedFileGood(String cachedFileName, String source) {
      boolean isGood = false;

      try {
         JarFile jarFile = new JarFile(cachedFileName);
         Enumeration entries = jarFile.entries();
         if (entries != null && entries.hasMoreElements()) {
            isGood = true;
         }
      } catch (Exception e) {
         if (this.logger != null && ((IGate)this.logger).isLogging()) {
            this.logger.exception(4L, this, "isCachedFileGood", e);
         }
      }

      if (!isGood) {
         CacheComp.deleteBadFile(cachedFileName);
      }

      if (!isGood && this.logger != null && ((IGate)this.logger).isLogging()) {
         this.logger.message(4L, this, "NetPolicy.isCachedFileGood", "BAD_CACHED_FILE", cachedFileName, source);
      }

      return isGood;
   }

   public boolean isRefreshed() {
      return this.isRefreshed;
   }

   /**
    * Reads the component's semicolon-separated relativePath value. Each path is resolved through
    * checkCacheDir, matched to its inventory node, and parsed for permissions. The result lists
    * the resolved code bases. It is null when no paths or no depots are given, and once any path
    * fails it becomes null and stays null for the rest of the list.
    */
   public Vector parsePolicy(String componentDepots, Preferences pref) {
      Vector path = null;
      StringTokenizer relativePathTokens = null;
      new Vector();
      String relativePaths = pref.get("relativePath", (String)null);

      try {
         if (((IGate)this.trace).isLogging()) {
            this.trace.entry(0L, this, "parsePolicy");
            this.trace.text(1L, this, "ParsePolicy", "\n\nNETPOLICY - CompMgr calls parsePolicy ");
            this.trace.text(1L, this, "ParsePolicy", "\n\nNETPOLICY - CompMgr calls parsePolicy for comp " + pref.parent().name());
         }

         // An empty value is treated the same as a missing one.
         if (relativePaths != null && relativePaths.equals("")) {
            relativePaths = null;
         }

         if (relativePaths != null && componentDepots != null) {
            relativePathTokens = new StringTokenizer(relativePaths, ";");
            path = new Vector();

            while(relativePathTokens.hasMoreTokens()) {
               String aRelativePath = relativePathTokens.nextToken();
               aRelativePath = aRelativePath.replace('\\', '/');

               try {
                  String componentPath = this.checkCacheDir(componentDepots, aRelativePath);
                  if (componentPath != null) {
                     // A path with no inventory node is skipped without changing the result.
                     Preferences p = this.getComponentNode(aRelativePath);
                     if (p != null) {
                        String compName = p.parent().name();
                        String type = p.get("type", "0");
                        if (((IGate)this.trace).isLogging()) {
                           this.trace.text(1L, this, "ParsePolicy", "\nNetPolicy- CompMgr calls parsePolicy for " + compName);
                           // The type string is used as an index into Component.componentTypes,
                           // and only when tracing is on.
                           int index = new Integer(type);
                           this.trace.text(1L, this, "ParsePolicy", "\nNetPolicy- Component " + compName + " is type " + Component.componentTypes[index]);
                        }

                        path = this.parsePolicy(path, componentPath, compName, p);
                     }
                  }
               } catch (FailedToLoadJarFileException e) {
                  if (this.logger != null && ((IGate)this.logger).isLogging()) {
                     this.logger.exception(4L, this, "NetPolicy.parsePolicy", e);
                  }

                  path = null;
               } catch (Exception e) {
                  if (this.logger != null && ((IGate)this.logger).isLogging()) {
                     this.logger.exception(4L, this, "NetPolicy.parsePolicy", e);
                  }

                  path = null;
               }
            }
         }

         if (((IGate)this.trace).isLogging()) {
            this.trace.text(1L, this, "ParsePolicy", "\nNETPOLICY - END call parsePolicy for comp " + pref.parent().name() + "\n");
         }

         return path;
      } finally {
         if (((IGate)this.trace).isLogging()) {
            this.trace.exit(0L, this, "parsePolicy");
         }

      }
   }

   /**
    * When wrappedJarFileName is set, the wrapped jar is extracted first and the parser is given
    * its code base as well. On a good parse, the code base is added to path and the resulting code
    * sources are merged into the table. It returns null when the parser reports no usable code
    * base.
    */
   private Vector parsePolicy(Vector path, String componentPath, String compName, Preferences pref) throws Exception {
      PolicyPermissionCollection permissions = null;
      String extCodeBase = null;
      String wrappedJarFileName = pref.get("wrappedJarFileName", (String)null);
      componentPath = componentPath.replace('\\', '/');
      if (wrappedJarFileName != null && !wrappedJarFileName.trim().equals("")) {
         extCodeBase = this.unWrappExtJarFile(componentPath, pref);
      }

      CodeSourcePermissions csPerms = null;
      csPerms = this.policyParser.parsePolicy(componentPath, compName, extCodeBase);
      if (csPerms != null && csPerms.isCodeBaseGood()) {
         // If extraction failed, extCodeBase is null and the component path is recorded instead.
         if (extCodeBase != null && wrappedJarFileName != null && !wrappedJarFileName.trim().equals("")) {
            path.add(extCodeBase);
         } else {
            path.add(componentPath);
         }

         Hashtable h = csPerms.getCodeSourcePerms();
         if (h == null) {
            return path;
         } else {
            Enumeration codeSources = h.keys();
            CodeSource cs = null;
            Permission allPermission = null;
            Permission basePermission = null;
            String permClass = "java.io.FilePermission";
            String basePermClass = "com.syrerio.core.orb.security.SecurityBasePermission";

            // Only jar code sources are registered.
            while(codeSources.hasMoreElements()) {
               cs = (CodeSource)codeSources.nextElement();
               permissions = (PolicyPermissionCollection)h.get(cs);
               if (permissions == null) {
                  permissions = new PolicyPermissionCollection();
               }

               if (cs.getLocation().toString().endsWith(".jar")) {
                  this.addPermission(cs, permissions);
               }
            }

            return path;
         }
      } else {
         if (this.logger != null && ((IGate)this.logger).isLogging()) {
            this.logger.message(4L, this, "NetPolicy.parsePolicy", "JAR_FILE_NOT_FOUND_EXCEPTION", componentPath);
         }

         return null;
      }
   }

   /**
    * Runs each class path entry through the file check and then the permission parse. A missing
    * jar is logged and skipped, and the collected paths are kept. Any other failure sets the
    * result to null, and later entries cannot restore it.
    */
   public Vector parsePolicyFromClassPaths(Vector path, Preferences pref) {
      Vector returnPaths = new Vector();
      String compName = pref.parent().name();
      String compPath = null;

      try {
         if (((IGate)this.trace).isLogging()) {
            this.trace.entry(0L, this, "parsePolicyFromClassPaths");
         }

         if (((IGate)this.trace).isLogging()) {
            this.trace.text(1L, this, "parsePolicyFromClassPaths", "\n\nNETPOLICY - CompMgr calls parsePolicyFromClassPath for comp " + compName);
         }

         for(int i = 0; i < path.size(); ++i) {
            compPath = (String)path.elementAt(i);
            String type = pref.get("type", "0");
            if (((IGate)this.trace).isLogging()) {
               int index = new Integer(type);
               this.trace.text(1L, this, "parsePolicyFromClassPath", "\nNetPolicy- Component " + compName + " is type " + Component.componentTypes[index]);
            }

            try {
               compPath = this.checkCacheDir(compPath, pref);
               returnPaths = this.parsePolicy(returnPaths, compPath, compName, pref);
            } catch (JarFileNotFoundException e) {
               if (this.logger != null && ((IGate)this.logger).isLogging()) {
                  this.logger.message(4L, this, "NetPolicy.parsePolicyFromClassPaths", "JAR_FILE_NOT_FOUND_EXCEPTION", compPath);
                  this.logger.exception(4L, this, "NetPolicy.parsePolicyFromClassPaths", e);
               }
            } catch (Exception e) {
               if (this.logger != null && ((IGate)this.logger).isLogging()) {
                  this.logger.message(1L, this, "NetPolicy", "\nNetPolicy parsePolicyFromClassPath- BAD codeBase : " + compPath + "\n");
                  this.logger.exception(4L, this, "NetPolicy.parsePolicyFromClassPaths", e);
               }

               returnPaths = null;
            }
         }

         if (((IGate)this.trace).isLogging()) {
            this.trace.text(1L, this, "parsePolicyFromClassPath", "\nNETPOLICY - END calls parsePolicyFromClassPath for comp " + compName + "\n\n");
         }

         return returnPaths;
      } finally {
         if (((IGate)this.trace).isLogging()) {
            this.trace.exit(0L, this, "parsePolicyFromClassPaths");
         }

      }
   }

   /**
    * Does nothing; the table only changes through the add, remove and parse methods.
    */
   public void refresh() {
   }

   /**
    * Reloads the caching flags and the retry count on every call. Example: orb.baseDir "C:\orb"
    * with no cacheCompDirectory gives orbDir "C:/orb", cacheDir "C:/orb/cache" and bootDir
    * "C:/orb/boot".
    */
   protected void refreshCacheConfig() throws Exception {
      Preferences p = ExtendedPreferences.forName("/com/syrerio/core/component");
      this.cacheOption = p.getBoolean("cacheComp", false);
      this.downLoadRetry = p.getInt("downLoadRetry", 3);
      cacheJVMPolicy = p.getBoolean("cacheJVMPolicy", true);
      if (cacheDir == null) {
         cacheDir = p.get("cacheCompDirectory", (String)null);
      }

      orbDir = System.getProperty("orb.baseDir");
      if (orbDir != null) {
         orbDir = orbDir.replace('\\', '/');
      }

      if (cacheDir == null) {
         cacheDir = orbDir + "/" + "cache";
         cacheDir = cacheDir.replace('\\', '/');
      }

      if (bootDir == null) {
         bootDir = orbDir + "/" + bootDirName;
         bootDir = bootDir.replace('\\', '/');
      }

      if (this.trace != null && ((IGate)this.trace).isLogging()) {
         this.trace.text(1L, this, "JVM Policy", "Policy - cacheComp: " + this.cacheOption);
         this.trace.text(1L, this, "JVM Policy", "Policy- cacheCompDirectory: " + cacheDir + "\n");
      }

      File dir = new File(cacheDir);
      if (!dir.isDirectory()) {
         // mkdir creates only the last directory level, so the parent of cacheDir must already
         // exist.
         dir.mkdir();
      }

      // The jvmpolicy subdirectory is created under the cache only when cacheJVMPolicy is true,
      // and only then is cacheJVMPolicyDir set.
      if (cacheJVMPolicy) {
         cacheJVMPolicyDir = cacheDir + "/jvmpolicy";
         File jvmCacheDir = new File(cacheJVMPolicyDir);
         if (!jvmCacheDir.exists()) {
            jvmCacheDir.mkdirs();
         }
      }

   }

   /**
    * Drops every permission for the code base at once; an unknown or malformed code base raises
    * JarFileNotFoundException.
    */
   public void removeCodeBase(String codeBase, String codeBaseSigners) throws JarFileNotFoundException, MalformedURLException {
      try {
         CodeSource codeSource = new CodeSource(new URL(codeBase), (Certificate[])null);
         if (!this.codeSourcesPerms.containsKey(codeSource)) {
            throw new JarFileNotFoundException(codeBase);
         } else {
            this.codeSourcesPerms.remove(codeSource);
         }
      } catch (MalformedURLException e) {
         throw new JarFileNotFoundException(codeBase);
      }
   }

   /**
    * Rebuilds the collection without each permission equal to the one built from the arguments,
    * then stores the new collection. Matching uses equals and not implies, so a broader grant
    * stays. The entry remains even if it ends up empty.
    */
   public void removePermission(String codeBase, String codeBaseSigners, String permClass, String target, String actionList) throws JarFileNotFoundException, BadPermissionException {
      CodeSource codeSource = null;

      try {
         codeSource = new CodeSource(new URL(codeBase), (Certificate[])null);
      } catch (MalformedURLException e) {
         throw new JarFileNotFoundException(codeBase);
      }

      PolicyPermissionCollection perms = (PolicyPermissionCollection)this.codeSourcesPerms.get(codeSource);
      if (perms == null) {
         throw new JarFileNotFoundException(codeBase);
      } else {
         Enumeration e = perms.elements();
         Permission del = PolicyParser.createPermission(permClass, target, actionList);
         Permission perm = null;
         PolicyPermissionCollection newPerms = new PolicyPermissionCollection();

         while(e.hasMoreElements()) {
            perm = (Permission)e.nextElement();
            if (!perm.equals(del)) {
               newPerms.add(perm);
            }
         }

         this.codeSourcesPerms.put(codeSource, newPerms);
      }
   }

   /**
    * An interruption is swallowed, so the caller's retry loop simply goes on.
    */
   private void sleep(int value) {
      try {
         Thread.sleep((long)value);
      } catch (Exception e) {
      }

   }

   private String unWrappExtJarFile(String componentPath, Preferences pref) throws Exception {
      String sourceFileName = null;
      String codeBase = null;
      String version = pref.name();
      String compName = pref.parent().name();
      String wrappedJarFileName = pref.get("wrappedJarFileName", "");
      String relativePath = pref.get("relativePath", (String)null);
      if (relativePath == null) {
         throw new Exception("Relative path for " + compName + " version " + version + " not found");
      } else {
         relativePath = relativePath.replace('\\', '/');
         int lastIndex = relativePath.lastIndexOf("/");
         String fullJarFileName = null;
         if (lastIndex > -1) {
            String relDir = relativePath.substring(0, lastIndex);
            fullJarFileName = "external/" + relDir + compName + "/" + version + "/" + wrappedJarFileName;
         } else {
            fullJarFileName = "external/" + compName + "/" + version + "/" + wrappedJarFileName;
         }

         String cacheFileName = null;
         File cacheFile = null;
         // The boot copy wins; if it is absent, cacheFileName is left pointing into the cache,
         // which is where extraction deposits the file.
         cacheFileName = bootDir + "/" + fullJarFileName;
         cacheFile = new File(cacheFileName);
         if (!cacheFile.exists()) {
            cacheFileName = cacheDir + "/" + fullJarFileName;
            cacheFile = new File(cacheFileName);
         }

         if (cacheFile.exists()) {
            codeBase = "file:" + cacheFileName;
         } else {
            // Extract the wrapped jar from the component jar into the cache.
            try {
               sourceFileName = (new URL(componentPath)).getFile();
               SelectiveJarExtractor jarExtractor = new SelectiveJarExtractor();
               jarExtractor.setSourceFile(sourceFileName);
               jarExtractor.setDepositPath(cacheDir);
               // Extraction and validation happen only when the source jar was accepted. Every
               // failure below is logged, and codeBase stays null.
               if (jarExtractor.isJarFileSet()) {
                  jarExtractor.extractByName(wrappedJarFileName, fullJarFileName);
                  if (this.isCachedFileGood(cacheFileName, sourceFileName)) {
                     codeBase = "file:" + cacheFileName;
                  }
               }
            } catch (JarFileNameException fe) {
               if (this.logger != null && ((IGate)this.logger).isLogging()) {
                  this.logger.message(4L, this, "NetPolicy.unWrapExtJarFile", "BAD_SOURCE_JARFILE_EXCEPTION", sourceFileName);
                  this.logger.exception(4L, this, "NetPolicy.unWrapExtJarFile", fe);
               }
            } catch (BadDepositDirException de) {
               if (this.logger != null && ((IGate)this.logger).isLogging()) {
                  this.logger.message(4L, this, "NetPolicy.unWrapExtJarFile", "BAD_DEPOSIT_DIR_EXCEPTION", cacheDir);
                  this.logger.exception(4L, this, "NetPolicy.unWrapExtJarFile", de);
               }
            } catch (FileNotFoundException fnf) {
               if (this.logger != null && ((IGate)this.logger).isLogging()) {
                  this.logger.message(4L, this, "NetPolicy.unWrapExtJarFile", "THIRDPARTY_FILE_NOT_FOUND_EXCEPTION", wrappedJarFileName, sourceFileName);
                  this.logger.exception(4L, this, "NetPolicy.unWrapExtJarFile", fnf);
               }
            } catch (IOException ioe) {
               if (this.logger != null && ((IGate)this.logger).isLogging()) {
                  this.logger.message(4L, this, "NetPolicy.unWrapExtJarFile", "THIRDPARTY_IOEXCEPTION", wrappedJarFileName, sourceFileName);
                  this.logger.exception(4L, this, "NetPolicy.unWrapExtJarFile", ioe);
               }
            } catch (Exception e) {
               if (this.logger != null && ((IGate)this.logger).isLogging()) {
                  this.logger.exception(4L, this, "NetPolicy.unWrappJarFile", e);
               }
            }
         }

         return codeBase;
      }
   }
}
