package com.syrerio.core.mmcd;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.component.LsmNotRunningException;
import com.syrerio.core.configuration.OrbUtilities;
import com.syrerio.core.mmcd.util.FileUtilities;
import com.syrerio.core.mmcd.util.jartools.SelectiveJarExtractor;
import com.syrerio.core.mmcd.util.jartools.SelectiveJarExtractorException;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.util.ex.LocalizedException;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarFile;

import javax.naming.NamingException;

import org.w3c.dom.Element;

/**
 * Installs a versioned component from a depot. It downloads the jar the TOC names and copies the
 * jar's XML configuration into the configuration. It then installs the prerequisites and runs the
 * participants (configuration, security, then the general ones). Finally it sets the installation
 * depot goals, marks the component installed and auto-deploys it. A failing participant step backs
 * out the steps before it.
 */
public class InstallComponentAction extends PnDAction {
    // variable statements
    // -------------------------------------------------------------------------
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Software"
            + "\n\n5698-TKS"
            + "\n\nCopyright Acme Software 1999, 2001 All Rights Reserved"
            + "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
            + "\nrestricted by GSA ADP Schedule Contract with Acme Software."
            + "\n";
    private static final String sClassRevision = "$Revision: @(#)67 1.1.1.1 orb/src/com/syrerio/core/mmcd/InstallComponentAction.java, mm_pnd, tks_1.1.0 01/03/07 22:19:02 $";

    /** The handle to the trace */
    private ILogger trace;

    /**
     * the base url of the current toc file
     */
    private URL sourceUrl;

    /**
     * the target versioned component we're trying to install
     */
    private VersionedComponentConfigWrapper targetVc;

    /**
     * the toc reader
     */
    private transient TOCReader tocReader;

    /**
     * the URL for the versioned component
     */
    private transient URL pathToComponent;

    /**
     * the temporary working directory
     */
    private transient String tempDir;

    /**
     * the name of the local jar file
     */
    private transient String localJarFileName;

    /**
     * Opened lazily by localJarFile(). The general participants and their backout read this field
     * directly, so it must already be open by then; xferXmlFileInJarToConfig opens it.
     * tryToDeleteLocalJarFile closes it and clears it.
     */
    private transient JarFile localJarFile = null;

    /**
     * the xml file
     */
    private transient PndXmlDomTree xmlDomTree;

    /**
     * the name of the xml file extracted from the jar file
     */
    private transient String xmlFileName;

    /**
     * The character to use for separating elements in a jar file path
     */
    public static final String JAR_PATH_SEPARATOR = "/";

    // name of NLS catalog
    private static String MSG_FILE = "com.syrerio.core.mmcd.CDSLabelsBundle";

    // constructor statements
    // -------------------------------------------------------------------------

    public InstallComponentAction(VersionedComponent targetVc,
            TOCReader tocReader, PnDActionStatus actionStatus) {
        // Without a source URL, the base URL is taken from the TOC reader's containing URL.
        this(targetVc, null, tocReader, actionStatus);
    }

    public InstallComponentAction(VersionedComponent targetVc, URL sourceUrl) {
        // Without a TOC reader, one is built from sourceUrl on first use; without a status, the
        // one from PnDAction is kept.
        this(targetVc, sourceUrl, null, null);
    }

    public InstallComponentAction(VersionedComponent targetVc, URL sourceUrl,
            TOCReader tocReader, PnDActionStatus actionStatus) {

        this.targetVc = new VersionedComponentConfigWrapper(targetVc);
        this.tocReader = tocReader;
        // An explicit sourceUrl takes precedence over tocReader.containingUrl(). If both are null,
        // sourceUrl stays null, so creating a TOC reader and resolving the jar URL cannot work.
        if (sourceUrl == null) {
            if (tocReader == null) {
                this.sourceUrl = null;
            } else {
                this.sourceUrl = tocReader.containingUrl();
            }
        } else {
            this.sourceUrl = sourceUrl;
        }
        // A null status keeps the one set by PnDAction.
        if (actionStatus != null) super.actionStatus = actionStatus;

        trace = LogManagerFactory.getTraceLogger("cds.ComponentDistributionTrace");
    }

