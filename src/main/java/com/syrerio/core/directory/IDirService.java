package com.syrerio.core.directory;

import com.syrerio.core.orb.info.ORBOid;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/*
 * Interface used by the dir service to return internal beans.
 */ 

public interface IDirService {
	/**
	 * This is the topic for the Directory service.
	 */
	static final String DIRSERVICE = "dirservice";

	/** getSlashParent
	 *  Get the Slash parent given an orb.
	 *
	 * @param		oid The orb whose preferred host is searched for.
	 * @return		The orb's DirContext that has the preferred address.
	 */
	public DirContext getSlashParent(ORBOid oid) throws NamingException;

	/** getDoubleSlashParent
	 *  Get the Double slash parent given an orb.
	 *
	 * @param		oid The orb whose preferred host is searched for.
	 * @return		The orb's DirContext that has the preferred address.
	 */
	public DirContext getDoubleSlashParent(ORBOid oid) throws NamingException;
	
	/**
	 * get the topic for the slash context
	 */
	String getSlashTopic() throws NamingException;
}
