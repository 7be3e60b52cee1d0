package com.syrerio.core.ds.persistence;

import com.syrerio.core.ds.exception.DSRuntimeException;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The Persistence abstract class is the base class for all implementations
 * of persistent containers.  This class implements <code>Map</code>,
 * so the subclasses of this class provide the standard <code>Map</code> methods.
 * <p>
 * All implementations for <code>Persistence</code> are identical to the implementations
 * for <code>Map</code>, with the exception of the open methods.  
 * </p>
 * <p>Note to Developers:  If you are subclassing this class, it is understood that
 * the <code>Map</code> methods <b>must</b> guarantee persistent objects.  The
 * <code>put</code> and <code>remove</code> methods should guarantee that when 
 * they are called, that they are treated as a Transaction, ensuring they
 * are atomic.
 * </p>
 */
public abstract class Persistence implements IPersistence,Map
{
    /** 
     * Read Only Open Mode
     */
    public static final int openReadOnly  = 0;

    /** 
     * Read Write Open Mode
     */
    public static final int openReadWrite = 1;


   /**
    * Version String for this class.
    */
   private static final String sClassRevision = "$Revision: @(#)67 1.1 ds/src/com/syrerio/core/ds/persistence/Persistence.java, mm_ds, tks_1.1.0 00/12/11 12:21:32 $";


   /**
    * The Copyright for this class.
    */
   private static final String COPYRIGHT =   "\nLicensed Materials - " +
                             "Property of Acme\n\n5698-TKS\n\nCopyright " +
                             "Acme 1999, 2001 All Rights " +
                             "Reserved\n\nUS Government Users " +
                             "Restricted Rights - Use, duplication or " +
                             "disclosure\nrestricted by GSA ADP Schedule " +
                             "Contract with Acme.\n";

    /**
     * Removes all mappings from this <code>Persistence</code> Map and 
     * guarantees that the removal is atomic and persistent.
     */
    public abstract void clear();

    /**
     * Answers whether this <code>Persistence</code> Map contains a mapping 
     * for the given <code>key</code>.
     * 
     * @param key the key that is searched for
     * @return false if there is not a mapping for object, true otherwise
     */
    public abstract boolean containsKey(Object key);

    /**
     * Answers whether this <code>Persistence</code> Map contains a mapping 
     * for the given <code>value</code>.
     * 
     * @param value the value that is searched for
     * @return false if there is not a mapping for object, true otherwise
     */
    public abstract boolean containsValue(Object value);

    /**
     * Answers a <code>Set</code> containing Map.Entry objects describing the
     * mappings contained in this <code>Persistence</code> Map.
     * To keep changes atomic and persistent, the set can not be modified.
     *
     * @return a <code>Set</code> of the mappings in this Persistence Map
     * @exception UnsupportedOperationException Thrown when modification
     *      requested in the Map, or the Set.
     */
    public abstract Set entrySet();

    /**
     * Tests whether this <code>Persistence</code> Map has any mappings or not. 
     * This interface is identical to size() == 0.
     *
     * @return true if the Map has no mappings, false otherwise
     */
    public abstract boolean isEmpty();

    /**
     * Answers a <code>Set</code> containing all the keys for mappings
     * contained in this <code>Persistence</code> Map.  Modifying this
     * <code>Set</code> would cause a modification to the Map that 
     * would not be persistent.
     * 
     * @return a <code>Set</code> of the keys in this map
     * @exception UnsupportedOperationException Thrown when modification
     *      requested in the Map, or the Set.
     */
    public abstract Set keySet();

    /**
     * Answers the total number of mappings contained in this <code>Persistence</code> Map.
     * 
     * @return the total number of mappings
     */
    public abstract int size();

    /**
     * Answers a <code>Collection</code> of the values contained in this Map. 
     * To keep modification atomic and persistent,
     * the returned <code>Collection</code> can not be modified.
     * 
     * @return the <code>Collection</code> of values
     * @exception UnsupportedOperationException Thrown when modification
     *      requested in the Map, or the Set.
     */
    public abstract Collection values();


    // Map implementations.  These must be atomic and persistent!

    /**
     * Guarantees that this <code>Persistence</code> Map holds the mapping between
     * the given key and the given value in a new transaction.  If there
     * is already a mapping for the given key, the old value is replaced.
     *
     * @param key the key to add
     * @param value the value to add to the key
     * @return If the key exists, the old object is returned, otherwise null
     */
    public abstract Object put(Object key, Object value);

    /**
     * Guarantees that this <code>Persistence</code> Map holds the mapping between
     * a set of keys and values described by <code>values</code> Map.  For
     * each key value mapping in <code>values</code> Map, a new mapping
     * is added in the Map where <code>values</code> key is new to this Map,
     * or an existing value is changed to <code>values</code> value when
     * <code>values</code> key already exists. The transaction either completes
     * entirely, or does not happen at all.
     *
     * @param  values the Map of keys and values to add to this Map
     */
    public abstract void putAll(Map values);

    /**
     * Removes the mapping for <code>key</code> in a new transaction.
     * The transaction either completes, or does not happen at all.
     *  
     * @param key the <code>key</code> of the object to remove
     * @return If the key exists, the old object is returned, otherwise null
     */
    public abstract Object remove(Object key);



    /**
     * Get the open mode of the repository.
     *
     * @return The open mode key stored in the database.
     */
    public abstract int getMode();


    /**
     * Get the path that references this database.
     *
     * @return The path for this instance of the database.
     */
    public abstract String getPath();


    /**
     * Open the database.  Subclasses must provide their own version; this
     * one always throws a <code>DSRuntimeException</code>.
     *
     * @param path The String path that represents the database.
     * @param mode The mode to open the database.
     * @return reference to the database
     */
    public static Map open( String path, int mode )
    throws IOException
    {
        // Static methods cannot be overridden, so a call through this class always lands here;
        // subclasses provide a static open of their own, which callers must name directly.
        throw new DSRuntimeException( "notOverridden", Constants.EXCEPTIONS_FILE );
    }

    /**
     * Answers the value of the mapping that has a key of  <code>key</code>.
     * 
     * @param key the key of the mapping to return the value for
     * @return the value of the mapping with the specified key, null if the key does not exist
     */
    public abstract Object get(Object key);
}