    // methods statements
    // -------------------------------------------------------------------------

    protected void abortOnBadRelativePathInXmlFile() throws InstallException {
        // The TOC location, looked up by short name, must be one of the relative paths the
        // component's XML configuration lists.
        String fileNameFromToc = tocReader().getLocationOf(targetVc.getShortName());
        Collection relativePathFromXml = targetVc.getRelativePath();
        if (!relativePathFromXml.contains(fileNameFromToc)) {
            // the config is off for this component. Remove the bogus
            // entry.
            try {
                // Removes the configuration node just copied from the XML, so no entry with a
                // mismatched path remains. A failure to remove is only printed, and the exception
                // below is still thrown.
                targetVc.remove();
            } catch (IOException e) {
                System.out.println("Unable to remove config node for "
                        + targetVc.getName());
            }
            // log an error and throw the exception.
            System.out
                    .println("The relative path from the XML file does not include the .jar file mentioned in the .toc file");
            System.out.println("relativePath from the XML file = "
                    + relativePathFromXml);
            System.out.println("file name from .toc file = "
                    + fileNameFromToc);
            throw new InstallException("BAD_RELATIVE_PATH_IN_XML", MSG_FILE,
                    fileNameFromToc, relativePathFromXml, null);
        }
    }

    protected void addTasksToActionStatus() {
        // Six tasks. Together with the "getting Jar File" task added before the download, they
        // match the seven taskCompleted calls in runAndThrow. A new task needs a matching
        // completion.
        super.actionStatus.addTaskToBeCompleted(
                "transfering PND config from XML file", 1); // 1
        super.actionStatus.addTaskToBeCompleted("installing prerequisites", 1); // 2
        super.actionStatus.addTaskToBeCompleted(
                "setting installation depot goals", 1); // 3
        super.actionStatus.addTaskToBeCompleted(
                "including installation participants", 1); // 4
        super.actionStatus.addTaskToBeCompleted(
                "marking versioned component as installed", 1); // 5
        super.actionStatus.addTaskToBeCompleted(
                "auto-deploying dynamic prerequisites (if necessary)",
                1); // 6
    }

    /*
     * this method is visible in order to allow the test cases to check the
     * alternate XML file location.
     */
    protected String alternateXmlFileName() {
        // alternate location of the XML file, named after the component
        return "TIVOLI/" + targetVc.getComponentName() + ".xml";
    }

    /**
     * For each dynamic prerequisite resource in this component's used-by entries, deploys this
     * component to every deployment target of every component using that resource. An orb reached
     * through several users is deployed to once per user. An IOException from reading the
     * configuration becomes COULD_NOT_AUTO_DEPLOY.
     */
    protected void autoDeploy() throws InstallException {
        Collection usedByColl;
        Collection deploymentTargets;
        try {
            usedByColl = targetVc.getUsedByEntries();
            Iterator usedByIterator = usedByColl.iterator();
            while (usedByIterator.hasNext()) {
                DynamicPrerequisiteResourceConfigWrapper dprcw = new DynamicPrerequisiteResourceConfigWrapper(
                        usedByIterator.next().toString());
                // get a list of users
                Collection userList = dprcw.getUserVersionedComponents();
                Iterator userIterator = userList.iterator();
                while (userIterator.hasNext()) {
                    // User entries must be VersionedComponentConfigWrapper and targets must be
                    // OrbConfigWrapper, or the casts throw ClassCastException.
                    VersionedComponentConfigWrapper vccw = (VersionedComponentConfigWrapper) userIterator
                            .next();
                    // get a list of all OrbConfigWrappers
                    // that need this dynamic prereq
                    deploymentTargets = vccw.getDeploymentTargets();
                    Iterator targetIterator = deploymentTargets.iterator();
                    while (targetIterator.hasNext()) {
                        OrbConfigWrapper ocw = (OrbConfigWrapper) targetIterator
                                .next();
                        // deploy this component to those nodes
                        autoDeployToOrb(ocw);
                    }
                }
            }
        } catch (IOException ioe) {
            throw new InstallException("COULD_NOT_AUTO_DEPLOY", MSG_FILE, ioe);
        }

    }

