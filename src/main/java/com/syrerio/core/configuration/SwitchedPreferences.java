package com.syrerio.core.configuration;

import com.ibm.logging.ILogger;
import com.syrerio.util.OddJobs;
import com.syrerio.util.WorkQueue;
import com.syrerio.util.j2sdk13.TimerTask;
import com.syrerio.util.configuration.NodeChangeEvent;
import com.syrerio.util.configuration.NodeChangeListener;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.impl.BasePreferences;
import com.syrerio.util.configuration.impl.DataStore;
import com.syrerio.util.configuration.impl.PersistedPreferences;
import com.syrerio.util.configuration.impl.PreferencesLock;
import com.syrerio.util.configuration.impl.Synchronize;
import com.syrerio.util.logging.LogManagerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/** an instance of SwitchedPreferences switches between file- and directory-based data
    sources based on the availability of data in the directory.
    If the resource of which this SwitchedPreferences is a part has been synchronized with
    the directory and the directory is available, access to the node
    goes to the directory.  Otherwise, access goes to the file.
    <p>
    SwitchedPreferences provides the policy for synchronizing the two data sources.
    <p>
    In particular, the following rules apply:<br>
    1. When the file is a backup and the directory is available:
     copy the data from the directory to the file and switch to reading and writing directory
    2. When the file is the temporary master:
       read from the file and copy to the directory when the directory is available.
    3. When an error occurs when copying data from the file to the directory,
       stay in file-based mode.
    @see DirectoryDataStore
    @see PersistedPreferences
*/
public class SwitchedPreferences extends BasePreferences implements DataStore.ReadyListener {

    static final private String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Corp.\n";
    static final private String sClassRevision = "$Revision: @(#)36 1.1.1.4 orb/src/com/syrerio/core/configuration/SwitchedPreferences.java, mm_config, tks_1.1.0 01/05/03 17:58:00 $";

    static ILogger trcLogger = LogManagerFactory.getTraceLogger("cfg.swprefs");

    static boolean cachingDirectoryData = true;
    static final String TIMESTAMP_NODE = ".timestamp";
    static final String TIMESTAMP_KEY = "timestamp";
    static Map tsNodes = new HashMap(11);
    static SimpleDateFormat tsFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS z");

    static ThreadLocal topLevelFlush = new ThreadLocal();

    DirectoryPreferences dir;
    PersistedPreferences file;

    int state;
    static final int NOT_ROOT = 0;
    static final int NO_DIR_FILE_TEMP_MASTER = 1;
    static final int NO_DIR_FILE_BACKUP = 2;
    static final int DIR_FILE_BACKUP = 3;

