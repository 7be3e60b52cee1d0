package com.syrerio.core.orb.version;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.orb.IOrb;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.StateEvent;
import com.syrerio.core.orb.StateEventListener;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.util.Arrays;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class does the versioning function for MMCD. A patch may be applied once the
 * engine has entered the "startup" state.
 *
 * After a patch is put into the engine, it is counted only when all the
 * components which make up that version have been seen.<P>
 *
 * There will be an object for doing the following per product:<p>
 * a) lists the components and their versions for each product<p>
 * b) versionHistory.<p>
 */

public class VersionObj implements IVersionObj, StateEventListener {

    private static VersionObj onlyInstance = null;

    /** The inventory path of the usable components. */
    public static final String USABLE_PATH = "/com/syrerio/core/mmcd/inventory/usableComponents";

    /**
     * The State where the VersionObj has not yet been initialized.
     */
    private static final int UNINITIALIZED = 0;

    /**
     * This State indicates that the version files have been read
     * however the version security context has not yet been initialized.
     */
    private static final int INITIALIZED = 1;

    private static final int READY_FOR_PATCHES = 2;

    private static final int PATCH_IN_PROGRESS = 3;

    /**
     * The current state of the VersionObj object.
     */
    private int currentState = UNINITIALIZED;

    private VersionedProduct productBeingPatched;

    private static final String EMPTY_STRING = new String();

    /**
     * The string describing the base directory of the version directory.
     */
    private String versionBaseDir;

    /**
     * The mmcd products which have been versioned.
     */
    private VersionedProduct[] products;

    private final ILogger logger;

    private final ILogger trcLogger;

    /**
     * The listener for patch events; closed on shutdown.
     */
    private PatchEventListener patchListener;

    /**
     * The security context of the ORB.
     */
    private ISecurityContext orbSecCtx = null;

    /**
     * The ORB run state.
     */
    private static final int runState = 7;
    private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /**
     * the revision string for this file.
     */
    private static final String sClassRevision = "$Revision: @(#)02 1.2 orb/src/com/syrerio/core/orb/version/VersionObj.java, mm_orb, tks_1.1.0 00/12/18 16:00:12 $";

    /**
     * Constructor of the version object, initializes states, reads in propertie files,
     * and initializes state listener.
     */
    protected VersionObj() {
        super();

        this.trcLogger = LogManagerFactory.getTraceLogger("orb.versioning");
        this.logger = LogManagerFactory.getMessageLogger("orb.msgLogger");
        ((ILoggerCfg) logger).setMessageFile("com.syrerio.core.orb.tms.FNG_orb_msg");

        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.entry(0L, this, "VersionObj");
        }

        IOrb orb = Orb.getSingleton();
        Preferences config = Preferences.forPackage(orb);
        String orbBaseDir = config.get("basedir", null);
        Vector productVector = new Vector();

        //let us know every time the state changes then we can know the exact time to be startup.
        orb.addStateListener(this);

        if (orbBaseDir != null) {
            this.versionBaseDir = orbBaseDir + File.separatorChar + "version" + File.separatorChar;

            if (((IGate) this.trcLogger).isLogging()) {
                this.trcLogger.text(1024L, this, "VersionObj",
                        "VersionDir=" + versionBaseDir);
            }

            try {
                File versionDir = new File(this.versionBaseDir);
                String[] fileNames = versionDir.list();

                // An absent or empty directory is reported as an IOException so that it takes the
                // same logging path as a failed read; products stays null and the state stays
                // UNINITIALIZED.
                if ((fileNames == null) || (fileNames.length == 0)) {
                    throw new IOException(
                            "Unable to find version directory: " + this.versionBaseDir);
                }

                //Initialize all products based on the existence of the history files.
                for (int i = 0; i < fileNames.length; i++) {
                    // The suffix tests and the product names derived from file names are
                    // case-insensitive (VersionedProduct lower-cases its name), but each file is
                    // opened by its own name.
                    if (fileNames[i].toLowerCase().endsWith(".history")) {
                        VersionedProduct product = this.initProductFromHistory(fileNames[i]);
                        productVector.add(product);
                    }
                }

                //Initialize the products that have a version file but no history file.
                for (int i = 0; i < fileNames.length; i++) {
                    if (fileNames[i].toLowerCase().endsWith(".ver")) {
                        int loc = fileNames[i].indexOf('@');

                        if (loc != -1) {
                            String productName = fileNames[i].substring(0, loc);

                            boolean exists = false;

                            for (int j = 0; j < productVector.size(); j++) {
                                VersionedProduct prod =
                                        (VersionedProduct) productVector.get(j);

                                if (prod.productName.equalsIgnoreCase(productName)) {
                                    exists = true;
                                }
                            }

                            if (!exists) {
                                VersionedProduct product =
                                        this.initProductFromVersion(fileNames[i], productName);
                                productVector.add(product);
                            }
                        }
                    }
                }
            } catch (IOException ioe) {
                productVector.clear();
                this.logger.exception(512L,
                        this, "VersionObj", ioe);
            }
        } else {
            if (((IGate) this.trcLogger).isLogging()) {
                this.trcLogger.text(1024L, this, "VersionObj",
                        "ORBDIR was not found!!!");
            }

            this.versionBaseDir = null;
        }