    protected void autoDeployToOrb(OrbConfigWrapper ocw)
            throws InstallException {
        // Runs the deploy synchronously. The first failing target is reported to this status and
        // thrown, so the remaining targets are not deployed.
        DeployComponentAction dca = new DeployComponentAction(
                this.targetVc, ocw);
        try {
            dca.runAndThrow();
        } catch (Exception e) {
            System.out.println("couldn't autodeploy" + this.targetVc.toString()
                    + " to " + ((BasicOrbConfigWrapper) ocw).toString());
            InstallException localException = new InstallException(
                    "COULD_NOT_AUTODEPLOY_COMPONENT", MSG_FILE, e);
            super.actionStatus.errorOccurred(localException);
            throw localException;
        }
    }

    /**
     * Undoes includeConfiguration by uninstalling this component name and version from the orb
     * configuration. It also runs when no configuration element was imported.
     */
    private void backoutConfiguration() throws InstallException {
        try {
            OrbUtilities.uninstallComponent(targetVc.getComponentName(),
                    targetVc.getVersion().toString());
        } catch (Exception e) {
            throw new InstallException(
                    "FAILED_BACKOUT_OF_CONFIGURATION_IN_INSTALL", e);
        }

    }

    /**
     * If one participant's uninstall throws, the participants after it in the reversed list are
     * not backed out.
     */
    private void backoutGeneralParticipants(List successfulParticipants)
            throws InstallException {
        // first reverse the order of the list so we uninstall in the reverse
        // order of installing
        List uninstallParticipants = new ArrayList(successfulParticipants);
        Collections.reverse(uninstallParticipants);

        // now uninstall the general participants
        Iterator uninstallIterator = uninstallParticipants.iterator();
        while (uninstallIterator.hasNext()) {
            IInstallationParticipant currentParticipant = (IInstallationParticipant) uninstallIterator
                    .next();
            currentParticipant.uninstall(targetVc, localJarFile);
        }

    }

    /**
     * Undoes includeSecurity for the same jar.
     */
    private void backoutSecurity() throws InstallException {
        SecurityServiceManager.uninstall(targetVc, localJarFile());
    }

    /**
     * @return true if another version of this component is compatible with
     *         the target versioned component used to create this install
     *         action class.
     */
    public boolean compatibleVersionExists() {
        targetVc.getComponent();
        // Only versions after targetVc are considered; see otherVersionsCompatibleWith.
        List compatibles = otherVersionsCompatibleWith(targetVc);
        // if this list is not empty, there is another, compatible
        // version.
        if (compatibles.isEmpty()) {
            return false;
        }

        return true;

    }

    protected TOCReader createTocReader() throws InstallException {
        try {
            // sourceUrl must be set here; a malformed URL becomes COULD_NOT_CREATE_TOC_READER.
            return new TOCReader(this.sourceUrl.toString());
        } catch (MalformedURLException e) {
            throw new InstallException("COULD_NOT_CREATE_TOC_READER", MSG_FILE,
                    e);
        }
    }

    /**
     * Any failure becomes COULD_NOT_DOWNLOAD_FILE, including a missing TOC entry, which
     * pathToComponent reports as MalformedURLException. runAndThrow relies on this single type to
     * fall back to a compatible version.
     */
    private void downloadJarFile() throws InstallException {
        try {
            System.out.println("about to create JarFile");
            // Action -- download the single jar
            System.out.println("jar name = " + this.pathToComponent());
            System.out.println("localJarFileName = "
                    + this.localJarFileName());

            FileUtilities.download(this.localJarFileName(), this
                    .pathToComponent().toString());
        } catch (Exception e) {
            System.out.println("couldn't download file");
            InstallException localException = new InstallException(
                    "COULD_NOT_DOWNLOAD_FILE", MSG_FILE, e);
            throw localException;
        }

    }

