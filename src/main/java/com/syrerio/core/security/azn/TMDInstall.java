/*
 * Installs component security definitions into the TMD directory, but only when a flag entry shows
 * this has not been done yet. checkTmdAndInstall opens the directory, switches to the context from
 * getSecSecurityContext and looks up the flag entry. If the entry is missing, it scans the "cd"
 * folder under the ORB base directory for jars whose names contain "@". It orders them by the pre-
 * and post-requisite resource lists, then passes each jar holding the matching XML entry to
 * importXML and _updateInstallEntry. The flag entry, with the count, time and names, is written
 * only if at least one import succeeded and none failed, so a failed run is retried later. The
 * counters numberOfFiles and numberOfCompInstalled are instance state shared by the scan, the
 * reordering and the import loop.
 */
package com.syrerio.core.security.azn;

import com.syrerio.core.component.Component;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.security.TivoliSecurityException;
import com.syrerio.core.security.acn.common.SCTimeStamp;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.tmd.DirFactoryManager;
import com.syrerio.tmd.InvalidInstanceException;
import com.syrerio.tmd.NameImpl;
import com.syrerio.tmd.TmdException;
import com.syrerio.tmd.TmdNameNotFoundException;
import com.syrerio.tmd.server.Directory;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * This class is a utility class which will do the initial install of TMD data
 * from the components in the cd directory of the application.
 *
 */

