package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The configuration store in the file system, under the directory named by the
 * system property <code>com.syrerio.util.configuration.rootDirectory</code>
 * (default <code>cfg</code>):
 * <pre>
 *   &lt;root&gt;/authority.properties            authority per resource ("*" = default, 1 if absent)
 *   &lt;root&gt;/&lt;resource&gt;/&lt;node&gt;/.../prefs.properties   the keys of a node
 * </pre>
 * A node is a directory; resource and node names are written with every
 * character other than letters, digits and <code>. _ @ -</code> as %XX (UTF-8),
 * and a name that would clash with <code>prefs.properties</code>,
 * <code>.</code> or <code>..</code> has its dots written as %2E.
 */
public class FileDataStore extends DataStore {

    public static final String ROOT_PROPERTY = "com.syrerio.util.configuration.rootDirectory";

    static final String KEYS_FILE = "prefs.properties";
    static final String AUTHORITY_FILE = "authority.properties";
    static final String DEFAULT_AUTHORITY = "*";

    /**
     * One store per function, shared by all callers of getFileDataStore.
     */
    static Map stores = new HashMap(3);

    protected FileDataStore(String function) {
        super(function);
        // The file store is ready from the start. Setting both fields makes a setReady(true) a
        // no-op.
        ready = true;
        queuedReady = true;
    }

    public static FileDataStore getFileDataStore(String function) {
        synchronized (stores) {
            FileDataStore fds = (FileDataStore) stores.get(function);
            if (fds == null) {
                fds = new FileDataStore(function);
                stores.put(function, fds);
            }
            return fds;
        }
    }

    File rootDirectory() {
        // The property is read on every call, so a change takes effect on the next access. The
        // default "cfg" is relative to the working directory.
        return new File(System.getProperty(ROOT_PROPERTY, "cfg"));
    }

    File resourceDirectory(Object resource) {
        return new File(rootDirectory(), encode(ResourceHandler.getDefaultHandler().resourceToString(resource)));
    }

    public PersistedPreferences root(Object resource) {
        PersistedPreferences pp = (PersistedPreferences) PreferencesCache.getCache(function).get(resource, "/");
        // The cached root is reused unless it was removed.
        if (pp == null || pp.isRemoved())
            pp = new FilePreferences(null, "", resource, function);
        return pp;
    }

    public Object[] listResources() {
        List result = new ArrayList();
        String[] names = rootDirectory().list();
        // list() returns null when the root directory is missing, which yields no resources.
        for (int i = 0; names != null && i < names.length; i++) {
            if (!new File(rootDirectory(), names[i]).isDirectory())
                continue;
            try {
                result.add(ResourceHandler.getDefaultHandler().stringToResource(decode(names[i])));
            } catch (IllegalArgumentException e) {
                if (Logging.trcLogger.isLogging())
                    Logging.trcLogger.exception(1024L, this, "listResources", e);
            }
        }
        return result.toArray();
    }

    public void removeResource(Object resource) throws IOException {
        PreferencesLock.acquire();
        try {
            // The cache entry goes first, so cached nodes are not used after their directory is
            // deleted.
            PreferencesCache.getCache(function).remove(resource);
            File dir = resourceDirectory(resource);
            if (!deleteTree(dir))
                throw new ConfigurationIOException("CANNOT_REMOVE", Logging.MSG_FILE, new Object[] { dir }, null);
            Properties auth = readAuthority();
            // The authority file is rewritten only if it had an entry for this resource.
            if (auth.remove(ResourceHandler.getDefaultHandler().resourceToString(resource)) != null)
                writeAuthority(auth);
        } finally {
            PreferencesLock.release();
        }
    }