    protected DepotOrbConfigWrapper getInstallationDepot() throws Exception {
        return getComponentDistributionService().getInstallationDepot();
    }

    protected List getInstallationParticipantNames() throws InstallException {
        try {
            // All four lookup failures map to the same message key.
            return getComponentDistributionService()
                    .getInstallationParticipantNames();
        } catch (InvalidServiceRequestException e) {
            throw new InstallException("COULD_NOT_GET_PARTICIPANT_NAME",
                    MSG_FILE, e);
        } catch (NamingException e) {
            throw new InstallException("COULD_NOT_GET_PARTICIPANT_NAME",
                    MSG_FILE, e);
        } catch (LsmNotRunningException e) {
            throw new InstallException("COULD_NOT_GET_PARTICIPANT_NAME",
                    MSG_FILE, e);
        } catch (NoServiceAvailableException e) {
            throw new InstallException("COULD_NOT_GET_PARTICIPANT_NAME",
                    MSG_FILE, e);
        }
    }

    /**
     * Given a participant name, return the component or service which
     * implements the IInstallationParticipant interface and is registered
     * with this name.
     */
    protected IInstallationParticipant getParticipantByName(
            String participantName) throws InstallException {
        // try first as a service
        try {
            // Looks the name up as a service first. Any exception, whether not found or a
            // ClassCastException for a non-participant, falls through to a component lookup. If
            // both fail, the service's exception is the cause.
            return (IInstallationParticipant) getService(participantName, null);
        } catch (Exception e) {
            // couldn't find the service or it didn't implement the
            // IInstallationParticipant interface. Try as a component instead.
            try {
                return (IInstallationParticipant) getComponent(participantName,
                        null);
            } catch (Exception e1) {
                throw new InstallException("COULD_NOT_GET_PARTICIPANT",
                        MSG_FILE, participantName, e);
            }

        }

    }

    /**
     * Given a SelectiveJarExtractor, return the name of the XML file that we
     * can trust to contain the configuration information for this package.
     *  
     */
    protected String getXmlFileName(SelectiveJarExtractor extractor)
            throws InstallException {
        String answer = null;
        try {
            String[] candidates = extractor.getEntryStrings();
            // The first entry matching either name wins in the jar's entry order, so the alternate
            // name is used if it comes first. The result is null when neither entry exists.
            for (int i = 0; (i < candidates.length) && (null == answer); i++) {
                if (candidates[i].equals(preferredXmlFileName())) {
                    answer = candidates[i];
                } else if (candidates[i].equals(alternateXmlFileName())) {
                    answer = candidates[i];
                }
            }
        } catch (SelectiveJarExtractorException e) {
            throw new InstallException("CAN_NOT_FIND_XML_FILE_IN_JAR", e);
        }

        return answer;

    }

    private void includeConfiguration() throws InstallException {
        try {
            // Without a configuration element nothing is imported. Otherwise it is imported under
            // ".orbdefaults" for this component name and version, and any failure is wrapped.
            Element configElement = xmlDomTree.getConfigurationElement();
            if (configElement != null) {
                OrbUtilities.importXML(targetVc.getComponentName(), targetVc
                        .getVersion().toString(), configElement,
                        ".orbdefaults");
            }
        } catch (Exception e) {
            throw new InstallException(
                    "FAILED_INCLUSION_OF_CONFIGURATION_IN_INSTALL", e);
        }

    }