public abstract class TMDInstall extends SecurityInstall
{
   static final private String COPYRIGHT =
      "\nLicensed Materials - Property of Example Corp\n\n" +
      "5698-TKS\n\n" +
      "Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final
          String sClassRevision="$Revision: @(#)44 1.1 sec/src/com/syrerio/core/security/azn/TMDInstall.java, mm_sec, tks_1.1.0 00/12/11 21:15:24 $";
   /**
    * ORB base directory, fixed in the constructor; the folder scanned for component jars is its
    * "cd" subfolder.
    */
   private String    baseDir;
   /**
    * Directory handle opened at the start of checkTmdAndInstall; it stays null until then and is
    * used only for the flag lookup.
    */
   private Directory dir = null;
   /**
    * Prefix put on the class argument of trace and debug messages.
    */
   private String className = "TMDInstall:";
   /**
    * Path of the flag entry. Its existence alone decides whether an install runs, and it is
    * created by addResource after a clean install.
    */
   private String installFlagPath = "system/services/security/InstallInfo/AllCompInstalled";
   /**
    * Holds the count of all entries in the cd folder, then is cut to the count of component jars.
    * Every loop over the file array is bounded by it rather than by the array length, because the
    * array can be longer.
    */
   private int numberOfFiles = 0;
   /**
    * Next free slot in the installed-names array; it grows only after both the import and the
    * install entry succeed for a jar.
    */
   private int numberOfCompInstalled = 0;
   /**
    * Set by any exception during a jar import; once true, the flag entry is not written for this
    * run.
    */
   private boolean importFailed = false;
   /**
    * Class-path resource listing component full names (name@version) to install first; the
    * post-requisite list below names those to install last.
    */
   private String preReqFileName = "com/syrerio/core/security/azn/preReqFiles.lst";
   private String postReqFileName = "com/syrerio/core/security/azn/postReqFiles.lst";
    /**
     * Create instance of TMDInstall and initialize the ORB base directory
     */
   protected TMDInstall()
   {
       // Initialize CD Base directory
       baseDir = getOrbBaseDir();
       // baseDir is resolved once here, so every later scan uses the same cd folder.
       if (trcLogger!=null && trcLogger.isLogging()) trcLogger.text(1024L, this,
                       "<init>", "ORB BaseDir="+baseDir);
   }
   /**
    * This method checks to see if component definitions are installed in TMD
    * If not, the command will go to CD directory and try to install components
    * xml data into TMD. An entry will be written in system/services/security/InstallInfo
    * subtree to show the number of components installed, the date/time the components
    * were installed and the names of the components installed.
    *               
    *  Therefore the sequence of steps in this method is:
    *  1. Initialize TMD
    *  2. Go and find out if TMD already has component definitions installed
    *  3. If there are definitions installed, then log that fact.
    *  4. If not, then go to cd and install those into TMD
    *  5. Then update install flag entry
    *  6. Log message about installation/no-installation     
    */
   protected void checkTmdAndInstall()
   {
      // Flow: open the directory; look up the flag under the security context; return if it exists
      // or the lookup fails otherwise; if not, import the jars and write the flag.
      String methodName = "checkTmdAndInstall";
      if (trcLogger!=null && trcLogger.isLogging()) trcLogger.entry(1024L,this,methodName);
      try
      {
         //Get the TMD Directory
         env = new Hashtable<>();
         // Chooses the security directory factory by class name. env is kept and reused as the
         // environment of the getAttributes call below.
         env.put("com.syrerio.tmd.DirFactory", "com.syrerio.tmd.SecurityDirFactory");
         // A failure here returns before the security context is switched, so the caller's context
         // is left as it was.
         dir=DirFactoryManager.getDirectory(env);
      }
      catch (Exception e)
      {
        if (debug)
        {
           System.out.println("Exception in TMDInstall(1):");
           e.printStackTrace();
        }
          traceAndLogException(className, methodName,e, "APIFailed",
             methodName,  this.installFlagPath, null);
          return;
         }
         Name parentDirName = null;
         Name childDirName = null;
         Attributes directoryAttributes = null;
         boolean installRequired = false;
        ISecurityContext tempsc = null;
        // The caller's context is saved so that the finally block can put it back whatever the
        // lookup outcome.
        tempsc = SecurityContextUtils.getCurrentSecurityContext();
        if (trcLogger!=null && trcLogger.isLogging()) trcLogger.text(1024L, className, methodName, "saving current security context", tempsc);
        try
        {
            // The lookup runs under the security-install context, not the caller's.
            SecurityContextUtils.setCurrentSecurityContext(getSecSecurityContext());
            //Check to see if install flag is found in TMD
            Name name = new NameImpl(this.installFlagPath);
            // For a name of n components, the prefix of n-1 is everything but the last component
            // (the parent to search) and the suffix of n-1 is the last one (the entry itself).
            parentDirName = (name.getPrefix(name.size()-1));
            childDirName = (name.getSuffix(name.size()-1));
            // Only the "cn" attribute is asked for, and its content is never read; a non-null
            // result is taken as proof that the install was done.
            directoryAttributes = dir.getAttributes(
                            parentDirName,
                            env,
                            childDirName,
                            new String[] { "cn" }
                            );
         }
         catch (NamingException ne)
         {
            if (debug)
            {
               System.out.println("Exception in TMDInstall(2):");
               ne.printStackTrace();
            }
            // A naming failure is not read as a missing flag, so the method stops without
            // installing.
            traceAndLogException(className, methodName, ne, "APIFailed", this.installFlagPath, null, null);
            return;
         }
         catch (InvalidInstanceException iie)
         {
            // The AllCompInstalled container is missing, so an install is required.
            installRequired = true;
            // A missing instance means the flag was never written; unlike the other failures,
            // control goes on to the install.
            traceAndLogException(className, methodName, iie, "APIFailed", this.installFlagPath, null, null,true);
         }
         catch (TmdNameNotFoundException tnnfe)
         {
            // The AllCompInstalled container is missing, so an install is required.
            installRequired = true;
            traceAndLogException(className, methodName, tnnfe, "APIFailed", this.installFlagPath, null, null,true);
         }
         catch (TmdException te)
         {
            if (debug)
            {
               System.out.println("Exception in TMDInstall(3):");
               te.printStackTrace();
            }
            // Any other TmdException stops the method without installing, so a directory error
            // does not cause a second import.
            traceAndLogException(className, methodName, te, "APIFailed", this.installFlagPath, null, null);
            return;
         }
        finally
        {
            // Runs on the early returns in the catch blocks too, so the caller's context is always
            // restored after the lookup.
            SecurityContextUtils.setCurrentSecurityContext(tempsc);
            if (trcLogger!=null && trcLogger.isLogging()) trcLogger.text(1024L, className, methodName, "switching back to " +tempsc);
        }
         // Reached with installRequired false only after a lookup that did not throw; both the
         // found and null-result cases return without importing.
         if (installRequired==false)
         {
            if (directoryAttributes!=null)
            {
               if (debug) System.out.println(className + "No Install is required...");
               if (trcLogger!=null && trcLogger.isLogging()) trcLogger.text(1024L, className, methodName,
                            "No Install is required");
            }
            else
            {
               if (debug) System.out.println(className + "No Install is done...");
               if (trcLogger!=null && trcLogger.isLogging()) trcLogger.text(1024L, className, methodName,
                            "No Install is done");
            }
               return;
         }
         // installing is inherited state; it stays true for the whole import and is cleared in the
         // finally below.
         installing=true;
        // The context is saved again because the first switch was already undone; the import and
        // flag write run under the install context.
        tempsc = SecurityContextUtils.getCurrentSecurityContext();
        if (trcLogger!=null && trcLogger.isLogging()) trcLogger.text(1024L, className, methodName, "saving current security context", tempsc);
        try
        {
            SecurityContextUtils.setCurrentSecurityContext(getSecSecurityContext());
            //Go and install component data from installable jar files into TMD
            String compInstalled[] = installComponentXMLFiles();
            String numComp = null;
            // Both a null result and a run where no jar imported lead to a return without a flag,
            // so the next start tries again.
            if (compInstalled!=null && numberOfCompInstalled>0)
            {
                // The count becomes text for the flag, e.g. 3 gives "3" and the attribute value
                // "Number of Components Installed=3".
                numComp = new String("") + numberOfCompInstalled;
                if (debug) System.out.println(className+"checkTmdAndInstall: no. of components installed:"+numberOfCompInstalled);
                if (trcLogger!=null && trcLogger.isLogging()) trcLogger.text(1024L, className, methodName,
                            numComp + " Components Installed:", array2Str(compInstalled));
            }
            else
            {
                // No components were installed.
                return;
            }
            // A failed import leaves the flag unwritten, so the next run attempts the install again.
            if (importFailed) return;
            // Now we need to add the InstallInfo container Attributes
            directoryAttributes = new BasicAttributes();
            // The generic attributes currentVersion, currentURL and changeHistory are used to hold
            // the count, the install time and the names.
            directoryAttributes.put(new BasicAttribute("currentVersion","Number of Components Installed="+numComp));
            directoryAttributes.put(new BasicAttribute("currentURL","InstallTime:"+SCTimeStamp.getCurrentTime()));
            // changeHistory is multi-valued: its first value is a label, followed by one value per
            // installed name. Only the first numberOfCompInstalled slots are read, since later
            // slots are null.
            Attribute changeHistory = new BasicAttribute("changeHistory", "Components Installed:");
            for (int i=0; i<numberOfCompInstalled; i++) changeHistory.add(compInstalled[i]);
            directoryAttributes.put(changeHistory);
            // Writing this entry is what makes later runs skip the install; a
            // TivoliSecurityException from here or from the import goes to the catch, and no flag
            // is written.
            this.addResource(this.installFlagPath, "SecInstallInfo", directoryAttributes);
            if (debug) System.out.println(className+
               "************** Imported " + numComp + " components' Security definitions **************");
            trace(className, methodName, "Install is complete. " + numComp + " components installed.");
            if (msgLogger!=null)
            {
               // The completion message is sent only after the flag entry has been written.
               msgLogger.message(1L, className, methodName, "securityInstallComplete");
            }
        }
        catch (TivoliSecurityException tse)
        {
            if (debug)
            {
                System.out.println("Exception in TMDInstall(4):");
                tse.printStackTrace();
            }
            traceAndLogException(className, methodName, tse, "APIFailed", "failed to create "+this.installFlagPath, null, null);
        }
        finally
        {
            // The flag is reset and the context restored on every exit from this block, including
            // the early returns above.
            installing=false;
            SecurityContextUtils.setCurrentSecurityContext(tempsc);
            if (trcLogger!=null && trcLogger.isLogging()) trcLogger.text(1024L, className, methodName, "switching back to " +tempsc);
        }
   }
   private boolean componentJarFile(String name)
   {
       if (name.endsWith(".jar")&&name.indexOf("@")>0) return true; else return false;
   }
   private void exchange(String a[], int fromIndex, int toIndex)
   {
      // A negative index is how getComponentIndex reports "not found", so moving such a name is
      // silently skipped.
      if (fromIndex<0||toIndex<0) return;
      if (fromIndex==toIndex) return;
      // Exchange file
      String tmpString = a[toIndex];
      a[toIndex] = a[fromIndex];
      a[fromIndex] = tmpString;
   }
   private ClassLoader getComponentClassLoader(String name)
   {
       String methodName = "getComponentClassLoader";
       trace(className, methodName, "trying ComponentManager to load "+name);
       String compName = getComponentName(name);
       String compVer = getComponentVersion(name);
       try
       {
          IAccessManager am=(IAccessManager)com.syrerio.core.directory.Directory.lookup("AccessManager");
          if (am == null)
          {
             trace(className,methodName,"Access Manager not found");
             return null;
          }
           IComponentManager cm=(IComponentManager)am.getComponent("cm",null);
           if (cm==null)
           {
              trace(className,methodName,"Component Manager not found");
              return null;
           }
           Enumeration compVers=cm.getComponentInfos(compName);
           while (compVers.hasMoreElements())
           {
              Component comp = (Component)compVers.nextElement();
              if (comp.version.startsWith(compVer))
              {
                  trace(className,methodName,"ClassLoader found for "+name);
                  return comp.loader;
              }
           }
       }
       catch (Exception e)
       {
          traceAndLogException(className, methodName, e, "APIFailed", compName, compVer, null);
       }
       return null;
   }
   private String[] getComponentFiles()
   {
       String[] files = null;
       // Only this folder is scanned, not its subfolders.
       String cdPath = baseDir + File.separator+"cd";
       File cd = new File(cdPath);
       // list returns null when the path is not a readable directory; numberOfFiles is then left
       // unchanged.
       String[] tmpFiles = cd.list();
       if (tmpFiles!=null)numberOfFiles = tmpFiles.length;
       if (numberOfFiles>0)
       {
           int componentFiles = 0;
           // Sized for all entries but filled only from the front with matching jars, so trailing
           // slots stay null. For example, with 5 entries of which 2 are component jars, slots 0
           // and 1 are filled and numberOfFiles becomes 2.
           files = new String[numberOfFiles];
           if (tmpFiles!=null)
           {
               // Add all component jar files from returned list
               for(int i=0; i<tmpFiles.length; i++)
               {
                   // Full paths are stored so that the jar can be opened directly later; name
                   // parsing strips the folder again.
                   if (componentJarFile(tmpFiles[i])) files[componentFiles++]=cdPath +  File.separator + tmpFiles[i];
               }
           }
           if (debug) System.out.println(className + "Number of files in cd:" + componentFiles);
           numberOfFiles=componentFiles;
       }
       if (trcLogger!=null && trcLogger.isLogging())
       {
           StringBuffer str = new StringBuffer("Number of component files found="+numberOfFiles + "\n");
           if (files!=null)
              for(int i=0; i<numberOfFiles; i++)str.append(files[i]+", ");
           trcLogger.text(1024L, this, "getComponentFiles", str.toString());
       }
       cd = null;
       // The result is null only when no entries were listed. A folder with entries but no
       // component jars gives an array whose usable count is 0.
       return files;
   }
   private String getComponentFullName(String name)
   {
       String tmpName = "";
       int index = name.lastIndexOf(File.separator);
       if (index>0)
          tmpName = name.substring(index+1);
       else
          tmpName = name;
       int last = tmpName.lastIndexOf(".");
       if (last>0)
          return tmpName.substring(0,last);
       else
          return tmpName;
   }
   private int getComponentIndex(String components[], String comp)
   {
       int index = -1;
       // Searches only the filled slots and returns the first match, or -1 when the name is not
       // present.
       for (int i=0; i<numberOfFiles; i++)
       {
           String compName = getComponentFullName(components[i]);
           if (compName.equals(comp))
           {
               index = i;
               break;
           }
       }
       return index;
   }
   private JarFile getComponentJarFile(String fileName)
   {
      // Skip all files except jar files.
      if (!fileName.endsWith(".jar")) return null;
      try
      {
        // The jar is accepted only if it holds the XML entry derived from its own file name.
        String compXML = getComponentXMLFileName(fileName);
        JarEntry entryJar = null;
        if (debug) System.out.println(className + "Processing File:" + fileName + ", compXML=" + compXML);
        //Open the jar file
        JarFile jarfile = new JarFile(fileName);
        entryJar = jarfile.getJarEntry(compXML);
        // A matching jar is returned open, and the caller must close it; a jar without the entry
        // is closed here.
        if(entryJar!=null)return jarfile;
        jarfile.close();
      }
      catch(IOException ioe)
      {
          // An unreadable jar is logged and treated like one without the entry, so the import loop
          // skips it.
          if (debug) System.out.println(className + "Exception:" + ioe.getMessage());
          if (msgLogger!=null)
          {
             msgLogger.message(4L, this, "getComponentJarFile", "installJarFileError", "(IOException)",fileName);
             msgLogger.exception(4L, this, "getComponentJarFile", ioe);
          }
      }
      return null;
   }
   private String getComponentName(String name)
   {
       int atIndex = name.indexOf("@");
       if (atIndex>0)
          return name.substring(name.lastIndexOf(File.separator)+1, atIndex);
       else
          return name.substring(name.lastIndexOf(File.separator)+1, name.length()-4);
   }
   private String getComponentVersion(String name)
   {
       int atIndex = name.indexOf("@");
       int dotIndex = name.lastIndexOf(".");
       if (atIndex>0&&dotIndex>0)
          return name.substring(atIndex+1, dotIndex);
       else
          return name;
   }
   private String getComponentXMLFileName(String fileName)
   {
      // The entry looked for inside the jar is the component name plus ".xml" under a fixed folder
      // prefix, e.g. name "comp" gives that prefix followed by "comp.xml".
      return "TIVOLI/" + getComponentName(fileName) + ".xml";
   }
   private java.util.Vector getRequisiteFiles(String fileName)
   {
     java.util.Vector files = new java.util.Vector();
     String methodName = "getRequisiteFiles("+fileName+")";
     try
     {
        // If any requisites files, get them as stream from the resources file
        java.io.InputStream input = getClass().getClassLoader().getResourceAsStream(fileName);
        // If the inputstream is null, we will just return the empty files list.
        if (input!=null)
        {
            int bytesRead = 0;
            int totalBytes = 0;
            byte[] resourceContent = new byte[2048];
            String resourceString = "";
            // Reads in 2048-byte chunks and appends each decoded chunk, stopping when read returns
            // no more bytes.
            bytesRead = input.read(resourceContent, 0, resourceContent.length);
            while (bytesRead>0)
            {
               totalBytes += bytesRead;
               resourceString += new String(resourceContent, 0, bytesRead);
               // Reading continues until the end of the stream.
               bytesRead = input.read(resourceContent, 0, resourceContent.length);
            }
            if (debug)
            {
               System.out.println(className + fileName +": Bytes read:" + totalBytes);
               System.out.println("File Content=" + resourceString + "EOF");
            }
            // Names may be separated by semicolons as well as by line breaks, so several names can
            // share one line.
            StringTokenizer strtok = new StringTokenizer(resourceString ,";\n\r");
            // Add each line as a file in the file list
            while (strtok.hasMoreTokens())
            {
                String fName = strtok.nextToken();
                // Skip all comments and empty lines.
                if (fName.length()<=1) continue;
                if (fName.startsWith("#"))continue;
                files.add(fName.trim());
            }
        }
        else
        {
            if (debug)
            {
                System.out.println(className + fileName +" could not be loaded");
            }
            if (trcLogger!=null && trcLogger.isLogging())
            {
                trcLogger.text(1024L, this, methodName, "file could not be loaded");
            }
        }
     }
     catch (Exception e)
     {
        // Any read or parse error is logged, and the names gathered so far are still returned.
        if (debug)
        {
           System.out.println(className + "Error parsing "+fileName);
           e.printStackTrace();
        }
        if (trcLogger!=null && trcLogger.isLogging())
        {
            trcLogger.exception(512L, this, methodName, e);
        }
        if (msgLogger!=null)
        {
            msgLogger.exception(4L, this, methodName, e);
        }
     }
     if (debug) System.out.println(className + "Requisites files are:"+files);
     if (trcLogger!=null && trcLogger.isLogging())
     {
        trcLogger.text(1024L, this, methodName," files are", files);
     }
     // The result is never null, so callers can loop over it without a check.
     return files;
   }
   private String[] installComponentXMLFiles() throws TivoliSecurityException
   {
      String methodName = "installComponentXMLFiles";
      // Besides the paths, this call resets numberOfFiles to the number of component jars, which
      // bounds the rest of this method.
      String[] fileNames = getComponentFiles();
      //If no files, return null
      if (fileNames==null) return null;
      if (msgLogger!=null)
      {
         // The count reported is the number of component jars found, not the number of folder
         // entries.
         msgLogger.message(1L, className, methodName, "securityInstallStarted", new Integer(numberOfFiles));
      }
      // Now move file component whose name appear in preReqFileName files to front of the array
      movePreReqFiles(fileNames);
      // Post-requisites are moved after pre-requisites, so a name in both lists ends up near the
      // end.
      movePostReqFiles(fileNames);
      if (debug) System.out.println(className+methodName+ ": first 3 files are " + fileNames[0]+","+ fileNames[1]+","+ fileNames[2]);
      if (trcLogger!=null && trcLogger.isLogging())
      {
          StringBuffer str = new StringBuffer("Number of component files="+numberOfFiles + "\n");
          if (fileNames!=null)
             for(int i=0; i<numberOfFiles; i++)str.append(fileNames[i]+", ");
          trcLogger.text(1024L, this, "installComponentXMLFiles", str.toString());
      }
      // Names are stored in the order they succeed. Slots from numberOfCompInstalled up stay null,
      // and with no component jars the array is empty.
      String filesInstalled[] = new String[numberOfFiles];
      for(int i=0;i<numberOfFiles;i++)
        {
          // A progress message is sent every 50 files starting at 50, e.g. at i=50 and i=100; i>1
          // stops one being sent at 0.
          if (msgLogger!=null&&i>1&&i%50==0)
          {
             msgLogger.message(1L, className, methodName, "securityInstallInProcess", new Integer(i));
          }
          trace(className,methodName,"-=-=-=-=-=-=-=- Processing component number: " + i);
          String fileName = fileNames[i];
          String xmlFileName = getComponentXMLFileName(fileName);
          String compFullName = getComponentFullName(fileName);
          String msg = "Importing file("+i+"):" + fileName + ",comp XML=" + xmlFileName + ", compFullName=" + compFullName;
          trace(className, methodName, msg);
          JarFile jarfile = null;
          // Check to see if this is a valid jar file which contains the xml file
          jarfile = getComponentJarFile(fileName);
          // If not a valid installable jar file, then skip it.
          if (jarfile!=null)
          {
             trace(className, methodName,fileName + ":Importing from Jar File");
             try
             {
                // Imports the security definitions from the named XML entry of the open jar.
                importXML(jarfile, xmlFileName);
                // The install entry is written only after a good import; if either step throws,
                // the component is not counted.
                _updateInstallEntry(getComponentName(fileName),getComponentVersion(fileName),fileName,compFullName);
                // Add the component name to the list of installed components.
                filesInstalled[numberOfCompInstalled++] = compFullName;
             }
             catch (TivoliSecurityException tse)
             {
                // A failed jar is logged and the loop goes on with the next one; importFailed
                // later stops the flag from being written.
                importFailed = true;
                if (msgLogger != null)
                {
                   msgLogger.message (4L,this,methodName,"installJarFileError", "(TivoliSecurityException)", fileName);
                   msgLogger.exception (4L,this,methodName,tse);
                }
                if (debug)
                {
                  System.out.println("Error(TivoliSecurityException) ocurred while importing from jar file " +fileName);
                  tse.printStackTrace();
                }
            }
            catch (RuntimeException re)
            {
               importFailed = true;
               if (msgLogger != null)
               {
                  msgLogger.message (4L,this,methodName,"installJarFileError", "(RuntimeException)", fileName);
                  msgLogger.exception (4L,this,methodName,re);
               }
               if (debug){
                  System.out.println("Error(RuntimeException) ocurred while importing from jar file " +fileName);
                  re.printStackTrace();
               }
            }
            catch (Exception e)
            {
               importFailed = true;
               if (msgLogger != null)
               {
                  msgLogger.message (4L,this,methodName,"installJarFileError", "(Exception)", fileName);
                  msgLogger.exception (4L,this,methodName,e);
               }
               if (debug)
               {
                  System.out.println("Error(Exception) ocurred while importing from jar file " +fileName);
                  e.printStackTrace();
               }
            }
            finally
            {
            try {
               // jarfile is non-null in this branch, and it is closed whether the import succeeded
               // or not.
               jarfile.close();
               trace(className,methodName,fileName+" closed......");
            }
            catch (IOException ioe)
            {
               if (msgLogger != null)
               {
                  msgLogger.message (4L,this,methodName,"installJarFileError","(IOException)", fileName);
                  msgLogger.exception (4L,this,methodName,ioe);
               }
            }
            }
            trace(className,methodName,fileName+":Imported from Jar File");
          }
          else
          {
             trace(className, methodName,"Skipping file("+i+"):" + fileName);
          }
          trace(className,methodName,"-=-=-=-=-=-=-=- Processing complete for component number: " + i);
       }
       return filesInstalled;
   }

