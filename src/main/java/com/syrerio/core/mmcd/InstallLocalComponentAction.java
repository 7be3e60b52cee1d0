/*
 * An install action for one named component. run goes through the parent depot URLs and, for each
 * one, downloads every file on the component's relative path into a pending directory. It moves
 * each file into the local repository and finally adds the component to this depot's available
 * list. The first URL that yields every file ends the run; otherwise the failure is logged and
 * noted for a later attempt, whose delay and retry count come from preferences. getStatus checks
 * the same outcome: the component is listed and each file is present under localPath. Each
 * constructor reads from the current ORB config whatever it is not given.
 */
package com.syrerio.core.mmcd;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.mmcd.util.FileUtilities;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class InstallLocalComponentAction
    implements LocalComponentAction
{

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Holdings\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Holdings 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Holdings\n";
    private static final String sClassRevision = "$Revision: @(#)68 1.1.1.2 orb/src/com/syrerio/core/mmcd/InstallLocalComponentAction.java, mm_pnd, tks_1.1.0 01/03/07 23:02:23 $";
    static final String TRACE_NAME = "cds.DepotInstallerTrace";
    static final String MSG_NAME = "cds.ComponentDistributionLog";
    private static ILogger trace = LogManagerFactory.getTraceLogger("cds.DepotInstallerTrace");
    private static ILogger logger = LogManagerFactory.getMessageLogger("cds.ComponentDistributionLog");
    private String componentName;
    /**
     * The repository directory that downloaded files end up in; it comes from the config unless a
     * constructor is given a path.
     */
    private String localPath;
    /**
     * The staging directory that downloads land in first; every constructor reads it from the
     * current config.
     */
    private String pendingDir;
    private Collection serverList;

    /**
     * Takes the repository path, pending directory and parent depots from the current config.
     */
    public InstallLocalComponentAction(String name)
    {
        if(((IGate)trace).isLogging())
            trace.entry(0L, this, "1argConstructor");
        componentName = name;
        OrbConfigWrapper ocw = OrbConfigWrapper.getCurrentOrbConfig();
        serverList = ((DepotOrbConfigWrapper)ocw).getParentDepots();
        localPath = ((DepotOrbConfigWrapper)ocw).getRepositoryDirName();
        pendingDir = ((DepotOrbConfigWrapper)ocw).getPendingDir();
        if(((IGate)trace).isLogging())
            trace.exit(0L, this, "1argConstructor");
    }

    /**
     * Uses the given repository path; the parent depots and pending directory come from the
     * config.
     */
    public InstallLocalComponentAction(String name, String path)
    {
        if(((IGate)trace).isLogging())
            trace.entry(0L, this, "2argConstructor");
        componentName = name;
        localPath = path;
        OrbConfigWrapper ocw = OrbConfigWrapper.getCurrentOrbConfig();
        serverList = ((DepotOrbConfigWrapper)ocw).getParentDepots();
        pendingDir = ((DepotOrbConfigWrapper)ocw).getPendingDir();
        if(((IGate)trace).isLogging())
            trace.exit(0L, this, "2argConstructor");
    }

    /**
     * Uses the given path and depot list; only the pending directory comes from the config.
     */
    public InstallLocalComponentAction(String name, String path, Collection serverList)
    {
        if(((IGate)trace).isLogging())
            trace.entry(0L, this, "3argConstructor");
        componentName = name;
        localPath = path;
        this.serverList = serverList;
        OrbConfigWrapper ocw = OrbConfigWrapper.getCurrentOrbConfig();
        pendingDir = ((DepotOrbConfigWrapper)ocw).getPendingDir();
        if(((IGate)trace).isLogging())
            trace.exit(0L, this, "3argConstructor");
    }

    /**
     * For each prerequisite, it gathers the versions that otherVersionsCompatibleWith returns,
     * adds this component's own wrapper, and tests each candidate with getStatus. A prerequisite
     * with no installed candidate is noted in the trace.
     */
    public boolean arePrereqsMet()
    {
        if(((IGate)trace).isLogging())
            trace.entry(0L, this, "arePrereqsMet");
        VersionedComponentConfigWrapper vcw = new VersionedComponentConfigWrapper(componentName);
        List prereqs = vcw.getPrerequisites();
        for(Iterator it = prereqs.iterator(); it.hasNext();)
        {
            VersionedComponent vc = (VersionedComponent)it.next();
            ComponentConfigWrapper comp = new ComponentConfigWrapper(vcw.getComponentName());
            Collection versions = comp.otherVersionsCompatibleWith(vcw);
            // add is called on the collection that otherVersionsCompatibleWith returns, so that
            // collection must accept additions.
            versions.add(vcw);
            Iterator versionsIterator = versions.iterator();
            boolean compatibleVersionExists = false;
            // The flag stops the scan at the first candidate that reports installed.
            while(versionsIterator.hasNext() && !compatibleVersionExists) 
            {
                VersionedComponent compatibleTest = (VersionedComponent)versionsIterator.next();
                InstallLocalComponentAction lca = new InstallLocalComponentAction(compatibleTest.getName());
                if(lca.getStatus())
                    compatibleVersionExists = true;
            }
            if(!compatibleVersionExists)
                trace.text(1024L, this, "arePrereqsMet", "Cannot install {0} because prereq {1} has not been met.", componentName, vc.getName());
        }

        if(((IGate)trace).isLogging())
        {
            trace.text(1024L, this, "arePrereqsMet", "All prereqs have been met for installing {0}.", componentName);
            trace.exit(0L, this, "arePrereqsMet");
        }
        return true;
    }

    /**
     * Downloads each relative-path entry from sourceURL into pendingDir and moves it to the same
     * relative place under localPath. Only after every entry succeeds does it add the component to
     * this depot's available list. A failed entry returns false at once, and files already moved
     * stay where they are.
     */
    private boolean copyComponentToDepot(String sourceURL)
        throws Exception
    {
        if(((IGate)trace).isLogging())
            trace.entry(0L, this, "copyComponentToDepot");
        String serverFile = "";
        String tempLocalFile = "";
        Collection suffixList = (new VersionedComponentConfigWrapper(componentName)).getRelativePath();
        if(((IGate)trace).isLogging())
            trace.text(1024L, this, "copyComponentToDepot", "The component {0} has {1} jar files in its relative path.", componentName, new Integer(suffixList.size()));
        // A component with no relative-path entries counts as a failed copy and is logged as
        // NO_RELATIVE_PATH.
        if(suffixList.isEmpty())
        {
            if(((IGate)trace).isLogging())
            {
                trace.text(1024L, this, "copyComponentToDepot", (new StringBuffer()).append("The component ").append(componentName).append(" has no relative path in its configuration.").toString());
                trace.exit(256L, "InstallLocalComponentAction", "copyComponentToDepot");
            }
            logger.message(2L, "InstallLocalComponentAction", "copyComponentToDepot", "NO_RELATIVE_PATH", componentName);
            return false;
        }
        String urlSuffix;
        for(Iterator it = suffixList.iterator(); it.hasNext();)
        {
            urlSuffix = (String)it.next();
            // Empty entries are skipped. A list holding only empty strings therefore copies
            // nothing but still goes on to register the component.
            if(urlSuffix.equals(""))
            {
                if(((IGate)trace).isLogging())
                    trace.text(1024L, this, "copyComponentToDepot", "An entry in the relative path has 0 length.");
                continue;
            }
            // The same suffix is appended to the URL and to both directories, so one entry maps to
            // one download, one staging file and one final file.
            serverFile = FileUtilities.URLCombineParts(sourceURL, urlSuffix);
            String localFile = FileUtilities.FileCombineParts(localPath, urlSuffix);
            tempLocalFile = FileUtilities.FileCombineParts(pendingDir, urlSuffix);
            if(((IGate)trace).isLogging())
            {
                trace.text(1024L, this, "copyComponentToDepot", "Downloading from {0} to {1}.", serverFile, tempLocalFile);
                trace.text(1024L, this, "copyComponentToDepot", "The final destination for the file is {0}.", localFile);
            }
            try
            {
                makeSubdirs(tempLocalFile);
                FileUtilities.download(tempLocalFile, serverFile);
                if(((IGate)trace).isLogging())
                    trace.text(1024L, this, "copyComponentToDepot", "The download completed.");
                // When pendingDir and localPath resolve to the same path, the download already
                // sits at its final place, so the move and the delete are skipped.
                if(!tempLocalFile.equals(localFile))
                {
                    makeSubdirs(localFile);
                    copyToWebDir(tempLocalFile, localFile);
                    deleteFile(tempLocalFile);
                }
                // The final file must exist after each entry; if it does not, the copy fails
                // without a log message.
                if(!(new File(localFile)).exists())
                    return false;
            }
            catch(Exception e)
            {
                // A failure removes the partial staging file before logging DOWNLOAD_FAILED with
                // the URL that failed.
                deleteFile(tempLocalFile);
                logger.message(2L, "InstallLocalComponentAction", "copyComponentToDepot", "DOWNLOAD_FAILED", componentName, serverFile);
                if(((IGate)trace).isLogging())
                {
                    trace.exception(512L, this, "copyComponentToDepot", e);
                    trace.exit(0L, this, "copyComponentToDepot");
                }
                return false;
            }
        }

        try
        {
            // Within this call, the component is registered only after all its files are in place.
            DepotOrbConfigWrapper thisDepot = new DepotOrbConfigWrapper();
            thisDepot.addAvailableComponent(new VersionedComponentConfigWrapper(componentName));
            if(((IGate)trace).isLogging())
            {
                try
                {
                    trace.text(1024L, this, "copyComponentToDepot", "The component was added to the available list of components for {0}.", thisDepot.getName());
                }
                catch(InfoException e) { }
            }
        }
        catch(IOException e)
        {
            // An IOException while updating the available list fails the copy, even though the
            // files have already been moved.
            logger.message(2L, this, "copyComponentToDepot", "AVAILABLE_UPDATE_EXC", componentName);
            if(((IGate)trace).isLogging())
                trace.exit(0L, this, "copyComponentToDepot");
            return false;
        }
        if(((IGate)logger).isLogging())
            logger.message(1L, this, "copyComponentToDepot", "copyToDepotOK", componentName);
        if(((IGate)trace).isLogging())
        {
            trace.text(1024L, this, "copyComponentToDepot", "Successfully completed copying the component and adding it to the depot.");
            trace.exit(0L, this, "copyComponentToDepot");
        }
        return true;
    }

    /**
     * Tries a rename first and falls back to FileUtilities.copyFile when renameTo fails, for
     * example across file systems. In either case the target must exist afterwards. After a
     * fallback copy the source is left behind, and the caller deletes it.
     */
    private void copyToWebDir(String oldFileName, String newFileName)
        throws Exception
    {
        if(((IGate)trace).isLogging())
            trace.entry(0L, this, "copyToWebDir");
        if(oldFileName.equals(newFileName))
        {
            if(((IGate)trace).isLogging())
                trace.exit(0L, this, "copyToWebDir");
            return;
        }
        File oldFile = new File(oldFileName);
        if(!oldFile.exists())
            throw new Exception("File does not exist in pending dir -- copy failed!");
        File newFile = new File(newFileName);
        if(!oldFile.renameTo(newFile))
            FileUtilities.copyFile(oldFile, newFile);
        if(!newFile.exists())
            throw new Exception("File does not exist in repository -- copy failed!");
        if(((IGate)trace).isLogging())
            trace.exit(0L, this, "copyToWebDir");
    }

    /**
     * Deletes only an existing regular file and ignores the result of delete, so directories and
     * missing paths are left alone without an error.
     */
    private void deleteFile(String filePath)
    {
        File delFile = new File(filePath);
        if(delFile.exists() && delFile.isFile())
            delFile.delete();
    }

    /**
     * The parameter type is InstallLocalComponentAction, so this method is chosen only when the
     * argument's static type is that class; calls through Object use Object.equals. Two actions
     * match when their component names are equal.
     */
    public boolean equals(InstallLocalComponentAction lca)
    {
        if(getComponentName().equals(lca.getComponentName()))
            return true;
        else
            return false;
    }

    public String getComponentName()
    {
        return componentName;
    }

    /**
     * numberDelays is not used: every call returns the retryDelayInSeconds preference, or 30 when
     * it is unset.
     */
    public int getDelayAmount(int numberDelays)
    {
        Preferences pref = Preferences.forClass(this);
        return pref.getInt("retryDelayInSeconds", 30);
    }

    /**
     * Returns the maxNumberRetriesForAction preference, or 10 when it is unset.
     */
    public int getMaxNumberRetries()
    {
        Preferences pref = Preferences.forClass(this);
        return pref.getInt("maxNumberRetriesForAction", 10);
    }

    /**
     * Reports installed only when this depot's available list contains a wrapper built from the
     * name, which relies on the wrapper's equals, and every relative-path file exists under
     * localPath. A listed component with an empty relative path counts as installed.
     */
    public boolean getStatus()
    {
        if(((IGate)trace).isLogging())
            trace.entry(0L, this, "getStatus");
        Collection relativePaths = (new VersionedComponentConfigWrapper(componentName)).getRelativePath();
        DepotOrbConfigWrapper thisDepot = new DepotOrbConfigWrapper();
        if(!thisDepot.getAvailableComponents().contains(new VersionedComponentConfigWrapper(componentName)))
        {
            if(((IGate)trace).isLogging())
            {
                trace.text(1024L, this, "getStatus", "The component is not a desired available component so the install has not completed.");
                trace.exit(0L, this, "getStatus");
            }
            return false;
        }
        for(Iterator step = relativePaths.iterator(); step.hasNext();)
        {
            String component = (String)step.next();
            // The check uses the same destination path the action downloads into, whether it was
            // given to the constructor or read from the config.
            String localFileName = FileUtilities.FileCombineParts(localPath, component);
            File compFile = new File(localFileName);
            if(!compFile.exists())
            {
                if(((IGate)trace).isLogging())
                {
                    trace.text(1024L, this, "getStatus", "The file does not exist so the install has not completed.");
                    trace.exit(0L, this, "getStatus");
                }
                return false;
            }
        }

        if(((IGate)trace).isLogging())
        {
            trace.text(1024L, this, "getStatus", "The file does exist so the install has completed.");
            trace.exit(0L, this, "getStatus");
        }
        return true;
    }

    /**
     * Mixes the component name with the class name, so another action type for the same component
     * gets a different hash.
     */
    public int hashCode()
    {
        return componentName.hashCode() ^ getClass().getName().hashCode();
    }

    /**
     * Makes sure the parent directory of filename exists, creating all missing levels. The result
     * of mkdirs is not used; only a final existence check decides success. A path without a parent
     * makes getParent return null, and new File(null) then throws NullPointerException.
     */
    public void makeSubdirs(String filename)
        throws Exception
    {
        File f = new File(filename);
        String parent = f.getParent();
        File p = new File(parent);
        if(p.exists())
        {
            return;
        } else
        {
            p.mkdirs();
            if(!p.exists())
                throw new Exception("failed to create directory");
            else
                return;
        }
    }

    /**
     * Tries the parent depot URLs in order and returns at the first complete copy. A Throwable
     * from any step ends the attempts and is logged, and the method falls through to the note that
     * the install will be tried again.
     */
    public void run()
    {
        if(((IGate)trace).isLogging())
        {
            trace.entry(0L, this, "run");
            trace.text(1024L, this, "run", "Install action for component {0} has started.", componentName);
        }
        DepotOrbConfigWrapper depotOrb = new DepotOrbConfigWrapper();
        try
        {
            Collection urlList = depotOrb.getParentDepotURLs();
            if(((IGate)trace).isLogging())
                trace.text(1024L, this, "run", "Install being performed for {0}. Using {1} depots to find component.", componentName, new Integer(urlList.size()));
            for(Iterator itUrls = urlList.iterator(); itUrls.hasNext();)
            {
                URL u = (URL)itUrls.next();
                if(copyComponentToDepot(u.toString()))
                {
                    if(((IGate)trace).isLogging())
                    {
                        trace.text(1024L, this, "run", (new StringBuffer()).append("The component ").append(componentName).append(" was successfully downloaded.").toString());
                        trace.exit(0L, this, "run");
                    }
                    return;
                }
            }

        }
        catch(Throwable e)
        {
            if(((IGate)trace).isLogging())
                trace.exception(512L, this, "run", e);
            logger.exception(2L, this, "run", e);
        }
        trace.text(1024L, this, "run", "Install failed for {0}. It will be tried again later.", componentName);
        if(((IGate)trace).isLogging())
            trace.exit(0L, this, "run");
    }

    /**
     * Sets the message file on the message logger when the class loads, before message keys such
     * as DOWNLOAD_FAILED are looked up.
     */
    static 
    {
        ((ILoggerCfg)logger).setMessageFile("com.syrerio.core.mmcd.tms.FNG_pd_msg");
    }
}