    /**
     * Runs the participants in the order of the name list and stops at the first one whose install
     * returns false. That participant itself is not uninstalled; only the earlier successful ones
     * are backed out.
     */
    private void includeGeneralParticipants() throws InstallException {
        boolean succeeded = true;
        // the list of general participants that we've successfully run
        List successfulParticipants = new ArrayList();

        // get the general participants
        Iterator participantNames = getInstallationParticipantNames().iterator();
        IInstallationParticipant currentParticipant;
        // Holds the objective of the last participant looked up, so the failure message names the
        // participant that returned false.
        String objective = Constants.EMPTY_STRING;

        // loop through the participants, and give them a chance to install
        while (succeeded && participantNames.hasNext()) {
            try {
                // look up the current participant
                currentParticipant = getParticipantByName((String) participantNames
                        .next());
                objective = currentParticipant.getInstallObjective();

                // install and validate the installation
                succeeded = currentParticipant.install(targetVc, localJarFile);
                if (succeeded) {
                    System.out.println("SUCCEEDED - " + objective);
                    // add participant to successful participant list
                    successfulParticipants.add(currentParticipant);
                } else {
                    System.out.println("FAILED - " + objective);
                }
            } catch (InstallException | RuntimeException e) {
                backoutGeneralParticipants(successfulParticipants);
                throw e;
            }
        }
        if (!succeeded) {
            // one of the participants failed, back out the other participants
            // that were successful.
            backoutGeneralParticipants(successfulParticipants);
            String[] exArgs = new String[1];
            exArgs[0] = objective;
            throw new InstallException("INSTALL_PARTICIPANT_FAILED", MSG_FILE,
                    exArgs, null);
        }

    }

    /**
     * The order is configuration, then security, then general participants. A failure undoes only
     * the earlier steps, latest first. If a backout step throws, its exception replaces the
     * original one.
     */
    private void includeParticipants() throws InstallException {

        // include the OrbConfig information
        includeConfiguration();
        // include the security information
        try {
            includeSecurity();
        } catch (InstallException e) {
            // since the security installation failed, we need to
            // back out the OrbConfig updates before continuing.
            backoutConfiguration();

            throw e;
        }
        // include all general participants
        try {
            includeGeneralParticipants();
        } catch (InstallException e) {
            // since the general installation failed we need to
            // roll back the security and OrbConfig portions before
            // really throwing the exception.
            backoutSecurity();
            backoutConfiguration();

            throw e;
        }

    }

    private void includeSecurity() throws InstallException {
        boolean success = false;
        Exception localException = null;
        try {
            // A false return and an exception are both reported as INSTALL_PARTICIPANT_FAILED with
            // "security" as the argument; the exception, if any, is kept as the cause.
            success = SecurityServiceManager.install(targetVc,
                    localJarFile());
        } catch (Exception e) {
            success = false;
            localException = e;
        }
        if (!success) {
            String[] exArgs = new String[1];
            exArgs[0] = "security";
            throw new InstallException("INSTALL_PARTICIPANT_FAILED", MSG_FILE,
                    exArgs, localException);
        }
    }

    private void initializeXmlDomTree() throws IOException {
        System.out.println("baseDir = " + tempDir());
        System.out.println("filename = " + xmlFileName());
        // Reads the XML file from the temporary directory; only reached through xmlDomTree() when
        // no tree has been parsed yet.
        File xmlFile = new File(tempDir(), xmlFileName());
        xmlDomTree = new PndXmlDomTree(xmlFile.getAbsolutePath());
    }

    private void installPrerequisites() throws InstallException {
        InstallComponentAction prerequisiteAction;
        Iterator prerequisites = targetVc.getPrerequisites().iterator();

        while (prerequisites.hasNext()) {
            // Each prerequisite shares this TOC reader and status, so its tasks are added to and
            // completed on the same status. It installs synchronously, and already present
            // prerequisites end at their own exists() check. A failure stops this install.
            prerequisiteAction = new InstallComponentAction(
                    (VersionedComponentConfigWrapper) prerequisites.next(),
                    tocReader(), super.actionStatus);
            prerequisiteAction.runAndThrow();
        }
    }

