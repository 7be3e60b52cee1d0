/*
 * Presents a slash-separated naming-directory path as a java.io.File so that a Swing file chooser
 * can browse the directory. A path that names a context acts as a folder, and a non-context object
 * bound in a context acts as a file; fObjectName being non-null is what marks the file case. The
 * path lives in fPath and drives equality, hashing, ordering and name and parent parsing, while
 * the context is looked up lazily by getContext only when first needed. Read and write rights are
 * checked once, at construction, against one fixed directory resource rather than per path. Most
 * File operations that would read metadata, list, create or delete throw a RuntimeException
 * carrying a localized message.
 */
package com.syrerio.core.console.directory.filechooser;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.NoSuchResourceException;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.UnresolvedResourceException;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class DirectoryFile extends File {

    /**
     * Full path of this entry; for a file it ends with the object name, so path "/a/b" with name
     * "x" is stored as "/a/b/x".
     */
    private String      fPath;
    /**
     * For a folder this is the folder's own context; for a file it is the context that binds
     * fObjectName. It can stay null until getContext resolves it.
     */
    private Context     fContext;
    /**
     * Non-null only for a leaf object; isDirectory, isFile and exists all branch on it.
     */
    private String      fObjectName; // if Directory contains a binding, only

    // value is non-null.
    private boolean     fUserHasDirectoryReadAccess;
    /**
     * Both flags come from the same resource check, so every instance reports the same rights
     * whatever its path.
     */
    private boolean     fUserHasDirectoryWriteAccess;

    /**
     * Security resource whose read and write rights stand for access to the whole directory.
     */
    private final static String DIRECTORY_PATHNAME = "system/services/directory";

    public static final char separatorChar = '/';
    public static final String separator = "/";

    /**
     * Create an instance of a directory file with path <path>. If a Java
     * program wants to interact with root, the path name '/' should be used.
     * @param path The path to the current directory.
     * @exception NamingException
     */
    public DirectoryFile(String path) throws NamingException {

        // Delegates with no context, so getContext later resolves it from the path.
        this(path, null, null);
    }

    /**
     * Create an instance of a directory file with path <path>. The caller has
     * guaranteed all the right information.
     * @param path The path to the current Context/Directory.
     * @param ctx  The current Context/Directory.
     * @exception NamingException
     */
    public DirectoryFile(String path, Context ctx) throws NamingException {
        // Delegates as a folder, because no object name is given.
        this(path, ctx, null);
    }
    
    public DirectoryFile(String path, Context ctx, String fname) throws NamingException {
        // The inherited File path is left empty; the path accessors below are overridden to read
        // fPath instead.
        super("");
        
        // Rejected before the concatenation and the startsWith calls that other methods make on
        // fPath.
        if (path == null)
            throw new NullPointerException();
        
        fPath = path;
        fContext= ctx;
        fObjectName = fname;
        // For example, path "/a" with name "x" becomes "/a/x", which getName then splits back into
        // "x".
        if (fObjectName != null)
            fPath = fPath + "/" + fObjectName;

        // Construct a secId for the user to verify they have the correct
        // access to read/write to the Directory (really the whole
        // collection of objects soon to be represented by this).
        try {
            // The identity is built on the fixed directory resource, not on fPath.
            ISecurityIdentity secId = new SecurityIdentity(1,
                    DIRECTORY_PATHNAME);

            AccessRight rightToDirectory = new AccessRight("read");

            // The read right is asked first and the write right second, on the same identity.
            fUserHasDirectoryReadAccess = SecurityServiceManager.isAuthorized(
                    rightToDirectory, secId);

            rightToDirectory = new AccessRight("write");

            fUserHasDirectoryWriteAccess = SecurityServiceManager
                    .isAuthorized(rightToDirectory, secId);

        } catch (NoSuchResourceException nsre) {
            // Either lookup failure denies both rights, including one that may already have been
            // granted.
            nsre.printStackTrace();
            // Deny access if there was a problem.
            fUserHasDirectoryReadAccess     = false;
            fUserHasDirectoryWriteAccess    = false;

        } catch (UnresolvedResourceException ure) {
            ure.printStackTrace();
            // Deny access if there was a problem.
            fUserHasDirectoryReadAccess     = false;
            fUserHasDirectoryWriteAccess    = false;
        }
    }

    /**
     * Reports the constructor's resource check, not a property of this path.
     */
    public boolean canRead() {
        return fUserHasDirectoryReadAccess;
    }

    public boolean canWrite() {
        return fUserHasDirectoryWriteAccess;
    }

    /**
     * Plain string order of the paths, so "/a" sorts before "/a/b".
     */
    public int compareTo(DirectoryFile pathname) {
        return fPath.compareTo(pathname.getPath());
    }

    /**
     * Walks each segment of an absolute path from the root, descending into a subcontext that
     * already exists and creating one where the lookup fails. For "/a/b" it looks up "a" under the
     * root, creating it if it is missing, then does the same for "b" inside it. A segment bound to
     * a non-context object raises IllegalArgumentException, and a path without a leading slash
     * returns null.
     */
    public static Context createContext(String path) {
        Context context = null;
        
        if (path.startsWith("/")) {
            StringTokenizer st = new StringTokenizer(path, "/");
            String token = null;
            
            try {
                // If the root itself cannot be looked up, the outer catch turns that into a
                // NullPointerException.
                context = (DirContext)Directory.lookup("/");
                
                while (st.hasMoreTokens()) {
                    
                    try {
                        
                        token = st.nextToken();
                        Object obj = context.lookup(token);
                        
                        if (obj instanceof DirContext)
                            context = (DirContext)obj;
                        else
                        {
                            ResourceBundle rb = ResourceLoader
                                .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
                            throw new IllegalArgumentException(rb
                                .getString("FNGMC0116E"));
                        } 
                       
                    } catch (NamingException ne) {
                        
                        // Any NamingException from the lookup is read as "missing", and the new
                        // subcontext becomes the current one. If creation fails too, the outer
                        // catch handles it.
                        context = (DirContext)context.createSubcontext(token);
                    }
                    
                }
            } catch (NamingException ne) {
                ne.printStackTrace();
                throw new NullPointerException();
                
            }
        }
        return context;
    }
    
    /**
     * Objects cannot be created, deleted, listed or given metadata through this view; each such
     * method throws with the same message.
     */
    public boolean createNewFile() throws IOException {
        ResourceBundle rb = ResourceLoader
            .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
        throw new RuntimeException(rb.getString("FNGMC0117E"));
    }
    
    public boolean delete() {
        ResourceBundle rb = ResourceLoader
            .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
        throw new RuntimeException(rb.getString("FNGMC0117E"));
    }
    
    public void deleteOnExit() {
        ResourceBundle rb = ResourceLoader
            .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
        throw new RuntimeException(rb.getString("FNGMC0117E"));
    }
    
    /**
     * Equality goes only by path, which matches hashCode.
     */
    public boolean equals(Object obj) {
        if ((obj != null) && (obj instanceof DirectoryFile)) {
            return compareTo((DirectoryFile)obj) == 0;
        }
        return false;
    }
    
    public boolean exists() {
        // The file chooser asks before it shows a folder: a folder exists with its context, an
        // object when its name is bound there.
        if (fObjectName == null)
            return getContext() != null;
        try {
            // Only the success of the lookup counts; the bound value is discarded.
            fContext.lookup(fObjectName);
            return true;
        } catch (NamingException ne) {
            return false;
        }
    }
    
    /**
     * Paths here are already absolute and canonical, so the same instance is returned.
     */
    public File getAbsoluteFile() {
        return this;
    }
    
    public String getAbsolutePath() {
        return getPath();
    }
    
    public File getCanonicalFile() throws IOException {
        return this;
    }
    
    public String getCanonicalPath() throws IOException {
        return getPath();
    }
    
    /**
     * Resolves the context once and caches it, so later calls skip the lookup. A relative path is
     * never resolved and yields null.
     */
    public Context getContext() {
        if (fContext == null) {
            if (fPath.startsWith("/")) {
                try {

                    // In a normal JNDI mechanism, when you lookup an object
                    // it may be a leaf node or a piece of the context. So,
                    // first assume its a context and then try to find the
                    // object.

                    Object obj = Directory.lookup(fPath);

                    // The path names a context, so this entry is a folder backed by that context.
                    if (obj instanceof Context) {
                        fContext = (Context)obj;
                    } else {
                        // The path names a leaf: when no object name was given, it becomes the
                        // last segment ("/a/b/x" gives "x"), and the context becomes the parent's,
                        // here "/a/b".
                        if (fObjectName == null) {
                            int index = fPath.lastIndexOf('/');
                            fObjectName = fPath.substring(index + 1);
                        }

                        String pname = getParent();
                        fContext = (DirContext)Directory.lookup(pname);
                    }
                } catch (NamingException ex) {
                    // After a failure fContext stays null, so exists reports false for a folder.
                    ex.printStackTrace();
                }
            }
        }
        return fContext;
    }
    
    /**
     * Text after the last slash: "/a/b" gives "b", and "/" gives an empty name.
     */
    public String getName() {
        int index = fPath.lastIndexOf('/');
        return fPath.substring(index+1);
    }

    public String getObjectName () {
        return (fObjectName);
    }

    /**
     * "/a/b" gives "/a", "/a" gives "/", and "/" gives null, which marks the root.
     */
    public String getParent() {
        int index = fPath.lastIndexOf('/');
 
        if (index == 0) {
            if (fPath.length() > 1)
                return("/");
            else
                return(null);
        } else
            return (fPath.substring(0,index));
    }
    
    /**
     * A file's parent reuses the context that binds it, while a folder's parent is looked up by
     * its parent path; the root has no parent.
     */
    public File getParentFile() {

        try {
            // must add the containing context
            if (fObjectName != null) {
                return (new DirectoryFile(getParent(), getContext()));
            }

            String parentPathName = getParent();
            if (parentPathName == null) {
                return (null);
            }

            try {
            DirContext ctx = (DirContext)Directory.lookup(parentPathName);
            return (new DirectoryFile(parentPathName, ctx));
           } catch (NamingException ex) {
               ex.printStackTrace();
               // A parent path that cannot be looked up is reported as an unchecked exception
               // rather than as null.
               throw new RuntimeException();
           }

        } catch (NamingException ex) {
            ex.printStackTrace();
            return (null);
            }
    }
   
    public String getPath() {
        return fPath;
    }
    
    /**
     * Built from the same field as equals, so equal paths hash alike.
     */
    public int hashCode() {
        return fPath.hashCode();
    }
    
    public boolean isAbsolute() {
        return fPath.startsWith("/");
    }
    
    /**
     * Decided only by whether an object name is set; no lookup is made.
     */
    public boolean isDirectory() {
        return fObjectName == null;
    }
    
    public boolean isFile() {
        return fObjectName != null;
    }
    
    public boolean isHidden() {
        return false;
    }
    
    public long lastModified() {
        ResourceBundle rb = ResourceLoader
            .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
        throw new RuntimeException(rb.getString("FNGMC0117E"));
    }
    
    public long length() {
        ResourceBundle rb = ResourceLoader
            .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
        throw new RuntimeException(rb.getString("FNGMC0117E"));
    }
    
    public String[] list() {
        ResourceBundle rb = ResourceLoader
            .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
        throw new RuntimeException(rb.getString("FNGMC0117E"));
    }
    
    public String[] list(FilenameFilter filter) {
        ResourceBundle rb = ResourceLoader
            .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
        throw new RuntimeException(rb.getString("FNGMC0117E"));
    }
    
    public File[] listFiles() {
        ResourceBundle rb = ResourceLoader
            .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
        throw new RuntimeException(rb.getString("FNGMC0117E"));
    }
    
    public File[] listFiles(FileFilter filter) {
        ResourceBundle rb = ResourceLoader
            .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
        throw new RuntimeException(rb.getString("FNGMC0117E"));
    }
    
    public File[] listFiles(FilenameFilter filter) {
        ResourceBundle rb = ResourceLoader
            .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
        throw new RuntimeException(rb.getString("FNGMC0117E"));
    }
    
    public boolean mkdir() {
        ResourceBundle rb = ResourceLoader
            .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
        throw new RuntimeException(rb.getString("FNGMC0117E"));
    }
    
    public boolean mkdirs() {
        ResourceBundle rb = ResourceLoader
            .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
        throw new RuntimeException(rb.getString("FNGMC0117E"));
        }
    
    /**
     * Renames only within one parent. A file is renamed in the context that binds it, and a folder
     * in its parent's context, where its name is bound. For example, "/a/x" to "/a/y" calls
     * rename("x", "y") on the context of "/a". The path and object name are then copied from dest,
     * while fContext is kept.
     */
    public boolean renameTo(File dest) {
        
        if (dest == null) throw new NullPointerException();
        if ((dest != null) && !(dest instanceof DirectoryFile)) {
            throw new IllegalArgumentException();
        }
        
        // Parents are compared as strings, so "/a/x" to "/b/x" is rejected.
        if (!((this.getParent()).equals(dest.getParent()))) {
            throw new IllegalArgumentException();
        }
        
        try {
            
            if (!isDirectory()) {
                getContext().rename(getName(), dest.getName());
            } else {
                DirectoryFile dir = (DirectoryFile)getParentFile();
                dir.getContext().rename(getName(), dest.getName());
            }
            
            fPath = dest.getPath();
            fObjectName = ((DirectoryFile)dest).getObjectName();

            return true;
            }
        catch (NamingException ex) {
            // On failure the fields are left unchanged and false is returned.
            ex.printStackTrace();
        }

        return false;
    }
    
    public boolean setLastModified(long time) {
        ResourceBundle rb = ResourceLoader
            .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
        throw new RuntimeException(rb.getString("FNGMC0117E"));
    }
    
    /**
     * Read-only status cannot be changed through this view.
     */
    public boolean setReadOnly() {
        return false;
    }
    
    public String toString() {
        return getPath();
    }
    
    /**
     * Throws the declared MalformedURLException type rather than a RuntimeException.
     */
    public URL toURL() throws MalformedURLException {
        ResourceBundle rb = ResourceLoader
            .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
        throw new MalformedURLException(rb.getString("FNGMC0117E"));
    }
    
}