   //Move to the end of the array all filenames whose component name
   //appears in the post-requisite list.
   private void movePostReqFiles(String[] fileNames)
   {
       // Now move file component whose name appear in only postReqFileName files to end of the array
       Vector postReqFileNames = this.getRequisiteFiles(this.postReqFileName);
       // Slots are filled from the end: the first listed name found goes to numberOfFiles-1 and
       // the next to numberOfFiles-2. For example, with 5 files and list [a, b], a goes to slot 4
       // and b to slot 3; names not found take no slot.
       int nextIndex = 0;
       for (int i=0; i<postReqFileNames.size(); i++)
       {
           String name = (String)postReqFileNames.get(i);
           int index = this.getComponentIndex(fileNames, name);
           if (debug)System.out.println(className + "Move file " +name+ " from " + index + " to " + nextIndex);
           if (index>=0) exchange(fileNames, index, numberOfFiles-1-nextIndex++);
       }
   }
   //Move to the beginning of the array all filenames whose component name
   //appears in the pre-requisite list.
   private void movePreReqFiles(String[] fileNames)
   {
       // Now move file component whose name appear in preReqFileName files to front of the array
       Vector preReqFileNames = this.getRequisiteFiles(this.preReqFileName);
       // Slots are filled from the front in list order, so the list order becomes the install
       // order. For example, files [x, y, a, b] with list [b, a] become [b, y, a, x] and then [b,
       // a, y, x].
       int nextIndex = 0;
       for (int i=0; i<preReqFileNames.size(); i++)
       {
           String name = (String)preReqFileNames.get(i);
           int index = this.getComponentIndex(fileNames, name);
           if (debug)System.out.println(className + "Move file " +name+ " from " + index + " to " + nextIndex);
           if (index>=0) exchange(fileNames, index, nextIndex++);
       }
   }
}