    protected JarFile localJarFile() throws InstallException {
        if (this.localJarFile == null) {
            try {
                // Stays open for the security and general participants and their backout until
                // tryToDeleteLocalJarFile.
                this.localJarFile = new JarFile(localJarFileName());
            } catch (IOException e) {
                throw new InstallException("LOCAL_JAR_FILE_MISSING", MSG_FILE,
                        e);
            }
        }
        return this.localJarFile;
    }

    protected String localJarFileName() throws IOException {
        if (this.localJarFileName == null) {
            // For example, tempDir "/opt/orb/tmp" and name "abc" give "/opt/orb/tmp/abc.jar".
            this.localJarFileName = tempDir() + File.separatorChar
                    + targetVc.getName() + ".jar";
        }
        return this.localJarFileName;
    }

    protected void markInstalled() throws InstallException {
        try {
            targetVc.setInstalled();
        } catch (IOException ioe) {
            throw new InstallException("COULD_NOT_MARK_INSTALLED", MSG_FILE,
                    ioe);
        }
    }

    /**
     * @return the versions of this component after the given versioned
     *         component that are compatible with it.
     */
    public List otherVersionsCompatibleWith(VersionedComponent vc) {
        // Keeps the order of getVersionsAfter; the list is empty when no later version is
        // compatible.
        ArrayList answer = new ArrayList();
        VersionedComponent compare;
        Component comp = targetVc.getComponent();
        List after = comp.getVersionsAfter(vc);
        Iterator components = after.iterator();

        while (components.hasNext()) {
            compare = (VersionedComponent) components.next();
            if (compare.isCompatibleWith(vc)) {
                answer.add(compare);
            }
        }

        return answer;
    }

    protected URL pathToComponent() throws MalformedURLException,
            InstallException {
        // Cached after the first call. The TOC is keyed by targetVc.toString(), and an empty
        // location is treated as a missing entry.
        if (this.pathToComponent == null) {
            // find the relative path for the component in the toc file.
            String relativePath = tocReader().getLocationOf(
                    targetVc.toString()).toString();
            if (relativePath.length() == 0) {
                System.out
                        .println("The .toc file does not have an entry for "
                                + targetVc.toString());
                throw new MalformedURLException(
                        "The .toc file does not have an entry for "
                                + targetVc.toString());
            }
            this.pathToComponent = new URL(this.sourceUrl, relativePath);
            System.out.println("Total path to component: "
                    + targetVc.toString() + " is: " + this.pathToComponent);
        }
        return this.pathToComponent;
    }

    /*
     * this method is visible in order to allow the test cases to check the
     * preferred XML file location.
     */
    protected String preferredXmlFileName() {
        return "TIVOLI/" + targetVc.getName() + ".xml";
    }

    /**
     * Entry point for the scheduler. InstallException and RuntimeException are reported to the
     * status instead of thrown; Errors still propagate.
     */
    public void run() {

        try {
            runAndThrow();
        } catch (InstallException ie) {
            // just going to log the error for the time being.
            ((LocalizedException) ie).printStackTrace();
            super.actionStatus.errorOccurred(ie);
        } catch (RuntimeException re) {
            // just going to log the error for the time being.
            re.printStackTrace();
            super.actionStatus.errorOccurred(re);
        }
    }

