/*
 * Base class for handles that create directory objects of one object class. The constructor looks
 * up the class's ObjClassHandle from the model once. Subclasses supply createCacheOnly, which
 * builds the unsaved entry. createNew saves that entry and retries with numbered names when the
 * name is taken. createNewCache wraps the final name in a CacheBinding for the same class.
 */
package com.syrerio.core.console.sec.model;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public abstract class BaseHandle {
    private static final String sClassRevision = "$Revision: @(#)48 1.1 mac/src/com/syrerio/core/console/sec/model/BaseHandle.java, mm_mac, tks_1.1.0 00/12/11 15:18:30 $";
    private String objClassName;
	private ObjClassHandle och;
	
	protected BaseHandle( String objClassName ) throws NamingException
	{
		this.objClassName = objClassName;
		this.och = TmdModel.getTmdModel().getObjClassHandle(objClassName);
	}
	public abstract CacheBinding createCacheOnly( String name ) throws NamingException;
	public String createNew( DirContext dir, String startingName ) throws NamingException
	{
		String name = startingName;
		int attempt = 1;
		// Append an increasing counter until the name is not already bound.
		for( ; ; )
		{
			try
			{
				CacheBinding cache = createCacheOnly(name);
				cache.validateAndSaveChanges(dir);
				break;  // All's well!
			}
			catch( NamingException ex )
			{
				if( ex instanceof NameAlreadyBoundException )
				{
					// The counter is always appended to the original name, so "admin" becomes
					// "admin1" and then "admin2", never "admin12". The loop keeps going for as
					// long as names are found to be bound, and any other NamingException
					// propagates.
					name = new StringBuffer(String.valueOf(startingName)).append(String.valueOf(attempt)).toString();
					++attempt;
				}
				else
				{
					throw ex;
				}
			}
		}
		return name;
	}
	public CacheBinding createNewCache( DirContext dir, String name ) throws NamingException
	{
		// createNew has already saved the entry, so this binding is built for a name that
		// validateAndSaveChanges accepted.
		return new CacheBinding(
			dir,
			new NameClassPair( createNew(dir, name), objClassName )
			);
	}
	public ObjClassHandle getObjClassHandle()
	{
		return och;
	}
    public String getObjClassName() {
        return objClassName;
    }
	
}