    // Background daemon thread that flushes queued file nodes
    static WorkQueue flusher = new WorkQueue("switched-prefs-flusher") {
        {
            setDaemon(true);
            setPriority(2);
            start();
        }

        public void processWorkItem(Object o) {
            try {
                if (trcLogger.isLogging()) {
                    trcLogger.text(1024L, this, "processWorkItem", "flushing " + o);
                }
                ((PersistedPreferences)o).flush2();
            }
            catch (IOException e) { }
        }
    };

/** construct a SwitchedPreferences with the given name, resource, and function.
    @param parent the parent Preferences of this node.  If parent is null, this node is the root node.
    @param name the relative name of the node
    @param resource the resource associated with this node
    @param function the function associated with this node
    @param dirPrefs DirectoryPreferences whose parent and name are the same as those
           passed in.
    @param filePrefs PersistedPreferences whose parent and name are the same as those
           passed in.
*/
    public SwitchedPreferences(final Preferences parent, final String name, final Object resource, final String function,
                               final PersistedPreferences dirPrefs, final PersistedPreferences filePrefs) {
        super(parent, name, resource, function);

        // The directory side must have authority 1 and the file side 3 or 2; the root-only logic
        // below treats file authority 3 as backup and the other as temporary master.
        if (dirPrefs.getAuthority() != 1) {
            throw new IllegalArgumentException();
        }
        final int fileAuth = filePrefs.getAuthority();
        if ((fileAuth != 3) &&
            (fileAuth != 2)) {
            throw new IllegalArgumentException();
        }
        this.dir = (DirectoryPreferences)dirPrefs;
        this.file = filePrefs;
        // The state decision, the listener registration and the choice of the next store are made
        // under the global lock, so a ready or notReady event cannot land between them.
        PreferencesLock.acquire();
        try {
            // If this is the root, add ourselves as a listener for NotReady and Ready events
            // and synchronize the file and directory prefs appropriately.
            if (parent == null) {
                DirectoryDataStore dds = (DirectoryDataStore)dirPrefs.getDataStore();
                // Only the root registers for ready events; its state is shared by the whole tree
                // through getState.
                dds.addReadyListener(this);
                // The file is a backup: if the directory is ready, its contents are copied down;
                // otherwise the tree reads the possibly stale file until ready arrives.
                if (fileAuth == 3) {
                    if (dds.isReady(resource, "/")) {
                        this.state = DIR_FILE_BACKUP;
                        try {
                            dds.beginResynch(resource);
                            copyToFile();
                            // While directory data is cached, the resynch stays open after the
                            // copy; it is ended by notReady or by ready when caching is off.
                            if (!cachingDirectoryData) {
                                dds.endResynch(resource);
                            }
                        }
                        catch (final IOException io) {
                            io.printStackTrace();
                        }
                    }
                    else {
                        this.state = NO_DIR_FILE_BACKUP;
                    }
                }
                else {
                    if (dds.isReady(resource, "/")) {
                        try {
                            // The file is the temporary master: its data replaces the directory's,
                            // and only after that succeeds is the file demoted to backup.
                            copyToDir();
                            if (cachingDirectoryData) {
                                dds.beginResynch(resource);
                            }
                            filePrefs.setAuthority(3);
                            this.state = DIR_FILE_BACKUP;
                        }
                        catch (final IOException io) {
                            io.printStackTrace();
                            this.state = NO_DIR_FILE_TEMP_MASTER;
                        }
                    }
                    else {
                        this.state = NO_DIR_FILE_TEMP_MASTER;
                    }
                }
            }
            else {
                this.state = NOT_ROOT;
            }
            
            dirPrefs.addWeakPropertyChangeListener(this);
            dirPrefs.addWeakNodeChangeListener(this);

            if ((getState() == NO_DIR_FILE_TEMP_MASTER) ||
                (getState() == NO_DIR_FILE_BACKUP)) {
                setNext(filePrefs);
            }
            else {
                setNext(dirPrefs);
            }

            // If this is the root and a timestamp node is found under the root,
            // add it to the tsNodes map.
            if ((parent == null) && childExists(TIMESTAMP_NODE)) {
                tsNodes.put(resource, child(TIMESTAMP_NODE, false));
            }
        }
        finally {
            PreferencesLock.release();
        }
        if (trcLogger.isLogging()) {
            trcLogger.text(2048L, this, "<init>", this.toString());
        }
    }

/** add a weak NodeChangeListener to this node. */
    public void addWeakNodeChangeListener(final NodeChangeListener ncl) {
        // BasePreferences creates the set and adds under the preferences lock.
        super.addWeakNodeChangeListener(ncl);
    }

/** add a weak PropertyChangeListener to this node. */
    public void addWeakPropertyChangeListener(final PropertyChangeListener pcl) {
        // BasePreferences creates the set and adds under the preferences lock.
        super.addWeakPropertyChangeListener(pcl);
    }

/** get the named child, perhaps creating it in the process.
    @param name relative name of child to return
    @param create flag indicating whether to create if the named node doesn't exists
    @return the named child
*/
    public Preferences child(final String name, final boolean create) {
        BasePreferences result;
        PreferencesLock.acquire();
        try {
            result = cache().get(resource, fullName(name));
            if (result == null) {
                // Both underlying children are created or looked up with the same create flag, so
                // the file and directory trees keep matching shapes.
                result = new SwitchedPreferences(this, name, resource, super.function, 
                                                 (PersistedPreferences)dir.child(name, create), 
                                                 (PersistedPreferences)file.child(name, create));
                if (create) 
                    ((BasePreferences)result).created();
                cache().put(result);
            }
            else if (create)
                ((BasePreferences)result).createdFromCache();
        }
        finally {
            PreferencesLock.release();
        }
        return result;
    }

/** return the named child (for this node itself).  This is a helper method
    for child, and it is implemented by BasePreferences implementors.
    @param name relative name of child to get
    @return the named child
*/
    protected BasePreferences child2(final String name) {
        // Shouldn't ever be called - note that it isn't synchronized
        throw new UnsupportedOperationException("SwitchedPreferences.child2");
    }

/** synchronize this node's data into the directory
    @exception IOException thrown if an error occurs
*/
    protected void copyToDir() throws IOException {
        DirectoryDataStore dds = (DirectoryDataStore)this.dir.getDataStore();
        String resStr = ResourceHandler.getDefaultHandler().resourceToString(resource);
        OrbLogging.msgLogger.message(1L, this, "copyToDir", "IMPORT_RESOURCE", resStr);
        // The resource's directory context is wiped first so that entries absent from the file do
        // not survive the import.
        String resContext = dds.getContextName(resource, "/");
        // Remove the existing context for the resource, assuming it even exists
        if (!dds.deleteDirs(resContext, true)) {
            throw new IOException("could not remove " + resStr + " from directory");
        }
        dds.beginResynch(resource);
        // The file is the source here and the directory the target; copyToFile uses the opposite
        // order.
        Synchronize.synchronize(file, dir, 31, true);
        dds.endResynch(resource);
        this.dir.bulkFlush();
    }

/** synchronize this node's data into the file
    @exception IOException thrown if an error occurs
*/
    protected void copyToFile() throws IOException {
        copyToFile(true);
    }

/** synchronize this node's data into the file
    @param recursive if true, child nodes are synchronized as well
    @exception IOException thrown if an error occurs
*/
    protected void copyToFile(final boolean recursive) throws IOException {
        // The file is flushed at once so that the backup on disk reflects the directory even if
        // the process stops afterwards.
        Synchronize.synchronize(dir, file, 31, recursive);
        ((BasePreferences)file).flush();
    }

/** make an existing object "created" without any listener notification.  In other words,
    the object was retrieved from the cache
*/
    public void createdFromCache() {
        PreferencesLock.acquire();
        try {
            ((BasePreferences)this).created();
            dir.createdFromCache();
            ((BasePreferences)file).createdFromCache();
        }
        finally {
            PreferencesLock.release();
        }
    }

/** effect any pending changes and notify listeners.  When data was written by the
    top-level flush on this thread, the resource's timestamp is updated.
    @return true if data was written
    @exception IOException exception writing data
*/
    public boolean flush2() throws IOException {
        // A backup-only tree with no directory cannot be flushed, because writes go through the
        // directory preferences; the caller is told the directory is unavailable instead.
        if (getState() == NO_DIR_FILE_BACKUP) { throw new DirectoryNotAvailableException(); }

        // If a top-level flush has not yet been registered on this thread, this must be
        // the top-level flush.  Make a note of that.
        if (topLevelFlush.get() == null) {
            topLevelFlush.set(this);
        }
        try {
            boolean dataWritten = super.flush2();
            if (dataWritten) {
                // If this is the top-level flush, modify the timestamp for the resource.
                if (topLevelFlush.get() == this) {
                    SwitchedPreferences ts = (SwitchedPreferences)tsNodes.get(resource);
                    // The timestamp node itself is skipped; writing it during its own flush would
                    // recurse back into this path.
                    if (ts != null && ts != this) {
                        ResourceHandler rh = ResourceHandler.getDefaultHandler();
                        try {
                            String resName = rh.resourceToString(rh.getDefaultResource());
                            // The value combines the default resource name with the local time at
                            // millisecond precision, for example "res 2001/05/03 17:58:00.123
                            // CDT"; timestampsMatch compares it as an opaque string.
                            String newTS = resName + " " + tsFormatter.format(new Date());
                            if (trcLogger.isLogging()) {
                                trcLogger.text(1024L, this, "flush2", "timestamp for " +
                                               resource + " updated to " + newTS);
                            }
                            ts.put(TIMESTAMP_KEY, newTS);
                            ((BasePreferences)ts).flush();
                        }
                        catch (IllegalStateException ise) { }
                    }
                }
            }
            return dataWritten;
        }
        finally {
            // Cleared in finally by the top-level flush only, so an exception cannot leave a stale
            // marker that would block the timestamp update on this thread's next flush.
            if (topLevelFlush.get() == this) {
                topLevelFlush.set(null);
            }
        }
    }

/** @return the priority of this node's data store */
    public int getPriority() {
        return 1;
    }

/** @return the state of this Preferences tree */
    protected int getState() {
        // State is held only on the root; non-root nodes have NOT_ROOT, so the parent chain is
        // walked to the top.
        SwitchedPreferences sp = this;
        while (((Preferences)sp).parent != null) {
            sp = (SwitchedPreferences)((Preferences)sp).parent;
        }
        return sp.state;
    }
    
/** handle additions on the directory tree */
    protected NodeChangeEvent handleChildAdded(final NodeChangeEvent nce) {
        // If the event is on the directory preferences, add a node to the file preferences
        if (nce.getSource() == dir) {
            String nn = nce.getNodeName();
            // Nodes already in the file are left alone, so a duplicate add event does not recreate
            // them or queue another flush.
            if (!file.nodeExists(nn)) {
                PersistedPreferences pp = (PersistedPreferences)file.node(nn);
                // Flush the new file node asynchronously
                flusher.queueWorkItem(pp);
            }
            if ((parent == null) && TIMESTAMP_NODE.equals(nn)) {
                final Object copyResource = resource;
                // The lookup runs later on another thread rather than inside the event callback;
                // the resource is copied into a final local for the anonymous class.
                OddJobs.schedule(new TimerTask() {
                    public void run() {
                        tsNodes.put(copyResource, child(TIMESTAMP_NODE, false));
                    }
                }, 0);
            }
            return super.handleChildAdded(nce);
        }
        return null;
    }

/** handle removals on the directory tree */
    protected NodeChangeEvent handleChildRemoved(final NodeChangeEvent nce) {
        // If the event is on the directory preferences, remove the node in the file preferences
        if (nce.getSource() == dir) {
            String nn = nce.getNodeName();
            if (file.nodeExists(nn)) {
                PersistedPreferences pp = (PersistedPreferences)file.child(nn, false);
                pp.removeNode("");
                // Flush the removal to the file asynchronously
                flusher.queueWorkItem(pp);
            }
            if ((parent == null) && TIMESTAMP_NODE.equals(nn)) {
                tsNodes.remove(resource);
            }
            return super.handleChildRemoved(nce);
        }
        return null;
    }

/** handle changes to properties on the directory tree */
    protected PropertyChangeEvent handlePropertyChange(final PropertyChangeEvent pce) {
        if (pce.getSource() == dir) {
            // A null new value means the property has been removed: remove it from the
            // file preferences, and then schedule a flush using the worker thread.
            if (pce.getNewValue() == null) {
                // Only if the file node still exists
                if (file.nodeExists("")) {
                    file.remove(pce.getPropertyName());
                    flusher.queueWorkItem(file);
                }
            }
            // Otherwise, the property has been set - add the node to the file preferences first if it doesn't
            // exist yet and then set the property
            else {
                // A property set on a directory node missing from the file first creates the whole
                // path from the file root; fullName minus its leading slash gives the relative
                // path.
                if (!file.nodeExists("")) {
                    Preferences root = file;
                    while (root.parent() != null) {
                        root = root.parent();
                    }
                    root.node(file.fullName().substring(1));
                }
                file.put(pce.getPropertyName(), (String)pce.getNewValue());
                flusher.queueWorkItem(file);
            }
            return super.handlePropertyChange(pce);
        }
        return null;
    }

/** invalidate the cached timestamp for this node's resource if one exists */
    protected void invalidateCachedTimestamp() {
        SwitchedPreferences ts = (SwitchedPreferences)tsNodes.get(resource);
        if (ts == null) {
            if (trcLogger.isLogging()) {
                trcLogger.text(1024L, this, "invalidateCachedTimestamp", "no timestamp for " + resource);
            }
            return;
        }
        // Writing a value that cannot equal any directory timestamp makes the next timestampsMatch
        // fail, which forces a full resynchronisation.
        ts.file.put(TIMESTAMP_KEY, "invalidated");
        try {
            ((BasePreferences)ts.file).flush();
        }
        catch (final IOException io) {
            OrbLogging.msgLogger.exception(512L, this, "invalidateCachedTimestamp", io);
        }
    }

/** DataStore.ReadyListener: the directory is no longer ready for this resource */
    public void notReady(final DataStore.ReadyEvent re) {
        if (trcLogger.isLogging()) {
            trcLogger.text(1024L, this, "notReady", this.toString());
        }
        PreferencesLock.acquire();
        try {
            DirectoryDataStore dds = (DirectoryDataStore)dir.getDataStore();
            // The resource is marked unavailable before switching, so later directory access for
            // it is refused rather than attempted.
            dds.setResourceReady(resource, false);
            // A temporary master stays as it is; only a directory-backed tree falls back to
            // NO_DIR_FILE_BACKUP.
            if (state == DIR_FILE_BACKUP) {
                state = NO_DIR_FILE_BACKUP;
            }
            switchToFile();
            dds.endResynch(resource);
        }
        finally {
            PreferencesLock.release();
        }
    }

/** does nothing */
    static protected void orbInitialized() { }
    
/** store a new value into this Preference node through the directory preferences.
    @param key key to store
    @param value value to map key to
    @return the old value for key
*/
    public String put(final String key, final String value) {
        // All writes go to the directory regardless of the active store; the file is updated
        // through handlePropertyChange.
        return dir.put(key, value);
    }

/** DataStore.ReadyListener: the directory is now ready for this resource */
    public void ready(final DataStore.ReadyEvent re) {
        if (trcLogger.isLogging()) {
            trcLogger.text(1024L, this, "ready", this.toString());
        }
        PreferencesLock.acquire();
        try {
            DirectoryDataStore dds = (DirectoryDataStore)dir.getDataStore();
            // The file was master: its data is pushed up, and the tree switches to the directory
            // only once that succeeds; on failure it stays on the file.
            if (state == NO_DIR_FILE_TEMP_MASTER) {
                try {
                    copyToDir();
                    if (cachingDirectoryData) {
                        dds.beginResynch(resource);
                    }
                    file.setAuthority(3);
                    switchToDir();
                    state = DIR_FILE_BACKUP;
                }
                catch (final IOException io) {
                    io.printStackTrace();
                }
            }
            else {
                // We were using the file but now the directory is ready for this resource
                if (state == NO_DIR_FILE_BACKUP) {
                    try {
                        dds.setResourceReady(resource, true);

                        // Matching timestamps mean the file already holds the directory's data, so
                        // the copy is skipped and the directory cache is seeded from the file's
                        // layout.
                        if (timestampsMatch(true)) {
                            seedDirCache();
                            dir.refresh();
                        }
                        else {
                            String resStr = ResourceHandler.getDefaultHandler().resourceToString(resource);
                            OrbLogging.msgLogger.message(1L, this, "ready", "SYNCHRONIZING_RESOURCE", resStr);
                            dds.beginResynch(resource);
                            dir.refresh();
                            copyToFile();
                        }
                        if (!cachingDirectoryData) {
                            dds.endResynch(resource);
                        }
                        switchToDir();
                        state = DIR_FILE_BACKUP;
                    }
                    catch (final IOException io) {
                        io.printStackTrace();
                    }
                }
                else {
                    try {
                        if (timestampsMatch(true)) {
                            seedDirCache();
                            dir.refresh();
                        }
                        else {
                            String resStr = ResourceHandler.getDefaultHandler().resourceToString(resource);
                            OrbLogging.msgLogger.message(1L, this, "ready", "SYNCHRONIZING_RESOURCE", resStr);
                            dds.beginResynch(resource);
                            dir.refresh();
                            copyToFile();
                        }
                        if (!cachingDirectoryData) {
                            dds.endResynch(resource);
                        }
                    }
                    catch (final IOException io) {
                        io.printStackTrace();
                    }
                }
            }
        }
        finally {
            PreferencesLock.release();
        }
    }

/** remove a key/value from this Preference node through the directory preferences.
    @param key key to remove
    @return the old value for key
*/
    public String remove(final String key) {
        return dir.remove(key);
    }

/** remove this node from the directory preferences tree. */
    protected void removeChild2() {
        // Remove this node from that tree
        dir.removeChild2();
    }

/** remove a weak NodeChangeListener from this node. */
    public void removeWeakNodeChangeListener(final NodeChangeListener ncl) {
        if (super.weakNcls != null) {
            super.weakNcls.remove(ncl);
        }
    }

/** remove a weak PropertyChangeListener from this node. */
    public void removeWeakPropertyChangeListener(final PropertyChangeListener pcl) {
        if (super.weakPcls != null) {
            super.weakPcls.remove(pcl);
        }
    }

/** cache the attributes for each directory entry we are caching.  This should be invoked
    with PreferencesLock already acquired.
    @exception IOException error retrieving data for the directory
*/
    protected void seedDirCache() throws IOException {
        // Seed the directory context's cache with attributes
        long start = System.currentTimeMillis();
        try {
            List names = new ArrayList(500);
            List attrs = new ArrayList(500);
            // The file tree supplies the layout whose directory entries are collected; names and
            // attrs stay parallel, one entry each.
            dir.collectAttributes(names, attrs, file);
            String[] namesA = new String[names.size()];
            names.toArray(namesA);
            Attributes[] attrsA = new Attributes[attrs.size()];
            attrs.toArray(attrsA);
            dir.dds.initialDirContext.seed(namesA, attrsA, null, null);
        }
        catch (final NamingException ne) {
            // A naming failure is rethrown as an IOException, which callers in ready catch and
            // log.
            dir.dds.throwIOException(ne);
        }
        if (trcLogger.isLogging()) {
            trcLogger.text(131072L, this, "seedDirCache", "seedDirCache(): " + (System.currentTimeMillis() - start) + "ms");
        }
    }

/** register for directory listener events if hasListeners is true, deregister for them
    if it is false
*/
    protected void setHasListeners(final boolean hasListeners) {
        // Uses the strong directory listeners, unlike the weak ones added in the constructor, and
        // only while this node has listeners of its own.
        if (hasListeners) {
            dir.addPropertyChangeListener(this);
            dir.addNodeChangeListener(this);
        }
        else {
            dir.removePropertyChangeListener(this);
            dir.removeNodeChangeListener(this);
        }
    }

/** switch this node and its cached children to be directory-based */
    protected void switchToDir() {
        setNext(dir);
        // Only cached children are switched; a child built later picks its store from getState in
        // its constructor.
        Set kids = cache().getChildren(this);
        Iterator i = kids.iterator();
        while (i.hasNext()) {
            ((SwitchedPreferences)i.next()).switchToDir();
        }
    }

/** switch this node and its cached children to be file-based */
    protected void switchToFile() {
        setNext(file);
        Set kids = cache().getChildren(this);
        Iterator i = kids.iterator();
        while (i.hasNext()) {
            ((SwitchedPreferences)i.next()).switchToFile();
        }
    }

/** compare file- and directory-based timestamps for this node's resource.
    @param refreshDir if true, the directory timestamp is refreshed first
    @return true if the timestamps are equal
*/
    protected boolean timestampsMatch(final boolean refreshDir) {
        SwitchedPreferences ts = (SwitchedPreferences)tsNodes.get(resource);
        if (ts == null) {
            if (trcLogger.isLogging()) {
                trcLogger.text(1024L, this, "timestampsMatch", "no timestamp for " + resource);
            }
            return false;
        }
        // Distinct defaults, "filets" and "dirts", make a missing key on either side count as a
        // mismatch.
        String filets = ((BasePreferences)ts.file).get(TIMESTAMP_KEY, "filets");
        if (refreshDir) {
            try {
                // A failed refresh counts as a mismatch, which makes the caller do a full copy
                // rather than trust stale data.
                ts.dir.refresh2();
            }
            catch (final IOException io) {
                return false;
            }
        }
        // The directory timestamp is gone, so the file copy and the map entry are dropped and
        // later calls return false straight away.
        if (!ts.dir.nodeExists("")) {
            if (trcLogger.isLogging()) {
                trcLogger.text(1024L, this, "timestampsMatch", "directory timestamp for " + resource + " removed, cleaning up file timestamp");
            }
            ts.file.removeNode("");
            try {
                ((BasePreferences)ts.file).flush();
            }
            catch (final IOException io) {
                OrbLogging.msgLogger.exception(512L, this, "timestampsMatch", io);
            }
            tsNodes.remove(resource);
            return false;
        }
        String dirts = ((BasePreferences)ts.dir).get(TIMESTAMP_KEY, "dirts");
        if (trcLogger.isLogging()) {
            trcLogger.text(1024L, this, "timestampsMatch", "file timestamp: " + filets +
                           ", directory timestamp: " + dirts);
        }
        return filets.equals(dirts); 
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(super.toString());
        // Removes the last character of the parent's text, expected to be a closing parenthesis,
        // so the active store can be added inside it.
        sb.setLength(sb.length()-1);
        sb.append(" using ");
        sb.append(next == dir ? "dir)" : "file)");
        return sb.toString();
    }
}