    public void runAndThrow() throws InstallException {

        // wait for the listener
        System.out.println("Waiting for listener to hookup");
        // Never proceeds without a listener and has no time limit; it polls every 500 ms.
        while (!(super.actionStatus.hasListener())) {
            // wait needs this object's monitor; a notify on this action ends a wait early.
            // Interrupts are swallowed, so the loop keeps waiting.
            synchronized (this) {
                try {
                    wait(500);
                } catch (InterruptedException e) {
                    // ignore;
                }
            }
            System.out.print(".");
        }
        // if the target version component already exists,
        // then we are done.
        if (targetVc.exists()) {
            super.actionStatus.addTaskToBeCompleted("check for existance", 1);
            System.out.println(targetVc.toString() + " already exists.");
            super.actionStatus.taskCompleted();

        } else {
            System.out.println(targetVc.toString()
                    + " is not on the system, so installing it");
            try {
                // download jar file from depot.
                System.out.println("downloadJarFile() for "
                        + targetVc.toString());
                try {
                    this.actionStatus
                            .addTaskToBeCompleted("getting Jar File", 1);
                    downloadJarFile();
                } catch (InstallException e) {
                    // When a later compatible version exists, the install ends without error.
                    // Goals are not set, nothing is marked installed, and nothing is
                    // auto-deployed. Otherwise the error is reported and rethrown.
                    if (this.compatibleVersionExists()) {
                        System.out
                                .println("Using a compatible version of "
                                        + targetVc.getName()
                                        + " because this one could not be found.");
                        if ((trace != null) && (((IGate) trace).isLogging())) {
                            trace.message(1L, this, "runAndThrow",
                                    targetVc.toString()
                                            + " is not being installed "
                                            + "because it cannot be found. "
                                            + " A compatible version exists and can be used instead.");
                        }
                        super.actionStatus.taskCompleted();
                        return;
                    } else {
                        System.out
                                .println("Could not find the jar file for "
                                        + targetVc.getName()
                                        + " or an installed, compatible version.");
                        // display this only in trace mode
                        if ((trace != null) && (((IGate) trace).isLogging())) {
                            trace.message(1L, this, "runAndThrow",
                                    "Could not find component "
                                            + targetVc.toString()
                                            + " or a compatible version.");
                        }
                        super.actionStatus.errorOccurred(e);

                        // propagate the exception up.
                        throw e;
                    }

                }
                // The six tasks are added only after a successful download, so a failed download
                // never shows them.
                addTasksToActionStatus();
                super.actionStatus.taskCompleted();
                // try the default location (/TIVOLI/coreserver...) for the
                // xml file and then try any alternate locations.
                System.out.println("xferXmlFileInJarToConfig() for "
                        + targetVc.toString());
                xferXmlFileInJarToConfig();
                // confirm that the jar file is at the relative path given
                // in the XML file.
                abortOnBadRelativePathInXmlFile();
                super.actionStatus.taskCompleted();
                System.out.println("xferXmlFileInJarToConfig() for "
                        + targetVc.toString() + " done");
                System.out.println("installPrerequisites() for "
                        + targetVc.toString());
                // install prerequisites
                installPrerequisites();
                super.actionStatus.taskCompleted();
                System.out.println("installPrerequisites() for "
                        + targetVc.toString() + " done");
                System.out.println("includeParticipants() for "
                        + targetVc.toString());
                // include the participants
                includeParticipants();
                super.actionStatus.taskCompleted();
                System.out.println("includeParticipants() for "
                        + targetVc.toString() + " done");
            } finally {
                // delete the local jar file
                tryToDeleteLocalJarFile();
            }
            // set all installation depot goals
            System.out.println("setInstallationDepotGoals() for "
                    + targetVc.toString());
            // Runs after the temporary jar has been deleted and only when all participants
            // succeeded. A failure from here on does not back out the participants.
            setInstallationDepotGoals();
            super.actionStatus.taskCompleted();
            System.out.println("setInstallationDepotGoals() for "
                    + targetVc.toString() + " done");
            // mark this component as installed
            System.out.println("markInstalled() for " + targetVc.toString());
            // A failure in autoDeploy leaves the component marked installed and the goals set.
            markInstalled();
            super.actionStatus.taskCompleted();
            System.out.println("markInstalled() for " + targetVc.toString()
                    + " done");
            System.out.println("autoDeploy() for " + targetVc.toString());
            autoDeploy();
            super.actionStatus.taskCompleted();
            System.out.println("autoDeploy() for " + targetVc.toString()
                    + " done");
        }
    }

