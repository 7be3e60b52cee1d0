/*
 * Declares the operations of a database of persistent objects, where each stored object is
 * identified by a POid and may also carry a multi-part name given as a String array. Callers store
 * objects with bind, replace them with rebind, change or remove names with rename and unbind, and
 * remove objects with delete. They resolve objects with lookup, list ids with getPOids, get fresh
 * ids with generateOid and finish with close. Every method declares ServiceUnavailableException.
 */
package com.syrerio.core.ds.persistence;

import com.objectspace.voyager.Proxy;
import com.syrerio.core.ds.exception.OIDNotUniqueException;
import com.syrerio.core.ds.exception.ObjectNameNotFoundException;
import com.syrerio.core.ds.exception.ObjectNameNotUniqueException;
import com.syrerio.core.ds.exception.ObjectNotFoundException;
import com.syrerio.core.exception.ServiceUnavailableException;

public interface IDatabase
{
    /**
     * IllegalArgumentException is written with its full package name throughout, because
     * java.lang, which is imported implicitly, has a class with the same simple name.
     */
    public POid bind( Object obj, String[] name )
    throws OIDNotUniqueException, 
           ObjectNameNotUniqueException, 
           com.syrerio.core.ds.exception.IllegalArgumentException, 
           UnsupportedOperationException, 
           ServiceUnavailableException;

    public POid bind( Object obj )
    throws OIDNotUniqueException, 
           com.syrerio.core.ds.exception.IllegalArgumentException, 
           UnsupportedOperationException, 
           ServiceUnavailableException;

    public void close()
    throws ServiceUnavailableException;
    
    public void delete( Object obj )
    throws ObjectNotFoundException, 
           com.syrerio.core.ds.exception.IllegalArgumentException, 
           UnsupportedOperationException, 
           ServiceUnavailableException;
    
    public POid generateOid()
    throws UnsupportedOperationException, 
           ServiceUnavailableException;
    
    public String[] getName( POid poid )
    throws ObjectNameNotFoundException, 
           com.syrerio.core.ds.exception.IllegalArgumentException, 
           ServiceUnavailableException;

    public POid[] getPOids()
    throws ServiceUnavailableException;

    /**
     * Takes a plain Object argument and returns a Voyager Proxy rather than the stored object
     * itself.
     */
    public Proxy lookup( Object obj )
    throws ObjectNotFoundException, 
           com.syrerio.core.ds.exception.IllegalArgumentException, 
           ServiceUnavailableException;

    public POid rebind( POid poid, Object obj )
    throws com.syrerio.core.ds.exception.IllegalArgumentException, 
           UnsupportedOperationException, 
           ServiceUnavailableException;

    public POid rebind( Object obj )
    throws com.syrerio.core.ds.exception.IllegalArgumentException, 
           UnsupportedOperationException, 
           ServiceUnavailableException;

    public void rename( POid poid, String[] name )
    throws ObjectNameNotUniqueException, 
           com.syrerio.core.ds.exception.IllegalArgumentException, 
           UnsupportedOperationException, 
           ServiceUnavailableException;

    /**
     * Takes a name and returns a POid, the reverse direction of getName.
     */
    public POid unbind( String[] name )
    throws ObjectNameNotFoundException, 
           com.syrerio.core.ds.exception.IllegalArgumentException, 
           UnsupportedOperationException, 
           ServiceUnavailableException;
}
