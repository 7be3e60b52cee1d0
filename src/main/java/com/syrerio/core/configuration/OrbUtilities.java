package com.syrerio.core.configuration;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.Utilities;
import com.syrerio.util.configuration.Utilities.ImportHandler;
import com.syrerio.util.configuration.impl.BasePreferences;
import com.syrerio.util.configuration.impl.MetadataPreferences;
import com.syrerio.util.configuration.impl.PerThread;
import com.syrerio.util.lock.Lock;
import com.syrerio.util.logging.LogManagerFactory;

import java.beans.PropertyVetoException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Private utilities for use by the Preferences ORB implementation.
 */
public class OrbUtilities extends Utilities {
    private static final String COPYRIGHT = "\n" +
"Licensed Materials - Property of Example Vendor\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision="$Revision: @(#)28 1.1 orb/src/com/syrerio/core/configuration/OrbUtilities.java, mm_config, tks_1.1.0 00/12/11 19:22:50 $";

    private static final String CLASS_NAME = OrbUtilities.class.getName();
    
    static ILogger trcLogger = LogManagerFactory.getTraceLogger("cfg.orbutil");

    /**
     Name of resource bundle to use for messages.
     */
    private static final String ORBUTIL_OUTPUT_BUNDLE =
        "com.syrerio.core.configuration.Messages";

    /**
     Common lock used by all OrbUtilities to synchronize ownership changes.
     */
    static Lock ownershipLock = new Lock();

    /// API
    /**
     Reports, without removing anything, the preferences of all resources
     that have not been claimed by an owner, using the default locale.

     @throws IOException
     */
    public static void cleanup() throws IOException {
        // Passing false makes this a dry run that reports to standard output and changes
        // nothing.
        Writer out = new OutputStreamWriter(System.out);
        cleanup(Locale.getDefault(), out, false);
        out.flush();
    }

    /**
     Clean up all preferences under a node that have not been claimed by
     an owner.

     @param p The node for which to perform cleanup.
     @param nd a set of owned nodes and keys.
     @param l The locale for messages.
     @param out Where to write messages.
     @param doit true to actually remove nodes without owners
     and clear keys that don't have owners.

     @return true if the node or one of its descendants is owned.
     */
    protected static boolean cleanup(Preferences p, Ownership.NodeData nd,
                                     Locale l, Writer out, boolean doit) {
        // If the node is owned, do nothing, and
        // return true to indicate to parent that this node is
        // owned.
        if (nd.nodeIsOwned(p.fullName())) {
            // An owned node is left untouched and its children are not visited, so everything
            // below an owned node is kept.
            return true;
        }

        // proceed depth-first
        boolean descendantOwned = false;
        // Recurses into every child before deciding about this node, so a descendant that is owned
        // anywhere below stops its ancestors from being removed.
        Preferences [] children = ((BasePreferences)p).children(false);
        for (int i = 0; i < children.length; i++) {
            // The result of every child counts, not just the first owned one, so all unowned
            // siblings are still visited and cleaned.
            if (cleanup(children[i], nd, l, out, doit)) {
                descendantOwned = true;
            }
        }

        // A node with an owned descendant can only have its own keys cleared; removing it would
        // also remove the owned subtree.
        if (descendantOwned) {
            // can't remove this node but I can clear it
            if (p.keys().length > 0) {
                // write "cleared " + fullName to output
                try {
                    if (out != null) {
                        out.write(MessageFormat.format
                            (ResourceBundle.getBundle(ORBUTIL_OUTPUT_BUNDLE, l).getString
                                (doit ? "CLEARED_NODE" : "WOULD_CLEAR_NODE") + "\n",
                             new Object[] { p.fullName() }));
                    }
                } catch (IOException ioe) {
                    // The write is only a report, so a failed message does not stop the cleanup.
                    // The stack trace is printed and the removal or clear below still happens.
                    ioe.printStackTrace(); // can't propagate
                }
                // Clearing only happens when doit is true; otherwise the message is just a report
                // of what would be cleared.
                if (doit) p.clear();
            }
        }
        else {
            // write "removed " + fullName to output
            try {
                if (out != null) {
                    out.write(MessageFormat.format
                        (ResourceBundle.getBundle(ORBUTIL_OUTPUT_BUNDLE, l).getString
                            (doit ? "REMOVED_NODE" : "WOULD_REMOVE_NODE") + "\n",
                         new Object[] { p.fullName() }));
                }
            } catch (IOException ioe) {
                // Same as above: a failed report write does not prevent the removal that follows.
                ioe.printStackTrace(); // can't propagate
            }
            // Removes this node and everything below it, which is only reached when no descendant
            // is owned. The empty path names the node itself.
            if (doit) p.removeNode("");

        }
        // With doit true, the node is queued for flushing whether it was cleared, removed or left
        // unchanged. PerThread.cleanup in the resource-level overload comes after this walk.
        if (doit) PerThread.addToFlushList(p);
        // False tells the caller that nothing at or below this node is owned, so the caller may
        // remove its own subtree as well.
        return descendantOwned;
    }

    /**
     Reports, without removing anything, the preferences of a resource
     that have not been claimed by an owner, using the default locale.

     @param resource The resource to clean up.

     @throws IOException
     */
    public static void cleanup(Object resource) throws IOException {
        // Passing false makes this a dry run for a single resource, reported to standard output.
        Writer out = new OutputStreamWriter(System.out);
        cleanup(resource, Locale.getDefault(), out, false);
        out.flush();
    }

    /**
     Clean up all preferences of a resource that have not been claimed by
     an owner.

     @param resource The resource to clean up.  The default value of the
     OrbUtilities.import resource is the string ".orbdefaults".

     @param l The locale for messages.
     @param out Where to write messages.
     @param doit true to actually remove nodes without owners

     @throws IOException
     */
    public static void cleanup(Object resource, Locale l, Writer out, boolean doit)
        throws IOException {
//begin-trace
		if (((IGate) trcLogger).isLogging())
			trcLogger.entry(0L,CLASS_NAME,"cleanup",resource);
//end-trace

        getOwnershipLock();
        // Everything from here to the finally block runs under the ownership lock, so ownership
        // cannot change while unowned nodes are being decided on.
        try {
            ResourceHandler rh = ResourceHandler.getDefaultHandler();
            if (out != null) {
                out.write(MessageFormat.format
                    (ResourceBundle.getBundle(ORBUTIL_OUTPUT_BUNDLE, l).getString
                     ("RESOURCE_HEADER") + "\n", new Object[] {
                         rh.resourceToString(resource) }));
            }
            // the metadata resource is checked against metadata ownership
            cleanup(ExtendedPreferences.root
                    (resource), rh.resourceEquals
                    (BasePreferences.METADATA_RESOURCE, resource) ?
                    Ownership.getMetadataNodeData() : Ownership.getNodeData(),
                    l, out, doit);
            // Runs after the whole tree walk, which queued the changed nodes with
            // PerThread.addToFlushList.
            PerThread.cleanup();
        } catch (IOException ioe) {
            // An IOException from writing the header or from the walk is printed and not rethrown,
            // so the lock is still released and the caller sees a normal return.
            ioe.printStackTrace(); // can't propagate
        } finally {
            // Releases the lock in every case, including when an unchecked exception is thrown
            // from the walk.
            ownershipLock.release();
        }
//begin-trace
		if (((IGate) trcLogger).isLogging())
			trcLogger.exit(0L,CLASS_NAME,"cleanup");
//end-trace
    }

    /**
     Clean up all preferences of every resource that have not been claimed
     by an owner.

     @param l The locale for messages.
     @param out Where to write messages.
     @param doit true to actually remove nodes without owners

     @throws IOException

     @see #cleanup(Object, Locale, Writer, boolean)
     */
    public static void cleanup(Locale l, Writer out, boolean doit)
        throws IOException {
        // Each resource is cleaned separately, and each one takes and releases the ownership lock,
        // so the lock is not held across the whole list.
        Object [] resources = ExtendedPreferences.listResources();
        for (int i = 0; i < resources.length; i++) {
            cleanup(resources[i], l, out, doit);
        }
    }

    /**
     Returns an {@link ExtendedPreferences} object for each node
     that a component participates in for the specified version at the
     specified resource.

     @param resource The resource whose content is to be placed
     under configuration management.
     @param component The component.
     @param version The version.
     */
    public static ExtendedPreferences [] forComponent(Object resource,
                                                      String component,
                                                      String version) {
        String [] nodeNames = Ownership.getNodes(component, version);
        ExtendedPreferences [] result =
            new ExtendedPreferences [nodeNames.length];
        // Looks up the node names owned by this component and version; the array has one entry per
        // name, in the order given, and is empty if nothing is owned.
        for (int i = 0; i < result.length; i++) {
            result[i] = ExtendedPreferences.forName(resource, nodeNames[i]);
        }
        return result;
    }

    /**
     Grab the ownership lock, ignoring interrupts.
     */
    static void getOwnershipLock() {
        boolean reinterrupt = false;
        while (true) {
            try {
                // Loops until the exclusive lock is held. An InterruptedException only records
                // that an interrupt happened and the acquire is tried again, so callers never go
                // on without the lock.
                ownershipLock.acquireExclusive();
                break;
            } catch (InterruptedException iex) {
                reinterrupt = true;
            }
        }
        if (reinterrupt) {
            // Restores the interrupt status swallowed by the loop above, so code further up the
            // stack still sees that the thread was interrupted.
            Thread.currentThread().interrupt();
        }
    }

    /**
     Imports data for a particular component and version from the
     specified InputStream.  The data is imported into
     the resource ".orbdefaults".

     @param component The name of the component for which data is to
     be imported.
     @param version The version of the data to be imported.
     @param is The InputStream to import from.

     @throws SAXException If there is any problem parsing the data.
     @throws IOException If there is any problem writing the data.
     @throws FileNotFoundException If the file can't be opened.
     */
    public static void importXML(String component, String version,
                                 InputStream is)
        throws SAXException, IOException, FileNotFoundException {
        // Import and ownership recording run under the same lock as cleanup, so a cleanup cannot
        // remove data that is only half imported.
        getOwnershipLock();
        try {
            importXML(is,
                      ".orbdefaults",
                      new OrbImportHandler(component, version));
        } finally {
            ownershipLock.release();
        }
    }

    /**
     Imports data for a particular component and version from the
     specified InputStream.

     @param component The name of the component for which data is to
     be imported.
     @param version The version of the data to be imported.
     @param is The InputStream to import from.
     @param resource The resource to import into.

     @throws SAXException If there is any problem parsing the data.
     @throws IOException If there is any problem writing the data.
     @throws FileNotFoundException If the file can't be opened.
     */
    public static void importXML(String component, String version,
                                 InputStream is,
                                 Object resource)
        throws SAXException, IOException, FileNotFoundException {
        // Same locking as the other import entry points.
        getOwnershipLock();
        try {
            importXML(is, resource, new OrbImportHandler(component, version));
        } finally {
            ownershipLock.release();
        }
    }

    /**
     Imports data for a particular component and version from an external XML document
     having the specified name.  The data is imported into
     the resource ".orbdefaults".

     @param component The name of the component for which data is to
     be imported.
     @param version The version of the data to be imported.
     @param filename The name of a file containing
     an XML document to import from or a URL pointing
     to an XML document to import from.

     @throws SAXException If there is any problem parsing the data.
     @throws IOException If there is any problem writing the data.
     @throws FileNotFoundException If the file can't be opened.
     */
    public static void importXML(String component, String version,
                                 String filename)
        throws SAXException, IOException, FileNotFoundException {
        // Same locking as the other import entry points.
        getOwnershipLock();
        try {
            importXML(filename, ".orbdefaults",
                      new OrbImportHandler(component, version));
        } finally {
            ownershipLock.release();
        }
    }

    /**
     Imports data for a particular component and version from an external XML document
     having the specified name.

     @param component The name of the component for which data is to
     be imported.
     @param version The version of the data to be imported.
     @param filename The name of a file containing
     an XML document to import from or a URL pointing
     to an XML document to import from.
     @param resource The resource to import into.

     @throws SAXException If there is any problem parsing the data.
     @throws IOException If there is any problem writing the data.
     @throws FileNotFoundException If the file can't be opened.
     */
    public static void importXML(String component, String version,
                                 String filename,
                                 Object resource)
        throws SAXException, IOException, FileNotFoundException {
        // Same locking as the other import entry points.
        getOwnershipLock();
        try {
            importXML(filename, resource,
                      new OrbImportHandler(component, version));
        } finally {
            ownershipLock.release();
        }
    }

    /**
     Imports data for a particular component and version from the DOM node passed in.

     @param component The name of the component for which data is to
     be imported.
     @param version The version of the data to be imported.
     @param config XML DOM node to import from.
     @param defaultResource The resource to be imported to or null.

     @throws IOException If there is any problem writing the data.

     @see Ownership
     */
    public static void importXML(String component, String version,
                                 Element config, Object defaultResource)
        throws IOException {
        // Same locking as the other import entry points.
        getOwnershipLock();
        try {
            importXML(config, defaultResource,
                      new OrbImportHandler(component, version));
        } finally {
            ownershipLock.release();
        }
    }

    /**
     Imports data from the command line.<br>
     Usage: java com.syrerio.core.configuration.OrbUtilities [-component component] [-version version]
         [-resource resource] [-jar jarFileName] [-import (filename | URL)]+
     <br>Example: java com.syrerio.core.configuration.OrbUtilities -component SystemProperties
     -version 1.0 -resource .orbdefaults -import entitlement.def
     <br>Note: -component and -version are optional.  If no -component and -version
     are specified, complete metadata regarding ownership must be specified.

     @param args The arguments described in Usage.
     */
    public static void main(String [] args)
        throws SAXException, IOException, FileNotFoundException {
        String component = null, version = null;
        Object resource = ".orbdefaults";
        String jar = null;
        // Arguments are handled in order, so -component, -version, -resource and -jar only affect
        // the -import options that come after them. For example, "-import a.xml -component X"
        // imports a.xml with a null component.
        for (int i = 0; i < args.length; i++) {
            try {
                if (args[i].equals("-component")) {
                    // If the flag is the last argument, this index runs past the end, and the
                    // ArrayIndexOutOfBoundsException is reported below as a missing argument.
                    i++;
                    component = args[i];
                } else if (args[i].equals("-import")) {
                    // Each -import builds a new handler from the component and version set so far.
                    // Without -jar, the name is read as a file or URL; with -jar, it is looked up
                    // in that jar.
                    if (jar == null)
                        Utilities.importXML(args[++i], resource,
                                            new OrbImportHandler(component, version));
                    else
                        Utilities.importXML(jar, args[++i], resource,
                                            new OrbImportHandler(component, version));
                } else if (args[i].equals("-jar")) {
                    jar = args[++i];
                } else if (args[i].equals("-resource")) {
                    ResourceHandler defaultHandler =
                            ResourceHandler.getDefaultHandler();
                    resource = defaultHandler.stringToResource(args[++i]);
                } else if (args[i].equals("-version")) {
                    version = args[++i];
                } else {
                    // An unknown option prints the usage message and stops, and any later -import
                    // is not processed.
                    System.out.println(orbUtilUsageMessage());
                    return;
                }
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                // After the increment, i-1 is the flag whose value was missing. For example, with
                // args {"-version"}, i is 1 and args[0] is "-version".
                System.out.println(missingArgMessage(args[i-1]));
                System.out.println(orbUtilUsageMessage());
                return;
            }
        }
    }

    /**
     Constructs a nicely formatted usage message.

     @return A usage message for the command-line invocation of
     the {@link #main(String[])} method.
     */
    static String orbUtilUsageMessage() {
        ResourceHandler rh = ResourceHandler.getDefaultHandler();
        String defaultResource =
            rh.resourceToString(rh.getDefaultImportResource());
        return MessageFormat.format
            (ResourceBundle.getBundle(ORBUTIL_OUTPUT_BUNDLE).getString
             ("ORBUTILITIES_USAGE") + "\n", new Object [] { defaultResource });
    }

    /**
     Offers to a metadata parent all children's VetoableChangeEvent objects
     with a key of key, a newValue of newValue, and an oldValue determined
     by inheritance.

     @param p The metadata parent on which to poll
     the VetoableChangeListener objects.

     @param key The key of the metadata attribute being modified.
     @param newValue The proposed value for the metadata attribute.

     @exception PropertyVetoException Thrown if a ConfigurationLockException or a
     PropertyVetoException is thrown by a VetoableChangeListener.
     @exception IllegalStateException If the metadata node has been removed.
     */
    public static void pollVetoers(Preferences p, String key, String newValue)
        throws PropertyVetoException, IllegalStateException {
            ((MetadataPreferences)p).pollVetoers(key, newValue);
    }

    /**
     * Remove all ownership on nodes and keys for the specified component
     * and version.  This method does <b>NOT</b> remove preference/metadata data
     * from any ExtendedPreferences object, it only removes ownership
     * data.
     *
     * @param component The component.
     * @param version The version.
     */
    public static void uninstallComponent(String component, String version) {
//begin-trace
		if (((IGate) trcLogger).isLogging())
			trcLogger.entry(0L,CLASS_NAME,"uninstallComponent",component, version);
//end-trace
        getOwnershipLock();
        // Only ownership records are removed here. A later cleanup with doit set is what removes
        // data that is no longer owned.
        try {
            Ownership.removeOwnership(component, version);
        } finally {
            // The release and the trace exit are in finally, so both happen even if
            // removeOwnership throws.
            ownershipLock.release();
            //begin-trace
            if (((IGate) trcLogger).isLogging())
                trcLogger.exit(0L,CLASS_NAME,"uninstallComponent");
            //end-trace
        }
    }

    /// auxiliary classes
    /**
     The ORB implementation of {@link ImportHandler}.
     Uses supplied component and version to set owner of the data.
     A data item ({@link ImportHandler#handleData}) is owned by
     the supplied component and version iff
     * The data resource is not equal to the whence resource (i.e.
     it's not a default value), or
     * There is no currently existing value for the data, or
     * The existing value equals the imported value.

     @see ImportHandler
     @see Ownership
    */
    static class OrbImportHandler implements ImportHandler {
        String component, version;

        OrbImportHandler(String component, String version) {
            this.component = component;
            this.version = version;
        }

        /**
        Handler called when data is imported (name-value pair).

        Sets the owner with Ownership.addKeyOwner(ep, key,
        component, version) after storing the value, unless an
        existing value differs from the imported one.
        */
        public void handleData(Object resource, String node,
                               String key, String value) {
            boolean setAsOwner = true;
            ExtendedPreferences ep = ExtendedPreferences.forName(
                    resource, node);
            String oldValue = ep.getRaw(key);
            // The value is stored when there is none yet, or when the current value comes from
            // another resource (an inherited default). A local value is never overwritten here.
            if ((oldValue == null) // no old value
                || // or resource different => default value
                !(ResourceHandler.getDefaultHandler().resourceEquals
                  (ep.whence(key), resource))) {
                ((Preferences) ep).put(key, value);
                // Changed nodes are queued for flushing, not written immediately.
                PerThread.addToFlushList(ep);
            } else if (!oldValue.equals(value)) {
                if (component != null && version != null)
                    OrbLogging.msgLogger.message(2L, this, "handle",
                                      "CHANGE_DATA_COMP", new Object [] {
                                          key, node, component, version });
                else OrbLogging.msgLogger.message(2L, this, "handle",
                                       "CHANGE_DATA", key, node);
                // A conflicting local value is kept, and this component does not become its owner.
                // An equal value still gains the owner.
                setAsOwner = false;
            }
            if (setAsOwner)
                Ownership.addKeyOwner(ep, key, component, version);
        }

        /**
        Handler called when metadata is imported.
        */
        public void
            handleMetadata(Object resource, String node,
                           String key,
                           String metadataKey, String metadataValue) {
            // Metadata ownership needs both a component and a version, unlike data, which can be
            // imported with null values.
            if (component == null) {
                OrbLogging.msgLogger.message(4L, this, "handle",
                                  "MISSING_PARAMETER", "-component");
                throw new IllegalArgumentException("-component");
            }
            if (version == null) {
                OrbLogging.msgLogger.message(4L, this, "handle",
                                  "MISSING_PARAMETER", "-version");
                throw new IllegalArgumentException("-version");
            }
            boolean setAsOwner = true;
            ExtendedPreferences ep = ExtendedPreferences.forName(
                    resource, node).metadata(key);
            if (metadataKey.equals("vetoableChangeClass")) {
                metadataKey = metadataKey + '.' + component + '@' + version;
            }
            String oldValue = ep.getRaw(metadataKey);
            if (oldValue == null) {
                ((Preferences) ep).put(metadataKey, metadataValue);
                PerThread.addToFlushList(ep);
            } else if (!oldValue.equals(metadataValue)) {
                OrbLogging.msgLogger.message(2L, this, "handle",
                                  "CHANGE_METADATA_COMP", new Object [] {
                                      metadataKey, key, node, component, version
                                  });
                // As with data, an existing different metadata value is kept and no owner is
                // added.
                setAsOwner = false;
            }
            if (setAsOwner)
                Ownership.addKeyOwner(ep, metadataKey, component, version);
        }

        /**
        Handler called when a node is imported.
        */
        public void handleNode(Object resource, String node) {
            PerThread.addToFlushList(ExtendedPreferences.forName
                                     (resource, node));
            // The node is owned even when it already existed. This is what makes cleanup treat it
            // and everything under it as claimed.
            Ownership.addNodeOwner(resource, node, component, version);
        }
    }
}
