package com.syrerio.core.directory;

import java.util.Enumeration;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.event.EventContext;
import javax.naming.event.NamingListener;

/*
 * This is the interface of the root level directory context. It holds
 * a slash context provider and a double slash context provider and
 * manages the naming listeners of the directory contexts.
 */

public interface IOrbInitialContext extends DirContext, EventContext {

    /** setDoubleSlashProvider
     *  This method sets the double slash context provider to be what is given.
     *
     * @param		ctx The new context object to set
     * @exception	NamingException thrown if the provider can't be set
     */
    public void setDoubleSlashProvider(DirContext ctx) throws NamingException;

    /** setRootProvider
     *  This method sets the Root context provider to be what is given.
     *
     * @param		ctx The new context object to set
     * @param		topic The topic of the new context
     * @exception	NamingException thrown if the provider can't be set
     */
    public void setRootProvider(DirContext ctx, String topic) throws NamingException;

    /** getDoubleSlashContext
     *  This method gets the double slash context provider to the caller.
     *
     * @exception	NamingException thrown if the context can't be got
     */
    public DirContext getDoubleSlashContext() throws NamingException;

    /** getSlashContext
     *  This method gets the single slash context provider to the caller.
     *
     * @exception	NamingException thrown if the context can't be got
     */
    public DirContext getSlashContext() throws NamingException;

	/**
	* getSlashTopic
	*  This method returns the topic of the slash provider.
	* @exception	NamingException thrown if getSlashTopic fails 
	*/
	public String getSlashTopic()throws NamingException;

    /** internalAddNamingListener
     *  Used to create the Directory contexts NamingListeners
     */
    public void internalAddNamingListener( Name      target,
                                                  int scope,
                                                  NamingListener l,
                                                  EventContext ec ) throws NamingException;
    /** internalRemoveNamingListener
     *  Used to remove the Directory contexts NamingListeners
     */
    public void internalRemoveNamingListener( NamingListener l,
                                              EventContext ec ) throws NamingException;
    
    /** getListeners
     *  An internal method returning all the listeners of this object.
     */
    public Enumeration getListeners() throws NamingException;
}