    private void setInstallationDepotGoals() throws InstallException {
        targetVc.withAllPrerequisites();
        try {
            // Records sourceUrl as the depot's non-orb parent URL and adds the target as a desired
            // available component; any failure becomes COULD_NOT_SET_GOALS.
            DepotOrbConfigWrapper installationDepot = getInstallationDepot();
            // add in an attribute referencing the source url
            installationDepot.setNonOrbParentDepotURL(sourceUrl);
            // add in all the desired vc's (including the target).
            installationDepot.addDesiredAvailableComponent(targetVc);
        } catch (Exception e) {
            System.out.println("failed setting all desired available components");
            throw new InstallException("COULD_NOT_SET_GOALS", MSG_FILE, e);
        }
    }

    protected String tempDir() throws IOException {
        if (this.tempDir == null) {
            // With orb.baseDir unset, this is a "tmp" directory relative to the working directory.
            // The result of mkdirs is ignored, and the path is cached.
            File dir = new File(System.getProperty("orb.baseDir"), "tmp");
            dir.mkdirs();
            this.tempDir = dir.toString();
        }
        return this.tempDir;
    }

    protected TOCReader tocReader() throws InstallException {
        // Built from sourceUrl only when the constructor was given no reader.
        if (this.tocReader == null) {
            this.tocReader = createTocReader();
        }
        return this.tocReader;
    }

    protected void tryToDeleteLocalJarFile() {
        try {
            // delete the local jar file
            if (this.localJarFile != null) {
                System.out.println("try to delete local jar file "
                        + this.localJarFile.getName());
                // The jar is closed before deleting it, since deleting an open jar can fail on
                // some platforms. The result of delete is ignored.
                this.localJarFile.close();
                new File(this.localJarFile.getName()).delete();
                System.out.println("try to delete local jar file "
                        + this.localJarFile.getName() + " done");
            }
            // Cleared only when close succeeds; also runs when no jar was ever opened.
            this.localJarFile = null;
        } catch (IOException e) {
            System.out.println("try to delete local jar file "
                    + this.localJarFile.getName() + " failed");
        }

    }

    /*
     * this method is visible in order to allow the test cases to check the
     * alternate XML file location. This will force the package to use the
     * alternate location by default.
     */
    protected void useAlternateXmlFileName() {
        xmlFileName = alternateXmlFileName();
    }

    /*
     * this method is visible in order to allow the test cases to check the
     * preferred XML file location. This will force the package to use the
     * preferred (aka correct) location by default.
     */
    protected void usePreferredXmlFileName() {
        xmlFileName = preferredXmlFileName();
    }

    protected void xferXmlFileInJarToConfig() throws InstallException {
        // give the tempDir and jar name to the jar extractor
        // it will return the entryName for the correct XML file
        try {
            // The extractor works with the open local jar and the temporary directory.
            SelectiveJarExtractor extractor = new SelectiveJarExtractor(
                    localJarFile(), tempDir());
            xmlFileName = getXmlFileName(extractor);

            // The tree is parsed from the jar entry's stream, so xmlDomTree() does not read the
            // file from the temporary directory in a normal run.
            InputStream stream = extractor.getStream(xmlFileName);
            xmlDomTree = new PndXmlDomTree(stream);
            // Writes into the configuration. abortOnBadRelativePathInXmlFile may remove this entry
            // again right after.
            xmlDomTree.copyToConfig();
        } catch (SelectiveJarExtractorException e) {
            throw new InstallException("UNABLE_TO_READ_XML_FILE_FROM_JAR", e);
        } catch (IOException e) {
            throw new InstallException("UNABLE_TO_READ_XML_FILE_FROM_JAR", e);
        }
    }

    protected PndXmlDomTree xmlDomTree() throws Exception {
        // Parsed from the file in the temporary directory only when no tree has been set yet.
        if (xmlDomTree == null) {
            initializeXmlDomTree();
        }
        return xmlDomTree;
    }

    protected String xmlFileName() {
        // A null or empty name falls back to the preferred name.
        if (xmlFileName == null || xmlFileName.length() == 0) {
            usePreferredXmlFileName();
        }
        return xmlFileName;
    }

}