        if (productVector.size() == 0) {
            this.products = null;
            System.out.println("  Versioning system was unable to initialize, assuming ORB version 1.1.0.0");
        } else {
            this.products = new VersionedProduct[productVector.size()];
            productVector.toArray(products);

            // The array is sorted here and after every insertion because updateVersion and
            // validatePatch find products by binary search.
            Arrays.sort(this.products);

            this.currentState = INITIALIZED;
        }

        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.exit(0L, this, "VersionObj",
                    this);
        }
    }

    /**
     * Creates a VersionedProduct object, and records the information to the file system.
     *
     * @param productName is the name of the product.
     * @param versionProperties the version information of the product.
     *
     * @return the VersionedProduct object which contains the version information pertaining to this product.
     *
     * @throws IOException if there is an I/O error writing the version files.
     */
    private VersionedProduct addProduct(String productName, Properties versionProperties)
            throws IOException {
        VersionedProduct newProduct = null;

        String currentVersion = versionProperties.getProperty("version");
        String[] versionHistory = new String[1];
        versionHistory[0] = currentVersion;

        Properties historyProp = new Properties();
        historyProp.setProperty("history", currentVersion + ';');

        String fullpath = this.versionBaseDir + productName + ".history";
        writeProperties(historyProp, fullpath);

        // The history file is written before the version file, so an I/O failure between them
        // leaves a history naming a version whose .ver file is missing, which
        // initProductFromHistory would then fail to open.
        fullpath = this.versionBaseDir + productName + '@' + currentVersion + ".ver";
        writeProperties(versionProperties, fullpath);

        newProduct = new VersionedProduct(productName, versionProperties, historyProp, true);

        // Assumes products is non-null; updateVersion only gets here in READY_FOR_PATCHES, which
        // can only be reached after at least one product was loaded.
        VersionedProduct[] temp = new VersionedProduct[this.products.length + 1];
        System.arraycopy(this.products, 0, temp, 0, this.products.length);
        temp[this.products.length] = newProduct;

        Arrays.sort(temp);

        this.products = temp;

        return newProduct;
    }

    /**
     *  Returns false only if a patch is in progress and the product being patched
     *  needs a reboot.
     */
    public synchronized boolean applyChanges() {
        // Outside a patch nothing is pending, so changes may always be applied.
        if (this.currentState != PATCH_IN_PROGRESS) {
            return true;
        }

        boolean retval = !this.productBeingPatched.needsReboot();

        return retval;
    }

    /**
     * Not implemented.
     */
    public synchronized void commitVersion(String productName) {
    }

    /**
     * Called each time a component is deployed to the endpoint.
     *
     * @param componentName the name of the component that actually got deployed
     */
    public synchronized void componentAdded(String componentName) {
        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.entry(0L, this, "componentAdded",
                    componentName);
        }

        // Component events outside a patch are ignored; during a patch each one may be the last
        // piece, so completeness is rechecked after every event.
        if (this.currentState == PATCH_IN_PROGRESS) {
            this.productBeingPatched.componentAdded(componentName);

            boolean patchComplete = this.productBeingPatched.isComplete();

            if (patchComplete) {
                finalizePatch();
            }
        }

        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.exit(0L, this, "componentAdded");
        }
    }

    /**
     * Called each time a component is retracted from the endpoint.
     *
     * @param componentName the name of the components that got retracted
     */
    public synchronized void componentRemoved(String componentName) {
        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.entry(0L, this, "componentRemoved",
                    componentName);
        }

        if (this.currentState == PATCH_IN_PROGRESS) {
            this.productBeingPatched.componentRemoved(componentName);

            boolean patchComplete = this.productBeingPatched.isComplete();

            if (patchComplete) {
                finalizePatch();
            }
        }

        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.exit(0L, this, "componentRemoved");
        }
    }

    /**
     * Converts a vector of string properties into a semicolon delimited list, and returns this string.
     *
     * @param properties is the vector of properties which will be converted.
     *
     * @return the semicolon delimited version of this list.
     */
    private String convertToList(Vector properties) {
        // An empty vector gives the empty string; each entry is followed by ';', e.g. [a@1, b@2]
        // gives "a@1;b@2;".
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < properties.size(); i++) {
            String prop = (String) properties.get(i);

            buffer.append(prop);
            buffer.append(';');
        }

        return buffer.toString();
    }

    /**
     * Saves the version information, recycles the ORB if the patch needs it,
     * and changes the state of this object to READY_FOR_PATCHES.
     */
    private void finalizePatch() {
        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.entry(0L, this, "finalizePatch");
        }

        // A failure to save is only logged, so the patch is still treated as finished and the
        // state still returns to READY_FOR_PATCHES.
        try {
            this.saveVersionInformation(this.productBeingPatched);
        } catch (IOException ioe) {
            this.logger.exception(4L, this,
                    "finalizePatch", ioe);
        }

        boolean needsReboot = this.productBeingPatched.needsReboot();

        if (needsReboot) {
            // The caller's security context is saved and restored in finally so that recycling
            // runs under the ORB's context without leaking it to the calling thread, even if
            // recycle throws.
            ISecurityContext saved =
                    SecurityContextUtils.getCurrentSecurityContext();

            try {
                // orbSecCtx is only set at startup; if login failed there it is still null here.
                SecurityContextUtils.setCurrentSecurityContext(this.orbSecCtx);

                IOrb orb = Orb.getSingleton();

                String msg = "Orb being recycled to apply patch for"
                        + "" + this.productBeingPatched.toString();

                orb.recycle(msg,  -1, false);

                if (((IGate) this.trcLogger).isLogging()) {
                    this.trcLogger.text(1024L, this, "VersionObj",
                            "ORB recycle called");
                }
            } catch (Exception e) {
                this.logger.exception(4L, this,
                        "finalizePatch", e);
            } finally {
                SecurityContextUtils.setCurrentSecurityContext(saved);
            }
        }

        // The state is reset even when saving or recycling failed, so a failed patch never blocks
        // later patches.
        this.currentState = READY_FOR_PATCHES;

        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.exit(0L, this, "finalizePatch");
        }
    }

    /**
     * Gets the "deploys" property from the property array, and returns the array of strings,
     * where each component to be deployed is listed.
     *
     * @param prop the version properties.
     *
     * @return array of components to be deployed.
     */
    public static String[] getComponentsToDeploy(Properties prop) {
        String property = prop.getProperty("deploys");
        String[] retval;

        if (property != null) {
            // StringTokenizer skips empty tokens, so "a;;b;" yields two entries and a trailing ';'
            // is harmless.
            StringTokenizer tokens = new StringTokenizer(property, ";");
            int size = tokens.countTokens();
            retval = new String[size];

            for (int i = 0; i < size; i++) {
                retval[i] = tokens.nextToken().trim();
            }
        } else {
            retval = new String[0];
        }

        return retval;
    }

    /**
     * Gets the "removals" property from the property array, and returns the array of strings,
     * where each component to be removed is listed.
     *
     * @param prop the version properties.
     *
     * @return array of components to be removed.
     */
    public static String[] getComponentsToRetract(Properties prop) {
        String property = prop.getProperty("removals");
        String[] retval;

        if (property != null) {
            StringTokenizer tokens = new StringTokenizer(property, ";");
            int size = tokens.countTokens();
            retval = new String[size];

            for (int i = 0; i < size; i++) {
                retval[i] = tokens.nextToken().trim();
            }
        } else {
            retval = new String[0];
        }

        return retval;
    }

    /**
     * Gets the "upgrades" property from the property array, and returns the entries
     * split at '#' into the old and the new component version.
     *
     * @param prop the version properties.
     *
     * @return array of components to be deployed with new version information.
     */
    public static String[][] getComponentsToUpgrade(Properties prop) {
        String property = prop.getProperty("upgrades");
        String[][] retval;

        if (property != null) {
            StringTokenizer tokens = new StringTokenizer(property, ";");
            int size = tokens.countTokens();
            retval = new String[size][2];

            for (int i = 0; i < size; i++) {
                String token = tokens.nextToken().trim();
                int loc = token.indexOf('#');
                retval[i][0] = token.substring(0, loc);
                retval[i][1] = token.substring(loc + 1);
            }
        } else {
            retval = new String[0][0];
        }

        return retval;
    }

    /**
     * Gets the "cumdeltas" property from the property array, and returns the array of strings,
     * where each component which has been updated is listed.
     *
     * @param prop the version properties.
     *
     * @return array of components to updated.
     */
    public static String[] getCummlativeDeltas(Properties prop) {
        String property = prop.getProperty("cumdeltas");
        String[] retval;

        if (property != null) {
            StringTokenizer tokens = new StringTokenizer(property, ";");
            int size = tokens.countTokens();
            retval = new String[size];

            for (int i = 0; i < size; i++) {
                retval[i] = tokens.nextToken().trim();
            }
        } else {
            retval = new String[0];
        }

        return retval;
    }

    /**
     * Builds a list of the entries in the history themselves.
     *
     * @param history - properties whose "history" entry is a semicolon delimited list of
     *		previous versions for this product.
     *
     * @return an array of strings containing the list of version
     *		information.
     */
    static String[] getHistory(Properties history) {
        String histProp = history.getProperty("history");
        // The "history" property must be present; a missing one makes the tokenizer fail, and a
        // blank one yields an empty array.
        StringTokenizer tokens = new StringTokenizer(histProp, ";");
        int numberOfVersions = tokens.countTokens();
        String[] versionHistory = new String[numberOfVersions];

        for (int i = 0; i < numberOfVersions; i++) {
            versionHistory[i] = tokens.nextToken().trim();
        }

        return versionHistory;
    }

    /**
     * Returns the only instance of this object.
     *
     * @return The only VersionObj object.
     */
    public synchronized static VersionObj getInstance() {
        // Synchronized on the class so that only one instance is built and only one state listener
        // is registered with the ORB.
        if (onlyInstance == null) {
            onlyInstance = new VersionObj();
        }

        return onlyInstance;
    }

    public String[][] getJarManifest() {
        return null;
    }

    /**
     * Gets a string representation of the current version of the products running in this engine.
     *
     * @return A description of the product's version as a String.
     */
    public synchronized String getOrbVersion() {
        if (this.currentState == UNINITIALIZED) {
            return "ORB:\t1.1.0.0\n";
        } else {
            StringBuffer retval = new StringBuffer();

            for (int i = 0; i < this.products.length; i++) {
                retval.append(this.products[i].toString());
                retval.append("\n");
            }

            return retval.toString();
        }
    }

    /**
     * Returns a mapping of usable components in format componentName, latestVersion.
     *
     * @return map containing all the usable components, mapped with the recent version.
     */
    private TreeMap getUsableComponents() {
        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.entry(0L, this, "getUsableComponents");
        }

        Preferences pref = ExtendedPreferences.forName(USABLE_PATH);
        String[] components = pref.keys();

        TreeMap retval = new TreeMap();

        for (int i = 0; i < components.length; i++) {
            int loc = components[i].indexOf('@');
            String compName;
            String version;

            // A key without '@' is treated as a component with an empty version; the empty version
            // never wins in isGreaterThan, since it does not parse as a number.
            if (loc == -1) {
                compName = components[i];
                version = EMPTY_STRING;
            } else {
                compName = components[i].substring(0, loc);
                version = components[i].substring(loc + 1);
            }

            String storedVersion = (String) retval.get(compName);

            if (storedVersion == null) {
                retval.put(compName, version);
            } else if (isGreaterThan(version, storedVersion)) {
                retval.put(compName, version);
            }
        }

        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.exit(0L, this, "getUsableComponents", retval);
        }

        return retval;
    }

    /**
     * Instantiates a new product version using a given historyFile file.
     *
     * @param filename the name of the history file.
     *
     * @return the VersionedProduct object that has been initialized.
     */
    private VersionedProduct initProductFromHistory(String filename) throws IOException {
        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.entry(0L, this, "initProductFromHistory", filename);
        }

        // Strips the ".history" suffix, e.g. "orb.history" gives the product "orb".
        int basePartLength = filename.length() - (".history").length();
        String productName = filename.substring(0, basePartLength);

        Properties historyProp = null;
        Properties curVerProp = null;

        // Read the product history information
        String fullpath = this.versionBaseDir + filename;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(fullpath);
            historyProp = new Properties();
            historyProp.load(fis);
        } finally {
            if (fis != null) {
                fis.close();
            }
        }

        // Read the product version information;
        // it should be the last version in the history.
        String[] history = getHistory(historyProp);
        // The current version is taken as the last entry, so history must list versions oldest
        // first and hold at least one entry, or the index is out of range.
        String curVer = history[history.length - 1];
        String verFile = productName + '@' + curVer + ".ver";
        fullpath = this.versionBaseDir + verFile;
        fis = null;

        try {
            fis = new FileInputStream(fullpath);
            curVerProp = new Properties();
            curVerProp.load(fis);
        } finally {
            if (fis != null) {
                fis.close();
            }
        }

        VersionedProduct retval = new VersionedProduct(productName, curVerProp, historyProp);

        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.exit(0L, this, "initProductFromHistory", retval);
        }

        return retval;
    }

    /**
     * Instantiates a new product version using a given version file and product name.  This method can
     * only be reached when there is no history file available for this product.
     *
     * @param filename the name of the version file.
     * @param productName is the name of the product
     *
     * @return the VersionedProduct object that has been initialized.
     */
    private VersionedProduct initProductFromVersion(String filename, String productName)
            throws IOException {
        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.entry(0L, this, "initProductFromVersion",
                    filename, productName);
        }

        Properties historyProp = null;
        Properties curVerProp = null;

        // Read the product version information.
        String fullpath = this.versionBaseDir + filename;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(fullpath);
            curVerProp = new Properties();
            curVerProp.load(fis);
        } finally {
            if (fis != null) {
                fis.close();
            }
        }

        String currentVersion = curVerProp.getProperty("version");
        String[] versionHistory = new String[1];
        versionHistory[0] = currentVersion;

        historyProp = new Properties();
        // A product found only through its version file gets a history with just that version,
        // written out so the next start reads it through initProductFromHistory.
        historyProp.setProperty("history", currentVersion + ';');

        String historyFile = productName + ".history";
        fullpath = this.versionBaseDir + historyFile;
        writeProperties(historyProp, fullpath);

        VersionedProduct retval =
                new VersionedProduct(productName, curVerProp, historyProp);

        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.exit(0L, this, "initProductFromVersion",
                    retval);
        }

        return retval;
    }

    /**
     * Logs in as the ORB principal and keeps the resulting security context.
     */
    private void initializeSecurityContexts() {
        try {
            AuthenticationContext authCtx = new AuthenticationContext();
            // Initializing the authentication context for the ORB principal needs privileges,
            // hence doPrivileged; any failure is only logged and leaves orbSecCtx null.
            AccessController.doPrivileged(new AcnInitializeAction(authCtx,
                    "system/services/principals/orb"));
            this.orbSecCtx = authCtx.login();
        } catch (Exception e) {
            this.logger.exception(4L, this,
                    "initializeSecurityContexts", e);
        }
    }

    /**
     * Initializes the "deploys", "upgrades", and "removals" properties
     * in the property array from the cumulative deltas and removals.
     *
     * @param properties the version information.
     */
    private void initializeVersionInfo(Properties properties) {
        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.entry(0L, this, "initializeVersionInfo", properties);
        }

        TreeMap map = null;

        //latest usable version of each component
        map = getUsableComponents();

        if (map != null) {
            Vector componentsToDeploy = new Vector();
            Vector componentsToUpgrade = new Vector();
            Vector componentsToRetract = new Vector();

            String[] components = getCummlativeDeltas(properties);
            String[] removals = getComponentsToRetract(properties);

            for (int i = 0; i < components.length; i++) {
                // Every cumulative delta and removal must have the form name@version; without '@'
                // the substring call throws.
                int loc = components[i].indexOf('@');
                String componentName = components[i].substring(0, loc);
                String componentVersion = components[i].substring(loc + 1);
                String lookupVersion = (String) map.get(componentName);

                if (((IGate) this.trcLogger).isLogging()) {
                    this.trcLogger.text(1024L, this, "VersionObj",
                            componentName + "@" + componentVersion + "=" + lookupVersion);
                }

                if (lookupVersion == null) {
                    componentsToDeploy.add(components[i]);
                } else if (!lookupVersion.equals(componentVersion)) {
                    String entry = componentName + '@' + lookupVersion + '#' + components[i];
                    componentsToUpgrade.add(entry);
                }
            }

            for (int i = 0; i < removals.length; i++) {
                int loc = removals[i].indexOf('@');
                String componentName = removals[i].substring(0, loc);
                String componentVersion = removals[i].substring(loc + 1);
                String lookupVersion = (String) map.get(componentName);

                if (((IGate) this.trcLogger).isLogging()) {
                    this.trcLogger.text(1024L, this, "VersionObj",
                            componentName + "@" + componentVersion + "=" + lookupVersion);
                }

                // A removal is only carried out when the exact listed version is the usable one;
                // other versions are left alone.
                if (lookupVersion != null && lookupVersion.equals(componentVersion)) {
                    componentsToRetract.add(removals[i]);
                }
            }

            String deploys = convertToList(componentsToDeploy);
            String upgrades = convertToList(componentsToUpgrade);
            String retracts = convertToList(componentsToRetract);

            // These three keys overwrite any values the caller supplied in the version properties.
            properties.put("deploys", deploys);
            properties.put("upgrades", upgrades);
            properties.put("removals", retracts);
        }

        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.exit(0L, this, "initializeVersionInfo", properties);
        }
    }

    /**
     * Returns true if the left value is greater than the right value.
     *
     * @param lv left value
     * @param rv right value
     *
     * @return true if left value is greater than,
     * false if it's not.
     */
    static boolean isGreaterThan(String lv, String rv) {
        if (lv == null || rv == null) {
            return false;
        }

        try {
            boolean isEqual = lv.equals(rv);

            if (isEqual) {
                return false;
            }

            StringTokenizer token1 = new StringTokenizer(lv, ".");
            StringTokenizer token2 = new StringTokenizer(rv, ".");

            int length1 = token1.countTokens();
            int length2 = token2.countTokens();

            // Versions with a different number of parts are never ordered, e.g. "1.2" against
            // "1.2.0" gives false both ways.
            if (length1 != length2) {
                return false;
            }

            int[] left = new int[length1];
            int[] right = new int[length2];

            // Any part that is not an integer makes the comparison false rather than throwing.
            try {
                for (int i = 0; i < length1; i++) {
                    left[i] = Integer.parseInt(token1.nextToken().trim());
                    right[i] = Integer.parseInt(token2.nextToken().trim());
                }
            } catch (NumberFormatException e) {
                return false;
            }

            // Parts are compared left to right numerically, e.g. "1.10.0" is greater than "1.9.5"
            // because 10 > 9.
            for (int i = 0; i < length1; i++) {
                if (left[i] < right[i]) {
                    return false;
                } else if (left[i] > right[i]) {
                    return true;
                }
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        }

        return false;
    }

    /**
     * Indicates whether the proposed version is a valid upgrade of the current version.
     *
     * @param currentVersion is the version of the item currently on the local system.
     * @param proposedVersion is the candidate version.
     *
     * @return true if the incoming version is valid, and false if it's not.
     */
    private boolean isValidVersion(String currentVersion, String proposedVersion) {
        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.entry(0L, this, "isValidVersion",
                    currentVersion, proposedVersion);
        }

        boolean retval = isGreaterThan(proposedVersion, currentVersion);

        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.exit(0L, this, "isValidVersion", new Boolean(retval));
        }

        return retval;
    }

    /**
     * Not implemented.
     */
    public synchronized void removeLastPatch(String productName)
            throws IllegalStateException {
    }

    /**
     * Saves version information for the specified product to the file system.
     *
     * @param product the product that has had a version update
     */
    private void saveVersionInformation(VersionedProduct product) throws IOException {
        // Serialize version information
        Properties versionProp = product.getVersionProperties();

        String fullpath = this.versionBaseDir + product.productName + '@';
        fullpath = fullpath + product.currentVersion + ".ver";
        writeProperties(versionProp, fullpath);

        Properties historyProp = product.getHistoryProperties();
        fullpath = this.versionBaseDir + product.productName + ".history";
        writeProperties(historyProp, fullpath);
    }

    /**
     * returns a string representation of the product versioning history
     *
     * @return The versioning history of the products controlled by this object.
     */
    public synchronized String showOrbHistory() {
        if (this.currentState == UNINITIALIZED) {
            return "orb:\t1.1.0.0\n";
        } else {
            StringBuffer retval = new StringBuffer();

            for (int i = 0; i < this.products.length; i++) {
                retval.append(products[i].getHistory());
                retval.append("\n");
            }

            return retval.toString();
        }
    }

    /**
     * Initializes the ORB's security context on startup, and resets this object
     * when the ORB shuts down.
     *
     * @param event the engine state events, the new state, and the old state.
     */
    public void stateChange(StateEvent event) {
        // Startup is only the step from state runState - 1 to runState, and shutdown the reverse
        // step; other transitions are ignored.
        boolean startup = (event.getOldState() == runState - 1)
                && (event.getNewState() == runState);
        boolean shutdown = (event.getOldState() == runState)
                && (event.getNewState() == runState - 1);

        if (startup) {
            if (((IGate) this.trcLogger).isLogging()) {
                this.trcLogger.entry(0L, this, "stateChange-startup");
            }

            // Security setup waits for ORB startup and happens only once per initialization; an
            // UNINITIALIZED object never becomes ready for patches.
            if (this.currentState == INITIALIZED) {
                initializeSecurityContexts();

                this.currentState = READY_FOR_PATCHES;
            }

            if (((IGate) this.trcLogger).isLogging()) {
                this.trcLogger.exit(0L, this, "stateChange-startup");
            }
        } else if (shutdown) {
            if (((IGate) this.trcLogger).isLogging()) {
                this.trcLogger.entry(0L, this, "stateChange-shutdown");
            }

            if (this.patchListener != null) {
                this.patchListener.close();
            }

            // After shutdown the object reports the fixed version and refuses patches until it is
            // constructed again.
            this.currentState = UNINITIALIZED;

            if (((IGate) this.trcLogger).isLogging()) {
                this.trcLogger.exit(0L, this, "stateChange-shutdown");
            }
        }
    }

    /**
     * Starts a version update of the product. The properties are analyzed to
     * determine which components need to be deployed, upgraded, or removed.
     *
     * @param productName the name of the product.
     * @param verFile version properties to be deployed.
     *
     * @return the versioning properties invoked by this method.
     *
     * @throws IllegalStateException if this object is not ready for patches.
     * @throws PatchInProgressException if a patch is already in progress.
     * @throws IOException if there is an error in writing the versioning information.
     */
    public synchronized Properties updateVersion(String productName, Properties verFile)
            throws IllegalStateException, PatchInProgressException, java.io.IOException {
        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.entry(0L, this, "updateVersion",
                    productName, verFile);
        }

        if (this.currentState == PATCH_IN_PROGRESS) {
            throw new PatchInProgressException();
        } else if (this.currentState != READY_FOR_PATCHES) {
            throw new IllegalStateException("VersionObj is not initialized");
        }

        // Cleared first so that a failure below does not leave the previous patch's product in
        // place.
        this.productBeingPatched = null;

        // Product names are matched in lower case because VersionedProduct lower-cases the names
        // the constructor derives from the file names in the version directory.
        productName = productName.toLowerCase();

        // Must run before the product is created so that the computed deploys, upgrades and
        // removals are stored in the version file and seen by the new VersionedProduct.
        initializeVersionInfo(verFile);

        // Binary search compares VersionedProduct elements against a String key, so it relies on
        // the products array staying sorted and on VersionedProduct's comparison accepting a plain
        // product name; the name is lower-cased just above because product names were lower-cased
        // when the array was built.
        int productLoc = Arrays.binarySearch(this.products, productName);

        if (productLoc < 0) {
            this.productBeingPatched = addProduct(productName, verFile);
        } else {
            VersionedProduct oldVersion = this.products[productLoc];
            this.productBeingPatched = new VersionedProduct(oldVersion, verFile);
            this.products[productLoc] = this.productBeingPatched;
        }

        // A patch with nothing left to deploy is finished at once and never recycles the ORB.
        if (this.productBeingPatched.isComplete()) {
            this.productBeingPatched.setNeedsReboot(false);
            this.finalizePatch();
        } else {
            this.currentState = PATCH_IN_PROGRESS;
        }

        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.exit(0L, this, "updateVersion", verFile);
        }

        return verFile;
    }

    /**
     * Checks the jar file version against the versioned products.
     *
     * @param jarfileName name of the jar file to validate.
     * @param jarfileVersion version of the jar file to validate.
     *
     * @return 1 if this object is not initialized, 2 if no product knows the component,
     * otherwise the first other result of a product.
     */
    public synchronized int validVersion(String jarfileName, String jarfileVersion) {
        if (this.currentState == UNINITIALIZED) {
            return 1;
        }

        // Products are asked in sorted name order and the first answer other than 2 wins.
        for (int i = 0; i < this.products.length; i++) {
            int rc = products[i].validVersion(jarfileName, jarfileVersion);

            if (rc != 2) {
                return rc;
            }
        }

        return 2;
    }

    /**
     * Returns whether the given version properties are applicable to the current image.
     *
     * @return true if the patch is applicable, false if it's not.
     */
    public boolean validatePatch(String productName, Properties verFile) {
        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.entry(0L, this, "validatePatch",
                    productName, verFile);
        }

        // Unlike updateVersion, the name is not lower-cased here, so a mixed-case name misses the
        // sorted array and the patch is reported valid as a new product. This also dereferences
        // products, which is null when no product was found at construction.
        int productLoc = Arrays.binarySearch(this.products, productName);

        boolean isValid;

        if (productLoc < 0) {
            isValid = true;
        } else {
            String currentVersion = this.products[productLoc].currentVersion;
            String proposedVersion = verFile.getProperty("version", null);

            isValid = isValidVersion(currentVersion, proposedVersion);

            if (isValid) {
                // needsBootUpdates is never set, so validity depends only on whether some
                // component must change.
                boolean needsBootUpdates = false;
                boolean needsCompUpdates = false;

                initializeVersionInfo(verFile);

                String[] deploys = getComponentsToDeploy(verFile);
                String[][] upgrades = getComponentsToUpgrade(verFile);
                String[] retracts = getComponentsToRetract(verFile);

                // A newer version that changes no component is reported as not applicable.
                if (deploys.length == 0 && upgrades.length == 0 && retracts.length == 0) {
                    needsCompUpdates = false;
                } else {
                    needsCompUpdates = true;
                }

                isValid = (needsCompUpdates || needsBootUpdates);
            }
        }

        if (((IGate) this.trcLogger).isLogging()) {
            this.trcLogger.exit(0L, this, "validatePatch", new Boolean(isValid));
        }

        return isValid;
    }

    /**
     * Responsible for serializing the Properties object to the given file path.
     *
     * @param properties the Properties object to save.
     * @param fullpath the full path of the file where the properties object will be saved.
     */
    private void writeProperties(Properties properties, String fullpath)
            throws IOException {
        FileOutputStream fos = null;

        try {
            // The file is overwritten in full; a failed store can leave it truncated.
            fos = new FileOutputStream(fullpath);
            properties.store(fos, "Version Information");
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }
}
