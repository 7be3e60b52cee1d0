package com.syrerio.core.ds.persistence;

import com.objectspace.lib.db.PersistentDictionary;
import com.syrerio.core.ds.exception.DSRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A <code>Persistence</code> map kept in one file under the base path (the ORB base directory):
 * the whole map is held in memory and rewritten as a Java-serialized <code>HashMap</code> after
 * every change (to a temporary file that then replaces the map file, so a change is all or
 * nothing). Paths given to <code>open</code> are relative to the base path.
 */
public class SerializedPersistence extends Persistence
{
    private String path_;
    private File file_;
    private int mode_;
    private HashMap map_;

    private SerializedPersistence( String path, int mode )
    throws IOException
    {
        path_ = path;
        mode_ = mode;
        file_ = new File( getBasePath(), path );
        map_ = new HashMap();
        // An empty file counts as absent: read-write mode writes a fresh map over it, and
        // read-only mode fails.
        if ( file_.exists() && file_.length() > 0 )
        {
            ObjectInputStream in = new ObjectInputStream( new FileInputStream( file_ ) );
            try
            {
                // A file that holds anything other than a HashMap throws ClassCastException here.
                map_ = (HashMap) in.readObject();
            }
            catch ( ClassNotFoundException e )
            {
                // Wrapped so that callers of open only handle IOException.
                throw new IOException( e.toString() );
            }
            finally
            {
                in.close();
            }
        }
        else if ( mode == openReadWrite )
        {
            // A version is recorded only when the map file is created, and only after it has been
            // written.
            file_.getParentFile().mkdirs();
            save();
            writeVersion();
        }
        else
        {
            throw new IOException( file_ + " does not exist" );
        }
    }

    /**
     * Open the map stored at <code>path</code> (relative to the base path), creating it when
     * opened read-write.  Every instance is synchronized, so <code>synch</code> changes nothing.
     */
    public static Map open( String path, int mode, boolean synch )
    throws IOException
    {
        // synch is ignored because every method is already synchronized.
        return new SerializedPersistence( path, mode );
    }

    public static Map open( String path, int mode )
    throws IOException
    {
        return open( path, mode, false );
    }

    /**
     * The directory all maps live under: the ORB base directory (system property
     * <code>orb.baseDir</code>), made with the service directory that holds the databases and
     * their lock files.
     */
    public static String getBasePath()
    throws IOException
    {
        String base = System.getProperty( "orb.baseDir" );
        if ( base == null )
        {
            throw new IOException( "orb.baseDir is not set" );
        }
        File dir = new File( base );
        // Every call also creates the service directory when it is missing.
        new File( dir, Constants.SP_SERVICE_DIR_PREFIX ).mkdirs();
        // Canonical so that dsRelativePath can compare prefixes.
        return dir.getCanonicalPath();
    }

    /**
     * Turns a full path of a map file into the path relative to the base path.
     */
    public static String dsRelativePath( String fullPath )
    throws IOException
    {
        String base = getBasePath() + File.separator;
        String full = new File( fullPath ).getCanonicalPath();
        // For example, with base /orb, "/orb/x/m.db" becomes "x/m.db"; a path outside the base
        // comes back unchanged, not canonical.
        return full.startsWith( base ) ? full.substring( base.length() ) : fullPath;
    }

    // Records the format version of a new map in the versioning dictionary that PerCli reads.
    private void writeVersion()
    throws IOException
    {
        // The versioning dictionary is one file shared by all maps, so the class lock serializes
        // writes to it.
        synchronized ( SerializedPersistence.class )
        {
            PersistentDictionary versions = new PersistentDictionary( getBasePath() + File.separator +
                Constants.SP_MAP_VERSIONING_INFO_DICTIONARY, false, null, null );
            try
            {
                versions.put( path_, Constants.CURRENT_VERSION );
            }
            finally
            {
                versions.close();
            }
        }
    }

    private void save()
    throws IOException
    {
        File tmp = new File( file_.getPath() + ".tmp" );
        ObjectOutputStream out = new ObjectOutputStream( new FileOutputStream( tmp ) );
        try
        {
            out.writeObject( map_ );
        }
        finally
        {
            out.close();
        }
        // renameTo may fail when the target exists on some platforms. Until the retry succeeds
        // after the delete, there is no map file.
        if ( !tmp.renameTo( file_ ) )
        {
            file_.delete();
            if ( !tmp.renameTo( file_ ) )
                throw new IOException( "cannot replace " + file_ );
        }
    }

    // Applies a change and writes the map; the change is undone when the write fails.
    private void commit( HashMap before )
    {
        // Mutators change map_ before calling commit, so a read-only map is restored before the
        // throw.
        if ( mode_ != openReadWrite )
        {
            map_ = before;
            throw new UnsupportedOperationException( path_ + " is open read-only" );
        }
        try
        {
            save();
        }
        catch ( IOException e )
        {
            map_ = before;
            // map_ is already restored, so memory matches the file that was last written.
            throw new DSRuntimeException( "spWriteFailed", Constants.EXCEPTIONS_FILE, path_, e );
        }
    }

    private void checkOpen()
    {
        if ( map_ == null )
            throw new DSRuntimeException( "spClosed", Constants.EXCEPTIONS_FILE, path_, null );
    }

    public synchronized void close()
    throws IOException
    {
        // Nothing is written, because every change is already saved. After this, all map access
        // throws spClosed, but getMode and getPath still work.
        map_ = null;
    }

    public synchronized void clear()
    {
        checkOpen();
        HashMap before = map_;
        // No clone is needed: the old map is kept whole as the undo copy.
        map_ = new HashMap();
        commit( before );
    }

    public synchronized Object put( Object key, Object value )
    {
        checkOpen();
        // The clone is shallow, so an undo restores the entries but not changes made inside the
        // values.
        HashMap before = (HashMap) map_.clone();
        Object old = map_.put( key, value );
        commit( before );
        return old;
    }

    public synchronized void putAll( Map values )
    {
        checkOpen();
        HashMap before = (HashMap) map_.clone();
        map_.putAll( values );
        commit( before );
    }

    public synchronized Object remove( Object key )
    {
        checkOpen();
        // An absent key returns null without a write, even on a read-only map.
        if ( !map_.containsKey( key ) )
            return null;
        HashMap before = (HashMap) map_.clone();
        Object old = map_.remove( key );
        commit( before );
        return old;
    }

    public synchronized Object get( Object key ) { checkOpen(); return map_.get( key ); }

    public synchronized boolean containsKey( Object key ) { checkOpen(); return map_.containsKey( key ); }

    public synchronized boolean containsValue( Object value ) { checkOpen(); return map_.containsValue( value ); }

    public synchronized boolean isEmpty() { checkOpen(); return map_.isEmpty(); }

    public synchronized int size() { checkOpen(); return map_.size(); }

    /**
     * This and the next two methods return read-only snapshots: later changes do not show, and the
     * views cannot be modified.
     */
    public synchronized Set entrySet() { checkOpen(); return Collections.unmodifiableMap( new HashMap( map_ ) ).entrySet(); }

    public synchronized Set keySet() { checkOpen(); return Collections.unmodifiableSet( new HashMap( map_ ).keySet() ); }

    public synchronized Collection values() { checkOpen(); return Collections.unmodifiableCollection( new HashMap( map_ ).values() ); }

    public int getMode() { return mode_; }

    public String getPath() { return path_; }
}