    public int getAuthority(Object resource, String pathName) {
        Properties auth = readAuthority();
        String v = null;
        // Lookup order is the resource's own entry, then "*", then 1. An unparsable value also
        // counts as 1.
        if (resource != null)
            v = auth.getProperty(ResourceHandler.getDefaultHandler().resourceToString(resource));
        if (v == null)
            v = auth.getProperty(DEFAULT_AUTHORITY, "1");
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public void setAuthority(Object resource, String pathName, int auth) {
        PreferencesLock.acquire();
        try {
            Properties p = new Properties();
            // The file is read directly rather than through readAuthority. A read error then skips
            // the write instead of replacing the file with a single entry.
            readProperties(new File(rootDirectory(), AUTHORITY_FILE), p);
            p.setProperty(resource == null ? DEFAULT_AUTHORITY : ResourceHandler.getDefaultHandler().resourceToString(resource), Integer.toString(auth));
            writeAuthority(p);
        } catch (IOException e) {
            Logging.msgLogger.exception(2L, this, "setAuthority", e);
        } finally {
            PreferencesLock.release();
        }
    }

/** @return the resources for which this store is the temporary master (authority 2) */
    public Object[] listTemporaryMasterResources() {
        List result = new ArrayList();
        Properties auth = readAuthority();
        for (Iterator i = auth.keySet().iterator(); i.hasNext();) {
            String res = (String) i.next();
            // Skips the default entry. Values count as temporary master only if they equal "2"
            // after trimming.
            if (res.equals(DEFAULT_AUTHORITY) || !auth.getProperty(res).trim().equals("2"))
                continue;
            try {
                result.add(ResourceHandler.getDefaultHandler().stringToResource(res));
            } catch (IllegalArgumentException e) {
            }
        }
        return result.toArray();
    }

    Properties readAuthority() {
        Properties p = new Properties();
        try {
            readProperties(new File(rootDirectory(), AUTHORITY_FILE), p);
        } catch (IOException e) {
            Logging.msgLogger.exception(2L, this, "readAuthority", e);
        }
        return p;
    }

    void writeAuthority(Properties p) throws IOException {
        rootDirectory().mkdirs();
        writeProperties(new File(rootDirectory(), AUTHORITY_FILE), p);
    }

    static boolean readProperties(File f, Properties p) throws IOException {
        // A missing file returns false and leaves p unchanged.
        if (!f.isFile())
            return false;
        InputStream in = new FileInputStream(f);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        return true;
    }

/** write p sorted by key, through a temporary file renamed over f */
    static void writeProperties(File f, Properties p) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        p.store(bos, null);
        String[] lines = bos.toString("ISO-8859-1").split("\r?\n");
        java.util.Arrays.sort(lines);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() > 0 && !lines[i].startsWith("#"))
                sb.append(lines[i]).append('\n');
        }
        File tmp = new File(f.getParentFile(), f.getName() + ".new");
        OutputStream out = new FileOutputStream(tmp);
        try {
            out.write(sb.toString().getBytes("ISO-8859-1"));
        } finally {
            out.close();
        }
        // Renaming onto an existing file fails on some platforms, so f is deleted and the rename
        // retried. Between the two steps f does not exist.
        if (!tmp.renameTo(f)) {
            f.delete();
            if (!tmp.renameTo(f))
                throw new IOException("cannot rename " + tmp + " to " + f);
        }
    }

    static boolean deleteTree(File f) {
        File[] list = f.listFiles();
        for (int i = 0; list != null && i < list.length; i++)
            deleteTree(list[i]);
        // Returns true once f is gone. A child that could not be deleted makes deleting a
        // directory fail.
        return !f.exists() || f.delete();
    }

    static boolean safe(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
            || c == '.' || c == '_' || c == '@' || c == '-';
    }

/** @return name as a file name */
    static String encode(String name) {
        // A name equal to the keys file, the authority file, "." or ".." has its dots escaped.
        // Example: "." becomes "%2E" and "prefs.properties" becomes "prefs%2Eproperties". A node
        // can then never be taken for those files or directory references.
        boolean dots = name.equals(KEYS_FILE) || name.equals(".") || name.equals("..") || name.equals(AUTHORITY_FILE);
        StringBuffer sb = new StringBuffer();
        byte[] b;
        try {
            b = name.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
        for (int i = 0; i < b.length; i++) {
            // Each UTF-8 byte is taken as 0-255. Since safe() accepts only ASCII, every non-ASCII
            // byte is escaped. Example: "é" (bytes C3 A9) becomes "%C3%A9", and a space becomes
            // "%20".
            char c = (char) (b[i] & 0xff);
            if (safe(c) && !(dots && c == '.'))
                sb.append(c);
            else {
                sb.append('%');
                sb.append(Character.toUpperCase(Character.forDigit((c >> 4) & 0xf, 16)));
                sb.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            }
        }
        return sb.toString();
    }

    static String decode(String fileName) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int i = 0; i < fileName.length(); i++) {
            char c = fileName.charAt(i);
            // A '%' without two following characters is kept literally. Invalid hex throws
            // NumberFormatException.
            if (c == '%' && i + 2 < fileName.length()) {
                bos.write(Integer.parseInt(fileName.substring(i + 1, i + 3), 16));
                i += 2;
            } else
                bos.write(c);
        }
        try {
            return bos.toString("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * A node kept in a directory of the file store.
     */
    class FilePreferences extends PersistedPreferences {

        FilePreferences(Preferences parent, String name, Object resource, String function) {
            super(parent, name, resource, function);
        }

        public DataStore getDataStore() {
            return FileDataStore.this;
        }

        protected BasePreferences child2(String name) {
            return new FilePreferences(this, name, resource, function);
        }

        File directory() {
            File dir = resourceDirectory(resource);
            java.util.StringTokenizer st = new java.util.StringTokenizer(fullName(), "/");
            // Each path segment is encoded separately, so a node name always maps to a single
            // directory.
            while (st.hasMoreTokens())
                dir = new File(dir, encode(st.nextToken()));
            return dir;
        }

        protected boolean load2(Map data, Set kids) throws IOException {
            File dir = directory();
            // A missing directory means the node is not stored.
            if (!dir.isDirectory())
                return false;
            Properties p = new Properties();
            // A directory without a keys file loads as a node with no keys.
            readProperties(new File(dir, KEYS_FILE), p);
            data.putAll(p);
            File[] list = dir.listFiles();
            for (int i = 0; list != null && i < list.length; i++) {
                // Only subdirectories are children. The keys file and its ".new" temporary are
                // ignored.
                if (list[i].isDirectory())
                    kids.add(decode(list[i].getName()));
            }
            return true;
        }

        protected void store2(Map data) throws IOException {
            File dir = directory();
            // mkdirs also creates missing ancestor directories.
            if (!dir.isDirectory() && !dir.mkdirs())
                throw new ConfigurationIOException("CANNOT_WRITE", Logging.MSG_FILE, new Object[] { dir }, null);
            Properties p = new Properties();
            p.putAll(data);
            writeProperties(new File(dir, KEYS_FILE), p);
        }

        protected void delete2() throws IOException {
            File dir = directory();
            if (!deleteTree(dir))
                throw new ConfigurationIOException("CANNOT_REMOVE", Logging.MSG_FILE, new Object[] { dir }, null);
        }
    }
}
