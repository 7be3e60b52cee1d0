package com.syrerio.core.directory.spi;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/**
 * Each method returns an int replication version for the matching bind or subcontext operation.
 */
public interface IDirReplVersion {

    /**
     * determine replication version of provider for a bind
     */
	public int versionBind(Name name, Object obj) 
			throws NamingException;
	
	/**
    * determine replication version of provider for a bind
    */
	public int versionBind(Name name, Object obj, Attributes attrs) 
			throws NamingException;

	/**
	 * The overload with Attributes lets a provider take the initial attributes into account.
	 */
	public int versionCreateSubcontext(Name name)
			throws NamingException;

	public int versionCreateSubcontext(Name name, Attributes attrs)
			throws NamingException;
}
