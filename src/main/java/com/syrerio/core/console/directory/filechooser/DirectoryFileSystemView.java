/*
 * Adapts Swing's FileSystemView to the naming directory so that a file chooser browses contexts as
 * folders and other bindings as files, all wrapped in DirectoryFile. The only root, which is also
 * the home directory, is the context looked up at "/". Listing a folder reads the bindings of its
 * context; building a file object from a slash-separated name walks, and creates where missing,
 * every intermediate subcontext; making a new folder creates a context under the given folder.
 * Lookup failures are printed, and the method then returns null.
 */
package com.syrerio.core.console.directory.filechooser;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.directory.Directory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.swing.filechooser.FileSystemView;

public class DirectoryFileSystemView extends FileSystemView {
    
    /**
     * A blank name gives null. With a containing folder, every segment but the last is walked from
     * that folder's context, and subcontexts are created where missing; the last segment becomes
     * the object name. For example, folder "/a" with "b/c/x" yields path "/a/b/c" with object "x".
     * Without a folder, the name is used as a whole path and is not split.
     */
    public File createFileObject(File containingDir, String filename) {
        
        if (filename == null || filename.trim().equals(""))
            return null;
        else {
            
            if (((containingDir != null)
                && ((containingDir instanceof DirectoryFile) == false))) {
                throw new IllegalArgumentException();
            } else {
                
                DirectoryFile dir = (DirectoryFile)containingDir;
                
                try {
                    
                    if (dir != null) {
                        
                        DirContext newCtx = (DirContext) dir.getContext();
                        String newPath= dir.getPath();    
                        
                        StringTokenizer st = new StringTokenizer(filename, "/");
                        String token = null;
                        
                        // Stops with at most one token left. A name such as "/" has no tokens, so
                        // the result is a folder at the containing folder's path.
                        while (st.countTokens() > 1) {
                            
                            token = st.nextToken();
                            
                            try {
                                newCtx = (DirContext)newCtx.lookup(token);
                                
                                if (st.hasMoreTokens() == false) {
                                    ResourceBundle rb = ResourceLoader
                                        .getBundle("com.syrerio.core.console.directory.DirectoryMessages");
                                    throw new RuntimeException(rb
                                        .getString("FNGMC0118E"));
                                }
                            } catch (NamingException ne) {
                                // A failed lookup is read as a missing segment, and the created
                                // subcontext is used from then on.
                                newCtx = (DirContext)newCtx.createSubcontext(token);
                            }
                            
                            newPath += "/" + token;
                        }
                        
                        String newFilename = null;
                        
                        if (st.hasMoreTokens())
                            newFilename = st.nextToken();
                        
                        return new DirectoryFile(newPath, newCtx, newFilename);
                        
                    } else
                        return new DirectoryFile(filename);
                    
                } catch (NamingException ne) {
                    ne.printStackTrace();
                }
            }
        }
        
        return null;           
    }
    
    /**
     * The path is resolved on its own, with no containing folder.
     */
    public File createFileObject(String path) {
        return createFileObject(null, path);
    }
    
    /**
     * Builds the path "<folder>/NewFolder" and creates any missing context along it; if
     * "NewFolder" already exists as a context, it is reused rather than created again.
     */
    public File createNewFolder(File containingDir) throws IOException {
        
        if ((containingDir != null) && ((containingDir instanceof DirectoryFile) == false)) {
            throw new IllegalArgumentException();
        } else {
            
            try {
                String path = ((DirectoryFile)containingDir).getPath() + "/" + "NewFolder";
                
                Context context = DirectoryFile.createContext(path);
                
                return new DirectoryFile(path, context);
            } catch (NamingException ne) {
                ne.printStackTrace();
            }
        }
        
        return null;
    }
    
    /**
     * A null or non-folder argument yields an empty array, and useFileHiding is ignored. A bound
     * context becomes a folder with its own path and context; any other bound object becomes a
     * file that shares the listed context.
     */
    public File[] getFiles(File dir, boolean useFileHiding) {
        if ((dir == null) || !dir.isDirectory()) return new DirectoryFile[0];
        if (!(dir instanceof DirectoryFile))
            throw new IllegalArgumentException();
        else {
            
            // List the Context with Bindings and distinguish the leaf objects as files... then
            // create DirectoryFiles out of those instances.
            
            Context ctx = ((DirectoryFile)dir).getContext();
            
            String parentPath = ((DirectoryFile)dir).getPath();
            
            try {
                // The empty name lists the bindings directly inside this context.
                NamingEnumeration enumeration = ctx.listBindings("");
                
                ArrayList files = new ArrayList();
                
                while (enumeration.hasMore()) {
                    DirectoryFile file;
                    NameClassPair ncp = (NameClassPair)(enumeration.next());
                    
                    if (ncp instanceof Binding) {                            
                        Object o = ((Binding)ncp).getObject();
                        
                        if (o instanceof Context) {
                            file = new DirectoryFile(parentPath + "/" + ncp.getName(),
                                (Context)o);
                            
                        } else {
                            file = new DirectoryFile(parentPath, ctx, ncp.getName());
                        }
                        
                    } else {
                        file = null;
                        System.out.println(" What in the heck is this?: " + ncp);
                    }
                    
                    files.add(file);
                }
                
                // Copied into a typed array so the result is a DirectoryFile[].
                DirectoryFile[] returnValues = new DirectoryFile[files.size()];
                
                for (int i=0; i < files.size(); i++) 
                    returnValues[i] = (DirectoryFile)files.get(i);
                
                return returnValues;
                
            } catch (NamingException ex) {
                ex.printStackTrace();
            }
        }
        
        return null;
    }
    
    /**
     * Home is the directory root.
     */
    public File getHomeDirectory() {
        try {
            DirContext slashCtx = (DirContext)(Directory.lookup("/"));
            return new DirectoryFile("/", slashCtx);
        } catch (NamingException ex) {
            ex.printStackTrace();
        }
        
        return null;
   }
    
    /**
     * The parent is computed by the file itself, which handles both folder and file entries.
     */
    public File getParentDirectory(File dir) {
        
        if (dir != null)
            return dir.getParentFile(); // This is smart enough to figure out concatenated dirs.
        else
            return null;
    }
    
    /**
     * The directory has a single root, "/".
     */
    public File[] getRoots() {
        try {
            DirContext slashCtx = (DirContext)(Directory.lookup("/"));
            DirectoryFile[] returnRoot = { new DirectoryFile("/", slashCtx) };
            return returnRoot;
        } catch (NamingException ex) {
            ex.printStackTrace();
        }
        
        return null;
    }
    
    public boolean isHiddenFile(File f) {
        return false;
    }
    
    /**
     * The root is exactly the path "/"; a null argument or one that is not a DirectoryFile is
     * rejected.
     */
    public boolean isRoot(File f) {
        if ((f == null) || ((f instanceof DirectoryFile) == false)) {
            throw new IllegalArgumentException();
        }
        
        String path = f.getAbsolutePath();
        
        if (((path.length() == 1) && (path.charAt(0)) == '/')) {
            return true;
        }
        
        return false;
    }
}
